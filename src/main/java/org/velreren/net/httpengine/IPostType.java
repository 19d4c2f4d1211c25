/*
 * Content-type strings; the two ending in "charset=" need a charset name appended before use.
 */
package org.velreren.net.httpengine;

public class IPostType {
    public static final String TYPE_KEY_MAP_WITH_ENCODE = "application/x-www-form-urlencoded; charset=";

    public static final String TYPE_JSON_WITH_ENCODE = "application/json; charset=";

    public static final String TYPE_JSON = "application/json";
}
