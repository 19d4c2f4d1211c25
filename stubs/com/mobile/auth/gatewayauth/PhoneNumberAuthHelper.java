// Stand-in for the number-login SDK (closed, not served). One-key login needs a SIM card: without
// one the token fails at once. With one the login page shows the app's own views; the token comes
// from the carrier, which is not here, to the listener the app registered.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class PhoneNumberAuthHelper {
    /** Where the carrier's answer goes: the token, or why there is none. */
    public TokenResultListener listener;
    private Context context;
    private int layoutId;
    private AbstractPnsViewDelegate delegate;
    private Dialog page;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        PhoneNumberAuthHelper helper = new PhoneNumberAuthHelper();
        helper.context = context;
        helper.listener = listener;
        return helper;
    }

    public boolean checkEnvAvailable() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The app's views on the login page (a layout) and their delegate. */
    public void setLoginView(int layoutId, AbstractPnsViewDelegate delegate) {
        this.layoutId = layoutId;
        this.delegate = delegate;
    }

    public void getLoginToken(Context context) {
        if (!checkEnvAvailable()) {
            listener.onTokenFailed("{\"code\":\"600007\",\"msg\":\"no SIM card\"}");
            return;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        page = new Dialog(context);
        page.setContentView(view);
        delegate.setRootView(view);
        delegate.onViewCreated(view);
        page.show();
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
        }
    }

    public void hideLoginLoading() {
    }
}
