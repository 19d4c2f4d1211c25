// Stand-in for the QuickSDK channel SDK's Application base (closed, not served).
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
