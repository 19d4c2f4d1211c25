package com.meltatia.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocket.class)
public class DevToolsTest {
    /** The first title holds a character outside the BMP. */
    private static final String PAGES = "[{\"id\":\"P1\",\"title\":\"Shop \uD83D\uDED2\",\"type\":\"page\",\"url\":\"http://localhost/shop\",\"webSocketDebuggerUrl\":\"ws:///devtools/page/P1\"},"
            + "{\"id\":\"P2\",\"title\":\"Bag\",\"type\":\"page\",\"url\":\"http://localhost/bag\",\"webSocketDebuggerUrl\":\"ws:///devtools/page/P2\"}]";

    @Test
    public void commandRoundTripOnEachListedPage() throws Exception {
        try (DevToolsServer server = new DevToolsServer(PAGES)) {
            DevToolsClient client = new DevToolsClient();
            client.connect();
            ArrayList<DevToolsPage> pages = client.listPages();
            assertEquals("http://localhost/bag", pages.get(1).getUrl());
            for (DevToolsPage page : pages) {
                CountDownLatch open = new CountDownLatch(1);
                page.connect(open::countDown);
                assertTrue(open.await(5, TimeUnit.SECONDS));
            }
            assertTrue(pages.get(0).isConnected() && pages.get(1).isConnected());

            BlockingQueue<Integer> contexts = new LinkedBlockingQueue<>();
            pages.get(1).setContextListener(contexts::add);
            pages.get(1).enableRuntime();
            JSONObject command = server.nextCommand();
            assertEquals(1, command.getInt("id"));
            assertEquals("Runtime.enable", command.getString("method"));
            assertEquals(Integer.valueOf(7), contexts.poll(5, TimeUnit.SECONDS));

            pages.get(1).disconnect();
            assertEquals(8, server.nextFrame()[0]);
            assertFalse(pages.get(1).isConnected());
        }
    }
}
