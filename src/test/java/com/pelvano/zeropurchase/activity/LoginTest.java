/*
 * Covers signing in: by name and password from the Mine tab, through the QQ and WeChat entries,
 * and when buying needs a login. Success is read from the finishing LoginActivity's result code,
 * from the values PreferenceUtil stores (userId, loginName, loginPass, sessionId) and from the
 * UserInfoDB row. Where a screen is started for a result, the test launches the asked intent
 * itself and then hands the result back with receiveResult. logIn and mine are shared helpers that
 * other tests call.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvano.utils.PreferenceUtil;
import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.db.UserInfoDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Login by name and password, QQ/WeChat sign-in, not-logged-in replies. */
public class LoginTest extends AppTest {

	@Test
	public void loggingInFromMineReturnsResultOneAndMineShows() {
		MainGroupActivity main = launch(MainGroupActivity.class, null);
		// While logged out, tapping item 1 of connGrid is expected to start the login screen for a
		// result instead of showing Mine.
		main.connGrid.performItemClick(null, 1, 1);
		waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity login = launch(LoginActivity.class, asked.intent);
		login.loginName.setText(USER);
		login.loginPass.setText(PASS);
		click(login, R.id.login_btn);
		waitFor("the login", login::isFinishing);
		// Result code 1 marks a successful login, and the test account's stored userId is 1.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("登录成功", lastToast());
		long userId = PreferenceUtil.readLongValue(login, "userId");
		assertEquals(1, userId);
		assertEquals(USER, PreferenceUtil.readStringValue(login, "loginName"));
		// the password is kept only as a salted hash, and the next login screen asks for it again
		assertFalse(PreferenceUtil.readStringValue(login, "loginPass").contains(PASS));
		assertEquals("", launch(LoginActivity.class, null).loginPass.getText().toString());
		assertTrue(PreferenceUtil.readStringValue(login, "sessionId").length() > 0);
		assertEquals("张小明", UserInfoDB.getInstance(login).getUserInfo(1).realName);

		// Delivering result 1 to main is what switches it to the Mine tab, showing the name and
		// balance the server returned.
		shadowOf(main).receiveResult(asked.intent, 1, null);
		waitFor("Mine", () -> main.getLocalActivityManager().getCurrentActivity() instanceof SectMineActivity);
		SectMineActivity mine = (SectMineActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("张小明", mine.userName.getText().toString());
		assertEquals("100.00", mine.userMoney.getText().toString());
	}

	/** Logs in through the login screen. */
	static LoginActivity logIn(String name, String pass) {
		LoginActivity login = launch(LoginActivity.class, null);
		login.loginName.setText(name);
		login.loginPass.setText(pass);
		click(login, R.id.login_btn);
		// Returns only after the login screen is finishing, so callers can read the stored userId
		// and its result code right away.
		waitFor("the login", login::isFinishing);
		return login;
	}

	/** Opens the Mine tab of a logged-in main screen. */
	static SectMineActivity mine(MainGroupActivity main) {
		// Item 1 of connGrid is the Mine entry; a user must already be logged in, or waiting for
		// SectMineActivity does not succeed.
		main.connGrid.performItemClick(null, 1, 1);
		waitFor("Mine", () -> main.getLocalActivityManager().getCurrentActivity() instanceof SectMineActivity);
		return (SectMineActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() {
		LoginActivity login = launch(LoginActivity.class, null);
		// The fields are checked in order: an empty name is refused before the password is looked
		// at, and only a filled pair reaches the server, whose refusal arrives later.
		click(login, R.id.login_btn);
		assertEquals("请填写帐号", lastToast());
		login.loginName.setText(USER);
		click(login, R.id.login_btn);
		assertEquals("请填写密码", lastToast());
		login.loginPass.setText("wrong");
		click(login, R.id.login_btn);
		waitFor("the refusal", () -> "用户名或密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		// A failed login stores no user, so userId reads 0.
		assertEquals(0, PreferenceUtil.readLongValue(login, "userId"));
	}

	@Test
	public void qqAndWeChatSignInCreateTheirUserOnceAndFindItAfter() {
		// The ids are only compared by order: both are new users after ids 1 and 2, the WeChat one
		// is created after the QQ one, and a second QQ sign-in finds the same user.
		long qq = signIn(R.id.qq_login_linear);
		long wx = signIn(R.id.wx_login_linear);
		assertTrue(qq > 2 && wx > qq);
		assertTrue(UserInfoDB.getInstance(RuntimeEnvironment.getApplication()).getUserInfo(qq).realName.startsWith("QQ用户"));
		assertTrue(UserInfoDB.getInstance(RuntimeEnvironment.getApplication()).getUserInfo(wx).realName.startsWith("微信用户"));
		assertEquals(qq, signIn(R.id.qq_login_linear));
	}

	/**
	 * Starts a fresh login screen, taps the given platform's entry, requires result code 1 and
	 * returns the userId that was stored.
	 */
	private long signIn(int platform) {
		LoginActivity login = launch(LoginActivity.class, null);
		click(login, platform);
		waitFor("the sign-in", login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		return PreferenceUtil.readLongValue(login, "userId");
	}

	@Test
	public void buyingWhileLoggedOutLogsInThenGoesOnToTheOrder() {
		// goodsId 2 is the goods whose name the test waits for before buying.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", 2L);
		GoodsDetailActivity detail = launch(GoodsDetailActivity.class, intent);
		waitFor("the goods", () -> "桌面折叠手机支架".equals(detail.goodsName.getText().toString()));
		click(detail, R.id.buy_goods);
		// The first buy_goods click opens a popup, and it is that popup's own buy_goods button
		// that asks for a login.
		UserInfoTest.popup(detail).findViewById(R.id.buy_goods).performClick();
		waitFor("the login screen", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Request code 2 lets the detail screen recognise this login when its result comes back.
		assertEquals(2, asked.requestCode);
		LoginActivity login = logIn(USER, PASS);
		// Passing the login screen's result code back lets the detail screen go on to
		// CreateOrderActivity with a buyNum of 1.
		shadowOf(detail).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
		CreateOrderActivity order = next(detail, CreateOrderActivity.class);
		assertEquals(1, order.getIntent().getIntExtra("buyNum", 0));
	}
}
