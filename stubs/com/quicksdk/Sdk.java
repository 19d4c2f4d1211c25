// Stand-in for the QuickSDK channel SDK's entry point (closed, not served). No channel is
// behind it, so init reports failure; exit goes on as it would with no channel exit dialog.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
    static final String NOT_AVAILABLE = "channel SDK not available";
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        if (QuickSDK.getInstance().initNotifier != null) {
            QuickSDK.getInstance().initNotifier.onFailed(NOT_AVAILABLE, "-1");
        }
    }

    public void exit(Activity activity) {
        if (QuickSDK.getInstance().exitNotifier != null) {
            QuickSDK.getInstance().exitNotifier.onSuccess();
        }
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
