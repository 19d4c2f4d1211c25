/*
 * Base for reply parsers, with typed readers that fall back to a default when the object is null
 * or the key is absent.
 */
package com.iqiyi.passportsdk.http;

import org.json.JSONObject;
import org.velreren.basecore.utils.JsonUtil;

/** A parser with null-safe readers: a missing object or key gives the default. */
public abstract class AbsParser<T> implements IParser<T> {

    protected String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    protected String readString(JSONObject json, String key, String def) {
        // isNull covers both a missing key and a JSON null, so {"a":null} gives def rather than
        // the text "null". A number is returned as its text.
        return json == null || json.isNull(key) ? def : json.optString(key, def);
    }

    protected JSONObject readObj(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    protected int readInt(JSONObject json, String key) {
        return readInt(json, key, 0);
    }

    protected int readInt(JSONObject json, String key, int def) {
        return JsonUtil.readInt(json, key, def);
    }

    /** The default when the value is not a whole number, even one written as text. */
    protected int readIntForceDefaultValue(JSONObject json, String key, int def) {
        Object value = json == null ? null : json.opt(key);
        // Only a value stored as Integer passes: 5 gives 5, while "5" or 2.5 gives def.
        return value instanceof Integer ? (Integer) value : def;
    }

    protected boolean readBoolean(JSONObject json, String key, boolean def) {
        return json == null ? def : json.optBoolean(key, def);
    }
}
