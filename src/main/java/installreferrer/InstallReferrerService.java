package installreferrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for asking the installing store for referrer details in a Bundle.
 */
public interface InstallReferrerService extends IInterface {

  Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

  abstract class InstallReferrerStub extends Binder implements InstallReferrerService {

    public static final int transactionCode = 0;

    public static final class InstallReferrerProxy implements InstallReferrerService {

      public final IBinder remote;

      public InstallReferrerProxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public final IBinder asBinder() {
        return remote;
      }

      @Override
      public final Bundle getInstallReferrer(Bundle request) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // The token must match the descriptor the remote side checks, or the call is rejected.
          data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
          data.writeInt(1); // marks the Bundle as present
          request.writeToParcel(data, 0);
          // Transaction 1 with flags 0 is a synchronous call; the reply holds an exception marker,
          // then a presence int, then the Bundle.
          this.remote.transact(1, data, reply,0);
          reply.readException();
          if(reply.readInt() != 0) {
            return Bundle.CREATOR.createFromParcel(reply);
          }
          return null;
        }
        finally {
          // Both parcels go back to the pool even when the remote call throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
