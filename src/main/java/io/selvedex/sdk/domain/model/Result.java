package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.domain.function.Completion;

/** The outcome of an SDK call: a {@link Success} with a value or an {@link Error} with a message. */
public abstract class Result<T> {
    public abstract boolean isSucceeded();

    /** Runs the completion with the value when this is a success. */
    public abstract Result<T> onSuccess(Completion<T> completion);

    /** Runs the completion with this error when this is a failure. */
    public abstract Result<T> onFailure(Completion<Error<T>> completion);
}
