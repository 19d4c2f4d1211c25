// Stand-in for TapSDK's login error (closed, not served).
package com.tapsdk.bootstrap.exceptions;

public class TapError extends Exception {
    public TapError(String message) {
        super(message);
    }
}
