// Stand-in for the Unity player's activity (the Unity engine is not rebuilt here): a plain Activity
// that, as the player does, publishes itself as UnityPlayer.currentActivity for Java plug-ins.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
