package io.selvedex.sdk.inapp;

import android.app.Activity;

import io.selvedex.sdk.controller.Controller;
import io.selvedex.sdk.domain.model.DfnInAppMessage;

/** Shows one in-app message over an activity and takes it away again. */
public abstract class InAppMessageFactory {
    public Controller controller;
    public DfnInAppMessage inAppMessage;

    protected InAppMessageFactory(Controller controller) {
        this.controller = controller;
    }

    public DfnInAppMessage getInAppMessage() {
        return inAppMessage;
    }

    public abstract void show(Activity activity, DfnInAppMessage message, boolean isCarrier);

    public abstract void dismiss(Activity activity);
}
