/*
 * Runnable that PaymentCallback.onFailed posts when no error text came back and Alipay is the only
 * pay type; it starts that payment on the callback's activity.
 */
package com.fenrotec.manager;

final class PayDirectRunnableFailed implements Runnable {
    private PaymentCallback callback;

    PayDirectRunnableFailed(PaymentCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        callback.paymentManager.startPay(callback.activity, PayManager.ALIPAY);
    }
}
