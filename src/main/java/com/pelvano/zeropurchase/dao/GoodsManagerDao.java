/*
 * Declares the goods calls: search and paged lists, categories, a single item, a shop's goods and
 * a link list. Each result is delivered to the CallBackHandler passed last.
 */
package com.pelvano.zeropurchase.dao;

import com.pelvano.http.callback.CallBackHandler;

/**
 * 商品接口
 */
public interface GoodsManagerDao {

    void searchFreeGoodsList(long cateGoryId, int recommend, String keyWord, int pagerNo, CallBackHandler handler);

    void categoryList(CallBackHandler handler);

    void getFreeGoods(long goodsId, CallBackHandler handler);

    void shopGoodsList(long cateGoryId, long shopId, long goodsId, int pagerNo, int pagerSize, CallBackHandler handler);

    void gywmLinkList(CallBackHandler handler);
}
