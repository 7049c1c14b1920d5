package platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public final class PackageQuery {
  public final Context context;

  public PackageQuery(Context context) {
    this.context = context;
  }

  @ResultIgnorabilityUnspecified
  public final ApplicationInfo getApplicationInfo2(int i, String str) throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getApplicationInfo(str, i);
  }

  @ResultIgnorabilityUnspecified
  public final PackageInfo getPackageInfo2(int i, String str) {
    // A missing package surfaces as NameNotFoundException even though this method declares no
    // checked exception.
    try {
      return context.getPackageManager().getPackageInfo(str, i);
    }
    catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  public final boolean isCallerInstantApp() {
    // A call from this process is judged by the app's own state rather than by looking up the
    // caller.
    if (Binder.getCallingUid() == Process.myUid()) {
      return InstantApps.isInstantApp(context);
    }
    if (PlatformVersion.isAtLeastO()) {
      String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
      // The uid may map to no package name, in which case the caller counts as not instant.
      if (nameForUid != null) {
        return context.getPackageManager().isInstantApp(nameForUid);
      }
    }
    return false;
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
