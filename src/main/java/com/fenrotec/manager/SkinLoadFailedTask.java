/*
 * A Runnable posted on the UI thread after a failed skin load. It logs the skin name read from the
 * callback that created it.
 */
package com.fenrotec.manager;

import android.util.Log;

final class SkinLoadFailedTask implements Runnable {
    private SkinLoadCallback owner;

    SkinLoadFailedTask(SkinLoadCallback callback) {
        owner = callback;
    }

    @Override
    public final void run() {
        Log.e("quickgame", "skin load failed ："
                + owner.skinName);
    }
}
