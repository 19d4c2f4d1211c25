/*
 * Holder that wraps a byte array in a public field for ByteArrayCallback.
 */
package com.meltatia.webview;

public class ByteArrayCallbackResult {
    public byte[] value;

    public ByteArrayCallbackResult(byte[] value) {
        this.value = value;
    }
}
