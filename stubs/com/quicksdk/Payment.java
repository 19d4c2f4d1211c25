// Stand-in for the QuickSDK channel SDK's payment (closed, not served). The order goes to the
// channel SDK com.fenrotec's QGManager.pay, and its answer to the game's pay notifier: paid, the
// channel's cancel, or failed.
package com.quicksdk;

import android.app.Activity;

import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.manager.PayManager;
import com.fenrotec.utils.ResourceUtils;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(final Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        QGManager.pay(activity, orderInfo.getCpOrderID(), orderInfo.getGoodsName(), orderInfo.getAmount(), orderInfo.getExtrasParams(), new QGCallBack() {
            @Override
            public void onSuccess() {
                if (QuickSDK.getInstance().payNotifier != null) {
                    QuickSDK.getInstance().payNotifier.onSuccess(PayManager.getInstance().orderNo, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
                }
            }

            @Override
            public void onFailed(String message) {
                if (QuickSDK.getInstance().payNotifier == null) {
                    return;
                }
                if (message.equals(activity.getString(ResourceUtils.getResourceId(activity, "R.string.toast_text_paycancel")))) {
                    QuickSDK.getInstance().payNotifier.onCancel(orderInfo.getCpOrderID());
                } else {
                    QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), message, "");
                }
            }
        });
    }
}
