/*
 * Does one blocking form POST on a pool thread. It sends exactly one message back, whether the
 * call worked or threw, so every request's callback is answered once.
 */
package com.fenrotec.manager;

import com.fenrotec.net.ApiCallback;
import com.quickjoy.lib.jkhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One channel-server request on the pool: params[0] is the URL, the rest are name and value pairs
 * posted as a form. The reply goes to the main thread through owner.handler.
 */
final class RequestRunnable implements Runnable {
    private RequestManager owner;
    private ApiCallback callback;
    private String[] params;

    RequestRunnable(RequestManager owner, ApiCallback callback, String[] params) {
        this.owner = owner;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public final void run() {
        // The holder is filled before the try, so even a failed call reaches ResponseHandler with
        // its callback, response type and params.
        RequestManager.RequestHolder holder = owner.new RequestHolder();
        holder.callback = callback;
        holder.responseType = callback.responseType;
        holder.params = params;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs start at index 1, and a last name with no value is skipped. Example: {url,
            // "uid", "7", "amount", "6.00"} posts uid=7&amount=6.00, and a null value posts as an
            // empty one.
            for (int i = 1; i + 1 < params.length; i += 2) {
                form.append(i > 1 ? "&" : "").append(URLEncoder.encode(params[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // Each timeout is 30 s; a stall past either throws into the catch below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // A status of 400 or above is read from the error stream, which can be null; the loop
            // then leaves the body empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            holder.response = new Response(code, body.toString("UTF-8"));
        } catch (Exception e) {
            // Code -1 with the exception's text: ResponseHandler sees a code other than 200 and
            // reports a failure.
            holder.response = new Response(-1, e.toString());
        }
        // The handler tells replies from download progress by the object's type, not by the
        // message's what.
        owner.handler.sendMessage(owner.handler.obtainMessage(1, holder));
    }
}
