// Stand-in for the app's backend: home lists, categories, goods, shops, collects and stamp endpoints.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import static standin.Store.*;

class Catalogue {

	static boolean onSale(JSONObject g) {
		return g.optInt("status") == 1 && g.optInt("isOpen", 1) == 1 && g.optInt("isDelete") == 0;
	}

	/** A goods row as the app reads it: specs as a JSON-array string, stock summed over the specs. */
	static JSONObject goods(JSONObject g) {
		try {
			JSONObject out = as("goods", g);
			JSONArray specs = g.optJSONArray("specs");
			if (specs != null) {
				out.put("specs", specs.toString());
				if (g.optInt("hasSpec") == 1) {
					int stock = 0;
					for (int i = 0; i < specs.length(); i++)
						stock += specs.getJSONObject(i).optInt("stockNum");
					out.put("stockNum", stock);
				}
			}
			return out;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject adList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		List<JSONObject> rows = s.where("ads", a -> a.optInt("isDelete") == 0);
		rows.sort(BY_ORDER_NUM);
		return list(rows, as("ad"), true);
	}

	static JSONObject navigateList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		List<JSONObject> rows = s.where("navigates", n -> n.optInt("isDelete") == 0);
		rows.sort(BY_ORDER_NUM);
		return list(rows, as("navigate"), true);
	}

	static JSONObject activityList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		return list(s.where("activities", a -> a.optInt("enable", 1) == 1), as("activity"), false);
	}

	static JSONObject categoryList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		List<JSONObject> rows = s.where("categories", c -> c.optInt("isDelete") == 0);
		rows.sort(BY_ORDER_NUM);
		return list(rows, as("category"), false);
	}

	static JSONObject searchFreeGoodsList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		long cat = lng(p, "cateGoryId");
		int recommend = num(p, "recommend", -1);
		String keyWord = str(p, "keyWord");
		List<JSONObject> rows = s.where("goods", g -> {
			JSONObject c = s.find("categories", g.optLong("categoryId"));
			return onSale(g) && (cat <= 0 || g.optLong("categoryId") == cat || c != null && c.optLong("pid") == cat)
					&& (recommend < 0 || g.optInt("recommend") == recommend)
					&& (keyWord.isEmpty() || g.optString("name").contains(keyWord));
		});
		rows.sort(BY_ORDER_NUM);
		return page(rows, p, Catalogue::goods);
	}

	static JSONObject getFreeGoods(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject g = s.find("goods", lng(p, "goodsId"));
		if (g == null || g.optInt("isDelete") == 1)
			return fail("商品不存在");
		return ok(goods(g));
	}

	static JSONObject shopGoodsList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		long shopId = lng(p, "shopId"), goodsId = lng(p, "goodsId"), cat = lng(p, "cateGoryId");
		List<JSONObject> rows = s.where("goods", g -> onSale(g) && g.optLong("shopId") == shopId
				&& g.optLong("id") != goodsId && (cat <= 0 || g.optLong("categoryId") == cat));
		rows.sort(BY_ORDER_NUM);
		return page(rows, p, Catalogue::goods);
	}

	static JSONObject gywmLinkList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		return list(s.rows("links"), as("link"), true);
	}

	// ---- shops ----

	private static JSONObject shop(Store s, JSONObject shop) throws JSONException {
		long id = shop.optLong("id");
		return as("shop", shop).put("shopId", id).put("id", id)
				.put("goodsSum", s.where("goods", g -> onSale(g) && g.optLong("shopId") == id).size());
	}

	static JSONObject getFreeShop(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject shop = s.find("shops", lng(p, "shopId"));
		if (shop == null || shop.optInt("isDelete") == 1)
			return fail("店铺不存在");
		return ok(shop(s, shop));
	}

	static JSONObject getFreeOrderShop(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject shop = s.find("shops", lng(p, "shopId"));
		return shop == null ? fail("店铺不存在") : ok(shop(s, shop));
	}

	// ---- collects ----

	static JSONObject addCollect(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		long goodsId = lng(p, "goodsId");
		if (s.find("goods", goodsId) == null)
			return fail("商品不存在");
		if (!s.where("collects", c -> c.optLong("userId") == u.optLong("id") && c.optLong("goodsId") == goodsId
				&& c.optInt("isDelete") == 0).isEmpty())
			return fail("您已收藏过该商品");
		s.add("collects", new JSONObject().put("userId", u.optLong("id")).put("goodsId", goodsId)
				.put("createTime", now()).put("isDelete", 0));
		return reply(1, "收藏成功");
	}

	static JSONObject collectList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		List<JSONObject> rows = s.where("collects", c -> c.optLong("userId") == u.optLong("id") && c.optInt("isDelete") == 0);
		rows.sort(newest("createTime"));
		return page(rows, p, as("collect"));
	}

	static JSONObject cancelClollect(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject c = s.find("collects", lng(p, "collectId"));
		if (c == null || c.optLong("userId") != u.optLong("id") || c.optInt("isDelete") == 1)
			return fail("收藏不存在");
		c.put("isDelete", 1);
		return done();
	}

	// ---- stamps ----

	static boolean usable(JSONObject st) {
		return st.optInt("isDelete") == 0 && st.optInt("isUsed") == 0 && !expired(st);
	}

	static JSONObject findShopStampBatchList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		long shopId = lng(p, "shopId");
		boolean due = num(p, "isDue", 0) == 1;
		List<JSONObject> rows = s.where("batches", b -> b.optLong("shopId") == shopId && b.optInt("isDelete") == 0
				&& expired(b) == due);
		return list(rows, as("batch"), false);
	}

	static JSONObject getStamp(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		long batchId = lng(p, "bacthId");
		JSONObject b = s.find("batches", batchId);
		if (b == null || b.optInt("isDelete") == 1)
			return fail("邮票不存在");
		if (expired(b))
			return fail("邮票已过期");
		if (b.optInt("doleNum") >= b.optInt("countNum"))
			return fail("已领完");
		if (!s.where("stamps", st -> st.optLong("userId") == u.optLong("id") && st.optLong("bacthId") == batchId).isEmpty())
			return fail("您已领取过该邮票");
		s.add("stamps", new JSONObject().put("bacthId", batchId).put("userId", u.optLong("id")).put("isUsed", 0)
				.put("orderId", 0).put("useDate", "").put("createDate", now()).put("isDelete", 0).put("isSystem", 0));
		b.put("doleNum", b.optInt("doleNum") + 1);
		return reply(1, "领取成功");
	}

	static JSONObject findUserStampList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		boolean due = num(p, "isDue", 0) == 1;
		List<JSONObject> rows = s.where("stamps", st -> st.optLong("userId") == u.optLong("id")
				&& (due ? st.optInt("isDelete") == 0 && expired(st) : usable(st)));
		rows.sort(newest("createDate"));
		return list(rows, as("stamp"), false);
	}

	static JSONObject deleteStamp(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject st = s.find("stamps", lng(p, "stampId"));
		if (st == null || st.optLong("userId") != u.optLong("id") || st.optInt("isDelete") == 1)
			return fail("邮票不存在");
		st.put("isDelete", 1);
		return done();
	}

	static JSONObject getShopCanUseStempList(Store s, JSONObject u, Map<String, String> p) throws JSONException {
		long shopId = lng(p, "shopId");
		List<JSONObject> rows = s.where("stamps", st -> st.optLong("userId") == u.optLong("id") && usable(st)
				&& (st.optLong("shopId") == shopId || st.optInt("isSystem") == 1));
		rows.sort(newest("createDate"));
		return list(rows, as("stamp"), false);
	}
}
