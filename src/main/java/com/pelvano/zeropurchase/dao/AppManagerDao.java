/*
 * Declares the app-level server calls: ads, navigation and activity lists, shop lookups,
 * favourites, image upload, wallet history and recharge, stamps and device registration. Each
 * method returns nothing and takes a CallBackHandler last, which receives the reply. Calls made
 * for a user take userId and sessionId first.
 */
package com.pelvano.zeropurchase.dao;

import com.pelvano.http.callback.CallBackHandler;

import java.io.File;

/**
 * 应用接口（广告、收藏、卡券、钱包、上传等）
 */
public interface AppManagerDao {

    void adList(CallBackHandler handler);

    void navigateList(CallBackHandler handler);

    void activityList(CallBackHandler handler);

    void getFreeShop(long shopId, CallBackHandler handler);

    void getFreeOrderShop(long shopId, CallBackHandler handler);

    void addCollect(long userId, String sessionId, long goodsId, CallBackHandler handler);

    /**
     * pagerNo selects which page of the list to fetch.
     */
    void collectList(long userId, String sessionId, int pagerNo, CallBackHandler handler);

    void cancelClollect(long userId, String sessionId, long collectId, CallBackHandler handler);

    /**
     * isCutImage and isCompre are int flags; UpLoadImage passes 0 and 1 to upload without cropping
     * and with compression.
     */
    void uploadImage(int isCutImage, int isCompre, File file, CallBackHandler handler);

    void userMoneyList(long userId, String sessionId, int pagerNo, CallBackHandler handler);

    /**
     * The amount is passed as a string rather than as a number.
     */
    void freeWxAppRecharge(long userId, String sessionId, String money, CallBackHandler handler);

    void alipayRecharge(long userId, String sessionId, String money, CallBackHandler handler);

    void findShopStampBatchList(long shopId, String sessionId, CallBackHandler handler);

    /**
     * isDue picks the list; UserStampAdapter treats 1 as expired stamps.
     */
    void findUserStampList(long userId, String sessionId, int isDue, CallBackHandler handler);

    void getStamp(long userId, String sessionId, long bacthId, CallBackHandler handler);

    void deleteStamp(long userId, String sessionId, long stampId, CallBackHandler handler);

    void getShopCanUseStempList(long userId, String sessionId, long shopId, CallBackHandler handler);

    void updateDevice(long userId, String sessionId, String channelId, CallBackHandler handler);
}
