package io.selvedex.sdk.model;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.network.ApiEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the signed-in user's profile, which holds the channel consents. */
public final class AttributionRequest implements Request {
    public final DataRegistry dataRegistry;

    public AttributionRequest(DataRegistry dataRegistry) {
        this.dataRegistry = dataRegistry;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appkey", dataRegistry.getString(ConfigKey.STRING_APPKEY, null));
        json.put("user_id", dataRegistry.getString(ConfigKey.STRING_USER_ID, null));
        return json;
    }

    @Override
    public String getUrlString() {
        return ApiEndpoints.PULLING_CLIENT_CONFIG_URL;
    }
}
