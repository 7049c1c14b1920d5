/*
 * Turns a queued batch of event logs into one upload request. It checks for a network connection
 * and the forget-me flag, builds the common app info, and serializes the events with duplicates
 * removed. It then hands the payload to ApiCallExecutor, whose result reaches the caller's
 * CompletionHolder through SendEventCallback.
 */
package io.selvedex.sdk.core;

import android.content.Context;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.tracking.DeviceInfo;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.model.CommonRequestPayload;
import io.selvedex.sdk.model.EventLog;
import io.selvedex.sdk.model.EventPayload;
import io.selvedex.sdk.model.EventQueue;
import io.selvedex.sdk.network.ApiCall;
import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.session.SessionInfoBuilder;
import io.selvedex.sdk.data.DataRegistry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventSender implements EventSenderApi {

    public final DataRegistry store;
    public final Context context;
    public final DeviceInfo deviceInfoProvider;
    public final ApiCall apiConnection;

    public EventSender(DataRegistry store, Context context, DeviceInfo deviceInfoProvider, ApiCall apiConnection) {
        this.store = store;
        this.context = context;
        this.deviceInfoProvider = deviceInfoProvider;
        this.apiConnection = apiConnection;
    }

    public static void reset() {
    }

    public void sendEvent(EventQueue eventPackage, CompletionHolder listener) {
        // A null event list returns without calling the listener, so the caller gets no callback
        // at all for this package.
        if (eventPackage.events == null) {
            AbxLog.d("Invalid eventPackage!", true);
            return;
        }

        if (!DeepLinkUtils.isNetworkConnected(context)) {
            AbxLog.e("Fail to sending event. You are not connected to the network.", true);
            listener.onFailure(new Response(12163, ""), eventPackage);
            return;
        }

        // runForgetMeIfNeeded is given an empty action. A true result stops the send with failure
        // code 12030 and hands the package back.
        if (DeepLinkUtils.runForgetMeIfNeeded(store, () -> { })) {
            AbxLog.d("GdprForgetMe is true", true);
            listener.onFailure(new Response(12030, ""), eventPackage);
            return;
        }

        CommonRequestPayload appInfo = new SessionInfoBuilder(store, context, deviceInfoProvider).buildInfo();

        EventPayload eventPayload;

        // Events are deduplicated by logId and the first occurrence wins. Two logs whose logId is
        // null share the single null entry in the set, so only the first is sent. Null logs are
        // skipped.
        Set<String> usedLogId = new HashSet<>();
        Iterator<EventLog> iterator = eventPackage.events.iterator();
        JSONArray eventJsons = new JSONArray();
        while (iterator.hasNext()) {
            final EventLog eventLog = iterator.next();
            if (eventLog == null) continue;

            try {
                if (usedLogId.contains(eventLog.logId)) {
                    continue;
                }

                JSONObject logItemJson = eventLog.getJson();
                eventJsons.put(logItemJson);

                // The id is recorded only after getJson succeeded, so a log whose JSON failed does
                // not block a later log with the same id.
                usedLogId.add(eventLog.logId);
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
        }

        // If app info cannot be serialized, the payload is still built and sent with a null
        // app-info object.
        JSONObject appInfoJson = null;
        try {
            appInfoJson = appInfo.getJson();
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }

        eventPayload = new EventPayload(appInfoJson, eventJsons, appInfo.appKey);

        // eventPackage travels as request info into SendEventCallback, which returns it to the
        // listener on failure.
        new ApiCallExecutor<>(new SendEventCallback(listener), eventPackage)
                .execute(this.apiConnection.buildEventRequest(eventPayload));
    }
}
