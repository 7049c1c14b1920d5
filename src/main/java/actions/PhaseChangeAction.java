package actions;

import beacon.CheckinContext.CheckinPhase;
import protocol.Response;

/**
 * Asks the dispatcher to move the state to the given phase.
 */
public final class PhaseChangeAction extends Response {

  public final CheckinPhase phase;

  public PhaseChangeAction(CheckinPhase phase) {
    super(null, phase);
    this.phase = phase;
  }
}
