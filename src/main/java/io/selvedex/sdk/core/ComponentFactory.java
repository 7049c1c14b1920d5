package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;

/** The owner of the SDK's data registry. */
public final class ComponentFactory implements LogContext {
    @Override
    public void initialize() {
        AbxLog.d("DataRegistry has no saved values: starting empty.", true);
    }

    @Override
    public void log(String message) {
        AbxLog.d(message, true);
    }
}
