/*
 * Calls the native handler that the Flutter screen registered on its method channel, one method
 * name at a time as Dart would, and checks both the reply and the side effects the handler leaves
 * in Robolectric: started intents, vibrator shadow state, log lines and written files. Every test
 * relaunches the app through Host.launch, which also points the app at a fresh channel server, and
 * the FileProvider cache is emptied first so content URIs resolve against the current test's data
 * directory. Host.callDart runs the looper after each call, so most effects are ready when it
 * returns; the upgrade download is the exception and is polled.
 */
package com.zalvidor.main.flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.main.Config;
import com.zalvidor.shentu.Host;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dart's calls on the channel the Flutter screen registers, each answered by the app's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelTest {
    private Activity main;

    @Before
    public void launch() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, and every test has its own data dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The launcher activity kept here is the Flutter screen whose engine holds the channel and
        // whose shadow records the activities the handler starts.
        main = Host.launch();
    }

    /**
     * Keys sit at even positions and each value follows its key: args("a", 1, "b", 2) gives {a=1,
     * b=2}, and args() gives an empty map.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The steps of the last waveform the vibrator played. */
    private static class Segments extends ShadowVibrator {
        static String last() {
            // vibrationEffectSegments is a protected static field of ShadowVibrator, reachable
            // only from a subclass; its toString is what the waveform check compares.
            return vibrationEffectSegments.toString();
        }
    }

    private static boolean logged(String text) {
        // Matches any line logged under the tag "shentu" whose message contains the text, so
        // callers pass part of the line rather than all of it.
        return ShadowLog.getLogsForTag("shentu").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void uuidIsTheAndroidIdExceptTheBogusOne() {
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        // An ordinary ID is passed back unchanged.
        assertEquals("a1b2c3d4e5f60708", Host.callDart("getUuidForDevice", null));
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // This particular ID is answered with an empty string instead of itself.
        assertEquals("", Host.callDart("getUuidForDevice", null));
    }

    @Test
    public void assetsAreReadSizedListedAndCopied() throws Exception {
        // Read straight from the source tree, relative to the directory the tests run in, to
        // compare with what the asset calls answer.
        byte[] bytes = Files.readAllBytes(new File("src/main/assets/config.xml").toPath());
        String text = new String(bytes, StandardCharsets.UTF_8);
        assertEquals(text, Host.callDart("readAssetsFile", "config.xml"));
        // The config reader answers the same text with every newline removed.
        assertEquals(text.replace("\n", ""), Host.callDart("readConfigXml", null));
        assertEquals(bytes.length, Host.callDart("readAssetsFileSize", "config.xml"));
        // The listing answers an empty list even though config.xml exists.
        assertEquals(Collections.emptyList(), Host.callDart("getAllAssetName", null));

        File copy = new File(main.getFilesDir(), "config-copy.xml");
        // Success is answered as Boolean true, and the copy must match the asset byte for byte.
        assertEquals(true, Host.callDart("copyAsset", args("assetName", "config.xml", "assetPath", copy.getPath())));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void missingAssetAnswersEmptyZeroAndFalse() {
        // A missing asset is reported as an empty string, 0 and false rather than as an error.
        assertEquals("", Host.callDart("readAssetsFile", "missing.txt"));
        assertEquals(0, Host.callDart("readAssetsFileSize", "missing.txt"));
        String target = new File(main.getFilesDir(), "missing.txt").getPath();
        assertEquals(false, Host.callDart("copyAsset", args("assetName", "missing.txt", "assetPath", target)));
    }

    @Test
    public void initThirdSDKCreatesTheDelegatesThatUmengRegReaches() {
        // The group id is passed as a string, the server and agent ids as integers.
        assertEquals(true, Host.callDart("initThirdSDK", args("gameGroupId", "g1", "gameServerId", 5, "gameAgentId", 9)));

        // Registration answers an empty string; the log line shows the event reached the one
        // delegate that init created, so umengReg depends on initThirdSDK having run first.
        assertEquals("", Host.callDart("umengReg", "user42"));
        assertTrue(logged("SDKManager onEvent REGISTER to 1 delegates"));
    }

    @Test
    public void vibratesOnceByPatternAndByPatternWithIntensities() {
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        List<Integer> none = Collections.emptyList();
        List<Integer> pattern = Arrays.asList(0, 100, 50, 200);
        // A duration with an empty pattern gives a one-shot vibration of 300 ms; the shadow
        // exposes only the milliseconds.
        Host.callDart("vibrate", args("duration", 300, "pattern", none, "repeat", -1, "intensities", none, "amplitude", -1));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // Duration 0 with a pattern plays that pattern instead; the integers become the long
        // array, and repeat 1 is passed through unchanged.
        Host.callDart("vibrate", args("duration", 0, "pattern", pattern, "repeat", 1, "intensities", none, "amplitude", -1));
        assertArrayEquals(new long[]{0, 100, 50, 200}, shadowOf(vibrator).getPattern());
        assertEquals(1, shadowOf(vibrator).getRepeat());

        // Intensities turn the call into an amplitude waveform: each pattern entry pairs with the
        // intensity at the same index, scaled from 0..255 to 0..1, so 128 becomes 128/255 ≈
        // 0.5019608 and the 0 ms entry becomes a silent first step.
        Host.callDart("vibrate", args("duration", 0, "pattern", Arrays.asList(0, 40), "repeat", -1,
                "intensities", Arrays.asList(0, 128), "amplitude", -1));
        assertEquals("[Step{amplitude=0.0, frequencyHz=0.0, duration=0}, Step{amplitude=0.5019608, frequencyHz=0.0, duration=40}]",
                Segments.last());
        // The repeat of -1 is passed through for the waveform too.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void vibrateWithoutArgumentsAnswersAnError() {
        // A one-element array lets the anonymous callback hand a value back while the variable
        // stays effectively final.
        String[] error = {null};
        // The handler is called directly so the error callback's code can be captured; the empty
        // argument map lacks every key vibrate reads, and the handler answers with the error code
        // "vibrate".
        Host.engine(main).getDartExecutor()
                .getMessageHandler("com.hzyotoy.dms/native.to.flutter")
                .onMethodCall(new MethodCall("vibrate", args()), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                    }

                    @Override
                    public void notImplemented() {
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        error[0] = errorCode;
                    }
                });
        assertEquals("vibrate", error[0]);
    }

    @Test
    public void installAppHandsTheFileToTheInstaller() throws Exception {
        File apk = new File(main.getFilesDir(), "game.apk");
        // An empty file is enough for the install call to succeed.
        new FileOutputStream(apk).close();
        assertEquals(true, Host.callDart("installApp", apk.getPath()));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The content URI is the file provider authority, then the "files" root mapped to
        // getFilesDir, then the file name.
        assertEquals("content://com.zalvidor.shentu.fileprovider/files/game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A path with no file answers false.
        assertEquals(false, Host.callDart("installApp", new File(main.getFilesDir(), "none.apk").getPath()));
    }

    @Test
    public void upgradeAppDownloadsAndInstallsTheNewApk() throws Exception {
        MockWebServer server = new MockWebServer();
        // The single queued response body becomes the content of the downloaded apk.
        server.enqueue(new MockResponse().setBody("new apk"));
        server.start();
        try {
            // The download finishes later, so the reply is ignored and the install intent is
            // polled: up to 600 rounds of 50 ms, about 30 s, idling the looper each round so
            // posted callbacks run.
            Host.callDart("upgradeApp", args("url", server.url("/game.apk").toString(), "version", 7, "promoterId", 3));
            Intent install = null;
            for (int i = 0; i < 600 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(main).getNextStartedActivity();
            }
            assertNotNull(install);
            // The name comes from the version and promoter id: version 7 and promoterId 3 give
            // upgrade_7_3.apk in the cache dir, exposed under the "cache" root.
            assertEquals("content://com.zalvidor.shentu.fileprovider/cache/upgrade_7_3.apk", install.getDataString());
            File apk = new File(main.getCacheDir(), "upgrade_7_3.apk");
            assertEquals("new apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void xmbJumpToGameOpensTheGameWithTheJsonValues() {
        // Values arrive as a JSON string; hookType is the number 0 there but reaches the game as
        // the string extra "0", so every value is forwarded as a string.
        Host.callDart("xmbJumpToGame", "{\"wxAppId\":\"wx42\",\"agentId\":\"17\",\"showVerName\":\"1.0.3\",\"hookType\":0}");
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(STGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("wx42", game.getStringExtra("wxAppId"));
        assertEquals("17", game.getStringExtra("agentId"));
        assertEquals("1.0.3", game.getStringExtra("showVerName"));
        assertEquals("0", game.getStringExtra("hookType"));
        // productKey is not in the JSON; the handler adds it from the Config singleton.
        assertEquals(Config.getInstance().getProductKey(), game.getStringExtra("productKey"));
    }

    /** WeChat's request as the share sent it to the WeChat app. */
    private SendMessageToWX.Req sentToWechat(String appId) {
        // The SDK sends its request by starting an activity whose extras carry the message; the
        // content extra names the app id the share used.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("weixin://sendreq?appid=" + appId, sent.getStringExtra("_mmessage_content"));
        // Rebuilds the request from those extras, so the checks read what was actually sent.
        return new SendMessageToWX.Req(sent.getExtras());
    }

    @Test
    public void wxShareSendsWechatTheShareTheDataNames() throws Exception {
        // WeChat installed, signed as the SDK expects it
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The SDK only sends when the WeChat package is installed with the signature it expects,
        // so that signature is read from the SDK's private static field and a package carrying it
        // is installed in the shadow package manager.
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(main.getPackageManager()).installPackage(wechat);

        assertEquals("", Host.callDart("wxShare", "{\"wxAppId\":\"wx42\",\"shareTarget\":1,\"type\":\"text\",\"text\":\"come and play\"}"));
        SendMessageToWX.Req text = sentToWechat("wx42");
        // shareTarget 1 maps to the session scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("come and play", ((WXTextObject) text.message.mediaObject).text);

        Host.callDart("wxShare", "{\"wxAppId\":\"wx43\",\"shareTarget\":2,\"type\":\"webpage\",\"url\":\"https://example.com/invite\","
                + "\"title\":\"Invite\",\"text\":\"come and play\"}");
        SendMessageToWX.Req page = sentToWechat("wx43");
        // shareTarget 2 maps to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.scene);
        assertEquals("Invite", page.message.title);
        // A tick query parameter is appended to the shared URL, so only its prefix is checked.
        assertTrue(((WXWebpageObject) page.message.mediaObject).webpageUrl.startsWith("https://example.com/invite?tick="));
    }

    @Test
    public void urisBecomePathsAndUnknownMethodsAreNotImplemented() {
        // A file URI becomes its path and a plain path comes back unchanged, while any other
        // scheme answers null.
        assertEquals("/sdcard/a.png", Host.callDart("convertUriToAbsolutePath", "file:///sdcard/a.png"));
        assertEquals("/sdcard/b.png", Host.callDart("convertUriToAbsolutePath", "/sdcard/b.png"));
        assertNull(Host.callDart("convertUriToAbsolutePath", "https://example.invalid/c.png"));
        // An unknown name reaches notImplemented, which callDart reports as the string
        // "notImplemented".
        assertEquals("notImplemented", Host.callDart("noSuchMethod", null));
    }
}
