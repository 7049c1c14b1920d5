package io.selvedex.sdk.core;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Result;

/** Carries the completion of an upload; a success goes to it, a failure to {@link #onFailure}. */
public abstract class CompletionHolder implements EventSenderApi.Listener {
    public final Completion<Result<Response>> completion;

    protected CompletionHolder(Completion<Result<Response>> completion) {
        this.completion = completion;
    }
}
