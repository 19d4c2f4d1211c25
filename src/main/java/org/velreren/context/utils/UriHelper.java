/*
 * Classifies URLs. Card version comes from an exact match of the card_v query parameter ("3.0" or
 * "2.0"), and plugin-list URLs are recognised by a path substring.
 */
package org.velreren.context.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.velreren.basecore.utils.StringUtils;

public class UriHelper {

    public static boolean isCardV3Url(Uri uri) {
        if (uri == null) {
            return false;
        }
        String cardV = uri.getQueryParameter("card_v");
        return "3.0".equals(cardV);
    }

    /**
     * Null or empty strings and parse exceptions all give false.
     */
    public static boolean isCardV3Url(String url) {
        if (!StringUtils.isEmpty(url)) {
            try {
                return isCardV3Url(Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public static boolean isCardV2Url(Uri uri) {
        if (uri == null) {
            return false;
        }
        String cardV = uri.getQueryParameter("card_v");
        return "2.0".equals(cardV);
    }

    public static boolean isGetPluginListUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This is a plain substring test, so the fragment may appear anywhere in the URL,
        // including its query string.
        return url.contains("/fusion/3.0/plugin");
    }
}
