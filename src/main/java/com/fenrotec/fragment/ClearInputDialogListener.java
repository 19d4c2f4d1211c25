/*
 * Handles the two buttons of a dialog shown over the phone-binding fragment. Either button empties
 * the phone and code fields and dismisses the dialog. Confirm then also pushes a new account
 * fragment onto the activity's fragment stack.
 */
package com.fenrotec.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.fenrotec.fragment.account.AccountFragment;
import com.fenrotec.manager.FragmentStackManager;
import com.fenrotec.view.AlertDialog;

final class ClearInputDialogListener implements AlertDialog.ButtonListener {
	private PhoneBindFragment fragment;
	private AlertDialog dialog;
	private Activity activity;

	ClearInputDialogListener(PhoneBindFragment paramPhoneBindFragment,
			AlertDialog paramAlertDialog, Activity paramActivity) {
		this.fragment = paramPhoneBindFragment;
		this.dialog = paramAlertDialog;
		this.activity = paramActivity;
	}

	@Override
	public final void onCancel() {
		this.fragment.phoneInput.getEt().setText("");
		this.fragment.codeInput.getEt().setText("");
		this.dialog.dismiss();
	}

	@Override
	public final void onConfirm() {
		this.fragment.phoneInput.getEt().setText("");
		this.fragment.codeInput.getEt().setText("");
		this.dialog.dismiss();
		// The cast requires the stored activity to be a FragmentActivity; any other Activity
		// throws ClassCastException here.
		FragmentStackManager
				.getInstance((FragmentActivity) this.activity).addFragment(
						new AccountFragment());
	}
}
