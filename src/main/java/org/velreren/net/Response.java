/*
 * Carries the outcome of one request: either a converted result with its cache entry, status and
 * length, or an HttpException with a status. The two private constructors keep these exclusive,
 * and isSuccess tells them apart by the error alone. The intermediate and fromCache flags stay
 * writable after construction. setCacheTimestamp pushes a time into results that implement
 * ICacheTime.
 */
package org.velreren.net;

import org.velreren.net.cache.Cache;
import org.velreren.net.cache.ICacheTime;
import org.velreren.net.exception.HttpException;

/**
 * response for callback
 */

public class Response<T> {

    /**
     * 返回结果信息
     */
    public final T result;

    /**
     * 缓存实体(用于缓存控制)
     */
    public final Cache.Entry cacheEntry;

    /**
     * 出错时错误信息
     */
    public final HttpException error;


    /**
     * HTTP status on both paths; Request.execute uses -1 when an exception occurred rather than an
     * HTTP status.
     */
    public final int statusCode;

    /**
     * 表明这是中间返回的response
     */
    public boolean intermediate = false;

    //内容长度
    public final long contentLength;

    /**
     * 表明这个Response是否从cache里面获取的
     */
    public boolean fromCache = false;

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry, int statusCode, long contentLength) {
        return new Response<T>(result, cacheEntry, statusCode, contentLength);
    }

    /**
     * Leaves result and cacheEntry null and contentLength at 0.
     */
    public static <T> Response<T> error(HttpException error, int statusCode) {
        return new Response<T>(error, statusCode);
    }

    private Response(T result, Cache.Entry cacheEntry, int statusCode, long contentLength) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
        this.statusCode = statusCode;
        this.contentLength = contentLength;
    }

    private Response(HttpException error, int statusCode) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
        this.statusCode = statusCode;
        this.contentLength = 0;
    }

    /**
     * Depends only on error, so a success holding a null result still counts as success.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public void setCacheTimestamp(long timestamp) {
        // instanceof is already false for null, so the null test adds no separate case.
        if (this.result != null && result instanceof ICacheTime) {
            if (HttpLog.DEBUG) {
                HttpLog.d("Response setCacheTimestame:" + timestamp);
            }
            ((ICacheTime) this.result).setCacheTimestamp(timestamp);
        }
    }

}
