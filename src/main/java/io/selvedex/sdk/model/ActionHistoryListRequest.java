/*
 * Builds the body for a filtered action-history listing sent to one fixed endpoint: a condition
 * object with the action types, paging window and start time, placed next to the shared common
 * payload.
 */
package io.selvedex.sdk.model;

import io.selvedex.sdk.config.SafeJsonObject;
import io.selvedex.sdk.network.ApiEndpoints;

import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionHistoryListRequest implements Request {

    public final CommonRequestPayload common;
    public final List<String> actionTypes;
    public final int skip;
    public final int limit;
    public final long fromTimestamp;
    @Nullable
    public final String userId;

    public ActionHistoryListRequest(CommonRequestPayload common, List<String> actionTypes, int skip, int limit, long fromTimestamp, @Nullable String userId) {
        this.common = common;
        this.actionTypes = actionTypes;
        this.skip = skip;
        this.limit = limit;
        this.fromTimestamp = fromTimestamp;
        this.userId = userId;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        SafeJsonObject json = new SafeJsonObject();

        SafeJsonObject condition = new SafeJsonObject();
        // skip and limit page through the results, with ascending fixed to false and to_timestamp
        // always sent as 0; actionTypes is copied into a JSON array each time the body is built,
        // so later list changes affect only later bodies.
        condition.put("action_type", new JSONArray(actionTypes))
                .put("skip", skip)
                .put("limit", limit)
                .put("from_timestamp", fromTimestamp)
                .put("to_timestamp", 0L)
                .put("ascending", false)
                .put("user_id", userId);
        json.put("condition", condition);
        json.put("common", common.getJson());
        return json;
    }

    @Override
    public String getUrlString() {
        return ApiEndpoints.ACTIONHISTORY_URL;
    }
}
