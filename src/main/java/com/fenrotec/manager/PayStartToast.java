package com.fenrotec.manager;

import android.widget.Toast;

final class PayStartToast implements Runnable{
    private AliPayResultHandler payContext;

    PayStartToast(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        Toast.makeText(payContext.owner.activity, "", Toast.LENGTH_LONG)
                .show();
    }
}
