package io.selvedex.sdk.inapp;

import android.app.Activity;
import android.view.ViewGroup;

import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.inappmessage.InAppMessageView;

/**
 * Loads the in-app message page into its view once the view is laid out: an empty page with the
 * campaigns' common script, into which the view's client then puts the message HTML. The view
 * becomes visible when the page reports loadComplete through the JS bridge.
 */
public final class ViewShowTask implements Runnable {
    public final Activity activity;
    public final InAppMessageView view;
    public final ViewGroup parent;
    public final DfnInAppMessage inAppMessage;
    public final InAppMessageDisplayer displayer;
    public final String commonJsUrl;
    public final boolean isRetry;

    public ViewShowTask(Activity activity, InAppMessageView view, ViewGroup parent, DfnInAppMessage inAppMessage,
                        InAppMessageDisplayer displayer, String commonJsUrl, boolean isRetry) {
        this.activity = activity;
        this.view = view;
        this.parent = parent;
        this.inAppMessage = inAppMessage;
        this.displayer = displayer;
        this.commonJsUrl = commonJsUrl;
        this.isRetry = isRetry;
    }

    @Override
    public void run() {
        if (!"sticky_banner".equals(inAppMessage.getType())) {
            displayer.hideKeyboard(activity);
        }
        String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<script src=\"" + commonJsUrl + "\"></script></head><body></body></html>";
        view.loadDataWithBaseURL("about:blank", page, "text/html", "utf-8", "about:blank");
    }
}
