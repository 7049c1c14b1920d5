/*
 * Receives the restart API response and reinitializes the SDK through the repository, passing
 * whether the call succeeded and whether this is a restart. Afterwards it reports SUCCESS or
 * FAILURE to the ResultCallback.
 */
package io.selvedex.sdk.data;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.model.ResultCallback;
import io.selvedex.sdk.network.ApiCallExecutor;

/**
 * The statusCode and userData arguments are never read; only success or failure matters.
 */
public final class RestartSdkListener implements ApiCallExecutor.ResponseListener {
    private final RegistryRepository sdk;

    private final boolean restart;

    private final ResultCallback resultCallback;

    /**
     * The callback must not be null, because both outcomes call it without a check.
     */
    public RestartSdkListener(RegistryRepository sdk, boolean restart, final ResultCallback callback) {
        this.sdk = sdk;
        this.restart = restart;
        this.resultCallback = callback;
    }

    @Override
    public final void onSuccess(String responseResult, int statusCode, Object userData) {
        AbxLog.d("Restart SDK API connect success!!", true);

        // Initialization runs before the result is reported, so the callback fires after
        // initializeSdk returns.
        this.sdk.initializeSdk(true, this.restart);

        // ResultCallback을 사용하세 요청에 대한 응답을 전달함
        this.resultCallback.onResult(ResultCallback.InitStatusCode.SUCCESS, "Restart API Request Success");
    }

    @Override
    public final void onFailure(int statusCode, Object userData) {
        AbxLog.w("Restart SDK API connect failed!!", true);
        // Initialization still runs on failure, with false as the success flag.
        this.sdk.initializeSdk(false, this.restart);
        this.resultCallback.onResult(ResultCallback.InitStatusCode.FAILURE, "Restart API Request Error");
    }
}
