package dispatch;

import protocol.Response;

/**
 * Runs one action: the store's state goes through the dispatcher, and the new state then checks
 * that its phase still fits.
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
    store.state.validate();
  }
}
