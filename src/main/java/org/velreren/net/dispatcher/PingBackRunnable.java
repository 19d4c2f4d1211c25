/*
 * Runs one request on its own thread at background priority. A canceled request is finished with a
 * marker and nothing is delivered. Otherwise the request is tagged for traffic stats, sent through
 * BasicNetwork, parsed, and the result is posted through ResponseDelivery. A network HttpException
 * gets its elapsed time and is passed to the request's parseNetworkError before posting. Any other
 * exception is wrapped in a new HttpException and posted directly.
 */
package org.velreren.net.dispatcher;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.exception.HttpException;

/**Pingback thread*/

public class PingBackRunnable implements Runnable{

    /**
     * The one request this instance serves; run has no loop, so each runnable handles a single
     * request.
     */
    private Request<?> request;

    private final ResponseDelivery mDelivery;

    /** The network to perform the request with. */
    private final BasicNetwork mNetwork;

    public PingBackRunnable(Request<?> ping, BasicNetwork network, ResponseDelivery delivery)
    {
        this.request = ping;
        this.mNetwork = network;
        this.mDelivery = delivery;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addTrafficStatsTag(Request<?> request) {
        // Tag the request (if API >= 14)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }

    @Override public void run()
    {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // elapsedRealtime does not change when the wall clock is changed, so the failure time is
        // measured from here. For example, a start at 1000 ms and a failure at 1350 ms gives 350
        // ms.
        long startTimeMs = SystemClock.elapsedRealtime();

        try
        {
            request.addMarker("pingback-queue-take");

            // If the request has been canceled, don't bother dispatching it.
            if (request.isCanceled())
            {
                request.finish("pingback-discard-cancelled");
                return;
            }
            addTrafficStatsTag(request);

            // Perform the network request.
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            request.addMarker("pingback-http-complete");

            parseHttpResponse(request,networkResponse);

        }
        catch (HttpException volleyError)
        {
            volleyError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            parseAndDeliverNetworkError(request, volleyError);
        }
        catch (Exception e)
        {
            // Unexpected failures skip parseNetworkError, so the request cannot adjust these
            // errors.
            HttpLog.e(e,"request url=%s,\n" + "Unhandled exception %s", request.getUrl(), e.toString());
            HttpException volleyError = new HttpException(e);
            volleyError.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
            mDelivery.postError(request, volleyError);
        }
    }

    private void parseHttpResponse(Request<?> request, NetworkResponse response)
    {
        try {
            // Parse the returned response.
            Response<?> parsedResponse = request.parseNetworkResponse(response);
            request.addMarker("pingback-parse-complete");
            // Post the response back.
            request.markDelivered();
            mDelivery.postResponse(request, parsedResponse);
        }
        catch (Exception e)
        {
            HttpLog.e(e,"request url=%s,\n" + "Unhandled exception %s", request.getUrl(), e.toString());
            HttpException volleyError = new HttpException(e);
            mDelivery.postError(request, volleyError);
        }
    }

    private void parseAndDeliverNetworkError(Request<?> request, HttpException error)
    {
        // The request may return a different error, and that error is the one posted.
        error = request.parseNetworkError(error);
        mDelivery.postError(request, error);
    }
}
