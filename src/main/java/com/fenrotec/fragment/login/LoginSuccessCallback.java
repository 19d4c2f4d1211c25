/*
 * Handles the reply to a login whose result carries the user data itself. A reply with id 40040
 * and checkrealname 0 only shows the real-name tip. Any other reply saves the username with the
 * returned password, or with the auth token when no password came back. It then routes to account
 * activation, the account info page, or page 1, depending on the reply and that saved value. Login
 * type "1" is recorded in both cases, and a failure only shows a long toast.
 */
package com.fenrotec.fragment.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.FragmentStackManager;
import com.fenrotec.net.ApiCallback;

final class LoginSuccessCallback extends ApiCallback {
    private LoginFragment fragment;

    LoginSuccessCallback(LoginFragment loginFragment) {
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
                String username = qGUserInfo.getUserdata().getUsername();
                String upwd = qGUserInfo.getUserdata().getUpwd();
                // An empty upwd is replaced by the auth token, so the token is what gets saved and
                // later tested for length.
                if (TextUtils.isEmpty(upwd)) {
                    upwd = qGUserInfo.getAuthtoken();
                }
                LoginFragment.saveLoginInfo(username, upwd);
                if (ContentFragment.needsActivation(qGUserInfo)) {
                    ContentFragment accountActivateFragment = new AccountActivateFragment();
                    accountActivateFragment.setToken(qGUserInfo.getAuthtoken());
                    FragmentStackManager.getInstance(LoginFragment.activity).addFragment(accountActivateFragment);
                } else if (!TextUtils.isEmpty(upwd) && upwd.length() <= 30) {
                    FragmentStackManager.getInstance(LoginFragment.activity).addFragment(new AccountInfoFragment());
                } else {
                    ContentFragment.showPage(1);
                }
            }
            // Reached on both branches unless an exception was thrown above; in that case
            // loginType keeps its previous value.
            LoginManager2.getInstance().loginType = "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailed(int i, String str) {
        // Failures do not go through showError here; the message goes straight to a long toast on
        // LoginFragment.activity.
        Toast.makeText(LoginFragment.activity, str, Toast.LENGTH_LONG).show();
    }
}
