package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageQueryTest {

  @Test
  public void queriesInstalledPackagesThroughTheApplicationContext() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PackageInfo installed = new PackageInfo();
    installed.packageName = "com.example.store";
    installed.versionName = "8.3.73";
    installed.applicationInfo = new android.content.pm.ApplicationInfo();
    installed.applicationInfo.packageName = "com.example.store";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

    PackageQuery query = PackageQuerySingleton.getInstance(activity);

    assertSame(query, PackageQuerySingleton.getInstance(RuntimeEnvironment.getApplication()));
    assertSame(activity.getApplicationContext(), query.context);
    assertEquals("8.3.73", query.getPackageInfo2(0, "com.example.store").versionName);
    assertEquals("com.example.store", query.getApplicationInfo2(0, "com.example.store").packageName);
    assertFalse(query.isCallerInstantApp());
    assertThrows(PackageManager.NameNotFoundException.class, () -> query.getPackageInfo2(0, "com.example.absent"));
  }
}
