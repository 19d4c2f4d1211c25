/*
 * Pulls data.time out of a reply as a string, returning null when the reply or its data object is
 * missing and an empty string when time is absent.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.IParser;

import org.json.JSONObject;

public class TimeParser implements IParser<String> {
    @Override
    public String parse(JSONObject jsonObject) {
        String result = null;
        if (jsonObject != null) {
            JSONObject dataOb = jsonObject.optJSONObject("data");
            if (dataOb != null) {
                result = dataOb.optString("time");
            }
        }
        return result;
    }
}
