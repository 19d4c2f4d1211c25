/*
 * Button listener for an AlertDialog that dismisses the dialog on confirm and does nothing on
 * cancel; the PayController argument is not stored.
 */
package com.fenrotec.manager;

import com.fenrotec.view.AlertDialog;

final class DialogButtonListener implements AlertDialog.ButtonListener {
    private AlertDialog dialog;

    DialogButtonListener(PayController payController, AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        this.dialog.dismiss();
    }
}
