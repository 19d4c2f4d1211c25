/*
 * An alert dialog tied to the phone-binding fragment; its dismiss hook empties that fragment's
 * phone and code fields.
 */
package com.fenrotec.fragment;

import android.content.Context;

import com.fenrotec.view.AlertDialog;

final class ClearInputDialog extends AlertDialog {
	private PhoneBindFragment fragment;

	ClearInputDialog(PhoneBindFragment fragment,
			Context context, ContentFragment contentFragment,
			String title, String content, String confirmText,
			String cancelText) {
		super(context, null, title, content, confirmText,
				cancelText);
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss() {
		// Both inputs are cleared together, so neither keeps a value after the dialog closes.
		this.fragment.phoneInput.getEt().setText("");
		this.fragment.codeInput.getEt().setText("");
	}
}
