// Stand-in for the Unity player (the Unity engine is not rebuilt here). UnitySendMessage records
// and prints each message, so the host's part can read what the game would receive.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** The game screen, set by UnityPlayerActivity; plug-ins such as the web view attach to it. */
    public static Activity currentActivity;

    /** Each message as {gameObject, method, argument}, oldest first. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, argument});
        }
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + argument + ")");
    }
}
