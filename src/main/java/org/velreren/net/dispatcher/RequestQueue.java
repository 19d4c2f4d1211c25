package org.velreren.net.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.cache.Cache;

/**
 * request queue
 */
public class RequestQueue
{
    /**
     * Used for generating monotonically-increasing sequence numbers for requests.
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();

    /**
     * The set of all requests currently being processed by this RequestQueue. A Request
     * will be in this set if it is waiting in any queue or currently being processed by
     * any dispatcher.
     */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    /**
     * The cache triage queue.
     */
    private final PriorityBlockingQueue<Request<?>> mCacheQueue = new PriorityBlockingQueue<Request<?>>();

    /**
     * The queue of requests that are actually going out to the network.
     */
    private final PriorityBlockingQueue<Request<?>> mNetworkQueue = new PriorityBlockingQueue<Request<?>>();

    /**
     * The queue of requests that are actually going out to the pingback.
     */
    private final PriorityBlockingQueue<Request<?>> mPingBackQueue = new PriorityBlockingQueue<Request<?>>();

    /**
     * number of current network threads
     */
    private AtomicInteger mCurrentThreadCount = new AtomicInteger(0);

    /**
     * The maximum number network thread.
     */
    private final int maxNetWorkThreadNum;

    /**
     * The core number network thread.
     */
    private final int coreNetWorkThreadNum;

    /**
     * The running network request dispatchers.
     */
    private List<NetworkDispatcher> mDispatchers;

    /**
     * Cache interface for retrieving and storing responses.
     */
    private final Cache mCache;

    /**
     * Network interface for performing requests.
     */
    private final BasicNetwork mNetwork;

    /**
     * Response delivery mechanism.
     */
    private final ResponseDelivery mDelivery;

    private CacheDispatcher mCacheDispatcher;
    private OtherBusinessDispatcher mOtherDispatcher;

    /**
     * number factor that control add or currently thread num . If factor =1, curNum > reqNum,
     * curThread will die
     */
    private int mFactor = 1;

    public RequestQueue(Cache cache, BasicNetwork network, int maxNetWorkThreadNum,
            int coreNetWorkThreadNum)
    {
        this.mCache = cache;
        this.mNetwork = network;
        //dispatchers are added and removed from several threads
        this.mDispatchers = Collections.synchronizedList(new ArrayList<NetworkDispatcher>());
        // Delivery goes through a main-looper Handler, so callbacks posted here run on the UI
        // thread.
        this.mDelivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));
        this.maxNetWorkThreadNum = maxNetWorkThreadNum;
        this.coreNetWorkThreadNum = coreNetWorkThreadNum;

    }

    /**
     * Starts the dispatchers in this queue.
     */
    public void start()
    {
        stop(); // Make sure any currently running dispatchers are stopped.

        // Create cache dispatcher and start it.
        mCacheDispatcher = new CacheDispatcher(mCacheQueue, mNetworkQueue, mCache, mDelivery);
        mCacheDispatcher.start();
        //Create the other dispatcher and start it.
        mOtherDispatcher = new OtherBusinessDispatcher(mPingBackQueue, mNetwork, mDelivery);
        mOtherDispatcher.start();

        //create and start net work thread
        createAndStartNetThread();
    }

    /**
     * add new network work thread and start
     */
    private void createAndStartNetThread()
    {
        // The count is incremented before construction, so the dispatcher receives the new total,
        // including itself.
        NetworkDispatcher mDispatcher = new NetworkDispatcher(
                this,
                mNetworkQueue,
                mNetwork,
                mCache,
                mDelivery,
                incrementActiveNum());
        // Registered before starting so stop() can quit it and canDieThread can remove it.
        mDispatchers.add(mDispatcher);
        // Because the count already includes this dispatcher, core=2 makes the first and second
        // dispatchers core threads and the third non-core.
        if(mCurrentThreadCount.intValue() <= coreNetWorkThreadNum)
        {
            mDispatcher.setCoreThread(true);
        }
        mDispatcher.start();

        if(HttpLog.DEBUG)
        {
            HttpLog.d("RequestQueue->current Thread num:%s",mCurrentThreadCount.intValue());
        }
    }

    /**
     * Stops the cache and network dispatchers.
     */
    public void stop()
    {
        if (mCacheDispatcher != null)
        {
            mCacheDispatcher.quit();
        }

        if(mOtherDispatcher != null)
        {
            mOtherDispatcher.quit();
        }

        for (int i = 0; i < mDispatchers.size();i++)
        {
            if(mDispatchers.get(i) != null)
            {
                mDispatchers.get(i).quit();
            }
        }
        mDispatchers.clear();
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber()
    {
        // Starts at 1 and increases by one per call; add() uses it to order requests.
        return mSequenceGenerator.incrementAndGet();
    }

    /**
     * Gets the {@link Cache} instance being used.
     */
    public Cache getCache()
    {
        return mCache;
    }

    public interface RequestFilter
    {
        public boolean apply(Request<?> request);
    }

    /**
     * The lock on mCurrentRequests keeps add() and finish() from changing the set during
     * iteration.
     */
    private void cancelAll(RequestFilter filter)
    {
        synchronized (mCurrentRequests)
        {
            for (Request<?> request : mCurrentRequests)
            {
                if (filter.apply(request))
                {
                    request.cancel();
                }
            }
        }
    }

    public void cancelAll(final String tag)
    {
        // A null or empty tag cancels nothing.
        if (TextUtils.isEmpty(tag))
        {
            return;
        }

        cancelAll(new RequestFilter()
        {
            @Override
            public boolean apply(Request<?> request)
            {
                // Matches when the given tag starts with the request's tag, so cancelAll("ab")
                // cancels requests tagged "a" and "ab".
                boolean result = tag.startsWith(request.getTag());

                if (HttpLog.DEBUG)
                {
                    HttpLog.d("cancel All: apply result %s", result + "");
                }

                return result;
            }
        });
    }

    /**
     * Adds a Request to the dispatch queue.
     *
     * @param request The request to service
     * @return The passed-in request
     */
    public <T> Request<T> add(Request<T> request)
    {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setRequestQueue(this);
        //start a new network thread if needed when a request is added
        synchronized (mCurrentRequests)
        {
            // The queue size is read before this request is queued, so the request being added is
            // not counted. The shared lock makes concurrent add() calls decide one at a time.
            if(canAddMoreThread())
            {
                createAndStartNetThread();
            }

            mCurrentRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(getSequenceNumber());
        request.addMarker("add-to-queue");

        if (HttpLog.DEBUG)
        {
            HttpLog.d("request add and cache mode:%s",request.getCacheMode().name());
            request.addMarker("request cache mode:" + request.getCacheMode().name());
        }

        // Pingbacks skip the cache and key deduplication entirely. Requests that never cache go
        // straight to the network queue.
        if(request.isPingBack())
        {//当ping request add 到ping队列中
            mPingBackQueue.add(request);
        }
        else if (!request.shouldCache())
        {//当缓存控制为全不需要缓存的情况下
            mNetworkQueue.add(request);
        }
        else
        {
            //需要缓存的request按cache key去重
            synchronized (mWaitingRequests)
            {
                String cacheKey = request.getCacheKey();
                // A present key, even with a null value, means a request for this key is already
                // in flight.
                if (mWaitingRequests.containsKey(cacheKey))
                {
                    // There is already a request in flight. Queue up.
                    if(request.getRepeatType() == Request.REPEATTYPE.ABORT)
                    {
                        if (HttpLog.DEBUG)
                        {
                            HttpLog.v("Request for cacheKey=%s is in flight, and repeat type is abort so just abort.",
                                    cacheKey);
                        }
                    }
                    else
                    {
                        Queue<Request<?>> stagedRequests = mWaitingRequests.get(cacheKey);
                        // The null value stored by the first request is replaced lazily by a real
                        // queue.
                        if (stagedRequests == null)
                        {
                            stagedRequests = new LinkedList<Request<?>>();
                        }
                        stagedRequests.add(request);
                        mWaitingRequests.put(cacheKey, stagedRequests);

                        if (HttpLog.DEBUG)
                        {
                            HttpLog.v("Request for cacheKey=%s is in flight, putting on hold.", cacheKey);
                        }
                    }

                }
                else
                {
                    // Insert 'null' queue for this cacheKey, indicating there is now a request in
                    // flight.
                    mWaitingRequests.put(cacheKey, null);
                    // Only the first request for a cache key reaches the cache queue. Later ones
                    // wait in mWaitingRequests until finish().
                    mCacheQueue.add(request);
                }
            }

        }

        return request;
    }

    /**
     * increase current active thread num
     */
    public int incrementActiveNum()
    {
        return mCurrentThreadCount.incrementAndGet();
    }

    /**
     * decrease current active thread num
     */
    public int decrementActiveNum()
    {
        return mCurrentThreadCount.decrementAndGet();
    }



    /**
     * Remove net work dispatcher and decrease the active thread num.
     * @param mDispatcher the dispatcher to remove
     */
    private void removeNetWorkDispatcher(NetworkDispatcher mDispatcher)
    {
        if(null != mDispatcher)
        {
            if(null != mDispatchers)
            {
                // remove() returns true only once per dispatcher, so the count drops at most once
                // for each.
                if(mDispatchers.remove(mDispatcher))
                {
                    if(HttpLog.DEBUG)
                    {
                        HttpLog.d("RequestQueue->removeNetworkDispatcher success!");
                    }
                    decrementActiveNum();
                }
            }
        }
    }

    /**
     * Determine whether need add new thread to wait request incoming.
     * @return boolean
     */
    private boolean canAddMoreThread()
    {
        int curThreadCount = mCurrentThreadCount.intValue();
        // Counts only requests waiting in the network queue, not ones already being executed.
        int reqCount = (mNetworkQueue == null)? 0 : mNetworkQueue.size();
        /*条件1：当前线程数小于coreNetWorkThreadNum，并且请求数目大于0：此条件主要保证
        **核心线程有req会执行
        */
        boolean coreThreadWanted = (curThreadCount < coreNetWorkThreadNum) && (reqCount > 0);
        /*条件2：当前线程数小于最大线程数，并且当前线程数小于请求数：此条件主要保证当线程留
        **有空余请求情况下，新建立线程执行该请求
        */
        boolean moreRequestsThanThreads = (curThreadCount < maxNetWorkThreadNum) && (curThreadCount < reqCount);
        // With core=2 and max=5: 1 thread and 1 queued adds a thread (first rule). 3 threads and 4
        // queued adds one (second rule). 3 threads and 3 queued adds none.
        boolean result = coreThreadWanted || moreRequestsThanThreads;

        if(HttpLog.DEBUG)
        {
            if(result)
            {
                HttpLog.d("RequestQueue-> add new thread. curThreadNum:%s,requNum:%s",curThreadCount,reqCount);
            }
            else
            {
                HttpLog.d("RequestQueue-> don't add new thread. curThreadNum:%s,requNum:%s",curThreadCount,reqCount);
            }
        }
        return result;
    }

    /**
     * determine whether the current thread can die and release CPU resource.
     * @return boolean
     */
    public synchronized boolean canDieThread(NetworkDispatcher mDispatcher)
    {
        // Guarded by this queue's monitor, which is a different lock from the one add() holds.
        boolean result = false;//默认线程不可以结束
        int reqCount = (mNetworkQueue != null) ? mNetworkQueue.size() : 0;
        int curThreadCount = mCurrentThreadCount.intValue();

        if (HttpLog.DEBUG)
        {
            HttpLog.d("RequestQueue->requCount:%s,curThreadCount:%s,dispatch is core:%s",
                    "" + reqCount, "" + curThreadCount,String.valueOf(mDispatcher.isCoreThread()));
        }

        // 如果不是核心线程，并且当前线程数>请求数目，对非核心线程数量控制。
        if (!mDispatcher.isCoreThread() && mFactor * curThreadCount > reqCount)
        {
            // Core threads never die. With mFactor=1, a non-core thread exits when threads exceed
            // queued requests: 4 threads and 2 queued lets it go, dropping the count to 3.
            result = true;
            removeNetWorkDispatcher(mDispatcher);
        }

        return result;

    }

    /**
     * Indicates that processing of the given request has finished.
     *
     * <p>Releases waiting requests for <code>request.getCacheKey()</code> if
     *      <code>request.shouldCache()</code>.</p>
     */
    public <T> void finish(Request<T> request)
    {
        // Remove from the set of requests currently being processed.
        synchronized (mCurrentRequests)
        {
            // Removed under the same lock used by add() and cancelAll().
            mCurrentRequests.remove(request);
        }

        // Only cacheable requests were registered in mWaitingRequests; others have nothing to
        // release.
        if (request.shouldCache())
        {
            synchronized (mWaitingRequests)
            {
                String cacheKey = request.getCacheKey();
                // Removing the key ends the in-flight state. Waiters are released together without
                // re-registering the key, so a later add() starts a fresh flight.
                Queue<Request<?>> waitingRequests = mWaitingRequests.remove(cacheKey);
                if (waitingRequests != null)
                {
                    if (HttpLog.DEBUG)
                    {
                        HttpLog.v("Releasing %d waiting requests for cacheKey=%s.", waitingRequests.size(), cacheKey);
                    }
                    // Process all queued up requests.
                    mCacheQueue.addAll(waitingRequests);
                }
            }
        }
    }

    /**
     * 当request 相同cache key时候:只有第一个被加入mCacheQueue 中用于执行。
     * 将相同的request 加入mWaitingRequests中，用于request finished 之后，把所有相同的request
     * add到mCacheQueue中执行。
     */
    private final Map<String, Queue<Request<?>>> mWaitingRequests = new HashMap<String, Queue<Request<?>>>();
}
