package com.fenrotec.manager;

import android.util.Log;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.util.H5PayResultModel;

/**
 * Receives the Alipay H5 payment result and forwards its return URL and result code to
 * AliPayJsCallbackRunnable.
 */
final class AliPayH5Callback implements H5PayCallback {
    final SliderBarV2Manager.QuickGameJsInterface owner;

    AliPayH5Callback(SliderBarV2Manager.QuickGameJsInterface quickGameJsInterface) {
        this.owner = quickGameJsInterface;
    }

    @Override
    public final void onPayResult(H5PayResultModel h5PayResultModel) {
        Log.e("gameBox", "callAliPay  onPayResult " + h5PayResultModel.getResultCode());
        String returnUrl = h5PayResultModel.getReturnUrl();
        String resultCode = h5PayResultModel.getResultCode();
        // Posted to the UI thread so AliPayJsCallbackRunnable runs there, whatever thread delivers
        // onPayResult.
        SliderBarV2Manager.activity.runOnUiThread(new AliPayJsCallbackRunnable(this, returnUrl, resultCode));
    }
}
