/*
 * Activation page: its submit button sends the typed code together with the token given through
 * setToken, and on success ends the login through showPage. On failure a toast shows the server's
 * message and the page stays open for another try.
 */
package com.fenrotec.fragment.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenrotec.config.ApiConfig;
import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.manager.RequestManager;
import com.fenrotec.net.ApiCallback;
import com.fenrotec.utils.ResourceUtils;

/**
 * The account logged in but must be activated with a code the game handed out before it plays:
 * the code goes to the server with the account's auth token (setToken); once it is taken the login
 * ends.
 */
public class AccountActivateFragment extends ContentFragment implements View.OnClickListener {
    private EditText code;

    public AccountActivateFragment() {
        super("qg_fragment_account_activate");
    }

    @Override
    public void onViewCreated(View root, Bundle state) {
        code = view("qg_activate_code");
        button("qg_activate_submit");
    }

    @Override
    public void onClick(View view) {
        // Any click here means submit, since submit is the only view wired to onClick; an empty
        // code is sent as it is, and the token must have been set to a String or the cast fails.
        RequestManager.getInstance().request(new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showPage(1);
            }

            @Override
            public void onFailed(int code, String message) {
                ResourceUtils.showToast(activity, message);
            }
        }, ApiConfig.baseUrl + ApiConfig.ACTIVATE, "token", (String) token, "code", code.getText().toString());
    }
}
