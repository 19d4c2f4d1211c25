/*
 * Hosts the Unity game and wires native SDKs around its lifecycle. onCreate reads launch values
 * from the starting intent, may prepare native libraries from the app's files directory, and
 * initialises PyzSDK before the Unity super call. It then registers battery and WeChat broadcast
 * receivers and the EventBus subscriber. Each lifecycle callback forwards to PyzSDK and, for most,
 * to SDKManager. WeChat auth and pay broadcasts arrive through the inner receiver, are decoded by
 * WechatDelegate and passed to PlatformSDK, as are pay and Yidun events from EventBus. A
 * permission request stores one pending callback in fields, which onRequestPermissionsResult and
 * the dialog later answer and clear.
 */
package com.zalvidor.game.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dordavia.sdk.PyzSDK;
import com.unity3d.player.UnityPlayerActivity;
import com.zalvidor.commonlib.event.PayEvent;
import com.zalvidor.commonlib.event.YidunEvent;
import com.zalvidor.commonlib.utils.LogUtil;
import com.zalvidor.commonlib.utils.NavigationBar;
import com.zalvidor.commonlib.utils.WechatUtil;
import com.zalvidor.game.broadcastReceiver.BatteryReceiver;
import com.zalvidor.game.common.PayPlatformType;
import com.zalvidor.sdklib.bugly.BuglyDelegate;
import com.zalvidor.sdklib.third.SDKManager;
import com.zalvidor.sdklib.wechat.WechatDelegate;
import com.zalvidor.shentu.Boostrap;
import com.zalvidor.shentu.PlatformSDK;

import java.util.Map;
import java.util.Objects;

import org.fmod.FMOD;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class STGameActivity extends UnityPlayerActivity {
    // 权限回调接口类
    private PermissionInterface permissionInterface;
    // 微信sdk
    private WechatDelegate wechatDelegate;
    // 电量接受器
    private BatteryReceiver batteryReceiver;
    // 微信响应广播
    private WechatReceiver wxReceiver;
    // 是否显示权限申请对话框
    private boolean showPermissionDialog = false;
    // 正在申请的权限
    private String permissionString;
    // 权限申请提示信息
    private String permissionTip;
    // 导航栏
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Each value starts empty, or 0 for hookType, so a failure while reading the intent leaves
        // the rest at these defaults; getStringExtra returns null for an absent key, which then
        // replaces the empty default.
        String wxAppId = "";
        String agentId = "";
        String showVerName = "";
        int hookType = 0;
        String productKey = "";
        String productCode = "";
        // Any exception here is only logged, and onCreate carries on with whatever was read before
        // it.
        try {
            wxAppId = getIntent().getStringExtra("wxAppId");
            agentId = getIntent().getStringExtra("agentId");
            showVerName = getIntent().getStringExtra("showVerName");
            productKey = getIntent().getStringExtra("productKey");
            productCode = getIntent().getStringExtra("productCode");
            LogUtil.print("wxAppId:" + wxAppId);
            LogUtil.print("agentId:" + agentId);
            LogUtil.print("showVerName:" + showVerName);
            LogUtil.print("hookType:" + getIntent().getStringExtra("hookType"));
            LogUtil.print("productKey:" + productKey);
            LogUtil.print("productCode:" + productCode);
            // A null or empty id is replaced, so WechatDelegate, WechatUtil and the SDK extra all
            // get the same nonempty id.
            if (wxAppId == null || wxAppId.isEmpty()) {
                // 默认微信appid
                wxAppId = "YOUR_WECHAT_APP_ID";
            }
            // Parsed last: a missing or non-numeric hookType throws and leaves hookType 0, after
            // the values above are read.
            hookType = Integer.parseInt(getIntent().getStringExtra("hookType"));
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }

        // The app's private files directory, handed to Boostrap when the native step below runs.
        String appPrivateSavePath = getApplication().getApplicationContext().getFilesDir().getPath();

        //没使用apk中的
        if (hookType != HookType.UseApkVersion.ordinal()) {
            // Example: an absent or unparsable hookType leaves 0, equal to UseApkVersion's ordinal
            // 0, so this is skipped; a value of 1 or 2 runs it. It runs before super.onCreate
            // starts the Unity player.
            Boostrap.InitNativeLibBeforeUnityPlay(appPrivateSavePath);
        }

        LogUtil.print("STGameActivity onCreate");
        //sdk传值
        JSONObject extra = new JSONObject();
        // Launch values go to PyzSDK as one JSON string; a JSONException is swallowed, leaving
        // only the keys put before it.
        try {
            //微信appid
            extra.put("WechatAPPID", wxAppId);
            //代理商id
            extra.put("AgentID", agentId);
            extra.put("ProductKey", productKey);
            extra.put("ProductCode", productCode);
        } catch (JSONException e) {
        }
        //keep screen on
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //sdk初始化
        PyzSDK.getInstance().init(this, extra.toString());
        super.onCreate(savedInstanceState);

        // onResume and onWindowFocusChanged dereference navigationBar, so it must be set here
        // before either runs.
        navigationBar = new NavigationBar(this);
        // Bugly gets the agent id as channel and the display version name; either may be null if
        // the extra was absent.
        BuglyDelegate.setAppChannel(this, agentId);
        BuglyDelegate.setAppVersion(this, showVerName);


        //电量信息的广播接收器
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // state right after registering; onDestroy unregisters it.
        super.registerReceiver(batteryReceiver, batteryFilter);

        // 微信广播接收器
        IntentFilter wxFilter = new IntentFilter();
        // These three actions match the branches in WechatReceiver.onReceive.
        wxFilter.addAction("com.zalvidor.shentu.wechat.auth");
        wxFilter.addAction("com.zalvidor.shentu.wechat.share");
        wxFilter.addAction("com.zalvidor.shentu.wechat.pay");
        wxReceiver = new WechatReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, wxReceiver, wxFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The same delegate decodes the pay and auth responses below and is handed to PlatformSDK.
        wechatDelegate = new WechatDelegate();
        wechatDelegate.init(this, wxAppId);
        WechatUtil.appId = wxAppId;

        FMOD.init(this);

        PlatformSDK.init(this, wechatDelegate);
        PlatformSDK.stPoint = "";
        // Registration enables the @Subscribe handlers below, which run on the main thread;
        // onDestroy unregisters only if still registered.
        EventBus.getDefault().register(this);

        // isEmulator is false when the launcher did not set it.
        PlatformSDK.emulator = getIntent().getBooleanExtra("isEmulator", false);
        LogUtil.print("emulator:" + PlatformSDK.emulator);

        //调用SDK
        PyzSDK.getInstance().onCreate();

        // SDKManager sees creation last, after PyzSDK, the receivers and the platform setup.
        SDKManager.getInstance().onActivityCreate(this, savedInstanceState);
    }

    /**
     * 支付结果接收
     *
     * @param event 支付事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayResult(PayEvent event) {
        LogUtil.print(event.toString());
        // The channel branches only log; every event, success or not, reaches PlatformSDK below.
        if (event.getPayChannel() == PayPlatformType.ALIPAY.value()) {
            if (event.isPayResult()) {
                LogUtil.print("ali pay success");
            }
        } else if (event.getPayChannel() == PayPlatformType.WECHAT.value()) {
            if (event.isPayResult()) {
                LogUtil.print("wechat pay success");
            }
        }

        // The boolean result is mapped to 1 for success and 0 for failure, passed with the pay
        // message.
        PlatformSDK.onPayResult(event.isPayResult() ? 1 : 0, event.getPayMessage());

    }

    /**
     * 易盾信息
     *
     * @param event 易盾事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunResult(YidunEvent event) {

        LogUtil.print("handleYidunResult event info: " + event.getInfo());

        // The info string is sent as its bytes in the default charset with their count, then the
        // crypt bytes with theirs; multibyte characters make the first count exceed the string's
        // length.
        PlatformSDK.onHTPHeartBeat(event.getInfo().getBytes().length, event.getInfo().getBytes()
                , event.getCryptInfo().length, event.getCryptInfo());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // PyzSDK and SDKManager get each lifecycle call after super; onDestroy alone calls PyzSDK
        // first.
        PyzSDK.getInstance().onStart();

        SDKManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PyzSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PyzSDK.getInstance().onStop();

        SDKManager.getInstance().onActivityStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PyzSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {

        // PyzSDK and FMOD are closed before the Unity super call, while SDKManager, the receivers
        // and EventBus are torn down after it.
        PyzSDK.getInstance().onDestroy();

        FMOD.close();

        super.onDestroy();

        SDKManager.getInstance().onActivityDestroy(this);

        // Both receivers were registered in onCreate; unregistering one that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(wxReceiver);
        // The check avoids unregistering a subscriber that is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Resuming passes focus true to the navigation bar, as if focus had just been regained.
        navigationBar.onWindowFocusChanged(true);

        PyzSDK.getInstance().onResume();

        SDKManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PyzSDK.getInstance().onPause();

        SDKManager.getInstance().onActivityPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        navigationBar.onWindowFocusChanged(hasFocus);
        PyzSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PyzSDK.getInstance().onBackPressed();
    }

    /**
     * Returning false without calling super skips the superclass handling and reports every key
     * down as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不处理按键
        return false;
    }

    /**
     * 微信登陆回调
     *
     * @param bundle 返回值
     */
    public void wechatAuthLogin(Bundle bundle) {
        Map<String, String> res;
        res = wechatDelegate.onAuthResponse(bundle);
        // The delegate's map must hold a numeric "code": a missing one fails requireNonNull and a
        // non-numeric one throws NumberFormatException, while "auth" may be null.
        PlatformSDK.onWechatAuthResult(Integer.parseInt(Objects.requireNonNull(res.get("code"))), res.get("auth"));
    }

    /**
     * 微信支付回调
     *
     * @param bundle 返回值
     */
    public void wechatPayResponse(Bundle bundle) {
        Map<String, String> res;
        res = wechatDelegate.onPayResponse(bundle);
        // As with auth, "code" must be present and numeric; "success" equal to "1" only adds a log
        // line, and the code and receipt reach PlatformSDK either way.
        int code = Integer.parseInt(Objects.requireNonNull(res.get("code")));
        String receipt = res.get("receipt");
        if (res.get("success").equals("1")) {
            LogUtil.print("wechat pay success");
        }
        PlatformSDK.onPayResult(code, receipt);
    }

    /**
     * 原生微信支付回调
     *
     * @param requestCode 请求码
     * @param resultCode  请求值
     * @param data        回调的Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.print("onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        // SDKManager, super and PyzSDK see every result, a null data included.
        SDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);

        /*
         * 支付控件返回字符串success代表支付成功
         */
        Bundle extras = data == null ? null : data.getExtras();
        // str is null when data is null or has no extras, so that case logs the not-paid branch.
        String str = extras == null ? null : extras.getString("resultCode");
        // A resultCode extra equal to "success", ignoring case, only changes the log; the same
        // arguments are forwarded either way.
        if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("success")) {
            LogUtil.print("wechat pay success");
        } else {
            LogUtil.print("wechat not pay");
        }

        super.onActivityResult(requestCode, resultCode, data);

        // 调用SDK
        PyzSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the four-argument requestPermission sets permissionInterface; with none pending the
        // result is ignored here.
        if (permissionInterface != null) {

            // 结果数量不匹配或为空时视为申请失败
            if (permissions.length != grantResults.length || grantResults.length <= 0) {

                permissionInterface.requestPermissionResult(false);

            } else {
                // Requests from this class carry one permission, so one result is expected. A
                // grant, or a denial without the tip, clears the pending callback so it is
                // answered only once.
                for (int i = 0; i < grantResults.length; i++) {
                    // Example: a denial with the tip enabled shows the dialog and keeps the
                    // callback pending; cancelling there answers false, while the other button
                    // requests again and this method runs once more.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (showPermissionDialog) {
                            showPermissionDialog("请开启权限", 0);
                        } else {
                            // Without the tip the denial is answered at once.
                            permissionInterface.requestPermissionResult(false);
                            permissionInterface = null;
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // The stored request state is reset so the next request starts clean.
                        showPermissionDialog = false;
                        permissionString = "";
                        permissionTip = "";
                        permissionInterface.requestPermissionResult(true);
                        permissionInterface = null;
                    }
                }
            }
        }
    }

    /**
     * 检查是否有权限
     */
    private boolean checkPermission(String permissionStr) {
        // 如果低于6的话就不支持
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // checkSelfPermission exists only from API 23, which the guard above ensures.
        return checkSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 其他地方调用的请求权限
     *
     * @param permissionStr     权限字符串
     * @param permissionResult  回调操作类，允许不允许
     * @param showPermissionTip 是否显示权限申请对话框
     * @param msg               警示msg
     */
    public void requestPermission(String permissionStr, PermissionInterface permissionResult,
                                  boolean showPermissionTip, String msg) {
        // 如果是6以下版本，就直接返回true
        if (Build.VERSION.SDK_INT < 23) {
            // For a permission already held, the callback runs synchronously inside this call and
            // the pending fields stay untouched.
            permissionResult.requestPermissionResult(true);
            return;
        }

        if (checkPermission(permissionStr)) {
            permissionResult.requestPermissionResult(true);
            return;
        }
        //把接口引用,保存,请求成功后回调
        permissionInterface = permissionResult;
        // Only one request is tracked: a second call before the result arrives replaces the
        // callback, tip and permission of the first.
        showPermissionDialog = showPermissionTip;
        permissionString = permissionStr;
        permissionTip = msg;
        // Request code 1 is shared by both requestPermission forms, and onRequestPermissionsResult
        // does not check it.
        ActivityCompat.requestPermissions(this, new String[]{permissionStr}, 1);
    }

    /**
     * 本地请求权限
     *
     * @param permissionStr 权限字符串
     */
    public void requestPermission(String permissionStr) {

        // Requests again without storing a callback, so the result goes to whatever callback the
        // four-argument form left pending; the dialog uses this to retry.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        if (checkPermission(permissionStr)) {
            return;
        }

        ActivityCompat.requestPermissions(this, new String[]{permissionStr}, 1);
    }

    /**
     * 提示设置权限
     *
     * @param msg         消息
     * @param requestCode 请求码
     */
    private void showPermissionDialog(String msg, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限申请");
        // The body is permissionTip from the pending request.
        builder.setMessage(permissionTip);
        // This button re-requests permissionString and keeps the callback pending.
        builder.setNegativeButton("确定", (dialog, which) -> requestPermission(permissionString) );
        builder.setPositiveButton("取消", (dialog, which) -> {
            // This button answers false and clears the callback, so permissionInterface must still
            // be set when it is tapped.
            permissionInterface.requestPermissionResult(false);
            permissionInterface = null;
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * An inner class, so each action can call the enclosing activity's handlers directly.
     */
    class WechatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            // Broadcasts without extras are dropped, since every handler reads its result from
            // them.
            if (extras == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.print("WechatReceiver  action = " + action);
            if ("com.zalvidor.shentu.wechat.pay".equals(action)) { // 微信支付回调
                STGameActivity.this.wechatPayResponse(extras);
            } else if ("com.zalvidor.shentu.wechat.auth".equals(action)) { // 微信登录回调
                LogUtil.print("WechatDelegate wechat_auth");
                STGameActivity.this.wechatAuthLogin(extras);
            } else if ("com.zalvidor.shentu.wechat.share".equals(action)) { // 微信分享回调
                LogUtil.print("wechat share :" + extras.getBoolean("wechat_share"));
                // Only a successful share is reported; a false or absent wechat_share extra reads
                // as false and sends nothing.
                if (extras.getBoolean("wechat_share")) {
                    PlatformSDK.onWeChatShare(true);
                }
            }
        }
    }
}
