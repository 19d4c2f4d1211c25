/*
 * Receives the passport user info lookup result and logs it; nothing is stored or passed on.
 */
package com.fenrotec.manager;

import android.os.Bundle;
import android.util.Log;

import com.iqiyi.passportsdk.interflow.callback.GetIqiyiUserInfoCallback;

public final class IqiyiUserInfoLogger implements GetIqiyiUserInfoCallback {
    public IqiyiUserInfoLogger(ThirdLoginManager thirdLoginManager) {

    }

    @Override
    public final void onGetIqiyiUserInfo(final Bundle bundle) {
        Log.e("quickgame_iqy", "getIqiyiUserInfo  onGetIqiyiUserInfo");
        // A missing key yields false for the login flag and null for the name or icon, as Bundle's
        // getters do.
        boolean isLogin = bundle.getBoolean("KEY_INFO_ISLOGIN");
        String iqiyiLoginName = bundle.getString("KEY_INFO_UNAME");
        String iqiyiLoginIcon = bundle.getString("KEY_INFO_UICON");
        Log.e("quickgame_iqy", "getIqiyiUserInfo  iqiyiLoginName" + iqiyiLoginName);
    }

    @Override
    public final void onFail() {
        Log.e("quickgame_iqy", "getIqiyiUserInfo  onFail");
    }

}
