/*
 * Reports success to the global pay callback first and only then finishes the pay screen.
 */
package com.fenrotec.manager;

final class PaySuccessCallback implements Runnable {
    private AliPayResultHandler owner;

    PaySuccessCallback(AliPayResultHandler aliPayResultHandler) {
        this.owner = aliPayResultHandler;
    }

    @Override
    public final void run() {
        PayManager.getInstance().payCallback.onSuccess();
        this.owner.owner.activity.finish();
    }
}
