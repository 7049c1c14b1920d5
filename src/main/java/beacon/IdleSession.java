package beacon;

import actions.IdleAction;
import actions.PhaseChangeAction;
import dispatch.DispatchTask;
import dispatch.Dispatcher;
import dispatch.Dispatchers;
import util.StringUtils;

public final class IdleSession extends CheckinContext {

  public IdleSession(CheckinContext base) {
    super(base);
    state = CheckinPhase.IDLE;
  }

  @Override
  public final void transitionTo(CheckinPhase state) {
    // Moving up renews only the session key; staying or moving down queues an idle action ahead of
    // pending work.
    if(this.state.rank < state.rank) {
      sessionKey = StringUtils.generate(null);
    } else {
      Dispatcher dispatcher = Dispatchers.get(context);
      IdleAction action = new IdleAction();
      dispatcher.handler.postAtFrontOfQueue(new DispatchTask(dispatcher, dispatcher, action));
    }
  }

  @Override
  public final void validate() {
    // When the stored phase no longer matches the derived one, a phase change is queued at the
    // front so it runs before other dispatched work.
    if(currentState() != this.state) {
      Dispatcher dispatcher = Dispatchers.get(context);
      PhaseChangeAction action = new PhaseChangeAction(currentState());
      dispatcher.handler.postAtFrontOfQueue(new DispatchTask(dispatcher, dispatcher, action));
    }
  }

  @Override
  public final void onPhaseChanged(CheckinPhase state) {
  }

}
