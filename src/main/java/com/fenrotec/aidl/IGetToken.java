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
      // A binder in the same process returns its local IGetToken directly. Otherwise Proxy2
      // marshals each call through transact, and the descriptor strings must match on both sides.
      IInterface queryLocalInterface = iBinder.queryLocalInterface("com.fenrotec.aidl.GetToken");
      return (queryLocalInterface == null || !(queryLocalInterface instanceof IGetToken)) ? new Proxy2(iBinder) : (IGetToken) queryLocalInterface;
    }

    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
      switch (i) {
        case 1:
          // Rejects calls whose parcel carries a different interface token.
          parcel.enforceInterface("com.fenrotec.aidl.GetToken");
          String token = getToken();
          parcel2.writeNoException();
          parcel2.writeString(token);
          return true;
        // This is IBinder.INTERFACE_TRANSACTION, which is answered with the descriptor.
        case 1598968902:
          parcel2.writeString("com.fenrotec.aidl.GetToken");
          return true;
        default:
          return super.onTransact(i, parcel, parcel2, i2);
      }
    }

    static final class Proxy2 implements IGetToken {
      private IBinder remote;

      Proxy2(IBinder iBinder) {
        this.remote = iBinder;
      }

      public final IBinder asBinder() {
        return this.remote;
      }

      public final String getToken() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.fenrotec.aidl.GetToken");
          this.remote.transact(1, obtain, obtain2, 0);
          // Rethrows any exception written by the remote side. It must come before readString to
          // match writeNoException then writeString in onTransact.
          obtain2.readException();
          return obtain2.readString();
        } finally {
          // Recycling in finally returns both parcels even when transact throws.
          obtain2.recycle();
          obtain.recycle();
        }
      }
    }
  }
}
