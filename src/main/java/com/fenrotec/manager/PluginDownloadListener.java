/*
 * Handles the buttons of a dialog offering the pay plugin. Confirming closes the dialog and
 * installs QGPayPlugin.apk from external storage, while cancelling only closes it.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.os.Environment;

import com.fenrotec.utils.ResourceUtils;
import com.fenrotec.view.AlertDialog;

import java.io.File;

final class PluginDownloadListener implements AlertDialog.ButtonListener {
    private PayManager host;
    private AlertDialog dialog;
    private Activity activity;

    PluginDownloadListener(PayManager payManager, AlertDialog alertDialog, Activity act) {
        host = payManager;
        dialog = alertDialog;
        activity = act;
    }

    @Override
    public final void onConfirm() {
        dialog.dismiss();
        // Built from the external storage root, a quickgame folder and the host activity's package
        // name, for example root/quickgame/com.example.game/QGPayPlugin.apk.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "quickgame" + File.separator + host.activity.getPackageName() + File.separator + "QGPayPlugin.apk";
        ResourceUtils.installApk(activity, path);
    }

    @Override
    public final void onCancel() {
        dialog.dismiss();
    }
}
