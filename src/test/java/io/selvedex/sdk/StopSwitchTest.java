package io.selvedex.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.config.SettingCodes;
import io.selvedex.sdk.controller.DisabledSelveDexSdk;
import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SdkApiHandler;

import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;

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
public class StopSwitchTest {
    private SelvedexTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new SelvedexTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void theServersAllStopSwitchDisablesTheSdk() throws Exception {
        support.server.setSwitch(SelvedexTestSupport.APP_KEY, "blue", 1);
        PushBridge bridge = support.start(SelvedexTestSupport.APP_KEY, SelvedexTestSupport.SECRET_KEY);

        SelvedexTestSupport.await("disabled SDK", () -> bridge.controller.context instanceof DisabledSelveDexSdk);
        // The code the SDK acted on is the one its table holds for the hash of what the server sent.
        assertTrue(SettingCodes.codes.containsKey(support.server.sentConfigHashes(SelvedexTestSupport.APP_KEY).get(0)));
        AdBrixRm.event("after_stop", new JSONObject());
        AtomicReference<Result<Empty>> flushed = new AtomicReference<>();
        AdBrixRm.flushAllEvents(flushed::set);
        SelvedexTestSupport.await("flush answer", () -> flushed.get() != null);
        assertTrue(!flushed.get().isSucceeded());
        // Only what was sent before the switch may have reached the server; the later event did not.
        for (JsonObject event : support.server.events(SelvedexTestSupport.APP_KEY)) {
            assertTrue(!"after_stop".equals(event.get("event_name").getAsString()));
        }
    }

    @Test
    public void aSwitchValueOutsideTheTableIsIgnored() throws Exception {
        support.server.setSwitch(SelvedexTestSupport.APP_KEY, "blue", 7);
        PushBridge bridge = support.start(SelvedexTestSupport.APP_KEY, SelvedexTestSupport.SECRET_KEY);

        SelvedexTestSupport.await("active SDK", () -> bridge.controller.context instanceof SdkApiHandler);
    }
}
