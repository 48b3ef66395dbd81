package com.pelvano.zeropurchase.model;

import com.pelvano.model.BaseItem;
import com.pelvano.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团滚动的提示
 */
public class TeamOrderNotice extends BaseItem {

    private static final long serialVersionUID = 2211876669661707704L;
    public String  userImage;

    public String  userName;

    public int second = 0;

    /**
     * Reads userImage, userName and second from keys of the same names; second is 0 before the parse runs.
     */
    @Override
    public void initFromJson(JSONObject jo) throws JSONException {
        super.initFromJson(jo);
        this.userImage = ParseUtils.getJsonString(jo, "userImage");
        this.userName = ParseUtils.getJsonString(jo, "userName");
        this.second = ParseUtils.getJsonInt(jo, "second");

    }
}
