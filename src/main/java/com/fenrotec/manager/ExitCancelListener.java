/*
 * Cancel button of the exit dialog: it closes the dialog held in ExitDialogHolder and reports
 * "exit cancel" to the caller's failure callback; nothing else is reset.
 */
package com.fenrotec.manager;

import android.view.View;

import com.fenrotec.callback.QGCallBack;

/**
 * 退出取消监听器
 * 处理退出对话框的取消按钮点击事件
 */
public final class ExitCancelListener implements View.OnClickListener {
    private ExitDialogHolder holder;
    private QGCallBack callback;


    public ExitCancelListener(ExitDialogHolder exitDialogHolder, QGCallBack qGCallBack) {
        holder = exitDialogHolder;
        callback = qGCallBack;
    }


    @Override
    public final void onClick(View v) {
        holder.dialog.dismiss();
        callback.onFailed("exit cancel");
    }
}
