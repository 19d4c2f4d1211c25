package com.fenrotec.manager;

import android.widget.Toast;

final class PayCloseToast implements Runnable {
    private AliPayResultHandler payContext;

    PayCloseToast(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(payContext.owner.activity, "", Toast.LENGTH_LONG)
                .show();
    }
}
