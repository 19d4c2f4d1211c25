/*
 * Logs the result of a WebView script evaluation, which it expects to be a String.
 */
package com.fenrotec.manager;

import android.util.Log;
import android.webkit.ValueCallback;

final class JsResultLogger implements ValueCallback {
    JsResultLogger(SliderBarV2Manager.UIRecive host) {
    }

    @Override
    public final void onReceiveValue(final Object value) {
        Log.d("quickgame", "onReceiveValue： " + ((String) value));
    }
}
