/*
 * The smallest use of the library: initialise the singleton HttpManager once with a cache
 * directory and the Gson converter, then send a blocking GET to a loopback MockWebServer whose one
 * queued response is "hello".
 */
package org.velreren.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.net.convert.gson.GsonConvertFactory;

/** The README's example: set the library up once, then send a GET synchronously. */
@RunWith(RobolectricTestRunner.class)
public class NetExample {
    @Test
    public void example() throws Exception {
        MockWebServer server = new MockWebServer(); // a web server on loopback
        server.enqueue(new MockResponse().setBody("hello"));
        server.start();

        Context context = RuntimeEnvironment.getApplication();
        HttpManager.getInstance().initHttpEnvironment(context, new HttpManager.Builder()
                .cacheDir(new File(context.getCacheDir(), "http"))
                .addConvertFactory(GsonConvertFactory.create(new Gson())));
        // execute() blocks and returns the Response itself, so unlike sendRequest no looper needs
        // idling before the result is read.
        Response<String> response = new Request.Builder<String>()
                .url(server.url("/hello").toString())
                .build(String.class)
                .execute();
        // takeRequest returns the request the server recorded, so this prints its path, "/hello".
        System.out.println(response.statusCode + " " + response.result + " from " + server.takeRequest().getPath());
        server.shutdown();

        assertEquals("hello", response.result);
    }
}
