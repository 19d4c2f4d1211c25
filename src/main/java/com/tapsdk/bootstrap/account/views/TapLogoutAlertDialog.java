/*
 * Builds the logout confirmation through a static factory that fills the inherited text fields and
 * callback. AbstractAlertDialog turns these into the alert when the fragment shows it.
 */
package com.tapsdk.bootstrap.account.views;

import com.tapsdk.bootstrap.utils.view.AbstractAlertDialog;

/**
 * Asks the user to confirm logging out.
 */
public class TapLogoutAlertDialog extends AbstractAlertDialog {

    public static TapLogoutAlertDialog newInstance(String title, String content, String leftText, String rightText,
                                                   AlertClickCallback callback) {
        TapLogoutAlertDialog dialog = new TapLogoutAlertDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.leftText = leftText;
        dialog.rightText = rightText;
        dialog.callback = callback;
        return dialog;
    }
}
