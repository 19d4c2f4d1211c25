/*
 * Defines a two-call Binder interface through which a client hands a callback binder to a remote
 * tracker, to start or stop receiving user-change notifications. Callers get an implementation
 * from Stub.asInterface. In the same process this is the local Stub; otherwise it is a Proxy that
 * marshals each call into a Parcel holding the interface token and the callback's binder. On the
 * receiving side, Stub.onTransact checks the token, rebuilds the callback with
 * IUserTrackerCb.Stub.asInterface and dispatches to the abstract methods. The descriptor and
 * transaction codes must match on both sides of the connection.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUserTracker extends IInterface {
    abstract class Stub extends Binder implements IUserTracker {
        private static final String DESCRIPTOR = "com.iqiyi.passportsdk.internal.ipc.IUserTracker";
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering only one
         * side would route a call to the wrong method or down to super.onTransact.
         */
        static final int TRANSACTION_startTracking = 1;
        static final int TRANSACTION_stopTracking = 2;

        private static class Proxy implements IUserTracker {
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

            /**
             * Sends the callback's binder rather than the object, so the remote side can call back
             * across processes. A null callback goes out as a null binder, which asInterface on
             * the receiving end turns back into null. With flags 0 the call waits for the reply,
             * and readException rethrows any exception the remote side reported.
             */
            public void startTracking(IUserTrackerCb callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_startTracking, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are recycled in finally, so they are
                    // returned even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void stopTracking(IUserTrackerCb callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_stopTracking, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it, so same-process callers skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the object itself when it lives in this process
         * and implements the interface, and otherwise a new Proxy wrapping the binder.
         */
        public static IUserTracker asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IUserTracker)) {
                return new Proxy(obj);
            }
            return (IUserTracker) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_startTracking:
                    // Rejects a parcel whose token differs from the descriptor, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    startTracking(com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopTracking:
                    data.enforceInterface(DESCRIPTOR);
                    stopTracking(com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query with the interface name.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void startTracking(IUserTrackerCb iUserTrackerCb) throws RemoteException;

    void stopTracking(IUserTrackerCb iUserTrackerCb) throws RemoteException;
}
