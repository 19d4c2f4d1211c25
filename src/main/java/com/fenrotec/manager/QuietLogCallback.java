/*
 * API callback that ignores success and writes only the failure message to the error log under the
 * quickgame tag.
 */
package com.fenrotec.manager;

import android.util.Log;

import com.fenrotec.net.ApiCallback;

final class QuietLogCallback extends ApiCallback {
    QuietLogCallback(LoginManager2 loginManager2) {
    }

    @Override
    public final void onSuccess(Object obj) {
    }

    @Override
    public final void onFailed(int i, String msg) {
        Log.e("quickgame", msg);
    }
}
