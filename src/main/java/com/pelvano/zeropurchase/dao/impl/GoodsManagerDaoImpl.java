/*
 * Sends goods catalogue requests: search, categories, single goods, a shop's goods and the gywm
 * link list. Each method builds a form map and passes it to the inherited post with a callback
 * that reads the reply as the named response class. Optional filters are added only when they hold
 * a usable value, so they are left out of the request rather than sent as zero or empty.
 */
package com.pelvano.zeropurchase.dao.impl;

import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.http.callback.CustomRequestCallBack;
import com.pelvano.zeropurchase.dao.GoodsManagerDao;
import com.pelvano.zeropurchase.response.AboutItemListResponse;
import com.pelvano.zeropurchase.response.CategoryListResponse;
import com.pelvano.zeropurchase.response.FreeGoodsListResponse;
import com.pelvano.zeropurchase.response.FreeGoodsResponse;

import java.util.HashMap;
import java.util.Map;

public class GoodsManagerDaoImpl extends BaseDaoImpl implements GoodsManagerDao {

    private String SEARCH_FREE_GOODS_LIST = "json/FreeGoods_searchFreeGoodsList";

    private String CATEGORY_LIST = "json/FreeGoods_categoryList";

    private String GET_FREE_GOODS = "json/FreeGoods_getFreeGoods";

    private String SHOP_GOODS_LIST = "json/FreeGoods_shopGoodsList";

    private String GYWM_LINK_LIST = "shopTool2/gywmLinkList";

    @Override
    public void searchFreeGoodsList(long cateGoryId, int recommend, String keyWord, int pagerNo, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        // cateGoryId is sent only when above 0, recommend only when 0 or more, so -1 leaves it
        // out, and keyWord only when non-empty. keyWord must not be null, since length() is called
        // on it. For example (0, -1, "", 2) sends just pagerNo 2 and pagerSize 10.
        if (cateGoryId > 0) {
            map.put("cateGoryId", cateGoryId);
        }
        if (recommend >= 0) {
            map.put("recommend", recommend);
        }
        if (keyWord.length() > 0) {
            map.put("keyWord", keyWord);
        }
        map.put("pagerNo", pagerNo);
        map.put("pagerSize", 10);
        post("http://www.api-host.example/" + SEARCH_FREE_GOODS_LIST, map,
                new CustomRequestCallBack<FreeGoodsListResponse>(handler, FreeGoodsListResponse.class));
    }

    @Override
    public void categoryList(CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        post("http://www.api-host.example/" + CATEGORY_LIST, map,
                new CustomRequestCallBack<CategoryListResponse>(handler, CategoryListResponse.class));
    }

    @Override
    public void getFreeGoods(long goodsId, CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("goodsId", goodsId);
        post("http://www.api-host.example/" + GET_FREE_GOODS, map,
                new CustomRequestCallBack<FreeGoodsResponse>(handler, FreeGoodsResponse.class));
    }

    /**
     * Unlike searchFreeGoodsList, shopId is sent on every call and the caller picks pagerSize.
     * cateGoryId and goodsId are left out when 0 or less.
     */
    @Override
    public void shopGoodsList(long cateGoryId, long shopId, long goodsId, int pagerNo, int pagerSize,
                              CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        if (cateGoryId > 0) {
            map.put("cateGoryId", cateGoryId);
        }
        map.put("shopId", shopId);
        if (goodsId > 0) {
            map.put("goodsId", goodsId);
        }
        map.put("pagerNo", pagerNo);
        map.put("pagerSize", pagerSize);
        post("http://www.api-host.example/" + SHOP_GOODS_LIST, map,
                new CustomRequestCallBack<FreeGoodsListResponse>(handler, FreeGoodsListResponse.class));
    }

    @Override
    public void gywmLinkList(CallBackHandler handler) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        // Goes to the portal host under the shopTool2 prefix, not the API host, and sends the
        // fixed appType 6.
        map.put("appType", 6);
        post("http://www.portal-host.example/" + GYWM_LINK_LIST, map, new CustomRequestCallBack<AboutItemListResponse>(handler,
                AboutItemListResponse.class));
    }

}
