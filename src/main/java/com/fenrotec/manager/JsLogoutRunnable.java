/*
 * Logs out through AccountManager2 using the activity held statically by SliderBarV2Manager.
 */
package com.fenrotec.manager;

final class JsLogoutRunnable implements Runnable {
    JsLogoutRunnable(SliderBarV2Manager.QuickGameJsInterface quickGameJsInterface) {
    }

    @Override
    public final void run() {
        AccountManager2.getInstance().logout(SliderBarV2Manager.activity);
    }
}
