/*
 * Wraps a private SharedPreferences file for typed reads and writes; every method opens the file
 * through prefs, which CommonUtils also uses with its own file name.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The core jar's default preferences file. Without a context, reads give the default and writes
 * are dropped.
 */
public class SharedPreferencesFactory {

    public static final String DEFAULT_SHAREPREFERENCE_NAME = "default_sharePreference";

    /**
     * Package-private, so only this package can open other files by name; MODE_PRIVATE keeps the
     * file readable by this app alone.
     */
    static SharedPreferences prefs(Context context, String name) {
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each get must use the type the key was stored with: reading a key written as a boolean with
     * the int overload throws ClassCastException, e.g. set(ctx, "k", true) then get(ctx, "k", 0).
     */
    public static String get(Context context, String key, String defValue) {
        SharedPreferences sp = prefs(context, DEFAULT_SHAREPREFERENCE_NAME);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        SharedPreferences sp = prefs(context, DEFAULT_SHAREPREFERENCE_NAME);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        SharedPreferences sp = prefs(context, DEFAULT_SHAREPREFERENCE_NAME);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void set(Context context, String key, String value) {
        SharedPreferences sp = prefs(context, DEFAULT_SHAREPREFERENCE_NAME);
        // apply changes the in-memory values at once and writes the file in the background, so a
        // following get already sees the new value.
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    public static void set(Context context, String key, boolean value) {
        SharedPreferences sp = prefs(context, DEFAULT_SHAREPREFERENCE_NAME);
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    public static void set(Context context, String key, long value) {
        SharedPreferences sp = prefs(context, DEFAULT_SHAREPREFERENCE_NAME);
        if (sp != null) sp.edit().putLong(key, value).apply();
    }
}
