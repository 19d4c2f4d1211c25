// Stand-in for the QuickSDK channel SDK's account calls (closed, not served). They go to the
// channel SDK com.fenrotec's QGManager; a login reports the user the channel server signed in.
package com.quicksdk;

import android.app.Activity;

import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.entity.RoleInfo;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        QGManager.login(activity, new QGCallBack() {
            @Override
            public void onSuccess() {
                QGUserInfo user = QGManager.getUserInfo();
                if (QuickSDK.getInstance().loginNotifier != null) {
                    QuickSDK.getInstance().loginNotifier.onSuccess(new UserInfo(user.getUserdata().getUid(), user.getUserdata().getUsername(), user.getAuthtoken()));
                }
            }

            @Override
            public void onFailed(String message) {
                if (QuickSDK.getInstance().loginNotifier != null) {
                    QuickSDK.getInstance().loginNotifier.onFailed(message, "");
                }
            }
        });
    }

    /** The logout listener that Sdk.init set tells the game. */
    public void logout(Activity activity) {
        QGManager.logout(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        QGManager.setGameRoleInfo(activity, new RoleInfo(roleInfo.getGameRoleName(), roleInfo.getServerName(), roleInfo.getGameUserLevel()));
    }
}
