/*
 * Tests WeChat traffic in both directions while the game screen runs. Outgoing sign-in and share
 * calls must start nothing and send nothing to Unity, since no WeChat app is installed. Incoming
 * replies are built as WeChat sends them and delivered by starting an entry activity, which must
 * finish itself. What the replies produce is then read from Unity's queue through
 * PlatformSDKTest.sent().
 */
package com.zalvidor.shentu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.shentu.Host;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.PlatformSDKTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * WeChat requests from Unity's calls with no WeChat app installed, and WeChat's replies through
 * the entry activities to the game screen and on to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private STGameActivity game;

    @Before
    public void startGame() throws Exception {
        game = Host.jumpToGame(Host.launch(), "0");
        // Clears messages from setup, so later checks see only the test's own traffic.
        UnityPlayer.messages.clear();
    }

    /** WeChat's part: starts the app's entry activity with the reply as WeChat sends it. */
    private static List<String> replyFromWechat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The reply is serialised into the bundle the open SDK reads back. The extras beside it
        // name the sender, and the checksum is computed by the SDK's own routine over the same
        // content, SDK version and package.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, sdkVersion, "com.tencent.mm"));
        // setup() takes the entry activity through create, start and resume; it must have called
        // finish by then.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
        return PlatformSDKTest.sent();
    }

    @Test
    public void requestsWithWechatAbsentAreNotSent() throws Exception {
        File capture = new File(game.getFilesDir(), "capture.png");
        try (FileOutputStream out = new FileOutputStream(capture)) {
            // A real 64x48 PNG, so the capture share is refused because WeChat is absent, not
            // because the file cannot be read.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PlatformSDK.wxSignIn();
        PlatformSDK.wxShareText(1, "come and play");
        PlatformSDK.wxShareCapture(2, capture.getPath());
        PlatformSDK.wxShareWebpage(1, "https://example.com/invite", "Invite", "come and play");
        PlatformSDK.wxShareWebpage(2, "https://example.com/invite", "Invite", "come and play");
        shadowOf(Looper.getMainLooper()).idle();

        // The capture share logs its result under the tag "shentu"; false is the send's answer
        // when no app can take it.
        assertTrue(ShadowLog.getLogsForTag("shentu").stream().anyMatch(log -> log.msg.equals("share capture false")));
        // Nothing is started from the application either, so no other screen opens in WeChat's
        // place.
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
        assertEquals(0, UnityPlayer.messages.size());
    }

    /** Android's own decoder (the legacy shadow makes a bitmap of any path). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captureThatCannotBeDecodedIsNotShared() {
        // The file is never written; with native graphics the decoder yields nothing and nothing
        // is started.
        PlatformSDK.wxShareCapture(1, new File(game.getFilesDir(), "none.png").getPath());
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signInReplyReachesUnity() {
        SendAuth.Resp signedIn = new SendAuth.Resp();
        signedIn.code = "0a1b2c";
        // The auth reply reaches Unity as "status|code": 0 and the code on success.
        assertEquals(Arrays.asList("onWechatAuthResponse 0|0a1b2c"), replyFromWechat(WXEntryActivity.class, signedIn));

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancel is sent as 2 with an empty code.
        assertEquals(Arrays.asList("onWechatAuthResponse 2|"), replyFromWechat(WXEntryActivity.class, cancelled));
    }

    @Test
    public void shareReplyReachesUnityOnlyWhenShared() {
        // A reply left at its default code counts as shared and sends "true".
        assertEquals(Arrays.asList("onWechatShare true"), replyFromWechat(WXEntryActivity.class, new SendMessageToWX.Resp()));

        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled share sends nothing to Unity.
        assertEquals(Arrays.asList(), replyFromWechat(WXEntryActivity.class, cancelled));
    }

    @Test
    public void payReplyReachesUnityNumberedAsTheOtherPayPaths() {
        PayResp paid = new PayResp();
        paid.returnKey = "rk-17";
        // A successful pay is result 1, with returnKey as the receipt.
        assertEquals(Arrays.asList("onPayResult {\"result\":1,\"receipt\":\"rk-17\"}"),
                replyFromWechat(WXPayEntryActivity.class, paid));

        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancel is result 3 with an empty receipt, the same as the channel's cancel in
        // PlatformSDKTest.
        assertEquals(Arrays.asList("onPayResult {\"result\":3,\"receipt\":\"\"}"),
                replyFromWechat(WXPayEntryActivity.class, cancelled));

        // An error code other than -1 is a failure too.
        PayResp unsupported = new PayResp();
        unsupported.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        // Any other error is result 2, not the raw error code.
        assertEquals(Arrays.asList("onPayResult {\"result\":2,\"receipt\":\"\"}"),
                replyFromWechat(WXPayEntryActivity.class, unsupported));
    }
}
