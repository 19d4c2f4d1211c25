/*
 * Writes info messages to the Android log under the tag "fingerprint".
 */
package com.iqiyi.security.fingerprint;

import android.util.Log;

public class LogMgr {
    public static void i(String msg) {
        Log.i("fingerprint", msg);
    }
}
