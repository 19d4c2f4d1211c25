/*
 * Writes debug messages to the Android log, with optional format arguments.
 */
package com.iqiyi.passportsdk.utils;

import android.util.Log;

public class PassportLog {

    /** Logs the message formatted with String.format. */
    public static void d(String tag, String format, Object... args) {
        // With no arguments the text is logged as it is, so "100%" is printed instead of making
        // String.format throw.
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }
}
