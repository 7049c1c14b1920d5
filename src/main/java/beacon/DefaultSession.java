package beacon;

import util.StringUtils;

public final class DefaultSession extends CheckinContext {

  public DefaultSession(CheckinContext copy) {
    super(copy);
    state = CheckinPhase.DEFAULT;
  }

  @Override
  public final void transitionTo(CheckinPhase state) {
    // Moving to the same or a lower rank from DEFAULT is rejected; only upgrades create fresh
    // keys.
    if(this.state.rank >= state.rank) {
      throw new IllegalStateException("Must not reach upgrade block in default");
    } else {
      token = StringUtils.generate(null);
      sessionKey = StringUtils.generate(null);
      deviceKey = StringUtils.generate(null);
    }
  }

  @Override
  public final void onPhaseChanged(CheckinPhase state) {
  }

  @Override
  public final void validate() {
  }
}
