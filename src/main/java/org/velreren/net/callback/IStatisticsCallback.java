/*
 * Gets the failing request with its exception, so a statistics hook can see both the URL and any
 * error status.
 */
package org.velreren.net.callback;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

/** Told of every network error a request meets. */
public interface IStatisticsCallback {
    void onHttpRequestError(Request<?> request, HttpException e);
}
