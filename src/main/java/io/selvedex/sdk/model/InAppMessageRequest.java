package io.selvedex.sdk.model;

import io.selvedex.sdk.network.ApiEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks for the app's in-app message campaigns, with the checksum of the ones already stored. */
public final class InAppMessageRequest implements Request {
    public final CommonRequestPayload common;
    public final String checksum;
    public final String userId;

    public InAppMessageRequest(CommonRequestPayload common, String checksum, String userId) {
        this.common = common;
        this.checksum = checksum;
        this.userId = userId;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("common", common.getJson());
        json.put("checksum", checksum);
        json.put("user_id", userId == null ? JSONObject.NULL : userId);
        return json;
    }

    @Override
    public String getUrlString() {
        return ApiEndpoints.IAM_GETURL;
    }
}
