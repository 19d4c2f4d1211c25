/*
 * Hides a dialog's title divider by looking up the platform view id by name at run time.
 */
package com.tapsdk.bootstrap.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

public class HoloThemeHelper {
    /** Hides the blue line Holo themes draw under a dialog's title. */
    public static void fixHoloDialogBlueLine(Dialog dialog) {
        int id = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        // getIdentifier gives 0 when the platform has no titleDivider id, and findViewById gives
        // null when the dialog has no such view; either way the dialog is left unchanged.
        View divider = id == 0 ? null : dialog.findViewById(id);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
