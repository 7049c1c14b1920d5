package io.selvedex.sdk.lifecycle;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.core.ObserverHub;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.CommonRequestPayload;
import io.selvedex.sdk.network.ApiCall;
import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.network.ApiEndpoints;
import io.selvedex.sdk.model.Request;
import io.selvedex.sdk.session.SessionInfoBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server, at first open, for the deep link the user clicked before installing the app,
 * and hands a link it answers with ({"deeplink": "..."}) to the app's deep-link listeners.
 */
public final class DeferredDeeplinkTask implements Runnable {
    public final SdkContext sdkContext;
    public final ActionLog firstOpenLog;

    public DeferredDeeplinkTask(SdkContext sdkContext, ActionLog firstOpenLog) {
        this.sdkContext = sdkContext;
        this.firstOpenLog = firstOpenLog;
    }

    @Override
    public void run() {
        try {
            final CommonRequestPayload common = new SessionInfoBuilder(sdkContext.dataRegistry, sdkContext.context,
                    sdkContext.component.deviceInfoProvider).buildInfo();
            final String appKey = sdkContext.dataRegistry.getString(ConfigKey.STRING_APPKEY, null);
            ApiCall call = sdkContext.component.createApiConnection().setRequest(new Request() {
                @Override
                public JSONObject getJson() throws JSONException {
                    return new JSONObject().put("common", common.getJson()).put("first_open_id", firstOpenLog.logId);
                }

                @Override
                public String getUrlString() {
                    return String.format(ApiEndpoints.DEFERRED_DEEPLINK_URL, appKey);
                }
            });
            new ApiCallExecutor<>(new ApiCallExecutor.ResponseListener<Object>() {
                @Override
                public void onSuccess(String response, int responseCode, Object param) {
                    String deeplink;
                    try {
                        deeplink = new JSONObject(response).optString("deeplink", "");
                    } catch (JSONException e) {
                        deeplink = "";
                    }
                    if (deeplink.isEmpty()) {
                        AbxLog.d("No deferred deeplink", true);
                        return;
                    }
                    for (IObserver observer : ObserverHub.Holder.INSTANCE.observers) {
                        observer.update(deeplink);
                    }
                }

                @Override
                public void onFailure(int responseCode, Object param) {
                    AbxLog.w("Deferred deeplink request failed: " + responseCode, true);
                }
            }, null).execute(call);
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }
}
