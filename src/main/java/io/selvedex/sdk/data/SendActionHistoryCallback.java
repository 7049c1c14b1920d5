package io.selvedex.sdk.data;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryError;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.network.ApiCallExecutor;

/** Tells the caller whether the action-history server accepted a change. */
public final class SendActionHistoryCallback implements ApiCallExecutor.ResponseListener<Object> {
    private final Completion completion;

    public SendActionHistoryCallback(Completion completion) {
        this.completion = completion;
    }

    @Override
    public void onSuccess(String response, int responseCode, Object param) {
        if (completion != null) {
            completion.handle(Success.empty());
        }
    }

    @Override
    public void onFailure(int responseCode, Object param) {
        if (completion != null) {
            completion.handle(ActionHistoryError.SYNC_SERVER_ERROR.getError());
        }
    }
}
