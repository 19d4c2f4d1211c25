package com.fenrotec.manager;

import android.widget.Toast;

final class PayResultToast implements Runnable {
    private AliPayResultHandler payContext;

    PayResultToast(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(payContext.owner.activity, "", Toast.LENGTH_LONG)
                .show();
    }
}
