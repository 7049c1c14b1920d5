package io.selvedex.sdk.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's consent per message channel, as the app sets it ("SUBSCRIBED" or "UNSUBSCRIBED"). */
public final class SubscriptionStatus {
    public final JSONObject statuses = new JSONObject();

    public SubscriptionStatus set(String channel, boolean subscribed) throws JSONException {
        statuses.put(channel, subscribed ? "SUBSCRIBED" : "UNSUBSCRIBED");
        return this;
    }
}
