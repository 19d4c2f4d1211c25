/*
 * Background thread that answers queued requests from the cache and passes them to the network
 * queue when the cache cannot answer. For each request it takes, it drops canceled ones, then
 * handles a cache miss, an entry older than the global cutoff, a fresh entry, or an expired entry.
 * The request's cache mode, and for expired entries the current connectivity, decide whether
 * cached bytes are parsed or the request is forwarded. Parsing runs on a shared parser pool, and
 * results or errors go to ResponseDelivery. The loop runs until quit sets the flag and interrupts
 * the blocking take.
 */
package org.velreren.net.dispatcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.exception.HttpException;
import org.velreren.net.thread.ThreadPoolManager;

public class CacheDispatcher extends Thread {

    private final BlockingQueue<Request<?>> mCacheQueue;
    private final BlockingQueue<Request<?>> mNetworkQueue;
    private final Cache mCache;
    private final ResponseDelivery mDelivery;
    private final Executor mParseExecutor;

    /**
     * Volatile so that a quit call from another thread is seen when run handles the interrupt.
     */
    private volatile boolean mQuit = false;



    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue,
                           BlockingQueue<Request<?>> networkQueue,
                           Cache cache,
                           ResponseDelivery delivery) {
        mCacheQueue = cacheQueue;
        mNetworkQueue = networkQueue;
        mCache = cache;
        mDelivery = delivery;

        // Cache hits are parsed on the shared parser pool rather than on this thread, so a slow
        // parse does not hold up the queue.
        mParseExecutor = ThreadPoolManager.getInstance().getParserThreadPool();

        setPriority(Thread.MAX_PRIORITY);
        setName("CacheDispatcher");
    }

    /**
     * The interrupt wakes a blocked take; the flag lets run tell this apart from any other
     * interrupt, which it ignores.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        // Runs on the dispatcher thread itself, before the first lookup.
        mCache.initialize();

        while (true) {
            try {
                final Request<?> request = mCacheQueue.take(); // do take
                request.addMarker("cache-queue-take");

                if (request.isCanceled()) {
                    request.finish("cache-discard-canceled");
                    continue;
                }

                final Cache.Entry entry = mCache.get(request.getCacheKey()); // do get
                if (entry == null) {
                    request.addMarker("cache-miss");
                    // On a miss, every mode except ONLY_CACHE goes to the network; ONLY_CACHE gets
                    // an error response marked as coming from the cache, with no network attempt.
                    if (request.getCacheMode() != Request.CACHE_MODE.ONLY_CACHE) {
                        mNetworkQueue.put(request); // 没有这个缓存，直接请求
                    } else {
                        Response<?> response = Response.error(
                                new HttpException("only cache,but no cache!"), -1);
                        response.fromCache = true;
                        mDelivery.postResponse(request, response);
                    }
                    continue;
                }

                // A positive global expiry acts as a cutoff on the entry's serverDate: with cutoff
                // 5000 and serverDate 4000 the entry is removed even if it would otherwise be
                // fresh; a value of 0 or less turns the check off.
                if ((HttpManager.getInstance().getGlobalExpired() > 0) && (entry.serverDate < HttpManager.getInstance().getGlobalExpired())) {
                    // 如果设置了全局过期时间，且比cacheEntry中的 date值大，则舍弃本地缓存，重新走网络
                    mCache.remove(request.getCacheKey());
                    if (request.getCacheMode() != Request.CACHE_MODE.ONLY_CACHE) { // 将request放入网络队列
                        request.addMarker("cache-hit but global expired! put in net queue and serverDate:" + entry.serverDate);
                        mNetworkQueue.put(request);
                    } else { // 回调错误结果
                        request.addMarker("cache-hit but global expired! only cache post error and serverDate:" + entry.serverDate);
                        Response<?> response = Response.error(new HttpException("only cache,and global expired!"), -1);
                        response.fromCache = true;
                        mDelivery.postResponse(request, response);
                    }
                    continue;
                }

                request.addMarker("cache-hit");
                // One parse task, capturing the final request and entry, serves every cache-hit
                // branch below.
                final Runnable mRunnable = new Runnable() {

                    @Override
                    public void run() {
                        if (HttpLog.DEBUG) {
                            HttpLog.d("http parse in thread %s", Thread.currentThread().getName());
                        }
                        parseHttpResponse(request, entry);
                    }
                };

                // Freshness uses the request's own lifetime measured from the entry's cacheTime,
                // not the entry's ttl or softTtl.
                if (!entry.isExpired(request.getCacheExpiredTime())) { // If the entry is not expired
                    request.addMarker("cache-hit not expired");

                    mParseExecutor.execute(mRunnable); // 切换线程，并执行任务
                } else { // cache is expired
                    // With ONLY_CACHE, stale data is parsed and delivered instead of failing.
                    if (request.getCacheMode() == Request.CACHE_MODE.ONLY_CACHE) {
                        if (HttpLog.DEBUG) {
                            HttpLog.d("cache expired but only cache, try to parse response and deliver!");
                        }
                        request.addMarker("cache expired but only_cache, try to parse response and deliver!");

                        mParseExecutor.execute(mRunnable);
                    } else {
                        // If it is completely expired and has network,
                        // just send the request down to network queue
                        if (netWorkIsEnable()) {
                            request.addMarker("cache expired and has network and not only cache so no "
                                            + "need to parse the cache data, just put into network queue!");
                            // 添加到网络队列中
                            mNetworkQueue.put(request);
                        } else {
                            // Without an active network, stale data is delivered instead of
                            // queueing the request for the network.
                            request.addMarker("cache expired and not only cache, but no network!");

                            mParseExecutor.execute(mRunnable);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored, and the loop goes back to take the next
                // request.
                if (mQuit) {
                    return;
                }
            }
        }
    }

    /**
     * Runs on the parser pool and turns the cached body and headers into a Response through the
     * request's normal network parsing.
     */
    private void parseHttpResponse(final Request<?> request, final Cache.Entry entry) {
        // We need to parse response body and mNetWorkResponse in non-main thread
        Response<?> response = null;
        request.addMarker("cache-hit parse begin");
        try {
            response = request.parseNetworkResponse(
                    new NetworkResponse(entry.data, entry.responseHeaders));
        } catch (Exception e) {
            request.addMarker("cache-hit but parse with exception");
            // A parse failure falls back to the network unless the mode is ONLY_CACHE, which gets
            // an error response instead.
            if (request.getCacheMode() != Request.CACHE_MODE.ONLY_CACHE) {
                request.addMarker("cache-hit but parse exception, mode is not only_cache,so put into network queue!");
                try {
                    // Request the request to the mNetworkQueue
                    mNetworkQueue.put(request);
                } catch (InterruptedException e1) {
                    // If the handoff to the network queue is interrupted, the request is finished
                    // and the pool thread's interrupt flag is restored.
                    request.finish("cache-hit and parse exception, add to network queue interrupted");
                    // Restore the interrupted status
                    Thread.currentThread().interrupt();
                }
            } else {
                request.addMarker("cache-hit but parse exception, mode is only_cache,so post error response!");
                response = Response.error(new HttpException(e), -1);
                response.fromCache = true;
                mDelivery.postResponse(request, response);
            }

            return;
        }

        request.addMarker("cache-hit parsed success");

        // A null response is still posted, just without the cache flag and timestamp.
        if (response != null) {
            response.fromCache = true;
            response.setCacheTimestamp(entry.cacheTime); // 单位为ms
        }
        mDelivery.postResponse(request, response);
    }

    @SuppressWarnings("deprecation")
    private boolean netWorkIsEnable() {
        boolean result = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) HttpManager.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }
}
