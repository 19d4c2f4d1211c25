/*
 * Soft-reference bitmap cache. load returns a bitmap still held under the key at once. Otherwise
 * it returns null and starts a BitmapLoadThread, which reports through LoadCallback via handler.
 * Because entries are SoftReferences, the collector may clear them under memory pressure; a later
 * load then simply starts another thread.
 */
package com.fenrotec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads bitmaps on threads of their own, from a file or a URL, and keeps them softly by key.
 */
public final class BitmapCache {
	/**
	 * Loaded bitmaps by cache key; the loading threads write it
	 */
	final Map<String, SoftReference<Bitmap>> bitmapRefs = new ConcurrentHashMap<>();
	/**
	 * Runs the callbacks on the main thread
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Gets each loaded bitmap (null when it could not be loaded) on the main thread
	 */
	public interface LoadCallback {
		void onBitmapLoaded(ImageView view, Bitmap bitmap, String url);
	}

	/**
	 * The bitmap kept under cacheKey; else null, and a thread loads it (from filePath first when
	 * loadFromFile, then from url) for the callback.
	 */
	public Bitmap load(boolean loadFromFile, String filePath, String url, String cacheKey, LoadCallback callback, ImageView view) {
		// A null or empty key never hits the cache, so every such call starts a new thread.
		SoftReference<Bitmap> ref = TextUtils.isEmpty(cacheKey) ? null : bitmapRefs.get(cacheKey);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			new BitmapLoadThread(this, loadFromFile, filePath, url, cacheKey, callback, view).start();
		}
		return bitmap;
	}

	/**
	 * The image at url, null when it is none
	 */
	static Bitmap downloadBitmap(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			// decodeStream yields null for data it cannot decode, while an unreachable URL throws
			// IOException instead. The stream is closed in both cases.
			return BitmapFactory.decodeStream(in);
		}
	}
}
