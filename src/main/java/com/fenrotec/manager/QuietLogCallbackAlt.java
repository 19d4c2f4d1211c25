/*
 * API callback that does nothing on success and, on failure, logs just the message at error level
 * with the quickgame tag.
 */
package com.fenrotec.manager;

import android.util.Log;

import com.fenrotec.net.ApiCallback;

final class QuietLogCallbackAlt extends ApiCallback {
    QuietLogCallbackAlt(LoginManager2 loginManager2) {
    }

    @Override
    public final void onSuccess(Object obj) {
    }

    @Override
    public final void onFailed(int i, String msg) {
        Log.e("quickgame", msg);
    }
}
