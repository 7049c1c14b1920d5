package io.selvedex.sdk.data;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.model.ResultCallback;
import io.selvedex.sdk.network.ApiCallExecutor;

/**
 * Stops the SDK whatever the outcome of the delete request, noting whether the server got it,
 * then reports that outcome through the callback.
 */
public final class DeleteUserDataListener implements ApiCallExecutor.ResponseListener<Object> {
    private final RegistryRepository sdk;
    private final ResultCallback<String> resultCallback;

    public DeleteUserDataListener(RegistryRepository sdk, ResultCallback<String> callback) {
        this.sdk = sdk;
        this.resultCallback = callback;
    }

    @Override
    public void onSuccess(String response, int responseCode, Object param) {
        AbxLog.d("Delete user data API connect success!!", true);
        sdk.stopSdk(true);
        resultCallback.onResult(ResultCallback.InitStatusCode.SUCCESS, "Delete API Request Success");
    }

    @Override
    public void onFailure(int responseCode, Object param) {
        AbxLog.w("Delete user data API connect failed!!", true);
        sdk.stopSdk(false);
        resultCallback.onResult(ResultCallback.InitStatusCode.FAILURE, "Delete API Request Error");
    }
}
