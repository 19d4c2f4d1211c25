/*
 * Makes the same LoginManager2 login call on the shared activity that JsLoginRunnable makes.
 */
package com.fenrotec.manager;

final class JsRefreshRunnable implements Runnable {
    JsRefreshRunnable(SliderBarV2Manager.QuickGameJsInterface quickGameJsInterface) {
    }

    @Override
    public final void run() {
        LoginManager2.getInstance().login(SliderBarV2Manager.activity);
    }
}
