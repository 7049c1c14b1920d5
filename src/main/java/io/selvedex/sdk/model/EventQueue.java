package io.selvedex.sdk.model;

import java.util.Collection;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Events that are stored or uploaded together. */
public final class EventQueue {
    public final LinkedList<EventLog> events;

    public EventQueue(Collection<EventLog> events) {
        this.events = events == null ? null : new LinkedList<>(events);
    }

    /** The stored form: {"eventModels": [event...]}. */
    public JSONObject getJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (EventLog event : events) {
            array.put(event.getJson());
        }
        return new JSONObject().put("eventModels", array);
    }

    @Override
    public String toString() {
        return String.valueOf(events == null ? 0 : events.size());
    }
}
