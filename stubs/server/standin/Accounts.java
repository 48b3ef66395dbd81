// Stand-in for the app's backend: accounts, captchas, addresses, wallet and device endpoints.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;

import static standin.Store.*;

class Accounts {
	private static final Random RANDOM = new Random();

	static JSONObject userInfo(Store s, JSONObject u) throws JSONException {
		return as("user", u).put("sessionId", s.session(u));
	}

	static JSONObject byPhone(Store s, String phone) {
		for (JSONObject u : s.rows("users"))
			if (!phone.isEmpty() && phone.equals(u.optString("userName")))
				return u;
		return null;
	}

	static JSONObject login(Store s, JSONObject none, Map<String, String> p) throws JSONException {
		JSONObject u = byPhone(s, str(p, "userName"));
		if (u == null || !u.optString("password").equals(str(p, "passWord")))
			return fail("用户名或密码错误");
		return ok(userInfo(s, u));
	}

	static JSONObject tencentLogin(Store s, JSONObject none, Map<String, String> p) throws JSONException {
		String unionid = str(p, "unionid");
		if (unionid.isEmpty())
			return fail("登录失败，请重试");
		List<JSONObject> found = s.where("users", u -> unionid.equals(u.optString("unionid")));
		JSONObject u = found.isEmpty() ? s.add("users", new JSONObject().put("userName", "").put("password", "")
				.put("realName", str(p, "nickname")).put("image", "").put("money", 0).put("unionid", unionid)) : found.get(0);
		return ok(userInfo(s, u));
	}

	static JSONObject getUser(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		return ok(userInfo(s, u));
	}

	private static JSONObject sendCode(Store s, String phone) {
		// The code is only printed to standard output and kept in codes and sent; nothing is sent
		// to the phone, although the reply says the code was sent.
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.codes.put(phone, code);
		s.sent.put(phone, code);
		System.out.println("standin captcha " + phone + " " + code);
		return reply(1, "验证码已发送");
	}

	private static boolean useCode(Store s, String phone, String code) {
		if (code.isEmpty() || !code.equals(s.codes.get(phone)))
			return false;
		s.codes.remove(phone);
		return true;
	}

	static JSONObject registCaptcha(Store s, JSONObject none, Map<String, String> p) {
		String phone = str(p, "userName");
		if (!phone.matches("^1\\d{10}$"))
			return fail("请输入正确的手机号");
		if (byPhone(s, phone) != null)
			return fail("该手机号已注册");
		return sendCode(s, phone);
	}

	static JSONObject memberRegist(Store s, JSONObject none, Map<String, String> p) throws JSONException {
		String phone = str(p, "userName");
		if (!phone.matches("^1\\d{10}$"))
			return fail("请输入正确的手机号");
		if (byPhone(s, phone) != null)
			return fail("该手机号已注册");
		if (!useCode(s, phone, str(p, "code")))
			return fail("验证码错误");
		s.add("users", new JSONObject().put("userName", phone).put("password", str(p, "passWord"))
				.put("realName", "").put("image", "").put("money", 0).put("unionid", ""));
		return reply(1, "注册成功");
	}

	static JSONObject passWordCaptcha(Store s, JSONObject none, Map<String, String> p) {
		String phone = str(p, "userName");
		if (byPhone(s, phone) == null)
			return fail("该手机号未注册");
		return sendCode(s, phone);
	}

	static JSONObject modifyPassWord(Store s, JSONObject none, Map<String, String> p) throws JSONException {
		JSONObject u = byPhone(s, str(p, "userName"));
		if (u == null)
			return fail("该手机号未注册");
		if (!useCode(s, u.optString("userName"), str(p, "code")))
			return fail("验证码错误");
		u.put("password", str(p, "passWord"));
		return reply(1, "密码已重置");
	}

	static JSONObject updatePassWord(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		if (!u.optString("password").equals(str(p, "passWord")))
			return fail("原密码错误");
		u.put("password", str(p, "newPassWord"));
		return done();
	}

	static JSONObject editUserInfo(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		u.put("realName", str(p, "realName")).put("image", str(p, "userImage"));
		return done();
	}

	static JSONObject updateDevice(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		u.put("channelId", str(p, "channelId")).put("device", str(p, "device"));
		return done();
	}

	// ---- addresses ----

	private static List<JSONObject> addresses(Store s, JSONObject u) {
		return s.where("addresses", a -> a.optLong("userId") == u.optLong("id"));
	}

	private static JSONObject address(Store s, JSONObject u, long id) {
		JSONObject a = s.find("addresses", id);
		return a != null && a.optLong("userId") == u.optLong("id") ? a : null;
	}

	static JSONObject myAddress(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		return list(addresses(s, u), as("address"), true);
	}

	static JSONObject addAddress(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		s.add("addresses", new JSONObject().put("userId", u.optLong("id")).put("name", str(p, "name"))
				.put("phone", str(p, "phone")).put("address", str(p, "address")).put("cityId", 0)
				.put("isDefault", addresses(s, u).isEmpty() ? 1 : 0));
		return done();
	}

	static JSONObject updateAddress(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject a = address(s, u, lng(p, "id"));
		if (a == null)
			return fail("地址不存在");
		a.put("name", str(p, "name")).put("phone", str(p, "phone")).put("address", str(p, "address"));
		return done();
	}

	static JSONObject deleteAddress(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject a = address(s, u, lng(p, "addressId"));
		if (a == null)
			return fail("地址不存在");
		s.rows("addresses").remove(a);
		List<JSONObject> rest = addresses(s, u);
		if (a.optInt("isDefault") == 1 && !rest.isEmpty())
			rest.get(0).put("isDefault", 1);
		return done();
	}

	static JSONObject setDefaultAddress(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject a = address(s, u, lng(p, "addressId"));
		if (a == null)
			return fail("地址不存在");
		for (JSONObject o : addresses(s, u))
			o.put("isDefault", o == a ? 1 : 0);
		return done();
	}

	// ---- wallet ----

	static JSONObject userMoneyList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		List<JSONObject> rows = s.where("moneys", m -> m.optLong("userId") == u.optLong("id"));
		rows.sort(newest("dateTime"));
		return page(rows, p, as("money"));
	}

	/** The amount typed, or 0 when it is empty, not a number or not positive. */
	private static double amount(Map<String, String> p) {
		try {
			double d = Double.parseDouble(str(p, "money"));
			return d > 0 && !Double.isInfinite(d) ? round(d) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JSONObject alipayRecharge(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		double money = amount(p);
		if (money <= 0)
			return fail("请输入正确的金额");
		return ok(new JSONObject().put("payInfo", Orders.payInfo(Orders.tradeNo("R", u.optLong("id")), "钱包充值", money)));
	}

	static JSONObject freeWxAppRecharge(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		double money = amount(p);
		if (money <= 0)
			return fail("请输入正确的金额");
		return ok(Orders.prepay(Orders.tradeNo("R", u.optLong("id"))));
	}
}
