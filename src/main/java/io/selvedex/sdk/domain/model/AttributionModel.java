package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.model.Request;
import io.selvedex.sdk.network.ApiEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the server which campaign brought this device (and user) to the app. */
public final class AttributionModel implements Request {
    public final String userId;
    public final DataRegistry dataRegistry;

    public AttributionModel(String userId, DataRegistry dataRegistry) {
        this.userId = userId;
        this.dataRegistry = dataRegistry;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("adid", dataRegistry.getString(ConfigKey.STRING_ADID, null));
        json.put("user_id", userId == null ? JSONObject.NULL : userId);
        return json;
    }

    @Override
    public String getUrlString() {
        return String.format(ApiEndpoints.ATTRIBUTION_URL, dataRegistry.getString(ConfigKey.STRING_APPKEY, null));
    }
}
