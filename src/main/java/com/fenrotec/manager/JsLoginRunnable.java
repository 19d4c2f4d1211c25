/*
 * Starts the LoginManager2 login flow on the activity held statically by SliderBarV2Manager.
 */
package com.fenrotec.manager;

final class JsLoginRunnable implements Runnable {
    JsLoginRunnable(SliderBarV2Manager.QuickGameJsInterface quickGameJsInterface) {
    }

    @Override
    public final void run() {
        LoginManager2.getInstance().login(SliderBarV2Manager.activity);
    }
}
