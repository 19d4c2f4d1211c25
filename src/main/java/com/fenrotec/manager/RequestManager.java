/*
 * Process-wide holder for network work: getInstance lazily creates one RequestManager with a
 * cached thread pool and a map of extras, and reset drops it so the next call builds a fresh one.
 * Requests and file downloads are handed to that pool as runnables. request does nothing until an
 * activity is set, while downloadFile does not check it. installSslSocketFactory replaces the
 * default TLS socket factory for every HttpsURLConnection in the process.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.os.Handler;

import com.fenrotec.net.ApiCallback;
import com.quickjoy.lib.jkhttp.Response;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class RequestManager {
    /**
     * Captured at class initialization, so it keeps the verifier that was the default then, even
     * if the default is replaced later.
     */
    public static final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    private static RequestManager instance;
    public Activity activity;
    int counter = 0;
    Handler handler = new ResponseHandler(this);
    int code;
    /**
     * Lives as long as this instance; reset discards it together with the instance.
     */
    public HashMap<String, Object> extras;
    private ExecutorService executor;

    private RequestManager() {
        if (extras == null) {
            extras = new HashMap<>();
        }
        if (executor == null) {
            // A cached pool makes threads as needed and reuses idle ones, so concurrent requests
            // do not wait on each other.
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Callers still holding the old instance keep using it and its executor.
     */
    public static void reset() {
        instance = null;
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * With no activity set, the request is dropped and apiCallback is never invoked.
     */
    public final <T> void request(ApiCallback<T> apiCallback, String... params) {
        if (activity != null) {
            executor.execute(new RequestRunnable(this, apiCallback, params));
        }
    }

    /**
     * Sends a prepared request; its reply is kept in the extras under key.
     */
    public final void addRequest(VisitorRegisterRequest request, String key) {
        // Set before sending, so the key is already in place whenever the reply is handled.
        request.extraKey = key;
        request(request, request.toParams());
    }

    public final Object getExtra(String key) {
        return this.extras.get(key);
    }

    public final void putExtra(String key, Object value) {
        this.extras.put(key, value);
    }

    /**
     * Unlike request, this runs even when activity is null.
     */
    public final void downloadFile(String url, String savePath, ResponseCallback responseCallback) {
        executor.execute(new DownloadTask(this, url, savePath, responseCallback));
    }

    public static abstract class ResponseCallback {
        public abstract void onError(String message);

        public abstract void onProgress(int percent, int current, int total);
    }

    final class RequestHolder {
        public ApiCallback callback;
        public Response response;
        public Class responseType;
        public String[] params;

        RequestHolder() {
        }

        /**
         * The byte parameter is ignored; this constructor just delegates to the no-argument one.
         */
        RequestHolder(byte b) {
            this();
        }
    }

    /**
     * Bundles a download callback with either an error message or percent, current and total
     * values.
     */
    static final class DownloadProgress {
        public ResponseCallback callback;
        public String error;
        public int percent;
        public int current;
        public int total;

        DownloadProgress() {
        }

        /**
         * The byte parameter is ignored; this constructor just delegates to the no-argument one.
         */
        DownloadProgress(byte b) {
            this();
        }
    }

    public static void installSslSocketFactory() {
        try {
            SSLContext instance = SSLContext.getInstance("TLS");
            // Default trust managers: server certificates are checked against the system trust store.
            instance.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(instance.getSocketFactory());
        } catch (Exception e) {
            // On failure the trace is printed and the previous default factory stays in place.
            e.printStackTrace();
        }
    }
}
