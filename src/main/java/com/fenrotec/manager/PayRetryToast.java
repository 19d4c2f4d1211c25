package com.fenrotec.manager;

import android.widget.Toast;

final class PayRetryToast implements Runnable {
    private AliPayResultHandler payContext;

    PayRetryToast(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(payContext.owner.activity, "支付成功", Toast.LENGTH_LONG)
                .show();
        PayManager.getInstance().payCallback.onSuccess();
    }
}
