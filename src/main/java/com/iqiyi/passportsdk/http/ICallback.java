/*
 * Receives an HttpRequest's outcome on the main thread, as either success or failure.
 */
package com.iqiyi.passportsdk.http;

/** The outcome of an HttpRequest: the parsed reply, or the failure (transport error, bad reply). */
public interface ICallback<T> {
    void onSuccess(T data);

    void onFailed(Object error);
}
