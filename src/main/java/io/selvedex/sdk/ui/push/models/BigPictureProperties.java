package io.selvedex.sdk.ui.push.models;

import org.json.JSONException;
import org.json.JSONObject;

/** A local big-picture push as saved by AdBrixRm.BigPicturePushProperties. */
public final class BigPictureProperties extends PushProperties {
    private String bigPictureUrl;
    private int resourceId;

    public BigPictureProperties setFromJSONObject(JSONObject json) throws JSONException {
        read(json);
        bigPictureUrl = json.optString("bigPictureUrl", null);
        resourceId = json.optInt("resourceId");
        return this;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public int getResourceId() {
        return resourceId;
    }
}
