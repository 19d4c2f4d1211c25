package com.fenrotec.manager;

import android.widget.Toast;

final class PayRetryToast implements Runnable {
    private AliPayResultHandler payContext;

    PayRetryToast(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(payContext.owner.activity, "", Toast.LENGTH_LONG)
                .show();
    }
}
