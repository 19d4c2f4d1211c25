/*
 * Wraps one parsed JSON object that is read-only after construction, and lends its lenient parse
 * to PayParam and UserParam.
 */
package com.dordavia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK params passed to PyzSDK.init as JSON; an absent key reads as "".
 */
public class SDKConfigData {
	private final JSONObject	data;

	public SDKConfigData(String json) {
		data = parse(json);
	}

	public String getString(String key) {
		// A number value comes back as its text, e.g. 5 as "5".
		return data.optString(key);
	}

	/**
	 * Text that is not a JSON object gives an empty one.
	 */
	static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
