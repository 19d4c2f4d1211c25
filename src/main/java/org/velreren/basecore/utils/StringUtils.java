/*
 * Gathers string helpers: emptiness checks, URL encoding, decimal formatting, version comparison
 * and query reading; compareVersion relies on versionPart to count missing or bad parts as 0, and
 * URL parameter replacement is handed to StringTool.
 */
package org.velreren.basecore.utils;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.velreren.net.toolbox.StringTool;

/**
 * String helpers of the core jar: emptiness, URL encoding, version compare and URL parameters.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // True for null or length zero; a string of only whitespace is not empty.
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    /** URL-encodes as UTF-8; null or a failure gives "". */
    public static String encoding(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Form encoding turns a space into "+", e.g. "a b&c" gives "a+b%26c".
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String encodingUTF8(String str) {
        return encoding(str);
    }

    /** Two decimals, e.g. 3072.0f gives "3072.00". */
    public static String calXB(float value) {
        // Locale.US keeps the decimal point a dot on every device locale, and rounding is half-up,
        // e.g. 5.4935f gives "5.49".
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Compares dotted versions part by part as numbers: negative when v1 is older, 0 when equal,
     * positive when newer. An empty v1 counts as older than any v2; a part that is not a number
     * counts as 0.
     */
    public static int compareVersion(String v1, String v2) {
        if (isEmpty(v1)) {
            return isEmpty(v2) ? 0 : -1;
        }
        if (isEmpty(v2)) {
            return 1;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        // Runs to the longer version's length with missing parts as 0, so "1.0" equals "1" and
        // "1.10" is newer than "1.9" because 10 > 9; the first differing part decides, with
        // Integer.compare giving -1 or 1.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(versionPart(a, i), versionPart(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            // A part such as "a" or "2-beta" fails parsing and counts as 0, so "1.a" equals "1.0";
            // trim lets " 2" parse.
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value of the query parameter key in url, "" when absent. */
    public static String getQueryParams(String url, String key) {
        // A URL with no '?' has no query, so it returns "" early.
        if (isEmpty(url) || isEmpty(key) || url.indexOf('?') < 0) {
            return "";
        }
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            // Requires the key plus "=" at the start of a pair, so key "id" skips "uid=5" and in
            // "?uid=5&id=7" returns "7"; the first match wins and the value comes back still
            // URL-encoded.
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }

    public static String appendOrReplaceUrlParameter(String url, LinkedHashMap<String, String> parameterMap) {
        return StringTool.appendOrReplaceUrlParameter(url, parameterMap);
    }
}
