/*
 * Opens the stored URL through an ACTION_VIEW intent, started for a result with request code 10009
 * from LoginFragment's static activity. The result therefore returns to that activity rather than
 * to a fragment.
 */
package com.fenrotec.fragment.login;

import android.content.Intent;
import android.net.Uri;

final class OpenUrlRunnable implements Runnable {
    private String url;

    OpenUrlRunnable(LoginFragment loginFragment, String str) {
        this.url = str;
    }

    @Override
    public final void run() {
        LoginFragment.activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)), 10009);
    }
}
