/*
 * Shows the signed-in user's name and mobile on two lines of one text view, read once from
 * QGManager when the view is made.
 */
package com.fenrotec.fragment.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrotec.QGManager;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.fragment.ContentFragment;

/**
 * The signed-in account: its name and the phone bound to it.
 */
public class AccountFragment extends ContentFragment {
	public AccountFragment() {
		super("qg_fragment_account");
	}

	@Override
	public void onViewCreated(View root, Bundle state) {
		// Needs a signed-in user; a null mobile is printed as the text null by string
		// concatenation.
		QGUserInfo.UserData user = QGManager.getUserInfo().getUserdata();
		((TextView) view("qg_account_info")).setText(user.getUsername() + "\n" + user.getMobile());
	}
}
