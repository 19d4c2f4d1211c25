package org.velreren.net.dispatcher;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.exception.HttpException;
import org.velreren.net.thread.ThreadPoolManager;

/**
 * A worker that takes requests from the network queue. Core threads block indefinitely. Other
 * threads wait keepAliveSeconds, then ask RequestQueue.canDieThread whether they may exit.
 */
public class NetworkDispatcher extends Thread {
    /** The queue of mRequests to service. */
    private final BlockingQueue<Request<?>> mQueue;
    /** The network interface for processing mRequests. */
    private final BasicNetwork mNetwork;
    /** The cache to write to. */
    private final Cache mCache;
    /** For posting responses and errors. */
    private final ResponseDelivery mDelivery;

    private final Executor mParseExecutor;

    /** Used for telling us to die. */
    private volatile boolean mQuit = false;

    private RequestQueue mRequestQueue;

    private boolean isCoreThread = false;
    /**
     * How long a non-core thread waits idle before asking whether it may exit.
     */
    private int keepAliveSeconds = 20;

    /**
     * Creates a new mNetwork dispatcher mRequest processing mRequests from {@code mQueue} using {@code network}, writing
     * results to {@code cache}, and
     * delivering results to {@code delivery}.<br>
     *
     * @field mQueue The incoming mQueue of mRequests to dispatch
     */
    public NetworkDispatcher(RequestQueue requestQueue,
                             BlockingQueue<Request<?>> queue,
                             BasicNetwork network,
                             Cache cache,
                             ResponseDelivery delivery,
                             int index) {
        mQueue = queue;
        mNetwork = network;
        mCache = cache;
        mDelivery = delivery;

        mRequestQueue = requestQueue;

        mParseExecutor = ThreadPoolManager.getInstance().getParserThreadPool();

        setName("NetworkDispatcher#" + index);
    }

    /**
     * Forces this dispatcher to quit immediately.  If any mRequests are still in the mQueue, they are not guaranteed to be processed.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    public void setCoreThread(boolean isCore) {
        isCoreThread = isCore;
    }

    public boolean isCoreThread() {
        return isCoreThread;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addTrafficStatsTag(Request<?> request) {
        // Tag the request (if API >= 14)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }

    @Override
    public void run() {

        while (true) {
            // Reset on every pass because each request sets its own priority below. Otherwise the
            // next wait would run at the last request's priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            Request<?> request;

            try {
                if (isCoreThread) {
                    request = mQueue.take(); // do take
                } else {
                    request = mQueue.poll(keepAliveSeconds, TimeUnit.SECONDS); // 20 second
                }
            } catch (InterruptedException e) {
                // Exceptions from take() are typically triggered by queue shutdown via stop().
                // Do not complain if the dispatcher was quit in this fashion.
                if (mQuit) {
                    // Only the quit exit decrements the active count here; the idle exit through
                    // break below does not.
                    mRequestQueue.decrementActiveNum();
                    return;
                }
                continue;
            }

            // 当poll/take拿到request时，会继续向下执行；否则调用canDieThread
            if (request != null) {
                // The network time reported on errors is measured from here, after the wait in
                // take or poll.
                long startTimeMs = SystemClock.elapsedRealtime();
                try {
                    Process.setThreadPriority(request.getThreadPriority());

                    request.addMarker("network-queue-take");

                    // If the mRequest was cancelled already, do not perform the
                    // network mRequest.
                    if (request.isCanceled()) {
                        request.finish("network-discard-cancelled");
                        continue;
                    }
                    addTrafficStatsTag(request);

                    // Perform the network mRequest.
                    final NetworkResponse networkResponse = mNetwork.performRequest(request);
                    request.addMarker("network-http-complete");

                    // If the server returned 304 AND we delivered a response already,
                    // we're done -- don't deliver a second identical response.
                    if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                        request.finish("not-modified");
                        continue;
                    }

                    // Parsing moves to the parser pool so this thread is free for the next request
                    // while a large body is decoded. With no pool, parsing runs inline.
                    if (mParseExecutor != null) {
                        final Request<?> mRequest = request;
                        final Runnable mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (HttpLog.DEBUG) {
                                    HttpLog.d("http parse in thread %s", Thread.currentThread().getName());
                                }
                                parseHttpResponse(mRequest, networkResponse);
                            }
                        };
                        mParseExecutor.execute(mRunnable);
                    } else {
                        parseHttpResponse(request, networkResponse);
                    }
                } catch (HttpException volleyError) {
                    // An HttpException from the request goes through the request's
                    // parseNetworkError before it is posted. Other exceptions are wrapped and
                    // posted as they are.
                    volleyError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
                    parseAndDeliverNetworkError(request, volleyError);
                } catch (Exception e) {
                    // 捕获未处理的异常，并向上层传递
                    HttpLog.e(e, "request url=%s,\nUnhandled exception %s", request.getUrl(), e.toString());

                    HttpException volleyError = new HttpException(e);
                    volleyError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
                    mDelivery.postError(request, volleyError);
                }
            } else {
                // For a non-core thread with nothing to do, the queue decides whether it exits. If
                // it may not, the thread polls again.
                if (mRequestQueue.canDieThread(this)) {
                    if (HttpLog.DEBUG) {
                        HttpLog.d("NetWorkDispatcher Can Die and Name is %s", getName());
                    }
                    break;
                } else {
                    if (HttpLog.DEBUG) {
                        HttpLog.d("NetWorkDispatcher Can't Die and Name is %s", getName());
                    }
                    continue;
                }
            }
        }
    }

    /**
     * The cache write happens before markDelivered and postResponse, so the entry is stored by the
     * time delivery is posted.
     */
    private void parseHttpResponse(final Request<?> request, final NetworkResponse networkResponse) {
        try {
            // Parse the mRequest in here, as it may be time consuming for
            // the complicate mRequest. For example, the parseNetworkResponse of
            // image mRequest will decode the bitmap which
            // cost too much CPU&time.
            Response<?> response = request.parseNetworkResponse(networkResponse);
            // A null response from parseNetworkResponse throws on response.cacheEntry and is
            // posted as an error by the catch below.
            request.addMarker("network-parse-complete");

            // Write to cache if applicable.
            if (request.shouldCache() && response.cacheEntry != null) {
                //Write the success Response to the cache
                if (!TextUtils.isEmpty(request.getCacheKey())) {
                    // Reached only with a non-empty key. A null or empty key leaves the cache
                    // untouched even when shouldCache is true.
                    mCache.put(request.getCacheKey(), response.cacheEntry); // do put
                    request.addMarker("network-cache-written");
                } else {
                    request.addMarker("network-cache key is null!");
                }
            } else {
                request.addMarker("network-cache-not-writen");
            }

            // Post the response back.
            request.markDelivered(); // 以后可用hasHadResponseDelivered()来判断是否已分发了response
            mDelivery.postResponse(request, response);
        } catch (Exception e) {
            // 捕获未处理的异常，并向上层传递
            HttpLog.e(e, "request url=%s,\nUnhandled exception %s", request.getUrl(), e.toString());
            HttpException volleyError = new HttpException(e);
            mDelivery.postError(request, volleyError);
        }
    }

    private void parseAndDeliverNetworkError(Request<?> mRequest, HttpException error) {
        // The request may return a different error, and that one is what gets posted.
        error = mRequest.parseNetworkError(error);
        mDelivery.postError(mRequest, error);
    }
}
