/*
 * Shows the unknown-result text as a long toast on the pay's screen. The game's pay callback gets
 * the same text as a failure, so an unconfirmed pay is reported as not paid.
 */
package com.fenrotec.manager;

import android.widget.Toast;

final class PayUnknownResultToast implements Runnable {
    private AliPayResultHandler payContext;

    PayUnknownResultToast(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        String text = payContext.owner.text("toast_text_pay_unknow_result");
        Toast.makeText(payContext.owner.activity, text, Toast.LENGTH_LONG)
                .show();
        PayManager.getInstance().payCallback.onFailed(text);
    }
}
