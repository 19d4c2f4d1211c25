/*
 * Builds the phone-bind form from its layout and gives each field a focus listener and a text
 * watcher, which flip that field's clear control and the bind button. Every click goes through
 * onClick, which compares the clicked view with the stored ones. The listeners touch the
 * package-visible fields directly, so those fields must be set before setListeners runs, as
 * onViewCreated does.
 */
package com.fenrotec.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenrotec.QGManager;
import com.fenrotec.config.ApiConfig;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.net.ApiCallback;
import com.fenrotec.utils.ResourceUtils;
import com.fenrotec.view.AlertDialog;
import com.fenrotec.view.QGEditText;

/**
 * Binds a phone number to the signed-in account with a code the server texts to it (a guest keeps
 * the account so). Once bound, a dialog offers the account page.
 */
public class PhoneBindFragment extends ContentFragment implements View.OnClickListener {
	QGEditText phoneInput, codeInput;
	/** Each field's clear mark (shown with text) and its click (enabled with text and focus). */
	View phoneClearView, codeClearView, phoneClearButton, codeClearButton, sendCodeButton;
	private View bindButton;

	public PhoneBindFragment() {
		super("qg_fragment_phone_bind");
	}

	@Override
	public void onViewCreated(View root, Bundle state) {
		phoneInput = view("qg_bind_phone");
		codeInput = view("qg_bind_code");
		// The clear mark and its click are the same view, so the listeners' separate visibility
		// and enabled changes both land on it.
		phoneClearView = phoneClearButton = button("qg_bind_phone_clear");
		codeClearView = codeClearButton = button("qg_bind_code_clear");
		sendCodeButton = button("qg_bind_send_code");
		bindButton = button("qg_bind_submit");
		phoneInput.setListeners(new PhoneFocusListener(this), new PhoneInputWatcher(this));
		codeInput.setListeners(new CodeFocusListener(this), new CodeInputWatcher(this));
	}

	/** The bind button takes a click with a whole number and a code. */
	static void updateBindButton(PhoneBindFragment fragment) {
		// For example, 11 characters and a 4-character code enable it, while 10 characters or an
		// empty code keep it disabled; only lengths are checked, never the characters.
		fragment.bindButton.setEnabled(fragment.phoneInput.getText().length() == 11 && fragment.codeInput.getText().length() > 0);
	}

	@Override
	public void onClick(View view) {
		// Read before the branch, so the bind request and the success dialog both use the number
		// as it was at the click.
		final String phone = phoneInput.getText().toString();
		if (view == phoneClearButton) {
			phoneInput.setText("");
		} else if (view == codeClearButton) {
			codeInput.setText("");
		} else if (view == sendCodeButton) {
			sendCode(phone);
		} else if (view == bindButton) {
			// Sends the uid, the phone and the typed code; a failure only shows the server's
			// message as a toast.
			LoginManager2.getInstance().loginRequest(new ApiCallback<Object>() {
				@Override
				public void onSuccess(Object userInfo) {
					AlertDialog dialog = new ClearInputDialog(PhoneBindFragment.this, activity, null, text("qg_bind_success"), phone,
							text("qg_view_account"), text("qg_close"));
					dialog.setClickListener(new ClearInputDialogListener(PhoneBindFragment.this, dialog, activity));
					dialog.show();
				}

				@Override
				public void onFailed(int code, String message) {
					ResourceUtils.showToast(activity, message);
				}
			}, ApiConfig.baseUrl + ApiConfig.BIND_PHONE, "uid", QGManager.getUID(), "phone", phone, "code", codeInput.getText().toString());
		}
	}
}
