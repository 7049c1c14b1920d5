package dispatch;

import android.content.Context;
import android.os.HandlerThread;

import beacon.CheckinContext;
import beacon.DefaultSession;

/**
 * Keeps the one dispatcher of the application, started on its own thread with the stored state.
 */
public final class Dispatchers {

  private static Dispatcher dispatcher;

  public static synchronized Dispatcher get(Context context) {
    if(dispatcher == null) {
      HandlerThread thread = new HandlerThread("com.pci.beacon.dispatch");
      thread.start();
      CheckinContext state = CheckinContext.load(context.getApplicationContext());
      // With nothing stored, load gives a plain context; it starts from the session of its phase too.
      dispatcher = new Dispatcher(state.getClass() == CheckinContext.class ? new DefaultSession(state) : state,
          thread.getLooper());
    }
    return dispatcher;
  }
}
