/*
 * Runs HttpManager and Request end to end under Robolectric against a MockWebServer on loopback.
 * The tests cover synchronous execute() and asynchronous sendRequest(), form and JSON bodies,
 * conversion, cache modes, retries, HTTP DNS, the global timeout, cancelling by tag, interceptors,
 * the ping-back pool and BaseIfaceDataTask. Before every test, setUp starts a fresh server and
 * re-initialises the singleton HttpManager, and tests that need other builder options call init
 * again. Asynchronous tests block in await, which pumps the main looper so that the callbacks
 * posted there can run.
 */
package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.BaseIfaceDataTask;
import org.velreren.net.cache.ICacheTime;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.gson.GsonConvertFactory;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.impl.DnsResolver;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    /**
     * Robolectric's application context; init takes the cache directory from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /**
     * Holds the last error the statistics callback from init received; it stays null until a
     * request fails, and JUnit gives each test a new instance, so it starts empty.
     */
    private HttpException statisticsError;

    /**
     * The Gson target for the conversion and cache tests. cachedAt is transient, so Gson neither
     * reads nor writes it, and it stays 0 unless setCacheTimestamp is called; the cache test
     * expects that call only for results served from the cache.
     */
    public static class Item implements ICacheTime {
        String name;
        int count;
        transient long cachedAt;

        @Override
        public void setCacheTimestamp(long timestamp) {
            cachedAt = timestamp;
        }
    }

    /** Records what a request's callback got and on which thread. */
    static class Recorder<T> implements IHttpCallback<T> {
        /**
         * These fields are volatile because the callback writes them on the delivering thread
         * while the test thread polls them in await.
         */
        volatile T result;
        volatile HttpException error;
        volatile boolean called;
        volatile String thread;

        @Override
        public void onResponse(T response) {
            result = response;
            done();
        }

        @Override
        public void onErrorResponse(HttpException e) {
            error = e;
            done();
        }

        /**
         * called is written last, after result or error and thread, so once await sees it true the
         * other volatile fields are already visible to the test thread.
         */
        private void done() {
            thread = Thread.currentThread().getName();
            called = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server with its own random port and an empty response queue.
        server = new MockWebServer();
        server.start();
        // Re-initialises the singleton with default options, so settings from an earlier test's
        // init are replaced.
        init(new HttpManager.Builder());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Applies the given builder after adding the shared cache directory, the Gson converter and a
     * statistics callback that stores each reported error in statisticsError. Tests pass builders
     * carrying extra options, and this fills in the rest.
     */
    private void init(HttpManager.Builder builder) {
        HttpManager.getInstance().initHttpEnvironment(context, builder
                .cacheDir(new File(context.getCacheDir(), "http"))
                .addConvertFactory(GsonConvertFactory.create(new Gson()))
                .statisticsCallback((request, e) -> statisticsError = e));
    }

    /**
     * Gives an absolute URL on the mock server, including its random port.
     */
    private String url(String path) {
        return server.url(path).toString();
    }

    /** Runs the main looper, where callbacks are delivered, until done or 10 s have passed. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of wall-clock time; once it has passed, the assert fails the test
        // with "timed out" instead of letting it hang.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // On Robolectric's test thread the main looper runs posted messages only when idled,
            // so without this a callback delivered on the main looper would never run.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the network threads time instead of spinning.
            Thread.sleep(10);
        }
    }

    @Test
    public void getsStringAsyncOnTheBuildingLooper() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        Recorder<String> callback = new Recorder<>();

        new Request.Builder<String>().url(url("/hello")).build(String.class).sendRequest(callback);
        await(() -> callback.called);

        assertEquals("hello", callback.result);
        // Under Robolectric the test thread is the main looper's thread, so equal names show the
        // callback came back on the looper that built the request rather than on a worker.
        assertEquals(Thread.currentThread().getName(), callback.thread);
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void postsFormParamsAndAnEmptyBodyWithoutParams() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));

        Response<String> withParams = new Request.Builder<String>().url(url("/post"))
                .method(Request.Method.POST).addParam("a", "1 2").build(String.class).execute();
        Response<String> without = new Request.Builder<String>().url(url("/post"))
                .method(Request.Method.POST).build(String.class).execute();

        assertEquals("ok", withParams.result);
        RecordedRequest first = server.takeRequest();
        assertEquals("POST", first.getMethod());
        // In the form body a space becomes '+' and every pair ends in '&', including the last one,
        // so a = "1 2" is sent as "a=1+2&".
        assertEquals("a=1+2&", first.getBody().readUtf8());
        assertTrue(first.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("ok", without.result);
        // A POST without params is still sent, with a zero-length body.
        assertEquals(0, server.takeRequest().getBodySize());
    }

    @Test
    public void jsonBodyGoesInTheDeclaredCharset() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // Non-ASCII content, so the chosen charset changes the bytes on the wire.
        String json = "{\"name\":\"\u4e2d\u6587\"}";
        Request<String> request = new Request.Builder<String>().url(url("/json")).method(Request.Method.POST)
                .paramEncode("GBK").build(String.class);
        request.setBodyContentType("application/json");
        request.setJsonBody(json);
        request.execute();

        RecordedRequest sent = server.takeRequest();
        // paramEncode("GBK") adds "; charset=GBK" to the content type set on the request, and the
        // body decodes back to the same JSON only as GBK.
        assertEquals("application/json; charset=GBK", sent.getHeader("Content-Type"));
        assertEquals(json, sent.getBody().readString(Charset.forName("GBK")));
    }

    @Test
    public void convertsJsonAndGsonObjects() {
        server.enqueue(new MockResponse().setBody("{\"name\":\"sword\",\"count\":3}"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"shield\",\"count\":1}"));

        // The server answers in queue order: the first body becomes a JSONObject, and the second
        // becomes an Item through the converter registered in init.
        JSONObject json = new Request.Builder<JSONObject>().url(url("/json")).build(JSONObject.class).execute().result;
        Item item = new Request.Builder<Item>().url(url("/item")).build(Item.class).execute().result;

        assertEquals("sword", json.optString("name"));
        assertEquals(3, json.optInt("count"));
        assertEquals("shield", item.name);
        assertEquals(1, item.count);
    }

    @Test
    public void servesAFreshCacheEntryAndRefetchesAnExpiredOne() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"v1\",\"count\":1}"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"v2\",\"count\":2}"));

        // The cache is empty, so this goes to the network, gets v1 and leaves cachedAt at 0.
        Item first = send(Request.CACHE_MODE.CACHE_AND_NET, 60000);
        // Same key "item" within 60000 ms, so this is served from the cache with no request, and
        // cachedAt is set.
        Item cached = send(Request.CACHE_MODE.CACHE_AND_NET, 60000);
        // Sleeps 5 ms so that the entry is older than the 1 ms expiry of the next call.
        Thread.sleep(5);
        // Expiry of 1 ms makes the entry stale, so this fetches the second queued body, v2.
        Item expired = send(Request.CACHE_MODE.CACHE_AND_NET, 1);

        assertEquals("v1", first.name);
        assertEquals(0, first.cachedAt);
        assertEquals("v1", cached.name);
        assertTrue(cached.cachedAt > 0);
        assertEquals("v2", expired.name);
        // Only two requests in total proves the second call never reached the network.
        assertEquals(2, server.getRequestCount());
    }

    /**
     * Sends asynchronously on cache key "item" with the given expiry in milliseconds, then waits
     * on the main looper for the result.
     */
    private Item send(Request.CACHE_MODE mode, long expiry) throws InterruptedException {
        Recorder<Item> callback = new Recorder<>();
        new Request.Builder<Item>().url(url("/item")).cacheMode(mode, "item", expiry).build(Item.class)
                .sendRequest(callback);
        await(() -> callback.called);
        return callback.result;
    }

    @Test
    public void retriesATimedOutAttempt() throws Exception {
        // The first response holds its headers for 2 s, far beyond the 300 ms read timeout, so the
        // first attempt times out. maxRetry(1) allows one more attempt, which takes the second
        // queued response.
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setBody("retried"));
        Request<String> request = new Request.Builder<String>().url(url("/slow"))
                .readTimeOut(300).maxRetry(1).build(String.class);

        Response<String> response = request.execute();

        assertEquals("retried", response.result);
        // A count of 1 shows exactly one retry was made.
        assertEquals(1, request.getRetryPolicy().getCurrentRetryCount());
    }

    @Test
    public void antiDnsHijackRetryResolvesThroughTheHttpDnsServer() throws Exception {
        MockWebServer dns = new MockWebServer();
        dns.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String answer = request.getPath().endsWith("dn=localhost") ? "127.0.0.1"
                        : "127.0.0.1:" + request.getRequestUrl().port();
                return new MockResponse().setBody(answer).setHeader("Check-Number", request.getHeader("Check-Number"));
            }
        });
        dns.start();
        // The property is set before init so the re-initialised environment is built with it, and
        // it is cleared in finally so later tests don't use this server.
        System.setProperty("velreren.net.dns_server", "127.0.0.1:" + dns.getPort());
        try {
            init(new HttpManager.Builder());
            // The first attempt on localhost times out, and the anti-hijack retry resolves the
            // host through HTTP DNS and gets the second response.
            server.enqueue(new MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS));
            server.enqueue(new MockResponse().setBody("resolved"));

            Response<String> response = new Request.Builder<String>()
                    .url(server.url("/page").newBuilder().host("localhost").build().toString())
                    .readTimeOut(300).antiDnsHiJack(true).build(String.class).execute();

            assertEquals("resolved", response.result);
            // The resolver first looks up its own host, dns-resolver.example, and then the page's
            // host.
            assertEquals("/d?dn=dns-resolver.example", dns.takeRequest().getPath());
            assertEquals("/d?dn=localhost", dns.takeRequest().getPath());
        } finally {
            System.clearProperty("velreren.net.dns_server");
            dns.shutdown();
        }
    }

    @Test
    public void httpDnsTakesNoAddressFromAReplyWithoutItsCheckNumber() throws Exception {
        server.enqueue(new MockResponse().setBody("127.0.0.1"));

        Exception refused = assertThrows(Exception.class, () -> new DnsResolver(
                "127.0.0.1:" + server.getPort(), "dns-resolver.example").getDomainIp("localhost"));

        assertEquals("Check-Number missing.", refused.getMessage());
    }

    @Test
    public void globalTimeOutSetAfterSetupApplies() {
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS));
        // Set after setUp's init, and no per-request timeout is given, so the 300 ms limit comes
        // only from this global value.
        HttpManager.getInstance().setGlobalTimeOut(300);
        try {
            Response<String> response = new Request.Builder<String>().url(url("/slow")).build(String.class).execute();

            // With no retries configured, a timeout comes back as a Response with statusCode -1
            // and the timeout as its error's cause, not as a thrown exception.
            assertEquals(-1, response.statusCode);
            assertTrue(response.error.getCause() instanceof SocketTimeoutException);
        } finally {
            // Puts the static default back to 0 so the 300 ms limit does not carry into later
            // tests, since setUp's init does not reset it.
            RetryPolicy.sDefaultTimeOut = 0;
        }
    }

    @Test
    public void cancelledRequestIsDroppedAndReleasesTheNextOnItsCacheKey() throws Exception {
        server.enqueue(new MockResponse().setBody("first").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse().setBody("second"));
        Recorder<String> cancelled = new Recorder<>();
        Recorder<String> next = new Recorder<>();

        // Both requests share cache key "k"; the second is expected to wait behind the first on
        // that key, so it finishes only if cancelling the first by its tag "tab1" releases it.
        new Request.Builder<String>().url(url("/a")).tag("tab1").cacheMode(Request.CACHE_MODE.CACHE_AND_NET, "k", 0)
                .build(String.class).sendRequest(cancelled);
        new Request.Builder<String>().url(url("/b")).cacheMode(Request.CACHE_MODE.CACHE_AND_NET, "k", 0)
                .build(String.class).sendRequest(next);
        HttpManager.getInstance().cancelRequestByTag("tab1");
        await(() -> next.called);

        // Which queued body the second request gets depends on when the cancel lands, so either
        // one is accepted.
        assertTrue(next.result, next.result.equals("first") || next.result.equals("second"));
        // Idles once more so that any late callback for the cancelled request would already have
        // run before the assertion that it never did.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.called);
    }

    @Test
    public void interceptorSeesRequestsAndErrorsReachStatistics() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        // The interceptor adds a header to each outgoing request; the server-side check below
        // shows it ran before sending.
        HttpManager.getInstance().addInterceptor(request -> request.addHeader("X-Seen", "yes"));
        Recorder<String> callback = new Recorder<>();

        new Request.Builder<String>().url(url("/missing")).build(String.class).sendRequest(callback);
        await(() -> callback.called);

        assertNull(callback.result);
        // A 404 reaches onErrorResponse with the network response attached, and the same exception
        // object goes to the statistics callback set in init.
        assertEquals(404, callback.error.getNetworkResponse().statusCode);
        assertEquals(callback.error, statisticsError);
        assertEquals("yes", server.takeRequest().getHeader("X-Seen"));
    }

    @Test
    public void pingBackUrlsGoThroughThePingBackPool() throws Exception {
        // The ping-back set holds "/ping" without a query, while the request below goes to
        // "/ping?t=1", and it is still expected to be routed to that pool.
        init(new HttpManager.Builder().addPingBackUrl(new HashSet<>(Collections.singleton(url("/ping")))));
        server.enqueue(new MockResponse().setBody("pong"));
        Recorder<String> callback = new Recorder<>();

        new Request.Builder<String>().url(url("/ping?t=1")).callBackOnWorkThread().build(String.class)
                .sendRequest(callback);
        await(() -> callback.called);

        assertEquals("pong", callback.result);
        // callBackOnWorkThread keeps the callback on the pool's thread, so the thread name shows
        // which pool ran the request.
        assertTrue(callback.thread, callback.thread.startsWith("PingBackThreadPool"));
    }

    @Test
    public void ifaceDataTaskPostsItsParamsWithCommonParamsAndUserAgent() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00000\"}"));
        Object[] got = new Object[1];
        BaseIfaceDataTask task = new BaseIfaceDataTask() {
            @Override
            protected String getUrl(Context c, Object... args) {
                return url("/iface");
            }

            @Override
            protected boolean isGet() {
                return false;
            }

            @Override
            protected List<? extends NameValuePair> getNameValue(Context c, Object... args) {
                return Collections.singletonList(new BasicNameValuePair("id", (String) args[0]));
            }

            @Override
            public Object paras(Context c, Object json) {
                return "parsed " + json;
            }
        };
        // isSuccessData returns true, so any body counts as success and goes to paras.
        BaseIfaceDataTask.ParserImp parser = task.new ParserImp() {
            @Override
            public boolean isSuccessData(Object data) {
                return true;
            }
        };

        // "42" becomes args[0] in getNameValue; the callback receives what paras returned as its
        // first argument.
        task.todo2(context, null, parser, new IDataTask.AbsOnAnyTimeCallBack() {
            @Override
            public void onPostExecuteCallBack(Object... args) {
                got[0] = args[0];
            }

            @Override
            public void onNetWorkException(Object... args) {
                got[0] = args;
            }
        }, "42");
        await(() -> got[0] != null);

        assertEquals("parsed {\"code\":\"A00000\"}", got[0]);
        RecordedRequest sent = server.takeRequest();
        // The task's params go in the form body with the same trailing '&' as Request's form
        // encoding.
        assertEquals("id=42&", sent.getBody().readUtf8());
        // The common params are appended to the URL's query; the test checks only the first one's
        // name and one fixed pair in the middle.
        assertTrue(sent.getPath(), sent.getPath().startsWith("/iface?aqyid=") && sent.getPath().contains("&wsc_ost=14&"));
        assertTrue(sent.getHeader("User-Agent"), sent.getHeader("User-Agent").matches("QIYIVideo/.* Corejar"));
    }

    @Test
    public void ifaceDataTaskWithoutCommonParamsCallsBackOnTheWorkThreadWhenAsked() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        String[] thread = new String[1];
        BaseIfaceDataTask task = new BaseIfaceDataTask() {
            @Override
            protected String getUrl(Context c, Object... args) {
                return url("/plain");
            }

            @Override
            public Object paras(Context c, Object json) {
                return json;
            }
        };
        task.callBackOnWorkThread();
        // Without common params, the URL is sent exactly as getUrl returned it.
        task.todoWithoutAppendParam(context, null, new IDataTask.AbsOnAnyTimeCallBack() {
            @Override
            public void onPostExecuteCallBack(Object... args) {
                thread[0] = Thread.currentThread().getName();
            }

            @Override
            public void onNetWorkException(Object... args) {
                thread[0] = "failed";
            }
        });
        await(() -> thread[0] != null);

        assertEquals("/plain", server.takeRequest().getPath());
        // callBackOnWorkThread makes the success callback run off the test thread, which is the
        // main looper's thread.
        assertNotEquals(Thread.currentThread().getName(), thread[0]);
    }
}
