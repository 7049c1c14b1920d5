package platform;

import android.content.Context;

public final class PackageQuerySingleton {

  public static final PackageQuerySingleton instance = new PackageQuerySingleton();

  public PackageQuery query;

  public PackageQuerySingleton() {
    query = null;
  }

  public static PackageQuery getInstance(Context context) {
    // Locking the single instance makes the first call create exactly one query even across
    // threads.
    synchronized (instance) {
      if(instance.query == null) {
        // The application context is kept when available so the long-lived query does not hold an
        // Activity.
        if(context.getApplicationContext() != null) {
          context = context.getApplicationContext();
        }
        instance.query = new PackageQuery(context);
      }
      return instance.query;
    }
  }
}
