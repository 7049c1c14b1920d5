package io.selvedex.sdk.lifecycle;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.model.ResultCallback;

/** Logs the config sync made on the first open of a new day. */
public final class FirstOpenListener implements ResultCallback<String> {
    @Override
    public void onResult(InitStatusCode statusCode, String detail) {
        AbxLog.d("Daily config sync " + statusCode + ": " + detail, true);
    }
}
