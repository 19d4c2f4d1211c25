/*
 * Defines the Binder callback through which a tracker pushes a change of current user, carrying
 * the new and the previous UserInfo. For each user the Proxy writes a presence flag, 1 or 0,
 * followed by the object's parcel form when present. Stub.onTransact reads them back in the same
 * order with UserInfo.CREATOR, so a null on the sending side arrives as null. asInterface chooses
 * between the local Stub and a Proxy in the same way as the tracker interface.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.model.UserInfo;

public interface IUserTrackerCb extends IInterface {
    abstract class Stub extends Binder implements IUserTrackerCb {
        private static final String DESCRIPTOR = "com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb";
        /**
         * This is the only transaction code, and it must match between Proxy and onTransact.
         */
        static final int TRANSACTION_onCurrentUserChanged = 1;

        private static class Proxy implements IUserTrackerCb {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flag comes before each object so the reader knows whether to call
                    // createFromParcel. newUser must be written before lastUser because the
                    // receiver reads them in that order.
                    if (newUser != null) {
                        _data.writeInt(1);
                        newUser.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (lastUser != null) {
                        _data.writeInt(1);
                        lastUser.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_onCurrentUserChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUserTrackerCb asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IUserTrackerCb)) {
                return new Proxy(obj);
            }
            return (IUserTrackerCb) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onCurrentUserChanged:
                    // lastUser stays null unless its flag, read after newUser's data, is non-zero.
                    UserInfo lastUser = null;
                    data.enforceInterface(DESCRIPTOR);
                    // Reads newUser's flag and object first, matching the Proxy's write order. A
                    // flag of 0 yields null without consuming any further data.
                    UserInfo newUser = data.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(data) : null;
                    if (data.readInt() != 0) {
                        lastUser = UserInfo.CREATOR.createFromParcel(data);
                    }
                    onCurrentUserChanged(newUser, lastUser);
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) throws RemoteException;
}
