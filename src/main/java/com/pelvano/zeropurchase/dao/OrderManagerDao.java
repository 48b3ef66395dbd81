/*
 * Declares the order calls: purchase records and evaluations for goods, delivery addresses,
 * placing, listing, cancelling and receiving free orders, paying by wallet, Alipay or WeChat, and
 * the user's own evaluations. Each method hands its reply to the CallBackHandler passed last. The
 * address methods do not all order their arguments the same way: addAddress and updateAddress
 * start with sessionId, while deleteAddress and setDefaultAddress put it after the address id.
 * Most other calls take userId then sessionId.
 */
package com.pelvano.zeropurchase.dao;

import com.pelvano.http.callback.CallBackHandler;

/**
 * 订单接口（订单、地址、评价、支付）
 */
public interface OrderManagerDao {

    /**
     * Takes no session, unlike most calls here, so the purchase list can be read without a login.
     */
    void goodsBuyList(long goodsId, int pagerNo, CallBackHandler callBackHandler);

    void goodsEvaluationCount(long goodsId, CallBackHandler callBackHandler);

    void goodsEvaluationList(long goodsId, int type, int pagerNo, CallBackHandler callBackHandler);

    void myAddress(long userId, String sessionId, CallBackHandler callBackHandler);

    void addAddress(String sessionId, long userId, String name, String address, String phone, CallBackHandler callBackHandler);

    void deleteAddress(long addressId, String sessionId, CallBackHandler callBackHandler);

    void updateAddress(String sessionId, long id, String name, String address, String phone, CallBackHandler callBackHandler);

    void setDefaultAddress(long addressId, String sessionId, CallBackHandler callBackHandler);

    /**
     * Places one order: the goods and spec, a delivery address, a quantity and a card id go
     * together in a single call.
     */
    void subFreeOrder(long userId, String sessionId, long goodsId, String spec, String remark, long addressId, int quantity, long cardId, CallBackHandler callBackHandler);

    void freeOrderCount(long userId, String sessionId, CallBackHandler callBackHandler);

    void findOrderList(long userId, String sessionId, int status, int pagerNo, CallBackHandler callBackHandler);

    void cancelFreeOrder(long userId, String sessionId, long orderId, CallBackHandler callBackHandler);

    void walletPayOrder(long userId, String sessionId, long orderId, CallBackHandler callBackHandler);

    void alipayPay(long userId, String sessionId, long orderId, CallBackHandler callBackHandler);

    void wxPay(long userId, String sessionId, long orderId, CallBackHandler callBackHandler);

    void receiptOrder(long userId, String sessionId, long orderId, CallBackHandler callBackHandler);

    void subEvaluation(long userId, String sessionId, long orderId, String content, String pics, int type, CallBackHandler callBackHandler);

    void getFreeOrder(long userId, String sessionId, long orderId, CallBackHandler callBackHandler);

    void myEvaluationList(long userId, String sessionId, int pagerNo, CallBackHandler callBackHandler);

    /**
     * Takes no user, session or page number.
     */
    void findCurrentOrder(CallBackHandler callBackHandler);
}
