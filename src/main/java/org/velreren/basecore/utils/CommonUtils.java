/*
 * Stores device id strings under caller-chosen keys in a private preferences file named
 * phone_id_sp, opened through SharedPreferencesFactory.prefs.
 */
package org.velreren.basecore.utils;

import android.content.SharedPreferences;
import android.content.Context;

/**
 * Device ids (qyid, imei, mac, android id, ...) kept in their own preferences file, apart from
 * the default one.
 */
public class CommonUtils {

    private static final String PHONE_ID_SP = "phone_id_sp";

    /** The stored id, "" when absent. */
    public static String getPhoneId(Context context, String key) {
        SharedPreferences sp = SharedPreferencesFactory.prefs(context, PHONE_ID_SP);
        return sp == null ? "" : sp.getString(key, "");
    }

    public static void savePhoneId(Context context, String key, String value) {
        SharedPreferences sp = SharedPreferencesFactory.prefs(context, PHONE_ID_SP);
        // Dropped when context is null; apply updates the in-memory copy at once and writes to
        // disk in the background.
        if (sp != null) sp.edit().putString(key, value).apply();
    }
}
