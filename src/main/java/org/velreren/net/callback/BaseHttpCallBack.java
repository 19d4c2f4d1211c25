/*
 * Adapter for IHttpCallback with empty default handlers. The Response overload unwraps the result
 * and, when a cache entry exists, its headers, then calls the two-argument onResponse, which
 * forwards to onResponse(T).
 */
package org.velreren.net.callback;

import java.util.Map;

import org.velreren.net.Response;
import org.velreren.net.exception.HttpException;

public abstract class BaseHttpCallBack<T> implements IHttpCallback<T> {

	@Override
	public void onResponse(T response) {

	}
	
	public void onResponse(T response, Map<String, String> responseHeaders) {
		onResponse(response);
	}
	
	@Override
	public void onErrorResponse(HttpException error) {
		
	}
	
	public void onResponse(Response<T> response) {
		try {
		    Map<String, String> responseHeaders = null;
            if (response.cacheEntry != null) { // cacheEntry may be null
                responseHeaders = response.cacheEntry.responseHeaders;
            }
			onResponse(response.result, responseHeaders);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
