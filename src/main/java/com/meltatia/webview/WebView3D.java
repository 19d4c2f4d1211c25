/*
 * Android WebView whose drawing goes into a Surface over a SurfaceTexture bound to a
 * caller-supplied GL texture, not onto the screen. SurfaceWebView.onDraw paints each frame into
 * that surface. onFrameAvailable counts new frames, and updateTexture latches them into the
 * texture, either at once or, in manual mode, only when render() is called. renderingEnabled gates
 * both painting and latching and is shared with the click-test tasks, which turn it off during
 * their zoom. Bridge messages from the page drive a click-target test and a one-time reload per
 * URL to correct a scale issue.
 */
package com.meltatia.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.Surface;
import android.view.View;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class WebView3D extends WebView implements SurfaceTexture.OnFrameAvailableListener {

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * When true, only render() latches frames, so the caller chooses the thread and the moment;
     * otherwise onFrameAvailable latches them.
     */
    private boolean manualRender;
    /**
     * Guards the surface reference, which setSurface may replace while onDraw reads it.
     */
    private ReentrantReadWriteLock surfaceLock = new ReentrantReadWriteLock();
    /**
     * Guards drawing, which requestRedraw reads so it does not post a second offscreen draw while
     * one runs.
     */
    private ReentrantReadWriteLock drawLock = new ReentrantReadWriteLock();
    /**
     * Frames produced but not yet latched. updateTexture drains it with getAndSet, so frames
     * counted during a drain are kept for the next call.
     */
    private AtomicInteger pendingFrames = new AtomicInteger(0);
    private boolean drawing;
    /**
     * Package-visible so the click-test tasks can turn it off; pause, resume and
     * setRenderingEnabled also set it.
     */
    AtomicBoolean renderingEnabled = new AtomicBoolean(true);
    /**
     * URL already corrected for the scale issue; loadUrl resets it, so correction can run again
     * after an explicit load.
     */
    private String lastScaleCorrectionUrl;
    /**
     * URL to reload once about:blank finishes; a non-null value marks the blank load as internal.
     */
    private String pendingUrl;
    /**
     * Set when the page reports its click target ready and cleared on a hit; ClickTestTask acts
     * only while it is set.
     */
    boolean clickTestTargetReady;
    /**
     * Static, so setClickCorrectionEnabled affects every instance; it is checked only when the
     * script is injected.
     */
    private static boolean clickCorrectionEnabled = true;
    /**
     * One background thread runs the click-test steps of every instance.
     */
    static final Timer clickTestTimer = new Timer(true);

    public WebView3D(String initialUrl, int textureId, int width, int height, boolean manualRender, StringAndObjectCallback callback, Message resultMessage) {
        super(initialUrl, 0, 0, width, height, callback, resultMessage);
        this.manualRender = manualRender;
        this.initSurface(textureId, width, height);
    }

    public void handleBridgeMessage(String message) {
        try {
            // Markers are matched by substring, so a message holding several of them takes only
            // the first matching branch in this order.
            if (message.contains("CLICK_TEST_TARGET_READY")) {
                this.clickTestTargetReady = true;
                this.startClickTest(20);
            } else if (message.contains("CLICK_TEST_TARGET_HIT")) {
                this.clickTestTargetReady = false;
                // Clearing the flag makes any ClickTestTask already scheduled do nothing, which
                // ends the retries.
                this.movePointer(-1, -1);
            } else if (message.contains("meltatia.webview.scaleIssueDetected")) {
                // Correction uses the Android view, which must run on the main thread.
                WebView.runOnMainThread(() -> {
                    this.correctScaleIssue();
                });
            } else {
                super.handleBridgeMessage(message);
            }
        } catch (Exception e) {
            Log.e("3D WebView", "Exception occurred", e);
        }

    }

    private void correctScaleIssue() {
        try {
            // A null URL throws inside the try and is only logged.
            String url = this.androidWebView.getUrl();
            // Only one correction per URL, so a page that still reports the issue after reloading
            // does not loop.
            if (url.equals(this.lastScaleCorrectionUrl)) {
                Log.w("3D WebView", "The webview appears to have a scale issue, but correction has already been attempted.");
            } else {
                Log.w("3D WebView", "The webview appears to have a scale issue, so correction will be attempted.");
                this.lastScaleCorrectionUrl = url;
                // The page is reloaded from onPageFinished once about:blank has loaded.
                this.pendingUrl = url;
                this.androidWebView.loadUrl("about:blank");
            }
        } catch (Exception e) {
            Log.e("3D WebView", "An unexpected exception occured while checking if scale correction should be applied.", e);
        }

    }

    public void loadUrl(String url, Map<String, String> headers) {
        this.lastScaleCorrectionUrl = null;
        super.loadUrl(url, headers);
    }

    public void onFrameAvailable(SurfaceTexture texture) {
        try {
            this.pendingFrames.incrementAndGet();
            if (!this.manualRender) {
                this.updateTexture();
            }
        } catch (Exception e) {
            Log.e("3D WebView", "An unexpected exception occurred in onFrameAvailable", e);
        }

    }

    public void pause() {
        // Set before the superclass call, so onDraw and updateTexture stop touching the surface
        // and texture.
        this.renderingEnabled.set(false);
        super.pause();
    }

    public static void pauseAll() {
        WebView.pauseAll();
    }

    public void render() {
        if (this.manualRender) {
            this.updateTexture();
        }
    }

    public void resize(int width, int height) {
        // Uses the same monitor as updateTexture, so the buffer size never changes while frames
        // are being latched.
        synchronized(this.surfaceTexture) {
            this.surfaceTexture.setDefaultBufferSize(width, height);
        }

        super.resize(width, height);
    }

    public void resume() {
        this.renderingEnabled.set(true);
        super.resume();
    }

    public static void resumeAll() {
        WebView.resumeAll();
    }

    public static void setClickCorrectionEnabled(boolean enabled) {
        clickCorrectionEnabled = enabled;
    }

    public void setRenderingEnabled(boolean enabled) {
        this.renderingEnabled.set(enabled);
        // Enabling repaints into the surface at once; the cast relies on androidWebView coming
        // from createWebView.
        if (enabled && this.androidWebView != null) {
            ((WebView3D.SurfaceWebView)this.androidWebView).requestRedraw();
        }

    }

    public void setScrollbarsEnabled(boolean enabled) {
    }

    public void setSurface(Surface surface) {
        this.surfaceLock.writeLock().lock();
        this.surface = surface;
        this.surfaceLock.writeLock().unlock();
    }

    public void setVisible(boolean visible) {
    }

    private void updateTexture() {
        // With no texture or with rendering off, pending frames stay counted until a later call.
        if (this.surfaceTexture != null && this.renderingEnabled.get()) {
            int frameCount = this.pendingFrames.getAndSet(0);
            if (frameCount > 0) {
                synchronized(this.surfaceTexture) {
                    // One updateTexImage per counted frame; e.g. three pending frames give three
                    // calls.
                    for(int i = 0; i < frameCount; ++i) {
                        this.surfaceTexture.updateTexImage();
                    }

                }
            }

        }
    }

    @Override
    protected android.webkit.WebView createWebView() {
        // The SurfaceWebView subclass is what sends drawing into the surface.
        android.webkit.WebView view = new WebView3D.SurfaceWebView(WebView.getContext());
        // 100 means 100 percent, so page pixels map one to one onto the view.
        view.setInitialScale(100);
        view.setScrollBarSize(0);
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        view.setFilterTouchesWhenObscured(true);
        // Autofill exclusion exists only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        return view;
    }

    /**
     * Draws the page onto the caller's canvas through drawWebContent, which skips the surface
     * drawing in SurfaceWebView.onDraw.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        ((WebView3D.SurfaceWebView)this.androidWebView).drawWebContent(canvas);
    }

    /**
     * Each attempt clicks at (2, 2) and schedules a check 200 ms later on clickTestTimer. It stops
     * at zero attempts or once destroyed.
     */
    final void startClickTest(int attemptsLeft) {
        // A destroyed view ends the sequence without logging.
        if (!this.destroyed) {
            if (attemptsLeft <= 0) {
                Log.e("3D WebView", "The Android WebView click target test did not succeed after 20 attempts.");
            } else {
                this.click(2, 2);
                // ClickTestTask checks 200 ms later whether the hit message has arrived.
                clickTestTimer.schedule(new ClickTestTask(this, attemptsLeft), 200L);
            }
        }
    }

    private void initSurface(int textureId, int width, int height) {
        // Frames posted to the surface reach GL texture textureId through updateTexImage.
        this.surfaceTexture = new SurfaceTexture(textureId);
        this.surfaceTexture.setOnFrameAvailableListener(this);
        this.surfaceTexture.setDefaultBufferSize(width, height);
        this.surfaceLock.writeLock().lock();
        // Created under the write lock that onDraw reads under.
        this.surface = new Surface(this.surfaceTexture);
        this.surfaceLock.writeLock().unlock();
    }

    @Override
    protected void enableClickTestScript() {
        if (clickCorrectionEnabled) {
            // The script polls every 100 ms until the page defines
            // _meltatiaInternal.androidClickTestManager, then calls enableClickTest on it.
            this.androidWebView.evaluateJavascript("function enableTestWhenReady() {if (typeof _meltatiaInternal.androidClickTestManager === 'undefined') {setTimeout(enableTestWhenReady, 100);} else {_meltatiaInternal.androidClickTestManager.enableClickTest();}}enableTestWhenReady();", null);
        }

    }

    @Override
    protected void onPageFinished(String url) {
        // Second half of scale correction: once the blank page finishes, the saved URL is loaded,
        // and the superclass is never told about the blank page.
        if (url.equals("about:blank") && this.pendingUrl != null) {
            String urlToLoad = this.pendingUrl;
            this.pendingUrl = null;
            this.androidWebView.loadUrl(urlToLoad);
        } else {
            super.onPageFinished(url);
        }

    }

    @Override
    protected void onPageStarted(String url) {
        // Hides the internal about:blank start from the superclass, as onPageFinished does.
        if (url.equals("about:blank") && this.pendingUrl != null) {
            ;
        } else {
            super.onPageStarted(url);
        }

    }

    /**
     * Fixed traits reported to the superclass for this surface-backed mode.
     */
    @Override
    protected boolean isOverlayed() {
        return false;
    }

    @Override
    protected boolean isFloating() {
        return false;
    }

    @Override
    protected boolean isSurfaceBacked() {
        return true;
    }

    @Override
    protected boolean isAccelerated() {
        return true;
    }

    /**
     * Android WebView that paints into WebView3D's surface instead of its window and ignores
     * direct input.
     */
    private class SurfaceWebView extends android.webkit.WebView {
        public SurfaceWebView(Context context) {
            super(context);
        }

        public void drawWebContent(Canvas canvas) {
            super.onDraw(canvas);
        }

        /**
         * Callable from any thread; the draw is posted to the main thread and skipped if one is
         * already running at the time of the check.
         */
        public void requestRedraw() {
            WebView3D.this.drawLock.readLock().lock();
            boolean isDrawing = WebView3D.this.drawing;
            WebView3D.this.drawLock.readLock().unlock();
            if (!isDrawing) {
                WebView.runOnMainThread(() -> {
                    this.drawOffscreen();
                });
            }

        }

        private void drawOffscreen() {
            // drawing is set under the write lock, so requestRedraw sees it and queues no second
            // draw.
            WebView3D.this.drawLock.writeLock().lock();
            WebView3D.this.drawing = true;
            WebView3D.this.drawLock.writeLock().unlock();

            try {
                // The null canvas is never used, because onDraw paints into the surface's own
                // canvas.
                this.onDraw(null);
            } catch (Exception e) {
            }

            WebView3D.this.drawLock.writeLock().lock();
            WebView3D.this.drawing = false;
            WebView3D.this.drawLock.writeLock().unlock();
        }

        /**
         * Draws nothing to the passed canvas; the page is painted into the surface only when one
         * is set and rendering is enabled.
         */
        protected void onDraw(Canvas canvas) {
            WebView3D.this.surfaceLock.readLock().lock();
            Surface surface = WebView3D.this.surface;
            WebView3D.this.surfaceLock.readLock().unlock();
            if (surface != null && WebView3D.this.renderingEnabled.get()) {
                try {
                    Canvas surfaceCanvas;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Hardware canvases exist from API 23 (M); older versions use a software
                        // canvas.
                        surfaceCanvas = surface.lockHardwareCanvas();
                    } else {
                        surfaceCanvas = surface.lockCanvas(null);
                    }

                    // Clears to transparent, so areas the page leaves empty do not keep the
                    // previous frame.
                    surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Shifts by the scroll offset so the visible part lands at the surface origin;
                    // e.g. with scrollY 300, content row 300 is drawn at row 0.
                    surfaceCanvas.translate(-this.getScrollX(), -this.getScrollY());
                    super.onDraw(surfaceCanvas);
                    // Posting hands the frame to the SurfaceTexture, which then calls
                    // onFrameAvailable.
                    surface.unlockCanvasAndPost(surfaceCanvas);
                } catch (Exception e) {
                }

            }
        }

        /**
         * Returning false drops all touch events; the handlers below likewise ignore touch, hover
         * and generic motion, and set no pointer icon.
         */
        public boolean onFilterTouchEventForSecurity(MotionEvent event) {
            return false;
        }

        public boolean onGenericMotionEvent(MotionEvent event) {
            return false;
        }

        public boolean onHoverEvent(MotionEvent event) {
            return false;
        }

        public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
            return null;
        }

        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }
    }
}
