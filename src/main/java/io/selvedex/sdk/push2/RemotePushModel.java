/*
 * Holds the values parsed from a remote push payload, whose JSON sits as a string under one
 * wrapper key in a Bundle or an FCM RemoteMessage data map. The Bundle and RemoteMessage
 * constructors read that string, parse it, rewrap it under the same key and pass it to
 * initWithJsonObject. That method reads the tracking ids, flags and alert objects, and
 * initPushData copies the display texts. Fields not reached keep their empty, zero or false
 * defaults when a step fails or returns early. isOpenPushEventParamAvailable and
 * toOpenPushEventParamJson expose the tracking ids for an open event.
 */
package io.selvedex.sdk.push2;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.platform.AndroidHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemotePushModel {
    public String title = "";
    public String body = "";
    public String bigTextTitle = "";
    public String bigTextBody = "";
    public String summaryText = "";
    public String imageUrl = "";
    public String largeIconUrl = "";
    public boolean genWhileRun = false;
    public boolean genVibe = false;
    public boolean genSound = false;
    public String deeplinkUrl = "";
    public JSONObject deeplinkJson = new JSONObject();

    public String campaignId = "";
    public int campaignRevisionNo = 0;
    public String stepId = "";
    public String cycleTime = "";

    /**
     * PushNotificationBuilder uses this as its event id and as the PendingIntent request code.
     */
    public int notificationId = 0;

    public RemotePushModel() {
    }

    /**
     * Expects the payload already wrapped under the wrapper key, as the other constructors build
     * it.
     */
    public RemotePushModel(Context context, JSONObject json) {
        initWithJsonObject(context, json);
    }

    /**
     * Sets only the tracking ids; every display field keeps its default.
     */
    public RemotePushModel(String campaignId, int campaignRevisionNo, String stepId, String cycleTime) {
        this.campaignId = campaignId;
        this.campaignRevisionNo = campaignRevisionNo;
        this.stepId = stepId;
        this.cycleTime = cycleTime;
    }

    public RemotePushModel(Context context, Bundle bundle) {
        // An empty bundle leaves every field at its default.
        if (CommonUtils.isNullOrEmpty(bundle)) {
            AbxLog.e("bundle is empty",false);
            return;
        }

        String remotePushData = bundle.getString("abx:gf:fcm");
        if (CommonUtils.isNullOrEmpty(remotePushData)) {
            AbxLog.w("ERROR :: notification properties is empty", false);
            return;
        }
        JSONObject json = new JSONObject();

        try {
            // If the string is not valid JSON, json stays empty, so initWithJsonObject then fails
            // to find the wrapper key and logs that.
            json.put("abx:gf:fcm", new JSONObject(remotePushData));
            AbxLog.i("remotePushPayload: " + json.toString(),true);
        } catch (JSONException e) {
            AbxLog.e(e,true);
        }

        initWithJsonObject(context, json);
    }

    public RemotePushModel(Context context, RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            AbxLog.e("remoteMessage is null",true);
            return;
        }

        // 푸시 데이터가 왔나 판단한다.
        Map<String, String> data = remoteMessage.getData();
        // The data map is copied into a Bundle so the same key lookup as in the Bundle constructor
        // applies.
        Bundle extras = CommonUtils.convertToBundle(data);
        String remotePushData = extras.getString("abx:gf:fcm");
        if(CommonUtils.isNullOrEmpty(remotePushData)) {
            AbxLog.w("ERROR :: notification properties is empty", false);
            return;
        }

        JSONObject remotePushPayload;
        try {
            // Unlike the Bundle path, a parse failure here returns at once without calling
            // initWithJsonObject.
            remotePushPayload = new JSONObject(remotePushData);
        } catch (JSONException e) {
            AbxLog.e("Selvedex push data don't exist!", e,true);
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("abx:gf:fcm", remotePushPayload);
            AbxLog.i("remotePushPayload: " + json.toString(),true);
        } catch (JSONException e) {
            AbxLog.e(e,true);
        }
        initWithJsonObject(context, json);
    }

    private void initPushData(JSONObject json) {
        // Each key is copied only when hasNonEmptyValue accepts it, so values from an earlier call
        // survive keys that are absent here.
        if(json.length() == 0) {
            AbxLog.d("JSONObject is empty", true);
            return;
        }

        try {
            if(AndroidHelper.hasNonEmptyValue("title", json))
                title = json.getString("title");
            if(AndroidHelper.hasNonEmptyValue("body", json))
                body = json.getString("body");
            if(AndroidHelper.hasNonEmptyValue("big_text_title", json))
                bigTextTitle = json.getString("big_text_title");
            if(AndroidHelper.hasNonEmptyValue("big_text_body", json))
                bigTextBody = json.getString("big_text_body");
            if(AndroidHelper.hasNonEmptyValue("img", json))
                imageUrl = json.getString("img");
            if(AndroidHelper.hasNonEmptyValue("summary_text", json))
                summaryText = json.getString("summary_text");
            if(AndroidHelper.hasNonEmptyValue("large_icon", json))
                largeIconUrl = json.getString("large_icon");
        } catch (Exception e) {
            AbxLog.e(e,true);
        }
    }

    private void initWithJsonObject(Context context, JSONObject json) {
        JSONObject remotePushPayload = new JSONObject();
        // errorLogText is advanced before each stage so the single catch reports which stage
        // failed: a missing wrapper, missing tracking keys, or a later parse error.
        String errorLogText = "Selvedex push data don't exist!";
        
        try {
            remotePushPayload = json.getJSONObject("abx:gf:fcm");

            errorLogText = "Selvedex push tracking parameters don't exist!";
            // All four tracking keys are required; a missing one throws and skips every later
            // read, though ids read before it stay set.
            campaignId = remotePushPayload.getString("abx:gf:campaign_id");
            campaignRevisionNo = remotePushPayload.getInt("abx:gf:campaign_revision_no");
            stepId = remotePushPayload.getString("abx:gf:step_id");
            cycleTime = remotePushPayload.getString("abx:gf:cycle_time");
            errorLogText = "Selvedex push data parsing error";
            if(AndroidHelper.hasNonEmptyValue("deep_link_url", remotePushPayload))
                deeplinkUrl = remotePushPayload.getString("deep_link_url");
            if(AndroidHelper.hasNonEmptyValue("deep_link_json", remotePushPayload)) {
                try {
                    // A deep_link_json value that is not an object only logs a warning and does
                    // not stop the remaining reads.
                    deeplinkJson = remotePushPayload.getJSONObject("deep_link_json");
                } catch (JSONException e) {
                    AbxLog.w("deepLinkJson parsing error", false);
                }
            }
            if(AndroidHelper.hasNonEmptyValue("notification_id", remotePushPayload))
                notificationId = remotePushPayload.getInt("notification_id");
            if(AndroidHelper.hasNonEmptyValue("gen_while_run", remotePushPayload))
                genWhileRun = remotePushPayload.getBoolean("gen_while_run");
            if(AndroidHelper.hasNonEmptyValue("gen_vibe", remotePushPayload))
                genVibe = remotePushPayload.getBoolean("gen_vibe");
            if(AndroidHelper.hasNonEmptyValue("gen_sound", remotePushPayload))
                genSound = remotePushPayload.getBoolean("gen_sound");
            if(AndroidHelper.hasNonEmptyValue("alert", remotePushPayload)) {
                JSONObject alertObject = remotePushPayload.optJSONObject("alert");
                initPushData(alertObject);
            }
            // custom_alert is read after alert, so its texts overwrite any alert texts it also
            // supplies.
            if(AndroidHelper.hasNonEmptyValue("custom_alert", remotePushPayload)) {
                JSONObject customAlertObject = remotePushPayload.optJSONObject("custom_alert");
                String defaultSettingLanguage = CommonUtils.getLanguage(context);
                AbxLog.d("Notification setting default language : " + defaultSettingLanguage,false);
                // The device language from CommonUtils.getLanguage, together with the custom_alert
                // object and the whole payload, decides which alert object findPayloadObject
                // returns.
                JSONObject alertObject = AndroidHelper.findPayloadObject(defaultSettingLanguage, customAlertObject, remotePushPayload);
                initPushData(alertObject);
            }

            // Falls back to the app name only when no alert set a title; a tracking-key failure
            // skips this fallback and leaves the title empty.
            if(CommonUtils.isNullOrEmpty(title))
                title = AndroidHelper.getAppName(context);
        } catch (JSONException e) {
            AbxLog.e(errorLogText, e, true);
        }
    }

    public boolean isAvailable() {
        // Availability depends only on the open-event tracking ids being present.
        if(!isOpenPushEventParamAvailable())
            return false;

        return true;
    }

    public boolean isOpenPushEventParamAvailable() {
        // campaignRevisionNo is not checked, so its default of 0 still passes.
        if(CommonUtils.isNullOrEmpty(campaignId))
            return false;
        if(CommonUtils.isNullOrEmpty(stepId))
            return false;
        if(CommonUtils.isNullOrEmpty(cycleTime))
            return false;

        return true;
    }

    public JSONObject toOpenPushEventParamJson() {
        JSONObject json = new JSONObject();
        try {
            // The keys match those read in initWithJsonObject, so the open event carries back the
            // ids that were received.
            json.put("abx:gf:campaign_id",campaignId)
                    .put("abx:gf:step_id",stepId)
                    .put("abx:gf:campaign_revision_no",campaignRevisionNo)
                    .put("abx:gf:cycle_time",cycleTime);
        } catch (JSONException e) {
            AbxLog.e(e,true);
        }

        return json;
    }

    @Override
    public String toString() {
        // Lists every field on its own line with string values in single quotes; deeplinkJson is
        // printed through its own toString.
        return "AbxRemotePushModel{" + "\n" +
            " title='" + title + '\'' + ",\n" +
            " body='" + body + '\'' + ",\n" +
            " bigTextTitle='" + bigTextTitle + '\'' + ",\n" +
            " bigTextBody='" + bigTextBody + '\'' + ",\n" +
            " summaryText='" + summaryText + '\'' + ",\n" +
            " imageUrl='" + imageUrl + '\'' + ",\n" +
            " largeIconUrl='" + largeIconUrl + '\'' + ",\n" +
            " genWhileRun=" + genWhileRun + ",\n" +
            " genVibe=" + genVibe + ",\n" +
            " genSound=" + genSound + ",\n" +
            " deeplinkUrl='" + deeplinkUrl + '\'' + ",\n" +
            " deeplinkJson=" + deeplinkJson + ",\n" +
            " campaignId='" + campaignId + '\'' + ",\n" +
            " campaignRevisionNo=" + campaignRevisionNo + ",\n" +
            " stepId='" + stepId + '\'' + ",\n" +
            " cycleTime='" + cycleTime + '\'' + ",\n" +
            " notificationId=" + notificationId + "\n" +
            '}';
    }
}
