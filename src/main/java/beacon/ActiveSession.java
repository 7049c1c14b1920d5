package beacon;

import actions.PhaseChangeAction;
import dispatch.DispatchTask;
import dispatch.Dispatcher;
import dispatch.Dispatchers;
import util.StringUtils;

public final class ActiveSession extends CheckinContext {

  public ActiveSession(CheckinContext base) {
    super(base);
    state = CheckinPhase.ACTIVE;
  }

  @Override
  public final void transitionTo(CheckinPhase state) {
    // Only an upgrade to a higher rank renews the session key; other targets change nothing.
    if(this.state.rank < state.rank) {
      sessionKey = StringUtils.generate(null);
    }
  }

  @Override
  public final void onPhaseChanged(CheckinPhase state) {
  }

  @Override
  public final void validate() {
    // A mismatch, e.g. ACTIVE without a token, queues a change to the derived phase ahead of other
    // work.
    if(currentState() != this.state) {
      Dispatcher dispatcher = Dispatchers.get(context);
      PhaseChangeAction action = new PhaseChangeAction(currentState());
      dispatcher.handler.postAtFrontOfQueue(new DispatchTask(dispatcher, dispatcher, action));
    }
  }
}
