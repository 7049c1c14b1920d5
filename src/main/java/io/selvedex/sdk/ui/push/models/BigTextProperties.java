package io.selvedex.sdk.ui.push.models;

import org.json.JSONException;
import org.json.JSONObject;

/** A local big-text push as saved by AdBrixRm.BigTextPushProperties. */
public final class BigTextProperties extends PushProperties {
    private String bigText;

    public BigTextProperties setFromJSONObject(JSONObject json) throws JSONException {
        read(json);
        bigText = json.optString("bigText", null);
        return this;
    }

    public String getBigText() {
        return bigText;
    }
}
