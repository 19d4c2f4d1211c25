/*
 * Static bridge between the Unity game and Android services, called from the Unity side. init must
 * run first: it stores the activity and the WeChat delegate, which most methods use, and installs
 * a PyzSDK listener that routes login, pay, relogin, logout and exit results. Results go back to
 * Unity through UnityPlayer.UnitySendMessage to an object named PlatformSDK. Methods that report
 * analytics or role data forward an SDKEvent and string extras to SDKManager. WeChat, clipboard,
 * device, network, permission and brightness calls are thin wrappers over the delegate and the
 * common utility classes.
 */
package com.zalvidor.shentu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.dordavia.sdk.IPyzSDKListener;
import com.dordavia.sdk.PayParam;
import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKCode;
import com.dordavia.sdk.UserParam;
import com.dordavia.sdk.components.PyzPay;
import com.dordavia.sdk.components.PyzUser;
import com.unity3d.player.UnityPlayer;
import com.zalvidor.commonlib.utils.ApplicationUtil;
import com.zalvidor.commonlib.utils.CommonUtil;
import com.zalvidor.commonlib.utils.DeviceUtil;
import com.zalvidor.commonlib.utils.LogUtil;
import com.zalvidor.commonlib.utils.NetUtil;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.game.common.PayPlatformType;
import com.zalvidor.sdklib.third.SDKEvent;
import com.zalvidor.sdklib.third.SDKManager;
import com.zalvidor.sdklib.wechat.WechatDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
    /**
     * Read by position: requestPermission(index) takes any index, and saveImageToSystemMedia uses
     * index 1, so reordering changes which permission is asked for.
     */
    private static final String[] REQUEST_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set by init; getAppVersion returns 0 while it is still null.
     */
    private static Activity activity;

    /**
     * Sends JSON such as {"result":2,"receipt":"r"}; if a put fails, the object is still sent with
     * whatever fields were added.
     */
    public static void onPayResult(int code, String receipt) {
        JSONObject info = new JSONObject();
        try {
            info.put("result", code);
            info.put("receipt", receipt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("PlatformSDK", "onPayResult", info.toString());
    }

    public static void onWeChatShare(boolean success) {
        UnityPlayer.UnitySendMessage("PlatformSDK", "onWechatShare", String.valueOf(success));
    }

    public static void onWechatAuthResult(int errCode, String auth) {
        // An errCode of 0 and auth "abc" are sent as "0|abc".
        UnityPlayer.UnitySendMessage("PlatformSDK", "onWechatAuthResponse", errCode + "|" + auth);
    }

    public static void onHTPHeartBeat(int infoLength, byte[] info, int cryptInfoLength, byte[] cryptInfo) {
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the receiver
        // must accept line breaks inside the two encoded fields.
        UnityPlayer.UnitySendMessage("PlatformSDK", "onHTPHeartBeat",
                infoLength + "|" + Base64.encodeToString(info, Base64.DEFAULT) + "|" + cryptInfoLength +
                "|" + Base64.encodeToString(cryptInfo, Base64.DEFAULT));
    }

    /**
     * 微信对象
     */
    public static WechatDelegate wechatDelegate;

    /**
     * 电池状态
     */
    public static int batteryLevel = 0;
    /**
     * Public fields that the getters below return as they stand; before anything assigns them they
     * read 0 and false.
     */
    public static boolean batteryCharging = false;
    public static String stPoint = "";

    /**
     * 初始化声明方法
     *
     * @param activity 上下文
     */
    public static void init(Activity activity, WechatDelegate wechatDelegate) {
        PlatformSDK.wechatDelegate = wechatDelegate;
        PlatformSDK.activity = activity;
        // Codes not listed here are dropped without any message to Unity.
        PyzSDK.getInstance().setSDKListener(new IPyzSDKListener() {
            @Override
            public void onResult(SDKCode code, String msg) {
                if (code == SDKCode.CODE_LOGIN_SUCCESS || code == SDKCode.CODE_LOGIN_FAIL) {
                    onLoginResult(msg);
                } else if (code == SDKCode.CODE_PAY_SUCCESS || code == SDKCode.CODE_PAY_FAIL
                        || code == SDKCode.CODE_PAY_CANCEL) {
                    // The result sent to Unity is the position of the code in SDKCode, so
                    // reordering that enum changes the numbers Unity sees.
                    onPayResult(code.ordinal(), msg);
                } else if (code == SDKCode.CODE_RELOGIN_SUCCESS || code == SDKCode.CODE_RELOGIN_FAIL) {
                    onSwitchAccount(msg);
                } else if (code == SDKCode.CODE_LOGOUT_SUCCESS) {
                    onLogout();
                } else if (code == SDKCode.CODE_EXIT_SUCCESS) {
                    onExit();
                }
            }
        });
    }

    /**
     * c端通知第三方支付
     */
    public static void pay(int pid, String name) {
        try {
            JSONObject payParam = new JSONObject();
            // For pid 12 and name "Gem" the JSON is {"productId":"12","productName":"Gem"}; the id
            // is sent as a string.
            payParam.put("productId", "" + pid);
            payParam.put("productName", name);

            thirdPay(payParam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void thirdPay(String pPayParam) {
        // The JSON text is handed to PayParam as is; the outcome comes back through the listener
        // installed in init.
        PayParam pay = new PayParam(pPayParam);
        PyzPay.getInstance().pay(pay);
    }

    /**
     * 微信登录
     */
    public static void wxSignIn() {
        // Requires init to have set wechatDelegate.
        wechatDelegate.signIn();
    }

    /**
     * 微信分享文字
     */
    public static void wxShareText(int shareTarget, String text) {
        wechatDelegate.shareText(shareTarget, text);
    }

    /**
     * 微信分享图片
     */
    public static void wxShareCapture(int shareTarget, String fileName) {
        wechatDelegate.shareCapture(shareTarget, fileName);
    }

    /**
     * 微信分享网页
     */
    public static void wxShareWebpage(int shareTarget, String url, String title, String text) {
        // Icon 0 means the webpage is shared without a thumbnail.
        wechatDelegate.shareWebpage(shareTarget, url, title, text, 0);
    }

    /**
     * 是否存在充值平台
     */
    public static boolean hasPayPlatform(int iPayPlatform) {
        // Only WeChat is checked, through whether its app is installed; every other platform is
        // reported as present.
        if (iPayPlatform == PayPlatformType.WECHAT.value())
            return wechatDelegate.isWXAppInstalled();

        return true;
    }

    /**
     * 保存图片到系统相册
     */
    public static boolean saveImageToSystemMedia(String filePath) {
        // The permission request finishes later, so this always returns false; the save runs in
        // the callback with the granted flag, and nothing happens when the activity is not an
        // STGameActivity.
        if (activity instanceof STGameActivity) {
            ((STGameActivity) activity).requestPermission(
                    REQUEST_PERMISSIONS[1],
                    (granted) -> {
                        CommonUtil.saveImageToSystemMedia(activity, filePath, granted);
                    },
                    true,
                    "应用需要您的同意，才能访问相册，以便保存您的随即账号截图");
        }
        return false;
    }

    /**
     * 获取设备唯一标识
     */
    public static String getUUID() {
        return DeviceUtil.getDeviceId(activity);
    }

    /**
     * 获取机型名称
     *
     * @return 机型名称
     */
    public static String getDeviceType() {
        return DeviceUtil.getDeviceType();
    }

    /**
     * 判断是否连接wifi
     *
     * @return true:有 false:没有
     */
    public static boolean isWifiConnected() {
        return (NetUtil.getNetType(activity.getBaseContext()) == NetUtil.NET_WIFI);
    }

    /**
     * 获取信号强度
     *
     * @return 信号强度
     */
    public static int getNetSignalLevel() {
        return DeviceUtil.getNetSignalLevel(activity);
    }

    /**
     * 获取当前电量
     * @return 当前电量
     */
    public static int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * 判断电池充电状态
     * @return true 在充电 false 不在充电
     */
    public static boolean batteryIsCharging() {
        return batteryCharging;
    }

    /**
     * setPasteboardText
     * @param text text
     */
    public static void setPasteboardText(String text) {
        CommonUtil.setPasteboardText(activity, text);
    }

    /**
     * getClipboardText
     * @return text
     */
    public static String getClipboardText() {
        return CommonUtil.getClipboardText(activity);
    }

    /**
     * 加入QQ讨论组
     */
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unescaped to a fixed URI; startActivity throws when no app handles
        // it, and that case returns false.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * 获取用户的账户信息
     */
    public static String getAccountInfo() {
        LogUtil.print("getAccountInfo:" + ApplicationUtil.accountInfo);
        return ApplicationUtil.accountInfo;
    }

    public static String getStPoint() {
        return stPoint;
    }

    /**
     * 获取当前app的版本号
     */
    public static int getAppVersion() {
        // Returns 0 both when there is no activity and when the package lookup fails.
        if (activity == null) {
            return 0;
        }

        try {
            return activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0)
                    .versionCode;
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
            return 0;
        }
    }

    /**
     * 获取设备数据
     */
    public static String getDeviceData() {
        try {
            JSONObject deviceJson = new JSONObject();
            // Six string fields are sent, one of them named cpu_api holding Build.CPU_ABI; any
            // failure returns an empty string.
            deviceJson.put("brand", android.os.Build.BRAND);
            deviceJson.put("cpu_api", android.os.Build.CPU_ABI);
            deviceJson.put("model", android.os.Build.MODEL);
            deviceJson.put("manufacturer", Build.MANUFACTURER);
            deviceJson.put("os", android.os.Build.VERSION.RELEASE);
            deviceJson.put("sdk", String.valueOf(Build.VERSION.SDK_INT));

            LogUtil.print(deviceJson.toString());
            return deviceJson.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 友盟注册事件
     */
    public static void umengReg(String uid) {
        LogUtil.print("umeng umengReg userId = " + uid);
        // Each of these event methods passes the uid, or other strings, as extras after the event;
        // how they are used is up to SDKManager.
        SDKManager.getInstance().onEvent(activity, SDKEvent.REGISTER, uid);
    }

    /**
     * 友盟登陆事件
     */
    public static void umengLogin(String uid) {
        LogUtil.print("umeng login userId = " + uid);
        SDKManager.getInstance().onEvent(activity, SDKEvent.LOGIN, uid);
    }

    /**
     * 友盟创建角色事件
     */
    public static void umengCreateRole(String uid) {
        LogUtil.print("umeng create role userId = " + uid);
        SDKManager.getInstance().onEvent(activity, SDKEvent.CREATE_ROLE, uid);
    }

    /**
     * 友盟创建充值事件
     */
    public static void umengStartPay(String productId, String orderId, String productName, String currencyAmount) {
        LogUtil.print("umeng create start pay:" + productId + " orderId:" + orderId + " itemName:" + productName + " price:" + currencyAmount);
        // Extras go in this order: amount, order id, product id, product name.
        SDKManager.getInstance().onEvent(activity, SDKEvent.PAY,
                currencyAmount, orderId, productId, productName
        );
    }

    /**
     * 友盟充值结束事件
     */
    public static void umengClientFinishPay(int ret) {
        LogUtil.print("PlatformSDK umengClientFinishPay client");
        SDKManager.getInstance().onEvent(activity, SDKEvent.PAY_FINISH, "" + ret);
    }

    /**
     * 服务器统计
     */
    public static void umengServerFinishPay(String productId,String orderId,String productName,String currencyAmount,int paySource) {
        LogUtil.print("PlatformSDK umengServerFinishPay server");
        // Here the pay source comes first, then amount, product id, order id and name, an order
        // unlike umengStartPay's.
        SDKManager.getInstance().onEvent(activity, SDKEvent.PAY_FINISH_BY_SERVER, "" + paySource, currencyAmount, productId, orderId, productName);
    }

    public static boolean isRestartApp() {
        return false;
    }

    public static void restartApp() {
    }

    /**
     * 是否运行在模拟器上
     */
    public static boolean emulator = false;

    public static boolean isEmulator() {
        // Returns the public field emulator, false unless something assigns it.
        LogUtil.print("Platform isEmulator : " + emulator);
        return emulator;
    }

    /**
     * 请求权限
     */
    public static void requestPermission(int index) {
        // An index of 2 or more is ignored; the request only goes out through an STGameActivity.
        if (index >= REQUEST_PERMISSIONS.length) return;

        if (activity instanceof STGameActivity) {
            ((STGameActivity) activity).requestPermission(REQUEST_PERMISSIONS[index]);
        }
    }

    public static void bangcleSetGuid(long guid) {
    }

    /**
     * 获取当前app的包名
     */
    public static String getAppPackageName() {
        try {
            return activity.getApplication().getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设置当前角色信息
     */
    public static void setYidunRoleInfo(String roleId, String roleName, String roleAccount, String roleServer, String gameJson) {
        LogUtil.print("PlatformSDK setYidunRoleInfo roleId:" + roleId + " roleName:" + roleName + " roleAccount:" + roleAccount + " roleServer:" + roleServer + " gameJson:" + gameJson);
        // Uses the same LOGIN event as umengLogin, but with five role fields as extras.
        SDKManager.getInstance().onEvent(activity, SDKEvent.LOGIN, roleId, roleName, roleAccount, roleServer, gameJson);
    }

    /**
     * 上报触摸事件
     */
    public static void setHTPImpIoctl(int gamePlayId, int sceneId) {
        LogUtil.print("PlatformSDK setHTPImpIoctl gamePlayId:" + gamePlayId + " sceneId:" + sceneId);
        // The two ids are turned into strings before they are sent.
        SDKManager.getInstance().onEvent(activity, SDKEvent.TOUCH_EVENT, "" + gamePlayId, "" + sceneId);
    }

    public static void LoadUrlWithScheme(String pUrl) {
        if (pUrl == null) {
            return;
        }

        try {
            // Only these four schemes are opened outside the app; other URLs are ignored, and a
            // failed startActivity is swallowed.
            if (pUrl.startsWith("weixin://")
                    || pUrl.startsWith("alipays://")
                    || pUrl.startsWith("mailto:")
                    || pUrl.startsWith("tel:")) {
                //自定义scheme的，调用外部应用处理
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 服务器端过内购时使用
     */
    public static boolean useServerBillIn = false;

    /**
     * 通知c端登陆结果
     * @param msg loginResult
     */
    public static void onLoginResult(String msg) {
        // msg is passed to Unity as is, for login success and failure alike.
        UnityPlayer.UnitySendMessage("PlatformSDK", "OnLogin", msg);
    }

    /**
     * 通知c端切换账号结果
     * @param msg switchAccountResult
     */
    public static void onSwitchAccount(String msg) {
        UnityPlayer.UnitySendMessage("PlatformSDK", "OnSwitchAccount", msg);
    }

    /**
     * 通知c端退出账号结果
     */
    public static void onLogout() {
        UnityPlayer.UnitySendMessage("PlatformSDK", "OnLogout", "");
    }

    /**
     * 通知c端退出游戏结果
     */
    public static void onExit() {
        UnityPlayer.UnitySendMessage("PlatformSDK", "OnExit", "");
    }

    /**
     * 是否使用服务器验证通知
     * @param useServer true 使用服务器发 false 使用C
     */
    public static void setUseServerBillIn(final boolean useServer) {
        LogUtil.print("setUseServerBillIn: " + useServer);
        // Set from the game side; nothing shown here reads it other than through the public field.
        useServerBillIn = useServer;
    }

    /**
     * 设置屏幕亮度
     * @param brightness 1.0~0.0，-1 表示跟随系统
     */
    public static void setMobileBrightness(final float brightness) {
        LogUtil.print("setMobileBrightness: " + brightness);
        // Window attributes are changed on the UI thread; 0.0 to 1.0 sets a fixed level, and
        // BRIGHTNESS_OVERRIDE_NONE (-1) goes back to the system setting.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                    layoutParams.screenBrightness = brightness;
                } else {
                    layoutParams.screenBrightness = brightness;
                }

                window.setAttributes(layoutParams);
            }
        });
    }

    /**
     * 获取屏幕亮度
     * @return 1.0~0.0
     */
    public static float getMobileBrightness() {
        // Gives -1 (BRIGHTNESS_OVERRIDE_NONE) when no fixed level is set on the window.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        LogUtil.print("getMobileBrightness: " + layoutParams.screenBrightness);
        return layoutParams.screenBrightness;
    }


    public static String getMacAddress() {
        return "";
    }

    public static String getPaySDKList() {
        // A fixed string that does not depend on the device.
        return "1.2";
    }

    public static boolean useTokenLoginFailureIsOpenLoginGUI() {
        return true;
    }

    public static void relogin() {
        PyzUser.getInstance().relogin();
    }

    public static void login() {
        // Sends a LOGIN event with no extras right after starting login, before any result arrives
        // through the listener.
        PyzUser.getInstance().login();
        SDKManager.getInstance().onEvent(activity, SDKEvent.LOGIN);
    }

    public static void logout() {
        PyzUser.getInstance().logout();
        // Also sends a LOGOUT event; OnLogout reaches Unity only when the listener gets
        // CODE_LOGOUT_SUCCESS.
        SDKManager.getInstance().onEvent(activity, SDKEvent.LOGOUT);
    }

    public static void exit() {
        PyzUser.getInstance().exit();
    }

    public static void createRole(String pCreateRoleParam) {
        // UserParam is built from the string that the Unity side passes in.
        UserParam userParam = new UserParam(pCreateRoleParam);
        PyzUser.getInstance().create(userParam);
        // A CREATE_ROLE event is sent without extras, unlike umengCreateRole, which passes the
        // uid.
        SDKManager.getInstance().onEvent(activity, SDKEvent.CREATE_ROLE);
    }

    public static void updateRole(String pUpdateRoleParam) {
        UserParam userParam = new UserParam(pUpdateRoleParam);
        PyzUser.getInstance().update(userParam);
    }

    public static int quickGetChannelType() {
        // Returns whatever channel type PyzUser reports.
        return PyzUser.getInstance().getChannelType();
    }
}
