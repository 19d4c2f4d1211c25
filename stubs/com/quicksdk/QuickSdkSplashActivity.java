// Stand-in for the QuickSDK channel SDK's splash screen base (closed, not served).
package com.quicksdk;

import android.app.Activity;

public abstract class QuickSdkSplashActivity extends Activity {
    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
