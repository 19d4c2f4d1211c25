/*
 * Keeps one pay's state in a process-wide instance. pay() must come first, as it sets the screen,
 * the context and the order that startPay, onActivityResult and text read. Channel-server replies
 * reach these callbacks on the main thread through ResponseHandler. A pay that cannot go on ends
 * in fail, which closes the pay screen if it is open and shows the reason in a dialog.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrotec.QGManager;
import com.fenrotec.activity.PayActivity;
import com.fenrotec.activity.WeChatWebPayActivity;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.ApiConfig;
import com.fenrotec.entity.InitData;
import com.fenrotec.entity.PayType;
import com.fenrotec.entity.WalletInfo;
import com.fenrotec.net.ApiCallback;
import com.fenrotec.utils.ResourceUtils;
import com.fenrotec.view.AlertDialog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One pay of the game's order at a time: the wallet check, then the pay type (straight to the
 * Alipay app when it is the only one, else the pay screen PayActivity), the channel's order, and
 * the pay itself: the Alipay app, the WeChat H5 pay page or the pay plug-in. The result goes to
 * the game's pay callback once.
 */
public final class PayManager {
    /** Alipay in its app, and the pay plug-in; the channel's other pay types are H5 pay pages. */
    static final int ALIPAY = 202;
    static final int PLUGIN = 226;
    /** The H5 pay page's request code; the pay-success screen's is 10001. */
    static final int H5_PAY_REQUEST = 10002;

    /**
     * Filled lazily by getInstance; a new pay overwrites the last one's fields.
     */
    public static PayManager instance;

    /** Where the pay runs: the game's screen, or the pay screen once it is open. */
    public Activity activity;
    /** The game's screen, where failures are shown. */
    public Context context;
    /** The game's pay callback. */
    public QGCallBack payCallback;
    /** The game's order, and the channel's order for it. */
    public String cpOrderNo;
    public String goodsName;
    public String amount;
    public String extrasParams;
    public String orderNo;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /** Checks the wallet, then lets the user pay the order (amount in yuan). */
    public void pay(Activity activity, String cpOrderNo, String goodsName, double amount, String extrasParams, QGCallBack callback) {
        // The game's screen is both where the pay runs and where failures show, until startPay
        // moves activity to the pay screen.
        this.activity = activity;
        this.context = activity;
        this.payCallback = callback;
        this.cpOrderNo = cpOrderNo;
        this.goodsName = goodsName;
        // Two decimals with a dot, whatever the device locale: 6 becomes "6.00" and 0.999 rounds
        // to "1.00". This string is what both the wallet check and the order send.
        this.amount = String.format(Locale.US, "%.2f", amount);
        this.extrasParams = extrasParams;
        // CoinsCheckCallback takes the WalletInfo reply and is given a PaymentCallback made on the
        // game's screen.
        CoinsCheckCallback check = new CoinsCheckCallback(this, new PaymentCallback(this, activity));
        check.responseType = WalletInfo.class;
        RequestManager.getInstance().request(check, ApiConfig.baseUrl + ApiConfig.WALLET, "uid", QGManager.getUID(), "amount", this.amount);
    }

    /** The pay types open to this order: the wallet check's, else init's. */
    public List<PayType> getPayTypes() {
        return ((InitData) RequestManager.getInstance().getExtra("initData")).getPaytypes();
    }

    /**
     * Pays with that pay type from that screen. A pay started on the game's screen shows its result
     * as a toast; one started on the pay screen closes it when it ends.
     */
    public void startPay(final Activity activity, final int paytypeId) {
        // Only activity moves to the new screen; context stays the game's, so text lookups and
        // failure dialogs still use the game's screen.
        this.activity = activity;
        // The plug-in needs no channel order: this path stops at the install offer.
        if (paytypeId == PLUGIN) {
            // the plug-in pays in its own app: offer to install it (PayPluginExtractor kept it)
            AlertDialog dialog = new PayConfirmDialog(this, activity, null, text("qg_pay_plugin_title"), text("qg_pay_plugin_content"),
                    text("qg_pay_plugin_install"), text("qg_cancel"));
            dialog.setClickListener(new PluginDownloadListener(this, dialog, activity));
            dialog.show();
            return;
        }
        ApiCallback<Map<String, Object>> order = new ApiCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> order) {
                // Kept for the H5 path: onActivityResult queries the pay by this order number.
                orderNo = (String) order.get("orderNo");
                String payInfo = (String) order.get("payInfo");
                if (paytypeId == ALIPAY) {
                    // The Alipay result handler runs on a new thread, off the main thread that
                    // delivers this reply. Its last argument is true when the pay began outside
                    // the pay screen.
                    new Thread(new AliPayResultHandler(PayManager.this, activity, payInfo, !(activity instanceof PayActivity))).start();
                } else {
                    // Every other pay type opens its H5 pay page with payInfo as the address; the
                    // page's close comes back under H5_PAY_REQUEST.
                    activity.startActivityForResult(new Intent(activity, WeChatWebPayActivity.class).putExtra("url", payInfo), H5_PAY_REQUEST);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                fail(code, message);
            }
        };
        order.responseType = Map.class;
        RequestManager.getInstance().request(order, ApiConfig.baseUrl + ApiConfig.PAY_ORDER, "uid", QGManager.getUID(), "paytypeid", String.valueOf(paytypeId), "cpOrderNo", cpOrderNo,
                "goodsName", goodsName, "amount", amount, "extrasParams", extrasParams);
    }

    /** The pay screen's results: the H5 pay page closed, or the pay-success screen. */
    public void onActivityResult(int requestCode) {
        // Only the request code is looked at: the pay-success screen's return reports success,
        // then the pay screen is closed.
        if (requestCode == 10001) {
            payCallback.onSuccess();
            activity.finish();
        } else if (requestCode == H5_PAY_REQUEST) {
            // closed by the user or by PayTimeoutTask: the channel server knows whether it was paid
            ApiCallback<Map<String, Object>> query = new ApiCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> order) {
                    // Only a Boolean true counts as paid: a missing "paid", or the string "true",
                    // falls to the unpaid branch.
                    if (Boolean.TRUE.equals(order.get("paid"))) {
                        // Paid: the same end as any confirmed pay, a spinner and then the
                        // pay-success screen.
                        new PayController(PayManager.this).paid();
                    } else {
                        fail(-1, text("toast_text_payfailed"));
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    fail(code, message);
                }
            };
            query.responseType = Map.class;
            // orderNo is the one the last order reply set; with no order made yet it is null and
            // RequestRunnable posts it as an empty value.
            RequestManager.getInstance().request(query, ApiConfig.baseUrl + ApiConfig.PAY_QUERY, "orderNo", orderNo);
        }
    }

    /**
     * Shows why the pay cannot go on. With 50013 the account must first be completed in the user
     * centre, which the dialog offers to open; the dialog's end is the pay's failure.
     */
    public void notifyPayFailed(Context context, int code, String message) {
        // Code 50013 gets PayConfirmDialog with two labels; every other code gets PayDismissDialog
        // with an empty first label and a confirm label.
        AlertDialog dialog = code == 50013
                ? new PayConfirmDialog(this, context, null, text("qg_pay_failed_title"), message, text("qg_pay_goto_user_centre"), text("qg_cancel"))
                : new PayDismissDialog(this, context, null, text("qg_pay_failed_title"), message, "", text("qg_confirm"));
        dialog.hideClose();
        // The listener gets the code to tell the two cases apart. context must be an Activity,
        // which holds while it is the screen pay() set.
        dialog.setClickListener(new SliderBarOpenListener(this, dialog, (Activity) context, code));
        dialog.show();
    }

    /** The pay ends unpaid: the pay screen closes and the reason shows over the game. */
    private void fail(int code, String message) {
        // The pay screen is closed only when the pay runs there; for a pay started on the game's
        // screen, nothing is closed.
        if (activity instanceof PayActivity) {
            activity.finish();
        }
        // Uses context, not activity, so the dialog goes on the game's screen, which stays open.
        notifyPayFailed(context, code, message);
    }

    /** A text of the SDK's, looked up by name. */
    String text(String name) {
        // Reads through context, so it needs pay() to have set it first.
        return context.getString(ResourceUtils.getResourceId(context, "R.string." + name));
    }
}
