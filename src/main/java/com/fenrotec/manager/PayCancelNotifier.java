/*
 * Reports a cancelled payment to PayManager's pay callback with the toast_text_paycancel string,
 * then finishes the owner's activity.
 */
package com.fenrotec.manager;

final class PayCancelNotifier implements Runnable {
    private AliPayResultHandler payContext;

    PayCancelNotifier(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        PayManager.getInstance().payCallback.onFailed(payContext.owner.activity.getString(payContext.owner.activity.getResources()
                .getIdentifier("toast_text_paycancel", "string", payContext.owner.activity.getPackageName())));
        // The text is resolved and the callback called before the activity is closed.
        payContext.owner.activity.finish();
    }
}
