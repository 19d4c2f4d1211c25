/*
 * Mutable holder for an HTTP response's status code, body stream, length and headers; headers
 * start as an empty map.
 */
package org.velreren.net.adapter;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public class ResponseEntity {
	public int statusCode;

	public InputStream content;

	public long length;

	public Map<String, String> headers = Collections.emptyMap();

	public ResponseEntity(int statusCode) {
		this.statusCode = statusCode;
	}
}
