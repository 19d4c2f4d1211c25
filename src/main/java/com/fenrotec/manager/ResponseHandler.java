/*
 * Turns each pool result into one callback on the main thread. Downloads get progress or an error;
 * requests get onSuccess with the parsed data, or onFailed.
 */
package com.fenrotec.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Delivers on the main thread what the pool's work sends: download progress and errors
 * (DownloadProgress), and channel-server replies (RequestHolder). A reply is
 * {"code":0,"message":"","data":...}; any other code is a failure with the server's message.
 */
final class ResponseHandler extends Handler {
    private RequestManager owner;

    ResponseHandler(RequestManager owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Download messages carry a DownloadProgress; an error set on it wins over progress.
        if (msg.obj instanceof RequestManager.DownloadProgress) {
            RequestManager.DownloadProgress params = (RequestManager.DownloadProgress) msg.obj;
            if (params.error != null) {
                params.callback.onError(params.error);
            } else {
                params.callback.onProgress(params.percent, params.current, params.total);
            }
            return;
        }
        RequestManager.RequestHolder holder = (RequestManager.RequestHolder) msg.obj;
        Object data;
        try {
            // Only 200 counts. A transport failure (code -1), a redirect or an error status
            // becomes onFailed with code -1 and the exception's text.
            if (holder.response.code != 200) {
                throw new Exception("网络连接错误: " + holder.response.body);
            }
            JSONObject reply = new JSONObject(holder.response.body);
            // A missing code reads as -1, so a reply without one is a failure too.
            if (reply.optInt("code", -1) != 0) {
                holder.callback.onFailed(reply.optInt("code", -1), reply.optString("message"));
                return;
            }
            String json = String.valueOf(reply.opt("data"));
            // Gson parses the data into responseType, e.g. Map for an order or WalletInfo for the
            // wallet check. String.class asks for the raw JSON text.
            data = holder.responseType == String.class ? json : new Gson().fromJson(json, holder.responseType);
        } catch (Exception e) {
            Log.e("quickgame", "request " + holder.params[0] + " failed: " + e);
            holder.callback.onFailed(-1, e.getMessage());
            return;
        }
        // The data is stored under extraKey before onSuccess, so the callback can already read it
        // through getExtra.
        if (holder.callback.extraKey != null) {
            owner.putExtra(holder.callback.extraKey, data);
        }
        // This call is outside the try, so an exception from the caller's onSuccess is not turned
        // into onFailed.
        holder.callback.onSuccess(data);
    }
}
