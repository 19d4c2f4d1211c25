/*
 * Handles the reply to an account-and-password login. A reply with id 40040 and checkrealname 0
 * shows the real-name tip and saves nothing. Otherwise the account name and password held by the
 * fragment are saved, and the user is sent to account activation or page 1. Login type "1" is
 * recorded afterwards, and a failure shows the server message through showError.
 */
package com.fenrotec.fragment.login;

import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.FragmentStackManager;
import com.fenrotec.net.ApiCallback;

final class PasswordLoginCallback extends ApiCallback {
    private LoginFragment fragment;

    PasswordLoginCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        QGUserInfo qGUserInfo = (QGUserInfo) obj;
        try {
            if (qGUserInfo.getId() == 40040 && qGUserInfo.getCheckrealname() == 0) {
                int checkrealname = qGUserInfo.getCheckrealname();
                if (checkrealname == -1 || checkrealname == 0) {
                    this.fragment.showRealNameTip(this.fragment, qGUserInfo.getMessage());
                }
            } else {
                // Uses the fragment's accountName and accountPassword, not values from the reply,
                // so those fields must still hold the submitted values when this reply arrives.
                LoginFragment.saveLoginInfo(this.fragment.accountName, this.fragment.accountPassword);
                if (ContentFragment.needsActivation(qGUserInfo)) {
                    ContentFragment accountActivateFragment = new AccountActivateFragment();
                    accountActivateFragment.setToken(qGUserInfo.getAuthtoken());
                    FragmentStackManager.getInstance(LoginFragment.activity).addFragment(accountActivateFragment);
                } else {
                    ContentFragment.showPage(1);
                }
            }
            // Skipped if anything above throws, leaving loginType at its previous value.
            LoginManager2.getInstance().loginType = "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailed(int i, String str) {
        this.fragment.showError(str);
    }
}
