/*
 * Contract for transports that run a Request with extra headers and return the status, body stream
 * and headers as a ResponseEntity.
 */
package org.velreren.net.httpengine;

import java.io.IOException;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.adapter.ResponseEntity;
import org.velreren.net.exception.AuthFailureException;

public interface HttpStack {
    ResponseEntity performRequest(Request<?> req, Map<String, String> headers)
            throws IOException, AuthFailureException;

}
