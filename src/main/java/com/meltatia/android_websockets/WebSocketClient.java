/*
 * Speaks the WebSocket protocol over a LocalSocketChannel. connect starts a thread that performs
 * the HTTP upgrade, then loops reading frames and hands complete messages to the listener.
 * Outgoing frames go through one synchronized send, which writes nothing until the handshake has
 * published the output stream and nothing after the close. The closed flag is the shared end
 * state: finish sets it exactly once, closing the socket and reporting onDisconnect. The reader
 * thread checks that flag so that the read error caused by its own disconnect is not reported.
 */
package com.meltatia.android_websockets;

import android.util.Base64;

import org.apache.http.util.CharArrayBuffer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A WebSocket (RFC 6455) client over an already-connected socket. It sends no Origin header, which
 * the WebView's DevTools server would refuse. Text sent before the upgrade is answered is dropped.
 */
public class WebSocketClient {
    private final LocalSocketChannel socket;
    private final String path;
    private final Listener listener;
    private final SecureRandom random = new SecureRandom();
    private final AtomicBoolean closed = new AtomicBoolean();
    private OutputStream out;

    public WebSocketClient(LocalSocketChannel socket, String path, Listener listener) {
        this.socket = socket;
        this.path = path;
        this.listener = listener;
    }

    /**
     * Connects on a new thread, which then reads frames until the connection closes.
     */
    public void connect() {
        new Thread(() -> {
            try {
                InputStream in = this.socket.in();
                OutputStream stream = this.socket.out();
                // 16 random bytes, sent as 24 Base64 characters, form the Sec-WebSocket-Key the
                // handshake requires.
                byte[] key = new byte[16];
                this.random.nextBytes(key);
                stream.write(("GET " + this.path + " HTTP/1.1\r\nHost: localhost\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: "
                        + Base64.encodeToString(key, Base64.NO_WRAP) + "\r\nSec-WebSocket-Version: 13\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                stream.flush();
                String status = readLine(in);
                // Any status other than 101 aborts the connection; "HTTP/1.1 403 Forbidden", for
                // example, is reported through onError and then a 1006 close.
                if (!status.startsWith("HTTP/1.1 101")) {
                    throw new IOException("WebSocket upgrade refused: " + status);
                }
                // Skips the response headers up to the blank line that ends them, leaving the
                // first frame byte unread.
                while (readLine(in).length() > 0) {
                }
                // Set under the same lock that send holds, so other threads see the stream once
                // the handshake is done.
                synchronized (this) {
                    this.out = stream;
                }
                this.listener.onConnect();
                this.readFrames(new DataInputStream(in));
            } catch (Exception e) {
                // After disconnect the socket is closed under the reader. The exception this
                // causes is swallowed here because closed is already set.
                if (!this.closed.get()) {
                    this.listener.onError(e);
                    this.finish(1006, String.valueOf(e.getMessage()));
                }
            }
        }, "WebSocket " + this.path).start();
    }

    /**
     * Disconnects with a normal close frame.
     */
    public void disconnect() {
        // The close frame is sent before finish, because finish sets closed and send writes
        // nothing after that.
        this.sendClose(1000);
        this.finish(1000, "");
    }

    /**
     * Sends one masked text frame; callable from any thread.
     */
    public void send(String text) {
        try {
            this.send(1, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            this.listener.onError(e);
            this.finish(1006, String.valueOf(e.getMessage()));
        }
    }

    /**
     * One header line without its line end, read byte by byte so no frame bytes are consumed.
     */
    private static String readLine(InputStream in) throws IOException {
        CharArrayBuffer line = new CharArrayBuffer(64);
        for (int ch = in.read(); ch != '\n'; ch = in.read()) {
            if (ch < 0) {
                throw new EOFException("Connection closed during the WebSocket handshake");
            }
            line.append((char) ch);
        }
        return line.substringTrimmed(0, line.length());
    }

    /**
     * Answers pings, joins continuation frames and ends at a close frame, which is echoed.
     */
    private void readFrames(DataInputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOpcode = 0;
        while (true) {
            int head = in.readUnsignedByte();
            // Masking with 0x7f clears the mask bit and leaves the 7-bit length: 126 means a
            // 16-bit length follows, and 127 means a 64-bit one.
            long length = in.readUnsignedByte() & 0x7f;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            int opcode = head & 0x0f;
            if (opcode == 8) {
                // The first two payload bytes form the status code, big-endian, so 0x03 0xE8 gives
                // 1000. An empty payload reports 1005, and any further bytes are the reason text.
                int code = payload.length >= 2 ? ((payload[0] & 0xff) << 8) | (payload[1] & 0xff) : 1005;
                String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
                this.sendClose(code);
                this.finish(code, reason);
                return;
            } else if (opcode == 9) {
                // A ping is answered with a pong carrying the same payload. Incoming pongs are
                // ignored.
                this.send(10, payload);
            } else if (opcode != 10) {
                // Continuation frames (opcode 0) keep the opcode of the frame that began the
                // message.
                if (opcode != 0) {
                    messageOpcode = opcode;
                }
                message.write(payload);
                // The FIN bit marks the last fragment. Only then is the message delivered, as text
                // for opcode 1 and as bytes otherwise, and the buffer emptied.
                if ((head & 0x80) != 0) {
                    byte[] whole = message.toByteArray();
                    message.reset();
                    if (messageOpcode == 1) {
                        this.listener.onMessage(new String(whole, StandardCharsets.UTF_8));
                    } else {
                        this.listener.onMessage(whole);
                    }
                }
            }
        }
    }

    private void sendClose(int code) {
        try {
            this.send(8, new byte[]{(byte) (code >> 8), (byte) code});
        } catch (IOException e) {
        }
    }

    private synchronized void send(int opcode, byte[] payload) throws IOException {
        if (this.out == null || this.closed.get()) {
            return;
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 14);
        // 0x80 is the FIN bit, so every outgoing message is one unfragmented frame; a text frame
        // starts with 0x81.
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            // The mask bit is always set, as RFC 6455 requires for client frames. A 5-byte payload
            // gives 0x85, and a 300-byte payload gives 0xFE followed by 0x01 0x2C.
            frame.write(0x80 | payload.length);
        } else if (payload.length < 65536) {
            frame.write(0x80 | 126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        } else {
            // Payloads of 65536 bytes and up use the 8-byte big-endian length. write keeps only
            // the low byte of each shifted value.
            frame.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) payload.length >> shift));
            }
        }
        byte[] mask = new byte[4];
        this.random.nextBytes(mask);
        frame.write(mask);
        for (int i = 0; i < payload.length; ++i) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        this.out.write(frame.toByteArray());
        this.out.flush();
    }

    /**
     * Closes the socket and reports the close once, also after an error.
     */
    private void finish(int code, String reason) {
        // compareAndSet lets only the first of disconnect, a peer close or an error close the
        // socket and report onDisconnect.
        if (this.closed.compareAndSet(false, true)) {
            this.socket.close();
            this.listener.onDisconnect(code, reason);
        }
    }

    /**
     * What the connection reports: open, a text or binary message, the close, an error.
     */
    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }
}
