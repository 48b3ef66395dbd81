// Stand-in for the app's backend: in-memory state seeded from /standin/seed.json, reply envelope and shapes.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

class Store {
	// table name -> rows; rows are the seed's JSON objects, changed in place
	final Map<String, List<JSONObject>> tables = new HashMap<>();
	final Map<String, Long> sessions = new HashMap<>();
	// phone -> captcha still to be used, and the last one sent (kept for tests)
	final Map<String, String> codes = new HashMap<>();
	final Map<String, String> sent = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();

	// the keys (and defaults) the app reads for each model
	private static final Map<String, JSONObject> SHAPES = new HashMap<>();

	static {
		shape("user", "{id:0,sessionId:'',realName:'',money:0,image:''}");
		shape("goods", "{id:0,shopId:0,categoryId:0,name:'',image:'',pics:'',specs:'[]',description:'',remark:'',"
				+ "price:0,marketPrice:0,createTime:'',status:0,checkTime:'',salesNum:0,stockNum:0,orderNum:0,"
				+ "isOpen:1,recommend:0,isDelete:0,hasSpec:0}");
		shape("shop", "{shopId:0,id:0,shopName:'',shopImage:'',weixin:'',qq:'',mobile:'',goodsSum:0}");
		shape("category", "{id:0,pid:0,name:'',level:1,scort:'',orderNum:0,isDelete:0}");
		shape("ad", "{id:0,title:'',smallImage:'',bigImage:'',webImage:'',type:0,startTime:'',endTime:'',"
				+ "publishTime:'',remark:'',rate:0,outLink:'',orderNum:0,isDelete:0}");
		shape("navigate", "{id:0,name:'',image:'',url:'',orderNum:0,isDelete:0}");
		shape("activity", "{id:0,name:'',image:'',createTime:'',url:'',enable:1}");
		shape("link", "{id:0,name:'',url:'',image:''}");
		shape("collect", "{id:0,userId:0,goodsId:0,shopId:0,goodsName:'',goodsImage:'',marketPrice:0,createTime:'',isDelete:0}");
		shape("address", "{id:0,name:'',phone:'',cityId:0,address:'',isDefault:0}");
		shape("order", "{id:0,number:'',userId:0,shopId:0,goodsId:0,goodsName:'',goodsImage:'',shopName:'',shopImage:'',"
				+ "userName:'',userImage:'',orderPrice:0,price:0,cardMoney:0,cardId:0,payPrice:0,quantity:1,spec:'',"
				+ "remark:'',status:0,isDelete:0,createTime:'',payTime:'',sendTime:'',finishTime:'',deliveryCode:'',"
				+ "deliveryId:0,deliveryName:'',deliveryNum:'',customerName:'',customerPhone:'',customerAddr:'',"
				+ "payService:0,payId:'',app:0}");
		shape("review", "{id:0,orderId:0,userId:0,userName:'',userImage:'',goodsId:0,shopId:0,sendTime:'',content:'',"
				+ "type:2,pics:'',reply:'',replyTime:'',isReply:0,goodsImage:'',goodsName:'',isDelete:0}");
		shape("buy", "{id:0,userId:0,userName:'',userImage:'',quantity:0,createTime:''}");
		shape("batch", "{id:0,createDate:'',dueDate:'',shopId:0,value:1,countNum:0,doleNum:0,isDelete:0}");
		shape("stamp", "{id:0,bacthId:0,userId:0,shopId:0,shopName:'',value:1,useDate:'',isUsed:0,orderId:0,"
				+ "createDate:'',dueDate:'',isDelete:0,isSystem:0}");
		shape("money", "{id:0,shopId:0,shopName:'',way:'',dateTime:'',person:0,personName:'',money:0,succss:1,acountId:0,type:0}");
	}

	private static void shape(String name, String json) {
		try {
			SHAPES.put(name, new JSONObject(json));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	Store() {
		try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
			JSONObject seed = new JSONObject(new String(readAll(in), "UTF-8"));
			Iterator<String> names = seed.keys();
			while (names.hasNext()) {
				String name = names.next();
				JSONArray rows = seed.getJSONArray(name);
				List<JSONObject> list = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++)
					list.add(rows.getJSONObject(i));
				tables.put(name, list);
			}
			for (String name : new String[]{"orders", "reviews", "collects", "stamps", "moneys"})
				for (JSONObject row : rows(name))
					fill(name, row);
		} catch (Exception e) {
			throw new IllegalStateException("seed /standin/seed.json", e);
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	List<JSONObject> rows(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null)
			tables.put(name, rows = new ArrayList<>());
		return rows;
	}

	JSONObject find(String table, long id) {
		for (JSONObject row : rows(table))
			if (row.optLong("id") == id)
				return row;
		return null;
	}

	List<JSONObject> where(String table, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : rows(table))
			if (test.test(row))
				out.add(row);
		return out;
	}

	/** Gives the row the next id of its table, fills its copied fields and stores it. */
	JSONObject add(String table, JSONObject row) throws JSONException {
		long max = 0;
		for (JSONObject r : rows(table))
			max = Math.max(max, r.optLong("id"));
		row.put("id", max + 1);
		fill(table, row);
		rows(table).add(row);
		return row;
	}

	/** Copies into a row the names, images and prices it keeps of the rows it refers to. */
	void fill(String table, JSONObject r) throws JSONException {
		switch (table) {
			case "orders":
				JSONObject goods = find("goods", r.optLong("goodsId"));
				copy(r, goods, "shopId", "goodsName=name", "goodsImage=image", "price=marketPrice");
				copy(r, find("shops", r.optLong("shopId")), "shopName", "shopImage");
				copy(r, find("users", r.optLong("userId")), "userName=realName", "userImage=image");
				if (!r.has("orderPrice") && goods != null)
					r.put("orderPrice", round(goods.optDouble("price") * r.optInt("quantity", 1)));
				if (!r.has("payPrice"))
					r.put("payPrice", round(r.optDouble("orderPrice") - r.optDouble("cardMoney", 0)));
				break;
			case "reviews":
				copy(r, find("goods", r.optLong("goodsId")), "shopId", "goodsName=name", "goodsImage=image");
				copy(r, find("users", r.optLong("userId")), "userName=realName", "userImage=image");
				break;
			case "collects":
				copy(r, find("goods", r.optLong("goodsId")), "shopId", "goodsName=name", "goodsImage=image", "marketPrice");
				break;
			case "stamps":
				copy(r, find("batches", r.optLong("bacthId")), "shopId", "value", "dueDate");
				copy(r, find("shops", r.optLong("shopId")), "shopName");
				break;
			case "moneys":
				copy(r, find("shops", r.optLong("shopId")), "shopName");
				copy(r, find("users", r.optLong("userId")), "person=id", "personName=realName", "acountId=id");
				break;
		}
	}

	/** Sets each key ("key" or "key=fromKey") the row lacks from the other row. */
	private static void copy(JSONObject to, JSONObject from, String... keys) throws JSONException {
		if (from == null)
			return;
		for (String k : keys) {
			String[] kv = k.split("=");
			String src = kv.length > 1 ? kv[1] : kv[0];
			if (!to.has(kv[0]) && from.has(src))
				to.put(kv[0], from.get(src));
		}
	}

	/** The logged-in user named by sessionId (and userId, when sent), or null. */
	JSONObject user(Map<String, String> p) {
		Long id = p.get("sessionId") == null ? null : sessions.get(p.get("sessionId"));
		if (id == null || p.containsKey("userId") && lng(p, "userId") != id)
			return null;
		return find("users", id);
	}

	String session(JSONObject user) {
		long id = user.optLong("id");
		for (Map.Entry<String, Long> e : sessions.entrySet())
			if (e.getValue() == id)
				return e.getKey();
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, id);
		return sid;
	}

	// ---- request values ----

	static String str(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	static long lng(Map<String, String> p, String k) {
		try {
			return Long.parseLong(str(p, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int num(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(str(p, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean expired(JSONObject row) {
		String due = row.optString("dueDate");
		return due.substring(0, Math.min(10, due.length())).compareTo(now().substring(0, 10)) < 0;
	}

	static Comparator<JSONObject> newest(String timeKey) {
		return Comparator.comparing((JSONObject o) -> o.optString(timeKey))
				.thenComparing(o -> o.optLong("id")).reversed();
	}

	static final Comparator<JSONObject> BY_ORDER_NUM =
			Comparator.comparing((JSONObject o) -> o.optInt("orderNum")).thenComparing(o -> o.optLong("id"));

	// ---- replies ----

	static JSONObject reply(int code, String msg) {
		try {
			return new JSONObject().put("code", code).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject ok(Object data) throws JSONException {
		return reply(1, "").put("data", data);
	}

	static JSONObject done() {
		return reply(1, "操作成功");
	}

	static JSONObject fail(String msg) {
		return reply(0, msg);
	}

	static JSONObject noLogin() {
		return reply(2, "对不起，您没有登陆");
	}

	static JSONObject noData() {
		return reply(-1, "NO DATA");
	}

	/** The row with only the keys of the model, missing ones at their defaults. */
	static JSONObject as(String shape, JSONObject row) {
		try {
			JSONObject tpl = SHAPES.get(shape), out = new JSONObject();
			Iterator<String> keys = tpl.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				out.put(k, row.has(k) && !row.isNull(k) ? row.get(k) : tpl.get(k));
			}
			return out;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static Function<JSONObject, JSONObject> as(String shape) {
		return row -> as(shape, row);
	}

	/** All rows as a list reply; code -1 when there are none, unless always is set. */
	static JSONObject list(List<JSONObject> rows, Function<JSONObject, JSONObject> out, boolean always) throws JSONException {
		if (rows.isEmpty() && !always)
			return noData();
		JSONArray data = new JSONArray();
		for (JSONObject row : rows)
			data.put(out.apply(row));
		return ok(data);
	}

	/** One page (pagerNo from 1, pagerSize) of the rows; code -1 for an empty page. */
	static JSONObject page(List<JSONObject> rows, Map<String, String> p, Function<JSONObject, JSONObject> out) throws JSONException {
		int no = Math.max(1, num(p, "pagerNo", 1)), size = Math.max(1, num(p, "pagerSize", 10));
		int from = (no - 1) * size;
		if (from >= rows.size())
			return noData();
		return list(rows.subList(from, Math.min(rows.size(), from + size)), out, false);
	}
}
