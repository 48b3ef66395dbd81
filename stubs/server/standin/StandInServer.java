// Stand-in for the app's backend (all its hosts): JDK HTTP server on loopback, reached through the JVM's HTTP proxy.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

	interface Api {
		JSONObject run(Store s, JSONObject user, Map<String, String> p) throws JSONException;
	}

	private static final class Route {
		final Api api;
		final boolean session;

		Route(Api api, boolean session) {
			this.api = api;
			this.session = session;
		}
	}

	private static final String IMG_HOST = "http://img.cdn-host.example";
	private static final String UPLOAD = "/YmUpload_image";
	private static final Map<String, Route> ROUTES = new HashMap<>();

	private static void open(String path, Api api) {
		ROUTES.put(path, new Route(api, false));
	}

	/** An endpoint that takes a sessionId: a bad one gets code 2. */
	private static void auth(String path, Api api) {
		ROUTES.put(path, new Route(api, true));
	}

	static {
		open("/json/Login_login", Accounts::login);
		open("/weidian/tencentLogin", Accounts::tencentLogin);
		auth("/json/Login_getUser", Accounts::getUser);
		open("/json/Login_memberRegist", Accounts::memberRegist);
		open("/json/Login_registCaptcha", Accounts::registCaptcha);
		open("/json/Login_passWordCaptcha", Accounts::passWordCaptcha);
		open("/json/Login_modifyPassWord", Accounts::modifyPassWord);
		auth("/json/Login_updatePassWord", Accounts::updatePassWord);
		auth("/json/Login_editUserInfo", Accounts::editUserInfo);
		open("/json/FreeGoods_adList", Catalogue::adList);
		open("/json/FreeGoods_navigateList", Catalogue::navigateList);
		open("/json/FreeGoods_activityList", Catalogue::activityList);
		open("/json/FreeGoods_categoryList", Catalogue::categoryList);
		open("/json/FreeGoods_searchFreeGoodsList", Catalogue::searchFreeGoodsList);
		open("/json/FreeGoods_getFreeGoods", Catalogue::getFreeGoods);
		open("/json/FreeGoods_shopGoodsList", Catalogue::shopGoodsList);
		open("/shopTool2/gywmLinkList", Catalogue::gywmLinkList);
		open("/json/FreeGoods_getFreeShop", Catalogue::getFreeShop);
		open("/json/FreeGoods_getFreeOrderShop", Catalogue::getFreeOrderShop);
		auth("/json/FreeUtil_addCollect", Catalogue::addCollect);
		auth("/json/FreeUtil_collectList", Catalogue::collectList);
		auth("/json/FreeUtil_cancelClollect", Catalogue::cancelClollect);
		auth("/weidian/myAddress", Accounts::myAddress);
		auth("/weidian/addAddress", Accounts::addAddress);
		auth("/weidian/updateAddress", Accounts::updateAddress);
		auth("/weidian/deleteAddress", Accounts::deleteAddress);
		auth("/weidian/setDefaultAddress", Accounts::setDefaultAddress);
		auth("/json/FreeOrder_subFreeOrder", Orders::subFreeOrder);
		auth("/json/FreeOrder_freeOrderCount", Orders::freeOrderCount);
		auth("/json/FreeOrder_findOrderList", Orders::findOrderList);
		auth("/json/FreeOrder_getFreeOrder", Orders::getFreeOrder);
		auth("/json/FreeOrder_cancelFreeOrder", Orders::cancelFreeOrder);
		auth("/json/FreeOrder_walletPayOrder", Orders::walletPayOrder);
		auth("/json/FreePay_alipayPay", Orders::alipayPay);
		auth("/json/FreePay_wxPay", Orders::wxPay);
		auth("/json/FreeOrder_receiptOrder", Orders::receiptOrder);
		open("/json/FreeOrder_findCurrentOrder", Orders::findCurrentOrder);
		auth("/json/FreeOrder_subEvaluation", Orders::subEvaluation);
		open("/json/FreeOrder_goodsEvaluationCount", Orders::goodsEvaluationCount);
		open("/json/FreeOrder_goodsEvaluationList", Orders::goodsEvaluationList);
		auth("/json/FreeOrder_myEvaluationList", Orders::myEvaluationList);
		open("/json/FreeOrder_goodsBuyList", Orders::goodsBuyList);
		auth("/json/FreeUtil_findShopStampBatchList", Catalogue::findShopStampBatchList);
		auth("/json/FreeUtil_getStamp", Catalogue::getStamp);
		auth("/json/FreeUtil_findUserStampList", Catalogue::findUserStampList);
		auth("/json/FreeUtil_deleteStamp", Catalogue::deleteStamp);
		auth("/json/FreeUtil_getShopCanUseStempList", Catalogue::getShopCanUseStempList);
		auth("/json/UserWallet_userMoneyList", Accounts::userMoneyList);
		auth("/json/FreeRecharge_alipayRecharge", Accounts::alipayRecharge);
		auth("/json/FreeRecharge_freeWxAppRecharge", Accounts::freeWxAppRecharge);
		auth("/json/TeamUserDevice_updateDevice", Accounts::updateDevice);
	}

	private int active;
	private long lastDone;
	private static StandInServer instance;
	private final HttpServer http;
	private Store store = new Store();

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Starts the server once (later calls return it) and points the JVM's HTTP proxy at it. */
	public static synchronized StandInServer start() {
		if (instance == null) {
			try {
				instance = new StandInServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.out.println("standin listening on 127.0.0.1:" + instance.port());
		}
		// The app's hosts are all served by this one loopback server: plain-HTTP requests through
		// HttpURLConnection go to the proxy set here, and the server routes on the path alone,
		// ignoring the host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.port()));
		return instance;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Fresh state from the seed: sessions, captchas and uploads are dropped too. */
	public synchronized void reset() {
		store = new Store();
	}

	/** The last captcha sent to this phone, or null. */
	public synchronized String captcha(String phone) {
		return store.sent.get(phone);
	}

	/** The user row as the server keeps it, or null. */
	public synchronized JSONObject user(long id) {
		return store.find("users", id);
	}

	/** Calls an endpoint in-process (path as the app writes it, with or without the leading "/"); null for an unknown path. */
	public JSONObject call(String path, Map<String, String> params) {
		return route(path.startsWith("/") ? path : "/" + path, new HashMap<>(params), null);
	}

	private synchronized JSONObject route(String path, Map<String, String> p, byte[] file) {
		JSONObject reply;
		try {
			Route r = ROUTES.get(path);
			if (path.equals(UPLOAD)) {
				reply = upload(file);
			} else if (r == null) {
				return null;
			} else {
				JSONObject user = store.user(p);
				reply = r.session && user == null ? Store.noLogin() : r.api.run(store, user, p);
			}
		} catch (JSONException e) {
			reply = Store.fail("服务器错误");
		}
		System.out.println("standin " + path + " -> " + reply.optInt("code"));
		return reply;
	}

	private JSONObject upload(byte[] file) throws JSONException {
		if (file == null || file.length == 0)
			return Store.fail("上传失败");
		// Uploads live only in this Store's memory, so reset drops them and their URLs then give
		// 404; the IMG_HOST address reaches this server only through the proxy set in start.
		String path = "/upload/" + System.currentTimeMillis() + "_" + (store.uploads.size() + 1) + ".png";
		store.uploads.put(path, file);
		String url = IMG_HOST + path;
		return Store.reply(1, "").put("url", url);
	}

	/** Waits until no request has been in progress for quietMs: the app's requests run on worker threads. */
	public void awaitQuiet(long quietMs) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			synchronized (this) {
				if (active == 0 && System.currentTimeMillis() - lastDone >= quietMs)
					return;
			}
			Thread.sleep(20);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		synchronized (this) {
			active++;
		}
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = Store.readAll(ex.getRequestBody());
			if (ex.getRequestMethod().equals("GET")) {
				byte[] image = image(path);
				System.out.println("standin GET " + path + " -> " + (image == null ? 404 : 200));
				send(ex, image == null ? 404 : 200, image == null ? "text/plain" : "image/png",
						image == null ? "not found".getBytes(StandardCharsets.UTF_8) : image);
				return;
			}
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parse(ex.getRequestHeaders().getFirst("Content-Type"), body, params, files);
			JSONObject reply = route(path, params, files.get("file"));
			if (reply == null) {
				System.out.println("standin " + path + " -> 404");
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
			synchronized (this) {
				active--;
				lastDone = System.currentTimeMillis();
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A seeded placeholder (/img/...) or an uploaded file (/upload/...), or null. */
	private synchronized byte[] image(String path) throws IOException {
		if (path.startsWith("/upload/"))
			return store.uploads.get(path);
		if (!path.startsWith("/img/") || path.contains(".."))
			return null;
		try (InputStream in = StandInServer.class.getResourceAsStream("/standin" + path)) {
			return in == null ? null : Store.readAll(in);
		}
	}

	/** Fills params (and file parts) from a form-urlencoded or multipart/form-data body. */
	static void parse(String type, byte[] body, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			// ISO-8859-1 keeps every byte as one char, so parts can be cut as text and turned back into bytes
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0)
					continue;
				String head = part.substring(0, split);
				String data = part.substring(split + 4);
				if (data.endsWith("\r\n"))
					data = data.substring(0, data.length() - 2);
				String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
				byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename="))
					files.put(name, bytes);
				else
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
			return;
		}
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty())
				continue;
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}
}
