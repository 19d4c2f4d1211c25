/*
 * Alert dialog that, each time it is dismissed, reports payment success through the controller's
 * manager and then finishes that manager's activity. The superclass receives null in place of the
 * ContentFragment argument.
 */
package com.fenrotec.manager;

import android.content.Context;

import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.view.AlertDialog;

final class PaySuccessDialog extends AlertDialog {
    private PayController owner;

    PaySuccessDialog(PayController payController, Context context, ContentFragment contentFragment, String title, String content, String confirm, String cancel) {
        super(context, null, title, content, confirm, cancel);
        this.owner = payController;
    }

    @Override
    public final void onDismiss() {
        this.owner.manager.payCallback.onSuccess();
        this.owner.manager.activity.finish();
    }
}
