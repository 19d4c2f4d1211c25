/*
 * Dialog click handler that, whichever button is pressed, starts a view intent for a fixed web
 * address from the activity held statically by SliderBarV2Manager.
 */
package com.fenrotec.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class AliPayDownloadListener implements DialogInterface.OnClickListener {
    AliPayDownloadListener(SliderBarV2Manager.PageClient client) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        SliderBarV2Manager.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com")));
    }
}
