/*
 * A Binder with two roles in cross-process interflow. As a proxy built from a remote IBinder, it
 * forwards every transaction unchanged. As a local receiver built with a service connection, it
 * passes result codes to its own CallbackHandler. It then tells the service the callback is done
 * with a one-way INTERFLOW_CALLBACK_FINISH and unbinds.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;

public class InterflowCallback extends Binder implements IInterface {
    /**
     * Non-null only in proxy mode. Its presence decides both how onTransact behaves and what
     * asBinder returns.
     */
    private IBinder mRemoteCallback;
    private ServiceConnection serviceConnection;
    /**
     * This stays 0 when the two-argument constructor is used, and that value is still passed on
     * for token decryption.
     */
    private long requestKey;

    private IBinder service;
    /**
     * Each instance owns its own handler, so listeners set on one callback never see another
     * callback's results.
     */
    private CallbackHandler mHandler = new CallbackHandler();

    public InterflowCallback(ServiceConnection serviceConnection, IBinder service, long requestKey) {
        this.serviceConnection = serviceConnection;
        this.service = service;
        this.requestKey = requestKey;
    }

    public InterflowCallback(ServiceConnection serviceConnection, IBinder service) {
        this.serviceConnection = serviceConnection;
        this.service = service;
    }

    public InterflowCallback(IBinder remote) {
        mRemoteCallback = remote;
    }


    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (mRemoteCallback != null) {
            // In proxy mode the remote result is returned as-is and no finish or unbind step
            // happens.
            return mRemoteCallback.transact(code, data, reply, flags);
        } else {
            switch (code) {
                case TransactCode.GET_INTERFLOW_TOKEN_CB:
                    mHandler.onTransact_getTokenCallback(data, requestKey);
                    break;
                case TransactCode.GAME_REGISTER_SIGN_CB:
                    mHandler.onTransact_gameRegisterSignCallback(data);
                    break;

            }
            // Every transaction, including one with an unrecognized code, ends the session in this
            // order: notify the service, then unbind. Each receiver therefore handles a single
            // callback transaction.
            onCallbackFinish();
            Passport.getApplicationContext().unbindService(serviceConnection);
            return true;
        }
    }

    private void onCallbackFinish() {
        Parcel parcel = Parcel.obtain();
        // The receiver writes itself into the parcel so the service can tell which callback
        // finished. FLAG_ONEWAY with a null reply means this call does not wait for the service.
        parcel.writeStrongBinder(this);
        try {
            service.transact(TransactCode.INTERFLOW_CALLBACK_FINISH, parcel, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The parcel is recycled even if transact throws; such exceptions are only printed.
            parcel.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return mRemoteCallback != null ? mRemoteCallback : this;
    }

    public void setGetTokenCallback(GetInterflowTokenCallback getInterflowTokenCallback) {
        mHandler.setGetTokenCallback(getInterflowTokenCallback);
    }

    public void setGameRegisterSignCallback(GameRegisterSignCallback gameRegisterSignCallback) {
        mHandler.setGameRegisterSignCallback(gameRegisterSignCallback);
    }
}
