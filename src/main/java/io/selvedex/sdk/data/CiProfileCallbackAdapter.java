package io.selvedex.sdk.data;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.result.SetCiProfileResult;

import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONObject;

/** Hands the profile server's answer ({"result_code": n}) to the app's callback. */
public final class CiProfileCallbackAdapter implements ApiCallExecutor.ResponseListener<Object> {
    private final AdBrixRm.SetCiProfileCallback callback;

    public CiProfileCallbackAdapter(AdBrixRm.SetCiProfileCallback callback) {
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
            callback.onCallback(new SetCiProfileResult(responseCode, resultCode));
        }
    }

    @Override
    public void onFailure(int responseCode, Object param) {
        if (CommonUtils.notNull(callback)) {
            callback.onCallback(new SetCiProfileResult(responseCode, -1));
        }
    }
}
