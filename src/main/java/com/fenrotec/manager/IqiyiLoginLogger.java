/*
 * Receives login state events from the passport SDK and only writes each one to the error log
 * under the quickgame_iqy tag, changing no state.
 */
package com.fenrotec.manager;

import android.util.Log;

import com.iqiyi.passportsdk.external.PassportCallback;

public final class IqiyiLoginLogger implements PassportCallback {
    public IqiyiLoginLogger(ThirdLoginManager thirdLoginManager) {

    }

    @Override
    public final void onLogin() {
        Log.e("quickgame_iqy", "onLogin");
    }

    @Override
    public final void onLoginUserInfoChanged() {
        Log.e("quickgame_iqy", "onLoginUserInfoChanged");
    }

    @Override
    public final void onLogout() {
        Log.e("quickgame_iqy", "onLogout");
    }

}
