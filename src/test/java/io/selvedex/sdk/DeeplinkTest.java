package io.selvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SdkApiHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeeplinkTest {
    private SelvedexTestSupport support;
    private PushBridge bridge;

    @Before
    public void setUp() throws Exception {
        support = new SelvedexTestSupport();
        bridge = support.start(SelvedexTestSupport.APP_KEY, SelvedexTestSupport.SECRET_KEY);
        SelvedexTestSupport.await("active SDK", () -> bridge.controller.context instanceof SdkApiHandler);
        SelvedexTestSupport.await("first session",
                () -> ((SdkApiHandler) bridge.controller.context).sessionManager.sessionState.sessionStarted.get());
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private Activity openedWith(String link) {
        return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    private List<JsonObject> deeplinkOpens() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AdBrixRm.flushAllEvents(result -> done.set(true));
        SelvedexTestSupport.await("upload", done::get);
        List<JsonObject> opens = new ArrayList<>();
        for (JsonObject event : support.server.events(SelvedexTestSupport.APP_KEY)) {
            if ("deeplink_open".equals(event.get("event_name").getAsString())) {
                opens.add(event);
            }
        }
        return opens;
    }

    @Test
    public void aLinkWithATrackingIdIsLoggedOnceAndItsIdKept() throws Exception {
        String trackingId = System.currentTimeMillis() + ":spring_campaign";
        Activity activity = openedWith("quickcam://room/7?abx_tid=" + Uri.encode(trackingId));

        AdBrixRm.deeplinkEvent(activity);
        SelvedexTestSupport.await("tracking id kept",
                () -> trackingId.equals(bridge.controller.dataRegistry.getString(ConfigKey.STRING_LAST_ABX_TID, null)));

        AdBrixRm.deeplinkEvent(openedWith("quickcam://room/7?abx_tid=" + Uri.encode(trackingId)));
        List<JsonObject> opens = deeplinkOpens();
        assertEquals(1, opens.size());
        assertEquals("string:" + trackingId, opens.get(0).getAsJsonObject("param").get("abx:deeplink_adkey").getAsString());
    }

    @Test
    public void bothTrackingParametersAreTakenOffTheOpenedLink() throws Exception {
        String trackingId = System.currentTimeMillis() + ":summer_campaign";
        Activity activity = openedWith("quickcam://room/7?abx_tid=" + Uri.encode(trackingId) + "&abx_tracker_id=banner1");

        AdBrixRm.deeplinkEvent(activity);
        SelvedexTestSupport.await("link cleaned", () -> !activity.getIntent().getDataString().contains("abx_tid"));
        assertEquals("quickcam://room/7", activity.getIntent().getDataString());
    }

    @Test
    public void aTrackingIdOlderThanSevenDaysIsIgnored() throws Exception {
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        AdBrixRm.deeplinkEvent(openedWith("quickcam://room/7?abx_tid=" + eightDaysAgo + "%3Aold"));
        Thread.sleep(200);

        assertEquals(0, deeplinkOpens().size());
        assertNull(bridge.controller.dataRegistry.getString(ConfigKey.STRING_LAST_ABX_TID, null));
    }
}
