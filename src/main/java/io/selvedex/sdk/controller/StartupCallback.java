package io.selvedex.sdk.controller;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.model.ResultCallback;

/**
 * The second step of initialisation: once the device values are read, the app's remote config is
 * fetched, and its outcome goes to {@link InitResultCallback}, which decides whether the SDK runs.
 */
public final class StartupCallback implements ResultCallback<String> {
    public final InitializingContext owner;
    public final ResultCallback<String> callback;

    public StartupCallback(InitializingContext owner, ResultCallback<String> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(InitStatusCode statusCode, String detail) {
        AbxLog.d(statusCode + ": " + detail, true);
        ((AppComponents) owner.components).timer.syncAppConfig(new InitResultCallback(owner, callback));
    }
}
