/*
 * BasicNetwork calls it once per performRequest, after the URL parameters are added and before the
 * first attempt.
 */
package org.velreren.net.dispatcher;

import org.velreren.net.Request;

/** Sees, and may change, each request just before it goes to the network. */
public interface IHttpInterceptor {
    void intercept(Request<?> request);
}
