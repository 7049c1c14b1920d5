package io.selvedex.sdk.network;

import io.selvedex.sdk.model.GdprRequestModel;
import io.selvedex.sdk.model.SessionRequestBody;

/** Builds the calls that go to fixed addresses: the DFN id request and GDPR forget-me. */
public final class ApiClient {
    public final ApiCall apiCall;

    public ApiClient(ApiCall apiCall) {
        this.apiCall = apiCall;
    }

    public ApiCall requestDfnId(SessionRequestBody body) {
        return apiCall.setRequest(body);
    }

    public ApiCall gdprForgetMe(GdprRequestModel requestModel) {
        return apiCall.setRequest(requestModel);
    }
}
