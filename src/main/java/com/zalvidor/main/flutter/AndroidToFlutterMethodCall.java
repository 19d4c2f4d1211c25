/*
 * Answers calls from Dart on one method channel. Some methods reply directly from app or device
 * state, such as assets, the Android ID, config ids and vibration, and a few reply with fixed
 * values. Others forward the request as a broadcast limited to this package, which
 * STMainActivity's receiver turns into a game launch, an upgrade, a register event or a WeChat
 * share; these reply at once without waiting. registerWith must run first, because it creates the
 * handler, binds the channel and sets the static Vibration that vibrate and hasVibrator use.
 * Several methods turn a failure into an empty, zero or false reply, while vibrate replies with an
 * error instead.
 */
package com.zalvidor.main.flutter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.zalvidor.commonlib.utils.ApplicationUtil;
import com.zalvidor.commonlib.utils.CommonUtil;
import com.zalvidor.main.Config;
import com.zalvidor.main.SoVersion;
import com.zalvidor.sdklib.bugly.BuglyDelegate;
import com.zalvidor.sdklib.third.SDKManager;
import com.zalvidor.shentu.Boostrap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AndroidToFlutterMethodCall implements MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    /**
     * Static, so all handler instances share it, and each registerWith replaces it with one built
     * from the newest activity.
     */
    private static Vibration vibration;

    /**
     * Supplies the package name, assets and content resolver, and sends the broadcasts.
     */
    private final Activity activity;

    private AndroidToFlutterMethodCall(Activity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this is the only way to get an instance, and the instance it
     * returns is already the channel's handler.
     */
    public static AndroidToFlutterMethodCall registerWith(@NonNull Activity activity, @NonNull BinaryMessenger messenger) {
        AndroidToFlutterMethodCall instance = new AndroidToFlutterMethodCall(activity);
        // Dart must open a channel with exactly this name for its calls to arrive here.
        instance.channel = new MethodChannel(messenger, "com.hzyotoy.dms/native.to.flutter");
        instance.channel.setMethodCallHandler(instance);
        setVibration(activity);
        return instance;
    }

    public static void setVibration(Activity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibration = new Vibration(vibrator);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getPlatformVersion":
                result.success("Android " + android.os.Build.VERSION.RELEASE);
                break;
            case "upgradeApp":
                try {
                    String url = call.argument("url");
                    // Unboxing an absent version or promoterId throws; the catch logs it and sends
                    // no broadcast, yet Dart still gets "".
                    int version = call.argument("version");
                    int promoterId = call.argument("promoterId");
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("version", version);
                    intent.putExtra("promoterId", promoterId);
                    intent.setAction("upgradeApp");
                    // Limited to this package, where STMainActivity's not-exported receiver picks
                    // it up.
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                } catch (Exception e) {
                    Log.d("xmb", e.toString());
                }
                result.success("");
                break;
            case "boostrapInit":
                Boostrap.InitNativeLibBeforeUnityPlay(call.arguments.toString());
                result.success("");
                break;
            case "boostrapGetArchAbi":
                result.success(Boostrap.get_arch_abi());
                break;
            case "boostrapUseDataDir":
                Boostrap.use_data_dir(call.arguments.toString());
                result.success("");
                break;
            case "boostrapCheckNewApk":
                result.success(Boostrap.check_newapk(call.arguments.toString()));
                break;
            case "jumpToGame": {
                Log.d("shentu", "shentu flutter util jump to Game");
                String wxAppId = call.argument("wxAppId");
                String agentId = call.argument("agentId");
                String showVerName = call.argument("showVerName");
                String hookType = call.argument("hookType");
                Log.d("shentu", "wxAppId = " + wxAppId);
                Intent intent = new Intent();
                intent.putExtra("wxAppId", wxAppId);
                intent.putExtra("agentId", agentId);
                intent.putExtra("showVerName", showVerName);
                intent.putExtra("hookType", hookType);
                intent.setAction("jumpToGame");
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
                result.success("");
                break;
            }
            case "installApp": {
                String filePath = call.arguments.toString();
                // The reply is whatever installApk returns for the file at the given path.
                result.success(ApplicationUtil.installApk(activity, new File(filePath)));
            }
            break;

            case "hasThirdSDKKey": {
                String[] thirdSDKKeys = new String[]{
                        Config.getInstance().getUmengKey(),
                        Config.getInstance().getBaiDu(),
                        Config.getInstance().getReyunKey(),
                        Config.getInstance().getByteDance(),
                };

                // Replies true at the first non-empty key and returns at once, skipping the break.
                // For example, an empty Umeng key followed by a set Baidu key gives true after two
                // checks. Only four empty or null keys give false.
                for (int i = 0; i < thirdSDKKeys.length; i++) {
                    String key = thirdSDKKeys[i];
                    if (!TextUtils.isEmpty(key)) {
                        result.success(true);
                        return;
                    }
                }

                result.success(false);
            }
            break;

            case "initThirdSDK": {
                    BuglyDelegate.init(activity.getApplicationContext(), "YOUR_BUGLY_APP_ID", activity.getPackageName(), SoVersion.getInstance().getSoVerName());

                    String gameGroupId = call.argument("gameGroupId");
                    // A missing or empty group id becomes "0", and a missing server or agent id
                    // becomes 0. For example, {gameServerId: 5} passes ("0", 5, 0).
                    gameGroupId = TextUtils.isEmpty(gameGroupId) ? "0" : gameGroupId;

                    Integer gameServerId = call.argument("gameServerId");
                    gameServerId = gameServerId == null ? 0 : gameServerId;

                    Integer gameAgentId = call.argument("gameAgentId");
                    gameAgentId = gameAgentId == null ? 0 : gameAgentId;

                    SDKManager.getInstance().withGameServerData(gameGroupId, gameServerId, gameAgentId).startInit(activity);

                    result.success(true);
                }
                break;
            case "getMacAddress":
                result.success("02:00:00:00:00:12");
                break;
            case "checkNetworkStatus":
                result.success("wifi");
                break;
            // Each key of the JSON becomes a String extra, so wxAppId, agentId, showVerName and
            // hookType reach the receiver as "jumpToGame" sends them.
            case "xmbJumpToGame": {
                Log.d("shentu", "shentu flutter util jump to Game");
                String jsonData = call.arguments.toString();
                Log.d("shentu", "jsonData = " + jsonData);
                Intent intent = new Intent();
                try {
                    JSONObject json = new JSONObject(jsonData);
                    // optString turns non-string values into text, so {"agentId": 7} yields the
                    // extra "7". If the JSON does not parse, the catch logs it and the broadcast
                    // still goes out, so the receiver reads null for the missing fields.
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        intent.putExtra(key, json.optString(key));
                    }
                } catch (JSONException e) {
                    Log.d("shentu", e.toString());
                }
                intent.setAction("jumpToGame");
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
                result.success("");
                break;
            }
            case "wxShare":
                //微信分享广播
                String dataStr = call.arguments.toString();
                // The argument text becomes the "data" extra, which STMainActivity.wxShare parses
                // as JSON.
                startIntent(activity, "wxShare", "data", dataStr);
                result.success("");
                break;

            case "umengReg": {
                // The whole argument is sent as the user id.
                String userID = call.arguments.toString();
                Intent intent = new Intent();
                intent.putExtra("userId", userID);
                intent.setAction("umengReg");
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
                result.success("");
            }
            break;
            case "getLocation":
                result.success("0::0");
                break;
            case "readAssetsFile":
                try {
                    String fileName = call.arguments.toString();
                    InputStream is = activity.getAssets().open(fileName);
                    InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                    String line;
                    StringBuilder stringBuilder = new StringBuilder("");
                    try (BufferedReader bufferedReader = new BufferedReader(isr)) {
                        while ((line = bufferedReader.readLine()) != null) {
                            // Each line gets a trailing "\n", so an asset holding a, newline, b
                            // comes back as "a\nb\n" whether or not the file ends in a newline. A
                            // read error keeps the text read so far, and a missing asset replies
                            // "".
                            stringBuilder.append(line);
                            stringBuilder.append("\n");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    result.success(stringBuilder.toString());
                } catch (Exception e) {
                    result.success("");
                }
                break;

            case "getUuidForDevice":
                String deviceId;
                try {
                    deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Only this one exact id is replaced by "". Any exception while reading the id
                    // gives "unknown".
                    if ("9774d56d682e549c".equals(deviceId)) {
                        deviceId = "";
                    }
                } catch (Exception e) {
                    deviceId = "unknown";
                }
                result.success(deviceId);
                break;

            case "copyAsset":
                try {
                    String assetName = call.argument("assetName");
                    String assetPath = call.argument("assetPath");
                    InputStream is = activity.getAssets().open(assetName);
                    // assetPath is the output file path. The reply is false if the asset or file
                    // cannot be opened or the copy throws.
                    CommonUtil.copy(is, new FileOutputStream(assetPath));
                    result.success(true);
                } catch (Exception e) {
                    result.success(false);
                }
                break;

            case "getFinalSubPackageId":
                result.success(Config.getInstance().getSubPackageId());
                break;

            case "getFinalTid":
                result.success(Config.getInstance().getSubAgentId());
                break;

            case "getAllAssetName":
                List<String> resZipList = new ArrayList<>();
                try {
                    // list("") returns only names at the top level of the assets.
                    String[] assetNames = activity.getAssets().list("");
                    for (int i = 0; i < assetNames.length; i++) {
                        /*增加downres开头的名字*/
                        if (assetNames[i].startsWith("downres") && assetNames[i].endsWith("zip")) {
                            resZipList.add(assetNames[i]);
                            continue;
                        }
                        if (assetNames[i].equals("res.zip")) {
                            resZipList.add(assetNames[i]);
                        }
                    }
                    result.success(resZipList);
                } catch (Exception e) {
                    result.success(resZipList);
                }
                break;

            case "readAssetsFileSize":
                try {
                    String fileName = call.arguments.toString();
                    int size;
                    try (InputStream is = activity.getAssets().open(fileName)) {
                        // available() on the opened stream serves as the size. A missing asset or
                        // any exception replies 0.
                        size = is.available();
                    }
                    Log.d("shentu", "readAssetsFileSize:" + size);
                    result.success(size);
                } catch (Exception e) {
                    result.success(0);
                }
                break;

            case "readConfigXml":
                try (InputStream is = activity.getAssets().open("config.xml")) {
                    BufferedReader bf = new BufferedReader(new InputStreamReader(is, "utf8"), 8192);
                    String str = "";
                    String line;
                    while ((line = bf.readLine()) != null) {
                        // Lines are joined with no separator, so line breaks are dropped and a
                        // file holding <a>, newline, <b> comes back as "<a><b>".
                        str = str + line;
                    }
                    result.success(str);
                } catch (Exception e) {
                    result.success("");
                }
                break;

            case "vibrate":
                try {
                    // All five arguments are read before branching, so any missing one throws and
                    // produces a "vibrate" error, even if the chosen branch would not use it.
                    int duration = call.argument("duration");
                    List<Integer> pattern = call.argument("pattern");
                    int repeat = call.argument("repeat");
                    List<Integer> intensities = call.argument("intensities");
                    int amplitude = call.argument("amplitude");

                    // Non-empty pattern and intensities play the pattern with intensities; a
                    // pattern alone plays with repeat; otherwise one pulse of duration and
                    // amplitude is played.
                    if (pattern.size() > 0 && intensities.size() > 0) {
                        vibration.vibrate(pattern, repeat, intensities);
                    } else if (pattern.size() > 0) {
                        vibration.vibrate(pattern, repeat);
                    } else {
                        vibration.vibrate(duration, amplitude);
                    }
                    result.success(null);
                } catch (Exception e) {
                    Log.d("shentu", e.toString());
                    result.error("vibrate", e.toString(), null);
                }
                break;
            case "exitApp":
                System.exit(0);
                result.success(true);
                break;

            case "hasVibrator":
                // Depends on registerWith having set the static vibration.
                result.success(vibration.getVibrator().hasVibrator());
                break;

            case "isEmulator":
                result.success(false);
                break;

            case "convertUriToAbsolutePath":
                String source = call.arguments.toString();
                result.success(convertUriToAbsolutePath(activity, source));
                break;

            default:
                Log.d("shentu_flutter_util","method not implemented, " + call.method);
                result.notImplemented();
        }
    }

    /*
     * 统一处理 Uri
     */
    public static String convertUriToAbsolutePath(Context context, String uriStr) {
        final Uri uri = Uri.parse(uriStr);
        String path = null;
        if(uri == null){
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Sends one String extra to this package only. For example, action "wxShare" with the extra
     * "data".
     */
    private static void startIntent(Context context, String action, String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
