/*
 * Timer task, run on the Timer's thread, that dismisses the loading dialog and starts
 * QGPaySuccessActivity with the extra result set to success. The activity is started for a result
 * under request code 10001, so the reply comes back with that code.
 */
package com.fenrotec.manager;

import android.content.Intent;

import com.fenrotec.activity.QGPaySuccessActivity;
import com.fenrotec.view.LoadingDialog;

import java.util.TimerTask;

final class PaySuccessTimerTask extends TimerTask {
    private PayController owner;
    private LoadingDialog loadingDialog;

    PaySuccessTimerTask(PayController payController, LoadingDialog loadingDialog) {
        this.owner = payController;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public final void run() {
        loadingDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("result", "success");
        intent.setClass(this.owner.manager.activity, QGPaySuccessActivity.class);
        this.owner.manager.activity.startActivityForResult(intent, 10001);
    }
}
