package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.model.Request;
import io.selvedex.sdk.network.ApiEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

/** Saves the signed-in user's channel consents in the user profile. */
public final class SubscriptionStatusModel implements Request {
    public final SubscriptionStatus subscriptionStatus;
    public final DataRegistry dataRegistry;

    public SubscriptionStatusModel(SubscriptionStatus subscriptionStatus, DataRegistry dataRegistry) {
        this.subscriptionStatus = subscriptionStatus;
        this.dataRegistry = dataRegistry;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appkey", dataRegistry.getString(ConfigKey.STRING_APPKEY, null));
        json.put("user_id", dataRegistry.getString(ConfigKey.STRING_USER_ID, null));
        json.put("subscription", subscriptionStatus.statuses);
        return json;
    }

    @Override
    public String getUrlString() {
        return ApiEndpoints.AUDIENCE_EVENT_URL;
    }
}
