/*
 * Reports the build's device form; isClientPad is fixed at false.
 */
package org.velreren.basecore.properties;

/**
 * Build properties of the client. This app is built as the phone client, not the pad one.
 */
public class QYProperties {

    public static boolean isClientPad() {
        return false;
    }
}
