/*
 * Reads extras from Intents sent by other apps, returning a default instead of throwing.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Intent;

/** Extras read from another app's Intent: a parcel that cannot be read gives the default. */
public class IntentUtils {

    public static int getIntExtra(Intent intent, String name, int def) {
        // Reading an extra unparcels the extras bundle, which can throw a RuntimeException, for
        // example when it holds a Parcelable class this process cannot load. A null intent also
        // lands in the catch, as a NullPointerException.
        try {
            return intent.getIntExtra(name, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static long getLongExtra(Intent intent, String name, long def) {
        try {
            return intent.getLongExtra(name, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static String getStringExtra(Intent intent, String name) {
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
