package dispatch;

import android.content.Context;
import android.os.HandlerThread;

import beacon.CheckinContext;

/**
 * Keeps the one dispatcher of the application, started on its own thread with the stored state.
 */
public final class Dispatchers {

  private static Dispatcher dispatcher;

  public static synchronized Dispatcher get(Context context) {
    if(dispatcher == null) {
      HandlerThread thread = new HandlerThread("com.pci.beacon.dispatch");
      thread.start();
      dispatcher = new Dispatcher(CheckinContext.load(context.getApplicationContext()), thread.getLooper());
    }
    return dispatcher;
  }
}
