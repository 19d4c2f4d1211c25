/*
 * Calls the page's onAliPayCallback function in the slider-bar web view with the two values as
 * string arguments, choosing the JavaScript route by platform level.
 */
package com.fenrotec.manager;

import android.os.Build;

final class AliPayJsCallbackRunnable implements Runnable {
    private AliPayH5Callback host;
    private String callbackArg;
    private String callbackValue;

    AliPayJsCallbackRunnable(AliPayH5Callback host, String callbackArg, String callbackValue) {
        this.host = host;
        this.callbackArg = callbackArg;
        this.callbackValue = callbackValue;
    }

    @Override
    public final void run() {
        SliderBarV2Manager owner = host.owner.manager;
        String js = "onAliPayCallback(\"" + callbackArg + "\",\"" + callbackValue + "\")";
        // evaluateJavascript does not exist before KitKat, so older platforms make the call
        // through a javascript: URL instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            SliderBarV2Manager.webView.loadUrl("javascript:" + js);
        } else {
            SliderBarV2Manager.webView.evaluateJavascript(js, new JsEmptyCallback(owner));
        }
    }
}
