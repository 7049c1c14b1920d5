package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.domain.function.Completion;

public final class Success<T> extends Result<T> {
    public final T value;

    public Success(T value) {
        this.value = value;
    }

    public static <T> Success<T> of(T value) {
        return new Success<>(value);
    }

    public static Success<Empty> empty() {
        return new Success<>(Empty.INSTANCE);
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean isSucceeded() {
        return true;
    }

    @Override
    public Result<T> onSuccess(Completion<T> completion) {
        completion.handle(value);
        return this;
    }

    @Override
    public Result<T> onFailure(Completion<Error<T>> completion) {
        return this;
    }
}
