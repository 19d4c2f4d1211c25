package com.fenrotec.manager;

import android.widget.Toast;

final class PayNetToast implements Runnable {
    private AliPayResultHandler payContext;

    PayNetToast(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(payContext.owner.activity, "", Toast.LENGTH_LONG)
                .show();
    }
}
