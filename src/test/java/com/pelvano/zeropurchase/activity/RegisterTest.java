/*
 * Covers registering with an SMS code and resetting a forgotten password, both started from the
 * login screen for a result. back does the framework's part: it takes the intent the login screen
 * asked with and delivers to it the finished screen's result code and data. Codes are read from
 * the test server by phone number, and success is checked through the stored userId and the
 * server's user records.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvano.utils.PreferenceUtil;
import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Register with an SMS code, forgot password. */
public class RegisterTest extends AppTest {

	/**
	 * A number that is not yet registered; USER already is, which is why sending a code to it is
	 * refused.
	 */
	private static final String PHONE = "13700137000";

	/** Gives the login screen the result the screen it opened finished with. */
	private static void back(LoginActivity login, android.app.Activity from) {
		// Fails at once if the opened screen is not finishing, since its result would not be final
		// yet.
		assertTrue(from.isFinishing());
		Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void registeringLogsInWithTheNewUser() {
		LoginActivity login = launch(LoginActivity.class, null);
		click(login, R.id.register_btn);
		Intent intent = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegisterActivity register = launch(RegisterActivity.class, intent);
		assertEquals("点击获取验证码", register.timeBtn.getText().toString());
		register.loginName.setText(PHONE);
		click(register, R.id.phone_code);
		// Both conditions are needed: the server holds a code for the number and the button is
		// disabled for the countdown, whose first tick reads 59 seconds.
		waitFor("the code", () -> server.captcha(PHONE) != null && !register.timeBtn.isEnabled());
		assertEquals("验证码短信已发送，请注意查看！", lastToast());
		waitFor("a tick", () -> "59秒后重新获取".equals(register.timeBtn.getText().toString()));

		register.loginPass.setText("pass77");
		register.loginCode.setText(server.captcha(PHONE));
		click(register, R.id.register_btn);
		waitFor("the registration", register::isFinishing);
		assertEquals(1, shadowOf(register).getResultCode());
		back(login, register);
		waitFor("the login", login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		// The new user gets id 3, after the two existing users, and the server holds the password
		// as typed.
		assertEquals(3, PreferenceUtil.readLongValue(login, "userId"));
		assertEquals("pass77", server.user(3).optString("password"));
	}

	@Test
	public void registerChecksEachFieldAndTheCode() {
		RegisterActivity register = launch(RegisterActivity.class, null);
		// Each row gives the name, password, code and expected toast; each row fills one more
		// field, so each check is reached only once the earlier ones pass.
		String[][] refusals = {
				{ "", "", "", "用户名不能为空" },
				{ "23700137000", "", "", "用户名手机格式错误" },
				{ PHONE, "", "", "请输入密码" },
				{ PHONE, "pass77", "", "请填写验证码" },
		};
		for (String[] r : refusals) {
			register.loginName.setText(r[0]);
			register.loginPass.setText(r[1]);
			register.loginCode.setText(r[2]);
			click(register, R.id.register_btn);
			// r[0] labels the failing case in the assertion message.
			assertEquals(r[0], r[3], lastToast());
		}
		register.loginName.setText("");
		click(register, R.id.phone_code);
		assertEquals("请填写手机号", lastToast());
		// Ten digits and a letter do not form a phone number.
		register.loginName.setText("1370013700a");
		click(register, R.id.phone_code);
		assertEquals("手机号格式错误", lastToast());
		register.loginName.setText(USER);
		click(register, R.id.phone_code);
		waitFor("the refusal", () -> "该手机号已注册".equals(lastToast()));
		// A refused request leaves the button enabled, so no countdown starts.
		assertTrue(register.timeBtn.isEnabled());

		register.loginName.setText(PHONE);
		click(register, R.id.phone_code);
		waitFor("the code", () -> !register.timeBtn.isEnabled());
		// Picks a code that surely differs from the one the server sent.
		register.loginCode.setText("000000".equals(server.captcha(PHONE)) ? "111111" : "000000");
		click(register, R.id.register_btn);
		waitFor("the refusal", () -> "验证码错误".equals(lastToast()));
		assertFalse(register.isFinishing());
		// A wrong code must not create user 3.
		assertNull(server.user(3));
	}

	@Test
	public void aForgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() {
		LoginActivity login = launch(LoginActivity.class, null);
		click(login, R.id.forget_btn);
		ForgetPassActivity forget = launch(ForgetPassActivity.class, shadowOf(login).peekNextStartedActivityForResult().intent);
		forget.loginName.setText(USER);
		click(forget, R.id.phone_code);
		waitFor("the code", () -> "密码已发送到您注册的手机，请注意查收短信".equals(lastToast()));
		forget.loginCode.setText(server.captcha(USER));
		forget.newPass.setText("newpass");
		forget.newPassAgain.setText("newpass");
		click(forget, R.id.submint_btn);
		waitFor("the reset", forget::isFinishing);
		assertEquals("密码修改成功", lastToast());
		back(login, forget);
		waitFor("the login", login::isFinishing);
		assertEquals(1, PreferenceUtil.readLongValue(login, "userId"));

		// After the reset, the server must refuse the old password.
		Map<String, String> p = new HashMap<String, String>();
		p.put("userName", USER);
		p.put("passWord", PASS);
		assertEquals("用户名或密码错误", server.call("json/Login_login", p).optString("msg"));
	}
}
