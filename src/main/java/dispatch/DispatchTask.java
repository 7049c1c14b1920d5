package dispatch;

import com.google.gson.Gson;

import beacon.CheckinContext;
import protocol.Response;

/**
 * Runs one action: the store's state goes through the dispatcher, is stored, and the new state then
 * checks that its phase still fits.
 */
public final class DispatchTask implements Runnable {

  public final Dispatcher store;
  public final pipeline.Dispatcher dispatcher;
  public final Response action;

  public DispatchTask(Dispatcher store, pipeline.Dispatcher dispatcher, Response action) {
    this.store = store;
    this.dispatcher = dispatcher;
    this.action = action;
  }

  @Override
  public void run() {
    store.state = dispatcher.dispatch(store.state, action);
    // Kept where CheckinContext.load reads it, so the next start resumes from this state.
    CheckinContext saved = (CheckinContext) store.state;
    saved.context.getSharedPreferences("com.pci.beacon.storage", 0).edit()
        .putString("state", new Gson().toJson(saved)).apply();
    store.state.validate();
  }
}
