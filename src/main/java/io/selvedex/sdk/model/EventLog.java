/*
 * Models one stored event log and converts it both ways: fromJson rebuilds an EventLog from a JSON
 * object, and getJson writes it back with the same keys. Values that are absent are written as
 * JSONObject.NULL. fromJson reads each string field with optString and passes it through
 * convertNullStringToNull. Location and param are parsed in separate try blocks, so a bad or
 * missing one is logged and left null while the rest of the record is still read.
 */
package io.selvedex.sdk.model;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.IDataModel;
import io.selvedex.sdk.config.SafeJsonObject;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventLog implements IDataModel {

    public final String lastFirstopenId;
    public final String lastDeeplinkId;
    public final String lastOpenId;
    public final String prevId;
    public final String eventDatetime;
    public final String group;
    public final String eventName;
    @Nullable
    public final Map<String, Object> param;
    public final long sessionInterval;
    public final long sessionLength;
    public final String logId;
    public final String sessionId;
    public final Location location;
    public final String userSnapshotId;
    public final JSONObject userProperties;
    public final JSONObject ci;

    public EventLog(String lastFirstopenId, String lastDeeplinkId, String lastOpenId, String prevId, String eventDatetime, String group, String eventName, @Nullable Map<String, Object> param,
                    long sessionInterval, long sessionLength, String logId, String sessionId, Location location, String userSnapshotId, JSONObject userProperties, JSONObject ci) {
        this.lastFirstopenId = lastFirstopenId;
        this.lastDeeplinkId = lastDeeplinkId;
        this.lastOpenId = lastOpenId;
        this.prevId = prevId;
        this.eventDatetime = eventDatetime;
        this.group = group;
        this.eventName = eventName;
        this.param = param;
        this.sessionInterval = sessionInterval;
        this.sessionLength = sessionLength;
        this.logId = logId;
        this.sessionId = sessionId;
        this.location = location;
        this.userSnapshotId = userSnapshotId;
        this.userProperties = userProperties;
        this.ci = ci;
    }

    public static EventLog fromJson(JSONObject jsonObject) {
        Location location = null;
        try {
            // get throws JSONException when the key is absent, and a JSONObject.NULL value fails
            // the instanceof test, so both cases leave location null. A present object that lacks
            // lat or lng makes getDouble throw, and the whole location is discarded.
            if (jsonObject.get("location") instanceof JSONObject) {
                location = new Location(
                        CommonUtils.convertNullStringToNull(jsonObject.getJSONObject("location").getString("lwid")),
                        jsonObject.getJSONObject("location").getDouble("lat"),
                        jsonObject.getJSONObject("location").getDouble("lng"));
            }
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }

        Map<String, Object> param = null;
        try {
            // Same pattern as location: param stays null unless the value is a JSON object, and
            // only then is it converted to a Map.
            if (jsonObject.get("param") instanceof JSONObject) {
                param = CommonUtils.getMapFromJSONObject(jsonObject.getJSONObject("param"));
            }
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }

        // optString yields "" for a missing key, and optLong yields 0, so a field missing from the
        // JSON reaches the constructor as an empty-string input or a zero, not as an exception.
        return new EventLog(CommonUtils.convertNullStringToNull(jsonObject.optString("last_firstopen_id")),
                CommonUtils.convertNullStringToNull(jsonObject.optString("last_deeplink_id")),
                CommonUtils.convertNullStringToNull(jsonObject.optString("last_open_id")),
                CommonUtils.convertNullStringToNull(jsonObject.optString("prev_id")),
                CommonUtils.convertNullStringToNull(jsonObject.optString("event_datetime")),
                CommonUtils.convertNullStringToNull(jsonObject.optString("group")),
                CommonUtils.convertNullStringToNull(jsonObject.optString("event_name")),
                param,
                jsonObject.optLong("session_interval"),
                jsonObject.optLong("session_length"),
                CommonUtils.convertNullStringToNull(jsonObject.optString("log_id")),
                CommonUtils.convertNullStringToNull(jsonObject.optString("session_id")),
                location,
                CommonUtils.convertNullStringToNull(jsonObject.optString("user_snapshot_id")),
                jsonObject.optJSONObject("user_properties"),
                jsonObject.optJSONObject("ci"));
    }

    @Override
    public JSONObject getJson() throws JSONException {
        SafeJsonObject json = new SafeJsonObject();

        json.put("last_firstopen_id", lastFirstopenId);
        json.put("last_deeplink_id", lastDeeplinkId);
        json.put("last_open_id", lastOpenId);
        json.put("prev_id", prevId);
        json.put("event_datetime", eventDatetime);
        json.put("group", group);
        json.put("event_name", eventName);

        Object paramJsonObject;
        // Each map entry is copied into a new JSONObject; a null map becomes JSONObject.NULL,
        // which fromJson reads back as a null param.
        if (param != null) {
            paramJsonObject = new JSONObject();
            for (String key : param.keySet())
                ((JSONObject) paramJsonObject).put(key, param.get(key));
        } else {
            paramJsonObject = JSONObject.NULL;
        }
        json.put("param", paramJsonObject);
        json.put("session_interval", sessionInterval);
        json.put("session_length", sessionLength);
        json.put("log_id", logId);
        json.put("session_id", sessionId);

        Object locationJsonObject;
        if (location == null) {
            locationJsonObject = JSONObject.NULL;
        } else {
            SafeJsonObject locationObject = new SafeJsonObject();
            // A location without lwid is written as JSONObject.NULL, which drops its coordinates
            // too, so fromJson later returns a null location. Example: Location(null, 37.5, 127.0)
            // serializes as null, not as an object with lat and lng.
            if (location.lwid == null) {
                locationJsonObject = JSONObject.NULL;
            } else {
                locationObject.put("lwid", location.lwid);
                locationObject.put("lat", location.latitude);
                locationObject.put("lng", location.longitude);
                locationJsonObject = locationObject;
            }
        }

        json.put("location", locationJsonObject);
        json.put("user_snapshot_id", userSnapshotId);
        // A null userProperties or ci is replaced by an empty object, so after a round trip
        // through fromJson these fields hold an empty JSONObject instead of null.
        json.put("user_properties", this.userProperties == null ? new JSONObject() : this.userProperties);
        json.put("ci", this.ci == null ? new JSONObject() : this.ci);

        return json;
    }

    /**
     * An lwid plus latitude and longitude as boxed Doubles; EventLog.getJson writes the three only
     * when lwid is non-null.
     */
    public static final class Location {
        public final String lwid;
        public final Double latitude;
        public final Double longitude;

        public Location(String lwid, Double latitude, Double longitude) {
            this.lwid = lwid;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
