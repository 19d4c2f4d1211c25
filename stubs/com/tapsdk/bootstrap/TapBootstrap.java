// Stand-in for TapSDK's login entry (closed, not served): the login is the TapTap app's to answer,
// through the listener the app gives. With no TapTap app on the device it fails at once.
package com.tapsdk.bootstrap;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tapsdk.bootstrap.account.TapLoginResultListener;
import com.tapsdk.bootstrap.exceptions.TapError;

public class TapBootstrap {
    /** The listener of the login under way: the TapTap app's answer comes to it. */
    public static TapLoginResultListener listener;

    public static void login(Activity activity, TapLoginResultListener listener) {
        TapBootstrap.listener = listener;
        try {
            activity.getPackageManager().getPackageInfo("com.taptap", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.loginFail(new TapError("TapTap is not installed"));
        }
    }
}
