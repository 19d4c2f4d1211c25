/*
 * performRequest rewrites the URL once, lets every registered interceptor see the request once,
 * then loops over network attempts. The loop ends only by returning a response or by a thrown
 * exception, so RetryPolicy.retry is what stops repeated failures. Interceptors are kept in a
 * copy-on-write list, so one can be added while requests run.
 */
package org.velreren.net.dispatcher;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.adapter.ResponseEntity;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.HttpStack;

/**
 * Performs one request over the stack: adds the common and network-security URL parameters when
 * the request asks for them, runs the interceptors, reads the body (stream requests keep
 * it unread), and retries I/O failures, and 5xx answers when the request asks, while its
 * RetryPolicy allows. An answer outside 2xx/304 is thrown as an HttpException carrying it.
 */
public class BasicNetwork {
    private final HttpStack mHttpStack;
    private final List<IHttpInterceptor> mInterceptors = new CopyOnWriteArrayList<>();

    public BasicNetwork(HttpStack stack) {
        mHttpStack = stack;
    }

    public void addInterceptor(IHttpInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    public NetworkResponse performRequest(Request<?> request) throws HttpException {
        Context context = HttpManager.getInstance().getContext();
        if (request.autoAddSomeParam()) {
            // Done before the loop, so retries reuse the rebuilt URL instead of adding the
            // parameters again.
            request.reBuildUrl(UrlAppendCommonParamTool.appendCommonParamsToUrl(context, request.getUrl(), 0));
        }
        if (request.autoAddNetSecurityParam()) {
            request.reBuildUrl(UrlAppendCommonParamTool.appendNetworkSecurityParams(context, request.getUrl()));
        }
        for (IHttpInterceptor interceptor : mInterceptors) {
            interceptor.intercept(request);
        }
        while (true) {
            try {
                // A fresh empty map of extra headers is passed on every attempt.
                ResponseEntity entity = mHttpStack.performRequest(request, new HashMap<String, String>());
                int status = entity.statusCode;
                boolean success = status >= 200 && status < 300;
                if (success && request.isStreamType()) {
                    // The body stream is handed on unread and unclosed; the length is the one the
                    // stack reported.
                    return new NetworkResponse(status, null, entity.content, entity.headers, false, entity.length);
                }
                byte[] data = readFully(entity.content);
                NetworkResponse response = new NetworkResponse(status, data, null, entity.headers,
                        status == 304, data.length);
                if (success || status == 304) {
                    return response;
                }
                // e.g. a 404 is thrown at once, and a 503 is thrown too unless the request retries
                // server errors.
                if (status < 500 || !request.shouldRetryServerErrors()) {
                    throw new HttpException(response);
                }
                request.addMarker("server-error-retry");
                // If retry returns normally, the loop makes another attempt.
                request.getRetryPolicy().retry(new HttpException(response));
            } catch (IOException e) {
                request.addMarker("io-error-retry: " + e);
                request.getRetryPolicy().retry(new HttpException(e));
            }
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream gives an empty array; a non-null one is always closed, even when a read
        // fails.
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }
}
