/*
 * Shared static holder through which the exit dialog's button listeners reach and dismiss the
 * dialog.
 */
package com.fenrotec.manager;

import android.app.Dialog;

/**
 * 退出对话框持有者类
 * 持有退出对话框实例
 */
public final class ExitDialogHolder {
    public static ExitDialogHolder instance;
    public Dialog dialog;
}
