/*
 * Binder interface for fetching a token string across processes. Stub is the service-side base: it
 * answers transaction code 1 by calling getToken and writing a no-exception marker followed by the
 * string. Proxy sends that same code and reads the reply back in the same order.
 */
package com.fenrotec.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetToken extends IInterface {
  String getToken() throws RemoteException;

  public abstract class Stub extends Binder implements IGetToken {
    public static IGetToken asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      // A binder in the same process returns its local IGetToken directly. Otherwise Proxy
      // marshals each call through transact, and the descriptor strings must match on both sides.
      IInterface localInterface = iBinder.queryLocalInterface("com.fenrotec.aidl.GetToken");
      return (localInterface == null || !(localInterface instanceof IGetToken)) ? new Proxy(iBinder) : (IGetToken) localInterface;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case 1:
          // Rejects a parcel whose leading interface token differs from the one Proxy writes.
          data.enforceInterface("com.fenrotec.aidl.GetToken");
          String token = getToken();
          // Must come before the string, because Proxy calls readException before readString;
          // swapping the two would misread the reply.
          reply.writeNoException();
          reply.writeString(token);
          return true;
        // Answers the standard descriptor query; unknown codes fall through to Binder's default
        // handling.
        case INTERFACE_TRANSACTION:
          reply.writeString("com.fenrotec.aidl.GetToken");
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    static final class Proxy implements IGetToken {
      private IBinder remote;

      Proxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      public final IBinder asBinder() {
        return this.remote;
      }

      public final String getToken() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.fenrotec.aidl.GetToken");
          // Flag 0 makes a blocking two-way call, so reply is filled by the time transact returns.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
