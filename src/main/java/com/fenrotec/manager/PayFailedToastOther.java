package com.fenrotec.manager;

import android.widget.Toast;

/**
 * Shows the same long failure toast and reports it, posted for status 5000 when showToast is
 * true.
 */
final class PayFailedToastOther implements Runnable {
    private AliPayResultHandler owner;

    PayFailedToastOther(AliPayResultHandler aliPayResultHandler) {
        this.owner = aliPayResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.owner.activity, "支付失败", Toast.LENGTH_LONG).show();
        PayManager.getInstance().payCallback.onFailed("支付失败");
    }
}
