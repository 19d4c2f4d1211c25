// Stand-in for the QuickSDK channel SDK's entry point (closed, not served). The channel behind it
// in this app is the channel SDK com.fenrotec: init and exit go to QGManager, and its answers go to
// the game's notifiers.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        QGManager.setLogoutListener(new QGCallBack() {
            @Override
            public void onSuccess() {
                if (QuickSDK.getInstance().logoutNotifier != null) {
                    QuickSDK.getInstance().logoutNotifier.onSuccess();
                }
            }

            @Override
            public void onFailed(String message) {
            }
        });
        QGManager.init(activity, productCode, new QGCallBack() {
            @Override
            public void onSuccess() {
                if (QuickSDK.getInstance().initNotifier != null) {
                    QuickSDK.getInstance().initNotifier.onSuccess();
                }
            }

            @Override
            public void onFailed(String message) {
                if (QuickSDK.getInstance().initNotifier != null) {
                    QuickSDK.getInstance().initNotifier.onFailed(message, "");
                }
            }
        });
    }

    public void exit(Activity activity) {
        QGManager.exit(activity, new QGCallBack() {
            @Override
            public void onSuccess() {
                if (QuickSDK.getInstance().exitNotifier != null) {
                    QuickSDK.getInstance().exitNotifier.onSuccess();
                }
            }

            @Override
            public void onFailed(String message) {
                if (QuickSDK.getInstance().exitNotifier != null) {
                    QuickSDK.getInstance().exitNotifier.onFailed(message, "");
                }
            }
        });
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
