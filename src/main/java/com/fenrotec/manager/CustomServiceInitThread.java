/*
 * Sets up an optional customer-service plugin through reflection on a separate thread, so the host
 * does not need the plugin classes at compile time.
 */
package com.fenrotec.manager;

import com.fenrotec.QGConfig;

final class CustomServiceInitThread extends Thread {
    private AccountManager2 manager;

    CustomServiceInitThread(AccountManager2 manager) {
    	this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            Class cl = Class
                    .forName("com.qk.plugin.customservice.CustomServiceBean");

            Object customServiceBean = cl.newInstance();
            AccountManager2.callMethod(manager, customServiceBean, "setAppId", false,
                    new Object[]{QGConfig.getProductCode()});

            Class cl2 = Class
                    .forName("com.qk.plugin.customservice.QKCustomService");
            // Unlike the other two calls, this target is a Class object and the flag is true,
            // which matches the static getInstance accessor.
            Object qkCustomService = AccountManager2.callMethod(manager, cl2, "getInstance", true,
                    new Object[]{});
            AccountManager2.callMethod(manager, qkCustomService, "setCustomServiceBean", false,
                    new Object[]{customServiceBean});
        } catch (Exception e1) {
            // Any failure, such as ClassNotFoundException when the plugin is not bundled, is only
            // printed, so startup carries on.
            e1.printStackTrace();
        }
    }
}
