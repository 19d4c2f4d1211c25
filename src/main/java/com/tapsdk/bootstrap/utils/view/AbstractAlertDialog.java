/*
 * Base for two-button alerts: a subclass or its factory fills the protected texts and the
 * callback, and onCreateDialog builds a platform AlertDialog from them. The left text goes on the
 * negative button and the right text on the positive one. The platform closes the alert after
 * either button's listener runs.
 */
package com.tapsdk.bootstrap.utils.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A two-button alert: a title, a message, a left (cancel) and a right (confirm) button. Either
 * button closes the alert and tells the callback which one was pressed.
 */
public abstract class AbstractAlertDialog extends SafeDialogFragment {

    public interface AlertClickCallback {
        void onLeftClick();

        void onRightClick();
    }

    protected String title;
    protected String content;
    protected String leftText;
    protected String rightText;
    /**
     * May be null; a press then only closes the alert.
     */
    protected AlertClickCallback callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built from the field values current at dialog creation, so the fields must be set before
        // show(); changes after that do not reach an alert already built.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The null check runs at press time, so a callback set or cleared after
                        // creation still takes effect.
                        if (callback != null) {
                            callback.onLeftClick();
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onRightClick();
                        }
                    }
                })
                .create();
    }
}
