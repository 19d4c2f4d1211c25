package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.context.utils.DeviceUtils;

public class PsdkUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** URL-encodes as UTF-8; null gives "". */
    public static String encoding(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Lower-case hex md5. */
    public static String md5(String text) {
        return DeviceUtils.md5(text);
    }
}
