/*
 * Reports a failed payment to the global pay callback, using a message looked up by resource name
 * in the pay activity's package at run time.
 */
package com.fenrotec.manager;

final class AlipayNotInstalledCallback implements Runnable {
    private AliPayResultHandler owner;

    AlipayNotInstalledCallback(AliPayResultHandler aliPayResultHandler) {
        this.owner = aliPayResultHandler;
    }

    @Override
    public final void run() {
        PayManager.getInstance().payCallback.onFailed(this.owner.owner.activity.getString(this.owner.owner.activity.getResources().getIdentifier("toast_text_pay_failed_need_install_alipay", "string", this.owner.owner.activity.getPackageName())));
    }
}
