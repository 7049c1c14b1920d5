package io.selvedex.sdk.model;

/** Told how an SDK step ended, with a message. */
public interface ResultCallback<T> {
    enum InitStatusCode {
        SUCCESS,
        FAILURE
    }

    void onResult(InitStatusCode statusCode, T detail);
}
