/*
 * Shows a fixed success text as a long toast on the pay's screen; this text is not looked up from
 * the SDK's strings. It then reports success to the game's pay callback.
 */
package com.fenrotec.manager;

import android.widget.Toast;

final class PaySuccessToast implements Runnable {
    private AliPayResultHandler payContext;

    PaySuccessToast(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(payContext.owner.activity, "支付成功", Toast.LENGTH_LONG)
                .show();
        PayManager.getInstance().payCallback.onSuccess();
    }
}
