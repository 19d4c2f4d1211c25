/*
 * Sends app logging to Logcat under one tag: debug text through print, errors with their stack
 * trace through printExceptionInfo.
 */
package com.zalvidor.commonlib.utils;

import android.util.Log;

/**
 * Logging, one tag for the whole app
 */
public class LogUtil {
    private static final String TAG = "shentu";

    public static void print(String msg) {
        // String.valueOf turns a null msg into the text null before it is logged.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printExceptionInfo(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
