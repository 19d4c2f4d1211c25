/*
 * Writes a handled exception at warning level under the gatewayauth tag, with its stack trace.
 */
package com.mobile.auth.gatewayauth.utils;

import android.util.Log;

/**
 * Logs an exception the number-login helpers handled themselves. It never throws.
 */
public class ExceptionLogger {
    public static void log(Throwable e) {
        Log.w("gatewayauth", "handled exception", e);
    }
}
