/*
 * Builds the phase-to-handler table that the dispatcher reads: DEFAULT, IDLE and ACTIVE each get a
 * separate map covering the two check-in types.
 */
package app.checkin;

import java.util.HashMap;
import java.util.Map;

import beacon.CheckinContext;
import protocol.CheckinType;
import pipeline.CheckinHandler;

public final class HandlerMap extends HashMap<CheckinContext.CheckinPhase, Map<CheckinType, CheckinHandler>> {
    public HandlerMap() {
        put(CheckinContext.CheckinPhase.DEFAULT, new DefaultHandlerSet());
        put(CheckinContext.CheckinPhase.IDLE, new IdleHandlerSet());
        put(CheckinContext.CheckinPhase.ACTIVE, new ActiveHandlerSet());
    }
}
