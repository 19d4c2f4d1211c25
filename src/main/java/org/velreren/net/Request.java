/*
 * Describes one HTTP request and how its result reaches the caller. The nested Builder collects
 * settings, and build() copies them into a Request. The Request then either goes to HttpManager
 * through sendRequest, with results coming back through deliverResponse or deliverError, or runs
 * synchronously through execute, which turns the NetworkResponse into a Response. The body is
 * either the JSON string or the url-encoded params, chosen by content type. compareTo orders
 * queued requests by priority and then sequence. cancel clears the callback, so any later delivery
 * becomes a no-op.
 */
package org.velreren.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.dispatcher.RequestQueue;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.HttpHeaderParser;

/**
 * base request class
 */

public class Request<T> implements Comparable<Request<T>> {
    /**
     * Allocated only when markers are enabled; addMarker and finish test the same flag before
     * touching it, so the null case is never dereferenced.
     */
    private final HttpLog.MarkerLog mEventLog = HttpLog.MarkerLog.ENABLED ? new HttpLog.MarkerLog() : null;
    private boolean mCanceled = false;
    private boolean mResponseDelivered = false;
    private RequestQueue mRequestQueue;
    private IHttpCallback<T> mHttpCallback;
    private CACHE_MODE mCacheMode;
    private Cache.Entry mCacheEntry = null;
    private final Method mMethod;
    /**
     * Same map instance the Builder created, not a copy; addHeader and addHeaderIfNotExist write
     * straight into it.
     */
    private Map<String, String> headers;
    private Map<String, String> params;
    private final int mDefaultTrafficStatsTag;
    private IResponseConvert<T> mConvert;
    private String mUrl;
    private String mTag;
    private Priority mPriority;
    /**
     * Boxed and unset until setSequence is called; compareTo unboxes it when two requests share a
     * priority, so the queue must assign a sequence before comparing.
     */
    private Integer mSequence;
    private String mParamEncode;
    private String mContentType = "";
    private String mJsonBody = "";
    /**
     * Drives two decisions: exact InputStream means the raw stream is returned, and otherwise it
     * is the key for looking up a converter in HttpManager.
     */
    private Class<T> genericType;
    private String cacheKey;
    private long expiredTime;
    private String mModule = "";
    private boolean shouldRetryServerErrors;
    /**
     * Captured once at construction: the constructing thread's Looper if it has one, else the main
     * Looper.
     */
    private Looper mLooper;
    private boolean isPingBack;
    private boolean runOnWorkThrad;
    private boolean autoAddSomeParam;
    private boolean autoAddNetSecParam;
    private int mThreadPriority;

    public Looper getLooper() {
        return mLooper;
    }

    private RetryPolicy mRetryPolicy;
    private REPEATTYPE mRepeatType = REPEATTYPE.DEFAULT;

    /**
     * Copies every Builder setting, sharing rather than copying the headers and params maps. The
     * Connection header is added last and only if absent, so a Builder header such as
     * addHeader("Connection", "Upgrade") is kept over the keep-alive default.
     */
    Request(Builder<T> builder, Class<T> clazz) {
        mMethod = builder.mMethod;
        mUrl = builder.mUrl;
        mRetryPolicy = builder.mRetryPolicy;
        mCacheMode = builder.mCacheMode;
        mTag = builder.mTag;
        // Computed from the initial URL only; reBuildUrl does not recompute it.
        mDefaultTrafficStatsTag = findDefaultTrafficStatsTag(mUrl);
        mPriority = builder.mPriority;
        headers = builder.headers;
        mParamEncode = builder.mParmEncode;
        genericType = clazz;
        cacheKey = builder.cacheKey;
        expiredTime = builder.expiredTime;
        shouldRetryServerErrors = builder.mShouldRetryServerErrors;
        mLooper = (Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        isPingBack = false;
        runOnWorkThrad = builder.runOnWorkThread;
        autoAddSomeParam = builder.autoAddSomeParam;
        autoAddNetSecParam = builder.autoAddNetSecParam;
        mConvert = builder.mConvert;
        params = builder.params;
        mRepeatType = builder.mRepeatType;
        mThreadPriority = 0;
        addHeaderIfNotExist("Connection", builder.shouldKeepAlive ? "Keep-Alive" : "close");
    }

    /**
     * True when there is no retry policy or the policy itself reports default settings; only
     * toString reads it here.
     */
    public boolean isDefault() {
        return mRetryPolicy == null || mRetryPolicy.isDefault();
    }

    /**
     * A null module is ignored, so getModule never returns null.
     */
    public void setModule(String module) {
        if (module != null) {
            this.mModule = module;
        }
    }

    public String getModule() {
        return mModule;
    }

    public IHttpCallback<T> getHttpCallBack() {
        return mHttpCallback;
    }

    public IResponseConvert<T> getConvert() {
        return mConvert;
    }

    public Class<T> getGenericType() {
        return genericType;
    }

    public boolean autoAddSomeParam() {
        return autoAddSomeParam;
    }

    public boolean autoAddNetSecurityParam() {
        return autoAddNetSecParam;
    }

    public boolean isCallBackOnWorkThread() {
        return runOnWorkThrad;
    }

    /**
     * Exact class match, so a subclass of InputStream passed to build is not treated as a stream.
     */
    public boolean isStreamType() {
        return genericType == InputStream.class;
    }

    /**
     * With an empty URL the callback is never stored, so it is never invoked; otherwise the
     * request is handed to HttpManager for asynchronous dispatch.
     */
    public void sendRequest(IHttpCallback<T> callback) {
        if (TextUtils.isEmpty(mUrl)) {
            HttpLog.e("request url is empty, so discard this request");
            return;
        }
        this.mHttpCallback = callback;
        HttpManager.getInstance().sendRequest(this);
    }

    /**
     * Synchronous path that returns null for an empty URL. A non-successful status becomes an
     * error Response carrying that status code. Any exception, including one thrown while
     * converting the body, becomes an error Response with status -1.
     */
    public Response<T> execute() {
        Response<T> response = null;
        if (TextUtils.isEmpty(mUrl)) {
            HttpLog.e("request url is empty, so discard this request");
            return response;
        }
        NetworkResponse networkResponse;
        try {
            networkResponse = HttpManager.getInstance().execute(this);
            if (networkResponse.isSuccessful()) {
                response = parseNetworkResponse(networkResponse);
            } else {
                response = Response.error(new HttpException(networkResponse), networkResponse.statusCode);
            }
        } catch (HttpException e) {
            response = Response.error(e, -1);
        } catch (Exception e) {
            response = Response.error(new HttpException(e), -1);
        }
        return response;
    }

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum CACHE_MODE {
        ONLY_NET, CACHE_AND_NET, ONLY_CACHE
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public enum REPEATTYPE {
        DEFAULT, ABORT
    }

    public Method getMethod() {
        return mMethod;
    }

    /**
     * Falls back to the URL when no tag is set; Builder.url already copies the URL into an empty
     * tag.
     */
    public String getTag() {
        return TextUtils.isEmpty(mTag) ? getUrl() : mTag;
    }

    public int getTrafficStatsTag() {
        return mDefaultTrafficStatsTag;
    }

    private static int findDefaultTrafficStatsTag(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    return host.hashCode();
                }
            }
        }

        return 0;
    }

    public void addMarker(String tag) {
        if (HttpLog.MarkerLog.ENABLED) {
            mEventLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * Overwrites any existing value; an empty key or value is silently dropped.
     */
    public void addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            headers.put(key, value);
        }

    }

    /**
     * Leaves an existing value untouched, which is how the constructor's Connection default yields
     * to a caller-supplied header.
     */
    public void addHeaderIfNotExist(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && headers.get(key) == null) {
            headers.put(key, value);
        }

    }

    public void setPingBack(boolean pingBack) {
        isPingBack = pingBack;
    }

    public boolean isPingBack() {
        return isPingBack;
    }

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    void setThreadPriority(int priority) {
        mThreadPriority = priority;
    }

    public int getThreadPriority() {
        return mThreadPriority;
    }

    /**
     * Removes the request from its queue first, then closes the marker log. Off the main thread,
     * the final add and finish are posted to the main Looper; on it, they run inline.
     */
    public void finish(final String tag) {
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }

        if (HttpLog.MarkerLog.ENABLED) {
            // Read before posting, so the log records the finishing thread rather than the main
            // thread.
            final long threadId = Thread.currentThread().getId();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mEventLog.add(tag, threadId);
                        mEventLog.finish(Request.this.toString());
                    }
                });

                // Prevents the inline path below from also adding the tag and finishing the log a
                // second time.
                return;
            }

            mEventLog.add(tag, threadId);
            mEventLog.finish(this.toString());
        }
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    public final void setSequence(int sequence) {
        mSequence = sequence;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * An empty URL is ignored. The traffic stats tag and any tag already set are not updated.
     */
    public void reBuildUrl(String newUrl) {
        if (!TextUtils.isEmpty(newUrl)) {
            mUrl = newUrl;
        }
    }

    public
    @NonNull
    String getCacheKey() {
        // Never returns null; ONLY_NET mode stores "" here through Builder.cacheMode.
        return cacheKey == null ? "" : cacheKey;
    }

    public long getCacheExpiredTime() {
        return expiredTime;
    }

    public Request<T> setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
        return this;
    }

    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    /**
     * Clearing the callback makes deliverResponse and deliverError do nothing afterwards, even if
     * a response is already in flight.
     */
    public void cancel() {
        mCanceled = true;
        mHttpCallback = null;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getParamsEncoding() {
        return mParamEncode;
    }

    /**
     * With no explicit type, form encoding is used. Any type containing "application/json" is
     * rewritten to carry the request's encoding; for example, "application/json;charset=GBK" with
     * UTF-8 becomes "application/json; charset=UTF-8". Other types are returned unchanged.
     */
    public
    @NonNull
    String getBodyContentType() {
        String contentType;
        if (TextUtils.isEmpty(mContentType)) {
            contentType = "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
        } else {
            if (mContentType.contains("application/json")) {
                contentType = "application/json; charset=" + getParamsEncoding();
            } else {
                contentType = mContentType;
            }
        }
        return contentType;
    }

    /**
     * Empty input is ignored, so the encoding can never be cleared once set.
     */
    public void setParamEncode(String paramEncode) {
        if (!TextUtils.isEmpty(paramEncode)) {
            this.mParamEncode = paramEncode;
        }
    }

    /**
     * Empty input is ignored, so once set, the content type cannot go back to the form default.
     */
    public void setBodyContentType(String bodyContentType) {
        if (!TextUtils.isEmpty(bodyContentType)) {
            this.mContentType = bodyContentType;
        }
    }

    /**
     * Empty input is ignored; with no JSON set, a JSON request sends the empty string's bytes
     * rather than a null body.
     */
    public void setJsonBody(String jsonbody) {
        if (!TextUtils.isEmpty(jsonbody)) {
            this.mJsonBody = jsonbody;
        }
    }

    /**
     * JSON content types send mJsonBody in the params encoding, and Charset.forName throws for an
     * unknown encoding name. Otherwise the params are form-encoded, returning null when there are
     * none. The HTTP method is not consulted here.
     */
    public byte[] getBody() throws AuthFailureException {
        byte[] body = null;
        String contenttype = getBodyContentType();
        if (contenttype.contains("application/json")) {
            body = mJsonBody.getBytes(Charset.forName(getParamsEncoding()));
        } else {
            Map<String, String> params = getParams();
            if (params != null && params.size() > 0) {
                body = encodeParameters(params, getParamsEncoding());
            }
        }
        return body;
    }

    /**
     * Writes each entry as key=value& with both sides URL-encoded, leaving a trailing '&'; for
     * example, {q: "a b"} gives "q=a+b&". Builder.addParam never stores a null value, so encode
     * receives strings.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unsupported encoding is rethrown unchecked, so getBody's callers see a
            // RuntimeException rather than a checked one.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Needs both a caching mode and a non-empty key; a CACHE_AND_NET request built with an empty
     * key is not cached.
     */
    public final boolean shouldCache() {
        return (mCacheMode == CACHE_MODE.ONLY_CACHE || mCacheMode == CACHE_MODE.CACHE_AND_NET)
                && !TextUtils.isEmpty(cacheKey);
    }

    public final CACHE_MODE getCacheMode() {
        return mCacheMode;
    }

    public Priority getPriority() {
        return mPriority;
    }

    /**
     * Reports only the connect timeout; the Builder always supplies a RetryPolicy, so this is not
     * null for built requests.
     */
    public final int getTimeoutMs() {
        return mRetryPolicy.getCurrentConnectTimeout();
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public REPEATTYPE getRepeatType() {
        return mRepeatType;
    }

    /**
     * One-way flag; nothing here resets it.
     */
    public void markDelivered() {
        mResponseDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    /**
     * A stream request gets the raw content stream through an unchecked cast, with no conversion.
     * Other requests use the Builder's converter if given, else the one HttpManager returns for
     * genericType. The charset comes from the response headers. Both paths build the cache entry
     * from the response headers.
     */
    public Response<T> parseNetworkResponse(NetworkResponse response) throws Exception {
        Response<T> returnResponse;
        if (isStreamType()) {
            returnResponse = Response.success((T) response.content, HttpHeaderParser.parseCacheHeaders(response), response.statusCode, response.contentLength);
            return returnResponse;
        }
        IResponseConvert<T> currConvert;
        if (mConvert != null) {
            currConvert = mConvert;
        } else {
            currConvert = HttpManager.getInstance().getConvert(null, genericType);
        }
        T castResult = currConvert.convert(response.data, HttpHeaderParser.parseCharset(response.headers));
        returnResponse = Response.success(castResult, HttpHeaderParser.parseCacheHeaders(response), response.statusCode, response.contentLength);
        return returnResponse;
    }

    /**
     * Reports the error to HttpManager and returns the same instance unchanged.
     */
    public HttpException parseNetworkError(HttpException volleyError) {
        HttpManager.getInstance().addHttpException(this, volleyError);
        return volleyError;
    }

    public boolean shouldRetryServerErrors() {
        return shouldRetryServerErrors;
    }

    /**
     * A BaseHttpCallBack receives the whole Response, including the status and cache flags; any
     * other callback receives only the result. Exceptions thrown by the callback are printed and
     * swallowed, so they do not reach the delivering thread.
     */
    public void deliverResponse(Response<T> response) {
        if (mHttpCallback != null && response != null) {
            try {
                if (mHttpCallback instanceof BaseHttpCallBack) {
                    ((BaseHttpCallBack) mHttpCallback).onResponse(response);
                } else {
                    mHttpCallback.onResponse(response.result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike deliverResponse, exceptions from the callback are not caught here.
     */
    public void deliverError(HttpException error) {
        if (mHttpCallback != null) {
            mHttpCallback.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(@NonNull Request<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();
        // A higher priority sorts first: this HIGH (ordinal 2) against other LOW (0) gives 0 - 2 =
        // -2. Between equal priorities, the lower sequence wins: 3 against 5 gives -2.
        return left == right ? this.mSequence - other.mSequence : right
                .ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mCanceled:").append(mCanceled ? "[YES] " : "[NO] ").append(" url:").append(getUrl())
                .append(" priority:").append(getPriority()).append(" seqence:").append(mSequence).append(" module:")
                .append(mModule).append(" method:").append(mMethod.name()).append(" isDefault:").append(isDefault());
        return builder.toString();
    }


    /**
     * Defaults: GET, ONLY_NET, NORMAL priority, UTF-8, keep-alive, auto-added params on, callbacks
     * off the work thread, and no converter.
     */
    public static class Builder<T> {
        public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
        private String mTag;
        private String mUrl;

        private boolean runOnWorkThread = false;
        private boolean autoAddSomeParam = true;
        private boolean autoAddNetSecParam = false;
        private IResponseConvert<T> mConvert;

        private Map<String, String> params;

        private REPEATTYPE mRepeatType = REPEATTYPE.DEFAULT;

        private boolean shouldKeepAlive = true;

        private Method mMethod = Method.GET;
        private CACHE_MODE mCacheMode = CACHE_MODE.ONLY_NET;
        private boolean mShouldRetryServerErrors = false;
        /**
         * Each Builder owns its own policy; the timeout, retry and backoff setters all write into
         * it.
         */
        private RetryPolicy mRetryPolicy = new RetryPolicy();
        private Priority mPriority = Priority.NORMAL;
        private String mParmEncode = DEFAULT_PARAMS_ENCODING;
        private Map<String, String> headers = new HashMap<>(3);
        private String cacheKey;
        private long expiredTime;

        public Builder() {
            runOnWorkThread = false;
            autoAddSomeParam = true;
            mTag = "";
        }

        public Builder<T> url(String url) {
            if (url == null) {
                if (HttpLog.DEBUG) {
                    throw new NullPointerException("url==null");
                }
                HttpLog.e("url==null");
                mUrl = url;
            } else if (url.length() == 0) {
                if (HttpLog.DEBUG) {
                    throw new IllegalArgumentException("url length==0");
                }
                HttpLog.e("url length==0");
                mUrl = url;
            } else {
                String finalUrl;
                // Case-insensitive, so "WS:" and "ws:" are both rewritten.
                if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                    finalUrl = "http:" + url.substring(3);
                } else {
                    if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                        finalUrl = "https:" + url.substring(4);
                    } else {
                        finalUrl = url;
                    }
                }

                if (!finalUrl.startsWith("http")) {
                    finalUrl = "http://" + finalUrl;
                }
                mUrl = finalUrl;
                if (TextUtils.isEmpty(mTag)) {
                    mTag = finalUrl;
                }
            }
            return this;
        }

        public Builder<T> tag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder<T> antiDnsHiJack(boolean antiDnsHiJack) {
            if (mRetryPolicy != null) {
                mRetryPolicy.setDnsHiJack(antiDnsHiJack);
            }
            return this;
        }

        public Builder<T> method(Method method) {
            this.mMethod = method;
            return this;
        }

        /**
         * ONLY_NET discards the given key and expiry, so shouldCache later returns false.
         */
        public Builder<T> cacheMode(CACHE_MODE cacheMode, String key, long expiredTime) {
            mCacheMode = cacheMode;
            this.expiredTime = expiredTime;
            this.cacheKey = key;

            if (cacheMode == CACHE_MODE.ONLY_NET) {
                this.expiredTime = 0l;
                this.cacheKey = "";
            }
            return this;
        }

        public Builder<T> shouldRetryServerErrors(boolean shouldRetryServerErrors) {
            this.mShouldRetryServerErrors = shouldRetryServerErrors;
            return this;
        }

        public Builder<T> priority(Priority priority) {
            this.mPriority = priority;
            return this;
        }

        public Builder<T> paramEncode(String paramEncode) {
            if (!TextUtils.isEmpty(paramEncode)) {
                this.mParmEncode = paramEncode;
            }
            return this;
        }

        /**
         * Non-positive values are ignored, keeping the policy's current timeout; the read and
         * write setters below follow the same rule.
         */
        public Builder<T> connectTimeOut(int timeOutMs) {
            if (timeOutMs > 0) {
                mRetryPolicy.setCurrentConnectTimeout(timeOutMs);
            }
            return this;
        }

        public Builder<T> readTimeOut(int timeOutMs) {
            if (timeOutMs > 0) {
                mRetryPolicy.setCurrentReadTimeout(timeOutMs);
            }
            return this;
        }

        public Builder<T> writeTimeOut(int timeOutMs) {
            if (timeOutMs > 0) {
                mRetryPolicy.setCurrentWriteTimeout(timeOutMs);
            }
            return this;
        }

        public Builder<T> maxRetry(int retryTimes) {
            if (mRetryPolicy != null)
                mRetryPolicy.setMaxRetryTimes(retryTimes);
            return this;
        }

        public Builder<T> retryOnSslError(boolean retryOnSslError) {
            if (mRetryPolicy != null)
                mRetryPolicy.setRetryOnSslError(retryOnSslError);
            return this;
        }

        public Builder<T> addHeader(String name, String value) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                headers.put(name, value);
            }
            return this;
        }

        //如果不提供Value则设为""
        public Builder<T> addParam(String param, String value) {
            // An empty name is ignored. The map is created on first use, so getParams returns null
            // when no param was ever added.
            if (!TextUtils.isEmpty(param)) {
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put(param, value);
            }
            return this;
        }

        public Builder<T> backoffMultiplier(float multiplier) {
            // Only values strictly between 0 and 1 are accepted; for example, 1.5 or 0 leave the
            // policy unchanged.
            if (multiplier > 0.0f && multiplier < 1.0f) {
                mRetryPolicy.setBackoffMultiplier(multiplier);
            }

            return this;
        }

        /**
         * Each of the three timeouts is applied independently, so passing 0 for one keeps its
         * current value.
         */
        public Builder<T> timeOut(int connectTimeOutMs, int readTimeOutMs, int writeTimteOutMs) {
            if (connectTimeOutMs > 0) {
                mRetryPolicy.setCurrentConnectTimeout(connectTimeOutMs);
            }

            if (readTimeOutMs > 0) {
                mRetryPolicy.setCurrentReadTimeout(readTimeOutMs);
            }

            if (writeTimteOutMs > 0) {
                mRetryPolicy.setCurrentWriteTimeout(writeTimteOutMs);
            }

            return this;
        }

        public Builder<T> parser(IResponseConvert<T> mConvert) {
            this.mConvert = mConvert;
            return this;
        }

        public Builder<T> callBackOnWorkThread() {
            runOnWorkThread = true;
            return this;
        }

        public Builder<T> disableAutoAddParams() {
            autoAddSomeParam = false;
            return this;
        }

        public Builder<T> autoAddNetSecurityParams() {
            autoAddNetSecParam = true;
            return this;
        }

        public Builder<T> repeatType(REPEATTYPE repeatType) {
            mRepeatType = repeatType;
            return this;
        }

        public Builder<T> shouldKeepAlive(boolean keepAlive) {
            shouldKeepAlive = keepAlive;
            return this;
        }

        public Request<T> build(@NonNull Class<T> genericType) {
            //inputstream 流不能被缓存
            if (genericType == InputStream.class) {
                // Resets the key to "" and the expiry to 0, so shouldCache is false for stream
                // requests whatever mode was chosen earlier.
                this.cacheMode(CACHE_MODE.ONLY_NET, "", 0);
            }

            return new Request<>(this, genericType);
        }
    }

}
