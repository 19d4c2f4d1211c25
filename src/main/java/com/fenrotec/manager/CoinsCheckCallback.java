/*
 * Handles the wallet-check reply by copying the returned coin amount and pay types into the user
 * info and init data that RequestManager holds as extras. It then reports success or failure to
 * the wrapped QGCallBack.
 */
package com.fenrotec.manager;

import android.util.Log;

import com.fenrotec.callback.QGCallBack;
import com.fenrotec.entity.InitData;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.entity.WalletInfo;
import com.fenrotec.net.ApiCallback;

public final class CoinsCheckCallback extends ApiCallback {
  private QGCallBack callback;

  public CoinsCheckCallback(PayManager payManager, QGCallBack qgCallBack) {
    callback = qgCallBack;
  }

  @Override
  public final void onSuccess(final Object objectSuccess) {
    WalletInfo info = (WalletInfo) objectSuccess;
    Log.d("quickgame", "checkSDKCoins: " + info);
    try {
      QGUserInfo userInfo = (QGUserInfo) RequestManager.getInstance().getExtra("userInfo");
      userInfo.setSdkCoinNum(Double.valueOf(info.getAmount()));
      InitData initData = (InitData) RequestManager.getInstance().getExtra("initData");
      initData.setPaytypes(info.getPayTypes());
      // A null or empty error tip counts as success; any other tip becomes the failure message.
      if (info.getErrTips() == null || info.getErrTips().equals("")) {
        callback.onSuccess();
      } else {
        callback.onFailed(info.getErrTips());
      }
    } catch (Exception e) {
      callback.onSuccess();
      Log.d("quickgame", "setSDKCoinsException: " + e.toString());
    }

  }

  @Override
  public final void onFailed(int code, final String message) {
    Log.e("quickgame", "checkSDKCoins Failed   code: " + code + "    msg:" + message);
    // The server code and message are only logged; the caller receives an empty failure text.
    callback.onFailed("");
  }
}
