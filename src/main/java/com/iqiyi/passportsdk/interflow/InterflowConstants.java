/*
 * Shared string constants for the cross-app login exchange: the target package, the service and
 * activity class names, the service action, and the Intent extra and Bundle keys that both the
 * calling app and the serving app must use identically.
 */
package com.iqiyi.passportsdk.interflow;

public interface InterflowConstants
{
    /**
     * The value is built by replacing each '|' with '.' when the interface is initialised.
     * InterflowSdk compares it with the current app's package name and uses it to address the
     * other app's components.
     */
    String QIYI_PACKAGE_NAME = "com|qiyi|video".replace('|','.');
    String CLASSNAME_INTERFLOW_SERVICE = "com.iqiyi.passportsdk.interflow.core.InterflowService";
    String CLASSNAME_INTERFLOW_ACTIVITY = "org.velreren.android.video.ui.account.interflow.InterflowActivity";
    String CLASSNAME_QIYILOGIN_ACTIVITY = "org.velreren.android.video.ui.account.PhoneAccountActivity";
    String ACTION_INTERFLOW_SERVICE = "iqiyi.intent.action.passport.InterflowService";
    String EXTRA_INTERFLOW_VERSION = "EXTRA_INTERFLOW_VERSION";
    String KEY_INTERFLOW_VERSION = "KEY_INTERFLOW_VERSION";
    String EXTRA_INTERFLOW_PACKAGE = "EXTRA_INTERFLOW_PACKAGE";
    String EXTRA_INTERFLOW_REQUEST_ID = "EXTRA_INTERFLOW_REQUEST_ID";
    String EXTRA_INTERFLOW_OBJ = "EXTRA_INTERFLOW_OBJ";
    String KEY_INTERFLOW_OBJ = "KEY_INTERFLOW_OBJ";
    String KEY_INTERFLOW_REQUEST_ID = "KEY_INTERFLOW_REQUEST_ID";
    String KEY_INFO_ISLOGIN = "KEY_INFO_ISLOGIN";
    String KEY_INFO_UNAME = "KEY_INFO_UNAME";
    String KEY_INFO_UICON = "KEY_INFO_UICON";
}
