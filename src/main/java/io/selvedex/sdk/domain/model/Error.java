package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.domain.function.Completion;

public final class Error<T> extends Result<T> {
    public final String message;

    public Error(String message) {
        this.message = message;
    }

    public static <T> Error<T> of(String message) {
        return new Error<>(message);
    }

    public static <T> Error<T> of(Exception exception) {
        return new Error<>(String.valueOf(exception.getMessage()));
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean isSucceeded() {
        return false;
    }

    @Override
    public Result<T> onSuccess(Completion<T> completion) {
        return this;
    }

    @Override
    public Result<T> onFailure(Completion<Error<T>> completion) {
        completion.handle(this);
        return this;
    }
}
