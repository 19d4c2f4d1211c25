/*
 * A two-button AlertDialog for the pay's questions. Dismissing it does nothing of its own, so what
 * follows comes only from the click listener set on it.
 */
package com.fenrotec.manager;

import android.content.Context;

import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.view.AlertDialog;

final class PayConfirmDialog extends AlertDialog  {

    PayConfirmDialog(PayManager payManager, Context context, ContentFragment contentFragment, String title, String message, String yes, String no) {
        super(context, null, title, message, yes, no);
    }

    @Override
    public final void onDismiss() {
    }
}
