package com.meltatia.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltatia.android_websockets.b;
import com.meltatia.android_websockets.c;

import java.nio.charset.StandardCharsets;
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
    /** The first title holds a character outside the BMP, which used to stall the listing. */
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

    @Test
    public void webSocketFramesBothWays() throws Exception {
        try (DevToolsServer server = new DevToolsServer("[]")) {
            BlockingQueue<Object> events = new LinkedBlockingQueue<>();
            c webSocket = new c(new b(DevToolsClient.openSocket()), "/devtools/page/P1", new c.d() {
                public void a() {
                    events.add("open");
                }

                public void a(String message) {
                    events.add(message);
                }

                public void a(byte[] data) {
                    events.add(data);
                }

                public void a(int code, String reason) {
                    events.add(code + " " + reason);
                }

                public void a(Exception error) {
                    events.add(error);
                }
            });
            webSocket.a();
            assertEquals("open", events.poll(10, TimeUnit.SECONDS));
            String head = server.upgrades.poll(10, TimeUnit.SECONDS);
            assertTrue(head, head.startsWith("GET /devtools/page/P1 HTTP/1.1\r\n") && head.contains("Sec-WebSocket-Version: 13\r\n"));
            assertFalse(head, head.contains("Origin"));

            webSocket.d("h\u00e9llo");
            assertArrayEquals("\u0001h\u00e9llo".getBytes(StandardCharsets.UTF_8), server.nextFrame());

            server.send(1, false, "ab".getBytes(StandardCharsets.UTF_8));
            server.send(9, true, "p".getBytes(StandardCharsets.UTF_8));
            server.send(0, true, "c".getBytes(StandardCharsets.UTF_8));
            assertEquals("abc", events.poll(10, TimeUnit.SECONDS));
            assertArrayEquals(new byte[]{10, 'p'}, server.nextFrame());

            server.send(8, true, new byte[]{0x03, (byte) 0xe9, 'b', 'y', 'e'});
            assertEquals("1001 bye", events.poll(10, TimeUnit.SECONDS));
            assertArrayEquals(new byte[]{8, 0x03, (byte) 0xe9}, server.nextFrame());
        }
    }
}
