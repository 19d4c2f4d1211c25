/*
 * postResponse wraps delivery in a Runnable and runs it inline or posts it to a looper. deliver
 * then checks for cancellation, routes a success or an error to the request, and finishes the
 * request unless the response is intermediate. postError turns an exception into an error Response
 * and goes through postResponse.
 */
package org.velreren.net.dispatcher;

import android.os.Handler;
import android.os.Looper;

import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.exception.HttpException;

/**
 * Hands results to the request's callback on the thread it asked for (the work thread, the looper
 * it was built on, or the main looper), and finishes the request.
 */
public class ResponseDelivery {
    private final Handler mMainHandler;

    public ResponseDelivery(Handler mainHandler) {
        mMainHandler = mainHandler;
    }

    public void postResponse(final Request<?> request, final Response<?> response) {
        request.addMarker("post-response");
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                deliver(request, response);
            }
        };
        if (request.isCallBackOnWorkThread()) {
            delivery.run();
        } else {
            // Every request holds a looper: the thread's that built it, or the main one.
            Looper looper = request.getLooper();
            (looper == mMainHandler.getLooper() ? mMainHandler : new Handler(looper)).post(delivery);
        }
    }

    public void postError(Request<?> request, HttpException error) {
        request.addMarker("post-error");
        // -1 marks an error that carried no response, e.g. one built from an IOException.
        int status = error.networkResponse != null ? error.networkResponse.statusCode : -1;
        postResponse(request, Response.error(error, status));
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request<T> request, Response<?> response) {
        if (request.isCanceled()) {
            request.finish("canceled-at-delivery");
            return;
        }
        if (response != null && response.isSuccess()) {
            request.deliverResponse((Response<T>) response);
        } else {
            request.deliverError(response != null ? response.error : new HttpException("no response"));
        }
        // An intermediate response leaves the request open, so a later response can still be
        // delivered.
        if (response == null || !response.intermediate) {
            request.finish("done");
        }
    }
}
