package com.fenrotec.fragment;

import android.content.Context;

import com.fenrotec.view.AlertDialog;

/**
 * Alert dialog that empties both PhoneBindFragment inputs whenever it is dismissed.
 */
final class ClearInputDialog extends AlertDialog {
	private PhoneBindFragment fragment;

	ClearInputDialog(PhoneBindFragment paramPhoneBindFragment,
			Context paramContext, ContentFragment paramContentFragment,
			String paramString1, String paramString2, String paramString3,
			String paramString4) {
		super(paramContext, null, paramString1, paramString2, paramString3,
				paramString4);
		this.fragment = paramPhoneBindFragment;
	}

	@Override
	public final void onDismiss() {
		this.fragment.phoneInput.getEt().setText("");
		this.fragment.codeInput.getEt().setText("");
	}
}
