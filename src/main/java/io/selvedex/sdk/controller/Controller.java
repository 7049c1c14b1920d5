package io.selvedex.sdk.controller;

import android.content.Context;

import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.UserPropertySnapshot;

/** What the SDK's components ask of its controller; {@link SdkController} is the one in use. */
public interface Controller {
    void recordEvent(ActionLog log);

    void initializeController(Context appContext, String appkey, String secretkey);

    UserPropertySnapshot getCurrentUserProperties();

    void applySetting();

    boolean isInstallReferrerCompleted();
}
