package io.selvedex.sdk.core;

import io.selvedex.sdk.model.EventLog;

/** Events that are uploaded at once instead of waiting for the next scheduled upload. */
public final class EventFilter {
    public boolean isSyncTrigger(EventLog eventLog) {
        return "abx".equals(eventLog.group)
                && ("set_push".equals(eventLog.eventName) || "adid_changed".equals(eventLog.eventName));
    }
}
