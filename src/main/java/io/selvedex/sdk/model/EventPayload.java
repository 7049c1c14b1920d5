package io.selvedex.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One bulk upload: the common values and the events, for the app key's address. */
public final class EventPayload {
    public final JSONObject common;
    public final JSONArray evts;
    public final String appKey;

    public EventPayload(JSONObject common, JSONArray evts, String appKey) {
        this.common = common;
        this.evts = evts;
        this.appKey = appKey;
    }

    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("common", common == null ? JSONObject.NULL : common);
        json.put("evts", evts);
        return json;
    }
}
