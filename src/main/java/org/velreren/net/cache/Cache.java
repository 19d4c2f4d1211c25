/*
 * Defines a keyed store of cached HTTP responses and the Entry record each key maps to. Entry
 * holds the body bytes, validation metadata and a cacheTime stamp. isExpired checks whether
 * cacheTime plus a lifetime supplied by the caller is already behind the wall clock. The shared
 * mFormat only turns those times into text for debug logs.
 */
package org.velreren.net.cache;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.velreren.net.HttpLog;

public interface Cache {
	
	/**
	 * Interface fields are implicitly public static final, so this one formatter instance is
	 * shared by every implementation and thread.
	 */
	SimpleDateFormat mFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault());

	public Entry get(String key);

	public void put(String key, Entry entry);

	public void initialize();

	public void invalidate(String key, boolean fullExpire);

	public void remove(String key);

	/**
	 * Clears the cache.
	 */
	public void clear();

	public long getSize();

	/**
	 * 是否是永久缓存
	 * 
	 * @return true，永远有效
	 */
	public boolean isPermanent(String key);


	public static class Entry {

		/**
		 * 缓存响应数据，具有时效时间。
		 */
		public byte[] data;

		/**
		 * 服务端返回的响应头--Etag
		 */
		public String etag;

		/**
		 * 服务器上的Date这一响应时间
		 */
		public long serverDate;

		/**
		 * 最后的修改时间
		 */
		public long lastModified;

		/**
		 * TTL = （数据过期=------= 数据不新鲜 =-TTL-= 数据新鲜 =--0--= 缓存就绪）
		 */
		public long ttl;

		/**
		 * Soft Expire Time for cache response
		 */
		public long softTtl;

		/**
		 * Response headers sent from server
		 */
		public Map<String, String> responseHeaders = Collections.emptyMap();
		
		/**
		 * 缓存时间（ms）
		 */
		public long cacheTime;

		/*
		 * 是否缓存已经过期
		 * @return false则为未过期
		 */
		public boolean isExpired(long cacheExpireTime) {
			if(HttpLog.DEBUG){
				HttpLog.d("Cache->isExpired->cacheTime:%4d", cacheExpireTime);
				String cache_str=mFormat.format(new Date(cacheTime+cacheExpireTime));
				String now_str=mFormat.format(new Date());
				HttpLog.d("determine expired-->cacheTime:%s and now is %s", cache_str,now_str);
			}
			// Expired once stored time plus lifetime is strictly before now: cacheTime 1000 with
			// lifetime 500 becomes expired when the clock passes 1500, and a lifetime of 0 expires
			// as soon as the clock moves past cacheTime.
			return this.cacheTime+cacheExpireTime<System.currentTimeMillis();
		}
	}
}
