/*
 * Maps the list and DMR check-in types to new handler instances for the active phase of a
 * check-in.
 */
package app.checkin;

import java.util.HashMap;

import protocol.CheckinType;

import pipeline.CheckinHandler;

public final class ActiveHandlerSet extends HashMap<CheckinType, CheckinHandler> {
    public ActiveHandlerSet() {
        put(CheckinType.PCI_CHECKIN_LIST, new ListCheckinHandler());
        put(CheckinType.PCI_DMR_CHECKIN, new DmrCheckinHandler());
    }
}
