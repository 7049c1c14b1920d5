package io.selvedex.sdk.lifecycle;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;

/** Logs how a background in-app message fetch went. */
public final class InAppMessageFetchListener implements Completion<Result<Empty>> {
    @Override
    public void handle(Result<Empty> result) {
        result.onSuccess(empty -> AbxLog.d("In-app messages fetched", true))
                .onFailure(error -> AbxLog.d("In-app message fetch failed: " + error.getMessage(), true));
    }
}
