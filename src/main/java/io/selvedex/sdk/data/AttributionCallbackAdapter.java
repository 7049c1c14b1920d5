/*
 * Adapts a network response listener to an attribution-data callback. Each outcome is wrapped in a
 * GetAttributionDataResult with the HTTP status.
 */
package io.selvedex.sdk.data;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.result.GetAttributionDataResult;

import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.utils.CommonUtils;

public final class AttributionCallbackAdapter implements ApiCallExecutor.ResponseListener {
    private final AdBrixRm.GetAttributionDataCallback callback;

    public AttributionCallbackAdapter(AdBrixRm.GetAttributionDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String responseResult, int statusCode, Object userData) {
        // With a null callback the response is silently dropped.
        if (CommonUtils.notNull(this.callback)) {
            this.callback.onCallback(new GetAttributionDataResult(statusCode, responseResult));
        }
    }

    @Override
    public final void onFailure(int statusCode, Object userData) {
        if (CommonUtils.notNull(this.callback)) {
            // On failure, the result carries the UNKNOWN_ERROR value in place of a response body,
            // alongside the real status code.
            this.callback.onCallback(new GetAttributionDataResult(statusCode, GetAttributionDataResult.Result.UNKNOWN_ERROR.getValue()));
        }
    }
}
