/*
 * Decides how a payment continues once a preceding request reports back. If exactly one pay type
 * is available and it is Alipay, payment starts directly on the UI thread. Otherwise PayActivity
 * is opened so a method can be chosen. A failure with a non-empty message instead reports pay
 * failure with code 50013 and goes no further.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.content.Intent;

import com.fenrotec.activity.PayActivity;
import com.fenrotec.callback.QGCallBack;

public final class PaymentCallback implements QGCallBack {
    /**
     * Package-private so the posted runnables can reach the pay manager and activity.
     */
    final PayManager paymentManager;
    final Activity activity;

    public PaymentCallback(PayManager payManager, Activity activity) {
        this.paymentManager = payManager;
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        // Example: a single Alipay entry pays directly, while two entries, or one entry of another
        // type, open PayActivity.
        if (this.paymentManager.getPayTypes().size() == 1 && this.paymentManager.getPayTypes().get(0).getPaytypeid() == PayManager.ALIPAY) {
            this.activity.runOnUiThread(new PayDirectRunnable(this));
        } else {
            Intent intent = new Intent(this.activity, PayActivity.class);
            this.activity.startActivity(intent);
        }
    }

    @Override
    public final void onFailed(String str) {
        // A null or empty message is treated like success: the same direct-Alipay or PayActivity
        // choice follows.
        if (str != null && !str.equals("")) {
            this.paymentManager.notifyPayFailed(this.paymentManager.context, 50013, str);
        } else if (this.paymentManager.getPayTypes().size() == 1 && this.paymentManager.getPayTypes().get(0).getPaytypeid() == PayManager.ALIPAY) {
            this.activity.runOnUiThread(new PayDirectRunnableFailed(this));
        } else {
            Intent intent = new Intent(this.activity, PayActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
