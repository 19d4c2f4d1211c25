/*
 * Lets a host app use the installed package named by QIYI_PACKAGE_NAME for login: it checks that
 * the package can serve requests, launches its login screen, and binds to its exported service to
 * run Binder transactions. Each async query builds an anonymous ServiceConnection and hands it to
 * bindInterflowService; once connected, it writes a request Parcel and calls transact with a
 * TransactCode. Results come back either in a reply Parcel or through an InterflowCallback binder
 * passed to the remote side. Failure paths unbind through the application context from Passport
 * and then call onFail, and a DataEncryptor request key ties encrypted names and tokens to a
 * single call.
 */
package com.iqiyi.passportsdk.interflow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiLoginInfoCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiUserInfoCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.core.LoginUISession;
import com.iqiyi.passportsdk.interflow.core.TransactCode;
import com.iqiyi.passportsdk.interflow.safe.DataEncryptor;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.utils.PassportLog;

import java.util.List;

public class InterflowSdk
{
    /**
     * Protocol version sent with the login Intent. The remote service's own version is read
     * separately through getIqiyiInterflowVersion.
     */
    public static final int VERSION = 4;

    /**
     * 是否支持爱奇艺打开
     * @param context 上下文
     * @return true支持、false不支持
     */
    public static boolean isIqiyiSupport(Context context)
    {
        // Defaults to false, so both running inside the target package itself and a failed
        // signature check report unsupported without querying the package manager.
        boolean bEnabled = false;
        if (!isQiyiPackage(context) && SignChecker.checkIqiyiSign(context))
        {
            Intent intent = getInterflowServiceIntent();
            // Support means at least one service resolves for the explicit action, package and
            // class Intent; a null or empty list counts as unsupported.
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);
            bEnabled = resolveInfos != null && resolveInfos.size() > 0;
        }
        return bEnabled;
    }

    /**
     * 使用爱奇艺登录
     * @param context 上下文
     * @param requestKey 用于调用回调的唯一标识
     */
    public static void startIqiyiLoginActivity(Context context, long requestKey)
    {
        // Same guard as isIqiyiSupport but without the resolve check. When the guard fails, the
        // call does nothing and the caller gets no signal.
        if (!isQiyiPackage(context) && SignChecker.checkIqiyiSign(context))
        {
            Intent intent = new Intent();
            intent.setPackage(InterflowConstants.QIYI_PACKAGE_NAME);
            intent.setClassName(InterflowConstants.QIYI_PACKAGE_NAME, InterflowConstants.CLASSNAME_QIYILOGIN_ACTIVITY);
            intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_VERSION, VERSION);
            // The caller's package name and requestKey travel with the Intent so the login screen
            // can identify which app and which call made the request.
            intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_PACKAGE, context.getPackageName());
            intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_REQUEST_ID, requestKey);
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Exact string match against QIYI_PACKAGE_NAME, used to stop the SDK from targeting the
     * package it is running in.
     */
    public static boolean isQiyiPackage(@NonNull Context context)
    {
        String pkgName = context.getPackageName();
        return InterflowConstants.QIYI_PACKAGE_NAME.equals(pkgName);
    }

    /**
     * Action, package and class are all set, so the Intent is explicit and matches only that one
     * service component. It is shared by isIqiyiSupport and bindInterflowService.
     */
    private static Intent getInterflowServiceIntent()
    {
        Intent intent = new Intent(InterflowConstants.ACTION_INTERFLOW_SERVICE);
        intent.setPackage(InterflowConstants.QIYI_PACKAGE_NAME);
        intent.setClassName(InterflowConstants.QIYI_PACKAGE_NAME, InterflowConstants.CLASSNAME_INTERFLOW_SERVICE);
        return intent;
    }

    /**
     * 游戏注册使用爱奇艺拉取登录界面
     * @param callback 游戏注册获取Token的回调
     */
    public static void gameRegisterSign(@NonNull final GameRegisterSignCallback callback)
    {
        // Each call gets its own connection object. Its onCallbackFail unbinds this instance, so
        // the connection must not be reused across calls.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                Parcel data = Parcel.obtain();
                // The remote side reports the result through this binder, which is given this
                // connection and the remote service binder. Because the answer does not come back
                // in a reply Parcel, transact below passes null for reply.
                InterflowCallback interflowCallback = new InterflowCallback(this, service);
                interflowCallback.setGameRegisterSignCallback(callback);
                data.writeStrongBinder(interflowCallback);
                try {
                    // transaction code 23: register sign
                    boolean result = service.transact(TransactCode.GAME_REGISTER_SIGN, data, null, 0);
                    // A false return from transact means the remote side did not handle the code,
                    // so the caller is failed now instead of waiting for a callback that will not
                    // come.
                    if (!result) {
                        onCallbackFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallbackFail();
                } finally {
                    // Recycled in finally so the pooled Parcel is returned after success, after a
                    // false result and after an exception alike.
                    data.recycle();
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                onCallbackFail();
            }

            // unbindService throws if the connection is no longer registered, so it is wrapped.
            // The finally clause guarantees onFail still reaches the caller.
            private void onCallbackFail() {
                try {
                    Passport.getApplicationContext().unbindService(this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.onFail("fail");
                }
            }
        };

        // Binding is asynchronous. A false return means onServiceConnected will never run, so
        // failure is reported here directly with the same message.
        boolean result = bindInterflowService(connection);
        if (!result) {
            callback.onFail("fail");
        }
    }

    /**
     * 获取登录爱奇艺用户的用户信息
     * @param callback 包含爱奇艺用户信息的回调
     */
    public static void getIqiyiUserInfo(@NonNull final GetIqiyiUserInfoCallback callback)
    {
        ServiceConnection connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name,IBinder service)
            {
                Bundle returnBundle = null;
                // The version chooses the protocol: below 1 (including the 0 returned when the
                // query fails) fails at once, 1 and 2 use the encrypted login-info transaction,
                // and 3 or above receive a ready-made Bundle from the user-info transaction.
                int version = getIqiyiInterflowVersion(service);
                if (version < 1) {
                    onCallbackFail();
                    return;
                }
                // Both Parcels are obtained only after the version check, so the early return
                // above has nothing to recycle.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    if (version < 3) {
                        // A fresh key is made for each call. It is sent to the service in the
                        // request Bundle and reused to decrypt the returned name, so both uses
                        // must see the same value.
                        long requestId = DataEncryptor.generateRequestKey();
                        Bundle bundle = new Bundle();
                        bundle.putLong(InterflowConstants.KEY_INTERFLOW_REQUEST_ID, requestId);
                        data.writeBundle(bundle);
                        // transaction code 18: login info
                        boolean result = service.transact(TransactCode.GET_IQIYI_LOGIN_INFO, data, reply, 0);
                        if (result) {
                            // Passing InterflowObj's class loader lets readBundle unparcel the
                            // custom InterflowObj stored under KEY_INTERFLOW_OBJ.
                            Bundle outBundle = reply.readBundle(InterflowObj.class.getClassLoader());
                            InterflowObj rInterflowObj = outBundle.getParcelable(InterflowConstants.KEY_INTERFLOW_OBJ);
                            if (rInterflowObj != null)
                            {
                                // Older-protocol data is repacked under the same keys the newer
                                // transaction returns, so the callback sees one Bundle shape for
                                // both; KEY_INFO_UICON is never set on this path.
                                returnBundle = new Bundle();
                                returnBundle.putBoolean(InterflowConstants.KEY_INFO_ISLOGIN, rInterflowObj.isIqiyiLogin);
                                String decode = DataEncryptor.decrypt(rInterflowObj.iqiyiLoginName, requestId);
                                returnBundle.putString(InterflowConstants.KEY_INFO_UNAME, decode);
                            }
                        }
                    } else {
                        // transaction code 22: user info bundle
                        boolean result = service.transact(TransactCode.GET_IQIYI_USER_INFO, data, reply, 0);
                        if (result) {
                            returnBundle = reply.readBundle(InterflowObj.class.getClassLoader());
                        }
                    }

                    // A null Bundle covers both a false transact result and a missing
                    // InterflowObj. Success unbinds directly, and every other case goes through
                    // onCallbackFail.
                    if (returnBundle!=null) {
                        callback.onGetIqiyiUserInfo(returnBundle);
                        Passport.getApplicationContext().unbindService(this);
                    } else {
                        onCallbackFail();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    onCallbackFail();
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                onCallbackFail();
            }

            private void onCallbackFail()
            {
                try
                {
                    Passport.getApplicationContext().unbindService(this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }finally {
                    callback.onFail();
                }
            }
        };

        boolean result = bindInterflowService(connection);
        if (!result) {
            callback.onFail();
        }
    }

    /**
     * Returns 0 when transact returns false or throws, which getIqiyiUserInfo treats as
     * unsupported. Otherwise it returns the first int of the reply.
     */
    private static int getIqiyiInterflowVersion(IBinder service) {
        int version = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // transaction code 17: interflow version
            boolean result = service.transact(TransactCode.GET_INTERFLOW_VERSION, data, reply, 0);
            if (!result) {
                return version;
            }
            // For example, a service answering 2 sends getIqiyiUserInfo down the login-info path,
            // while 4 sends it down the user-info path.
            version = reply.readInt();
        } catch (Exception e) {
            e.printStackTrace();
            return version;
        } finally {
            data.recycle();
            reply.recycle();
        }

        return version;
    }

    /**
     * Asks the service whether a user is logged in and for the login name, with no version check
     * first. The name comes back encrypted with this call's request key and is decrypted before
     * onGetIqiyiLoginInfo is called.
     */
    public static void getIqiyiLoginInfo(@NonNull final GetIqiyiLoginInfoCallback callback)
    {
        ServiceConnection connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name,IBinder service)
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                // The request Bundle is built and written before the try block, so the exception
                // handler only covers transact and reply parsing.
                long requestId = DataEncryptor.generateRequestKey();
                Bundle bundle = new Bundle();
                bundle.putLong(InterflowConstants.KEY_INTERFLOW_REQUEST_ID, requestId);
                data.writeBundle(bundle);
                try
                {
                    boolean result = service.transact(TransactCode.GET_IQIYI_LOGIN_INFO, data, reply, 0);
                    if (result) {
                        Bundle outBundle = reply.readBundle(InterflowObj.class.getClassLoader());
                        InterflowObj rInterflowObj = outBundle.getParcelable(InterflowConstants.KEY_INTERFLOW_OBJ);
                        if (rInterflowObj == null) {
                            PassportLog.d("Interflow", "getIqiyiLoginInfo:rInterflowObj == null");
                            onCallbackFail();
                        } else {
                            String decode = DataEncryptor.decrypt(rInterflowObj.iqiyiLoginName, requestId);
                            callback.onGetIqiyiLoginInfo(rInterflowObj.isIqiyiLogin, decode);
                            // Unbinding comes after the callback, so the connection is still bound
                            // while the caller handles the result.
                            Passport.getApplicationContext().unbindService(this);
                        }
                    } else {
                        PassportLog.d("Interflow", "getIqiyiLoginInfo:!result");
                        onCallbackFail();
                    }
                }
                catch (Exception e)
                {
                    PassportLog.d("Interflow", "Exception:%s", e.getMessage());
                    e.printStackTrace();
                    onCallbackFail();
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                PassportLog.d("Interflow", "getIqiyiLoginInfo:onServiceDisconnected");
                onCallbackFail();
            }

            private void onCallbackFail()
            {
                try
                {
                    Passport.getApplicationContext().unbindService(this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }finally {
                    callback.onFail();
                }
            }
        };

        boolean result = bindInterflowService(connection);
        if (!result) {
            callback.onFail();
        }
    }

    /**
     * 获取互跳登录的Token
     * @param callback 包含登录Token的回调
     */
    public static void getInterflowToken(@NonNull final GetInterflowTokenCallback callback){
        // Token requests are answered asynchronously: the service receives the request key and an
        // InterflowCallback binder, and the token is delivered through that callback rather than a
        // reply Parcel.
        ServiceConnection connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name,IBinder service)
            {
                Parcel data = Parcel.obtain();
                long requestId = DataEncryptor.generateRequestKey();
                Bundle bundle = new Bundle();
                bundle.putLong(InterflowConstants.KEY_INTERFLOW_REQUEST_ID, requestId);
                // Parcel contents are read in write order, so the service must read the request
                // Bundle first and then the callback binder.
                data.writeBundle(bundle);

                // Unlike gameRegisterSign, the callback is also given requestId, the same key
                // written into the request Bundle above.
                InterflowCallback interflowCallback = new InterflowCallback(this, service, requestId);
                interflowCallback.setGetTokenCallback(callback);
                data.writeStrongBinder(interflowCallback);
                try
                {
                    // transaction code 19: interflow token
                    boolean result = service.transact(TransactCode.GET_INTERFLOW_TOKEN, data, null, 0);
                    if (!result) {
                        onCallbackFail();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    onCallbackFail();
                }finally {
                    data.recycle();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                onCallbackFail();
            }

            private void onCallbackFail()
            {
                try
                {
                    Passport.getApplicationContext().unbindService(this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }finally {
                    callback.onFail();
                }
            }
        };

        boolean result = bindInterflowService(connection);
        if (!result) {
            callback.onFail();
        }
    }

    /**
     * Starts the service before binding it, and both calls use the application context from
     * Passport, so the binding is not tied to any Activity. Any exception from startService or
     * bindService is logged and reported as false, just like a refused bind.
     */
    private static boolean bindInterflowService(ServiceConnection connection) {
        try
        {
            Intent intent = getInterflowServiceIntent();
            Passport.getApplicationContext().startService(intent);
            boolean bind = Passport.getApplicationContext().bindService(intent,connection,Context.BIND_AUTO_CREATE);
            if (!bind) {
                PassportLog.d("Interflow", "getIqiyiLoginInfo:!bind");
                return false;
            }

            return true;
        }
        catch (Exception e)
        {
            PassportLog.d("Interflow", "Exception:%s", e.getMessage());
            return false;
        }

    }

    /**
     * 返回互跳登录的Token，并打开LoginUISession中的包名指定的登录Activity
     * @param token 登录的Token
     */
    public static void sendInterflowToken(String token){
        // Targets the InterflowActivity class inside the package recorded in LoginUISession. The
        // session's packageName and requestKey must already be set before this is called, because
        // both are read without checks.
        LoginUISession session = LoginUISession.getInstance();
        Intent intent = new Intent();
        intent.setPackage(session.packageName);
        intent.setClassName(session.packageName, InterflowConstants.CLASSNAME_INTERFLOW_ACTIVITY);
        // A null or empty token still launches the activity, only without EXTRA_INTERFLOW_OBJ, so
        // the receiving side has to treat a missing extra as no token.
        if(!TextUtils.isEmpty(token)){
            InterflowObj interflowObj = new InterflowObj();
            // The token is encrypted with the session's request key, the value the requesting app
            // supplied for this login.
            interflowObj.interflowToken = DataEncryptor.encrypt(token, session.requestKey);
            intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_OBJ, interflowObj);
        }
        // NEW_TASK is required because the application context, not an Activity, starts the target
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Passport.getApplicationContext().startActivity(intent);
    }

}
