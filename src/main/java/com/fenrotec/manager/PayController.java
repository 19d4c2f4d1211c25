/*
 * Puts a spinner on the pay's screen and, a second later, hands both the controller and the
 * spinner to PaySuccessTimerTask.
 */
package com.fenrotec.manager;

import com.fenrotec.view.LoadingDialog;

import java.util.Timer;

/**
 * The end of a pay that the channel server confirms: a moment under the spinner, then the
 * pay-success screen over the pay screen (request 10001, which PayManager.onActivityResult takes).
 */
final class PayController {
    final PayManager manager;

    PayController(PayManager manager) {
        this.manager = manager;
    }

    void paid() {
        LoadingDialog loading = new LoadingDialog(manager.activity);
        loading.show();
        // java.util.Timer runs the task on its own background thread, not the UI thread, once 1000
        // ms have passed.
        new Timer().schedule(new PaySuccessTimerTask(this, loading), 1000);
    }
}
