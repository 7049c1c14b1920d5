package io.selvedex.sdk.model;

import io.selvedex.sdk.network.ApiEndpoints;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A GDPR "forget me" request for the device's identities. */
public final class GdprRequestModel implements Request {
    public final String requestId;
    public final String requestTime;
    public final JSONArray identities;
    public final JSONObject serviceInfo;

    public GdprRequestModel(String requestId, String requestTime, JSONArray identities, JSONObject serviceInfo) {
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.identities = identities;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("subject_request_id", requestId);
        json.put("subject_request_type", "erasure");
        json.put("submitted_time", requestTime);
        json.put("identities", identities);
        json.put("property_ids", serviceInfo);
        return json;
    }

    @Override
    public String getUrlString() {
        return ApiEndpoints.GDPR_URL;
    }
}
