package beacon;

import android.content.Context;
import android.text.TextUtils;

import com.pci.beacon.C;

import dispatch.Request;
import logging.Logger;

public class CheckinContext implements Request {

  public transient Context context;

  /**
   * Rank orders the phases, so transitions compare ranks rather than enum order.
   */
  public enum CheckinPhase {
    DEFAULT(1),
    IDLE(2),
    ACTIVE(3);

    public final int rank;

    CheckinPhase(int rank) {
      this.rank = rank;
    }
  }

  public CheckinPhase state;
  public String token;
  public String sessionKey;
  public String deviceKey;
  public String userKey;
  public String groupKey;
  public String configKey;
  public String regionKey;
  public String cohortKey;
  public String adid;
  public String said;
  public String partnerCode;
  public String maid;
  public String gender;
  public String age;
  public String regDate;

  public static CheckinContext load(Context context) {
    CheckinContext contextObject = null;
    String serialized;
    try {
      // A stored value of another type throws ClassCastException; it is logged and deleted so
      // later loads start fresh.
      serialized = context.getApplicationContext().getSharedPreferences("com.pci.beacon.storage", 0)
          .getString("state", null);
    } catch(ClassCastException e) {
      Logger.log(e);
      context.getApplicationContext().getSharedPreferences("com.pci.beacon.storage", 0).edit().remove("state").apply();
      serialized = null;
    }
    // Empty or missing state skips parsing; a parse failure leaves null and falls back to a new
    // default context.
    if(!TextUtils.isEmpty(serialized)) {
      try {
        contextObject = C.Serializer.deserialize(CheckinContext.class, serialized);
      } catch(Throwable ignored) {}
    }
    if(contextObject == null) {
      contextObject = new CheckinContext(context);
    } else {
      // The context field is transient, so it is set again after deserializing.
      contextObject.context = context;
      // The restored state picks the subclass that carries its behaviour; the copy keeps every
      // stored key.
      switch(contextObject.state) {
        case DEFAULT:
          contextObject = new DefaultSession(contextObject);
          break;
        case IDLE:
          contextObject = new IdleSession(contextObject);
          break;
        case ACTIVE:
          contextObject = new ActiveSession(contextObject);
          break;
      }
    }
    return contextObject;
  }

  public CheckinContext(Context context) {
    state = CheckinPhase.DEFAULT;
    token = null;
    sessionKey = null;
    deviceKey = null;
    userKey = null;
    groupKey = null;
    configKey  = null;
    regionKey = null;
    cohortKey = null;
    this.context = context;
  }

  @Override
  public void onPhaseChanged(CheckinPhase state) {
  }

  @Override
  public void validate() {
  }

  @Override
  public void transitionTo(CheckinPhase state) {
  }

  public CheckinContext(CheckinContext copy) {
    // Starts from all-null fields, then copies each value from the source.
    this(copy.context);
    context = copy.context;
    state = copy.state;
    token = copy.token;
    configKey = copy.configKey;
    userKey = copy.userKey;
    regionKey = copy.regionKey;
    groupKey = copy.groupKey;
    sessionKey = copy.sessionKey;
    cohortKey = copy.cohortKey;
    deviceKey = copy.deviceKey;
    adid = copy.adid;
    said = copy.said;
    partnerCode = copy.partnerCode;
    maid = copy.maid;
    gender = copy.gender;
    age = copy.age;
    regDate = copy.regDate;
  }

  /**
   * DEFAULT stays DEFAULT; IDLE or ACTIVE resolve to IDLE only with a token, otherwise DEFAULT.
   */
  public final CheckinPhase currentState() {
    CheckinPhase newState = CheckinPhase.DEFAULT;
    switch(state) {
      case DEFAULT:
        newState = CheckinPhase.DEFAULT;
        break;
      case IDLE:
      case ACTIVE:
        if(token != null) {
          newState = CheckinPhase.IDLE;
        }
        break;
    }
    return newState;
  }
}
