// Stand-in for the app's backend: order, payment, review and purchase-record endpoints.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static standin.Store.*;

class Orders {
	private static int seq;

	static String tradeNo(String prefix, long userId) {
		seq = (seq + 1) % 10000;
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%02d%04d", userId % 100, seq);
	}

	/** The order string an Alipay client would sign and pay; nothing here ever pays it. */
	static String payInfo(String tradeNo, String subject, double fee) {
		return String.format(Locale.ROOT, "out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%.2f\"", tradeNo, subject, fee);
	}

	/** WeChat prepay fields for a trade; nothing here ever pays it. */
	static JSONObject prepay(String tradeNo) throws JSONException {
		JSONObject w = new JSONObject().put("appid", "wxstandin").put("noncestr", UUID.randomUUID().toString().replace("-", ""))
				.put("package", "Sign=WXPay").put("partnerid", "1900000000").put("prepayid", "wx" + tradeNo)
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder text = new StringBuilder();
		for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"})
			text.append(k).append('=').append(w.getString(k)).append('&');
		try {
			// The fields are signed as WeChat app pay expects, with an uppercase MD5 of the fields
			// in key order plus the key, but the app id, partner id and key are fixed values
			// rather than a merchant's.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append("key=standin").toString().getBytes(StandardCharsets.UTF_8));
			return w.put("sign", String.format("%032X", new BigInteger(1, md5)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject order(Store s, JSONObject u, Map<String, String> p) {
		JSONObject o = s.find("orders", lng(p, "orderId"));
		return o != null && o.optLong("userId") == u.optLong("id") && o.optInt("isDelete") == 0 ? o : null;
	}

	private static double due(JSONObject o) {
		return round(o.optDouble("orderPrice") - o.optDouble("cardMoney", 0));
	}

	private static JSONObject spec(JSONObject goods, String name) throws JSONException {
		JSONArray specs = goods.optJSONArray("specs");
		for (int i = 0; specs != null && i < specs.length(); i++)
			if (specs.getJSONObject(i).optString("name").equals(name))
				return specs.getJSONObject(i);
		return null;
	}

	static JSONObject subFreeOrder(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject g = s.find("goods", lng(p, "goodsId"));
		int quantity = num(p, "quantity", 0);
		if (quantity < 1)
			return fail("购买数量不正确");
		if (g == null || !Catalogue.onSale(g))
			return fail("商品已下架或正在审核");
		JSONObject spec = g.optInt("hasSpec") == 1 ? spec(g, str(p, "spec")) : g;
		if (spec == null)
			return fail("请选择规格");
		if (spec.optInt("stockNum") < quantity)
			return fail("库存不足");
		JSONObject a = s.find("addresses", lng(p, "addressId"));
		if (a == null || a.optLong("userId") != u.optLong("id"))
			return fail("请选择收货地址");
		double orderPrice = round(g.optDouble("price") * quantity);
		JSONObject stamp = null;
		if (lng(p, "cardId") != 0) {
			stamp = s.find("stamps", lng(p, "cardId"));
			if (stamp == null || stamp.optLong("userId") != u.optLong("id") || !Catalogue.usable(stamp)
					|| stamp.optLong("shopId") != g.optLong("shopId") && stamp.optInt("isSystem") != 1
					|| stamp.optInt("value") >= orderPrice)
				return fail("该邮票不可用");
		}
		JSONObject o = s.add("orders", new JSONObject().put("number", tradeNo("", u.optLong("id")))
				.put("userId", u.optLong("id")).put("goodsId", g.optLong("id"))
				.put("spec", g.optInt("hasSpec") == 1 ? str(p, "spec") : "").put("quantity", quantity)
				.put("remark", str(p, "remark")).put("status", 0).put("isDelete", 0).put("orderPrice", orderPrice)
				.put("cardId", stamp == null ? 0 : stamp.optLong("id")).put("cardMoney", stamp == null ? 0 : stamp.optInt("value"))
				.put("createTime", now()).put("customerName", a.optString("name")).put("customerPhone", a.optString("phone"))
				.put("customerAddr", a.optString("address")));
		if (stamp != null)
			stamp.put("isUsed", 1).put("orderId", o.optLong("id")).put("useDate", now());
		spec.put("stockNum", spec.optInt("stockNum") - quantity);
		return ok(as("order", o));
	}

	static JSONObject freeOrderCount(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		int[] n = new int[5];
		for (JSONObject o : s.where("orders", o -> o.optLong("userId") == u.optLong("id") && o.optInt("isDelete") == 0))
			if (o.optInt("status") >= 0 && o.optInt("status") < 5)
				n[o.optInt("status")]++;
		return ok(new JSONObject().put("waitPay", n[0]).put("waitSend", n[1]).put("waitReceipt", n[2])
				.put("waitPingJia", n[3]).put("finish", n[4]));
	}

	static JSONObject findOrderList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		int status = num(p, "status", 0);
		List<JSONObject> rows = s.where("orders", o -> o.optLong("userId") == u.optLong("id") && o.optInt("isDelete") == 0
				&& o.optInt("status") == status);
		rows.sort(newest("createTime"));
		return page(rows, p, as("order"));
	}

	static JSONObject getFreeOrder(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject o = order(s, u, p);
		return o == null ? fail("订单不存在") : ok(as("order", o));
	}

	static JSONObject cancelFreeOrder(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject o = order(s, u, p);
		if (o == null || o.optInt("status") != 0)
			return fail("只能删除未付款的订单");
		o.put("status", 5).put("isDelete", 1);
		JSONObject g = s.find("goods", o.optLong("goodsId"));
		JSONObject spec = g == null ? null : g.optInt("hasSpec") == 1 ? spec(g, o.optString("spec")) : g;
		if (spec != null)
			spec.put("stockNum", spec.optInt("stockNum") + o.optInt("quantity"));
		JSONObject stamp = s.find("stamps", o.optLong("cardId"));
		if (stamp != null)
			stamp.put("isUsed", 0).put("orderId", 0).put("useDate", "");
		return reply(1, "已删除");
	}

	static JSONObject walletPayOrder(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject o = order(s, u, p);
		if (o == null || o.optInt("status") != 0)
			return fail("订单状态不正确");
		double due = due(o);
		if (round(u.optDouble("money")) < due)
			return fail("钱包余额不足");
		u.put("money", round(u.optDouble("money") - due));
		o.put("status", 1).put("payTime", now()).put("payPrice", due).put("payService", 3).put("payId", tradeNo("W", u.optLong("id")));
		JSONObject g = s.find("goods", o.optLong("goodsId"));
		if (g != null)
			g.put("salesNum", g.optInt("salesNum") + o.optInt("quantity"));
		s.add("moneys", new JSONObject().put("userId", u.optLong("id")).put("shopId", o.optLong("shopId"))
				.put("way", "余额支付").put("dateTime", now()).put("money", due).put("succss", 1).put("type", 1));
		return reply(1, "支付成功");
	}

	static JSONObject alipayPay(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject o = order(s, u, p);
		if (o == null || o.optInt("status") != 0)
			return fail("订单状态不正确");
		return ok(new JSONObject().put("payInfo", payInfo(o.optString("number"), o.optString("goodsName"), due(o))));
	}

	static JSONObject wxPay(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject o = order(s, u, p);
		if (o == null || o.optInt("status") != 0)
			return fail("订单状态不正确");
		return ok(prepay(o.optString("number")));
	}

	static JSONObject receiptOrder(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject o = order(s, u, p);
		if (o == null || o.optInt("status") != 2)
			return fail("订单状态不正确");
		o.put("status", 3).put("finishTime", now());
		return reply(1, "已确认收货");
	}

	static JSONObject findCurrentOrder(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		List<JSONObject> rows = s.where("orders", o -> o.optInt("isDelete") == 0);
		if (rows.isEmpty())
			return noData();
		rows.sort(newest("createTime"));
		JSONObject o = rows.get(0);
		long second;
		try {
			second = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.optString("createTime")).getTime()) / 1000;
		} catch (ParseException e) {
			second = 1;
		}
		return ok(new JSONObject().put("goodsImage", o.optString("goodsImage")).put("userImage", o.optString("userImage"))
				.put("userName", o.optString("userName"))
				.put("second", (int) Math.min(Integer.MAX_VALUE, Math.max(1, second))));
	}

	// ---- reviews and purchase records ----

	static JSONObject subEvaluation(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject o = order(s, u, p);
		if (o == null || o.optInt("status") != 3)
			return fail("订单状态不正确");
		if (str(p, "content").isEmpty())
			return fail("请填写评价内容");
		s.add("reviews", new JSONObject().put("orderId", o.optLong("id")).put("userId", u.optLong("id"))
				.put("goodsId", o.optLong("goodsId")).put("sendTime", now()).put("content", str(p, "content"))
				.put("type", num(p, "type", 2)).put("pics", str(p, "pics")).put("reply", "").put("replyTime", "")
				.put("isReply", 0).put("isDelete", 0));
		o.put("status", 4);
		return reply(1, "评价成功");
	}

	static JSONObject goodsEvaluationCount(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		int[] n = new int[3];
		for (JSONObject r : s.where("reviews", r -> r.optLong("goodsId") == lng(p, "goodsId") && r.optInt("isDelete") == 0))
			if (r.optInt("type") >= 0 && r.optInt("type") < 3)
				n[r.optInt("type")]++;
		return ok(new JSONObject().put("goodNum", n[2]).put("commonNum", n[1]).put("badNum", n[0]));
	}

	static JSONObject goodsEvaluationList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		int type = num(p, "type", -1);
		List<JSONObject> rows = s.where("reviews", r -> r.optLong("goodsId") == lng(p, "goodsId") && r.optInt("isDelete") == 0
				&& (type < 0 || r.optInt("type") == type));
		rows.sort(newest("sendTime"));
		return page(rows, p, as("review"));
	}

	static JSONObject myEvaluationList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		List<JSONObject> rows = s.where("reviews", r -> r.optLong("userId") == u.optLong("id") && r.optInt("isDelete") == 0);
		rows.sort(newest("sendTime"));
		return page(rows, p, as("review"));
	}

	static JSONObject goodsBuyList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		List<JSONObject> rows = s.where("orders", o -> o.optLong("goodsId") == lng(p, "goodsId") && o.optInt("isDelete") == 0
				&& o.optInt("status") >= 1 && o.optInt("status") <= 4);
		rows.sort(newest("createTime"));
		return page(rows, p, as("buy"));
	}
}
