package com.bravavik.quiclick.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parsers of the server's answers {"code":n,"message":"...","data":{...}}.
 */
public abstract class ResponseParser {

	/**
	 * The server's message of an answer (the body itself when it is no JSON).
	 */
	public static String parseError(String body) {
		if (body == null) {
			return "";
		}
		try {
			return new JSONObject(body).optString("message");
		} catch (JSONException e) {
			return body;
		}
	}

	static JSONObject data(String body) {
		try {
			JSONObject data = new JSONObject(body).optJSONObject("data");
			if (data != null) {
				return data;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
}
