/*
 * Builds a request for one identity's action history, where the identity and an optional page
 * cursor go in the URL and the body carries only the shared common payload. getUrlString picks a
 * device or user path template by idType and fills it with id and idValue.
 */
package io.selvedex.sdk.model;

import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.config.SafeJsonObject;
import io.selvedex.sdk.network.ApiEndpoints;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionHistoryIdRequest implements Request {

    public final ActionHistoryIdType idType;
    public final String id;
    public final String idValue;
    @Nullable
    public final String suffix;
    public final long offset;
    public final CommonRequestPayload common;

    public ActionHistoryIdRequest(ActionHistoryIdType idType, String id, String idValue, @Nullable String suffix, long offset, CommonRequestPayload common) {
        this.idType = idType;
        this.id = id;
        this.idValue = idValue;
        this.suffix = suffix;
        this.offset = offset;
        this.common = common;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        SafeJsonObject json = new SafeJsonObject();
        json.put("common", common.getJson());
        return json;
    }

    @Override
    public String getUrlString() {
        StringBuilder builder = new StringBuilder();
        String idPath;
        // Only ADID and USER_ID select a path template; for any other idType the builder stays
        // empty before the suffix step.
        if (idType == ActionHistoryIdType.ADID) {
            idPath = String.format(ApiEndpoints.ACTIONHISTORY_DEVICE_URL, id, idValue);
            builder.append(idPath);
        } else if (idType == ActionHistoryIdType.USER_ID) {
            idPath = String.format(ApiEndpoints.ACTIONHISTORY_USER_URL, id, idValue);
            builder.append(idPath);
        }
        // With suffix "next" and offset 40 the path gains "/next/40"; a null suffix also leaves
        // out the offset.
        if (suffix != null) {
            builder.append("/").append(suffix).append("/").append(offset);
        }
        return builder.toString();
    }
}
