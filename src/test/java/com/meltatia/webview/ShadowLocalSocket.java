package com.meltatia.webview;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no local sockets: this one reaches a local socket name through the loopback
 * port that a test server registered for it.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    static final Map<String, Integer> ports = new ConcurrentHashMap<>();
    private Socket socket;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        Integer port = ports.get(endpoint.getName());
        if (port == null) {
            throw new IOException("Connection refused: " + endpoint.getName());
        }
        this.socket = new Socket(InetAddress.getLoopbackAddress(), port);
        this.socket.setSoTimeout(10000);   // a read that would wait forever fails the test instead
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        return this.socket.getInputStream();
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        return this.socket.getOutputStream();
    }

    @Implementation
    protected void setReceiveBufferSize(int size) {
    }

    @Implementation
    protected void setSendBufferSize(int size) {
    }

    @Implementation
    protected void close() throws IOException {
        if (this.socket != null) {
            this.socket.close();
        }
    }
}
