package io.selvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.JsonObject;
import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SdkApiHandler;
import io.selvedex.sdk.lifecycle.SessionManager;

import java.util.ArrayList;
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
public class SessionTest {
    private SelvedexTestSupport support;
    private PushBridge bridge;
    private SessionManager sessions;

    @Before
    public void setUp() throws Exception {
        support = new SelvedexTestSupport();
        bridge = support.start(SelvedexTestSupport.APP_KEY, SelvedexTestSupport.SECRET_KEY);
        SelvedexTestSupport.await("active SDK", () -> bridge.controller.context instanceof SdkApiHandler);
        sessions = ((SdkApiHandler) bridge.controller.context).sessionManager;
        SelvedexTestSupport.await("first session", () -> sessions.sessionState.sessionStarted.get());
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The session events the server received, as "name:open_type". */
    private List<String> sessionEvents() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AdBrixRm.flushAllEvents(result -> done.set(true));
        SelvedexTestSupport.await("upload", done::get);
        List<String> names = new ArrayList<>();
        for (JsonObject event : support.server.events(SelvedexTestSupport.APP_KEY)) {
            String name = event.get("event_name").getAsString();
            if (name.endsWith("_session")) {
                JsonObject param = event.get("param").isJsonObject() ? event.getAsJsonObject("param") : new JsonObject();
                names.add(name + (param.has("abx:open_type") ? ":" + param.get("abx:open_type").getAsString() : ""));
            }
        }
        return names;
    }

    @Test
    public void pauseEndsTheSessionAfterTheTimeoutAndResumeStartsANewOne() throws Exception {
        AdBrixRm.onPause(support.activity);
        SelvedexTestSupport.await("end-session timer", () -> sessions.sessionHolder != null);
        // The timer's 60 seconds pass.
        io.selvedex.sdk.lifecycle.SessionHolder holder = sessions.sessionHolder;
        holder.run();
        Thread.sleep(20);
        AdBrixRm.onResume(support.activity);
        SelvedexTestSupport.await("second session", () -> sessions.sessionState.sessionStarted.get());

        List<String> events = sessionEvents();
        assertEquals("[start_session:string:first_open, end_session, start_session:string:basic_open]", events.toString());
    }

    @Test
    public void resumingWithinTheTimeoutKeepsTheSession() throws Exception {
        AdBrixRm.onPause(support.activity);
        SelvedexTestSupport.await("end-session timer", () -> sessions.sessionHolder != null);
        Thread.sleep(20);
        AdBrixRm.onResume(support.activity);
        SelvedexTestSupport.await("timer cancelled", () -> sessions.sessionHolder == null);

        assertNull(sessions.sessionTimer);
        assertEquals("[start_session:string:first_open]", sessionEvents().toString());
    }
}
