/*
 * Receives JSON calls from an in-app message's web content through invoke and turns each one into
 * a load follow-up, a close, a stored "not today" suppression or an external link launch. Every
 * click handler first asks the InAppMessageManager singleton to close the message with an
 * InAppEvent. It may then launch a VIEW Intent, and it ends in sendAction, which records an
 * in_app_message_action click event and posts the action through ActionDispatcher. onLoadComplete
 * reads the type, position, carried flag, displayer and view that InAppMessageController set in
 * show and createView, so it relies on that controller having built its view first.
 */
package io.selvedex.sdk.inappmessage;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;

import io.selvedex.sdk.action.ActionTypeChecker;
import io.selvedex.sdk.core.ActionDispatcher;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.controller.SdkController;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.inapp.InAppMessageDao;
import io.selvedex.sdk.inapp.InAppMessageDisplayer;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.inapp.InAppMessageLoadRunnable;
import io.selvedex.sdk.model.InAppEvent;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.ActionTypeConverter;
import io.selvedex.sdk.utils.CommonUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public final class InAppMessageBridge {
    /**
     * Used only to start link Intents; InAppMessageController passes the application context,
     * which is why those Intents add FLAG_ACTIVITY_NEW_TASK.
     */
    public final Context context;
    /**
     * Its own dbHelper supplies the writable database that dontShowMeTodayAndClose updates.
     */
    public final InAppMessageDao dbHelper;
    public final InAppMessageController controller;

    /**
     * Source of the campaign id and growth event parameters attached to every action event.
     */
    public final DfnInAppMessage message;

    public InAppMessageBridge(Context context, InAppMessageDao dbHelper, InAppMessageController controller, DfnInAppMessage message) {
        this.context = context;
        this.dbHelper = dbHelper;
        this.controller = controller;
        this.message = message;
    }

    /**
     * Called from invoke, which WebView runs off the UI thread, so the displayer's load work is
     * posted to the view's thread rather than run here.
     */
    public static void onLoadComplete(InAppMessageController controller) {
        AbxLog.d("selvedexBridge:loadComplete", true);
        AbxLog.d("webViewFactory loadComplete", true);
        InAppMessageDisplayer displayer = controller.displayer;
        if (displayer != null) {
            try {
                View view = displayer.view;
                if (view != null) {
                    view.post(new InAppMessageLoadRunnable(displayer));
                }
            } catch (Exception e) {
                // On failure the manager's inProgress and isShown flags are both cleared.
                AbxLog.e("InAppMessageViewWrapper loadComplete failed. ", e, true);
                InAppMessageManager manager = InAppMessageManager.SingletonHolder.INSTANCE;
                manager.inProgress.set(false);
                manager.isShown.set(false);
            }
        }

        String type = controller.type;
        if (type != null && type.equals("sticky_banner")) {
            InAppMessageView bannerView = controller.inAppMessageView;
            boolean isCarried = controller.isCarried;
            String position = controller.position;
            // a carried banner is already on screen, so it does not slide in again
            if (!isCarried) {
                try {
                    bannerView.clearAnimation();
                    Animation animation;
                    // For "bottom" the banner starts one of its own heights below its final place
                    // (Y from 1.0 to 0.0 relative to self) and slides up; any other position, null
                    // included, starts one height above (-1.0) and slides down.
                    if (position != null && position.equals("bottom")) {
                        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    } else {
                        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                                Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    }
                    // 500 ms, slowing toward the end.
                    animation.setDuration(500L);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setAnimationListener(new BannerAnimationListener(bannerView));
                    // setAnimation only attaches the animation, so it plays when the view is next
                    // drawn rather than immediately.
                    bannerView.setAnimation(animation);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shared tail of every click handler: builds the event parameters, records the event, then
     * posts the action, so a recorded click always comes before the dispatch.
     */
    public final void sendAction(String id, int action, String arg) {
        Map<String, Object> params = new HashMap<>();
        try {
            // If reading the growth parameters throws, the empty map created above is kept.
            params = CommonUtils.getMapFromJSONObject(message.growthEventParam.getJson());
        } catch (Exception e) {
        }
        // A campaign id already in the growth parameters wins over the message's own id.
        if (!params.containsKey("abx:gf:campaign_id"))
            params.put("abx:gf:campaign_id", message.getCampaignId());
        // The action id and event type always overwrite any same-named growth parameter.
        params.put("abx:gf:action_id", id);
        params.put("abx:gf:event_type", "click");

        ActionLog log = new ActionLog("abx",
                "in_app_message_action",
                CommonUtils.parseValueWithDataType(params, CommonUtils.FixType.PREFIX),
                0L, 0L);
        ((SdkController) controller.controller).recordEvent(log);
        // The final flag is computed against codes 1, 2, 4 and 5, which are the codes the closing
        // handlers pass; openWeblink passes 3.
        ActionDispatcher.SingletonHolder.instance.postAction(id, ActionTypeConverter.convert(action), arg,
                ActionTypeChecker.isType(1, action) || ActionTypeChecker.isType(2, action) || ActionTypeChecker.isType(4, action) || ActionTypeChecker.isType(5, action));
    }

    /**
     * An empty action id still closes the message, but then no event is recorded and no action is
     * posted.
     */
    public final void close(String actionId, String actionArg) {
        AbxLog.d("selvedexBridge:close/" + actionId + "/" + actionArg, true);
        InAppMessageManager.SingletonHolder.INSTANCE.onClose2(InAppEvent.ON_CLICK_FROM_CLOSE_BUTTON);
        if (!CommonUtils.isNullOrEmpty(actionId)) {
            sendAction(actionId, 1, actionArg);
        }
    }

    public final void dontShowMeTodayAndClose(String actionId, String actionArg) {
        AbxLog.d("selvedexBridge:dont_show_me_today_and_close/" + actionId + "/" + actionArg, true);
        // "EE" gives the English abbreviated weekday of the current moment in the default time
        // zone.
        Format format = new SimpleDateFormat("EE", Locale.ENGLISH);
        // stored as local time: current UTC millis shifted by the default zone's raw offset
        long unavailableTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        String unavailableDay = format.format(Long.valueOf(System.currentTimeMillis()));
        String campaignId = message.getCampaignId();
        // Only an existing row for this campaign is changed; if no row matches, the update writes
        // nothing.
        SQLiteDatabase writableDatabase = dbHelper.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("UnavailableDay", unavailableDay);
        values.put("UnavailableTime", Long.valueOf(unavailableTime));
        writableDatabase.update("UnAvailableTimeTable", values, "CampaignId= ? ", new String[]{campaignId});
        // Unlike close, this always records and posts code 5, even when actionId is empty.
        InAppMessageManager.SingletonHolder.INSTANCE.onClose2(InAppEvent.ON_CLICK_FROM_CLOSE_BUTTON);
        sendAction(actionId, 5, actionArg);
    }

    public final void deeplinkAndClose(String actionId, String actionArg) {
        AbxLog.d("selvedexBridge:deeplink_and_close/" + actionId + "/" + actionArg, true);
        // The message is closed before the link is opened.
        InAppMessageManager.SingletonHolder.INSTANCE.onClose2(InAppEvent.OPEN_DEEPLINK_AND_CLOSE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionArg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AbxLog.d("selvedexBridge: ActivityNotFoundException, button action url was " + actionArg, true);
        }
        sendAction(actionId, 2, actionArg);
    }

    /**
     * Reports OPEN_DEEPLINK rather than OPEN_DEEPLINK_AND_CLOSE, and code 3 is not among the codes
     * that set sendAction's flag.
     */
    public final void openWeblink(String actionId, String actionArg) {
        AbxLog.d("selvedexBridge:weblink/" + actionId + "/" + actionArg, true);
        InAppMessageManager.SingletonHolder.INSTANCE.onClose2(InAppEvent.OPEN_DEEPLINK);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionArg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AbxLog.d("selvedexBridge: ActivityNotFoundException, button action url was " + actionArg, true);
        }
        sendAction(actionId, 3, actionArg);
    }

    /**
     * Same steps as deeplinkAndClose except the action code, 4.
     */
    public final void weblinkAndClose(String actionId, String actionArg) {
        AbxLog.d("selvedexBridge:weblink_and_close/" + actionId + "/" + actionArg, true);
        InAppMessageManager.SingletonHolder.INSTANCE.onClose2(InAppEvent.OPEN_DEEPLINK_AND_CLOSE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionArg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AbxLog.d("selvedexBridge: ActivityNotFoundException, button action url was " + actionArg, true);
        }
        sendAction(actionId, 4, actionArg);
    }

    /**
     * Expects a JSON object such as
     * {"method_name":"onClick","action_type":"close","action_id":"a1"}, which becomes close("a1",
     * ""); loadComplete and loadFail read no other keys.
     */
    @JavascriptInterface
    public void invoke(String invokeParams) {
        AbxLog.d("selvedexBridge:invoke:" + invokeParams, true);

        if (CommonUtils.isNull(controller)) {
            AbxLog.e("webViewFactory is null", true);
            return;
        }

        // Null input and input without method_name are ignored.
        if (invokeParams == null)
            return;

        try {
            JSONObject jsonObj = new JSONObject(invokeParams);
            if (jsonObj.has("method_name")) {
                String methodName = jsonObj.getString("method_name");

                if (methodName.equals("loadComplete")) {
                    InAppMessageBridge.onLoadComplete(controller);
                } else if (methodName.equals("loadFail")) {
                    AbxLog.d("selvedexBridge:loadFail", true);
                    InAppMessageManager.SingletonHolder.INSTANCE.onClose2(InAppEvent.LOAD_FAIL);
                } else if (methodName.equals("onClick")) {
                    // getString throws when action_type is missing; the empty catch below then
                    // drops the call, while a missing action_id or action_arg defaults to "".
                    String actionType = jsonObj.getString("action_type");
                    String actionId = "";
                    String actionArg = "";
                    if (jsonObj.has("action_id")) {
                        actionId = jsonObj.getString("action_id");
                    }
                    if (jsonObj.has("action_arg")) {
                        actionArg = jsonObj.getString("action_arg");
                    }
                    if (actionType.equals("close")) {
                        close(actionId, actionArg);
                        return;
                    }
                    if (actionType.equals("dont_show_me_today_and_close")) {
                        dontShowMeTodayAndClose(actionId, actionArg);
                        return;
                    }
                    if (actionType.equals("deeplink_and_close")) {
                        deeplinkAndClose(actionId, actionArg);
                        return;
                    }
                    // An unrecognised action_type or method_name falls through and does nothing.
                    if (actionType.equals("weblink")) {
                        openWeblink(actionId, actionArg);
                        return;
                    }
                    if (actionType.equals("weblink_and_close")) {
                        weblinkAndClose(actionId, actionArg);
                        return;
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
