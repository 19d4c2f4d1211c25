// Stand-in for the QQ open SDK's entry (closed, not served): the login is QQ's to answer, through
// the listener the app gives. With no QQ app on the device it fails at once, as the SDK says so.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class Tencent {
    /** The listener of the login under way: the QQ app's answer comes to it. */
    public static IUiListener listener;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Tencent.listener = listener;
        // With QQ present nothing opens here, unlike the SDK; only a Tencent.listener call
        // answers.
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
        }
    }
}
