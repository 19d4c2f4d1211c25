/*
 * Static helpers over a single Cache instance, which must be installed with setCache before the
 * other helpers do anything. Each helper first checks for a missing cache and an empty key; in
 * those cases it only logs, and reads return 0 or null. alterCacheContentByKey replaces the stored
 * body for a key but keeps the old entry's metadata, so the replacement keeps its original
 * freshness timing.
 */
package org.velreren.net.cache;

import android.text.TextUtils;

import org.velreren.net.HttpLog;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.net.toolbox.HttpHeaderParser;

public class ExpiredTimeCache {

	private static Cache mCache;
	public static final boolean DEBUG = HttpLog.DEBUG;
	
	public static void setCache(Cache cache) {
		mCache = cache;
	}
	/**
	 * Returns the entry's cacheTime, the moment it was stored, not a lifetime; it returns 0 when
	 * there is no cache, no key or no entry.
	 */
	public static long getCacheExpiredTime(String cacheKey){
		long result=0L;
		if (mCache != null) {
			if(!TextUtils.isEmpty(cacheKey)){
				Cache.Entry entry=mCache.get(cacheKey);
				if(entry!=null){
					if(DEBUG){
						HttpLog.d("getCacheExpiredTime->key:%s,%4d", cacheKey, entry.cacheTime);
					}
					result=entry.cacheTime;
				}else{
					if(DEBUG){
						HttpLog.d("getCacheExpiredTime->key:%s,no entry!", cacheKey);
					}
				}
			}else{
				if(DEBUG){
					HttpLog.d("getCacheExpiredTime->key:%s,cacheKey is null!", cacheKey);
				}
			}
		} else {
			if(DEBUG){
				HttpLog.d("getCacheExpiredTime->key:%s,mCache is null!", cacheKey);
			}
		}
		return result;
	}
	public static void alterCacheContentByKey(String mCacheKey,byte[] data){
		if (mCache == null) {
			HttpLog.e("ExpiredTimeCache: alterCacheContent mCache is null!");
		} else {
			if (TextUtils.isEmpty(mCacheKey)) {
				HttpLog.e("ExpiredTimeCache: alterCacheContent mCacheKey is null!");
			} else {
				if (data == null) {
					HttpLog.e("ExpiredTimeCache: alterCacheContent data is null!");
				} else {
					Cache.Entry entry = HttpHeaderParser.createCacheEntry(data);
					Cache.Entry oldEntry = mCache.get(mCacheKey);
					// Every field except data is copied from the old entry, so only the body
					// changes and isExpired still measures from the original cacheTime; with no
					// old entry, the freshly built entry keeps its own values.
					if (oldEntry != null && entry != null) {
						entry.responseHeaders = oldEntry.responseHeaders;
						entry.serverDate = oldEntry.serverDate;
						entry.etag = oldEntry.etag;
						entry.ttl = oldEntry.ttl;
						entry.softTtl = oldEntry.softTtl;
						entry.lastModified = oldEntry.lastModified;
						entry.cacheTime=oldEntry.cacheTime;
					}
					if (entry == null) {
						HttpLog.e("ExpiredTimeCache: alterCacheContent entry is null!");
					} else {
						mCache.put(mCacheKey, entry);
					}
				}
			}
		}
	}

	public static void removeCacheByKey(String mCacheKey) {
		if (mCache == null) {
			HttpLog.e("ExpiredTimeCache: removeCacheByKey mCache is null!");
		} else {
			if (TextUtils.isEmpty(mCacheKey)) {
				HttpLog.e("ExpiredTimeCache: removeCacheByKey mCacheKey is null!");
			} else {
				mCache.remove(mCacheKey);
			}
		}
	}

	public static String getCacheContentByKey(String mCacheKey) {
		String result = null;
		if (mCache == null) {
			HttpLog.e("ExpiredTimeCache: getCacheContentByKey mCache is null!");
		} else {
			if (TextUtils.isEmpty(mCacheKey)) {
				HttpLog.e("ExpiredTimeCache: getCacheContentByKey mCacheKey is null!");
			} else {
				Cache.Entry entry = mCache.get(mCacheKey);
				if (entry != null) {
					if (entry.data != null) {
						// The stored bytes are decoded as UTF-8; the result stays null when the
						// entry or its data is absent.
						result = ConvertTool.convertToString(entry.data, "utf-8");
					}
				}
			}
		}
		return result;
	}


	public static void clear() {
		if (mCache != null) {
			mCache.clear();
		}
	}
}
