package app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.pci.beacon.CheckinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;

import beacon.CheckinContext;
import beacon.IdleSession;
import dispatch.DispatchTask;
import dispatch.Dispatcher;
import dispatch.Dispatchers;
import protocol.DmrResponse;
import protocol.ListResponse;
import protocol.Response;
import service.CheckinService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckinDispatchTest {
    private CheckinServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new CheckinServer();
        System.setProperty(CheckinService.SERVER_PROPERTY, server.url());
        context = RuntimeEnvironment.getApplication();
        // The one dispatcher is kept in a static field; each test starts from none.
        Field field = Dispatchers.class.getDeclaredField("dispatcher");
        field.setAccessible(true);
        field.set(null, null);
    }

    private CheckinContext dispatch(Response response) {
        Dispatcher dispatcher = Dispatchers.get(context);
        dispatcher.handler.post(new DispatchTask(dispatcher, dispatcher, response));
        shadowOf(dispatcher.handler.getLooper()).idle();
        return (CheckinContext) dispatcher.state;
    }

    @After
    public void tearDown() {
        System.clearProperty(CheckinService.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void listResponseOnStoredIdleStateIsCheckedInWithItsSaid() {
        context.getSharedPreferences("com.pci.beacon.storage", 0).edit()
                .putString("state", "{\"state\":\"IDLE\",\"token\":\"t-1\",\"deviceKey\":\"d-1\"}").commit();
        HashMap<String, Object> data = new HashMap<>();
        data.put("SAID", "S-42");

        CheckinContext state = dispatch(new ListResponse(data));

        assertTrue(state instanceof IdleSession);
        assertEquals("S-42", state.said);
        assertEquals(1, server.checkins("checkin/list").size());
        JsonObject sent = server.checkins("checkin/list").get(0);
        assertEquals("S-42", sent.get("said").getAsString());
        assertEquals("t-1", sent.get("token").getAsString());
        assertEquals("d-1", sent.get("deviceKey").getAsString());
    }

    @Test
    public void dmrResponseCopiesProfileWithEmptyValuesAsAbsent() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("KEY_ADID", "ad-7");
        data.put("KEY_SAID", "");
        data.put("KEY_GENDER", "F");
        data.put("KEY_AGE", "30");

        CheckinContext ctx = dispatch(new DmrResponse(data));

        assertEquals("ad-7", ctx.adid);
        assertNull(ctx.said);
        assertNull(ctx.maid);
        assertEquals("F", ctx.gender);
        JsonObject sent = server.checkins("checkin/dmr").get(0);
        assertEquals("ad-7", sent.get("adid").getAsString());
        assertEquals("30", sent.get("age").getAsString());
        assertTrue(server.checkins("checkin/list").isEmpty());
    }

    @Test
    public void failedSendKeepsTheCopiedValues() {
        System.clearProperty(CheckinService.SERVER_PROPERTY);
        HashMap<String, Object> data = new HashMap<>();
        data.put("SAID", "S-9");

        assertEquals("S-9", dispatch(new ListResponse(data)).said);
        assertTrue(server.checkins("checkin/list").isEmpty());
    }
}
