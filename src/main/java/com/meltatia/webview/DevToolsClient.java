/*
 * Opens the WebView DevTools local socket for this process, sends plain HTTP GET requests over it
 * and parses each reply with HttpResponse. connect must run before listPages. listPages requests
 * /json/list and turns the JSON array in the body into DevToolsPage objects, which start out
 * holding this same socket.
 */
package com.meltatia.webview;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks HTTP over one local socket; each page opens its own for its WebSocket.
 */
public class DevToolsClient {
    private LocalSocket socket;

    public void connect() throws IOException {
        this.socket = openSocket();
    }

    static LocalSocket openSocket() throws IOException {
        // The name ends in the process id; e.g. pid 1234 gives webview_devtools_remote_1234. A
        // LocalSocketAddress built from a name alone uses the abstract namespace.
        String socketName = "webview_devtools_remote_" + android.os.Process.myPid();
        LocalSocket socket = new LocalSocket();
        socket.connect(new LocalSocketAddress(socketName));
        socket.setReceiveBufferSize(500000);
        socket.setSendBufferSize(500000);
        return socket;
    }

    public ArrayList<DevToolsPage> listPages() throws IOException, JSONException {
        HttpResponse response = this.sendRequest("/json/list");
        return DevToolsPage.parseTargets(response.getBody(), this.socket);
    }

    private HttpResponse readResponse() throws IOException {
        return new HttpResponse(this.socket.getInputStream());
    }

    private HttpResponse sendRequest(String path) throws IOException {
        // A request line and an empty line, with no headers; the reply is read from the same
        // socket right after.
        String request = "GET " + path + " HTTP/1.1\r\n\r\n";
        this.writeRequest(request);
        return this.readResponse();
    }

    private void writeRequest(String request) throws IOException {
        this.socket.getOutputStream().write(request.getBytes());
    }
}
