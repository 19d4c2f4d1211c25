/*
 * Reports a failed payment to PayManager's pay callback with the toast_text_payfailed string,
 * resolved by name from the owner activity's package resources.
 */
package com.fenrotec.manager;

final class PayFailedNotifier implements Runnable {
    private AliPayResultHandler payContext;

    PayFailedNotifier(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        PayManager.getInstance().payCallback.onFailed(payContext.owner.activity.getString(payContext.owner.activity.getResources()
                .getIdentifier("toast_text_payfailed", "string", payContext.owner.activity.getPackageName())));
    }
}
