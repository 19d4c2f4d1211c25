// Stand-in for the QuickSDK channel SDK's PayNotifier (closed, not served).
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);
    void onFailed(String cpOrderId, String message, String trace);
    void onCancel(String cpOrderId);
}
