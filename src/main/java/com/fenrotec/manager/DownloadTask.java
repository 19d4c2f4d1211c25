/*
 * Downloads a URL into a local file on the thread that runs it, resuming from the file's current
 * length with an HTTP Range request. Progress, completion and errors all go to the owner's handler
 * as messages with what 2, each carrying a DownloadProgress whose callback is the listener given
 * at construction, so the listener is called wherever that handler runs. The expected total is
 * saved in preferences per file path, which lets a later run recognize a finished file without
 * connecting.
 */
package com.fenrotec.manager;

import android.os.Message;
import android.util.Log;

import com.fenrotec.utils.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 文件下载任务类
 * 实现文件下载功能，支持断点续传和进度回调
 */
final class DownloadTask implements Runnable {
    private RequestManager owner;
    private String url;
    private String filePath;
    private RequestManager.ResponseCallback progressListener;


    DownloadTask(RequestManager owner, String url, String filePath, RequestManager.ResponseCallback callback) {
        this.owner = owner;
        this.url = url;
        this.filePath = filePath;
        this.progressListener = callback;
    }


    @Override
    public final void run() {
        try {
            URL u = new URL(url);
            HttpURLConnection conn = null;

            // HTTPS links get the default SSL socket factory and the shared host name verifier
            // from RequestManager; other protocols use a plain connection.
            if (u.getProtocol().toUpperCase().equals("HTTPS")) {
                HttpsURLConnection https = (HttpsURLConnection) u.openConnection();
                https.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                https.setHostnameVerifier(RequestManager.defaultHostnameVerifier);
                conn = https;
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }

            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);

            File file = new File(filePath);
            // Missing parent folders are created so the FileOutputStream below can open the file.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            int outputFileSum = 0;

            // The saved preference "conetentLength" + the file's path holds this download's expected
            // total (kept only while there is an activity). A file of exactly that size is reported
            // as 100 percent without any request.
            String totalKey = "conetentLength" + filePath;
            String savedTotal = owner.activity == null ? "" : ResourceUtils.readString(owner.activity, totalKey);
            if (file.exists()) {
                // A partial file counts as bytes already downloaded; a later 206 reply continues
                // from this count.
                outputFileSum = (int) file.length();
                // 本地文件已完整时直接回调完成
                if (!savedTotal.equals("") && outputFileSum == Integer.valueOf(savedTotal)) {
                    RequestManager.DownloadProgress params = new RequestManager.DownloadProgress();
                    params.callback = progressListener;
                    params.percent = 100;
                    params.current = outputFileSum;
                    params.total = outputFileSum;
                    Message message = owner.handler.obtainMessage();
                    message.what = 2;
                    message.obj = params;
                    owner.handler.sendMessage(message);
                    return;
                }
            }

            // Asks for the bytes after what is already on disk; an empty or missing file gives
            // "bytes=0-", the whole resource.
            conn.setRequestProperty("Range", "bytes=" + file.length() + "-");

            int resCode = conn.getResponseCode();
            Log.e("quickgame", "DataManger download getResponseCode:" + resCode);
            if (resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_PARTIAL) {
                // A 200 reply is the whole file: it replaces the bytes already there.
                if (resCode == HttpURLConnection.HTTP_OK) {
                    outputFileSum = 0;
                }
                int length = conn.getContentLength();
                // The saved total adds the bytes already held: a 400-byte file answered with 206
                // and a content length of 600 stores 1000.
                length = length + outputFileSum;
                if (owner.activity != null) {
                    ResourceUtils.saveString(owner.activity, totalKey, "" + length);
                }
                Log.e("quickgame", "DataManger download conetentLength:" + length + " outputFileSum: " + outputFileSum);
                InputStream inStream = conn.getInputStream();
                byte[] buffer = new byte[1048576];
                // Append mode keeps the bytes from earlier runs that a 206 reply continues.
                FileOutputStream fos = new FileOutputStream(file, outputFileSum > 0);
                int hasRead = 0;
                while ((hasRead = inStream.read(buffer)) != -1) {
                    outputFileSum += hasRead;
                    // Each chunk posts its own params, as the handler may read them later.
                    RequestManager.DownloadProgress params = new RequestManager.DownloadProgress();
                    params.callback = progressListener;
                    // Percent uses float division: with a total of 1000 and 500 bytes held, 500 /
                    // 1000.0 * 100 gives 50.
                    params.percent = (int) ((outputFileSum / (length * 1.0f)) * 100);
                    params.current = outputFileSum;
                    params.total = length;
                    Message message = owner.handler.obtainMessage();
                    message.what = 2;
                    message.obj = params;
                    owner.handler.sendMessage(message);
                    fos.write(buffer, 0, hasRead);
                }
                fos.close();
            } else {
                // Any other status is turned into an exception so it takes the same error path as
                // network failures.
                throw new RuntimeException("网络连接错误");
            }

        } catch (Exception e) {
            // Errors post a DownloadProgress with only error and callback set, the error being ""
            // when the exception has no message.
            e.printStackTrace();
            Message message = owner.handler.obtainMessage();
            message.what = 2;
            RequestManager.DownloadProgress params = new RequestManager.DownloadProgress();
            params.error = e.getMessage() == null ? "" : e.getMessage();
            params.callback = progressListener;
            message.obj = params;
            owner.handler.sendMessage(message);
        }
    }
}
