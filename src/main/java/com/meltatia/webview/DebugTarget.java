/*
 * Value holder for a debugging target: an id, a port and an optional WebSocket URL. The
 * two-argument constructor leaves webSocketUrl null, and index is always 0 because nothing here
 * sets it.
 */
package com.meltatia.webview;

public class DebugTarget {
    private String id;
    private int index;
    private int port;
    private String webSocketUrl;

    public DebugTarget(String id, int port) {
        this.id = id;
        this.index = 0;
        this.port = port;
    }

    public DebugTarget(String id, int port, String webSocketUrl) {
        this.id = id;
        this.index = 0;
        this.port = port;
        this.webSocketUrl = webSocketUrl;
    }

    public String getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public String getWebSocketUrl() {
        return this.webSocketUrl;
    }

    public int getPort() {
        return this.port;
    }
}
