/*
 * Runs the user-centre panel from a process-wide instance. Its static activity is whichever screen
 * last called getInstance: the game's screen for show and start, the panel's own screen for
 * initView. initView builds the web view and its bridge, and the page's calls hop to the UI
 * thread. Params wait in a field until PageClient sees the page loaded. The static webView and
 * businessUrl hold the latest panel's page.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.fenrotec.QGManager;
import com.fenrotec.activity.GameSliderBarActivityV2;
import com.fenrotec.config.ApiConfig;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.floatview.FloatView;
import com.fenrotec.utils.ResourceUtils;
import com.fenrotec.view.AlertDialog;

import org.json.JSONObject;

/**
 * The user centre: the channel server's page for the signed-in user, in a web view on its own
 * screen (GameSliderBarActivityV2) that the float view opens. The page calls the SDK through
 * QuickGameJsInterface, named JS_NAME on the page; the SDK hands the page its params through the
 * page's onNativeCallback (JsCallbackRunnable).
 */
public final class SliderBarV2Manager {
    public static final String JS_NAME = "QGBridge";
    public static SliderBarV2Manager instance;
    /**
     * Overwritten on every getInstance, even when the instance already exists, so each method acts
     * on the screen that asked last.
     */
    public static Activity activity;
    /**
     * Set by initView; until a panel has been built it is null, and UIRecive relies on it.
     */
    public static WebView webView;
    /** The page that led to a pay, with the game's appid (RefererCallback). */
    public static String businessUrl;
    /** The float view is on the screen. */
    public boolean isShowing;
    /** The bound mobile of the user the panel shows ("" none). */
    public String mobile;
    /** The page's home for this user, and what each address of the page starts with. */
    String closeUrl;
    String closeUrlPrefix;
    /** The panel, and in it the page between its top and bottom bars. */
    LinearLayout rootLayout;
    LinearLayout contentLayout;
    View topBar;
    View bottomBar;
    /** What the page is told once it has loaded. */
    private JSONObject params;

    public static SliderBarV2Manager getInstance(Activity activity) {
        SliderBarV2Manager.activity = activity;
        if (instance == null) {
            instance = new SliderBarV2Manager();
        }
        return instance;
    }

    /** After a login: the float view, the way into the panel, goes on the screen. */
    public void show() {
        FloatViewManager floatViews = FloatViewManager.getInstance();
        if (floatViews.floatView == null) {
            // Made once and kept, so later logins show the same float view.
            floatViews.floatView = new FloatView(activity);
        }
        floatViews.floatView.show();
        isShowing = true;
    }

    /** Opens the panel: it slides in from the side in landscape, from the bottom in portrait. */
    public void start() {
        activity.startActivity(new Intent(activity, GameSliderBarActivityV2.class));
        // Landscape picks the side animations. Portrait, or any other orientation, picks the
        // "_bottom" ones, e.g. R.anim.slide_bar_in_bottom.
        String side = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "" : "_bottom";
        // This must follow startActivity to apply to that transition.
        activity.overridePendingTransition(ResourceUtils.getResourceId(activity, "R.anim.slide_bar_in" + side),
                ResourceUtils.getResourceId(activity, "R.anim.slide_bar_out" + side));
    }

    /** Hands the page params: at once from the panel, else once the panel's page has loaded. */
    public void setParams(JSONObject params) {
        // True when activity is the panel's screen, as after that screen has called getInstance.
        if (activity instanceof GameSliderBarActivityV2) {
            activity.runOnUiThread(new JsCallbackRunnable(this, params));
        } else {
            this.params = params;
        }
    }

    /**
     * Builds the panel on its screen and loads the user's page there; a user without a bound
     * mobile is asked to bind one.
     */
    public void initView() {
        // activity must be the panel's screen, since this layout replaces that screen's content.
        activity.setContentView(ResourceUtils.getResourceId(activity, "R.layout.qg_slider_bar"));
        rootLayout = (LinearLayout) view("qg_slider_root");
        contentLayout = (LinearLayout) view("qg_slider_content");
        topBar = view("qg_slider_top");
        bottomBar = view("qg_slider_bottom");
        webView = (WebView) view("qg_slider_web");
        // JavaScript and the bridge are set up before loadUrl, so the first page already sees
        // QGBridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new QuickGameJsInterface(), JS_NAME);
        webView.setWebViewClient(new PageClient());
        QGUserInfo user = QGManager.getUserInfo();
        mobile = user == null ? "" : user.getUserdata().getMobile();
        closeUrlPrefix = ApiConfig.baseUrl + ApiConfig.USER_CENTER;
        // E.g. uid 123 and token abc give a closeUrl ending in ?uid=123&token=abc; without a user,
        // the token is empty.
        closeUrl = closeUrlPrefix + "?uid=" + QGManager.getUID() + "&token=" + (user == null ? "" : user.getAuthtoken());
        webView.loadUrl(closeUrl);
        activity.runOnUiThread(new SliderBarLayoutRunnable(this));
        String barColor = ResourceUtils.readString(activity, "barColor");
        // An empty barColor keeps the screen's status bar colour. Any other value must parse as a
        // colour, or parseColor throws.
        if (!barColor.isEmpty()) {
            activity.getWindow().setStatusBarColor(Color.parseColor(barColor));
        }
        // A null or an empty mobile both count as unbound.
        if (TextUtils.isEmpty(mobile)) {
            AlertDialog dialog = new SliderBarConfirmDialog(this, activity, null, string("qg_bind_title"), string("qg_bind_content"),
                    string("qg_bind_confirm"), string("qg_cancel"));
            dialog.setClickListener(new BindDialogListener(this, dialog, new Bundle(), new Intent()));
            dialog.show();
        }
    }

    private View view(String id) {
        // Ids and strings are looked up by name at run time through ResourceUtils.
        return activity.findViewById(ResourceUtils.getResourceId(activity, "R.id." + id));
    }

    private String string(String name) {
        return activity.getString(ResourceUtils.getResourceId(activity, "R.string." + name));
    }

    /**
     * What the page calls, on the web view's bridge thread; each call runs on the UI thread. A
     * value that can't be used goes back to the page as its error, before the UI thread sees it.
     */
    public class QuickGameJsInterface {
        /**
         * The outer manager, for runnables that need more than the bridge.
         */
        final SliderBarV2Manager manager = SliderBarV2Manager.this;

        @JavascriptInterface
        public void close() {
            // Bridge methods run on the web view's own background thread. Each posts its work to
            // the UI thread, where views may be touched.
            activity.runOnUiThread(new JsCloseRunnable(this));
        }

        @JavascriptInterface
        public void login() {
            activity.runOnUiThread(new JsLoginRunnable(this));
        }

        @JavascriptInterface
        public void logout() {
            activity.runOnUiThread(new JsLogoutRunnable(this));
        }

        @JavascriptInterface
        public void refresh() {
            activity.runOnUiThread(new JsRefreshRunnable(this));
        }

        /** color: "#RRGGBB", "#AARRGGBB" or a colour name. */
        @JavascriptInterface
        public void setStatusBarColor(String color) {
            // A check only: parseColor throws IllegalArgumentException on a bad value, e.g. "#12",
            // so that value never reaches StatusBarColorRunnable.
            Color.parseColor(color);
            activity.runOnUiThread(new StatusBarColorRunnable(this, color));
        }

        /** ratio: the panel's share of the screen, 1 all of it; mode: "1" landscape, "0" portrait. */
        @JavascriptInterface
        public void setOrientation(double ratio, String mode) {
            // A check only: a non-number throws NumberFormatException. Any integer passes, e.g.
            // "2", and ratio is not checked.
            Integer.parseInt(mode);
            activity.runOnUiThread(new OrientationTask(manager, ratio, mode));
        }

        /** Hands an Alipay H5 pay address to Alipay; false when it is none. */
        @JavascriptInterface
        public boolean aliPay(String url) {
            // Unlike the other methods, this runs right on the bridge thread and its boolean
            // returns to the page. AliPayH5Callback gets the pay's result.
            return new PayTask(activity).payInterceptorWithUrl(url, true, new AliPayH5Callback(this));
        }

        @JavascriptInterface
        public void openUrl(String url) {
            // The address is passed on unchecked.
            activity.runOnUiThread(new OpenUrlRunnable(activity, url));
        }
    }

    /**
     * The page's client: web addresses stay in the panel, others go to their app (without Alipay,
     * the offer to get it); a loaded page gets the params kept for it, and its referer is kept.
     */
    public class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The "http" prefix also covers "https"; returning false lets the web view load such
            // pages itself.
            if (url.startsWith("http")) {
                return false;
            }
            try {
                // Any other scheme goes to whichever app handles it, e.g. an alipays: link to the
                // Alipay app.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // When no app handles the link, only alipay-prefixed links get the install offer;
                // other schemes are dropped.
                if (url.startsWith("alipay")) {
                    new android.app.AlertDialog.Builder(activity).setMessage(string("qg_alipay_install"))
                            .setPositiveButton(string("qg_confirm"), new AliPayDownloadListener(this))
                            .setNegativeButton(string("qg_cancel"), null).show();
                }
            }
            // Returns true in every non-web case, so the web view never tries to load such a
            // scheme itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Every finished page reports its referrer to RefererCallback.
            view.evaluateJavascript("document.referrer", new RefererCallback(this));
            if (params != null) {
                activity.runOnUiThread(new JsCallbackRunnable(SliderBarV2Manager.this, params));
                // Cleared so that later page loads do not send the same params again.
                params = null;
            }
        }
    }

    /** Runs on the page the script it is sent ("js") and logs what the page gives back. */
    public class UIRecive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Needs a built panel's webView. evaluateJavascript must run on the UI thread, which
            // is where a receiver's onReceive normally runs.
            webView.evaluateJavascript(intent.getStringExtra("js"), new JsResultLogger(this));
        }
    }
}
