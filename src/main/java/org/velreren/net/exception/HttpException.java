/*
 * The response-based constructor puts the status in the message, e.g. a 404 gives "http status
 * 404". The other constructors leave networkResponse null, so callers must check it before reading
 * a status.
 */
package org.velreren.net.exception;

import org.velreren.net.adapter.NetworkResponse;

/**
 * A failed request: either a response with an error status (networkResponse) or a cause.
 */
public class HttpException extends Exception {
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public HttpException() {
        networkResponse = null;
    }

    public HttpException(NetworkResponse response) {
        // The response must not be null, because its statusCode is read here.
        super("http status " + response.statusCode);
        networkResponse = response;
    }

    public HttpException(String message) {
        super(message);
        networkResponse = null;
    }

    public HttpException(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }
}
