// Stand-in for the QuickSDK channel SDK's account calls (closed, not served). Nobody can sign
// in: login fails with a readable message first, and logout succeeds.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        if (QuickSDK.getInstance().loginNotifier != null) {
            QuickSDK.getInstance().loginNotifier.onFailed(Sdk.NOT_AVAILABLE, "-1");
        }
    }

    public void logout(Activity activity) {
        if (QuickSDK.getInstance().logoutNotifier != null) {
            QuickSDK.getInstance().logoutNotifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
    }
}
