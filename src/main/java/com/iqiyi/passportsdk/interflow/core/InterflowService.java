/*
 * The bound Android service that other apps call for interflow operations. onBind makes sure
 * Passport is initialized, then returns a Binder. That Binder checks the caller and sends each
 * recognized transaction code to a TransactHandler shared by all bindings. onDestroy kills the
 * handler.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.external.ClientDelegate;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.utils.PassportLog;

public class InterflowService extends Service {
    /**
     * One handler serves every Binder returned from onBind.
     */
    private TransactHandler mHandler = new TransactHandler();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Passport is initialized before any transaction handler can run.
        if (!Passport.isInit()) {
            ClientDelegate.getInstance().initPassport();
        }
        return new Binder(){
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags){
                PassportLog.d("InterflowService", "onTransact:%s", code);
                boolean can_access;
                String packageName;
                // Access is granted when the caller passes SignChecker's package-signature check.
                // GAME_REGISTER_SIGN is always accepted, whatever that check returns.
                if (SignChecker.checkCallerPackageSign(InterflowService.this)
                        || code == TransactCode.GAME_REGISTER_SIGN){
                    can_access = true;
                } else {
                    can_access = false;
                }
                if (can_access){
                    switch (code){
                        case TransactCode.GET_INTERFLOW_VERSION:
                            mHandler.onTransact_getVersion(data, reply);
                            return true;

                        case TransactCode.GET_IQIYI_LOGIN_INFO:
                            mHandler.onTransact_getIqiyiLoginInfo(data,reply);
                            return true;

                        case TransactCode.GET_INTERFLOW_TOKEN:
                            // This code and INTERFLOW_CALLBACK_FINISH are the only cases here
                            // given no reply parcel.
                            mHandler.onTransact_getToken(data);
                            return true;

                        case TransactCode.INTERFLOW_CALLBACK_FINISH:
                            mHandler.onTransact_interflowCallbackFinish(data);
                            return true;

                        case TransactCode.GET_IQIYI_USER_INFO:
                            mHandler.onTransact_getIqiyiUserInfo(data, reply);
                            return true;

                        case TransactCode.GAME_REGISTER_SIGN:
                            // The package name passed on is the one SignChecker resolves for the
                            // caller, not a value read from data.
                            packageName = SignChecker.getCallerPackageName(InterflowService.this);
                            mHandler.onTransact_gameRegisterSign(data,packageName);
                            return true;

                    }
                }
                // Denied callers and unknown codes both return false, and nothing is written to
                // reply.
                return false;
            }
        };
    }

    @Override
    public void onDestroy() {
        if (mHandler != null){
            mHandler.kill();
        }
        super.onDestroy();
    }
}
