/*
 * Shows the pay-cancelled text from the SDK's strings as a long toast on the pay's screen. It then
 * reports that same text to the game's pay callback as a failure.
 */
package com.fenrotec.manager;

import android.widget.Toast;

final class PayCancelToast implements Runnable {
    private AliPayResultHandler payContext;

    PayCancelToast(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        String text = payContext.owner.text("toast_text_paycancel");
        Toast.makeText(payContext.owner.activity, text, Toast.LENGTH_LONG)
                .show();
        PayManager.getInstance().payCallback.onFailed(text);
    }
}
