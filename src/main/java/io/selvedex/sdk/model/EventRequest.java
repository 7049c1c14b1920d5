/*
 * Builds an event request whose body carries a trimmed identity, the user id, the event type name,
 * the event time and a caller-supplied payload under "req", and whose URL embeds eventId. Both
 * constructors stamp the current UTC time when no usable datetime is given.
 */
package io.selvedex.sdk.model;

import io.selvedex.sdk.config.SafeJsonObject;
import io.selvedex.sdk.network.ApiEndpoints;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRequest implements Request {

    public final Identity identity;
    public final String userId;
    public final int eventType;
    public String eventDatetime;
    public final JSONObject request;
    public final String eventId;

    public EventRequest(Identity identity, String userId, int eventType, String eventDatetime, JSONObject request, String eventId) {
        this.identity = identity;
        this.userId = userId;
        this.eventType = eventType;
        this.eventDatetime = eventDatetime;
        // A null or empty eventDatetime is replaced by the current UTC time, so a caller can pass
        // "" to mean now.
        if (CommonUtils.isNullOrEmpty(eventDatetime)) {
            this.eventDatetime = CommonUtils.getCurrentUTCInDBFormat();
        }
        this.request = request;
        this.eventId = eventId;
    }

    public EventRequest(Identity identity, String userId, int eventType, JSONObject request, String eventId) {
        this.identity = identity;
        this.userId = userId;
        this.eventType = eventType;
        this.eventDatetime = CommonUtils.getCurrentUTCInDBFormat();
        this.request = request;
        this.eventId = eventId;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        SafeJsonObject json = new SafeJsonObject();
        // Identity.getJson builds a new object on each call, so the removals below change only
        // this request's copy, not the Identity or other payloads.
        JSONObject identityJson = identity.getJson();
        // identity fields not sent with this request
        identityJson.remove("igaw_id");
        identityJson.remove("ad_id_opt_out");
        identityJson.remove("device_id");
        identityJson.remove("registration_id");
        identityJson.remove("is_push_enable");
        identityJson.remove("is_push_enable_os");
        json.put("identity", identityJson);
        // Both null and the empty string are sent as JSON null, so "" is never written as user_id.
        json.put("user_id", userId == null || userId.equals("") ? JSONObject.NULL : userId);
        // eventType is an int code turned into its name by EventTypeMapper, and platform is fixed
        // to "and".
        json.put("type", EventTypeMapper.getTypeName(eventType));
        json.put("platform", "and");
        json.put("event_datetime", eventDatetime);
        json.put("req", request);
        return json;
    }

    @Override
    public String getUrlString() {
        return String.format(ApiEndpoints.DRWORKS_URL, eventId);
    }
}
