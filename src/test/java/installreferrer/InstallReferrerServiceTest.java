package installreferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallReferrerServiceTest {

  @Test
  public void proxyAsksTheStoreForThePackagesReferrer() throws Exception {
    StoreReferrerService store = new StoreReferrerService();
    store.recordInstall("com.drareza.quickcam", "utm_source=friend", 1700000000L, 1700000100L);
    InstallReferrerService service = new InstallReferrerService.InstallReferrerStub.InstallReferrerProxy(store);

    Bundle request = new Bundle();
    request.putString("package_name", "com.drareza.quickcam");
    Bundle details = service.getInstallReferrer(request);

    assertEquals("utm_source=friend", details.getString("install_referrer"));
    assertEquals(1700000100L, details.getLong("install_begin_timestamp_seconds"));

    request.putString("package_name", "com.example.other");
    assertNull(service.getInstallReferrer(request));
  }
}
