/*
 * Button handler for the anti-addiction dialog. Confirm only closes the dialog. Cancel closes it,
 * reports "防沉迷管控" as a login failure, finishes the activity and ends the process.
 */
package com.fenrotec.manager;

import android.app.Activity;

import com.fenrotec.view.AlertDialog;

final class AntiAddictionListener implements AlertDialog.ButtonListener {
    private LoginManager2 loginManager;
    private AlertDialog dialog;
    private Activity activity;

    AntiAddictionListener(LoginManager2 loginManager, AlertDialog dialog, Activity activity) {
        this.loginManager = loginManager;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.dialog.dismiss();
    }

    @Override
    public final void onCancel() {
        this.dialog.dismiss();
        this.loginManager.callback.onFailed("防沉迷管控");
        this.activity.finish();
        // Exits the whole process right after finish, so the activity's normal teardown may not
        // complete.
        System.exit(0);
    }
}
