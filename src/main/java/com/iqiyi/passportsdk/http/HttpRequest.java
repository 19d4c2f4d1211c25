/*
 * Builds and runs one exchange with the passport server. Settings are chained on, and request
 * stores the callback and starts the first attempt; each attempt runs asynchronously on OkHttp's
 * threads. createApi turns an annotated interface into a proxy whose methods return requests
 * already filled with address, method and parameters. build merges the call's parameters with the
 * common ones just before each send, so a retry reads them again. Every outcome passes through
 * deliver, which moves to the main thread.
 */
package com.iqiyi.passportsdk.http;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One passport request over OkHttp: GET (method 0) or POST form (method 1), with the common
 * parameters unless disabled, retried on transport errors up to maxRetry times. The reply's JSON
 * (or what the parser makes of it) reaches the callback on the main thread; a transport error, an
 * HTTP error, a body that is not JSON or a parser that throws reaches onFailed.
 */
public class HttpRequest<T> {
    /**
     * One shared client keeps a single connection pool and thread pool. A per-request timeout
     * derives a new client from it instead of changing it.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String url;
    private int method;
    private IParser<T> parser;
    private int timeout;
    private int maxRetry;
    private boolean addOtherParams = true;
    private List<? extends NameValuePair> params;
    private ICallback<T> callback;

    /**
     * The class argument only fixes T. A new request starts with method 0 (GET), no parser, no
     * timeout, no retries and common parameters on.
     */
    public static <T> HttpRequest<T> create(Class<T> type) {
        return new HttpRequest<>();
    }

    /** An API interface whose methods, annotated with @Url, @Method and @Param, each give a request. */
    @SuppressWarnings("unchecked")
    public static <A> A createApi(Class<A> api) {
        // Each proxied call walks its parameters in order and sends every @Param argument as text,
        // null as empty. No parser is set, so unless the caller adds one the callback gets the raw
        // JSONObject.
        InvocationHandler handler = (proxy, call, args) -> {
            List<NameValuePair> values = new ArrayList<>();
            Annotation[][] notes = call.getParameterAnnotations();
            for (int i = 0; i < notes.length; i++) {
                for (Annotation note : notes[i]) {
                    if (note instanceof Param) {
                        values.add(new BasicNameValuePair(((Param) note).value(), args[i] == null ? "" : String.valueOf(args[i])));
                    }
                }
            }
            return create(Object.class).url(call.getAnnotation(Url.class).value())
                    .method(call.getAnnotation(Method.class).value()).params(values);
        };
        return (A) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, handler);
    }

    public HttpRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest<T> method(int method) {
        this.method = method;
        return this;
    }

    public HttpRequest<T> parser(IParser<T> parser) {
        this.parser = parser;
        return this;
    }

    /**
     * A value of 0 or less keeps the shared client's default timeouts.
     */
    public HttpRequest<T> timeout(int millis) {
        this.timeout = millis;
        return this;
    }

    /**
     * Counts retries beyond the first attempt, so 2 allows up to three sends.
     */
    public HttpRequest<T> maxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public HttpRequest<T> disableAddOtherParams() {
        this.addOtherParams = false;
        return this;
    }

    public HttpRequest<T> params(List<? extends NameValuePair> params) {
        this.params = params;
        return this;
    }

    public ICallback getCallback() {
        return callback;
    }

    public void request(ICallback<T> callback) {
        this.callback = callback;
        send(maxRetry);
    }

    private void send(final int retriesLeft) {
        Call call;
        try {
            // Creating the client or the request can throw a RuntimeException. That is reported
            // through onFailed rather than thrown to the caller of request.
            OkHttpClient client = timeout > 0 ? CLIENT.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build() : CLIENT;
            call = client.newCall(build());
        } catch (RuntimeException e) {
            deliver(false, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport errors are retried, and each retry rebuilds the request. When
                // retriesLeft reaches 0, the last error is delivered.
                if (retriesLeft > 0) {
                    send(retriesLeft - 1);
                } else {
                    deliver(false, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status such as 500 is reported as an IOException reading "HTTP
                        // 500" and is not retried.
                        throw new IOException("HTTP " + response.code());
                    }
                    JSONObject json = new JSONObject(body.string());
                    // A body that is not a JSON object, or a parser that throws, lands in the
                    // catch below as a failure.
                    deliver(true, parser == null ? json : parser.parse(json));
                } catch (Exception e) {
                    deliver(false, e);
                }
            }
        });
    }

    private Request build() {
        List<NameValuePair> all = new ArrayList<>();
        if (params != null) {
            all.addAll(params);
        }
        if (addOtherParams) {
            CommonParams.add(CommonParams.get(), all);
        }
        HttpUrl.Builder target = Passport.serverUrl(url).newBuilder();
        Request.Builder request = new Request.Builder();
        // Method 1 sends a form body. Any other value is treated as GET and puts the parameters in
        // the query string, which OkHttp encodes.
        if (method == 1) {
            FormBody.Builder form = new FormBody.Builder();
            for (NameValuePair pair : all) {
                form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
            request.post(form.build());
        } else {
            for (NameValuePair pair : all) {
                target.addQueryParameter(pair.getName(), pair.getValue());
            }
        }
        return request.url(target.build()).build();
    }

    @SuppressWarnings("unchecked")
    private void deliver(final boolean ok, final Object result) {
        // The callback is read once here and the result is posted to the main looper, so listeners
        // may touch the UI. With no callback the result is dropped.
        final ICallback<T> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ok) {
                    target.onSuccess((T) result);
                } else {
                    target.onFailed(result);
                }
            });
        }
    }
}
