package io.selvedex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A request body for the SDK's server and the address it goes to. */
public interface Request {
    JSONObject getJson() throws JSONException;

    String getUrlString();
}
