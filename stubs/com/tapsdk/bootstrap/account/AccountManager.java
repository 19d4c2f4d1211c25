// Stand-in for the TapSDK account engine (closed). It holds the signed-in user that the closed
// TapTap login would leave behind; the host signs one in with setCurrentUser.
package com.tapsdk.bootstrap.account;

import com.tapsdk.bootstrap.account.entities.TapUserDetails;

public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private volatile TapUserDetails currentUser;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public TapUserDetails getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(TapUserDetails user) {
        currentUser = user;
    }

    public void logout() {
        currentUser = null;
    }
}
