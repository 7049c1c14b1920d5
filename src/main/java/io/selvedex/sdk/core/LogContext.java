package io.selvedex.sdk.core;

/** The owner a data registry reports to. */
public interface LogContext {
    /** Called when the registry finds nothing saved, on the SDK's first start. */
    void initialize();

    void log(String message);
}
