/*
 * Handles the login-limit alert. Confirm dismisses the dialog and shows the qg_login_emt_limit
 * string through the login manager, and cancel does nothing.
 */
package com.fenrotec.manager;

import com.fenrotec.view.AlertDialog;

public final class LoginLimitDialogListener implements AlertDialog.ButtonListener {
    private LoginManager2 loginManager;
    private AlertDialog dialog;

    public LoginLimitDialogListener(LoginManager2 loginManager, AlertDialog dialog) {
        this.loginManager = loginManager;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        this.dialog.dismiss();
        // The string id is resolved by name in the app's package at runtime; getString throws
        // Resources.NotFoundException if the resource does not exist.
        loginManager.showMessage(loginManager.context.getString(loginManager.context.getResources().getIdentifier("qg_login_emt_limit", "string", loginManager.context.getPackageName())));
    }

    @Override
    public final void onCancel() {
    }
}
