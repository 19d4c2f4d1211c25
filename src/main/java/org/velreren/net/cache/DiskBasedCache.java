/*
 * Each file holds a marker int, the key, the etag, five timestamps and the headers, then the body
 * length and bytes. mEntries and mTotalSize track sizes in memory so pruning can pick the least
 * recently used keys. Every public method except isPermanent locks the cache, and get, put and
 * invalidate call each other under that lock.
 */
package org.velreren.net.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;

/**
 * A cache with one file per key in a directory, named from the key's hash. When a put would pass
 * the size limit, the least recently used entries go first; permanent keys are never pruned.
 * get and put read and write the files directly, so they work before initialize() has indexed
 * the directory.
 */
public class DiskBasedCache implements Cache {
	private static final int MAGIC = 0x56454331;

	private final File mRootDirectory;
	private final int mMaxCacheSizeInBytes;
	/** Key to file size, least recently used first. */
	private final Map<String, Long> mEntries = new LinkedHashMap<>(16, .75f, true);
	private long mTotalSize = 0;

	public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
		mRootDirectory = rootDirectory;
		mMaxCacheSizeInBytes = maxCacheSizeInBytes;
	}

	@Override
	public synchronized Entry get(String key) {
		File file = getFileForKey(key);
		if (!file.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			// Two keys can hash to the same file name, so the stored key is compared; a file
			// holding another key reads as a miss.
			if (in.readInt() != MAGIC || !key.equals(in.readUTF())) {
				return null;
			}
			Entry entry = new Entry();
			entry.etag = in.readBoolean() ? in.readUTF() : null;
			entry.serverDate = in.readLong();
			entry.lastModified = in.readLong();
			entry.ttl = in.readLong();
			entry.softTtl = in.readLong();
			entry.cacheTime = in.readLong();
			Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			// The stored count comes first, then that many name/value pairs. The map ignores case,
			// so a lookup for etag finds ETag.
			for (int i = in.readInt(); i > 0; i--) {
				headers.put(in.readUTF(), in.readUTF());
			}
			entry.responseHeaders = headers;
			entry.data = new byte[in.readInt()];
			in.readFully(entry.data);
			// Only touches the key to move it to the most recent end; before initialize the key is
			// absent and this has no effect.
			mEntries.get(key);
			return entry;
		} catch (IOException e) {
			HttpLog.e("DiskBasedCache get %s: %s", key, e.toString());
			// A truncated or corrupt file is deleted and unindexed, so the next read is a plain
			// miss.
			remove(key);
			return null;
		}
	}

	@Override
	public synchronized void put(String key, Entry entry) {
		long needed = entry.data == null ? 0 : entry.data.length;
		// Room is made before writing, counting only the body size; the header bytes enter the
		// total afterwards through file.length().
		pruneIfNeeded(needed);
		File file = getFileForKey(key);
		mRootDirectory.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			out.writeInt(MAGIC);
			out.writeUTF(key);
			out.writeBoolean(entry.etag != null);
			if (entry.etag != null) {
				out.writeUTF(entry.etag);
			}
			out.writeLong(entry.serverDate);
			out.writeLong(entry.lastModified);
			out.writeLong(entry.ttl);
			out.writeLong(entry.softTtl);
			out.writeLong(entry.cacheTime);
			Map<String, String> headers = entry.responseHeaders;
			out.writeInt(headers == null ? 0 : headers.size());
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					out.writeUTF(String.valueOf(header.getKey()));
					out.writeUTF(String.valueOf(header.getValue()));
				}
			}
			out.writeInt((int) needed);
			if (entry.data != null) {
				out.write(entry.data);
			}
		} catch (IOException e) {
			HttpLog.e("DiskBasedCache put %s: %s", key, e.toString());
			// A half-written file is removed and not indexed, so mTotalSize stays as it was.
			file.delete();
			return;
		}
		index(key, file.length());
	}

	/** Indexes the entries already on disk; called once, on the cache thread. */
	@Override
	public synchronized void initialize() {
		mEntries.clear();
		mTotalSize = 0;
		if (!mRootDirectory.exists()) {
			mRootDirectory.mkdirs();
			return;
		}
		File[] files = mRootDirectory.listFiles();
		// Each file is opened only far enough to read its marker and key; files without the
		// marker, or that fail to read, are deleted.
		for (File file : files == null ? new File[0] : files) {
			try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
				if (in.readInt() == MAGIC) {
					index(in.readUTF(), file.length());
					continue;
				}
			} catch (IOException ignored) {
			}
			file.delete();
		}
	}

	/** Marks the entry stale so the next request refreshes it; fullExpire drops it altogether. */
	@Override
	public synchronized void invalidate(String key, boolean fullExpire) {
		Entry entry = get(key);
		if (entry != null) {
			if (fullExpire) {
				remove(key);
			} else {
				// A cacheTime of 0 is the epoch, the oldest possible write time, while data, etag
				// and headers are kept.
				entry.cacheTime = 0;
				put(key, entry);
			}
		}
	}

	@Override
	public synchronized void remove(String key) {
		getFileForKey(key).delete();
		Long size = mEntries.remove(key);
		if (size != null) {
			mTotalSize -= size;
		}
	}

	@Override
	public synchronized void clear() {
		File[] files = mRootDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		mEntries.clear();
		mTotalSize = 0;
	}

	@Override
	public synchronized long getSize() {
		return mTotalSize;
	}

	@Override
	public boolean isPermanent(String key) {
		return HttpManager.getInstance().getPermanentKey().contains(key);
	}

	private void index(String key, long size) {
		Long old = mEntries.put(key, size);
		// e.g. a key stored at 300 bytes and rewritten at 200 changes the total by -100.
		mTotalSize += size - (old == null ? 0 : old);
	}

	private void pruneIfNeeded(long needed) {
		Iterator<Map.Entry<String, Long>> it = mEntries.entrySet().iterator();
		// e.g. with a 1000-byte limit, 900 stored and 300 needed, old keys go until at most 700
		// remain. Permanent keys are skipped, so if they fill the cache the loop ends with the
		// limit still passed.
		while (mTotalSize + needed > mMaxCacheSizeInBytes && it.hasNext()) {
			Map.Entry<String, Long> oldest = it.next();
			if (!isPermanent(oldest.getKey())) {
				getFileForKey(oldest.getKey()).delete();
				mTotalSize -= oldest.getValue();
				it.remove();
			}
		}
	}

	private File getFileForKey(String key) {
		int half = key.length() / 2;
		// The name is the hex hashCode of each half of the key; e.g. "ab" gives "61" + "62" =
		// "6162".
		String name = Integer.toHexString(key.substring(0, half).hashCode())
				+ Integer.toHexString(key.substring(half).hashCode());
		return new File(mRootDirectory, name);
	}
}
