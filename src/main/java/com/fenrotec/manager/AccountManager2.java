/*
 * Runs the SDK's start-up. init binds the game box service and asks the channel server for the
 * game's settings with the device's parameters. The reply sets the switches and the app id, starts
 * the pay plug-in thread, the resource downloads, the skin and the notice, and finally sends the
 * device bind, whose callback tells the game. One instance is kept in a static field, and the
 * activity given to init is shared with RequestManager and the callbacks.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrotec.QGConfig;
import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.ApiConfig;
import com.fenrotec.entity.InitData;
import com.fenrotec.net.ApiCallback;
import com.fenrotec.net.DeviceParams;
import com.fenrotec.skin.manager.loader.SkinManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's init and the account's end: asks the channel server for the game's settings, then
 * sets up what they name; logout tells the game.
 */
public final class AccountManager2 {
    /** The game box app, whose service hands over the account signed in there. */
    static final String GAME_BOX_PACKAGE = "com.fenrotec.gamebox";
    static final String GAME_BOX_ACTION = "com.fenrotec.gamebox.GET_TOKEN";

    public static AccountManager2 instance;

    public Activity activity;
    /** The first three init resources are on the device. */
    public boolean firstFlag;
    public boolean secondFlag;
    public boolean thirdFlag;

    public static AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
        }
        return instance;
    }

    /**
     * Reports success once the server's settings are in and this device may play; the notice,
     * the resources and the pay plug-in follow on their own.
     */
    public void init(Activity activity, final QGCallBack callback) {
        // Both activity fields are set before any request starts, because resourcePath and the
        // callbacks built here read this one.
        this.activity = activity;
        RequestManager.getInstance().activity = activity;
        new CustomServiceInitThread(this).start();
        // Nothing here waits for the binding; if the game box is not installed, bindService just
        // returns false and init goes on.
        activity.bindService(new Intent(GAME_BOX_ACTION).setPackage(GAME_BOX_PACKAGE), new GameBoxServiceConnection(this), Context.BIND_AUTO_CREATE);
        // Built once and used twice: all its entries go with the init request, and its deviceId
        // goes with the device bind.
        final Map<String, String> device = new DeviceParams(activity).build();
        ApiCallback<InitData> initCallback = new ApiCallback<InitData>() {
            @Override
            public void onSuccess(InitData initData) {
                QGConfig.setSwitches(initData.isSupportPhone(), initData.isSupportAD());
                ApiConfig.appId = initData.getAppId();
                // The plug-in is extracted on a new thread, so the rest of the reply's handling
                // does not wait for it.
                new Thread(new PayPluginExtractor(AccountManager2.this, initData, AccountManager2.this.activity)).start();
                downloadResources(initData);
                if (!TextUtils.isEmpty(initData.getSkin())) {
                    SkinManager.getInstance().load(AccountManager2.this.activity, resourcePath(initData.getSkin()), new SkinLoadCallback(AccountManager2.this, initData.getSkin()));
                }
                RequestManager.getInstance().request(new NoticeInfoCallback(AccountManager2.this), ApiConfig.baseUrl + ApiConfig.NOTICE, "productCode", QGConfig.getProductCode());
                // Only this request's callback holds the game's callback, so the game hears
                // success from the device bind, not from init.
                RequestManager.getInstance().request(new DeviceBindCallback(AccountManager2.this, callback), ApiConfig.baseUrl + ApiConfig.DEVICE_BIND,
                        "productCode", QGConfig.getProductCode(), "deviceId", device.get("deviceId"));
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(message);
            }
        };
        // Tells the request layer to parse the reply as InitData and keep it as the extra
        // initData.
        initCallback.responseType = InitData.class;
        initCallback.extraKey = "initData";
        List<String> params = new ArrayList<>();
        params.add(ApiConfig.baseUrl + ApiConfig.INIT);
        params.add("productCode");
        params.add(QGConfig.getProductCode());
        // After the URL the params alternate key then value: [url, productCode, code, k1, v1,
        // ...].
        for (Map.Entry<String, String> entry : device.entrySet()) {
            params.add(entry.getKey());
            params.add(entry.getValue());
        }
        RequestManager.getInstance().request(initCallback, params.toArray(new String[0]));
    }

    /** Keeps the init resources in the app's files, the first three with their flags. */
    private void downloadResources(InitData initData) {
        List<String> urls = initData.getResources();
        // A null list downloads nothing; the null check is repeated every round.
        for (int i = 0; urls != null && i < urls.size(); i++) {
            String url = urls.get(i);
            // Saved under the URL's last path segment, so .../a/b.zip goes to quickgame/b.zip in
            // the files dir, and two URLs ending in the same name share one file.
            String path = resourcePath(url.substring(url.lastIndexOf('/') + 1));
            // Indexes 0, 1 and 2 get the flag callbacks; every later index gets the logging
            // callback.
            RequestManager.ResponseCallback callback = i == 0 ? new FirstFlagCallback(this) : i == 1 ? new SecondFlagCallback(this)
                    : i == 2 ? new ThirdFlagCallback(this) : new ImageSaveLogCallback(this);
            RequestManager.getInstance().downloadFile(url, path, callback);
        }
    }

    /** Where the init resource of that file name is kept. */
    private String resourcePath(String name) {
        return new File(activity.getFilesDir(), "quickgame/" + name).getPath();
    }

    /** Signs the user out and tells the game, which then shows its own login. */
    public void logout(Activity activity) {
        LoginManager2.getInstance().logout();
        QGManager.onLogout();
    }

    /**
     * Calls the method of that name and argument count on target (a Class when isStatic).
     */
    public static Object callMethod(AccountManager2 manager, Object target, String name, boolean isStatic, Object[] args) throws Exception {
        // For a static call, target must be the Class itself or the cast fails; getMethods covers
        // only public methods, inherited ones included.
        Class<?> cls = isStatic ? (Class<?>) target : target.getClass();
        for (Method method : cls.getMethods()) {
            // The first match by name and count wins, since parameter types are not compared;
            // among overloads with the same count, whichever getMethods lists first is called.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                return method.invoke(isStatic ? null : target, args);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }
}
