/*
 * Alert dialog for the anti-addiction notice shown during silent login. It passes null as the
 * fragment to AlertDialog, and its onDismiss does nothing. The buttons are handled by the listener
 * the caller attaches.
 */
package com.fenrotec.manager;

import android.content.Context;

import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.view.AlertDialog;

final class AntiAddictionDialog extends AlertDialog {
    AntiAddictionDialog(LoginManager2 loginManager, Context context, ContentFragment contentFragment, String title, String content, String confirmBtn, String cancelBtn) {
        super(context, null, title, content, confirmBtn, cancelBtn);
    }

    @Override
    public final void onDismiss() {
    }
}
