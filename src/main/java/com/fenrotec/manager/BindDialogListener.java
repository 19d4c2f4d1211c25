/*
 * Handles the two buttons of a binding dialog: cancel only closes it, while confirm forwards the
 * caller's bundle and intent to TempActivty for a result and then closes it.
 */
package com.fenrotec.manager;

import android.content.Intent;
import android.os.Bundle;

import com.fenrotec.activity.TempActivty;
import com.fenrotec.view.AlertDialog;

/**
 * 手机绑定对话框监听器
 * 处理手机号绑定确认后的界面跳转逻辑
 */
final class BindDialogListener implements AlertDialog.ButtonListener {
    private AlertDialog dialog;
    private Bundle bundle;
    private Intent intent;


    /**
     * The manager argument is not kept; confirm reaches the activity through the static
     * SliderBarV2Manager.activity.
     */
    BindDialogListener(SliderBarV2Manager sliderBarV2Manager, AlertDialog dialog, Bundle bundle, Intent intent) {
        this.dialog = dialog;
        this.bundle = bundle;
        this.intent = intent;
    }


    @Override
    public void onCancel() {
        dialog.dismiss();
    }


    @Override
    public void onConfirm() {
        bundle.putString("from", "slider_mobile_bind_user");
        intent.putExtras(bundle);
        intent.setClass(SliderBarV2Manager.activity, TempActivty.class);
        // Request code 10001 lets that activity's onActivityResult tell this reply apart from its
        // other results.
        SliderBarV2Manager.activity.startActivityForResult(intent, 10001);
        dialog.dismiss();
    }


}
