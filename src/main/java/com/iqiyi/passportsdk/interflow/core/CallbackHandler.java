/*
 * A main-thread Handler that hands cross-process interflow results to app-level listeners.
 * InterflowCallback calls the onTransact_ methods from its binder thread. They decode the Parcel,
 * decrypting the token with the request key, and post a message. handleMessage then runs the
 * registered listener once and clears it. A listener must be set before its result arrives, or the
 * message is dropped.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.safe.DataEncryptor;

public class CallbackHandler extends Handler {
    public static final int MSG_GET_TOKEN_FAIL = 1;
    public static final int MSG_GET_TOKEN_SUCCESS = 2;
    public static final int MSG_GAME_REGISTER_SIGN_FAIL = 3;
    public static final int MSG_GAME_REGISTER_SIGN_SUCCESS = 4;

    private GetInterflowTokenCallback getInterflowTokenCallback;
    private GameRegisterSignCallback gameRegisterSignCallback;
    public CallbackHandler(){
        // Binding to the main looper makes listeners run on the main thread, even though results
        // are decoded on a binder thread.
        super(Looper.getMainLooper());
    }

    public void onTransact_getTokenCallback(Parcel data, long requestKey){
        if (data == null){
            sendEmptyMessage(MSG_GET_TOKEN_FAIL);
        }else {
            // The InterflowObj class loader is passed so the Parcelable inside the bundle can be
            // unmarshalled.
            Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
            InterflowObj interflowObj = bundle.getParcelable("KEY_INTERFLOW_OBJ");
            if (interflowObj != null){
                // The token travels encrypted and is decrypted with the requestKey of the request
                // that asked for it.
                String token = DataEncryptor.decrypt(interflowObj.interflowToken, requestKey);
                Message.obtain(this,MSG_GET_TOKEN_SUCCESS,token).sendToTarget();
            }else {
                sendEmptyMessage(MSG_GET_TOKEN_FAIL);
            }
        }
    }

    public void onTransact_gameRegisterSignCallback(Parcel data) {
        if (data == null){
            sendEmptyMessage(MSG_GAME_REGISTER_SIGN_FAIL);
        } else {
            Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
            // getInt gives 0 when code is missing, so a bundle without a code takes the failure
            // path.
            int code = bundle.getInt("code");
            if (code == 200) {
                sendEmptyMessage(MSG_GAME_REGISTER_SIGN_SUCCESS);
            } else {
                String msg = bundle.getString("msg");
                // The failure message may be null, both here and on the null-data path above.
                // Listeners then receive onFail(null).
                Message.obtain(this,MSG_GAME_REGISTER_SIGN_FAIL,msg).sendToTarget();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each listener is cleared after one delivery, so a duplicate result for the same request
        // is dropped. Unknown message codes are ignored.
        switch (msg.what){
            case MSG_GET_TOKEN_FAIL:
                if (getInterflowTokenCallback != null){
                    getInterflowTokenCallback.onFail();
                    getInterflowTokenCallback = null;
                }
                break;
            case MSG_GET_TOKEN_SUCCESS:
                if (getInterflowTokenCallback != null) {
                    getInterflowTokenCallback.onGetInterflowToken((String)msg.obj);
                    getInterflowTokenCallback = null;
                }
                break;
            case MSG_GAME_REGISTER_SIGN_FAIL:
                if (gameRegisterSignCallback != null) {
                    gameRegisterSignCallback.onFail((String) msg.obj);
                    gameRegisterSignCallback = null;
                }
                break;
            case MSG_GAME_REGISTER_SIGN_SUCCESS:
                if (gameRegisterSignCallback != null) {
                    gameRegisterSignCallback.onSuccess();
                    gameRegisterSignCallback = null;
                }
                break;
        }
    }

    /**
     * Setting a listener replaces any listener still pending.
     */
    public void setGetTokenCallback(GetInterflowTokenCallback getInterflowTokenCallback) {
        this.getInterflowTokenCallback = getInterflowTokenCallback;
    }

    public void setGameRegisterSignCallback(GameRegisterSignCallback gameRegisterSignCallback) {
        this.gameRegisterSignCallback = gameRegisterSignCallback;
    }
}
