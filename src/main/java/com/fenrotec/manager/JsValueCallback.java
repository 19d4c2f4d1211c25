/*
 * Logs each script evaluation result at debug level, casting the value to String.
 */
package com.fenrotec.manager;

import android.util.Log;
import android.webkit.ValueCallback;

final class JsValueCallback implements ValueCallback {
    JsValueCallback(SliderBarV2Manager sliderBarV2Manager) {
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Log.d("quickgame", "onReceiveValue " + ((String) obj));
    }
}
