package io.selvedex.sdk.domain.model;

/** What shows an in-app message: a trigger type, the event name and its priority. */
public final class DfnIAMTrigger {
    public final String type;
    public final String eventName;
    public final int priority;

    public DfnIAMTrigger(String type, String eventName, int priority) {
        this.type = type;
        this.eventName = eventName;
        this.priority = priority;
    }

    public String getType() {
        return type;
    }

    public String getEventName() {
        return eventName;
    }

    public int getPriority() {
        return priority;
    }
}
