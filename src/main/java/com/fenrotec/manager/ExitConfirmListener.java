/*
 * Confirm button of the exit dialog: it logs the user out, closes the dialog, shuts down a plugin
 * class looked up by name, drops the SDK's manager singletons and configuration, and only then
 * reports success to the caller.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.view.View;

import com.fenrotec.QGConfig;
import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.ApiConfig;

import java.lang.reflect.Method;

/**
 * 退出确认监听器
 * 处理退出对话框的确认按钮点击事件
 */
public final class ExitConfirmListener implements View.OnClickListener {
    private ExitDialogHolder holder;
    private Activity activity;
    private QGCallBack callback;


    public ExitConfirmListener(ExitDialogHolder exitDialogHolder, Activity activity, QGCallBack qGCallBack) {
        holder = exitDialogHolder;
        this.activity = activity;
        callback = qGCallBack;
    }


    @Override
    public final void onClick(View v) {

        // 登出游戏
        if (!QGManager.getUID().equals("")) {
            LoginManager2.getInstance().logout();
        }
        holder.dialog.dismiss();
        // Reflection means the plugin need not be present: a missing class or method lands in the
        // catch, is printed, and the exit continues.
        try {
            // 反射获取QKCustomService单例并销毁
            Class<?> customServiceClass = Class.forName("com.qk.plugin.customservice.QKCustomService");
            Method getInstanceMethod = customServiceClass.getDeclaredMethod("getInstance");
            Object customServiceInstance = getInstanceMethod.invoke(null);
            Method onDestroyMethod = customServiceInstance.getClass().getDeclaredMethod("onDestroy", Activity.class);
            onDestroyMethod.invoke(customServiceInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //  释放各manager相关资源：置空静态变量
        AccountManager2.getInstance().instance = null;
        LoginManager2.getInstance().instance = null;
        PayManager.getInstance().instance = null;
        ThirdLoginManager.getInstance().instance = null;

        RequestManager.getInstance().reset();
        FloatViewManager.getInstance().reset();
        SliderBarV2Manager.getInstance(activity).isShowing = false;
        SliderBarV2Manager.instance = null;


        ApiConfig.reset();
        QGConfig.destory();

        // The caller hears of success only after every reset above has run.
        callback.onSuccess();

        QGConfig.isSupportAD();

    }
}
