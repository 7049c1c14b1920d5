package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.model.CommonRequestPayload;
import io.selvedex.sdk.model.EventLog;

import java.util.Map;

/** An event as the app's event listener sees it: the event and the common values sent with it. */
public final class EventData {
    public final EventLog eventLog;
    public final CommonRequestPayload common;

    public EventData(EventLog eventLog, CommonRequestPayload common) {
        this.eventLog = eventLog;
        this.common = common;
    }

    public String getEventName() {
        return eventLog.eventName;
    }

    public String getGroup() {
        return eventLog.group;
    }

    public String getEventDatetime() {
        return eventLog.eventDatetime;
    }

    public Map<String, Object> getParam() {
        return eventLog.param;
    }

    public String getAppKey() {
        return common == null ? null : common.appKey;
    }
}
