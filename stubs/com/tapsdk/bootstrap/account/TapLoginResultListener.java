// Stand-in for TapSDK's login result listener (closed, not served).
package com.tapsdk.bootstrap.account;

import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.entities.AccessToken;

public interface TapLoginResultListener {
    void loginSuccess(AccessToken accessToken);

    void loginFail(TapError error);

    void loginCancel();
}
