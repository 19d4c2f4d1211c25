/*
 * Callback for a one-tap login attempt. Success does nothing here, while failure logs the message
 * and posts OkLoginFailRunnable to the UI thread to switch layouts.
 */
package com.fenrotec.fragment.login;

import android.util.Log;

import com.fenrotec.callback.QGCallBack;

final class OkLoginCallback implements QGCallBack {
    /**
     * Read by OkLoginFailRunnable through this callback, so it is not private.
     */
    final LoginFragment fragment;

    OkLoginCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onFailed(String str) {
        Log.d("quickgame.OKLogin.Fail", str);
        // View changes are posted through runOnUiThread because they must run on the main thread
        // whatever thread reports the failure.
        LoginFragment.activity.runOnUiThread(new OkLoginFailRunnable(this));
    }
}
