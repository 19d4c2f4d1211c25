/*
 * Timer task that closes the loading dialog and then opens QGPaySuccessActivity with a result
 * extra of success. It starts that screen for result with request code 10001, so the PayManager
 * activity receives what it returns.
 */
package com.fenrotec.manager;

import android.content.Intent;

import com.fenrotec.activity.QGPaySuccessActivity;
import com.fenrotec.view.LoadingDialog;

import java.util.TimerTask;

final class PaySuccessTimerTask2 extends TimerTask {
    private PayManager host;
    private LoadingDialog dialog;

    PaySuccessTimerTask2(PayManager payManager, LoadingDialog loadingDialog) {
        super();
        host = payManager;
        dialog = loadingDialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("result", "success");
        intent.setClass(host.activity, QGPaySuccessActivity.class);
        host.activity.startActivityForResult(intent, 10001);
    }
}
