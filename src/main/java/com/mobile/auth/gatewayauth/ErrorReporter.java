/*
 * Writes a caught error to the error log under the gatewayauth tag, with its stack trace.
 */
package com.mobile.auth.gatewayauth;

import android.util.Log;

/**
 * Reports an error the number-login helpers caught. It only logs, so it never throws.
 */
public class ErrorReporter {
    public static void report(Throwable e) {
        Log.e("gatewayauth", "caught error", e);
    }
}
