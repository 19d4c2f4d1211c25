/*
 * Serves binder transactions from other apps that share login state. Synchronous calls (version,
 * login info, user info) write their answer straight into the reply parcel. Token and game-sign
 * requests instead register the caller's callback binder in a RemoteCallbackList and post a
 * Message to this main-looper handler. handleMessage sends each message to a worker that calls a
 * network API or SignChecker, then returns a bundle through broadcastRemoteCallback, which
 * transacts only to the registered callback whose binder matches the one stored in the message.
 * Callers unregister through onTransact_interflowCallbackFinish, and kill drops every
 * registration.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.safe.DataEncryptor;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.register.RequestCallback;

/**
 * Util class for message dispatch
 */
public class TransactHandler extends Handler{

    /**
     * Message.what codes that handleMessage switches on; each asynchronous onTransact method posts
     * one of them.
     */
    public static final int MSG_GET_TOKEN = 1;
    public static final int MSG_GAME_REGISTER_SIGN = 2;
    //the requesting caller's callback binder, the one its answer goes to
    private static final String KEY_CALLBACK = "callback";

    /**
     * Keeps each callback registered by getToken or gameRegisterSign until the caller finishes or
     * kill runs; RemoteCallbackList also drops an entry when its process dies.
     */
    private RemoteCallbackList<InterflowCallback> callerCallbacks = new RemoteCallbackList<>();

    public TransactHandler() {
        // Bound to the main looper, so handleMessage runs on the main thread whichever binder
        // thread delivered the transaction.
        super(Looper.getMainLooper());
    }

    /**
     * get interflow version
     */
    public void onTransact_getVersion(Parcel data, Parcel reply) {
        // The reply holds only this int, not a bundle, so the caller must read it with readInt.
        reply.writeInt(InterflowSdk.VERSION);
    }

    /**
     * get user's login and iqiyi login info
     */
    public void onTransact_getIqiyiLoginInfo(Parcel data, Parcel reply) {
        // The InterflowObj class loader lets Parcelables inside the bundle be unmarshalled; the
        // bundle must be the first item the caller wrote.
        Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());

        //request key used to encrypt the reply
        long requestId = bundle.getLong("KEY_INTERFLOW_REQUEST_ID");

        InterflowObj interflowObj = new InterflowObj();
        interflowObj.isIqiyiLogin = Passport.isLogin();
        // The name is encrypted with requestId as the IV, so only that same id reverses it through
        // DataEncryptor.decrypt; null if encryption fails.
        interflowObj.iqiyiLoginName = DataEncryptor.encrypt(PassportUtil.getUserName(), requestId);

        Bundle rBundle = new Bundle();
        rBundle.putInt("KEY_INTERFLOW_VERSION", InterflowSdk.VERSION);
        rBundle.putParcelable("KEY_INTERFLOW_OBJ", interflowObj);
        reply.writeBundle(rBundle);
    }

    /**
     * get interflow token
     */
    public void onTransact_getToken(Parcel data) {
        Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());

        //request key used to encrypt the token
        long requestId = bundle.getLong("KEY_INTERFLOW_REQUEST_ID");

        // Layout is bundle first, then callback binder, and reads must follow the caller's write
        // order.
        IBinder mRemoteCallback = data.readStrongBinder();
        InterflowCallback interflowCallback = new InterflowCallback(mRemoteCallback);
        // Registered before the message is posted, so the broadcast that carries the token can
        // find it.
        callerCallbacks.register(interflowCallback);

        // requestId is boxed into obj and cast back in getInterflowToken; the binder goes into the
        // message data so the answer reaches only this caller even when others are registered.
        Message message = Message.obtain(this, MSG_GET_TOKEN, requestId);
        message.getData().putBinder(KEY_CALLBACK, mRemoteCallback);
        message.sendToTarget();
    }

    /**
     * unregister the caller's callback when the caller finished
     */
    public void onTransact_interflowCallbackFinish(Parcel data) {
        IBinder mRemoteCallback = data.readStrongBinder();
        // A fresh wrapper around the same binder; RemoteCallbackList keys entries by the
        // underlying IBinder, so this still removes the one registered earlier.
        InterflowCallback interflowCallback = new InterflowCallback(mRemoteCallback);
        callerCallbacks.unregister(interflowCallback);
    }

    /**
     * get user's login and profile info
     */
    public void onTransact_getIqiyiUserInfo(Parcel data, Parcel reply) {
        // Unlike getIqiyiLoginInfo, this reads nothing from data and returns plain, unencrypted
        // values.
        Bundle rBundle = new Bundle();
        rBundle.putBoolean("KEY_INFO_ISLOGIN", Passport.isLogin());
        rBundle.putString("KEY_INFO_UNAME", PassportUtil.getUserName());
        rBundle.putString("KEY_INFO_UICON", PassportUtil.getUserIcon());
        reply.writeBundle(rBundle);
    }

    /**
     * register the calling game's package signature
     */
    public void onTransact_gameRegisterSign(Parcel data, String callerPackageName) {
        // Here data carries only the callback binder; the package name comes from the argument.
        IBinder mRemoteCallback = data.readStrongBinder();
        InterflowCallback interflowCallback = new InterflowCallback(mRemoteCallback);
        callerCallbacks.register(interflowCallback);
        Message message = Message.obtain(this, MSG_GAME_REGISTER_SIGN, callerPackageName);
        message.getData().putBinder(KEY_CALLBACK, mRemoteCallback);
        message.sendToTarget();
    }


    //Message Handler
    @Override
    public void handleMessage(Message msg) {
        // Unknown what codes are ignored.
        switch (msg.what) {
            case MSG_GET_TOKEN:
                getInterflowToken(msg);
                break;
            case MSG_GAME_REGISTER_SIGN:
                registerGameSign(msg);
                break;
            default:
                break;
        }
    }

    private void registerGameSign(Message msg) {
        final String callerPackageName = (String) msg.obj;
        final IBinder callback = msg.getData().getBinder(KEY_CALLBACK);
        // Hex MD5 of the caller's first signature, or null when the package can't be read, in
        // which case isAuthorized is false and the network path runs.
        final String packageSign = SignChecker.getPackageSign(Passport.getApplicationContext(), callerPackageName);
        boolean isAuthorized =  SignChecker.isAuthorized(callerPackageName, packageSign);

        // A pair already on the allow-list answers code 200 at once with no network call.
        if (isAuthorized) {
            // The pooled Parcel is recycled in finally even if the broadcast throws.
            final Parcel data = Parcel.obtain();
            final Bundle bundle = new Bundle();
            bundle.putInt("code", 200);
            data.writeBundle(bundle);
            try {
                broadcastRemoteCallback(TransactCode.GAME_REGISTER_SIGN_CB, data, callback);
            } finally {
                data.recycle();
            }
        } else {
            //net request to check pkgName and signature
            InterflowApi.verifyGameSign(callerPackageName, packageSign, new RequestCallback() {
                @Override
                public void onSuccess() {
                    // Caching the verified pair means the next request with the same package and
                    // signature takes the local branch above.
                    SignChecker.addAuthorizedCaller(callerPackageName, packageSign);

                    final Parcel data = Parcel.obtain();
                    final Bundle bundle = new Bundle();
                    bundle.putInt("code", 200);
                    data.writeBundle(bundle);
                    try {
                        broadcastRemoteCallback(TransactCode.GAME_REGISTER_SIGN_CB, data, callback);
                    } finally {
                        data.recycle();
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    // With the skip flag set, a server rejection is handled as success, which also
                    // caches the pair.
                    if (SignChecker.isSkipCheckSign()) {
                        onSuccess();
                        return;
                    }
                    final Parcel data = Parcel.obtain();
                    final Bundle bundle = new Bundle();
                    // The server's string code is sent as an int next to its message, so the
                    // caller tells a rejection from the 200 of success.
                    bundle.putInt("code", Integer.parseInt(code));
                    bundle.putString("msg", msg);
                    data.writeBundle(bundle);
                    try {
                        broadcastRemoteCallback(TransactCode.GAME_REGISTER_SIGN_CB, data, callback);
                    } finally {
                        data.recycle();
                    }
                }

                @Override
                public void onNetworkError() {
                    if (SignChecker.isSkipCheckSign()) {
                        onSuccess();
                        return;
                    }
                    final Parcel data = Parcel.obtain();
                    final Bundle bundle = new Bundle();
                    // A network error carries only msg "neterr" and no "code" key, which sets it
                    // apart from a server rejection.
                    bundle.putString("msg", "neterr");
                    data.writeBundle(bundle);
                    try {
                        broadcastRemoteCallback(TransactCode.GAME_REGISTER_SIGN_CB, data, callback);
                    } finally {
                        data.recycle();
                    }
                }
            });
        }
    }

    private void getInterflowToken(Message msg) {
        final long requestId = (long) msg.obj;
        final IBinder callback = msg.getData().getBinder(KEY_CALLBACK);
        // The request sends nothing from the caller; requestId is used only to encrypt the token
        // that comes back.
        InterflowApi.generate_opt(new GetInterflowTokenCallback() {
            @Override
            public void onGetInterflowToken(String interflowToken) {
                // null if encryption fails, and the caller then receives an InterflowObj with no
                // token.
                String encrypted = DataEncryptor.encrypt(interflowToken, requestId);

                Bundle bundle = new Bundle();
                InterflowObj rInterflowObj = new InterflowObj();
                rInterflowObj.interflowToken = encrypted;
                bundle.putParcelable("KEY_INTERFLOW_OBJ", rInterflowObj);

                final Parcel data = Parcel.obtain();
                data.writeBundle(bundle);
                try {
                    broadcastRemoteCallback(TransactCode.GET_INTERFLOW_TOKEN_CB, data, callback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFail() {
                final Parcel data = Parcel.obtain();
                Bundle bundle = new Bundle();
                // Failure uses the key "failMsg" with no InterflowObj, unlike the "msg" key of the
                // sign callbacks.
                bundle.putString("failMsg", "neterr");
                data.writeBundle(bundle);
                try {
                    broadcastRemoteCallback(TransactCode.GET_INTERFLOW_TOKEN_CB, data, callback);
                } finally {
                    data.recycle();
                }
            }
        });
    }

    private void broadcastRemoteCallback(int code, Parcel data, IBinder callback) {
        // beginBroadcast takes a snapshot and must be paired with finishBroadcast below, or the
        // next beginBroadcast throws.
        int N = callerCallbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            InterflowCallback caller = callerCallbacks.getBroadcastItem(i);
            // Matched by binder identity, so only the caller that made this request is answered;
            // registering the same binder twice keeps one entry, so at most one matches.
            if (caller.asBinder() != callback) {
                continue;
            }
            try {
                // Flags 0 make this a blocking call, and a null reply means no answer is read;
                // RemoteException is logged so the loop continues and finishBroadcast still runs.
                caller.transact(code, data, null, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callerCallbacks.finishBroadcast();
    }

    public void kill() {
        if (callerCallbacks != null) {
            try {
                // After kill the list refuses new registrations, so later token or sign requests
                // find no callback and get no answer.
                callerCallbacks.kill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
