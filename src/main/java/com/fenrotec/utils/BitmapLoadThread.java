/*
 * Loads one bitmap on its own thread, either from a local file with the URL as fallback or
 * straight from the URL. It stores the result in the cache's soft-reference map and then posts a
 * LoadCallbackRunnable to the cache's handler. The thread object carries the result: run writes
 * bitmap, and the posted runnable later reads bitmap, view, url and callback from it.
 */
package com.fenrotec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * 图片加载线程
 */
final class BitmapLoadThread extends Thread {
	/**
	 * 图片缓存
	 */
	private BitmapCache cache;

	/* 以下信息均对应图片 */
	/**
	 * 是否从文件加载
	 */
	private boolean loadFromFile;
	/**
	 * 路径
	 */
	private String filePath;
	/**
	 * 网址
	 */
	final String url;
	/**
	 * 缓存键名
	 */
	private String cacheKey;
	/**
	 * 图片加载后的回调
	 */
	final BitmapCache.LoadCallback callback;
	/**
	 * 图片加载的视图
	 */
	final ImageView view;
	
	/**
	 * 加载得到的位图
	 */
	Bitmap bitmap;

	/**
	 * 初始化新实例
	 */
	BitmapLoadThread(BitmapCache cache, boolean loadFromFile,
                             String filePath, String url, String cacheKey,
                             BitmapCache.LoadCallback callback, ImageView view) {
		this.cache = cache;
		this.loadFromFile = loadFromFile;
		this.filePath = filePath;
		this.url = url;
		this.cacheKey = cacheKey;
		this.callback = callback;
		this.view = view;
	}

	/*
	 * (非 Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		try {
			if (loadFromFile) {
				// 先从文件读取，失败时再按网址加载
				bitmap = BitmapFactory.decodeFile(filePath);
				// decodeFile returns null for a missing or undecodable file, which triggers the
				// download instead.
				if (bitmap == null) {
					bitmap = BitmapCache.downloadBitmap(url);
				}
			} else {
				// Any exception is swallowed below, so bitmap may stay null and the callback still
				// fires with null.
				bitmap = BitmapCache.downloadBitmap(this.url);
			}
		} catch (Exception exc) {
		}
		
		// 保存缓存
		if (!TextUtils.isEmpty(cacheKey) && bitmap != null) {
			// Only non-empty keys with a decoded bitmap are cached; the SoftReference lets the
			// garbage collector reclaim it under memory pressure.
			cache.bitmapRefs.put(cacheKey, new SoftReference<Bitmap>(bitmap));
		}
		if (callback != null) {
			// Posting through the handler runs the callback on that handler's thread rather than
			// on this worker thread.
			cache.handler.post(new LoadCallbackRunnable(this));
		}
	}
}
