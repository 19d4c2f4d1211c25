/*
 * Reads the current user from AccountManager for a view and reports success or failure back
 * through the main looper. Each fetch posts a runnable, and the user is read only when that
 * runnable runs. destroy() clears the view and drops every pending runnable from the presenter's
 * handler.
 */
package com.tapsdk.bootstrap.account.usercenter.presenter;

import android.os.Handler;
import android.os.Looper;

import com.tapsdk.bootstrap.account.AccountManager;
import com.tapsdk.bootstrap.account.entities.TapUserDetails;

/**
 * Fetches the signed-in user for the user center. Results always arrive later on the main
 * thread, never inside attach() or fetchUserInfo(), and none arrive after destroy().
 */
public class UserCenterPresenter {

    public interface UserCenterView {
        void onGetUserSuccess(TapUserDetails userDetails);

        void onGetUserFail();
    }

    /**
     * Owned by this presenter alone, so clearing it in destroy() removes only this presenter's
     * pending fetches.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UserCenterView view;

    public UserCenterPresenter(UserCenterView view) {
        this.view = view;
    }

    /** Starts the first fetch; the view shows its loading state meanwhile. */
    public void attach() {
        fetchUserInfo();
    }

    /** With nobody signed in the answer is onGetUserFail. */
    public void fetchUserInfo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The user is read when the runnable runs, not when the fetch was asked for, so a
                // sign-in completed in between is reported as success.
                TapUserDetails details = AccountManager.getInstance().getCurrentUser();
                if (details != null) {
                    view.onGetUserSuccess(details);
                } else {
                    view.onGetUserFail();
                }
            }
        });
    }

    public void destroy() {
        view = null;
        // A null token removes every callback and message on this handler, so no pending fetch
        // reaches the view cleared above.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
