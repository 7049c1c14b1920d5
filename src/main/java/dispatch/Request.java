package dispatch;

import beacon.CheckinContext.CheckinPhase;

/**
 * The state a dispatcher holds and hands to each action; the check-in context and its sessions.
 */
public interface Request {

  void onPhaseChanged(CheckinPhase state);

  void validate();

  void transitionTo(CheckinPhase state);
}
