// Stand-in for TapSDK's inter-SDK call error (closed).
package com.tds.common.isc;

public class IscException extends Exception {
    public IscException(String message) {
        super(message);
    }
}
