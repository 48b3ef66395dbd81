/*
 * Parses a team order notice reply into a TeamOrderNotice. parserArrayItem makes a new instance on
 * each call and lets its initFromJson read the given JSON object; parseJsonObject is empty, so no
 * extra top-level fields are read here.
 */
package com.pelvano.zeropurchase.response;

import com.pelvano.http.response.ApiTResponseBase;
import com.pelvano.zeropurchase.model.TeamOrderNotice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队订单通知返回
 * 
 */
public class TeamOrderNoticeResponse extends ApiTResponseBase<TeamOrderNotice> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void parseJsonObject(JSONObject jsonObject) throws JSONException {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TeamOrderNotice parserArrayItem(JSONObject json) throws JSONException {
        TeamOrderNotice item = new TeamOrderNotice();
        item.initFromJson(json);
        return item;
    }

}
