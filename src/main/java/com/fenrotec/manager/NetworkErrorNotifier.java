/*
 * Reports a network error to PayManager's pay callback, using the toast_text_getInternet_error
 * string looked up by name in the package of the owner's activity.
 */
package com.fenrotec.manager;

final class NetworkErrorNotifier implements Runnable {
    private AliPayResultHandler payContext;

    NetworkErrorNotifier(AliPayResultHandler aliPayResultHandler) {
        payContext = aliPayResultHandler;
    }

    @Override
    public final void run() {
        PayManager.getInstance().payCallback.onFailed(payContext.owner.activity.getString(payContext.owner.activity.getResources()
                .getIdentifier("toast_text_getInternet_error", "string", payContext.owner.activity.getPackageName())));
    }
}
