package io.selvedex.sdk.domain.model;

import org.json.JSONObject;

/** One entry of the action-history inbox. */
public final class ActionHistory {
    public final String historyId;
    public final String actionType;
    public final String contents;
    public final long timestamp;
    public final String groupCode;
    public final boolean isServerSynced;
    public final boolean isRead;

    public ActionHistory(String historyId, String actionType, String contents, long timestamp, String groupCode,
                         boolean isServerSynced, boolean isRead) {
        this.historyId = historyId;
        this.actionType = actionType;
        this.contents = contents;
        this.timestamp = timestamp;
        this.groupCode = groupCode;
        this.isServerSynced = isServerSynced;
        this.isRead = isRead;
    }

    /** An entry as the server lists it. */
    public static ActionHistory fromJSONObject(JSONObject history, boolean isServerSynced) {
        JSONObject contents = history.optJSONObject("contents");
        return new ActionHistory(history.optString("id"), history.optString("type"),
                contents == null ? null : contents.toString(), history.optLong("timestamp"),
                history.optString("action_group"), isServerSynced, history.optBoolean("is_read"));
    }
}
