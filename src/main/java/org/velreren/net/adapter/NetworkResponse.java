/*
 * Built by the network layer with final fields: a read body is in data with content null, while a
 * stream request has content open with data null.
 */
package org.velreren.net.adapter;

import java.io.InputStream;
import java.util.Map;

/**
 * The result of one exchange: the body read into data, or left unread in content for stream
 * requests.
 */
public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final InputStream content;
	public final long contentLength;
	public final Map<String, String> headers;
	/** True when the server answered 304 Not Modified. */
	public final boolean notModified;

	public NetworkResponse(int statusCode, byte[] data, InputStream content, Map<String, String> headers,
			boolean notModified, long contentLength) {
		this.statusCode = statusCode;
		this.data = data;
		this.content = content;
		this.headers = headers;
		this.notModified = notModified;
		this.contentLength = contentLength;
	}

	/** A response rebuilt from cached data. */
	public NetworkResponse(byte[] data, Map<String, String> headers) {
		// Cached data always counts as status 200 with nothing unread; contentLength is the array
		// length, or 0 for null data.
		this(200, data, null, headers, false, data == null ? 0 : data.length);
	}

	public boolean isSuccessful() {
		// 304 falls outside this range, so a Not Modified answer is not successful here.
		return statusCode >= 200 && statusCode < 300;
	}
}
