package com.dordavia.sdk;

import org.json.JSONObject;

/**
 * The SDK params passed to PyzSDK.init as JSON; an absent key reads as "".
 */
public class SDKConfigData {
	private final JSONObject	data;

	public SDKConfigData(String json) {
		data = PayParam.parse(json);
	}

	public String getString(String key) {
		return data.optString(key);
	}
}
