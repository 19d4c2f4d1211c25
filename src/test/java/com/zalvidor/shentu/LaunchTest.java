/*
 * Drives the app's start through Host under Robolectric: first the launcher screen, then Dart's
 * jump to the game screen. Each test then checks what the jump leaves behind: PyzSDK's context and
 * parameters, the cached Flutter engine the launcher shows, and the crash reporter's app id,
 * channel and version. Every test launches afresh, and the game screen's values are read only
 * after Host.jumpToGame has returned.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKConfigData;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.main.Config;
import com.zalvidor.main.acivity.STMainActivity;

import io.flutter.embedding.engine.FlutterEngineCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherJumpsToGameWithPyzSDKInitialised() throws Exception {
        Activity launcher = Host.launch();
        assertTrue(launcher instanceof STMainActivity);

        // The second argument is the hook type; "0" and the null of the next test both leave
        // ProductKey and ProductCode equal to Config's values, so a missing type is not treated as
        // an error.
        STGameActivity game = Host.jumpToGame(launcher, "0");

        // The jump finishes the launcher, so from here on only the game screen is alive.
        assertTrue(launcher.isFinishing());
        assertSame(game, PyzSDK.getInstance().getContext());
        SDKConfigData params = PyzSDK.getInstance().getSDKParams();
        assertEquals("wx0123456789abcdef", params.getString("WechatAPPID"));
        assertEquals("17", params.getString("AgentID"));
        assertEquals(Config.getInstance().getProductKey(), params.getString("ProductKey"));
        assertEquals(Config.getInstance().getProductCode(), params.getString("ProductCode"));
        // PLAT must be present and empty, not null.
        assertEquals("", params.getString("PLAT"));
    }

    @Test
    public void missingHookTypeKeepsProductValuesAndWechatDefault() throws Exception {
        Host.jumpToGame(Host.launch(), null);

        SDKConfigData params = PyzSDK.getInstance().getSDKParams();
        assertEquals(Config.getInstance().getProductKey(), params.getString("ProductKey"));
        assertEquals(Config.getInstance().getProductCode(), params.getString("ProductCode"));
        assertEquals("wx0123456789abcdef", params.getString("WechatAPPID"));
    }

    @Test
    public void screenShowsTheCachedEngineThatHoldsTheChannel() throws Exception {
        Activity launcher = Host.launch();
        // The launcher must show the very engine instance cached under this id, not a new one,
        // because that engine holds the channel Dart calls on.
        assertSame(FlutterEngineCache.getInstance().get("shentu_engine_id"), Host.engine(launcher));
    }

    @Test
    public void crashReportsCarryTheAppIdAndTheGameScreensChannelAndVersion() throws Exception {
        Activity launcher = Host.launch();
        // The app id is set once Dart calls initThirdSDK, before any game screen exists; channel
        // "17" and version "1.0.3" are checked only after the jump, so the game screen sets them.
        Host.callDart("initThirdSDK", new HashMap<>());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());

        Host.jumpToGame(launcher, "0");
        assertEquals("17", CrashReport.getAppChannel());
        assertEquals("1.0.3", CrashReport.getAppVer());
    }
}
