/*
 * Serializable base for model objects; it carries a numeric id read from JSON.
 */
package com.pelvano.model;

import com.pelvano.utils.ParseUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体基类
 * 
 */
public class BaseItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;

	/**
	 * 从json初始化，有id时取id
	 * 
	 * @param json
	 */
	public void initFromJson(JSONObject json) throws JSONException {
		if (json.has("id")) {
			// A present but non-numeric id becomes 0, because of optLong's default.
			this.id = ParseUtils.getJsonLong(json, "id");
		}
	}

}
