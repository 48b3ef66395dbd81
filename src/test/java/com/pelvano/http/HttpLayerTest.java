/*
 * Drives the HTTP layer and checks which message reaches a CallBackHandler. It covers checkSuccess
 * on each reply code, CustomRequestCallBack on a body that is not JSON and on an HTTP error, and a
 * login through a proxy that cannot be reached. A recording handler copies each message it
 * handles. onlyMessage runs the main looper until a message arrives, lets late ones land, and
 * asserts there is exactly one.
 */
package com.pelvano.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.http.callback.CustomRequestCallBack;
import com.pelvano.http.response.CommonResponse;
import com.pelvano.zeropurchase.AppTest;
import com.pelvano.zeropurchase.dao.CollectionHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The layer under the screens: DAO, request callback and CallBackHandler against the stand-in server. */
public class HttpLayerTest extends AppTest {

	private final List<Message> messages = new ArrayList<Message>();

	private final CallBackHandler recorder = new CallBackHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message.obtain copies the message, because the looper recycles the original after
			// handleMessage returns.
			messages.add(Message.obtain(msg));
		}
	};

	private Message onlyMessage() {
		waitFor("a reply", () -> !messages.isEmpty());
		settle();
		assertEquals(1, messages.size());
		return messages.get(0);
	}

	@Test
	public void checkSuccessMapsEachCode() throws Exception {
		// Each row holds a reply body, the expected what and the expected obj. Codes 0 and 6
		// depend on msg: code 6 with "NO DATA" gives NODATA with an empty obj, while code 6 with
		// any other text gives ERROR carrying that text.
		Object[][] cases = {
				{ "{\"code\":0,\"msg\":\"refused\"}", CallBackHandler.ERROR, "refused" },
				{ "{\"code\":0,\"msg\":\"对不起，您没有登陆\"}", CallBackHandler.NOT_LOGIN, "" },
				{ "{\"code\":-1}", CallBackHandler.NODATA, "" },
				{ "{\"code\":2}", CallBackHandler.NOT_LOGIN, "" },
				{ "{\"code\":6,\"msg\":\"NO DATA\"}", CallBackHandler.NODATA, "" },
				{ "{\"code\":6,\"msg\":\"gone\"}", CallBackHandler.ERROR, "gone" },
				{ "{\"code\":7}", CallBackHandler.NOFULLINFO, "" },
				{ "{\"code\":8,\"msg\":\"bind\"}", CallBackHandler.NOBANGPHONE, "bind" },
		};
		for (Object[] c : cases) {
			messages.clear();
			assertFalse(recorder.checkSuccess(new JSONObject((String) c[0])));
			Message msg = onlyMessage();
			assertEquals(c[0].toString(), c[1], msg.what);
			assertEquals(c[0].toString(), c[2], msg.obj);
		}
		// messages still holds the last case's message, so a size of 1 afterwards shows that code
		// 1 passes and sends no message of its own.
		assertTrue(recorder.checkSuccess(new JSONObject("{\"code\":1}")));
		settle();
		assertEquals(1, messages.size());
	}

	@Test
	public void aBodyThatIsNotJsonEndsInAParseError() {
		ResponseInfo<String> info = new ResponseInfo<String>();
		info.result = "<html>";
		new CustomRequestCallBack<CommonResponse>(recorder, CommonResponse.class).onSuccess(info);
		assertEquals(CallBackHandler.EXCEPTION, onlyMessage().what);
	}

	@Test
	public void anHttpErrorEndsInAServerError() {
		// A path the server does not serve answers with an HTTP error status, which the callback
		// turns into SERVER_ERROR.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.api-host.example/json/Nowhere",
				new RequestParams(), new CustomRequestCallBack<CommonResponse>(recorder, CommonResponse.class));
		assertEquals(CallBackHandler.SERVER_ERROR, onlyMessage().what);
	}

	@Test
	public void anUnreachableServerEndsInANetworkError() {
		String port = System.getProperty("http.proxyPort");
		// Pointing the proxy at port 1 makes the connection fail; the finally block restores the
		// old port so later tests reach the server.
		System.setProperty("http.proxyPort", "1");
		try {
			CollectionHelper.getInstance().getLoginDao().login(USER, PASS, recorder);
			assertEquals(CallBackHandler.NET_ERROR, onlyMessage().what);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
