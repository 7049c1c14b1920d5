/*
 * Assembles an EventLog from the pending ActionLog in state, values kept in the preference store,
 * and the user-property snapshot from the client config. The caller must assign state before
 * calling buildPayload, which also changes that ActionLog by creating its params map and writing
 * order numbers into it. Snapshot properties are split into two JSON objects by whether their key
 * starts with "abxwalterci_", and each key gets an "abx:" or "c:" prefix according to key lists in
 * ApiEndpoints. Location, the last first-open, deeplink and open ids, and the session id all come
 * from the preference store.
 */
package io.selvedex.sdk.session;

import io.selvedex.sdk.network.ApiEndpoints;
import io.selvedex.sdk.core.ClientConfig;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.UserPropertySnapshot;
import io.selvedex.sdk.model.EventLog;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventPayloadBuilder {
    /**
     * Must be set before buildPayload runs, since it is read without a null check; buildPayload
     * may replace a null params map and adds order-number entries to it.
     */
    public ActionLog state;
    public final ClientConfig config;
    public final DataRegistry prefStore;


    public EventPayloadBuilder(ClientConfig clientConfig, DataRegistry prefStore) {
        this.config = clientConfig;
        this.prefStore = prefStore;
    }

    public final EventLog buildPayload() {
        String lwid = this.prefStore.getString(ConfigKey.STRING_LOCATION_LWID, null);
        Double lat = this.prefStore.getDouble(ConfigKey.DOUBLE_LOCATION_LAT);
        Double lng = this.prefStore.getDouble(ConfigKey.DOUBLE_LOCATION_LNG);

        EventLog.Location location = new EventLog.Location(lwid, lat, lng);

        UserPropertySnapshot eventData = this.config.getSnapshot();

        // Events with action adid_changed get no order numbers, so their params can stay null.
        if (!"adid_changed".equals(this.state.action)) {
            if (this.state.params == null) {
                this.state.params = new HashMap<>();
            }
            // An end_session while the stored session order number is 0 forces 0, so no
            // session_order_no entry is added. Otherwise a nonzero startTime wins over the stored
            // counter: startTime 0 with stored 7 gives "long:7", and startTime 12 gives "long:12".
            boolean endSessionError = "end_session".equals(this.state.action) && this.prefStore.getLong(ConfigKey.LONG_SESSION_ORDER_NO, 0L) == 0;
            long sessionOrderNo = endSessionError ? 0L : this.state.startTime == 0
                    ? this.prefStore.getLong(ConfigKey.LONG_SESSION_ORDER_NO, 0L) : this.state.startTime;
            AbxLog.d(this.state.action + ":" + sessionOrderNo, true);
            if (sessionOrderNo > 0) {
                this.state.params.put("abx:session_order_no", "long:".concat(String.valueOf(sessionOrderNo)));
            }
            // Unlike the session order number, this is written even when it is 0; a nonzero
            // endTime takes precedence over the stored counter.
            long eventOrderNo = this.state.endTime == 0
                    ? this.prefStore.getLong(ConfigKey.LONG_EVENT_ORDER_NO, 0L) : this.state.endTime;
            this.state.params.put("abx:event_order_no", "long:".concat(String.valueOf(eventOrderNo)));
        }

        String firstOpenId = this.prefStore.getString(ConfigKey.STRING_LAST_FIRSTOPEN_ID, null);
        String deeplinkId = this.prefStore.getString(ConfigKey.STRING_LAST_DEEPLINK_ID, null);
        String openId = this.prefStore.getString(ConfigKey.STRING_LAST_OPEN_ID, null);

        String requestId = this.state.requestId;
        // When the action carries no request id, the stored previous id is used, which may itself
        // be null.
        requestId = requestId != null ? requestId :
                this.prefStore.getString(ConfigKey.STRING_PREV_ID, null);

        String datetime = this.state.datetime;
        // With no datetime on the action, the event is stamped with the current UTC time when it
        // is built.
        datetime = datetime != null ? datetime : CommonUtils.getCurrentUTCInDBFormat();

        String source = this.state.source;
        String action = this.state.action;
        Map<String, Object> params = this.state.params;
        long session_interval = this.state.sessionInterval;
        long session_length = this.state.sessionLength;
        String log_id = this.state.logId;

        String session_id;
        // end_session events refer to the last ended session, and every other action refers to the
        // last created session.
        if ("end_session".equals(action)) {
            session_id = this.prefStore.getString(ConfigKey.STRING_LAST_END_SESSION_ID, null);
        } else {
            session_id = this.prefStore.getString(ConfigKey.STRING_LAST_CREATED_SESSION_ID, null);
        }

        String client_event_id = eventData.snapshotId;
        // Keys without the "abxwalterci_" prefix go here, prefixed "abx:" or "c:" unless listed as plain
        JSONObject dameo_params = new JSONObject();
        try {
            Iterator<Map.Entry<String, Object>> iterator = eventData.userProperties.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String rawKey = entry.getKey();
                Object rawValue = entry.getValue();

                if (!rawKey.startsWith("abxwalterci_")) {
                    // Keys in plainKeys keep their raw name; for example, a key "level" found in
                    // neither list becomes "c:level", and one in abxKeys becomes "abx:level".
                    if (!ApiEndpoints.plainKeys.contains(rawKey)) {
                        rawKey = ApiEndpoints.abxKeys
                                .contains(rawKey) ? "abx:" + rawKey : "c:" + rawKey;
                    }
                    dameo_params.put(rawKey, rawValue);
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop early, but the entries already added stay and the
            // event is still built.
            AbxLog.e(e, true);
        }

        // Keys with the "abxwalterci_" prefix go here, with the prefix replaced by "abx:" or "c:"
        JSONObject client_event_params = new JSONObject();
        try {
            Iterator<Map.Entry<String, Object>> iterator = eventData.userProperties.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String rawKey = entry.getKey();
                Object rawValue = entry.getValue();

                if (rawKey.startsWith("abxwalterci_")) {
                    // replace removes every occurrence of the prefix, not only the leading one;
                    // for example, "abxwalterci_price" becomes "price" and then "abx:price" if
                    // walterAbxKeys holds it, otherwise "c:price".
                    String walterKey = rawKey.replace("abxwalterci_", "");
                    client_event_params.put(ApiEndpoints.walterAbxKeys.contains(walterKey)
                            ? "abx:" + walterKey : "c:" + walterKey, rawValue);
                }
            }
        } catch (JSONException e) {
            // As with the first loop, a failure keeps the entries added so far and the event is
            // still returned.
            AbxLog.e(e, true);
        }

        return new EventLog(firstOpenId, deeplinkId, openId, requestId, datetime, source, action, params,
                session_interval, session_length, log_id, session_id, location, client_event_id, dameo_params, client_event_params);
    }
}
