/*
 * Reads typed values from org.json objects, giving a caller-chosen default in place of exceptions.
 */
package org.velreren.basecore.utils;

import org.json.JSONObject;

/**
 * JSON reading helpers.
 */
public class JsonUtil {

    /** The int at key, or def when the object is null or the key is missing or not a number. */
    public static int readInt(JSONObject json, String key, int def) {
        // optInt also converts a numeric string, so "12" is read as 12.
        return json == null ? def : json.optInt(key, def);
    }
}
