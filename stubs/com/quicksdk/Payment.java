// Stand-in for the QuickSDK channel SDK's payment (closed, not served). It answers unpaid: every
// order fails.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        if (QuickSDK.getInstance().payNotifier != null) {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "channel SDK pay not available", "-1");
        }
    }
}
