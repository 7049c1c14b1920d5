package io.selvedex.sdk.data;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.network.ApiCallExecutor;

/** Marks the forget-me request as synced with the server once it was accepted. */
public final class GdprRequestListener implements ApiCallExecutor.ResponseListener<DataRegistry> {
    @Override
    public void onSuccess(String response, int responseCode, DataRegistry registry) {
        AbxLog.d("GDPR forget-me request accepted", true);
        registry.putUnit(new ConfigUpdate<>(ConfigKey.LONG_GDPR_FORGETME_SERVER_SYNC, 1L, 5, GdprRequestListener.class.getName(), true));
    }

    @Override
    public void onFailure(int responseCode, DataRegistry registry) {
        AbxLog.w("GDPR forget-me request failed: " + responseCode, true);
    }
}
