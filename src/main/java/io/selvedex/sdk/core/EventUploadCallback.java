package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Result;

/** Logs how a scheduled upload went; failed events were already stored again. */
public final class EventUploadCallback implements Completion<Result<Response>> {
    @Override
    public void handle(Result<Response> result) {
        result.onSuccess(response -> AbxLog.d("Events uploaded: " + response.code, true))
                .onFailure(error -> AbxLog.w("Event upload failed: " + error.getMessage(), true));
    }
}
