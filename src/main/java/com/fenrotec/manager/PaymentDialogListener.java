/*
 * Button handler for a payment alert. Cancel dismisses the dialog, and confirm does nothing,
 * leaving the dialog open.
 */
package com.fenrotec.manager;

import com.fenrotec.view.AlertDialog;

final class PaymentDialogListener implements AlertDialog.ButtonListener {
    private AlertDialog dialog;

    PaymentDialogListener(PayManager payManager, AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
        this.dialog.dismiss();
    }
}
