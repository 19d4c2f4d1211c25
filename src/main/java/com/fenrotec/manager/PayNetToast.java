/*
 * Shows a long toast with the network error text and then passes the same text to PayManager's pay
 * callback as the failure message.
 */
package com.fenrotec.manager;

import android.widget.Toast;

final class PayNetToast implements Runnable {
    private AliPayResultHandler payContext;

    PayNetToast(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        // Resolved once, so the toast and the callback show the same string.
        String text = payContext.owner.text("toast_text_getInternet_error");
        Toast.makeText(payContext.owner.activity, text, Toast.LENGTH_LONG)
                .show();
        PayManager.getInstance().payCallback.onFailed(text);
    }
}
