/*
 * Holds one order: buyer, shop and goods identities, several amounts, quantity, lifecycle times,
 * status, delivery details, customer contact fields and payment data. initFromJson reads every one
 * of these fields from a JSON object, using keys that match the field names, after the base class
 * parses first. Each key is read on its own, so the order of the assignments does not change the
 * result.
 */
package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元购订单表
 */

public class FreeOrder extends BaseItem {

    public static final long serialVersionUID = 1923261918757078434L;
    //订单号
    public String number;
    //用户ID
    public long userId;
    //店铺ID
    public long shopId;
    //商品ID
    public long goodsId;
    //商品名称
    public String goodsName;
    //商品图片
    public String goodsImage;
    /**
     * Order amount as a double; this class does not relate it to price, cardMoney or payPrice,
     * since each is taken from its own key.
     */
    public double orderPrice;
    //参考价格
    public double price;
    //实付
    public double payPrice;
    //数量
    public int quantity;
    //下单时间
    public String createTime;
    //支付时间
    public String payTime;
    //发货时间
    public String sendTime;
    //确认收货完成时间
    public String finishTime;
    //订单状态 0 待支付 1待发货 2待收货 3待评价 4已完成 5已关闭 6已申请退款 7已退款
    public int status;
    //是否删除
    public int isDelete;

    //用卡券的面值
    public double cardMoney;
    //使用的卡
    public long cardId;
    //快递服务单号
    public String deliveryCode;
    //快递商ID
    public long deliveryId;
    //快递商名字
    public String deliveryName;
    //快递编号
    public String deliveryNum;
    /**
     * These four start as empty strings, but initFromJson overwrites them with the parsed values,
     * so the empty default lasts only on objects that are never parsed.
     */
    public String customerName = "";
    public String customerPhone = "";
    public String customerAddr = "";
    public String remark = "";

    /**
     * Spec text and payment data, copied as sent; payService is an integer code that this class
     * does not interpret.
     */
    public String spec;
    public int payService;
    public String payId;

    /**
     * Shop and user display fields, read from the same JSON object as the order.
     */
    public String shopName;
    public String shopImage;
    public String userName;
    public String userImage;

    /**
     * Integer from the app key, stored without interpretation.
     */
    public int app;

    @Override
    public void initFromJson(JSONObject jo) throws JSONException {

        // super.initFromJson runs first, so the id assigned on the next line overrides any id the
        // base parse set.
        super.initFromJson(jo);
        this.id = ParseUtils.getJsonLong(jo, "id");
        this.userId = ParseUtils.getJsonLong(jo, "userId");
        this.number = ParseUtils.getJsonString(jo, "number");
        this.shopId = ParseUtils.getJsonLong(jo, "shopId");
        this.shopImage = ParseUtils.getJsonString(jo, "shopImage");
        this.shopName = ParseUtils.getJsonString(jo, "shopName");
        this.userName = ParseUtils.getJsonString(jo, "userName");
        this.userImage = ParseUtils.getJsonString(jo, "userImage");
        this.goodsId = ParseUtils.getJsonLong(jo, "goodsId");
        this.goodsName = ParseUtils.getJsonString(jo, "goodsName");
        this.goodsImage = ParseUtils.getJsonString(jo, "goodsImage");
        this.createTime = ParseUtils.getJsonString(jo, "createTime");
        this.payTime = ParseUtils.getJsonString(jo, "payTime");
        this.sendTime = ParseUtils.getJsonString(jo, "sendTime");
        this.finishTime = ParseUtils.getJsonString(jo, "finishTime");
        this.orderPrice = ParseUtils.getJsonDouble(jo, "orderPrice");
        this.price = ParseUtils.getJsonDouble(jo, "price");
        this.cardMoney = ParseUtils.getJsonDouble(jo, "cardMoney");
        this.payPrice = ParseUtils.getJsonDouble(jo, "payPrice");
        this.quantity = ParseUtils.getJsonInt(jo, "quantity");
        this.cardId = ParseUtils.getJsonLong(jo, "cardId");
        this.status = ParseUtils.getJsonInt(jo, "status");
        this.isDelete = ParseUtils.getJsonInt(jo, "isDelete");
        this.deliveryCode = ParseUtils.getJsonString(jo, "deliveryCode");
        this.deliveryId = ParseUtils.getJsonLong(jo, "deliveryId");
        this.deliveryName = ParseUtils.getJsonString(jo, "deliveryName");
        this.deliveryNum = ParseUtils.getJsonString(jo, "deliveryNum");
        this.customerName = ParseUtils.getJsonString(jo, "customerName");
        this.customerPhone = ParseUtils.getJsonString(jo, "customerPhone");
        this.customerAddr = ParseUtils.getJsonString(jo, "customerAddr");
        this.remark = ParseUtils.getJsonString(jo, "remark");
        this.spec = ParseUtils.getJsonString(jo, "spec");
        this.payService = ParseUtils.getJsonInt(jo, "payService");
        this.payId = ParseUtils.getJsonString(jo, "payId");
        this.app = ParseUtils.getJsonInt(jo, "app");

    }
}
