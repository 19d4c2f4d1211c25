package org.velreren.net.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.HttpLog;

public class ThreadPoolManager {

	/**
	 * Holds at most 20 waiting tasks. When it is full and maxPingNum threads are busy, the
	 * rejection handler below runs. The queue is static, so every pool built here shares it.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(20);

	private static final ThreadFactory sThreadFactory_PingBack = new ThreadFactory() {

		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "PingBackThreadPool#" + mCount.getAndIncrement());
		}
	};
	
	private static final ThreadFactory sThreadFactory_Parser = new ThreadFactory() {

		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "ParserThreadPool#" + mCount.getAndIncrement());
		}
	};
	
	/**
	 * The holder class is initialized only on the first getInstance call. Class initialization
	 * guarantees that exactly one instance is created.
	 */
	private static class SingletonHolder {
		private static ThreadPoolManager mInstance = new ThreadPoolManager();
	}

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return SingletonHolder.mInstance;
	}

	/**
	 * Call this before using the getters, which return null until it runs. Calling it again
	 * replaces both pools; the old ping-back pool is shut down, and its threads exit once the
	 * shared queue is empty.
	 */
	public void buildThreadPool(int corePingNum, int maxPingNum) {
		//build parser and pingback thread pools
		
		mParserThreadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool(sThreadFactory_Parser);
		buildPingBackThreadPool(corePingNum, maxPingNum);
	}
	
	private ThreadPoolExecutor mPingBackThreadPool = null;
	private ThreadPoolExecutor mCommonThreadPool = null;
	private ThreadPoolExecutor mParserThreadPool = null;
	
	/*
	 * ping back的数据量比较大的话， 可以单独用这个线程池, 如果这个线程池执行较频繁， 不支持core thread 超时
	 */
	private void buildPingBackThreadPool(int corePingNum, int maxPingNum) {

		if (mPingBackThreadPool != null) {
			mPingBackThreadPool.shutdown();
		}
		// Threads above corePingNum exit after 30 idle seconds. Core threads stay alive until the
		// first rejection.
		mPingBackThreadPool = new ThreadPoolExecutor(corePingNum, maxPingNum, 30, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory_PingBack,
			new RejectedExecutionHandler() {

				public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
					if(HttpLog.DEBUG)	{
						HttpLog.e("pingback thread pool rejected exception");
					}
					// The common pool is created on the first rejection, so it exists only if the
					// ping-back pool has overflowed.
					synchronized (ThreadPoolManager.this) {
						if (mCommonThreadPool == null) {
							if(HttpLog.DEBUG)	{
								HttpLog.d("create common thread pool for rejected tasks");
							}
							buildCommonThreadPool();
						}
					}
					if (mCommonThreadPool != null) {
						mCommonThreadPool.execute(r);
					}
					// After any overflow, core ping-back threads also exit after 30 idle seconds.
					mPingBackThreadPool.allowCoreThreadTimeOut(true);
				}
			});

	}
	
	public ThreadPoolExecutor getPingBackThreadPool() {
		return mPingBackThreadPool;
	}
	
	public ThreadPoolExecutor getParserThreadPool() {
		return mParserThreadPool;
	}
	
	/*
	 * common pool, when the pingback pool is rejected we use this ,support core thread 超时
	 */
	private void buildCommonThreadPool() {

		// A cached pool has no thread limit, and idle threads exit after 60 seconds.
		mCommonThreadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool(new ThreadFactory() {// support core thread 超时

					private final AtomicInteger mCount = new AtomicInteger(1);

					public Thread newThread(Runnable r) {
						return new Thread(r, "CommonThreadPool #" + mCount.getAndIncrement());
					}
				});
	}
	
}
