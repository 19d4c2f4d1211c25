package com.fenrotec.manager;

import android.widget.Toast;

/**
 * Shows a long failure toast and reports the failure; AliPayResultHandler posts it for status 8000
 * in dialog mode.
 */
final class PayFailedToast implements Runnable {
    private AliPayResultHandler owner;

    PayFailedToast(AliPayResultHandler aliPayResultHandler) {
        this.owner = aliPayResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.owner.activity, "支付失败", Toast.LENGTH_LONG).show();
        PayManager.getInstance().payCallback.onFailed("支付失败");
    }
}
