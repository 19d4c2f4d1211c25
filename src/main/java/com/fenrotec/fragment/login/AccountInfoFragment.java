/*
 * Shows the new account's name and password through the qg_new_account format string; its only
 * button ends the login with showPage.
 */
package com.fenrotec.fragment.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrotec.QGManager;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.utils.ResourceUtils;

/**
 * The account the server just made for a phone login, with the password it made, shown once before
 * the game starts.
 */
public class AccountInfoFragment extends ContentFragment implements View.OnClickListener {
    public AccountInfoFragment() {
        super("qg_fragment_account_info");
    }

    @Override
    public void onViewCreated(View root, Bundle state) {
        // The format string takes the username first and the password second, in that order.
        QGUserInfo.UserData user = QGManager.getUserInfo().getUserdata();
        ((TextView) view("qg_new_account")).setText(activity.getString(ResourceUtils.getResourceId(activity, "R.string.qg_new_account"), user.getUsername(), user.getUpwd()));
        button("qg_enter_game");
    }

    @Override
    public void onClick(View view) {
        // Reached only from the enter-game button, the one view wired to onClick.
        showPage(1);
    }
}
