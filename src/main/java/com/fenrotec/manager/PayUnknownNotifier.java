/*
 * Sends the toast_text_pay_unknow_result string to PayManager's pay callback as a failure, looking
 * the resource up by name in the owner activity's package.
 */
package com.fenrotec.manager;

final class PayUnknownNotifier implements Runnable{
    private AliPayResultHandler payContext;

    PayUnknownNotifier(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        PayManager.getInstance().payCallback.onFailed(payContext.owner.activity.getString(payContext.owner.activity.getResources()
                .getIdentifier("toast_text_pay_unknow_result", "string", payContext.owner.activity.getPackageName())));
    }
}
