/*
 * WebView value callback that ignores the result of an evaluated script.
 */
package com.fenrotec.manager;

import android.webkit.ValueCallback;

final class JsNoopCallback implements ValueCallback {
    JsNoopCallback(SliderBarV2Manager sliderBarV2Manager) {
    }

    @Override
    public final void onReceiveValue(Object obj) {
    }
}
