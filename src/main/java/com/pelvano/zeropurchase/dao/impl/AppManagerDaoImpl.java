/*
 * Sends the app's general requests: ad, navigation and activity lists, shop details, favourites,
 * wallet history, recharge orders, stamps, image upload and device registration. Every method
 * except uploadImage fills a fresh HashMap with its form fields and hands it to the inherited
 * post, which turns the entries into POST body parameters on the shared client; the path fields
 * below are appended to the API host string inside each method. Replies come back asynchronously
 * through a CustomRequestCallBack built from the caller's CallBackHandler and the response class
 * the reply is read as. Methods return at once and keep no state between calls. uploadImage alone
 * sends a multipart request straight through httpClient to a separate image host.
 */
package com.pelvano.zeropurchase.dao.impl;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.http.callback.CustomRequestCallBack;
import com.pelvano.http.response.CommonResponse;
import com.pelvano.zeropurchase.dao.AppManagerDao;
import com.pelvano.zeropurchase.response.ActivityListResponse;
import com.pelvano.zeropurchase.response.AdListResponse;
import com.pelvano.zeropurchase.response.AlipayInfoResponse;
import com.pelvano.zeropurchase.response.CollectListResponse;
import com.pelvano.zeropurchase.response.FreeShopResponse;
import com.pelvano.zeropurchase.response.NavigateListResponse;
import com.pelvano.zeropurchase.response.ResourcesUrlResponse;
import com.pelvano.zeropurchase.response.StampItemListResponse;
import com.pelvano.zeropurchase.response.UserMoneyListResponse;
import com.pelvano.zeropurchase.response.UserStampListResponse;
import com.pelvano.zeropurchase.response.WXPayResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppManagerDaoImpl extends BaseDaoImpl implements AppManagerDao {

    /**
     * Relative endpoint paths, one per request; each is joined to a host string only in the method
     * that uses it, so editing one path moves only that call.
     */
    private String AD_LIST = "json/FreeGoods_adList";

    private String NAVIGATE_LIST = "json/FreeGoods_navigateList";

    private String ACTIVITY_LIST = "json/FreeGoods_activityList";

    private String GET_FREE_SHOP = "json/FreeGoods_getFreeShop";

    private String GET_FREE_ORDER_SHOP = "json/FreeGoods_getFreeOrderShop";

    private String ADD_COLLECT = "json/FreeUtil_addCollect";

    private String COLLECT_LIST = "json/FreeUtil_collectList";

    private String CANCEL_CLOLLECT = "json/FreeUtil_cancelClollect";

    /**
     * Unlike the other paths this one has no json/ prefix, and uploadImage joins it to the image
     * host rather than the API host.
     */
    private String YMUPLOAD_IMAGE = "YmUpload_image";

    private String USER_MONEY_LIST = "json/UserWallet_userMoneyList";

    private String FREE_WX_APP_RECHARGE = "json/FreeRecharge_freeWxAppRecharge";

    private String ALIPAY_RECHARGE = "json/FreeRecharge_alipayRecharge";

    private String FIND_SHOP_STAMP_BATCH_LIST = "json/FreeUtil_findShopStampBatchList";

    private String FIND_USER_STAMP_LIST = "json/FreeUtil_findUserStampList";

    private String GET_STAMP = "json/FreeUtil_getStamp";

    private String DELETE_STAMP = "json/FreeUtil_deleteStamp";

    private String GET_SHOP_CAN_USE_STEMP_LIST = "json/FreeUtil_getShopCanUseStempList";

    private String UPDATE_DEVICE = "json/TeamUserDevice_updateDevice";

    @Override
    public void adList(CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        // An empty map still goes through post: the request carries no body parameters and the log
        // line is the bare URL.
        post("http://www.api-host.example/" + AD_LIST, map, new CustomRequestCallBack<AdListResponse>(handler, AdListResponse.class));
    }

    @Override
    public void navigateList(CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        post("http://www.api-host.example/" + NAVIGATE_LIST, map,
                new CustomRequestCallBack<NavigateListResponse>(handler, NavigateListResponse.class));
    }

    @Override
    public void activityList(CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        post("http://www.api-host.example/" + ACTIVITY_LIST, map,
                new CustomRequestCallBack<ActivityListResponse>(handler, ActivityListResponse.class));
    }

    @Override
    public void getFreeShop(long shopId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        // The long is boxed as a Long, and post turns it into decimal text for the body.
        map.put("shopId", shopId);
        post("http://www.api-host.example/" + GET_FREE_SHOP, map,
                new CustomRequestCallBack<FreeShopResponse>(handler, FreeShopResponse.class));
    }

    /**
     * Sends the same shopId field as getFreeShop and reads the reply as the same FreeShopResponse;
     * only the path differs.
     */
    @Override
    public void getFreeOrderShop(long shopId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("shopId", shopId);
        post("http://www.api-host.example/" + GET_FREE_ORDER_SHOP, map,
                new CustomRequestCallBack<FreeShopResponse>(handler, FreeShopResponse.class));
    }

    @Override
    public void addCollect(long userId, String sessionId, long goodsId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        // The userId and sessionId pair is sent by each method here that acts for a user. post
        // converts every value with string concatenation, so a null sessionId goes out as the text
        // null.
        map.put("sessionId", sessionId);
        map.put("goodsId", goodsId);
        post("http://www.api-host.example/" + ADD_COLLECT, map,
                new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
    }

    @Override
    public void collectList(long userId, String sessionId, int pagerNo, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("pagerNo", pagerNo);
        // Page size is fixed at 10 here, so callers control only pagerNo.
        map.put("pagerSize", 10);
        post("http://www.api-host.example/" + COLLECT_LIST, map,
                new CustomRequestCallBack<CollectListResponse>(handler, CollectListResponse.class));
    }

    @Override
    public void cancelClollect(long userId, String sessionId, long collectId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("collectId", collectId);
        post("http://www.api-host.example/" + CANCEL_CLOLLECT, map,
                new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));

    }

    @Override
    public void uploadImage(int isCutImage, int isCompre, File file, CallBackHandler handler) {
        // A null or missing file never reaches the network: the handler gets the FILE_NOT_EXITS
        // message, no callback is created, and the method returns.
        if (file == null || !file.exists()) {
            handler.sendEmptyMessage(CallBackHandler.FILE_NOT_EXITS);
            return;
        }
        // Built by hand instead of through post because the file must go as a file part. This path
        // also skips post's key logging and map clearing.
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        // The two flags are sent as decimal strings, so an isCompre of 1 goes out as "1".
        params.addBodyParameter("isCompre", String.valueOf(isCompre));
        params.addBodyParameter("isCutImage", String.valueOf(isCutImage));
        httpClient.send(HttpRequest.HttpMethod.POST, "http://img.cdn-host.example/" + YMUPLOAD_IMAGE, params,
                new CustomRequestCallBack<ResourcesUrlResponse>(handler, ResourcesUrlResponse.class));
    }

    @Override
    public void userMoneyList(long userId, String sessionId, int pagerNo, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("pagerNo", pagerNo);
        // Fixed page size of 10, as in collectList.
        map.put("pagerSize", 10);
        post("http://www.api-host.example/" + USER_MONEY_LIST, map,
                new CustomRequestCallBack<UserMoneyListResponse>(handler, UserMoneyListResponse.class));
    }

    /**
     * freeWxAppRecharge and alipayRecharge send the same three fields; they differ only in path
     * and in reading the reply as WXPayResponse or AlipayInfoResponse.
     */
    @Override
    public void freeWxAppRecharge(long userId, String sessionId, String money, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        // money is passed on as the caller's string, with no parsing or rounding here.
        map.put("money", money);
        post("http://www.api-host.example/" + FREE_WX_APP_RECHARGE, map,
                new CustomRequestCallBack<WXPayResponse>(handler, WXPayResponse.class));
    }

    @Override
    public void alipayRecharge(long userId, String sessionId, String money, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("money", money);
        post("http://www.api-host.example/" + ALIPAY_RECHARGE, map,
                new CustomRequestCallBack<AlipayInfoResponse>(handler, AlipayInfoResponse.class));
    }

    @Override
    public void findShopStampBatchList(long shopId, String sessionId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("shopId", shopId);
        map.put("sessionId", sessionId);
        // isDue is fixed at 0 here, whereas findUserStampList takes it from the caller.
        map.put("isDue", 0);
        post("http://www.api-host.example/" + FIND_SHOP_STAMP_BATCH_LIST, map,
                new CustomRequestCallBack<StampItemListResponse>(handler, StampItemListResponse.class));
    }

    @Override
    public void findUserStampList(long userId, String sessionId, int isDue, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("isDue", isDue);
        post("http://www.api-host.example/" + FIND_USER_STAMP_LIST, map,
                new CustomRequestCallBack<UserStampListResponse>(handler, UserStampListResponse.class));
    }

    @Override
    public void getStamp(long userId, String sessionId, long bacthId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        // The body key is the literal text bacthId, taken from this string rather than from the
        // parameter name, so renaming the Java parameter leaves the request unchanged.
        map.put("bacthId", bacthId);
        post("http://www.api-host.example/" + GET_STAMP, map, new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
    }

    @Override
    public void deleteStamp(long userId, String sessionId, long stampId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("stampId", stampId);
        post("http://www.api-host.example/" + DELETE_STAMP, map,
                new CustomRequestCallBack<CommonResponse>(handler, CommonResponse.class));
    }

    /**
     * The reply is read as UserStampListResponse, the same type findUserStampList uses, though the
     * request is filtered by shopId rather than isDue.
     */
    @Override
    public void getShopCanUseStempList(long userId, String sessionId, long shopId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("shopId", shopId);
        post("http://www.api-host.example/" + GET_SHOP_CAN_USE_STEMP_LIST, map,
                new CustomRequestCallBack<UserStampListResponse>(handler, UserStampListResponse.class));
    }

    @Override
    public void updateDevice(long userId, String sessionId, String channelId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("userId", userId);
        map.put("sessionId", sessionId);
        map.put("channelId", channelId);
        // device and appSign are constants sent on every call, so the caller supplies only
        // channelId.
        map.put("device", "Android");
        map.put("appSign", 6);
        post("http://www.api-host.example/" + UPDATE_DEVICE, map, new CustomRequestCallBack<CommonResponse>(handler,
                CommonResponse.class));
    }
}
