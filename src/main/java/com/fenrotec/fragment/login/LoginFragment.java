/*
 * Builds the login page from its layout and, when the view is created, chooses between the one-key
 * panel and the other login modes. Each field gets a focus listener and a text watcher that drive
 * its clear control and, through updateButtonStates, the submit buttons. onClick dispatches by
 * comparing the clicked view with the stored ones and starts the matching request, each with its
 * own callback class that reports back into this page. The static helpers take the page as an
 * argument so those callbacks can call them, and a saved account picked from the list goes through
 * autoLogin.
 */
package com.fenrotec.fragment.login;

import android.os.Bundle;
import android.view.View;

import com.fenrotec.config.ApiConfig;
import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.ThirdLoginManager;
import com.fenrotec.utils.ResourceUtils;
import com.fenrotec.view.AccountListView;
import com.fenrotec.view.AlertDialog;
import com.fenrotec.view.QGEditText;

import org.json.JSONObject;

/**
 * The login page: one-key login with the phone's own number where the device allows it, else phone
 * number and SMS code (when the game offers it) or account and password; the accounts saved on
 * this device; QQ, TapTap and iQiyi; the user agreement. A login that needs nothing more ends with
 * showPage(1).
 */
public class LoginFragment extends ContentFragment implements View.OnClickListener {
    /** Each field's clear mark (shown with text) and its click (enabled with text and focus). */
    View accountClearButton, accountLoginButton, codeClearButton, codeLoginButton, passwordClearButton, passwordLoginButton,
            phoneClearButton, phoneLoginButton, sendCodeButton, okLoginButton;
    QGEditText accountEdit, codeEdit, passwordEdit, phoneEdit;
    View oneKeyLayout, phoneLayout, phoneTab, accountTab, contentLayout;
    /** The game offers no phone login: the account form has no way back to it. */
    boolean accountOnlyMode;
    /**
     * Read once when the view is created and handed to the account list; a later save does not
     * change this array.
     */
    JSONObject[] savedAccounts;
    /**
     * accountName and accountPassword are what the last account submit sent; autoLoginAccount is
     * the saved account that autoLogin last tried, which resetLoginUi puts back in the form.
     */
    String accountName, accountPassword, autoLoginAccount;
    private View accountSubmit, phoneSubmit, phoneLink, loading, qqButton, tapButton, iqiyiButton, agreement;

    public LoginFragment() {
        super("qg_fragment_login");
    }

    @Override
    public void onViewCreated(View root, Bundle state) {
        accountEdit = view("qg_account");
        passwordEdit = view("qg_password");
        phoneEdit = view("qg_phone");
        codeEdit = view("qg_code");
        // Each clear mark and its click are one view, which the listeners show and enable
        // separately.
        accountClearButton = accountLoginButton = button("qg_account_clear");
        passwordClearButton = passwordLoginButton = button("qg_password_clear");
        phoneClearButton = phoneLoginButton = button("qg_phone_clear");
        codeClearButton = codeLoginButton = button("qg_code_clear");
        sendCodeButton = button("qg_send_code");
        okLoginButton = button("qg_one_key_login");
        oneKeyLayout = view("qg_login_one_key");
        phoneLayout = view("qg_login_phone");
        phoneTab = button("qg_login_phone_tab");
        accountTab = view("qg_login_account");
        contentLayout = view("qg_login_content");
        accountSubmit = button("qg_account_submit");
        phoneSubmit = button("qg_phone_submit");
        phoneLink = button("qg_login_to_phone");
        loading = view("qg_login_loading");
        qqButton = button("qg_login_qq");
        tapButton = button("qg_login_taptap");
        iqiyiButton = button("qg_login_iqiyi");
        agreement = button("qg_agreement");
        // Listeners are attached only after all views are looked up, because their callbacks read
        // these fields.
        accountEdit.setListeners(new AccountFocusListener(this), new AccountInputWatcher(this));
        passwordEdit.setListeners(new PasswordFocusListener(this), new PasswordInputWatcher(this));
        phoneEdit.setListeners(new PhoneFocusListener(this), new PhoneInputWatcher(this));
        codeEdit.setListeners(new CodeFocusListener(this), new CodeInputWatcher(this));
        savedAccounts = LoginManager2.getSavedAccounts(activity);
        AccountListView accountList = view("qg_account_list");
        accountList.setAccounts(savedAccounts, new AccountItemClickListener(this, accountList));
        // Replaces any earlier page's listener on the shared manager, so only the latest page
        // hears token logins.
        ThirdLoginManager.getInstance().loginCallback = new TokenLoginListener(this);
        // When one-key login is available, only its panel is made visible here; otherwise
        // ShowLoginModeRunnable runs at once on this thread rather than being posted.
        if (ThirdLoginManager.getInstance().isPhoneLoginAvailable(activity)) {
            oneKeyLayout.setVisibility(View.VISIBLE);
        } else {
            new ShowLoginModeRunnable(this).run();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == accountClearButton) {
            accountEdit.setText("");
        } else if (view == passwordClearButton) {
            passwordEdit.setText("");
        } else if (view == phoneClearButton) {
            phoneEdit.setText("");
        } else if (view == codeClearButton) {
            codeEdit.setText("");
        } else if (view == sendCodeButton) {
            sendCode(phoneEdit.getText().toString());
        } else if (view == accountSubmit) {
            // Kept in fields before the request, so the values are still there when
            // PasswordLoginCallback answers.
            accountName = accountEdit.getText().toString();
            accountPassword = passwordEdit.getText().toString();
            LoginManager2.getInstance().loginRequest(new PasswordLoginCallback(this), ApiConfig.baseUrl + ApiConfig.LOGIN,
                    "username", accountName, "password", accountPassword);
        } else if (view == phoneSubmit) {
            // Sends the phone and code as typed; this button is enabled only once the phone has 11
            // characters and the code has at least one.
            LoginManager2.getInstance().loginRequest(new LoginSuccessCallback(this), ApiConfig.baseUrl + ApiConfig.PHONE_LOGIN,
                    "phone", phoneEdit.getText().toString(), "code", codeEdit.getText().toString());
        } else if (view == phoneTab) {
            // Hides the phone form and its tab, and shows the account form with a link back to
            // phone login.
            phoneLayout.setVisibility(View.GONE);
            phoneTab.setVisibility(View.GONE);
            accountTab.setVisibility(View.VISIBLE);
            phoneLink.setVisibility(View.VISIBLE);
        } else if (view == phoneLink) {
            new ShowLoginModeRunnable(this).run();
        } else if (view == okLoginButton) {
            // one tap a second: the number-login page takes a moment to come up
            okLoginButton.setEnabled(false);
            // Posted on the button itself, so the runnable runs on the UI thread after about 1000
            // ms.
            okLoginButton.postDelayed(new EnableSubmitRunnable(this), 1000);
            ThirdLoginManager.getInstance().phoneLogin(activity, new OkLoginCallback(this));
        } else if (view == qqButton) {
            ThirdLoginManager.getInstance().qqLogin(activity);
        } else if (view == tapButton) {
            ThirdLoginManager.getInstance().tapLogin(activity);
        } else if (view == iqiyiButton) {
            ThirdLoginManager.getInstance().iqiyiLogin(activity);
        } else if (view == agreement) {
            // From a click this runs at once, because runOnUiThread does not post when it is
            // already on the UI thread.
            activity.runOnUiThread(new OpenUrlRunnable(this, ApiConfig.baseUrl + ApiConfig.AGREEMENT));
        }
    }

    /** The forms' login buttons take a click once their fields are filled. */
    static void updateButtonStates(LoginFragment fragment) {
        // For example, account "a" with password "b" enables the account submit; the phone submit
        // needs exactly 11 characters, so 10 or 12 both disable it.
        fragment.accountSubmit.setEnabled(fragment.accountEdit.getText().length() > 0 && fragment.passwordEdit.getText().length() > 0);
        fragment.phoneSubmit.setEnabled(fragment.phoneEdit.getText().length() == 11 && fragment.codeEdit.getText().length() > 0);
    }

    /** Keeps the account (first in the saved list) with its password or token; a null one forgets it. */
    static void saveAccount(String account, String password) {
        LoginManager2.saveAccount(activity, account, password);
    }

    static void saveLoginInfo(String account, String password) {
        saveAccount(account, password);
    }

    /**
     * Logs a saved account in: with its token (longer than 30 characters), else with its password
     * while the page shows that it logs in.
     */
    static void autoLogin(LoginFragment fragment, JSONObject account) throws Exception {
        // Stored first so that resetLoginUi can refill the account field if this login fails.
        fragment.autoLoginAccount = account.getString("account");
        // getString throws a JSONException when the entry lacks either key, and the declared
        // Exception passes it on to the caller.
        String secret = ResourceUtils.decrypt(account.getString("password"), "YOUR_16_CHAR_KEY");
        // Same rule as LoginManager2.login: a 31-character secret goes to the token login, while a
        // 30-character one is sent as a password.
        if (secret.length() > 30) {
            LoginManager2.getInstance().loginRequest(new TokenLoginCallback(fragment), ApiConfig.baseUrl + ApiConfig.TOKEN_LOGIN,
                    "username", fragment.autoLoginAccount, "token", secret);
        } else {
            // Only the password branch shows the loading view and hides the forms; the token
            // branch changes nothing on screen.
            setAutoLoginLoading(fragment, false);
            LoginManager2.getInstance().loginRequest(new AutoLoginCallback(fragment), ApiConfig.baseUrl + ApiConfig.LOGIN,
                    "username", fragment.autoLoginAccount, "password", secret);
        }
    }

    /** done false shows that a login is under way, true takes that away. */
    static void setLoading(LoginFragment fragment, boolean done) {
        fragment.loading.setVisibility(done ? View.GONE : View.VISIBLE);
    }

    /** As setLoading, with the forms hidden while the saved account logs in. */
    static void setAutoLoginLoading(LoginFragment fragment, boolean done) {
        setLoading(fragment, done);
        // The forms are the inverse of the loading view: gone while it shows, back when it is
        // done.
        fragment.contentLayout.setVisibility(done ? View.VISIBLE : View.GONE);
    }

    /** After a saved account could not log in: the forms again, with that account to type its password for. */
    void resetLoginUi() {
        // The password is cleared so the user must type it again; the loading view is not touched
        // here.
        accountEdit.setText(autoLoginAccount);
        passwordEdit.setText("");
        contentLayout.setVisibility(View.VISIBLE);
    }

    void showRealNameTip(LoginFragment fragment, String message) {
        // Built on the stored activity, with its title taken from qg_real_name_title and the given
        // message; dismissing it triggers nothing.
        new AlertDialog(activity, fragment, text("qg_real_name_title"), message, "", "") {
            @Override
            public void onDismiss() {
            }
        }.show();
    }

    void showError(String message) {
        ResourceUtils.showToast(activity, message);
    }
}
