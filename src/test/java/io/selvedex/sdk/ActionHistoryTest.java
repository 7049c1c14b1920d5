package io.selvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SdkApiHandler;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionHistoryTest {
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

    private static JsonObject history(String id, String type, String title, long timestamp) {
        JsonObject history = new JsonObject();
        history.addProperty("id", id);
        history.addProperty("type", type);
        JsonObject contents = new JsonObject();
        contents.addProperty("title", title);
        history.add("contents", contents);
        history.addProperty("timestamp", timestamp);
        history.addProperty("campaign_id", "camp1");
        history.addProperty("is_read", false);
        return history;
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        SelvedexTestSupport.await("result", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void theInboxListsTheServersEntriesAndDeletesOne() throws Exception {
        String adid = bridge.controller.dataRegistry.getString(ConfigKey.STRING_ADID, null);
        long now = System.currentTimeMillis();
        support.server.addActionHistory(adid, history("h1", "PUSH_ANDROID", "Welcome", now - 2000));
        support.server.addActionHistory(adid, history("h2", "PUSH_ANDROID", "Points added", now - 1000));
        support.server.addActionHistory(adid, history("h3", "COUPON", "Coupon", now));

        AtomicReference<Result<List<ActionHistory>>> fetched = new AtomicReference<>();
        AdBrixRm.fetchActionHistoryFromServer(null, Collections.singletonList("PUSH_ANDROID"), fetched::set);
        List<ActionHistory> listed = ((Success<List<ActionHistory>>) await(fetched)).getValue();
        assertEquals(2, listed.size());
        assertEquals("h1", listed.get(0).historyId);

        AtomicReference<Result<List<ActionHistory>>> page = new AtomicReference<>();
        AdBrixRm.getActionHistory(0, 10, Collections.singletonList("PUSH_ANDROID"), page::set);
        assertEquals(2, ((Success<List<ActionHistory>>) await(page)).getValue().size());

        AtomicReference<Result<Empty>> deleted = new AtomicReference<>();
        AdBrixRm.deleteActionHistory(null, "h1", now - 2000, deleted::set);
        assertTrue(await(deleted).isSucceeded());
        assertEquals(2, support.server.actionHistories(adid).size());

        AtomicReference<Result<List<ActionHistory>>> after = new AtomicReference<>();
        AdBrixRm.getActionHistory(0, 10, Collections.singletonList("PUSH_ANDROID"), after::set);
        List<ActionHistory> left = ((Success<List<ActionHistory>>) await(after)).getValue();
        assertEquals(1, left.size());
        assertEquals("h2", left.get(0).historyId);
    }

    @Test
    public void aSignedInUserFetchesTheUsersInbox() throws Exception {
        String adid = bridge.controller.dataRegistry.getString(ConfigKey.STRING_ADID, null);
        long now = System.currentTimeMillis();
        support.server.addActionHistory(adid, history("d1", "PUSH_ANDROID", "Device", now));
        support.server.addActionHistory("member42", history("u1", "PUSH_ANDROID", "Member", now));
        AdBrixRm.login("member42");
        // The SDK signs in on its own thread: a flush queued after the login is done once it is.
        AtomicBoolean flushed = new AtomicBoolean();
        AdBrixRm.flushAllEvents(result -> flushed.set(true));
        SelvedexTestSupport.await("login", flushed::get);

        AtomicReference<Result<List<ActionHistory>>> fetched = new AtomicReference<>();
        AdBrixRm.fetchActionHistoryFromServer(null, Collections.singletonList("PUSH_ANDROID"), fetched::set);
        List<ActionHistory> listed = ((Success<List<ActionHistory>>) await(fetched)).getValue();
        assertEquals(1, listed.size());
        assertEquals("u1", listed.get(0).historyId);
    }

    @Test
    public void deletingAnEntryTheServerDoesNotHaveFails() throws Exception {
        AtomicReference<Result<Empty>> deleted = new AtomicReference<>();
        AdBrixRm.deleteActionHistory(null, "missing", 1L, deleted::set);
        assertTrue(!await(deleted).isSucceeded());
    }
}
