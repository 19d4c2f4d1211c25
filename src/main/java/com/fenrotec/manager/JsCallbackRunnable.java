/*
 * Delivers a JSON object to the page by Base64-encoding its text on one line and calling the
 * page's onNativeCallback function through a javascript: URL on the shared WebView.
 */
package com.fenrotec.manager;

import android.util.Base64;

import org.json.JSONObject;

final class JsCallbackRunnable implements Runnable {
    private JSONObject json;

    JsCallbackRunnable(SliderBarV2Manager sliderBarV2Manager, JSONObject json) {
        this.json = json;
    }

    @Override
    public final void run() {
        SliderBarV2Manager.webView.loadUrl("javascript:onNativeCallback('" + Base64.encodeToString(this.json.toString().getBytes(), Base64.NO_WRAP) + "')");
    }
}
