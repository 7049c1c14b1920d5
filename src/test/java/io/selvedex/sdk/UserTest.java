package io.selvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SdkApiHandler;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserTest {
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

    private JsonObject uploaded(String eventName) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AdBrixRm.flushAllEvents(result -> done.set(true));
        SelvedexTestSupport.await("upload", done::get);
        List<JsonObject> events = support.server.events(SelvedexTestSupport.APP_KEY);
        JsonObject found = null;
        for (JsonObject event : events) {
            if (eventName.equals(event.get("event_name").getAsString())) {
                found = event;
            }
        }
        return found;
    }

    @Test
    public void loginPropertiesAndLogoutAreSentWithTheEvents() throws Exception {
        AdBrixRm.login("member42");
        // The SDK keeps the user on its own thread: read it once a flush queued after the login is done.
        JsonObject login = uploaded("login");
        assertEquals("member42", AdBrixRm.getUserId());
        AdBrixRm.saveUserProperties(new AdBrixRm.UserProperties().setAttrs("grade", "gold").setAttrs("age", 31));
        JsonObject changed = null;
        long end = System.currentTimeMillis() + 10000;
        while (changed == null && System.currentTimeMillis() < end) {
            changed = uploaded("user_property_changed");
        }

        assertEquals("abx", login.get("group").getAsString());
        JsonObject properties = changed.getAsJsonObject("user_properties");
        assertEquals("string:member42", properties.get("abx:user_id").getAsString());
        assertEquals("string:gold", properties.get("c:grade").getAsString());
        assertEquals("long:31", properties.get("c:age").getAsString());

        AdBrixRm.logout();
        JsonObject logout = uploaded("logout");
        assertNull(AdBrixRm.getUserId());
        assertEquals("string:member42", logout.getAsJsonObject("param").get("abx:prev_user_id").getAsString());
    }

    @Test
    public void propertyKeysThatBreakTheRulesAreNotKept() throws Exception {
        AdBrixRm.saveUserProperties(new AdBrixRm.UserProperties()
                .setAttrs("Upper", "x")
                .setAttrs("with-dash", "y")
                .setAttrs("ok_key", "z"));
        SelvedexTestSupport.await("property kept",
                () -> bridge.controller.getCurrentUserProperties().userProperties.containsKey("ok_key"));

        java.util.Map<String, Object> kept = bridge.controller.getCurrentUserProperties().userProperties;
        assertNull(kept.get("Upper"));
        assertEquals("string:y", kept.get("with_dash"));
        assertTrue(!kept.containsKey("with-dash"));
    }
}
