package io.selvedex.sdk.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's properties and the id of the snapshot they were taken in. */
public final class UserPropertySnapshot {
    public final HashMap<String, Object> userProperties;
    public final String snapshotId;

    public UserPropertySnapshot(HashMap<String, Object> userProperties, String snapshotId) {
        this.userProperties = userProperties;
        this.snapshotId = snapshotId;
    }

    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }
}
