/*
 * Places an android WebView on the Unity activity's content view and relays its page events,
 * bridge messages and popup requests to the host callback. The constructor registers the instance
 * in a shared list and posts create() to the main looper. Later calls such as loadUrl, pause,
 * resize and the teardown in destroy are posted the same way, so they run after create() and in
 * the order they were made. Mouse input takes another path: click and movePointer block while a
 * DevTools connection is found by matching the current URL. Subclasses change placement, drawing
 * and the click test through the protected hooks.
 */
package com.meltatia.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A web view that the Unity game drives over JNI. It owns the android WebView on the game screen,
 * the page bridge (page script calls meltatiaBridge.postMessage) and input through the WebView's
 * DevTools socket. Events reach the host's callback as ("PageStarted", url), ("PageFinished", url),
 * ("Message", text) and ("CreateWindow", resultMessage); for the latter the host constructs a new
 * web view with that message.
 */
public class WebView implements BridgeMessageHandler {
    /**
     * The page side of the click test: a 5x5 target at the top left that reports READY once placed
     * and HIT when a click lands on it.
     */
    private static final String HELPER_SCRIPT = "window._meltatiaInternal = window._meltatiaInternal || {androidClickTestManager: {enableClickTest: function() {"
            + "var t = document.createElement('div');"
            + "t.style.cssText = 'position:fixed;left:0;top:0;width:5px;height:5px;z-index:2147483647';"
            + "t.addEventListener('click', function() {t.remove(); meltatiaBridge.postMessage('CLICK_TEST_TARGET_HIT');});"
            + "document.body.appendChild(t); meltatiaBridge.postMessage('CLICK_TEST_TARGET_READY');}}};";
    /**
     * Every live instance, guarded by the list's own lock; the constructor adds entries, destroy()
     * removes them, and pauseAll/resumeAll work on a copy.
     */
    private static final ArrayList<WebView> instances = new ArrayList<>();
    protected android.webkit.WebView androidWebView;
    /**
     * Volatile because destroy() may set it off the main thread while a queued create() reads it
     * on the main thread.
     */
    protected volatile boolean destroyed;
    private final StringAndObjectCallback callback;
    /**
     * Written on the main thread by onPageStarted and read by devToolsPage() on the caller's
     * thread to choose which DevTools page belongs to this view.
     */
    private volatile String currentUrl;
    /**
     * Guarded by this object's lock: only devToolsPage() sets it, and destroy() disconnects it
     * under the same lock.
     */
    private DevToolsPage devToolsPage;

    /**
     * resultMessage is the object from a CreateWindow event; when it is given, the new view
     * answers that popup and initialUrl is not loaded.
     */
    public WebView(String initialUrl, int x, int y, int width, int height, StringAndObjectCallback callback, Message resultMessage) {
        this.callback = callback;
        synchronized (instances) {
            instances.add(this);
        }
        // Posted even on the main thread: a subclass's fields are set only after this returns.
        runOnMainThread(() -> this.create(initialUrl, x, y, width, height, resultMessage));
    }

    /**
     * The game screen that the web views attach to.
     */
    static Context getContext() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Every handler here is on the main looper, so runnables run in posting order even when the
     * caller is already on the main thread.
     */
    static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Runs on the main thread; returns at once if destroy() came first, which leaves
     * androidWebView null.
     */
    private void create(String initialUrl, int x, int y, int width, int height, Message resultMessage) {
        if (this.destroyed) {
            return;
        }
        this.androidWebView = this.createWebView();
        WebSettings settings = this.androidWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // This is a process-wide switch that exposes the DevTools socket devToolsPage() connects
        // to, so it holds for every WebView in the app.
        android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        this.androidWebView.addJavascriptInterface(new JavascriptBridge(this), "meltatiaBridge");
        this.androidWebView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                // Set before the host is told, so a click issued in response already targets the
                // new URL's DevTools page.
                WebView.this.currentUrl = url;
                WebView.this.onPageStarted(url);
            }

            public void onPageFinished(android.webkit.WebView view, String url) {
                WebView.this.onPageFinished(url);
            }
        });
        this.androidWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Returning true keeps the popup pending until the host builds a new view with
                // resultMsg; that view's create() fills the transport and sends it.
                WebView.this.callback.callback("CreateWindow", resultMsg);
                return true;
            }

            public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                HelperActivity.intentToStart = params.createIntent();
                // Both fields are set before the activity starts. A cancelled chooser, or one with
                // no data URI, reports null; otherwise exactly one Uri, from getData(), is passed.
                HelperActivity.resultCallback = (resultCode, data) -> filePathCallback.onReceiveValue(
                        resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null);
                getContext().startActivity(new Intent(getContext(), HelperActivity.class));
                // Returning true commits to calling filePathCallback later, which the result
                // callback above does.
                return true;
            }
        });
        if (!this.isAccelerated()) {
            // Subclasses that report no acceleration get a software layer, which avoids a
            // hardware-backed layer for the view.
            this.androidWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        // A view that is not overlayed goes behind the game view: attached, but not seen.
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        content.addView(this.androidWebView, this.isOverlayed() ? -1 : 0, params);
        // resultMessage.obj must be the WebViewTransport from onCreateWindow. Sending it hands
        // this view to the opener, which fills it with the popup's content.
        if (resultMessage != null) {
            ((android.webkit.WebView.WebViewTransport) resultMessage.obj).setWebView(this.androidWebView);
            resultMessage.sendToTarget();
        } else if (initialUrl != null) {
            this.loadUrl(initialUrl, null);
        }
    }

    public void loadUrl(String url, Map<String, String> headers) {
        // Posted so it runs after the queued create(); headers may be null, as create() passes
        // them.
        runOnMainThread(() -> this.androidWebView.loadUrl(url, headers));
    }

    public void handleBridgeMessage(String message) {
        // Text from meltatiaBridge.postMessage is passed to the host unchanged, tagged "Message".
        this.callback.callback("Message", message);
    }

    public void pause() {
        runOnMainThread(() -> this.androidWebView.onPause());
    }

    public void resume() {
        runOnMainThread(() -> this.androidWebView.onResume());
    }

    public static void pauseAll() {
        for (WebView view : all()) {
            view.pause();
        }
    }

    public static void resumeAll() {
        for (WebView view : all()) {
            view.resume();
        }
    }

    private static ArrayList<WebView> all() {
        synchronized (instances) {
            // Copied under the lock so callers can iterate while other threads construct or
            // destroy views.
            return new ArrayList<>(instances);
        }
    }

    public void resize(int width, int height) {
        runOnMainThread(() -> {
            // Only width and height change; the margins set in create() keep the view's position.
            ViewGroup.LayoutParams params = this.androidWebView.getLayoutParams();
            params.width = width;
            params.height = height;
            this.androidWebView.setLayoutParams(params);
        });
    }

    public void destroy() {
        // Set first so that a create() still queued sees it and skips building the view; removing
        // the instance keeps pauseAll/resumeAll off it.
        this.destroyed = true;
        synchronized (instances) {
            instances.remove(this);
        }
        runOnMainThread(() -> {
            // Null when destroy() ran before create(), because create() then returned early.
            if (this.androidWebView != null) {
                ((ViewGroup) this.androidWebView.getParent()).removeView(this.androidWebView);
                this.androidWebView.destroy();
            }
        });
        // Taking the lock waits for any connection attempt in devToolsPage(), which can block up
        // to five seconds per candidate page.
        synchronized (this) {
            if (this.devToolsPage != null) {
                this.devToolsPage.disconnect();
            }
        }
    }

    /**
     * A left click at (x, y) in page pixels, through DevTools; call off the main thread.
     */
    protected void click(int x, int y) {
        DevToolsPage page = this.devToolsPage();
        if (page != null) {
            // A press followed by a release at the same point, with the left button and click
            // count 1, is what the page sees as one click.
            page.dispatchMouseEvent(x, y, "mousePressed", "left", 1);
            page.dispatchMouseEvent(x, y, "mouseReleased", "left", 1);
        }
    }

    /**
     * Moves the mouse pointer to (x, y); (-1, -1) moves it off the page. Call off the main thread.
     */
    protected void movePointer(int x, int y) {
        DevToolsPage page = this.devToolsPage();
        if (page != null) {
            page.dispatchMouseEvent(x, y, "mouseMoved", "none", 0);
        }
    }

    /**
     * This view's DevTools page, connected on first use: the listed page showing the current URL
     * that no one else has connected. Null, logged, when there is none.
     */
    private synchronized DevToolsPage devToolsPage() {
        // A page already held and still open is reused, so only the first input event, or the
        // first after the page disconnects, pays for the lookup.
        if (this.devToolsPage != null && this.devToolsPage.isConnected()) {
            return this.devToolsPage;
        }
        try {
            DevToolsClient client = new DevToolsClient();
            client.connect();
            for (DevToolsPage page : client.listPages()) {
                // Example: if two listed pages show the current URL and the first is already
                // connected by another view, the second is taken. A page must equal currentUrl
                // exactly, so it is not found while a navigation has not yet reported its new URL.
                if (page.getUrl().equals(this.currentUrl) && !page.isConnected()) {
                    CountDownLatch open = new CountDownLatch(1);
                    page.connect(open::countDown);
                    // The latch is counted down by the open callback. If it does not open within
                    // five seconds, the page is disconnected and the next candidate is tried.
                    if (open.await(5, TimeUnit.SECONDS)) {
                        return this.devToolsPage = page;
                    }
                    page.disconnect();
                }
            }
            Log.e("3D WebView", "No DevTools page to connect to for " + this.currentUrl);
        } catch (Exception e) {
            Log.e("3D WebView", "Could not reach the WebView's DevTools socket", e);
        }
        return null;
    }

    protected android.webkit.WebView createWebView() {
        // Subclasses can return their own WebView type; create() sets the settings and clients on
        // whatever this returns.
        return new android.webkit.WebView(getContext());
    }

    protected void drawContent(Canvas canvas) {
        // Renders the page into the given canvas, for subclasses that draw the view elsewhere than
        // on screen.
        this.androidWebView.draw(canvas);
    }

    /**
     * Starts the page's click test; on screen, touches land where they should, so nothing to do.
     */
    protected void enableClickTestScript() {
    }

    protected void onPageStarted(String url) {
        this.callback.callback("PageStarted", url);
    }

    /**
     * Puts the page helper script in, lets the click test start, then reports the page.
     */
    protected void onPageFinished(String url) {
        // The helper script goes in first so _meltatiaInternal exists when a subclass's
        // enableClickTestScript uses it; the || keeps any existing object on a page that already
        // has one.
        this.androidWebView.evaluateJavascript(HELPER_SCRIPT, null);
        this.enableClickTestScript();
        this.callback.callback("PageFinished", url);
    }

    /**
     * True appends the view above the game view; false inserts it at index 0, behind it.
     */
    protected boolean isOverlayed() {
        return true;
    }

    protected boolean isFloating() {
        return false;
    }

    protected boolean isSurfaceBacked() {
        return false;
    }

    /**
     * False makes create() give the view a software layer.
     */
    protected boolean isAccelerated() {
        return true;
    }
}
