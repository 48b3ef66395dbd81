/*
 * Builds POST requests for goods, address, order, payment and evaluation endpoints of a remote
 * service. Every method follows the same path: it puts its arguments into a fresh parameter map
 * and joins a base host with one of the relative paths held in the fields. It then passes both to
 * the inherited post, together with a CustomRequestCallBack that pairs the caller's handler with
 * the response class expected for that endpoint. No method returns a value; results reach the
 * caller only through the supplied CallBackHandler. No request state is kept between calls.
 */
package com.pelvano.zeropurchase.dao.impl;

import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.http.callback.CustomRequestCallBack;
import com.pelvano.http.response.CommonResponse;
import com.pelvano.zeropurchase.dao.OrderManagerDao;
import com.pelvano.zeropurchase.response.AddressResponse;
import com.pelvano.zeropurchase.response.AlipayInfoResponse;
import com.pelvano.zeropurchase.response.FreeOrderListResponse;
import com.pelvano.zeropurchase.response.FreeOrderResponse;
import com.pelvano.zeropurchase.response.GoodsBuyListResponse;
import com.pelvano.zeropurchase.response.GoodsEvaluateListResponse;
import com.pelvano.zeropurchase.response.GoodsEvaluateNumResponse;
import com.pelvano.zeropurchase.response.OrderNumResponse;
import com.pelvano.zeropurchase.response.TeamOrderNoticeResponse;
import com.pelvano.zeropurchase.response.WXPayResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * post comes from BaseDaoImpl. The path fields below are the only state, and this class never
 * reassigns them.
 */
public class OrderManagerDaoImpl extends BaseDaoImpl implements OrderManagerDao {

    /**
     * Goods listing and evaluation paths on the shop host; these three calls send no userId or
     * sessionId.
     */
    private String GOODS_BUY_LIST = "json/FreeOrder_goodsBuyList";
    private String GOODS_EVALUATION_COUNT = "json/FreeOrder_goodsEvaluationCount";
    private String GOODS_EVALUATION_LIST = "json/FreeOrder_goodsEvaluationList";

    /**
     * Address paths are joined to a different base host than every other path here. Moving one of
     * them means changing both the path field and the host string in its method.
     */
    private String MY_ADDRESS = "weidian/myAddress";
    private String ADD_ADDRESS = "weidian/addAddress";
    private String DELETE_ADDRESS = "weidian/deleteAddress";
    private String UPDATE_ADDRESS = "weidian/updateAddress";
    private String SET_DEFAULT_ADDRESS = "weidian/setDefaultAddress";

    /**
     * Order and payment paths on the shop host; each method using them sends userId and sessionId.
     */
    private String SUB_FREE_ORDER = "json/FreeOrder_subFreeOrder";
    private String FREE_ORDER_COUNT = "json/FreeOrder_freeOrderCount";
    private String FIND_ORDER_LIST = "json/FreeOrder_findOrderList";
    private String CANCEL_FREE_ORDER = "json/FreeOrder_cancelFreeOrder";
    private String WALLET_PAY_ORDER = "json/FreeOrder_walletPayOrder";
    private String ALIPAY_PAY = "json/FreePay_alipayPay";
    private String WX_PAY = "json/FreePay_wxPay";
    private String RECEIPT_ORDER = "json/FreeOrder_receiptOrder";
    private String SUB_EVALUATION = "json/FreeOrder_subEvaluation";
    private String GET_FREE_ORDER = "json/FreeOrder_getFreeOrder";
    private String MY_EVALUATION_LIST = "json/FreeOrder_myEvaluationList";

    /**
     * Requested with an empty parameter map, so this call carries no user or session identifiers.
     */
    private String FIND_CURRENT_ORDER = "json/FreeOrder_findCurrentOrder";

    /**
     * Pages through purchase records of one goods item. pagerNo comes from the caller, but the
     * page size is fixed here at 20, twice the 10 used by every other paged call in this class.
     */
    @Override
    public void goodsBuyList(long goodsId, int pagerNo, CallBackHandler callBackHandler) {
        // A new map is built per call. HashMap keeps no insertion order, so the order of the put
        // calls below carries no meaning.
        Map<Object, Object> params = new HashMap<Object, Object>();
        // goodsId and pagerNo are autoboxed to Long and Integer because the map holds Objects.
        params.put("goodsId", goodsId);
        params.put("pagerNo", pagerNo);
        params.put("pagerSize", 20);
        // The class handed to CustomRequestCallBack must match what this endpoint returns; the
        // handler receives whatever that wrapper produces from the response.
        post("http://www.shop.example/" + GOODS_BUY_LIST, params, new CustomRequestCallBack<GoodsBuyListResponse>(callBackHandler, GoodsBuyListResponse.class));
    }

    @Override
    public void goodsEvaluationCount(long goodsId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("goodsId", goodsId);
        post("http://www.shop.example/" + GOODS_EVALUATION_COUNT, params, new CustomRequestCallBack<GoodsEvaluateNumResponse>(callBackHandler, GoodsEvaluateNumResponse.class));
    }

    /**
     * type is sent as given, with no range check here; the page size is fixed at 10.
     */
    @Override
    public void goodsEvaluationList(long goodsId, int type, int pagerNo, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("goodsId", goodsId);
        params.put("type", type);
        params.put("pagerNo", pagerNo);
        params.put("pagerSize", 10);
        post("http://www.shop.example/" + GOODS_EVALUATION_LIST, params, new CustomRequestCallBack<GoodsEvaluateListResponse>(callBackHandler, GoodsEvaluateListResponse.class));
    }

    /**
     * sessionId is put into the map unchecked; HashMap accepts a null value, so a null id is sent
     * on as null.
     */
    @Override
    public void myAddress(long userId, String sessionId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        post("http://www.city.example/" + MY_ADDRESS, params, new CustomRequestCallBack<AddressResponse>(callBackHandler, AddressResponse.class));
    }

    /**
     * Argument order differs from updateAddress in the second slot: here it is userId, there it is
     * the address id. Both are longs, so swapping the calls still compiles. Success is reported
     * only through CommonResponse.
     */
    @Override
    public void addAddress(String sessionId, long userId, String name, String address, String phone, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("sessionId", sessionId);
        params.put("userId", userId);
        params.put("name", name);
        params.put("address", address);
        params.put("phone", phone);
        post("http://www.city.example/" + ADD_ADDRESS, params, new CustomRequestCallBack<CommonResponse>(callBackHandler, CommonResponse.class));
    }

    /**
     * Sends only addressId and sessionId, with no userId, as setDefaultAddress does.
     */
    @Override
    public void deleteAddress(long addressId, String sessionId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("addressId", addressId);
        params.put("sessionId", sessionId);
        post("http://www.city.example/" + DELETE_ADDRESS, params, new CustomRequestCallBack<CommonResponse>(callBackHandler, CommonResponse.class));
    }

    /**
     * Unlike deleteAddress and setDefaultAddress, which send addressId, this method sends the
     * address under the key id. Keep each key name as it is when editing.
     */
    @Override
    public void updateAddress(String sessionId, long id, String name, String address, String phone, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("sessionId", sessionId);
        params.put("id", id);
        params.put("name", name);
        params.put("address", address);
        params.put("phone", phone);
        post("http://www.city.example/" + UPDATE_ADDRESS, params, new CustomRequestCallBack<CommonResponse>(callBackHandler, CommonResponse.class));
    }

    @Override
    public void setDefaultAddress(long addressId, String sessionId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("addressId", addressId);
        params.put("sessionId", sessionId);
        post("http://www.city.example/" + SET_DEFAULT_ADDRESS, params, new CustomRequestCallBack<CommonResponse>(callBackHandler, CommonResponse.class));
    }

    /**
     * Places an order from eight values. spec and remark are strings that go into the map
     * unchanged, even when null. cardId is always included; this method has no way to omit it.
     */
    @Override
    public void subFreeOrder(long userId, String sessionId, long goodsId, String spec, String remark, long addressId, int quantity, long cardId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("goodsId", goodsId);
        params.put("spec", spec);
        params.put("remark", remark);
        params.put("addressId", addressId);
        params.put("quantity", quantity);
        params.put("cardId", cardId);
        post("http://www.shop.example/" + SUB_FREE_ORDER, params, new CustomRequestCallBack<FreeOrderResponse>(callBackHandler, FreeOrderResponse.class));
    }

    @Override
    public void freeOrderCount(long userId, String sessionId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        post("http://www.shop.example/" + FREE_ORDER_COUNT, params, new CustomRequestCallBack<OrderNumResponse>(callBackHandler, OrderNumResponse.class));
    }

    /**
     * status is passed through unchecked to choose which orders are listed, and the page size is
     * fixed at 10.
     */
    @Override
    public void findOrderList(long userId, String sessionId, int status, int pagerNo, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("status", status);
        params.put("pagerNo", pagerNo);
        params.put("pagerSize", 10);
        post("http://www.shop.example/" + FIND_ORDER_LIST, params, new CustomRequestCallBack<FreeOrderListResponse>(callBackHandler, FreeOrderListResponse.class));
    }

    /**
     * cancelFreeOrder, walletPayOrder, alipayPay, wxPay, receiptOrder and getFreeOrder send the
     * same three fields and differ only in path and response class. The two third-party payment
     * calls expect AlipayInfoResponse and WXPayResponse; the others expect CommonResponse or
     * FreeOrderResponse.
     */
    @Override
    public void cancelFreeOrder(long userId, String sessionId, long orderId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("orderId", orderId);
        post("http://www.shop.example/" + CANCEL_FREE_ORDER, params, new CustomRequestCallBack<CommonResponse>(callBackHandler, CommonResponse.class));
    }

    @Override
    public void walletPayOrder(long userId, String sessionId, long orderId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("orderId", orderId);
        post("http://www.shop.example/" + WALLET_PAY_ORDER, params, new CustomRequestCallBack<CommonResponse>(callBackHandler, CommonResponse.class));
    }

    @Override
    public void alipayPay(long userId, String sessionId, long orderId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("orderId", orderId);
        post("http://www.shop.example/" + ALIPAY_PAY, params, new CustomRequestCallBack<AlipayInfoResponse>(callBackHandler, AlipayInfoResponse.class));
    }

    @Override
    public void wxPay(long userId, String sessionId, long orderId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("orderId", orderId);
        post("http://www.shop.example/" + WX_PAY, params, new CustomRequestCallBack<WXPayResponse>(callBackHandler, WXPayResponse.class));
    }

    @Override
    public void receiptOrder(long userId, String sessionId, long orderId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("orderId", orderId);
        post("http://www.shop.example/" + RECEIPT_ORDER, params, new CustomRequestCallBack<CommonResponse>(callBackHandler, CommonResponse.class));
    }

    /**
     * pics is a single string, not a list, so several picture references must be combined into one
     * value before this call; type is sent unchecked.
     */
    @Override
    public void subEvaluation(long userId, String sessionId, long orderId, String content, String pics, int type, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("orderId", orderId);
        params.put("content", content);
        params.put("pics", pics);
        params.put("type", type);
        post("http://www.shop.example/" + SUB_EVALUATION, params, new CustomRequestCallBack<CommonResponse>(callBackHandler, CommonResponse.class));
    }

    /**
     * Reuses FreeOrderResponse, the same response class that subFreeOrder expects.
     */
    @Override
    public void getFreeOrder(long userId, String sessionId, long orderId, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("orderId", orderId);
        post("http://www.shop.example/" + GET_FREE_ORDER, params, new CustomRequestCallBack<FreeOrderResponse>(callBackHandler, FreeOrderResponse.class));
    }

    /**
     * Lists the user's own evaluations with the same response class as goodsEvaluationList, paged
     * by 10.
     */
    @Override
    public void myEvaluationList(long userId, String sessionId, int pagerNo, CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("pagerNo", pagerNo);
        params.put("pagerSize", 10);
        post("http://www.shop.example/" + MY_EVALUATION_LIST, params, new CustomRequestCallBack<GoodsEvaluateListResponse>(callBackHandler, GoodsEvaluateListResponse.class));
    }

    /**
     * Takes nothing but the handler; the map is still created and passed empty rather than null.
     */
    @Override
    public void findCurrentOrder(CallBackHandler callBackHandler) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        post("http://www.shop.example/" + FIND_CURRENT_ORDER, params, new CustomRequestCallBack<TeamOrderNoticeResponse>(callBackHandler, TeamOrderNoticeResponse.class));
    }
}
