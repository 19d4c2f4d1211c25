/*
 * Runs the app's start as one Robolectric test and prints, in order, what a user would see: the
 * launcher, the game screen after Dart's jump (noting whether the launcher finished), the
 * channel's login screen if login opened one, and how many messages the app sent to Unity. It
 * checks nothing.
 */
package com.zalvidor.shentu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): launches the app under Robolectric, plays Dart's jumpToGame and
 * Unity's first call, and prints the screens and what the app sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity launcher = Host.launch();
        System.out.println("showing: " + launcher.getClass().getName());
        Activity game = Host.jumpToGame(launcher, "0");
        System.out.println("showing: " + game.getClass().getName() + (launcher.isFinishing() ? " (launcher finished)" : ""));
        PlatformSDK.login();
        // Login's work is posted to the main looper, so the looper is idled before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        if (next != null) {
            // no account saved yet: the channel SDK's login screen
            System.out.println("showing: " + next.getComponent().getClassName());
        }
        System.out.println("messages sent to Unity: " + UnityPlayer.messages.size());
    }
}
