package io.selvedex.sdk.exception;

/** A call reached the SDK before its initialisation finished; the controller queues it again. */
public final class InitializingStateException extends RuntimeException {
    public InitializingStateException() {
        super("SDK is initializing");
    }
}
