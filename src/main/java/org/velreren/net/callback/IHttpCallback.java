/*
 * Receives either a parsed response of type T or the HttpException that ended the request.
 */
package org.velreren.net.callback;

import org.velreren.net.exception.HttpException;

public interface IHttpCallback<T> {
    void onResponse(T response);

    void onErrorResponse(HttpException error);
}
