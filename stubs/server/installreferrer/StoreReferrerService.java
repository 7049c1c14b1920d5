package installreferrer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the installing store's referrer service (the remote side that
 * InstallReferrerService.InstallReferrerProxy calls): it keeps the referrer of each install it is
 * told about and answers transaction 1 for the package named in the request, or with no Bundle for
 * a package it never installed.
 */
public final class StoreReferrerService extends InstallReferrerService.InstallReferrerStub {

  static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

  private final Map<String, Bundle> installs = new ConcurrentHashMap<>();

  public void recordInstall(String packageName, String referrer, long clickSeconds, long installSeconds) {
    Bundle details = new Bundle();
    details.putString("install_referrer", referrer);
    details.putLong("referrer_click_timestamp_seconds", clickSeconds);
    details.putLong("install_begin_timestamp_seconds", installSeconds);
    installs.put(packageName, details);
  }

  @Override
  public Bundle getInstallReferrer(Bundle request) {
    Bundle details = installs.get(request.getString("package_name"));
    return details == null ? null : new Bundle(details);
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code != 1) {
      return super.onTransact(code, data, reply, flags);
    }
    data.enforceInterface(DESCRIPTOR);
    Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
    Bundle answer = getInstallReferrer(request);
    reply.writeNoException();
    if (answer == null) {
      reply.writeInt(0);
    } else {
      reply.writeInt(1);
      answer.writeToParcel(reply, 0);
    }
    return true;
  }

  @Override
  public android.os.IBinder asBinder() {
    return this;
  }
}
