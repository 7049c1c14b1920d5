package io.selvedex.sdk.core;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;

/** Tells a flush's caller whether the upload went through, without the server's answer. */
public final class FlushHandler implements Completion<Result<Response>> {
    public final Completion<Result<Empty>> completion;

    public FlushHandler(Completion<Result<Empty>> completion) {
        this.completion = completion;
    }

    @Override
    public void handle(Result<Response> result) {
        if (completion == null) {
            return;
        }
        if (result.isSucceeded()) {
            completion.handle(Success.empty());
        } else {
            completion.handle(Error.of(((Error<Response>) result).getMessage()));
        }
    }
}
