/*
 * Base of every request's answer. A subclass sets responseType, and extraKey when it wants the
 * data kept, and the reply then comes back through onSuccess or onFailed.
 */
package com.fenrotec.net;

/**
 * The answer to one channel-server request (RequestManager.request), delivered on the main
 * thread: the reply's data, parsed into responseType, or the server's error code and message.
 */
public abstract class ApiCallback<T> {
    /**
     * What the reply's data becomes: an entity class, or String for the data's JSON text.
     */
    public Class<?> responseType = String.class;
    /**
     * Where RequestManager keeps the parsed data among its extras ("userInfo", "initData"), or
     * null to keep nothing.
     */
    public String extraKey;

    public abstract void onSuccess(T data);

    public abstract void onFailed(int code, String message);
}
