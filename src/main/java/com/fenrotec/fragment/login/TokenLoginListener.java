/*
 * Receives the result of a third-party login through ThirdLoginManager. A successful user info is
 * saved as username and auth token and routed to account activation or page 1. If it carries id
 * 40040 with checkrealname 0, only the real-name tip is shown instead. Any other result shows its
 * message and brings the content layout back if it was hidden.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.manager.FragmentStackManager;
import com.fenrotec.manager.ThirdLoginManager;

final class TokenLoginListener implements ThirdLoginManager.LoginCallback {
    private LoginFragment fragment;

    TokenLoginListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onLoginSuccess(QGUserInfo qGUserInfo) {
        try {
            // This condition is the negation of the real-name check used by the other callbacks,
            // so the save path comes first here.
            if (qGUserInfo.getId() != 40040 || qGUserInfo.getCheckrealname() != 0) {
                LoginFragment.saveLoginInfo(qGUserInfo.getUserdata().getUsername(), qGUserInfo.getAuthtoken());
                if (ContentFragment.needsActivation(qGUserInfo)) {
                    ContentFragment accountActivateFragment = new AccountActivateFragment();
                    accountActivateFragment.setToken(qGUserInfo.getAuthtoken());
                    FragmentStackManager.getInstance(LoginFragment.activity).addFragment(accountActivateFragment);
                } else {
                    ContentFragment.showPage(1);
                }
            } else {
                this.fragment.showRealNameTip(this.fragment, qGUserInfo.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(int i, String str) {
        this.fragment.showError(str);
        // Only GONE is undone; a layout that is INVISIBLE is left as it is.
        if (this.fragment.contentLayout.getVisibility() == View.GONE) {
            this.fragment.contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
