/*
 * Receives the result of the passport SDK's game register sign request and only logs it, with the
 * failure message appended directly to the log text.
 */
package com.fenrotec.manager;

import android.util.Log;

import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;

public final class IqiyiSignLogger implements GameRegisterSignCallback {
    public IqiyiSignLogger(ThirdLoginManager thirdLoginManager) {

    }

    @Override
    public final void onSuccess() {
        Log.e("quickgame_iqy", "gameRegisterSign  onSuccess");
    }

    @Override
    public final void onFail(final String message) {
        Log.e("quickgame_iqy", "gameRegisterSign  onFail" + message);
    }

}
