package beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import actions.PhaseChangeAction;
import dispatch.DispatchTask;
import dispatch.Dispatcher;
import dispatch.Dispatchers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckinSessionTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void startAsANewProcess() throws Exception {
    // The one dispatcher is kept in a static field; each test starts from none.
    Field field = Dispatchers.class.getDeclaredField("dispatcher");
    field.setAccessible(true);
    field.set(null, null);
  }

  private CheckinContext run(CheckinContext state, PhaseChangeAction action) {
    Dispatcher dispatcher = Dispatchers.get(context);
    if(state != null) {
      dispatcher.state = state;
    }
    if(action == null) {
      state.validate();
    } else {
      dispatcher.handler.post(new DispatchTask(dispatcher, dispatcher, action));
    }
    shadowOf(dispatcher.handler.getLooper()).idle();
    return (CheckinContext) dispatcher.state;
  }

  @Test
  public void upgradeOnAFreshDeviceCreatesKeysThatTheNextStartRestores() {
    CheckinContext state = run(null, new PhaseChangeAction(CheckinContext.CheckinPhase.IDLE));

    assertTrue(state instanceof IdleSession);
    assertNotNull(state.token);
    assertNotNull(state.sessionKey);
    assertNotNull(state.deviceKey);
    CheckinContext restored = CheckinContext.load(context);
    assertTrue(restored instanceof IdleSession);
    assertEquals(state.deviceKey, restored.deviceKey);
    assertThrows(IllegalStateException.class,
        () -> new DefaultSession(state).transitionTo(CheckinContext.CheckinPhase.DEFAULT));
  }

  @Test
  public void sessionsThatNoLongerFitTheirTokenMoveToTheDerivedPhase() {
    CheckinContext idle = new IdleSession(new CheckinContext(context));
    idle.said = "S-1";
    CheckinContext fromIdle = run(idle, null);
    assertTrue(fromIdle instanceof DefaultSession);
    assertEquals("S-1", fromIdle.said);

    CheckinContext active = new ActiveSession(new CheckinContext(context));
    active.token = "t-2";
    active.sessionKey = "s-2";
    CheckinContext fromActive = run(active, null);
    assertTrue(fromActive instanceof IdleSession);
    assertEquals("s-2", fromActive.sessionKey);
  }

  @Test
  public void loadStartsFreshWhenTheStoredStateIsUnreadable() {
    context.getSharedPreferences("com.pci.beacon.storage", 0).edit().putInt("state", 3).commit();
    CheckinContext fromWrongType = CheckinContext.load(context);
    assertEquals(CheckinContext.CheckinPhase.DEFAULT, fromWrongType.state);
    assertTrue(!context.getSharedPreferences("com.pci.beacon.storage", 0).contains("state"));

    context.getSharedPreferences("com.pci.beacon.storage", 0).edit().putString("state", "{not json").commit();
    CheckinContext fromBadJson = CheckinContext.load(context);
    assertEquals(CheckinContext.class, fromBadJson.getClass());
    assertNull(fromBadJson.token);
  }
}
