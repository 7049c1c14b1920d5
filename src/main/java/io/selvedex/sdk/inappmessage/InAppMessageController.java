/*
 * Creates and dismisses the WebView-based in-app message for an activity and records its
 * impression. show stores the message, its type, position and carried flag on the caller's thread,
 * then builds the view on the UI thread. The bridge created there reads those fields back when the
 * page reports loadComplete. The displayer and view built in createView are the state that dismiss
 * and InAppMessageBridge.onLoadComplete act on.
 */
package io.selvedex.sdk.inappmessage;

import io.selvedex.sdk.inapp.InAppMessageCallback;

import android.app.Activity;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.controller.Controller;
import io.selvedex.sdk.controller.SdkController;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.inapp.CloseViewRunnable;
import io.selvedex.sdk.inapp.InAppMessageDao;
import io.selvedex.sdk.inapp.InAppMessageDisplayer;
import io.selvedex.sdk.inapp.InAppMessageFactory;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.model.InAppEvent;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public final class InAppMessageController extends InAppMessageFactory {
    public InAppMessageView inAppMessageView;
    public InAppMessageDisplayer displayer;
    public final InAppMessageDao dao;
    /**
     * True for a carried message: its impression is skipped and a sticky banner does not slide in
     * again.
     */
    public boolean isCarried;
    public String type;
    public String position;

    public InAppMessageController(InAppMessageDao dbHelper, Controller controller) {
        super(controller);
        this.dao = dbHelper;
        this.controller = controller;
    }

    /**
     * Order matters: the view is configured with its bridge before the displayer takes it, and the
     * impression is sent only after attachView returns, so any exception skips the impression and
     * closes the message with ERROR.
     */
    private void createView(Activity activity, DfnInAppMessage message, boolean isCarrier) {
        try {
            inAppMessageView = new InAppMessageView(activity);
            inAppMessageView.configure(message, new InAppMessageBridge(
                    activity.getApplicationContext(),
                    dao,
                    this,
                    message
            ));
            displayer = new InAppMessageDisplayer(message, new WebViewCallback());
            displayer.view = inAppMessageView;
            displayer.attachView(
                    activity,
                    message,
                    false,
                    dao.prefStore.getString(ConfigKey.STRING_IN_APP_MESSAGE_COMMON_JS_URL, "")
            );
            sendImpression(message, isCarrier);
        } catch (Exception e) {
            AbxLog.e("createInAppMessage: ", e, true);
            InAppMessageManager.SingletonHolder.INSTANCE.onClose2(InAppEvent.ERROR);
        }
    }

    @Override
    public final void dismiss(Activity activity) {
        AbxLog.d("webViewFactory dismissInAppMessage", true);
        if (displayer != null) {
            AbxLog.d("closeInAppMessageView", true);
            if (CommonUtils.isNull(activity)) {
                AbxLog.d("activity is null", true);
                InAppMessageManager.SingletonHolder.INSTANCE.inProgress.set(false);
            } else if (CommonUtils.isNull(displayer.view)) {
                AbxLog.d("view is null", true);
                InAppMessageManager.SingletonHolder.INSTANCE.inProgress.set(false);
            } else {
                activity.runOnUiThread(new CloseViewRunnable(displayer, activity));
            }
        }
    }

    @Override
    public final void show(Activity activity, DfnInAppMessage message, boolean isCarrier) {
        // These fields are set before the UI-thread post so that createView and the bridge read
        // this message's values.
        inAppMessage = message;
        AbxLog.i("createInAppMessage", true);
        isCarried = isCarrier;
        this.type = inAppMessage.getType();
        this.position = inAppMessage.getPosition();
        activity.runOnUiThread(() -> createView(activity, message, isCarrier));
    }

    /** The owner the displayer of this controller's view reports to. */
    public final class WebViewCallback implements InAppMessageCallback {
    }

    /**
     * Builds the same parameters as InAppMessageBridge.sendAction, but with event_type
     * "impression" and no action id.
     */
    public final void sendImpression(DfnInAppMessage message, boolean isCarrier) {
        if (isCarrier) {
            AbxLog.w("send impression is blocked because it is carried.", true);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        try {
            params = CommonUtils.getMapFromJSONObject(message.growthEventParam.getJson());
        } catch (Exception e) {
        }
        if (!params.containsKey("abx:gf:campaign_id"))
            params.put("abx:gf:campaign_id", message.getCampaignId());
        params.put("abx:gf:event_type", "impression");
        ActionLog log = new ActionLog(
                "abx",
                "in_app_message_action",
                CommonUtils.parseValueWithDataType(params, CommonUtils.FixType.PREFIX),
                0L, 0L
        );
        ((SdkController) controller).recordEvent(log);
    }
}
