/*
 * Hosts the shared Flutter engine and turns requests from Dart into native work. onCreate takes
 * the cached engine, starts its default Dart entrypoint, attaches the method-channel handler and
 * registers a receiver for four in-app broadcast actions. The channel handler sends those
 * broadcasts, and the receiver dispatches each one: launching the game activity, downloading and
 * installing an upgrade apk, reporting a register event, or sharing through WeChat. The receiver
 * stays registered from onCreate until onDestroy. Resume, pause and permission results are
 * forwarded to SDKManager.
 */
package com.zalvidor.main.acivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalvidor.commonlib.manager.STActivityManager;
import com.zalvidor.commonlib.utils.ApplicationUtil;
import com.zalvidor.commonlib.utils.CommonUtil;
import com.zalvidor.commonlib.utils.LogUtil;
import com.zalvidor.main.Config;
import com.zalvidor.main.flutter.AndroidToFlutterMethodCall;
import com.zalvidor.main.flutter.FlutterUtil;
import com.zalvidor.sdklib.third.SDKEvent;
import com.zalvidor.sdklib.third.SDKManager;
import com.zalvidor.sdklib.wechat.WechatDelegate;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class STMainActivity extends FlutterActivity {
    private static final String TAG = "STMainActivity";
    /**
     * Set in every onCreate and passed to unregisterReceiver in onDestroy, so the two calls must
     * stay paired.
     */
    private FlutterToGameReceiver flutterReceiver;

    /**
     * RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receiver, which is why
     * every sender in the channel handler sets this package on its intent.
     */
    private void registerFlutterReceiver() {
        flutterReceiver = new FlutterToGameReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jumpToGame");
        intentFilter.addAction("upgradeApp");
        intentFilter.addAction("umengReg");
        intentFilter.addAction("wxShare");
        ContextCompat.registerReceiver(this, flutterReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    class FlutterToGameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.print("action = " + action);
            // The filter only matches the four actions below, so any other value falls through to
            // default.
            switch (action) {
                case "jumpToGame":
                    // All four extras are read as Strings, and any that are missing arrive here as
                    // null and are passed on as null.
                    jumpToGame(intent.getStringExtra("wxAppId"), intent.getStringExtra("agentId"), intent.getStringExtra("showVerName"), intent.getStringExtra("hookType"));
                    break;
                case "upgradeApp":
                    // Missing ints default to 0, so an intent with neither version nor promoterId
                    // downloads to upgrade_0_0.apk.
                    upgradeApp(intent.getStringExtra("url"), intent.getIntExtra("version", 0), intent.getIntExtra("promoterId", 0));
                    break;
                case "umengReg":
                    // Umeng's register event from Dart, as PlatformSDK.umengReg sends it from the game
                    SDKManager.getInstance().onEvent(context, SDKEvent.REGISTER, intent.getStringExtra("userId"));
                    break;
                case "wxShare":
                    // 微信分享 from Dart; the data is JSON, its fields listed at wxShare below
                    wxShare(intent.getStringExtra("data"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the same cache entry as provideFlutterEngine, so the entrypoint and channel below
        // act on the engine the superclass attached in super.onCreate.
        FlutterEngine flutterEngine = FlutterUtil.buildFlutterEngine(this);

        // 预加载Dart入口函数
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );
        //flutter和android交互的method channel
        AndroidToFlutterMethodCall.registerWith(this, flutterEngine.getDartExecutor());

        registerFlutterReceiver();

        // Registers this activity with the manager, which jumpToGame later asks to finish it.
        STActivityManager.getInstance().addActivity(this);
    }

    /**
     * Both builders are bound to this subclass, so their intents open STMainActivity with its
     * overrides instead of a plain FlutterActivity.
     */
    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder(STMainActivity.class);
    }

    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(STMainActivity.class, cachedEngineId);
    }

    /**
     * The screen shows the cached engine, the one onCreate registers the channel on.
     */
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        return FlutterUtil.buildFlutterEngine(context);
    }

    /**
     * Left empty, so nothing is attached when the engine is configured; the channel is bound in
     * onCreate instead.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this, the receiver would stay registered after the activity is destroyed.
        unregisterReceiver(flutterReceiver);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.print("STMainActivity onResume");

        // Paired with onActivityPause in onPause, so SDKManager hears of each period this screen
        // is in front.
        SDKManager.getInstance().onActivityResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.print("STMainActivity onPause");

        SDKManager.getInstance().onActivityPause(this);
    }

    /**
     * The body has no super call, so the superclass handling of a user-leave hint does not run.
     */
    @Override
    public void onUserLeaveHint() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach SDKManager after the superclass has handled them.
        SDKManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void jumpToGame(String wxAppId, String agentId, String showVerName, String hookType) {
        LogUtil.print("jumpToGame : " + wxAppId);
        LogUtil.print("jumpToGame : " + agentId);
        LogUtil.print("jumpToGame : " + showVerName);
        LogUtil.print("jumpToGame : " + hookType);

        // The game activity is built and started on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The class is resolved by name at run time, so this module has no
                    // compile-time reference to it. If the class is absent, forName throws, the
                    // stack trace is printed, and this screen stays open.
                    String className = "com.zalvidor.game.activity.STGameActivity";
                    Class<?> activityClazz = Class.forName(className);
                    Intent intent = new Intent(STMainActivity.this, activityClazz);
                    intent.putExtra("wxAppId", wxAppId);
                    intent.putExtra("agentId", agentId);
                    intent.putExtra("showVerName", showVerName);
                    intent.putExtra("hookType", hookType);
                    // Product key and code come from Config and are added beside the four values
                    // that came from Dart.
                    intent.putExtra("productKey", Config.getInstance().getProductKey());
                    intent.putExtra("productCode", Config.getInstance().getProductCode());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    STMainActivity.this.startActivity(intent);
                    // Reached only when startActivity did not throw, so the Flutter screen closes
                    // only after the game launch was handed to the system.
                    STActivityManager.getInstance().finishActivity(STMainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads the new apk off the UI thread into the cache (one file per version and promoter),
     * then hands it to the installer. A failed download is logged and nothing is installed.
     */
    private void upgradeApp(String url, int version, int promoterId) {
        // For example, version 12 with promoterId 3 gives cache/upgrade_12_3.apk. A repeat call
        // with the same pair truncates and rewrites that file.
        File apk = new File(getCacheDir(), "upgrade_" + version + "_" + promoterId + ".apk");
        // The download runs on its own thread because Android does not allow network I/O on the
        // main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The copy finishes before the install is posted, so the installer sees the
                    // whole file.
                    CommonUtil.copy(new URL(url).openStream(), new FileOutputStream(apk));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The install runs back on the UI thread.
                            ApplicationUtil.installApk(STMainActivity.this, apk);
                        }
                    });
                } catch (IOException e) {
                    LogUtil.printExceptionInfo(e);
                }
            }
        }).start();
    }

    /**
     * Shares through WeChat as the data says: wxAppId, shareTarget (1 chat, 2 timeline) and type,
     * "text" (text), "image" (path, the image file) or "webpage" (url, title, text).
     */
    private void wxShare(String data) {
        try {
            JSONObject json = new JSONObject(data);
            WechatDelegate wechatDelegate = new WechatDelegate();
            // init runs before the type is checked, so a missing or unknown type still initialises
            // a delegate but shares nothing, since optString gives "" and no case matches.
            wechatDelegate.init(this, json.optString("wxAppId"));
            // optInt gives 0 when shareTarget is missing or not a number.
            int shareTarget = json.optInt("shareTarget");
            switch (json.optString("type")) {
                case "text":
                    wechatDelegate.shareText(shareTarget, json.optString("text"));
                    break;
                case "image":
                    wechatDelegate.shareCapture(shareTarget, json.optString("path"));
                    break;
                case "webpage":
                    // The trailing 0 is passed as is for every webpage share.
                    wechatDelegate.shareWebpage(shareTarget, json.optString("url"), json.optString("title"), json.optString("text"), 0);
                    break;
            }
        } catch (JSONException e) {
            LogUtil.printExceptionInfo(e);
        }
    }
}
