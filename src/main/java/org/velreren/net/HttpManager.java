/*
 * Holds one process-wide HTTP client setup: a request queue fed by a network layer and a disk
 * cache, plus URL-prefix rules that tag each outgoing request. initHttpEnvironment must run first,
 * because it copies the Builder's settings into the manager and creates the network over
 * OkHttpStackThirdX, the DiskBasedCache and the RequestQueue. It also hands the cache to
 * ExpiredTimeCache, sizes the pingback thread pool, starts the queue and only then marks the
 * manager ready. After that, sendRequest applies the pingback, priority and whitelist rules and
 * queues the request, execute runs one synchronously, and getConvert picks a response converter
 * from the ordered factory list.
 */
package org.velreren.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.cache.DiskBasedCache;
import org.velreren.net.cache.ExpiredTimeCache;
import org.velreren.net.callback.IStatisticsCallback;
import org.velreren.net.convert.BuildInConvertFactory;
import org.velreren.net.convert.ConvertFactory;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.dispatcher.BasicNetwork;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.dispatcher.RequestQueue;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.impl.OkHttpStackThirdX;
import org.velreren.net.thread.ThreadPoolManager;

public class HttpManager {
    /**
     * URL prefixes of pingback requests
     */
    private final Set<String> pingbackUrls = new HashSet<>();
    /**
     * URL prefixes in the whitelist
     */
    private final Set<String> whiteListUrls = new HashSet<>();
    /**
     * White list open switch
     */
    private boolean enableWhiteList = false;
    /**
     * Priority per URL prefix
     */
    private final Map<String, Request.Priority> priorityMap = new HashMap<>();
    /**
     * Cache keys that are kept permanently
     */
    private final Set<String> permanentCacheKey = new HashSet<>();
    /**
     * Data converter
     */
    private List<ConvertFactory> mConvertFactories;
    /**
     * global expiration time
     */
    private long mGlobalExpired = 0;
    /**
     * Only the network, cache and queue below are created by initHttpEnvironment and stay null
     * before it runs, so methods that use them without checks fail or no-op until then.
     */
    private RequestQueue mRequestQueue;
    private BasicNetwork mNetwork;
    private Cache mCache;
    private Context mGlobalContext;
    private IStatisticsCallback mStatisticsCallback;

    /**
     * Set last in initHttpEnvironment, so sendRequest drops requests and addInterceptor throws
     * until every component exists.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);


    public static HttpManager getInstance() {
        // The holder class is initialized on first access, so the single instance is created
        // lazily and only once, as guaranteed by JVM class initialization.
        return SingleHolder.INSTANCE;
    }

    /**
     * Set the global cache expiration time
     */
    public void setGlobalExpired(long globalExpired) {
        if (HttpLog.DEBUG) {
            HttpLog.d("setGlobalExpired:%4d", globalExpired);
        }
        // Only stored and returned here; nothing in this class applies it to requests.
        this.mGlobalExpired = globalExpired;
    }

    public long getGlobalExpired() {
        return mGlobalExpired;
    }

    /**
     * Set the global network timeout; values not above zero are ignored
     */
    public void setGlobalTimeOut(int globalTimeOut) {
        if (HttpLog.DEBUG) {
            HttpLog.d("setGlobalTimeOut:%4d", globalTimeOut);
        }
        if (globalTimeOut > 0) {
            // Writes a static default held by RetryPolicy, so the new timeout is not scoped to
            // this manager; zero or negative input leaves the previous value.
            RetryPolicy.sDefaultTimeOut = globalTimeOut;
        }
    }

    /**
     * Clear the default Http cache
     */
    public void clearCache() {
        clearCache(null);
    }

    /**
     * Clear Http cache
     *
     * @param cache_dir Additional cache directory to be cleared
     */
    public void clearCache(File cache_dir) {
        // Any exception is logged and swallowed, so a failure clearing the main cache also skips
        // clearing the extra directory.
        try {
            if (mCache != null) {
                mCache.clear();
            }
            if (cache_dir != null && cache_dir.exists()) {
                // The directory is opened only so that it can be cleared.
                Cache oldCache = new DiskBasedCache(cache_dir, Builder.DEFAULT_CACHE_SIZE);
                oldCache.clear();
            }
        } catch (Exception e) {
            HttpLog.e("clear http cache exception");
        }
    }

    /**
     * Get the cache size
     */
    public long getCacheSize() {
        // Reports 0 before initialization, when no cache exists yet.
        return mCache != null ? mCache.getSize() : 0;
    }

    public void initHttpEnvironment(Context mContext, Builder builder) {
        // Checked before any state changes, so a missing cache directory leaves the manager
        // uninitialized.
        if (builder.cacheDir == null) {
            throw new NullPointerException("cacheDir is null!");
        }

        // The application context is kept because the singleton outlives any activity, while the
        // network stack receives the context exactly as passed.
        mGlobalContext = mContext.getApplicationContext();

        // The builder's list itself is kept, not copied, so its order, with the built-in factory
        // first, is the order getConvert searches.
        mConvertFactories = builder.mConvertFactories;

        // Merged with addAll rather than replaced, so prefixes accumulate if initialization runs
        // more than once.
        pingbackUrls.addAll(builder.pingBackUrl);
        whiteListUrls.addAll(builder.whiteListUrl);
        permanentCacheKey.addAll(builder.permanentCacheKey);
        priorityMap.putAll(builder.priorityMap);

        mStatisticsCallback = builder.mStatisticsCallback;

        mNetwork = new BasicNetwork(new OkHttpStackThirdX(mContext, builder));
        mCache = new DiskBasedCache(builder.cacheDir, builder.cacheSize);
        mRequestQueue = new RequestQueue(mCache, mNetwork, builder.maxNetThreadNum, builder.coreNetThreadNum);
        ExpiredTimeCache.setCache(mCache);
        ThreadPoolManager.getInstance().
                buildThreadPool(builder.corePingBackThreadNum, builder.maxPingbackThreadNum);
        mRequestQueue.start();

        hasInit.set(true);
    }

    public void addHttpException(final Request<?> mRequest, HttpException e) {
        // Errors are silently dropped when no statistics callback was configured.
        if (mStatisticsCallback != null) {
            mStatisticsCallback.onHttpRequestError(mRequest, e);
        }
    }

    public Context getContext() {
        return mGlobalContext;
    }

    protected final void sendRequest(Request mRequest) {
        // Before initialization the request is discarded and only debug builds log it; no callback
        // fires.
        if (!hasInit.get()) {
            if (HttpLog.DEBUG) {
                HttpLog.e("HttpManager has not init!");
            }
            return;
        }
        try {
            // Each rule uses the first matching prefix and skips null keys; when several priority
            // prefixes match, the winner depends on HashMap iteration order.
            for (String key : pingbackUrls) {
                if (key != null && mRequest.getUrl().startsWith(key)) {
                    mRequest.setPingBack(true);
                    break;
                }
            }
            for (String key : priorityMap.keySet()) {
                if (key != null && mRequest.getUrl().startsWith(key)) {
                    mRequest.setPriority(priorityMap.get(key));
                    break;
                }
            }
            // With the whitelist on, a request matching no whitelist prefix is lowered to
            // background thread priority, while matching ones keep their own.
            if (enableWhiteList) {
                boolean isInWhiteList = false;
                for (String key : whiteListUrls) {
                    if (key != null && mRequest.getUrl().startsWith(key)) {
                        isInWhiteList = true;
                        break;
                    }
                }
                if (!isInWhiteList) {
                    mRequest.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                }
            }
            mRequestQueue.add(mRequest);
        } catch (Exception e) {
            HttpLog.e("HttpManager sendRequest error!");
            if (HttpLog.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the calling thread and skips the queue and its cache. It returns null before
     * initialization, and an HttpException that carries a network response is turned into a normal
     * return value; only one without a response is rethrown.
     */
    public NetworkResponse execute(Request mRequest) throws HttpException {
        NetworkResponse mResponse = null;
        if (mNetwork != null) {
            try {
                mResponse = mNetwork.performRequest(mRequest);
            } catch (HttpException e) {
                if (e.getNetworkResponse() == null) {
                    throw e;
                } else {
                    mResponse = e.networkResponse;
                }
            }
        }
        return mResponse;
    }

    public void addInterceptor(IHttpInterceptor mInterceptor) {
        // Fails fast because mNetwork does not exist before initialization.
        if (!hasInit.get()) {
            throw new IllegalStateException("HttpManager has not init!");
        }
        mNetwork.addInterceptor(mInterceptor);
    }

    /**
     * Open or close the white list
     *
     * @param enable true--Open the whitelist, requests outside it run at background thread priority
     *               false--Disable the whitelist
     */
    public void enableWhiteList(boolean enable) {
        this.enableWhiteList = enable;
    }

    /**
     * Cancel the corresponding request
     */
    public void cancelRequestByTag(String tag) {
        try {
            // Before initialization the queue is null, and the resulting exception is caught and
            // printed.
            mRequestQueue.cancelAll(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public <T> IResponseConvert<T> getConvert(final ConvertFactory skipPast, final Class<T> clazz) {
        // indexOf returns -1 when skipPast is null or absent, giving start 0 and a full search.
        // For example, with factories [built-in, A, B] and skipPast A, start is 2 and only B is
        // asked. The first non-null converter wins, so factories after the built-in one are
        // consulted only for classes it rejects.
        int start = mConvertFactories.indexOf(skipPast) + 1;
        for (int i = start, count = mConvertFactories.size(); i < count; i++) {
            IResponseConvert<T> convert = mConvertFactories.get(i).getConvert(clazz);
            if (convert != null) {
                return convert;
            }
        }

        if (HttpLog.DEBUG) {
            StringBuilder builder = new StringBuilder("Could not locate response converter for ")
                    .append(clazz.getName())
                    .append(".\n");
            if (skipPast != null) {
                builder.append("  Skipped:");
                for (int i = 0; i < start; i++) {
                    builder.append("\n   * ").append(mConvertFactories.get(i).getClass().getName());
                }
                builder.append('\n');
            }
            builder.append("  Tried:");
            for (int i = start, count = mConvertFactories.size(); i < count; i++) {
                builder.append("\n   * ").append(mConvertFactories.get(i).getClass().getName());
            }
            HttpLog.d(builder.toString());
        }
        // Null means no factory handles the class; debug builds first log which factories were
        // skipped and which were tried.
        return null;
    }

    public Set<String> getPermanentKey() {
        // Returns the live set, so callers' changes affect the manager directly.
        return permanentCacheKey;
    }

    /**
     * Collects settings that initHttpEnvironment reads once. A cache directory is required, and
     * every other value has a default.
     */
    public static class Builder {
        private static final int DEFAULT_CORE_PINGBACK_POOL_SIZE = 4;
        private static final int DEFAULT_MAX_PINGBACK_POOL_SIZE = 30;
        private static final int DEFAULT_CORE_NET_POOL_SIZE = 4;
        private static final int DEFAULT_MAX_NET_POOL_SIZE = 20;
        private static final int DEFAULT_CACHE_SIZE = 7340032;
        private HashSet<String> pingBackUrl;
        private HashSet<String> whiteListUrl;
        private Map<String, Request.Priority> priorityMap;
        private HashSet<String> permanentCacheKey;
        private File cacheDir;
        private int cacheSize = DEFAULT_CACHE_SIZE;
        private int coreNetThreadNum = DEFAULT_CORE_NET_POOL_SIZE;
        private int maxNetThreadNum = DEFAULT_MAX_NET_POOL_SIZE;
        private int corePingBackThreadNum = DEFAULT_CORE_PINGBACK_POOL_SIZE;
        private int maxPingbackThreadNum = DEFAULT_MAX_PINGBACK_POOL_SIZE;
        private List<ConvertFactory> mConvertFactories;
        private InputStream bksFile;
        private String password;
        private InputStream[] mCertificate;
        private IStatisticsCallback mStatisticsCallback;
        public boolean onlyProxy = false;

        public Builder() {
            final int CPU_NUM = getCPUCount();
            cacheSize = DEFAULT_CACHE_SIZE;
            maxNetThreadNum = 3 * CPU_NUM + 3;
            maxPingbackThreadNum = 2 * CPU_NUM;
            mConvertFactories = new ArrayList<>();
            //Default configuration Converter
            mConvertFactories.add(BuildInConvertFactory.create());
            bksFile = null;
            password = null;
            mCertificate = null;
            pingBackUrl = new HashSet<>(0);
            whiteListUrl = new HashSet<>(0);
            priorityMap = new HashMap<>(0);
            permanentCacheKey = new HashSet<>(0);

            maxNetThreadNum = DEFAULT_MAX_NET_POOL_SIZE;
            coreNetThreadNum = DEFAULT_CORE_NET_POOL_SIZE;

            maxPingbackThreadNum  = DEFAULT_MAX_PINGBACK_POOL_SIZE;
            corePingBackThreadNum = DEFAULT_CORE_PINGBACK_POOL_SIZE;
        }

        public Builder cacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /**
         * Set the maximum cache
         *
         * @param cacheSize cacheSize
         */
        public Builder cacheSize(int cacheSize) {
            // Not validated here; the value goes unchanged to the DiskBasedCache constructor.
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder netThreadPoolSize(int coreThreadPoolSize, int maxThreadPoolSize) {
            // The core and maximum sizes go to the RequestQueue constructor;
            // pingbackThreadPoolSize feeds ThreadPoolManager instead.
            this.maxNetThreadNum = maxThreadPoolSize;
            this.coreNetThreadNum = coreThreadPoolSize;
            return this;
        }

        public Builder pingbackThreadPoolSize(int coreThreadPoolSize, int maxThreadPoolSize) {
            this.maxPingbackThreadNum = maxThreadPoolSize;
            this.corePingBackThreadNum = coreThreadPoolSize;
            return this;
        }


        public Builder addConvertFactory(ConvertFactory convertFactory) {
            if (convertFactory != null) {
                mConvertFactories.add(convertFactory);
            }
            return this;
        }

        /**
         * Trust your certificate, which can be used for https verification
         *
         * @param certificate trust certificate stream
         */
        public Builder beliveCertificate(InputStream... certificate) {
            // A null or empty argument keeps any certificates set earlier, and the streams are
            // exposed unchanged through getBeliveCertificate.
            if (certificate != null && certificate.length > 0) {
                mCertificate = certificate;
            }
            return this;
        }

        /**
         * own certificate for https two-way authentication
         *
         * @param bksFile  certificate
         * @param password certificate password
         */
        public Builder selfCertificate(InputStream bksFile, String password) {
            // Both a stream and a non-empty password are needed; otherwise earlier values stay and
            // the pair is never set half-way.
            if (bksFile != null && !TextUtils.isEmpty(password)) {
                this.bksFile = bksFile;
                this.password = password;
            }
            return this;
        }

        /**
         * Add a statistics callback
         */
        public Builder statisticsCallback(IStatisticsCallback callback) {
            this.mStatisticsCallback = callback;
            return this;
        }

        /**
         * Configure the URL prefixes of pingback requests
         *
         * @param pingBackUrl url list
         */
        public Builder addPingBackUrl(HashSet<String> pingBackUrl) {
            // These add methods merge into the existing sets, so repeated calls accumulate
            // prefixes, and null or empty input is ignored.
            if (pingBackUrl != null && pingBackUrl.size() > 0) {
                this.pingBackUrl.addAll(pingBackUrl);
            }
            return this;
        }

        /**
         * white list
         * With the whitelist enabled, requests outside it run at background thread priority.
         *
         * @param url url list
         */
        public Builder addWhiteListUrl(HashSet<String> url) {
            if (url != null && url.size() > 0) {
                this.whiteListUrl.addAll(url);
            }
            return this;
        }

        public Builder addPermanentCacheKey(HashSet<String> cacheKey) {
            if (cacheKey != null && cacheKey.size() > 0) {
                this.permanentCacheKey.addAll(cacheKey);
            }
            return this;
        }

        /**
         * Set the priority according to the URL
         */
        public Builder specifyPriorityForUrl(Map<String, Request.Priority> priorities) {
            if (priorities != null && priorities.size() > 0) {
                // putAll lets a later call replace the priority of a prefix already present.
                this.priorityMap.putAll(priorities);
            }
            return this;
        }


        public InputStream[] getBeliveCertificate() {
            return mCertificate;
        }

        public InputStream getSelfCertificate() {
            return bksFile;
        }

        public String getSelfCertificatePwd() {
            return password;
        }

        private int getCPUCount() {
            // Clamps the processor count to the range 2 to 8, except that a count of 1 becomes 4.
            // For example, 1 gives 4, 6 stays 6, and 12 gives 8.
            int ret = Runtime.getRuntime().availableProcessors();
            if (ret < 2) {
                ret = 4;
            } else if (ret > 8) {
                ret = 8;
            }
            return ret;
        }
    }

    private static class SingleHolder {
        /**
         * The lint warning about a static Context is suppressed because the instance keeps only
         * the application context.
         */
        @SuppressLint("StaticFieldLeak")
        private static final HttpManager INSTANCE = new HttpManager();
    }
}
