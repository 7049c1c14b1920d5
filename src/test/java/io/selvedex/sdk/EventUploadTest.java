package io.selvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SdkApiHandler;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.storage.V1Storage;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventUploadTest {
    private SelvedexTestSupport support;
    private PushBridge bridge;

    @Before
    public void setUp() throws Exception {
        support = new SelvedexTestSupport();
        bridge = support.start(SelvedexTestSupport.APP_KEY, SelvedexTestSupport.SECRET_KEY);
        SelvedexTestSupport.await("active SDK", () -> bridge.controller.context instanceof SdkApiHandler);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private String keptEvents() {
        return bridge.controller.dataRegistry.getString(ConfigKey.STRING_UNSENT_EVENTPACKAGES, "");
    }

    private Result<Empty> flush() throws InterruptedException {
        AtomicReference<Result<Empty>> result = new AtomicReference<>();
        AdBrixRm.flushAllEvents(result::set);
        SelvedexTestSupport.await("flush result", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void loggedEventsAreKeptThenUploadedTogether() throws Exception {
        AdBrixRm.event("buy_ticket", new JSONObject().put("price", 1200).put("room", "r7"));
        AdBrixRm.event("open_profile", new JSONObject());
        SelvedexTestSupport.await("events kept", () -> keptEvents().contains("open_profile"));
        assertTrue(keptEvents().contains("buy_ticket"));

        assertTrue(flush().isSucceeded());

        List<JsonObject> uploads = support.server.uploads(SelvedexTestSupport.APP_KEY);
        JsonObject last = uploads.get(uploads.size() - 1);
        assertEquals(SelvedexTestSupport.APP_KEY, last.getAsJsonObject("common").get("appkey").getAsString());
        JsonObject buy = null;
        for (JsonObject event : support.server.events(SelvedexTestSupport.APP_KEY)) {
            if ("buy_ticket".equals(event.get("event_name").getAsString())) {
                buy = event;
            }
        }
        assertEquals("custom", buy.get("group").getAsString());
        assertEquals("long:1200", buy.getAsJsonObject("param").get("price").getAsString());
        assertEquals("string:r7", buy.getAsJsonObject("param").get("room").getAsString());
        assertEquals("", keptEvents());
    }

    @Test
    public void eventsTheServerBlocksAreNotKept() throws Exception {
        support.server.setBlockedEvents(SelvedexTestSupport.APP_KEY, "custom:hidden_event");
        bridge.controller.submit2(19, (Runnable) () -> bridge.controller.serviceHub.eventFilter.syncAppConfig((code, detail) -> { }));
        SelvedexTestSupport.await("blocked list", () -> bridge.controller.serviceHub.eventFilter.isEventBlocked("hidden_event", "custom"));

        AdBrixRm.event("hidden_event", new JSONObject());
        AdBrixRm.event("shown_event", new JSONObject());
        SelvedexTestSupport.await("event kept", () -> keptEvents().contains("shown_event"));
        assertTrue(!keptEvents().contains("hidden_event"));
    }

    @Test
    public void eventsThatFailToUploadAreKeptForTheNextTry() throws Exception {
        AdBrixRm.event("offline_event", new JSONObject());
        SelvedexTestSupport.await("event kept", () -> keptEvents().contains("offline_event"));
        support.server.stop();

        assertTrue(!flush().isSucceeded());
        assertTrue(keptEvents().contains("offline_event"));
    }

    @Test
    public void aFirstVersionEventKeepsAOneLetterValueAndTypesASuffixedOne() throws Exception {
        JSONObject converted = V1Storage.convertEvent(new JSONObject().put("event_name", "buy")
                .put("param", new JSONObject().put("size", "M").put("price", "1200_l")));
        assertEquals("M", converted.getJSONObject("param").getString("size"));
        assertEquals("long:1200", converted.getJSONObject("param").getString("price"));
    }
}
