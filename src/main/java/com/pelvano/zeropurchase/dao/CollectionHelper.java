/*
 * Hands out one shared implementation of each of the four server interfaces. All four are created
 * together when the single helper is first requested, so callers reach them through getInstance()
 * followed by the matching getter.
 */
package com.pelvano.zeropurchase.dao;

import com.pelvano.zeropurchase.dao.impl.AppManagerDaoImpl;
import com.pelvano.zeropurchase.dao.impl.GoodsManagerDaoImpl;
import com.pelvano.zeropurchase.dao.impl.LoginDaoImpl;
import com.pelvano.zeropurchase.dao.impl.OrderManagerDaoImpl;

/**
 * 接口集合，每个接口只有一个实例
 */
public class CollectionHelper {

    private static CollectionHelper instance;

    /**
     * Built as part of the helper, so there is one DAO object per helper and every caller shares
     * it.
     */
    private AppManagerDao appManagerDao = new AppManagerDaoImpl();
    private GoodsManagerDao goodsManagerDao = new GoodsManagerDaoImpl();
    private LoginDao loginDao = new LoginDaoImpl();
    private OrderManagerDao orderManagerDao = new OrderManagerDaoImpl();

    private CollectionHelper() {
    }

    /**
     * Creates the helper on the first call and returns the same object on every later call.
     */
    public static CollectionHelper getInstance() {
        if (instance == null) {
            instance = new CollectionHelper();
        }
        return instance;
    }

    public AppManagerDao getAppManagerDao() {
        return appManagerDao;
    }

    public GoodsManagerDao getGoodsManagerDao() {
        return goodsManagerDao;
    }

    public LoginDao getLoginDao() {
        return loginDao;
    }

    public OrderManagerDao getOrderManagerDao() {
        return orderManagerDao;
    }
}
