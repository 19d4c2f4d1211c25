/*
 * Finishes the shared activity, first loading closeUrl into the WebView unless the current page
 * URL already starts with closeUrlPrefix; in both cases the activity is finished on this call.
 */
package com.fenrotec.manager;

final class JsCloseRunnable implements Runnable {
    private SliderBarV2Manager.QuickGameJsInterface owner;

    JsCloseRunnable(SliderBarV2Manager.QuickGameJsInterface quickGameJsInterface) {
        this.owner = quickGameJsInterface;
    }

    @Override
    public final void run() {
        if (SliderBarV2Manager.webView.getUrl().startsWith(this.owner.manager.closeUrlPrefix)) {
            SliderBarV2Manager.activity.finish();
            return;
        }
        SliderBarV2Manager.webView.loadUrl(this.owner.manager.closeUrl);
        SliderBarV2Manager.activity.finish();
    }
}
