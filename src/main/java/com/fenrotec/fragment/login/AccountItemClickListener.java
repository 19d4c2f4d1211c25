/*
 * Handles taps on the saved-account list. The tapped row's index picks a JSONObject from the
 * fragment's savedAccounts array, and the action code either removes that entry or uses it to log
 * in. Selecting an entry decrypts its stored password, then either starts an automatic login
 * through LoginFragment.autoLogin or fills the account and password fields for the user to submit.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.manager.LoginManager2;
import com.fenrotec.utils.ResourceUtils;
import com.fenrotec.view.AccountListView;

import org.json.JSONObject;

final class AccountItemClickListener implements AccountListView.OnAccountActionListener {
    private LoginFragment fragment;
    private AccountListView listView;

    AccountItemClickListener(LoginFragment loginFragment, AccountListView accountListView) {
        this.fragment = loginFragment;
        this.listView = accountListView;
    }

    @Override
    public final void onAccountAction(View view, int position, int action) {
        try {
            // position must be a valid index into savedAccounts. An out-of-range index, or a
            // missing "account" or "password" key, lands in the catch below and is only logged.
            JSONObject jSONObject = this.fragment.savedAccounts[position];
            // action 0 deletes the saved account, anything else selects it
            if (action == 0) {
                // The row view leaves the container before the stored entry is rewritten, and the
                // early return means a deleted entry never starts a login.
                this.listView.container.removeView(view);
                LoginFragment.saveAccount(jSONObject.getString("account"), null);
                return;
            }
            String decrypt = ResourceUtils.decrypt(jSONObject.getString("password"), "YOUR_16_CHAR_KEY");
            // 11-digit numeric accounts and stored tokens log in directly
            if (jSONObject.getString("account").matches("[0-9]+") && jSONObject.getString("account").length() == 11) {
                LoginManager2.getInstance().isAutoLogin = true;
                LoginFragment.autoLogin(this.fragment, jSONObject);
            } else if (decrypt.length() > 30) {
                LoginManager2.getInstance().isAutoLogin = true;
                LoginFragment.autoLogin(this.fragment, jSONObject);
            } else {
                // Nothing is sent from this branch; the user still has to press login.
                this.fragment.accountEdit.setText(jSONObject.getString("account"));
                if (decrypt.length() > 30) {
                    decrypt = "";
                }
                this.fragment.passwordEdit.setText(decrypt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
