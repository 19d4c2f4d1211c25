/*
 * Alert dialog shown after a payment. It passes null as the fragment to AlertDialog. When
 * dismissed, it shows a long toast saying the payment succeeded, using the pay manager's context
 * rather than the dialog's.
 */
package com.fenrotec.manager;

import android.content.Context;
import android.widget.Toast;

import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.view.AlertDialog;

final class PaymentSuccessDialog extends AlertDialog {
    private PayManager paymentManager;

    PaymentSuccessDialog(PayManager payManager, Context context, ContentFragment contentFragment, String title, String content, String confirmBtn, String cancelBtn) {
        super(context, null, title, content, confirmBtn, cancelBtn);
        this.paymentManager = payManager;
    }

    @Override
    public final void onDismiss() {
        Toast.makeText(this.paymentManager.context, "支付成功", Toast.LENGTH_LONG).show();
    }
}
