/*
 * Trampoline activity that starts another activity for a result and hands the outcome back through
 * static fields. The caller sets intentToStart and resultCallback before launching it. onCreate
 * starts the intent with request code 0 and clears it; onActivityResult passes the result code and
 * data to the callback, clears it and finishes.
 */
package com.meltatia.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class HelperActivity extends Activity {
    public static Intent intentToStart;
    public static BiCallback<Integer, Intent> resultCallback;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (intentToStart == null) {
            Log.e("3D WebView", "HelperActivity.onCreate() can't start the target activity, because intentToStart is null");
        } else {
            this.startActivityForResult(intentToStart, 0);
            // Cleared once used, so a later instance does not relaunch the same intent.
            intentToStart = null;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a callback the result is only logged, and the activity does not finish.
        if (resultCallback == null) {
            Log.e("3D WebView", "HelperActivity.onActivityResult() can't notify of the activity result, because resultCallback is null");
        } else {
            resultCallback.invoke(resultCode, data);
            resultCallback = null;
            this.finish();
        }

    }
}
