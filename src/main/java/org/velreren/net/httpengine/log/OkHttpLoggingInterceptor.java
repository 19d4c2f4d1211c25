/*
 * Wraps chain.proceed with two verbose log lines; if proceed throws, the exception passes through
 * and no closing line is logged.
 */
package org.velreren.net.httpengine.log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.net.HttpLog;

/** Logs each exchange's request line, status and time through HttpLog. */
public class OkHttpLoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        HttpLog.v("--> %s %s", request.method(), request.url());
        Response response = chain.proceed(request);
        // The nanoTime difference divided by 1,000,000 gives whole milliseconds, e.g. 2,700,000 ns
        // logs as 2ms.
        HttpLog.v("<-- %d %s (%dms)", response.code(), request.url(), (System.nanoTime() - start) / 1000000);
        return response;
    }
}
