// Stand-in for the QuickSDK channel SDK's extension calls (closed, not served): no channel, type 0.
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 0;
    }
}
