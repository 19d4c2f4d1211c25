/*
 * Protects late calls: show() catches the IllegalStateException raised when the fragment is
 * committed after the activity saved its state and logs it. dismiss() always uses
 * dismissAllowingStateLoss, so a dismiss after state save is not kept if the activity is restored.
 */
package com.tapsdk.bootstrap.utils.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.util.Log;

/**
 * A DialogFragment whose show and dismiss do not throw once the activity has saved its state:
 * show is then skipped and dismiss allows state loss.
 */
public class SafeDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // The dialog is not shown, and the caller gets no signal beyond this log line.
            Log.w("SafeDialogFragment", "not shown after state save: " + tag, e);
        }
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }
}
