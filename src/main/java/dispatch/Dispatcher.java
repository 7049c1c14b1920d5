package dispatch;

import android.os.Handler;
import android.os.Looper;

import actions.PhaseChangeAction;
import app.checkin.CheckinDispatcher;
import beacon.ActiveSession;
import beacon.CheckinContext;
import beacon.DefaultSession;
import beacon.IdleSession;
import protocol.Response;

/**
 * Holds the current check-in state and runs every action on its handler's thread: a phase change
 * moves the state to the session of that phase, any other action goes through the check-in
 * pipeline.
 */
public final class Dispatcher implements pipeline.Dispatcher {

  public final Handler handler;
  public Request state;
  private final CheckinDispatcher checkin = new CheckinDispatcher();

  public Dispatcher(Request state, Looper looper) {
    this.state = state;
    this.handler = new Handler(looper);
  }

  @Override
  public Request dispatch(Request req, Response res) {
    if(!(res instanceof PhaseChangeAction)) {
      return checkin.dispatch(req, res);
    }
    CheckinContext current = (CheckinContext) req;
    CheckinContext.CheckinPhase previous = current.state;
    CheckinContext.CheckinPhase target = ((PhaseChangeAction) res).phase;
    current.transitionTo(target);
    CheckinContext next;
    switch(target) {
      case IDLE:
        next = new IdleSession(current);
        break;
      case ACTIVE:
        next = new ActiveSession(current);
        break;
      default:
        next = new DefaultSession(current);
        break;
    }
    next.onPhaseChanged(previous);
    return next;
  }
}
