package io.selvedex.sdk.data;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.result.GetSubscriptionStatusResult;

import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONObject;

/** Hands the profile server's answer ({"result_code": n}) to the app's callback. */
public final class SubscriptionStatusAdapter implements ApiCallExecutor.ResponseListener<Object> {
    private final AdBrixRm.GetSubscriptionStatusCallback callback;

    public SubscriptionStatusAdapter(AdBrixRm.GetSubscriptionStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response, int responseCode, Object param) {
        if (CommonUtils.notNull(callback)) {
            int resultCode;
            try {
                resultCode = new JSONObject(response).optInt("result_code", 0);
            } catch (Exception e) {
                resultCode = -1;
            }
            callback.onCallback(new GetSubscriptionStatusResult(responseCode, resultCode));
        }
    }

    @Override
    public void onFailure(int responseCode, Object param) {
        if (CommonUtils.notNull(callback)) {
            callback.onCallback(new GetSubscriptionStatusResult(responseCode, -1));
        }
    }
}
