/*
 * Wraps the JSONObject answer to a page script's request without mapping it to fields; callers set
 * and read it.
 */
package com.elrimex.reader.communication.data;

import org.json.JSONObject;

/**
 * 网页JS请求的原始返回
 */
public class OpenResponseData implements IResponseData {

	private JSONObject jsonObject;

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
