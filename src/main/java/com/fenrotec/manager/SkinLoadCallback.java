/*
 * A listener for a skin load that logs the start. On success or failure it posts a task to the
 * manager's activity UI thread, so activity must not be null. The skin name is kept in a package
 * field so the failure task can read it.
 */
package com.fenrotec.manager;

import android.util.Log;

import com.fenrotec.skin.manager.listener.SkinLoaderListener;

final class SkinLoadCallback implements SkinLoaderListener {
    final String skinName;
    private AccountManager2 manager;

    SkinLoadCallback(AccountManager2 mgr, String skinName) {
        manager = mgr;
        this.skinName = skinName;
    }

    @Override
    public final void onStart() {
        Log.d("quickgame", "load skin ");
    }

    @Override
    public final void onSuccess() {
        manager.activity.runOnUiThread(new SkinLoadSuccessTask(this));
        Log.d("quickgame", "load skin onSuccess");
    }

    @Override
    public final void onFailed() {
        manager.activity.runOnUiThread(new SkinLoadFailedTask(this));
    }
}
