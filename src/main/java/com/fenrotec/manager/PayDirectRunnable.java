/*
 * Runnable that PaymentCallback.onSuccess posts to the UI thread to start the Alipay payment
 * directly on the callback's activity.
 */
package com.fenrotec.manager;

final class PayDirectRunnable implements Runnable {
    private PaymentCallback callback;

    PayDirectRunnable(PaymentCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        callback.paymentManager.startPay(callback.activity, PayManager.ALIPAY);
    }
}
