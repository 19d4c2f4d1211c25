/*
 * Starts a view intent for the stored URL from the stored context, letting the system choose an
 * app that handles the URL's scheme.
 */
package com.fenrotec.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlRunnable implements Runnable {
    private Context context;
    private String url;

    OpenUrlRunnable(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run() {
        this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
    }
}
