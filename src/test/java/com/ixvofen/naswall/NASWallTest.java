package com.ixvofen.naswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvofen.naswall.server.NASWallServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The wall as the store screen opens it. Many of NASWallUser's URL separators and JSON keys are empty
 * strings in the given code; these tests show how far each step gets with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NASWallTest {

  private NASWallServer server;

  @Before
  public void setUp() throws Exception {
    server = new NASWallServer();
    server.addOffer("ad1", 1, "com.example.game", "Game", 100, "P");
    NASWallUser.host = server.host();
    // Every device has an ANDROID_ID; Robolectric's has none until set.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void storeButtonInitsAndOpensTheWall() {
    Activity store = Robolectric.buildActivity(Activity.class).setup().get();
    NASWall.init(store, false);
    NASWall.open(store, "42");

    Intent started = shadowOf(store).getNextStartedActivity();
    assertEquals(NASWallActivity.class.getName(), started.getComponent().getClassName());
    NASWallActivity wall = Robolectric.buildActivity(NASWallActivity.class, started).setup().get();
    ViewGroup layout = (ViewGroup) wall.findViewById(android.R.id.content);
    ViewGroup content = (ViewGroup) layout.getChildAt(0);
    TextView pointText = (TextView) content.getChildAt(0);
    TextView statusText = (TextView) content.getChildAt(1);
    ListView adListView = (ListView) content.getChildAt(2);

    // The offer list is POSTed to buildQueryString's result, which is no URL: it never leaves the device.
    waitFor(() -> statusText.getText().toString().equals("Error -99904"));
    assertEquals(0, adListView.getCount());
    // The points request reaches the stand-in (no app key, no advertising id without Play services),
    // but its answer is looked up under the empty key, so no point is shown.
    waitFor(() -> server.requests().contains("GET /nas/ow/json/app/AppUser_Money.json.asp?app=1&os=a&ap=&uid=42"));
    idleFor(500);
    assertEquals("", pointText.getText().toString());
    assertEquals(1, server.requests().size());
  }

  @Test
  public void joinWithoutTheListsJoinUrlFails() {
    NASWallActivity wall = Robolectric.buildActivity(NASWallActivity.class, new Intent().putExtra(NASWallActivity.EXTRA_USER_ID, "42")).setup().get();
    NASWallAdInfo adInfo = new NASWallAdInfo(0, "ad1", "com.example.game", "Game", "", "", "", "", 1, 100, "P", NASWallAdInfo.JoinStatus.NO_JOIN, true, false, false, 0, 0, 0);
    List<String> calls = new ArrayList<>();
    NASWallUser.joinAd(wall, "", adInfo, "42", recorder(calls));

    // The join URL only comes with the offer list's answer, which never arrives.
    waitFor(() -> calls.size() == 2);
    assertEquals(List.of("error -99802", "complete"), calls);
    assertEquals(NASWallAdInfo.JoinStatus.NO_JOIN, adInfo.getJoinStatus());
  }

  @Test
  public void joiningAnInstalledAppWithoutALaunchScreenCompletesWithoutOpeningIt() {
    Activity store = Robolectric.buildActivity(Activity.class).setup().get();
    PackageInfo service = new PackageInfo();
    service.packageName = "com.example.service";
    service.applicationInfo = new ApplicationInfo();
    service.applicationInfo.packageName = service.packageName;
    shadowOf(store.getPackageManager()).installPackage(service);
    NASWallAdInfo adInfo = new NASWallAdInfo(0, "ad2", service.packageName, "Service", "", "", "", "", 11, 100, "P", NASWallAdInfo.JoinStatus.JOIN, true, false, false, 0, 0, 0);
    List<String> calls = new ArrayList<>();

    NASWallUser.joinAd(store, "", adInfo, "42", recorder(calls));

    assertEquals(List.of("complete"), calls);
    assertNull(shadowOf(store).getNextStartedActivity());
  }

  @Test
  public void anInstallCheckThatFailedIsTriedAgainNextTime() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    NASWallUser.saveInstallCheckFlag(app, true);
    try (ServerSocket closed = new ServerSocket(0)) {
      NASWallUser.host = "http://127.0.0.1:" + closed.getLocalPort();
    }
    NASWallUser.checkInstalledApps(app, "", false);
    waitFor(() -> NASWallUser.installCheckTask == null);

    NASWallUser.host = server.host();
    NASWallUser.checkInstalledApps(app, "", false);
    waitFor(() -> server.requests().stream().anyMatch(request -> request.startsWith("GET /nas/ow/json/InstallCheckList.json.asp")));
  }

  private static NASWall.OnJoinAdListener recorder(List<String> calls) {
    return new NASWall.OnJoinAdListener() {
      @Override
      public void OnSuccess(NASWallAdInfo adInfo, String url) {
        calls.add("success " + url);
      }

      @Override
      public void OnError(NASWallAdInfo adInfo, int errorCode) {
        calls.add("error " + errorCode);
      }

      @Override
      public void OnComplete(NASWallAdInfo adInfo) {
        calls.add("complete");
      }
    };
  }

  private static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      idleFor(20);
    }
  }

  private static void idleFor(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
