package io.selvedex.sdk.model;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.network.ApiEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

/** Sets one CI property of the signed-in user's profile. */
public final class CiProfileRequest implements Request {
    public final String key;
    public final String value;
    public final DataRegistry dataRegistry;

    public CiProfileRequest(String key, String value, DataRegistry dataRegistry) {
        this.key = key;
        this.value = value;
        this.dataRegistry = dataRegistry;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appkey", dataRegistry.getString(ConfigKey.STRING_APPKEY, null));
        json.put("user_id", dataRegistry.getString(ConfigKey.STRING_USER_ID, null));
        json.put("ci", new JSONObject().put(key, value));
        return json;
    }

    @Override
    public String getUrlString() {
        return ApiEndpoints.UPDATE_CI_USER_PROFILE_URL;
    }
}
