/*
 * Converts a reply's JSON object into the typed result a request delivers.
 */
package com.iqiyi.passportsdk.http;

import org.json.JSONObject;

/** Turns a reply's JSON into the request's result. */
public interface IParser<T> {
    T parse(JSONObject json);
}
