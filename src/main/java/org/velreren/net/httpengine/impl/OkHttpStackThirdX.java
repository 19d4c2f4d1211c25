/*
 * Runs the library's requests with okhttp3. The constructor builds one shared client with default
 * timeouts, no cookies, an interceptor that rewrites outgoing requests, optional verbose logging
 * and an optional system proxy. performRequest reuses that client unless the request is
 * non-default or its retry policy asks for other timeouts. In that case it derives a client that
 * can also resolve hosts through DnsResolver and use the custom SSL factory. Headers, method and
 * body are copied onto an okhttp request, and the response becomes a ResponseEntity whose body
 * stream is left open for the caller.
 */
package org.velreren.net.httpengine.impl;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Version;

import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.adapter.ResponseEntity;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.httpengine.HttpStack;
import org.velreren.net.httpengine.log.OkHttpLoggingInterceptor;
import org.velreren.net.toolbox.HttpsTool;

/**
 * Proxy.getDefaultHost and getDefaultPort, used by the constructor, are deprecated Android calls.
 */
@SuppressWarnings("deprecation")
public class OkHttpStackThirdX implements HttpStack {
    private DnsResolver mResolver;
    /**
     * Default HTTP-DNS server, used unless the system property read in the constructor overrides
     * it.
     */
    private static final String DNS_SERVER = "203.0.113.10";
    private static final String DNS_SERVER_DOMAIN = "dns-resolver.example";
    /**
     * Stays null when the builder has no trusted certificate; only derived clients for SSL-error
     * retries use it.
     */
    private SSLSocketFactory mSslSocketFactory;
    private final OkHttpClient mClient;

    public OkHttpStackThirdX(Context mContext, HttpManager.Builder mBuilder) {
        final OkHttpClient.Builder mClientBuilder = new OkHttpClient.Builder();
        /*   自定义DNS       */
        // The system property velreren.net.dns_server (host[:port]) points the HTTP-DNS server elsewhere.
        mResolver = new DnsResolver(System.getProperty("velreren.net.dns_server", DNS_SERVER), DNS_SERVER_DOMAIN);
        /*    自定义https 证书       */
        if (mBuilder.getBeliveCertificate() != null) {
            mSslSocketFactory = HttpsTool.getSslSocketFactory(mBuilder.getBeliveCertificate(),
                    mBuilder.getSelfCertificate(), mBuilder.getSelfCertificatePwd());
        }
        /*  超时时间设置      */
        RetryPolicy policy = new RetryPolicy();
        // Timeouts come from a fresh RetryPolicy, and performRequest compares each request's
        // policy against these to decide whether the shared client fits.
        mClientBuilder.readTimeout(policy.getCurrentReadTimeout(), TimeUnit.MILLISECONDS);
        mClientBuilder.connectTimeout(policy.getCurrentConnectTimeout(), TimeUnit.MILLISECONDS);
        mClientBuilder.writeTimeout(policy.getCurrentWriteTimeout(), TimeUnit.MILLISECONDS);
        /*  不添加cookie     */
        mClientBuilder.cookieJar(CookieJar.NO_COOKIES);

        // Runs as a network interceptor, after okhttp has added its default headers and a
        // connection exists, so the User-Agent it sees and the socket it reads are the ones
        // actually used.
        mClientBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                // 去掉UA
                if (originalRequest.header(USER_AGENT).contains(DEFAULT_USER_AGENT)) {
                    // Only okhttp's own default agent is stripped; a caller-supplied User-Agent
                    // that doesn't contain it is sent unchanged.
                    requestBuilder.removeHeader(USER_AGENT);
                }
                //带wsc_header的请求追加本地端口和IP参数
                if (originalRequest.header("wsc_header") != null) {
                    // For requests marked with wsc_header, the local port and address of the
                    // carrying socket go out as wsc_sp and wsc_iip query parameters; for example,
                    // local port 50312 adds wsc_sp=50312.
                    Socket socket = null;
                    if (chain.connection() != null) {
                        socket = chain.connection().socket();
                    }
                    HttpUrl.Builder builder = originalRequest.url().newBuilder();
                    if (socket != null) {
                        builder.addQueryParameter("wsc_sp", String.valueOf(socket.getLocalPort()));
                        builder.addQueryParameter("wsc_iip", socket.getLocalAddress().getHostAddress());
                    } else {
                        // Without a socket both parameters are still added, empty, so the server
                        // always receives them.
                        builder.addQueryParameter("wsc_sp","");
                        builder.addQueryParameter("wsc_iip", "");
                    }
                    // The marker header is removed so it never reaches the server.
                    requestBuilder.url(builder.build()).removeHeader("wsc_header");// replace url and remove custom header
                }
                Request newRequest = requestBuilder.build();
                return chain.proceed(newRequest);
            }
        });

        // Verbose logging needs both the debug flag and the VERBOSE level for the tag.
        if (HttpLog.DEBUG && Log.isLoggable(HttpLog.TAG, Log.VERBOSE)) {
            mClientBuilder.addNetworkInterceptor(new OkHttpLoggingInterceptor());
        }
        /*     设置org.qiyi.net代理访问        */
        if (mBuilder.onlyProxy) {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            // A proxy is used only when onlyProxy is set and the system reports a host and a
            // positive port; otherwise the client connects directly.
            if (host != null && port > 0) {
                HttpLog.d("System default proxy configuration: host=%s, port=%d", host, port);
                SocketAddress sa = new InetSocketAddress(host, port);
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, sa);
                mClientBuilder.proxy(proxy);
            }
        }
        mClient = mClientBuilder.build();
    }

    private static final String USER_AGENT = "User-Agent";
    /**
     * okhttp's own default agent string, matched by the interceptor.
     */
    private static final String DEFAULT_USER_AGENT = Version.userAgent();

    @Override
    public ResponseEntity performRequest(
            final org.velreren.net.Request<?> request, Map<String, String> additionalHeaders
    ) throws IOException, AuthFailureException {
        if (HttpLog.DEBUG) {
            request.addMarker(
                    "is anti dns hijack request:" + request.getRetryPolicy().isCurrentIsDnsHiJackRequest());
        }
        OkHttpClient client;
        // The shared client keeps the timeouts in force when it was built, so a request whose
        // timeouts differ (a retry, or setGlobalTimeOut since then) gets its own.
        RetryPolicy policy = request.getRetryPolicy();
        // For example, if the shared client has a 10000 ms connect timeout and a retry raises the
        // policy's to 20000, this branch builds a derived client. newBuilder shares mClient's
        // connection pool and dispatcher. The DNS and SSL overrides below happen only in this
        // branch.
        if (!request.isDefault() || policy.getCurrentConnectTimeout() != mClient.connectTimeoutMillis()
                || policy.getCurrentReadTimeout() != mClient.readTimeoutMillis()
                || policy.getCurrentWriteTimeout() != mClient.writeTimeoutMillis()) {
            OkHttpClient.Builder mBuilder = mClient.newBuilder();
            /*   设置超时时间       */
            mBuilder.readTimeout(request.getRetryPolicy().getCurrentReadTimeout(), TimeUnit.MILLISECONDS);
            mBuilder.connectTimeout(request.getRetryPolicy().getCurrentConnectTimeout(), TimeUnit.MILLISECONDS);
            mBuilder.writeTimeout(request.getRetryPolicy().getCurrentWriteTimeout(), TimeUnit.MILLISECONDS);
            /*   设置DNS        */
            if (request.getRetryPolicy().isCurrentIsDnsHiJackRequest()) {
                // Requests the policy marks as a DNS-hijack retry resolve hosts through
                // DnsResolver instead of system DNS.
                mBuilder.dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        if (hostname == null) {
                            throw new UnknownHostException("hostname == null");
                        }

                        String ip = null;
                        try {
                            ip = mResolver.getDomainIp(hostname);
                        } catch (Exception e) {
                            // Any resolver failure becomes the UnknownHostException that okhttp
                            // expects from Dns, with the original kept as its cause.
                            throw (UnknownHostException) new UnknownHostException(hostname).initCause(e);
                        }
                        if (HttpLog.DEBUG) {
                            //record resolved ip
                            request.addMarker("dns loop up ip:" + (ip == null ? "null" : ip));
                        }
                        List<InetAddress> addresses = new ArrayList();
                        // A null or empty answer returns an empty list, which okhttp treats as a
                        // failed lookup.
                        if (!TextUtils.isEmpty(ip)) {
                            addresses.add(InetAddress.getByName(ip));
                        }
                        return addresses;
                    }
                });
            }
            /*    设置SSL        */
            if (request.getRetryPolicy().isCurrentSslErrorRetryRequest() && mSslSocketFactory != null) {
                // The custom factory applies only to SSL-error retries, and only when certificates
                // were configured.
                mBuilder.sslSocketFactory(mSslSocketFactory);
            }
            client = mBuilder.build();
        } else {
            client = mClient;
        }
        /*       设置header       */
        Request.Builder okHttpRequestBuilder = new Request.Builder();
        Map<String, String> headers = request.getHeaders();
        // Request headers go first, then additionalHeaders, which must not be null. addHeader
        // keeps duplicates, so a name present in both maps is sent twice.
        for (final String name : headers.keySet()) {
            okHttpRequestBuilder.addHeader(name, headers.get(name));
        }
        for (final String name : additionalHeaders.keySet()) {
            okHttpRequestBuilder.addHeader(name, additionalHeaders.get(name));
        }
        /*    请求方法       */
        setConnectionParametersForRequest(okHttpRequestBuilder, request);
        // The method was set before this try, so an IllegalStateException for an unknown method is
        // not wrapped by the handlers below.
        try {
            /*    请求URL        */
            okHttpRequestBuilder.url(request.getUrl());
            /*    构造okhttp3 Request    */
            Request okHttpRequest = okHttpRequestBuilder.build();
            /*    构造okhttpCall 和 okhttp Response       */
            Call okHttpCall = client.newCall(okHttpRequest);
            request.addMarker("okhttp3 request start...");
            // execute blocks the calling thread and returns for any status code; only transport
            // failures throw IOException.
            Response okHttpResponse = okHttpCall.execute();
            request.addMarker("okhttp3 request end.");
            ResponseBody body = okHttpResponse.body();
            // The body stream is handed over open, so whoever reads entity.content must close it
            // to release the connection.
            ResponseEntity entity = new ResponseEntity(okHttpResponse.code());
            /*   公共ResponseEntity构造，从okhttp3 Response拿到服务器端返回信息  */
            entity.content = body.byteStream();
            // okhttp reports -1 when the length is unknown, as with a chunked reply.
            entity.length = body.contentLength();
            entity.headers = convertHeaders(okHttpResponse.headers());
            return entity;
        } catch (final UnsatisfiedLinkError e) {
            // Debug builds rethrow the original error so it surfaces; other builds wrap it so
            // callers handle it as an ordinary I/O failure.
            if (HttpLog.DEBUG) {
                throw e;
            }
            throw new IOException(e.getMessage(), e);
        } catch (final NoSuchMethodError | IllegalArgumentException e) {
            // IllegalArgumentException comes, for example, from url() when the request URL can't
            // be parsed; it gets the same debug/release split as above.
            if (HttpLog.DEBUG) {
                throw e;
            }
            throw new IOException(e.getMessage(), e);
        }
    }

    /*     设置okhttp3 Request构造的请求方法（get/post...）    */
    private static void setConnectionParametersForRequest(Request.Builder builder,
                                                          org.velreren.net.Request<?> request) throws IOException, AuthFailureException {
        // POST and PUT carry a body from createRequestBody; GET, DELETE and HEAD send none.
        switch (request.getMethod()) {
            case GET:
                builder.get();
                break;
            case DELETE:
                builder.delete();
                break;
            case POST:
                builder.post(createRequestBody(request));
                break;
            case PUT:
                builder.put(createRequestBody(request));
                break;
            case HEAD:
                builder.head();
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody createRequestBody(org.velreren.net.Request r) throws AuthFailureException {
        // A POST or PUT with no params still needs a body: okhttp refuses a null one.
        final byte[] body = r.getBody();
        // MediaType.parse yields null for a content type it can't parse, and the body is then sent
        // without a type.
        return RequestBody.create(MediaType.parse(r.getBodyContentType()), body == null ? new byte[0] : body);
    }

    /*   封装从okhttp3 Response拿到服务器端返回来的Header信息      */
    protected static Map<String, String> convertHeaders(Headers headers) {
        // Case-insensitive keys let callers look up headers in any case; when a name repeats, the
        // last value overwrites the earlier ones.
        final Map<String, String> result = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            final String name = headers.name(i);
            final String value = headers.value(i);
            if (name != null) {
                result.put(name, value);
            }
        }
        return result;
    }

}
