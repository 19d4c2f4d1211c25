/*
 * Receives either a failure or the iqiyi login state and account name.
 */
package com.iqiyi.passportsdk.interflow.callback;

public interface GetIqiyiLoginInfoCallback {
    public void onFail();
    public void onGetIqiyiLoginInfo(boolean isIqiyiLogin, String iqiyiLoginName);
}
