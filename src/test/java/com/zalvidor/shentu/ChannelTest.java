package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Unity's calls through PlatformSDK on the running game screen, answered by the channel stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Before
    public void startGame() throws Exception {
        Host.jumpToGame(Host.launch(), "0");
        UnityPlayer.messages.clear();
    }

    private static String[] lastMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void loginFailsWithReadableErrorAndLogoutSucceeds() throws Exception {
        PlatformSDK.login();
        String[] login = lastMessage();
        assertEquals("OnLogin", login[1]);
        JSONObject result = new JSONObject(login[2]);
        assertEquals("channel SDK not available", result.getString("error"));
        assertEquals("", result.getString("uid"));

        PlatformSDK.logout();
        assertEquals("OnLogout", lastMessage()[1]);
    }

    @Test
    public void exitReachesUnity() {
        PlatformSDK.exit();
        assertEquals("OnExit", lastMessage()[1]);
    }
}
