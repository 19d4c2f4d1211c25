/*
 * Sends the toast_text_pay_indeal string to PayManager's pay callback through onFailed, resolving
 * the resource by name in the owner activity's package.
 */
package com.fenrotec.manager;

final class PayPendingNotifier implements Runnable {
    private AliPayResultHandler payContext;

    PayPendingNotifier(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        PayManager.getInstance().payCallback.onFailed(payContext.owner.activity.getString(payContext.owner.activity.getResources()
                .getIdentifier("toast_text_pay_indeal", "string", payContext.owner.activity.getPackageName())));
    }
}
