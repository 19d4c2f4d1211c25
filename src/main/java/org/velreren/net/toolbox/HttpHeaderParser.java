/*
 * parseCacheHeaders starts from createCacheEntry, which stamps the current time, then fills the
 * dates, etag and headers when the response has headers. ttl and softTtl are not set here.
 */
package org.velreren.net.toolbox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;

/**
 * Reads cache and charset information from response headers. Whether a response is cached is the
 * request's choice (its cache mode), so every response gets an entry stamped with the time now.
 */
public class HttpHeaderParser {
	private static final String DEFAULT_CHARSET = "UTF-8";

	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Cache.Entry entry = createCacheEntry(response.data);
		Map<String, String> headers = response.headers;
		if (headers == null) {
			return entry;
		}
		// A missing or unparsable date becomes 0.
		entry.serverDate = parseDate(header(headers, "Date"));
		entry.lastModified = parseDate(header(headers, "Last-Modified"));
		entry.etag = header(headers, "ETag");
		entry.responseHeaders = headers;
		return entry;
	}

	/** The charset named in Content-Type, else UTF-8. */
	public static String parseCharset(Map<String, String> headers) {
		String contentType = headers == null ? null : header(headers, "Content-Type");
		if (contentType != null) {
			// e.g. text/html; charset="ISO-8859-1" splits into parameters, matches charset in any
			// case, and returns ISO-8859-1 with the quotes removed.
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=", 2);
				if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
					return pair[1].trim().replace("\"", "");
				}
			}
		}
		return DEFAULT_CHARSET;
	}

	public static Cache.Entry createCacheEntry(byte[] data) {
		Cache.Entry entry = new Cache.Entry();
		entry.data = data;
		entry.cacheTime = System.currentTimeMillis();
		return entry;
	}

	private static String header(Map<String, String> headers, String name) {
		// A linear search in any case, so it works whatever map type or key case the stack used.
		for (Map.Entry<String, String> h : headers.entrySet()) {
			if (name.equalsIgnoreCase(h.getKey())) {
				return h.getValue();
			}
		}
		return null;
	}

	private static long parseDate(String date) {
		if (date == null) {
			return 0;
		}
		// A new format is made on each call because SimpleDateFormat is not thread-safe. The RFC
		// 1123 pattern in GMT parses e.g. "Sun, 06 Nov 1994 08:49:37 GMT" to 784111777000 ms.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date parsed = format.parse(date);
			return parsed == null ? 0 : parsed.getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
