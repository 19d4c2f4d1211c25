/*
 * Runs an Alipay payV2 call for a prepared order string, reads the resultStatus entry from the
 * returned map and posts one UI runnable chosen by that status and by showToast. payV2 blocks
 * until the payment flow returns, so run() belongs on a worker thread. Each posted runnable keeps
 * this handler and reaches the pay screen through owner.activity. The activity passed in is used
 * only to build the PayTask and to post to its UI thread.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

final class AliPayResultHandler implements Runnable {
    /**
     * Gives the result runnables their activity, and its activity is the one the non-toast
     * branches finish.
     */
    final PayManager owner;
    private Activity activity;
    private String payInfo;
    /**
     * True (a pay on the game's screen) selects the toast runnables, which also report the result.
     * False selects the callback/notifier runnables, and most of those branches also finish the
     * owner's activity (the pay screen).
     */
    private boolean showToast;

    AliPayResultHandler(PayManager payManager, Activity activity, String payInfo, boolean showToast) {
        this.owner = payManager;
        this.activity = activity;
        this.payInfo = payInfo;
        this.showToast = showToast;
    }

    @Override
    public final void run() {
        Map<String, String> payV2 = new PayTask(this.activity).payV2(this.payInfo, true);
        // Stays empty when the map has no resultStatus key, and an empty status falls through to
        // the last else branch.
        String resultStatus = "";
        for (String key : payV2.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = payV2.get(key);
                Log.e("resultStatus", "resultStatus" + resultStatus);
            } else if (!TextUtils.equals(key, "result")) {
                TextUtils.equals(key, "memo");
            }
        }
        // On 9000 with showToast false, the activity is not finished here; PaySuccessCallback
        // finishes it itself.
        if (TextUtils.equals(resultStatus, "9000")) {
            if (this.showToast) {
                this.activity.runOnUiThread(new PaySuccessToast(this));
            } else {
                this.activity.runOnUiThread(new PaySuccessCallback(this));
            }
        } else if (TextUtils.equals(resultStatus, "6001")) {
            if (this.showToast) {
                this.activity.runOnUiThread(new PayCancelToast(this));
            } else {
                this.activity.runOnUiThread(new PayCancelNotifier(this));
            }
        } else if (TextUtils.equals(resultStatus, "6002")) {
            if (this.showToast) {
                this.activity.runOnUiThread(new PayNetToast(this));
            } else {
                this.activity.runOnUiThread(new NetworkErrorNotifier(this));
                // When run() executes off the UI thread, the notifier is only queued, so finish()
                // here is requested before the notifier runs.
                this.owner.activity.finish();
            }
        } else if (TextUtils.equals(resultStatus, "6004")) {
            if (this.showToast) {
                this.activity.runOnUiThread(new PayUnknownResultToast(this));
            } else {
                this.activity.runOnUiThread(new PayUnknownNotifier(this));
                this.owner.activity.finish();
            }
        } else if (TextUtils.equals(resultStatus, "8000")) {
            if (this.showToast) {
                this.activity.runOnUiThread(new PayFailedToast(this));
            } else {
                this.activity.runOnUiThread(new PayPendingNotifier(this));
                this.owner.activity.finish();
            }
        } else if (TextUtils.equals(resultStatus, "4000")) {
            if (this.showToast) {
                this.activity.runOnUiThread(new PayFailedToastDialog(this));
            } else {
                this.activity.runOnUiThread(new AlipayNotInstalledCallback(this));
                this.owner.activity.finish();
            }
        } else if (TextUtils.equals(resultStatus, "5000")) {
            if (this.showToast) {
                this.activity.runOnUiThread(new PayFailedToastOther(this));
            } else {
                this.activity.runOnUiThread(new PayTooMuchCallback(this));
                this.owner.activity.finish();
            }
        } else if (this.showToast) {
            this.activity.runOnUiThread(new PayOtherResultToast(this));
        } else {
            this.activity.runOnUiThread(new PayFailedNotifier(this));
            this.owner.activity.finish();
        }
    }
}
