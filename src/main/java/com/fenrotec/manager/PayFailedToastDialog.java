package com.fenrotec.manager;

import android.widget.Toast;

/**
 * Shows the same long failure toast and reports it, posted for status 4000 when showToast is
 * true.
 */
final class PayFailedToastDialog implements Runnable {
    private AliPayResultHandler owner;

    PayFailedToastDialog(AliPayResultHandler aliPayResultHandler) {
        this.owner = aliPayResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.owner.activity, "支付失败", Toast.LENGTH_LONG).show();
        PayManager.getInstance().payCallback.onFailed("支付失败");
    }
}
