package com.igaworks.v2.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.igaworks.v2.core.result.GetAttributionDataResult;
import com.igaworks.v2.core.result.GetSubscriptionStatusResult;
import com.igaworks.v2.core.result.SetCiProfileResult;
import com.igaworks.v2.core.result.SetSubscriptionStatusResult;

import com.google.firebase.messaging.RemoteMessage;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.EventData;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.SelfServeInAppMessage;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.platform.AndroidHelper;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's public face. {@link #init} starts the SDK (a {@link PushBridge}) with the app key and
 * secret key; every other call goes to it and does nothing before init.
 */
public final class AdBrixRm {
    /** How a user signed up, as the app reports it. */
    public enum CommonSignUpChannel {
        ETC("ETC");

        private final String channel;

        CommonSignUpChannel(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }
    }

    public enum PushColor {
        RED, GREEN, BLUE, BLACK, WHITE, YELLOW
    }

    public interface EventListener {
        void onEvent(EventData eventData);
    }

    public interface GetSelfServeInAppMessagesCallback {
        void onCallback(List<SelfServeInAppMessage> messages);
    }

    public interface GetSubscriptionStatusCallback {
        void onCallback(GetSubscriptionStatusResult result);
    }

    public interface SetSubscriptionStatusCallback {
        void onCallback(SetSubscriptionStatusResult result);
    }

    public interface SetCiProfileCallback {
        void onCallback(SetCiProfileResult result);
    }

    public interface GetAttributionDataCallback {
        void onCallback(GetAttributionDataResult result);
    }

    /** Told when the user opens a push from the server. */
    public interface onRemotePushClickListener {
    }

    /** Told when the user opens a push the app scheduled. */
    public interface onLocalPushClickListener {
    }

    /** User properties to save: keys are lower-case letters, digits, "_" and ":". */
    public static final class UserProperties {
        public final JSONObject propertiesJson = new JSONObject();

        public UserProperties setAttrs(String key, Object value) {
            try {
                propertiesJson.put(key, value);
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
            return this;
        }
    }

    /** A big-text notification the app schedules on the device, shown after {@code second} seconds. */
    public static final class BigTextPushProperties {
        private String title;
        private String contentText;
        private String bigContentTitle;
        private String bigText;
        private String summaryText;
        private String deepLinkUri;
        private long second;
        private int eventId;

        public BigTextPushProperties setTitle(String title) {
            this.title = title;
            return this;
        }

        public BigTextPushProperties setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public BigTextPushProperties setBigContentTitle(String bigContentTitle) {
            this.bigContentTitle = bigContentTitle;
            return this;
        }

        public BigTextPushProperties setBigText(String bigText) {
            this.bigText = bigText;
            return this;
        }

        public BigTextPushProperties setSummaryText(String summaryText) {
            this.summaryText = summaryText;
            return this;
        }

        public BigTextPushProperties setDeepLinkUri(String deepLinkUri) {
            this.deepLinkUri = deepLinkUri;
            return this;
        }

        public BigTextPushProperties setSecond(long second) {
            this.second = second;
            return this;
        }

        public BigTextPushProperties setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public long getSecond() {
            return second;
        }

        public int getEventId() {
            return eventId;
        }

        public String getBigContentTitle() {
            return bigContentTitle;
        }

        public String getContentText() {
            return contentText;
        }

        public JSONObject toJSONObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("title", title).put("contentText", contentText).put("bigContentTitle", bigContentTitle)
                        .put("bigText", bigText).put("summaryText", summaryText).put("deepLinkUri", deepLinkUri)
                        .put("second", second).put("eventId", eventId);
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
            return json;
        }
    }

    /** A big-picture notification the app schedules on the device, shown after {@code second} seconds. */
    public static final class BigPicturePushProperties {
        private String title;
        private String contentText;
        private String bigContentTitle;
        private String summaryText;
        private String bigPictureUrl;
        private String deepLinkUri;
        private long second;
        private int eventId;

        public BigPicturePushProperties setTitle(String title) {
            this.title = title;
            return this;
        }

        public BigPicturePushProperties setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public BigPicturePushProperties setBigContentTitle(String bigContentTitle) {
            this.bigContentTitle = bigContentTitle;
            return this;
        }

        public BigPicturePushProperties setSummaryText(String summaryText) {
            this.summaryText = summaryText;
            return this;
        }

        public BigPicturePushProperties setBigPictureUrl(String bigPictureUrl) {
            this.bigPictureUrl = bigPictureUrl;
            return this;
        }

        public BigPicturePushProperties setDeepLinkUri(String deepLinkUri) {
            this.deepLinkUri = deepLinkUri;
            return this;
        }

        public BigPicturePushProperties setSecond(long second) {
            this.second = second;
            return this;
        }

        public BigPicturePushProperties setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public long getSecond() {
            return second;
        }

        public int getEventId() {
            return eventId;
        }

        public String getBigContentTitle() {
            return bigContentTitle;
        }

        public String getContentText() {
            return contentText;
        }

        public JSONObject toJSONObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("title", title).put("contentText", contentText).put("bigContentTitle", bigContentTitle)
                        .put("summaryText", summaryText).put("bigPictureUrl", bigPictureUrl).put("deepLinkUri", deepLinkUri)
                        .put("second", second).put("eventId", eventId);
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
            return json;
        }
    }

    private static PushBridge bridge;
    private static EventListener eventListener;

    private AdBrixRm() {
    }

    /** Starts the SDK. The app key and the secret key must each be 22 characters. */
    public static synchronized void init(Context context, String appKey, String secretKey) {
        if (bridge != null) {
            AbxLog.d("AdBrixRm is already initialized", true);
            return;
        }
        bridge = new PushBridge(context.getApplicationContext(), appKey, secretKey, null, true);
    }

    /** The running SDK, or null before {@link #init}. */
    public static PushBridge getBridge() {
        return bridge;
    }

    public static void onResume(Activity activity) {
        if (bridge != null) {
            bridge.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (bridge != null) {
            bridge.onPause(activity);
        }
    }

    /** Logs an event of the app's own, with its attributes. */
    public static void event(String eventName, JSONObject attributes) {
        if (bridge != null) {
            bridge.controller.recordEvent(new ActionLog("custom", eventName,
                    CommonUtils.getMapFromJSONObject(CommonUtils.parseValueWithDataType(attributes, CommonUtils.FixType.PREFIX)), 0L, 0L));
        }
    }

    /** Uploads every event kept on the device now, instead of at the next scheduled upload. */
    public static void flushAllEvents(Completion<Result<Empty>> completion) {
        if (bridge != null) {
            bridge.controller.submit2(12, completion);
        }
    }

    public static void login(String userId) {
        if (bridge != null) {
            bridge.controller.submit2(8, userId);
        }
    }

    public static void logout() {
        if (bridge != null) {
            bridge.controller.submit2(9);
        }
    }

    public static void saveUserProperties(UserProperties userProperties) {
        if (bridge != null) {
            bridge.controller.submit2(4, bridge.buildUserProperties(userProperties.propertiesJson));
        }
    }

    /** Reads the tracking link the activity was opened with. */
    public static void deeplinkEvent(Activity activity) {
        if (bridge != null) {
            bridge.controller.submit2(15, activity);
        }
    }

    /** The signed-in user's id, or null when nobody is signed in. */
    /** Whether the user agreed to pushes; pushes from the server are shown only then. */
    public static void setPushEnable(boolean enabled) {
        if (bridge != null) {
            bridge.setPushEnabled(enabled);
        }
    }

    /**
     * Keeps pushes quiet between two times of day, given as "HHmmHHmm" (e.g. "22000700"); pushes
     * arriving in that window are not shown.
     */
    public static void setDoNotDisturb(boolean enabled, String timeRange) {
        if (bridge != null) {
            bridge.controller.submit2(18, new ConfigUpdate<>(ConfigKey.BOOLEAN_IS_DO_NOT_DISTURB_ENABLE, enabled, 5, AdBrixRm.class.getName(), true));
            bridge.controller.submit2(18, new ConfigUpdate<>(ConfigKey.STRING_DO_NOT_DISTURB_TIME_RANGE, timeRange, 5, AdBrixRm.class.getName(), true));
        }
    }

    /** Makes the notification channel the SDK's pushes are posted on (Android 8 and later need it). */
    public static void createNotificationChannel(Context context, String channelName, String channelDescription) {
        AndroidHelper.createNotificationChannel(context, channelName, channelDescription,
                NotificationManager.IMPORTANCE_DEFAULT, true);
    }

    /** Hands a message from Firebase Messaging to the SDK, which shows it when it is a push of its own. */
    public static void onMessageReceived(Context context, RemoteMessage message) {
        if (bridge != null) {
            bridge.onMessageReceived(context, message);
        }
    }

    /** Shows a big-text notification after the properties' delay in seconds. */
    public static void sendBigTextPush(Context context, BigTextPushProperties properties, boolean alwaysIsShown) {
        if (bridge != null) {
            bridge.sendBigTextPush(context, properties, alwaysIsShown);
        }
    }

    /** Shows a big-picture notification after the properties' delay in seconds. */
    public static void sendBigPicturePush(Context context, BigPicturePushProperties properties, boolean alwaysIsShown) {
        if (bridge != null) {
            bridge.sendBigPicturePush(context, properties, alwaysIsShown);
        }
    }

    /**
     * Reads the device's (or the signed-in user's) action-history inbox from the server, keeps it on
     * the device and hands it over; actionTypes picks the kinds of entries ("PUSH_ANDROID"...).
     */
    public static void fetchActionHistoryFromServer(String token, List<String> actionTypes,
                                                    Completion<Result<List<ActionHistory>>> completion) {
        if (bridge != null) {
            bridge.controller.submit2(23, token, getUserId() != null ? ActionHistoryIdType.USER_ID : ActionHistoryIdType.ADID,
                    actionTypes, completion);
        }
    }

    /** A page of the inbox kept on the device. */
    public static void getActionHistory(int skip, int limit, List<String> actionTypes,
                                        Completion<Result<List<ActionHistory>>> completion) {
        if (bridge != null) {
            bridge.controller.submit2(25, skip, limit, actionTypes, completion);
        }
    }

    /** Deletes one inbox entry on the device and on the server. */
    public static void deleteActionHistory(String token, String historyId, long timestamp, Completion<Result<Empty>> completion) {
        if (bridge != null) {
            bridge.controller.submit2(27, token, historyId, timestamp, completion);
        }
    }

    public static String getUserId() {
        if (bridge == null || bridge.controller.serviceHub == null) {
            return null;
        }
        String userId = bridge.controller.serviceHub.getStoredUserId();
        return userId == null || userId.isEmpty() ? null : userId;
    }

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public static EventListener getEventListener() {
        return eventListener;
    }

    public static void fetchInAppMessage(Completion<Result<Empty>> completion) {
        if (bridge != null) {
            bridge.controller.submit2(31, false, completion);
        }
    }

    public static void openInAppMessage(String campaignId, Completion<Result<Empty>> completion) {
        if (bridge != null) {
            bridge.controller.submit2(34, campaignId, completion);
        }
    }
}
