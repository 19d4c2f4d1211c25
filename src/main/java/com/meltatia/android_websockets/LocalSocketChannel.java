/*
 * Wraps a connected local socket, giving the WebSocket client its streams and a close that
 * swallows IOException.
 */
package com.meltatia.android_websockets;

import android.net.LocalSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The already-connected local socket that a {@link WebSocketClient} runs over.
 */
public class LocalSocketChannel {
    private final LocalSocket socket;

    public LocalSocketChannel(LocalSocket socket) {
        this.socket = socket;
    }

    InputStream in() throws IOException {
        return this.socket.getInputStream();
    }

    OutputStream out() throws IOException {
        return this.socket.getOutputStream();
    }

    void close() {
        try {
            // An IOException on close is ignored, so the client's single close path needs no error
            // handling.
            this.socket.close();
        } catch (IOException e) {
        }
    }
}
