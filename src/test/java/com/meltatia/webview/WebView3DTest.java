package com.meltatia.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zalvidor.shentu.Host;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceTexture;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebView3DTest.CountingSurfaceTexture.class, ShadowLocalSocket.class})
public class WebView3DTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** Counts the frames latched into the host's texture. */
    @Implements(SurfaceTexture.class)
    public static class CountingSurfaceTexture extends ShadowSurfaceTexture {
        static int latched;

        @Implementation
        protected void updateTexImage() {
            latched++;
        }
    }

    /** README's example, then what it did to the texture and the view. */
    @Test
    public void readmeExampleRendersPageIntoTexture() throws Exception {
        Host.jumpToGame(Host.launch(), "0");   // the game screen is up: UnityPlayer.currentActivity
        MockWebServer pages = new MockWebServer();
        pages.enqueue(new MockResponse().setBody("<html><body>Hello</body></html>"));
        pages.start(InetAddress.getLoopbackAddress(), 0);

        int textureId = 1;                     // the host's GL_TEXTURE_EXTERNAL_OES texture
        WebView3D view = new WebView3D(pages.url("/").toString(), textureId, 512, 256, true,
                (event, value) -> System.out.println(event + " " + value), null);
        shadowOf(Looper.getMainLooper()).idle();   // made, attached and loading on the main thread
        view.setRenderingEnabled(true);            // draws the page into the texture's Surface
        shadowOf(Looper.getMainLooper()).idle();
        view.render();                             // manual mode: latch the new frames (GL thread)
        view.pause();
        view.resume();
        view.resize(1024, 512);
        shadowOf(Looper.getMainLooper()).idle();
        view.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        pages.shutdown();

        android.webkit.WebView page = view.androidWebView;
        assertEquals(1, CountingSurfaceTexture.latched);
        assertEquals(pages.url("/").toString(), shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).wasOnPauseCalled() && shadowOf(page).wasOnResumeCalled());
        ViewGroup.LayoutParams size = page.getLayoutParams();
        assertEquals(1024, size.width);
        assertEquals(512, size.height);
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertNull(page.getParent());
    }

    @Test
    public void clickTestClicksThroughDevToolsUntilTheTargetIsHit() throws Exception {
        String url = "http://localhost/shop";
        try (DevToolsServer server = new DevToolsServer("[{\"id\":\"P1\",\"type\":\"page\",\"url\":\"" + url + "\",\"webSocketDebuggerUrl\":\"ws:///devtools/page/P1\"}]")) {
            WebView3D view = open(url);
            assertTrue(shadowOf(view.androidWebView).getLastEvaluatedJavascript().contains("_meltatiaInternal.androidClickTestManager.enableClickTest()"));

            bridge(view).postMessage("CLICK_TEST_TARGET_READY");
            assertMouse(server.nextCommand(), "mousePressed", 2, 2);
            assertMouse(server.nextCommand(), "mouseReleased", 2, 2);
            // Not hit: after a zoom in and out, the next attempt.
            assertMouse(server.nextCommand(), "mousePressed", 2, 2);
            assertMouse(server.nextCommand(), "mouseReleased", 2, 2);
            bridge(view).postMessage("CLICK_TEST_TARGET_HIT");
            assertMouse(server.nextCommand(), "mouseMoved", -1, -1);
            assertTrue(view.renderingEnabled.get());
            view.destroy();
        }
    }

    @Test
    public void scaleIssueReloadsThePageOnceThroughAHiddenBlankPage() {
        WebView3D view = open("http://localhost/shop");
        events.clear();

        bridge(view).postMessage("page says meltatia.webview.scaleIssueDetected");
        idle();
        assertEquals(Arrays.asList("PageStarted http://localhost/shop", "PageFinished http://localhost/shop"), events);
        assertEquals("http://localhost/shop", shadowOf(view.androidWebView).getLastLoadedUrl());

        bridge(view).postMessage("meltatia.webview.scaleIssueDetected");
        idle();
        assertEquals(2, events.size());
    }

    @Test
    public void pageMessageReachesTheHost() {
        WebView3D view = open("http://localhost/shop");
        bridge(view).postMessage("{\"score\":3}");
        assertEquals("Message {\"score\":3}", events.get(events.size() - 1));
    }

    @Test
    public void fileChooserResultComesBackThroughHelperActivity() {
        WebView3D view = open("http://localhost/shop");
        Uri[][] chosen = new Uri[1][];
        shadowOf(view.androidWebView).getWebChromeClient().onShowFileChooser(view.androidWebView, uris -> chosen[0] = uris, new ImageChooser());

        Intent helperIntent = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, helperIntent).setup().get();
        Intent picker = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(helper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));

        assertArrayEquals(new Uri[]{Uri.parse("content://photos/1")}, chosen[0]);
        assertTrue(helper.isFinishing());
    }

    /** A web view on the game screen, showing the given page. */
    private WebView3D open(String url) {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        WebView3D view = new WebView3D(null, 1, 64, 64, true, (event, value) -> events.add(event + " " + value), null);
        idle();
        shadowOf(view.androidWebView).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl(url, null);
        idle();
        return view;
    }

    private static JavascriptBridge bridge(WebView3D view) {
        return (JavascriptBridge) shadowOf(view.androidWebView).getJavascriptInterface("meltatiaBridge");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertMouse(JSONObject command, String type, int x, int y) throws Exception {
        JSONObject params = command.getJSONObject("params");
        assertEquals("Input.dispatchMouseEvent", command.getString("method"));
        assertEquals(type + " " + x + "," + y, params.getString("type") + " " + params.getInt("x") + "," + params.getInt("y"));
    }

    private static class ImageChooser extends WebChromeClient.FileChooserParams {
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }

        public int getMode() {
            return MODE_OPEN;
        }

        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        public boolean isCaptureEnabled() {
            return false;
        }

        public CharSequence getTitle() {
            return null;
        }

        public String getFilenameHint() {
            return null;
        }
    }
}
