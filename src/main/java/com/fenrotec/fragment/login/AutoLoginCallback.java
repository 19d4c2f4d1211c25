/*
 * Receives the server's reply to an automatic login started from a saved account. On success it
 * records login type "0" and shows the real-name tip when the reply carries id 40040 with
 * checkrealname 0. Otherwise it saves the username and auth token, then opens the account
 * activation page or page 1 of the content. On failure it shows the server message and resets the
 * login UI.
 */
package com.fenrotec.fragment.login;

import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.FragmentStackManager;
import com.fenrotec.net.ApiCallback;

final class AutoLoginCallback extends ApiCallback {
    private LoginFragment fragment;

    AutoLoginCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        QGUserInfo qGUserInfo = (QGUserInfo) obj;
        try {
            LoginManager2.getInstance().loginType = "0";
            // This check runs before anything is saved, so a blocked login leaves the stored
            // credentials untouched.
            if (qGUserInfo.getId() == 40040 && qGUserInfo.getCheckrealname() == 0) {
                this.fragment.showRealNameTip(this.fragment, qGUserInfo.getMessage());
                LoginFragment.setLoading(this.fragment, true);
                this.fragment.resetLoginUi();
                return;
            }
            // The auth token, not a password, is stored with the username taken from the reply.
            LoginFragment.saveLoginInfo(qGUserInfo.getUserdata().getUsername(), qGUserInfo.getAuthtoken());
            // Activation takes priority; page 1 is shown only when needsActivation returns false.
            if (ContentFragment.needsActivation(qGUserInfo)) {
                ContentFragment accountActivateFragment = new AccountActivateFragment();
                accountActivateFragment.setToken(qGUserInfo.getAuthtoken());
                FragmentStackManager.getInstance(LoginFragment.activity).addFragment(accountActivateFragment);
            } else {
                ContentFragment.showPage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailed(int i, String str) {
        // The error is shown first, and the UI is reset afterwards so the user can retry by hand.
        this.fragment.showError(str);
        LoginFragment.setAutoLoginLoading(this.fragment, true);
        this.fragment.resetLoginUi();
    }
}
