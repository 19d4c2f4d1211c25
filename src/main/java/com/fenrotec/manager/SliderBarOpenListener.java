/*
 * Handles the buttons of a payment dialog that can send the player to the slider bar screen.
 * Confirming closes the dialog, starts GameSliderBarActivityV2 with an orientation-matched
 * animation and reports payment failure. Cancelling closes the dialog and reports failure only for
 * code 50013.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.fenrotec.activity.GameSliderBarActivityV2;
import com.fenrotec.utils.ResourceUtils;
import com.fenrotec.view.AlertDialog;

final class SliderBarOpenListener implements AlertDialog.ButtonListener {
    private AlertDialog dialog;
    private Activity activity;
    private int code;

    SliderBarOpenListener(PayManager payManager, AlertDialog alertDialog, Activity act, int c) {
        dialog = alertDialog;
        activity = act;
        code = c;
    }

    @Override
    public final void onConfirm() {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(activity, GameSliderBarActivityV2.class);
        activity.startActivity(intent);
        // Landscape uses the side slide animations and any other orientation the bottom ones, each
        // looked up by name through ResourceUtils.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.overridePendingTransition(ResourceUtils.getResourceId(activity, "R.anim.slide_bar_in"),
                    ResourceUtils.getResourceId(activity, "R.anim.slide_bar_out"));
        } else {
            activity.overridePendingTransition(ResourceUtils.getResourceId(activity, "R.anim.slide_bar_in_bottom"),
                    ResourceUtils.getResourceId(activity, "R.anim.slide_bar_out_bottom"));
        }
        // The pending pay call is ended with an empty failure message as soon as the screen opens.
        PayManager.getInstance().payCallback.onFailed("");
    }

    @Override
    public final void onCancel() {
        dialog.dismiss();
        // With any other code, cancelling leaves the pay callback uncalled.
        if (code == 50013) {
            PayManager.getInstance().payCallback.onFailed("");
        }
    }
}
