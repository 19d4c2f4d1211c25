package com.meltatia.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.zalvidor.shentu.Host;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceTexture;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebView3DTest.CountingSurfaceTexture.class)
public class WebView3DTest {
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
        android.webkit.WebView page = view.androidWebView;
        view.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        pages.shutdown();

        assertEquals(1, CountingSurfaceTexture.latched);
        assertEquals(pages.url("/").toString(), shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).wasOnPauseCalled() && shadowOf(page).wasOnResumeCalled());
        ViewGroup.LayoutParams size = page.getLayoutParams();
        assertEquals(1024, size.width);
        assertEquals(512, size.height);
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertNull(page.getParent());
    }
}
