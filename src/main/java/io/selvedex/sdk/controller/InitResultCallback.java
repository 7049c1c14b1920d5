/*
 * Wraps a caller's ResultCallback for SDK initialization. The incoming status is only logged; the
 * outcome forwarded to the wrapped callback depends solely on whether DeepLinkUtils reports the
 * SDK as disabled for the owner's DataRegistry. The action handed to that check depends on the
 * controller's GDPR forget-me state.
 */
package io.selvedex.sdk.controller;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.model.ResultCallback;
import io.selvedex.sdk.n.PreferenceStore;

public final class InitResultCallback implements ResultCallback<String> {
    public final InitializingContext owner;
    /**
     * Raw type; it receives the final status together with a fixed message string.
     */
    public final ResultCallback callback;

    public InitResultCallback(InitializingContext owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(InitStatusCode status, String message) {
        handleResult(status, message);
    }

    public void handleResult(InitStatusCode status, String message) {
        AbxLog.d(status.toString() + ": " + message, true);

        // owner.components must be an AppComponents and its deviceInfo an SdkController, or the
        // casts below throw.
        AppComponents components = (AppComponents) owner.components;
        DataRegistry dr = components.dataStore;
        boolean isDisabledByDeepLink;
        // Under GDPR forget-me the check gets an empty action; otherwise it gets one that clears a
        // PreferenceStore opened on the app context.
        if (((SdkController) components.deviceInfo).isGdprForgetMe()) {
            isDisabledByDeepLink = DeepLinkUtils.isSdkDisabled(dr, () -> {
            });
        } else {
            PreferenceStore localStorage = new PreferenceStore(components.context);
            isDisabledByDeepLink = DeepLinkUtils.isSdkDisabled(dr, () -> localStorage.clear());
        }
        // Example: an incoming FAILURE with no disable condition still reaches the caller as
        // SUCCESS.
        if (isDisabledByDeepLink) {
            callback.onResult(ResultCallback.InitStatusCode.FAILURE, "Selvedex Disabled");
        } else {
            callback.onResult(ResultCallback.InitStatusCode.SUCCESS, "초기화 완료");
        }
    }
}
