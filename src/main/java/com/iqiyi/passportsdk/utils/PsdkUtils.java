/*
 * Thin wrappers over the base library's string and MD5 helpers, so passport code uses one entry
 * point.
 */
package com.iqiyi.passportsdk.utils;

import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.basecore.utils.StringUtils;

public class PsdkUtils {

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    /** URL-encodes as UTF-8; null gives "". */
    public static String encoding(String text) {
        return StringUtils.encoding(text);
    }

    /** Lower-case hex md5. */
    public static String md5(String text) {
        return MD5Algorithm.md5(text);
    }
}
