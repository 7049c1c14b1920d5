package io.selvedex.sdk.data;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.network.ApiCallExecutor;

import org.json.JSONObject;

/** Keeps the DFN id the server answers with ({"dfn_id": "..."}). */
public final class SessionRepositoryCallback implements ApiCallExecutor.ResponseListener<Object> {
    public final RegistryRepository repository;

    public SessionRepositoryCallback(RegistryRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(String response, int responseCode, Object param) {
        try {
            String dfnId = new JSONObject(response).optString("dfn_id", null);
            if (dfnId != null) {
                repository.updateDfnId(dfnId);
            }
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }

    @Override
    public void onFailure(int responseCode, Object param) {
        AbxLog.w("DFN id request failed: " + responseCode, true);
    }
}
