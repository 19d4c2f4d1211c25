/*
 * Delivers the user's login state, name and icon in a Bundle, or a failure.
 */
package com.iqiyi.passportsdk.interflow.callback;

import android.os.Bundle;

public interface GetIqiyiUserInfoCallback {
    /** The bundle holds KEY_INFO_ISLOGIN, KEY_INFO_UNAME and (version 3 and up) KEY_INFO_UICON. */
    void onGetIqiyiUserInfo(Bundle info);

    void onFail();
}
