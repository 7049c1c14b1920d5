/*
 * Connects the host app's lifecycle, push and profile calls to the SDK's controller and component
 * graph. The constructor points the static endpoint fields at one server set chosen from manifest
 * metadata. It then builds or adopts the component graph, wires a fresh SdkController to it
 * through startController, and only after that starts the controller with the app and secret keys.
 * Most other methods read or write settings in the component's shared DataRegistry and hand work
 * to the controller through submit2 task codes or recordEvent. Client pushes are scheduled as
 * exact alarms that later broadcast to the push receiver.
 */
package io.selvedex.sdk.controller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.push.notification.AbxPushReceiver;
import com.igaworks.v2.core.result.GetSubscriptionStatusResult;
import com.igaworks.v2.core.result.SetCiProfileResult;
import com.igaworks.v2.core.result.SetSubscriptionStatusResult;

import io.selvedex.sdk.text.PathBuilder;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.ComponentFactory;
import io.selvedex.sdk.core.SdkComponent;

import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.InAppEvent;
import io.selvedex.sdk.model.UserPropertySnapshot;
import io.selvedex.sdk.model.SdkTask;
import io.selvedex.sdk.network.ApiEndpoints;
import io.selvedex.sdk.push.NotificationCenter;
import io.selvedex.sdk.push.NotificationDispatcher;
import io.selvedex.sdk.push.NotificationHolder;
import io.selvedex.sdk.platform.AndroidHelper;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.data.RegistryRepository;
import io.selvedex.sdk.utils.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member that touches the component casts it to AppComponents, so any other SdkComponent
 * implementation makes those calls throw ClassCastException.
 */
public final class PushBridge {
    /**
     * Replaced by the latest context passed to onMessageReceived, onPause or onResume, so it does
     * not always hold the constructor's context.
     */
    public Context context;
    public final SdkController controller;
    public SdkComponent component;
    /**
     * Built from the component's metadata in the constructor; the client push methods read its
     * store to record scheduled pushes.
     */
    public NotificationHolder notificationHolder;

    /** Timestamp of the last onResume() processing (debounce). */
    public long lastResumeTime;
    /** Timestamp of the last onPause() processing (debounce). */
    public long lastPauseTime;

    /**
     * Order matters here: endpoints are set first, then the component is created if none was
     * passed and initialised with this bridge and the controller. The ad-id flag is stored next,
     * and startController runs only after that, because it reads the initialised component's
     * dataStore, eventQueue and userStore. initializeController runs last, once the controller is
     * fully wired.
     */
    public PushBridge(Context context, String appKey, String secretKey, SdkComponent component, boolean isAdIdTrackingAllowed) {
        this.context = context;
        controller = new SdkController();
        this.component = component;

        configureEndpoints(context);

        // A null component argument is allowed and falls back to a default AppComponents, so
        // callers only pass one to inject their own graph.
        if (this.component == null) {
            this.component = new AppComponents();
        }

        ((AppComponents) this.component).init(context, this, controller);
        ((AppComponents) this.component).dataStore.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_ENABLE_ADID_TRACKING, isAdIdTrackingAllowed, 5, PushBridge.class.getName(), false));

        startController(this.component);

        // The notification center gets this bridge only after notificationHolder exists, so
        // nothing reached through the center sees a null holder.
        NotificationCenter notificationCenter = NotificationCenter.getInstance();
        notificationHolder = new NotificationHolder(this, ((AppComponents) this.component).getMetadata());
        notificationCenter.setController(this);

        controller.initializeController(context, appKey, secretKey);
    }

    /**
     * Forwards a received FCM message to {@link AbxPushReceiver} as a broadcast.
     */
    public final void onMessageReceived(Context context, RemoteMessage message) {
        // Records the caller's context before forwarding, then sends the message data map as
        // bundle extras in an explicit broadcast to the receiver class with the FCM receive
        // action.
        this.context = context;
        AbxLog.i("onMessageReceived() from: " + message.getFrom()
                + " priority: " + message.getPriority()
                + " original_priority: " + message.getOriginalPriority(), true);

        Intent intent = new Intent(context, AbxPushReceiver.class);
        intent.setAction("com.google.android.fcm.intent.RECEIVE");
        intent.putExtras(CommonUtils.convertToBundle(message.getData()));
        context.sendBroadcast(intent);
    }

    /**
     * Configure endpoint URLs based on {@code SelvedexServerMode} and {@code DfnRegion} manifest metaData.
     *
     * <p>ServerMode values:
     * <ul>
     *   <li>1 — ABX_DEV_SERVER</li>
     *   <li>2 — ABX_STAGE_SERVER</li>
     *   <li>any other value (or missing) — ABX_LIVE_SERVER</li>
     * </ul>
     *
     * <p>Region "ap1" selects the ap1 hosts; any other value selects the ap2 hosts.
     * The {@code _SEOUL} suffix in the log message marks the ap1 region.
     */
    public static void configureEndpoints(Context context) {
        // Metadata is read in two separate try blocks, so a failure on one key does not stop the
        // other from being read. A missing metaData bundle throws inside the try and leaves the
        // defaults, mode 0 and an empty region, which selects the live server on the ap2 hosts. A
        // missing int key also reads as 0.
        int serverMode = 0;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            serverMode = ai.metaData.getInt("SelvedexServerMode");
        } catch (Exception e) {
            AbxLog.e(e, true);
        }

        String region = "";
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            region = ai.metaData.getString("DfnRegion");
        } catch (Exception e) {
            AbxLog.e(e, true);
        }

        // A missing string key yields null, and equals on the literal side keeps that from
        // throwing; null, empty or any value except exactly "ap1" selects the ap2 hosts.
        boolean isAp1 = "ap1".equals(region);

        if (serverMode == 1) {
            ApiEndpoints.APP_EVENT_BASE_URL = isAp1 ? "https://ap1.event-qa.eventhub.example" : "https://ap2.event-qa.eventhub.example";
            ApiEndpoints.IAM_GETURL = isAp1 ? "https://iam-api-dev.ap1.gf.eventhub.example/api/v7/inappmessage/campaigns/get" : "https://iam-api-dev.gf.trackcloud.example/api/v7/inappmessage/campaigns/get";
            ApiEndpoints.GDPR_SCHEME_URL = isAp1 ? "https://gdpr-qa.eventhub.example" : "https://gdpr-qa.trackcloud.example";
            ApiEndpoints.ACTIONHISTORY_DOMAIN_URL = isAp1 ? "https://web-api-dev.ap1.gf.eventhub.example" : "https://web-api-dev.ap2.gf.eventhub.example";
            ApiEndpoints.INIT_REFERER_URL = ApiEndpoints.APP_EVENT_BASE_URL + ApiEndpoints.PATH_INIT_REFERER;
            ApiEndpoints.CLIENT_CONFIG_URL = "https://static.trackcloud.example/dev/sdk.config/%s/config.json";
            ApiEndpoints.PULLING_CLIENT_CONFIG_URL = isAp1 ? "https://ap1.sdk-qa.eventhub.example/api/v1/users/profile" : "https://ap2.sdk-qa.eventhub.example/api/v1/users/profile";
            ApiEndpoints.AUDIENCE_EVENT_URL = isAp1 ? "https://ap1.sdk-qa.eventhub.example/api/v1/users/profile/update" : "https://ap2.sdk-qa.eventhub.example/api/v1/users/profile/update";
            ApiEndpoints.UPDATE_CI_USER_PROFILE_URL = isAp1 ? "https://ap1.sdk-qa.eventhub.example/api/v1/users/ci/update" : "https://ap2.sdk-qa.eventhub.example/api/v1/users/ci/update";
            AbxLog.d("END POINT is changed from ABX_LIVE_SERVER to ABX_DEV_SERVER" + (isAp1 ? "_SEOUL" : ""), true);
        } else if (serverMode == 2) {
            ApiEndpoints.APP_EVENT_BASE_URL = isAp1 ? "https://ap1.event-stage.eventhub.example" : "https://ap2.event-stage.eventhub.example";
            ApiEndpoints.IAM_GETURL = isAp1 ? "https://iam-api.ap1.gf.eventhub.example/api/v7/inappmessage/campaigns/get" : "https://iam-api.gf.trackcloud.example/api/v7/inappmessage/campaigns/get";
            ApiEndpoints.GDPR_SCHEME_URL = isAp1 ? "https://gdpr.eventhub.example" : "https://gdpr.trackcloud.example";
            ApiEndpoints.ACTIONHISTORY_DOMAIN_URL = isAp1 ? "https://web-api.ap1.gf.eventhub.example" : "https://web-api.ap2.gf.eventhub.example";
            ApiEndpoints.CLIENT_CONFIG_URL = "https://static.trackcloud.example/prod/sdk.config/%s/config.json";
            ApiEndpoints.PULLING_CLIENT_CONFIG_URL = isAp1 ? "https://ap1.sdk.eventhub.example/api/v1/users/profile" : "https://ap2.sdk.eventhub.example/api/v1/users/profile";
            ApiEndpoints.AUDIENCE_EVENT_URL = isAp1 ? "https://ap1.sdk.eventhub.example/api/v1/users/profile/update" : "https://ap2.sdk.eventhub.example/api/v1/users/profile/update";
            ApiEndpoints.UPDATE_CI_USER_PROFILE_URL = isAp1 ? "https://ap1.sdk.eventhub.example/api/v1/users/ci/update" : "https://ap2.sdk.eventhub.example/api/v1/users/ci/update";
            AbxLog.d("END POINT is changed from ABX_LIVE_SERVER to ABX_STAGE_SERVER" + (isAp1 ? "_SEOUL" : ""), true);
        } else {
            ApiEndpoints.APP_EVENT_BASE_URL = isAp1 ? "https://ap1.event.eventhub.example" : "https://ap2.event.eventhub.example";
            ApiEndpoints.IAM_GETURL = isAp1 ? "https://iam-api.ap1.gf.eventhub.example/api/v7/inappmessage/campaigns/get" : "https://iam-api.gf.trackcloud.example/api/v7/inappmessage/campaigns/get";
            ApiEndpoints.GDPR_SCHEME_URL = isAp1 ? "https://gdpr.eventhub.example" : "https://gdpr.trackcloud.example";
            ApiEndpoints.ACTIONHISTORY_DOMAIN_URL = isAp1 ? "https://web-api.ap1.gf.eventhub.example" : "https://web-api.ap2.gf.eventhub.example";
            ApiEndpoints.CLIENT_CONFIG_URL = "https://static.trackcloud.example/prod/sdk.config/%s/config.json";
            ApiEndpoints.PULLING_CLIENT_CONFIG_URL = isAp1 ? "https://ap1.sdk.eventhub.example/api/v1/users/profile" : "https://ap2.sdk.eventhub.example/api/v1/users/profile";
            ApiEndpoints.AUDIENCE_EVENT_URL = isAp1 ? "https://ap1.sdk.eventhub.example/api/v1/users/profile/update" : "https://ap2.sdk.eventhub.example/api/v1/users/profile/update";
            ApiEndpoints.UPDATE_CI_USER_PROFILE_URL = isAp1 ? "https://ap1.sdk.eventhub.example/api/v1/users/ci/update" : "https://ap2.sdk.eventhub.example/api/v1/users/ci/update";
            // Only the ap1 live case is logged, because the live ap2 hosts are the default set.
            if (isAp1) {
                AbxLog.d("END POINT is changed from ABX_LIVE_SERVER to ABX_LIVE_SERVER_SEOUL", true);
            }
        }

        // These derived URLs are built after the branch because they join paths onto the base
        // fields just assigned; moving them earlier would join onto the values left from a
        // previous call or the defaults. The %s placeholders are left for callers to format.
        ApiEndpoints.GDPR_URL = PathBuilder.join(new StringBuilder(), ApiEndpoints.GDPR_SCHEME_URL, "/api/opengdpr_requests");
        ApiEndpoints.APP_EVENT_URL = PathBuilder.join(new StringBuilder(), ApiEndpoints.APP_EVENT_BASE_URL, "/api/v6/event/bulk/%s");
        ApiEndpoints.DEFERRED_DEEPLINK_URL = PathBuilder.join(new StringBuilder(), ApiEndpoints.APP_EVENT_BASE_URL, "/api/v6/deferred-deeplink2/%s");
        ApiEndpoints.DRWORKS_URL = PathBuilder.join(new StringBuilder(), ApiEndpoints.APP_EVENT_BASE_URL, "/api/v6/drworks/%s");
        ApiEndpoints.ACTIONHISTORY_URL = PathBuilder.join(new StringBuilder(), ApiEndpoints.ACTIONHISTORY_DOMAIN_URL, "/api/v6/ActionHistory/List");
        ApiEndpoints.ACTIONHISTORY_DEVICE_URL = PathBuilder.join(new StringBuilder(), ApiEndpoints.ACTIONHISTORY_DOMAIN_URL, "/api/v6/actionhistory/%s/device/%s");
        ApiEndpoints.ACTIONHISTORY_USER_URL = PathBuilder.join(new StringBuilder(), ApiEndpoints.ACTIONHISTORY_DOMAIN_URL, "/api/v6/actionhistory/%s/user/%s");
        ApiEndpoints.INIT_REFERER_URL = ApiEndpoints.APP_EVENT_BASE_URL + ApiEndpoints.PATH_INIT_REFERER;
        ApiEndpoints.ATTRIBUTION_URL = PathBuilder.join(new StringBuilder(), ApiEndpoints.APP_EVENT_BASE_URL, "/api/v1/attribution/%s");
        // Called only after every endpoint field has its final value for this mode and region.
        ApiEndpoints.pointAtServer();
    }

    /**
     * Takes no arguments and has an empty body.
     */
    public static void noOp() {}

    /**
     * The activity may be null here; the context is then kept unchanged, and the null is still
     * passed on in the submitted task.
     */
    public final void onPause(Activity activity) {
        if (activity != null) {
            context = activity.getApplicationContext();
        }

        // A second pause within 10 ms of the last processed one is dropped, so the timestamp is
        // updated only for calls that go through.
        if (isWithinDebounce(lastPauseTime)) {
            AbxLog.w("duplicate call prevented: onPause", true);
            return;
        }
        lastPauseTime = System.currentTimeMillis();

        InAppMessageManager inAppMessageManager = InAppMessageManager.SingletonHolder.INSTANCE;
        // Closes any in-app message for the pause event first, then drops the soft activity
        // reference so the manager no longer points at the paused activity.
        inAppMessageManager.onClose2(InAppEvent.ON_PAUSE);
        if (CommonUtils.notNull(inAppMessageManager.activityRef)) {
            inAppMessageManager.activityRef.clear();
        }

        SdkController controller = this.controller;
        RegistryRepository serviceHub = controller.serviceHub;

        ((AppComponents) controller.component).tracker.foreground.set(false);
        ((AppComponents) controller.component).dispatcher.cancel();

        controller.submit2(14, activity);
    }

    /**
     * Unlike onPause, this dereferences the activity at once, so a null activity throws
     * NullPointerException.
     */
    public final void onResume(Activity activity) {
        context = activity.getApplicationContext();

        // Uses its own timestamp, separate from the pause one, so a resume right after a pause is
        // not dropped.
        if (isWithinDebounce(lastResumeTime)) {
            AbxLog.w("duplicate call prevented: onResume", true);
            return;
        }
        lastResumeTime = System.currentTimeMillis();

        InAppMessageManager inAppMessageManager = InAppMessageManager.SingletonHolder.INSTANCE;
        // The old reference is cleared before the new SoftReference is installed, so the manager
        // always points at the resumed activity.
        if (CommonUtils.notNull(inAppMessageManager.activityRef)) {
            inAppMessageManager.activityRef.clear();
        }
        inAppMessageManager.activityRef = new SoftReference<>(activity);

        // show an in-app message that was kept for the next resume
        DfnInAppMessage message;
        // pendingMessage is a reference whose referent may already be gone; get() then returns
        // null and nothing is shown.
        if (CommonUtils.isNull(inAppMessageManager.pendingMessage)) {
            message = null;
        } else {
            message = inAppMessageManager.pendingMessage.get();
        }
        if (CommonUtils.notNull(message)) {
            // The kept message is shown once with the freshly stored activity. The reference is
            // then cleared and nulled so a later resume does not show it again.
            inAppMessageManager.show2(message, null, true);

            if (CommonUtils.notNull(inAppMessageManager.pendingMessage)) {
                inAppMessageManager.pendingMessage.clear();
                inAppMessageManager.pendingMessage = null;
            }
        }

        final SdkController controller = this.controller;
        ((AppComponents) controller.component).tracker.foreground.set(true);
        ((AppComponents) controller.component).dispatcher.start();

        controller.submit2(13, activity);
    }

    /**
     * Both values are stored as Long under the push DB keys; any failure while writing is only
     * logged, and a failure on the first write skips the second.
     */
    public final void setPushProperties(int priority, int visibility) {
        try {
            this.getDataRegistry().putUnit(
                    new ConfigUpdate(
                            ConfigKey.LONG_PUSH_DB_PRIORITY,
                            Long.valueOf(priority),
                            5,
                            "com.igaworks.v2.core.push.notification.AbxPushCommonDAO",
                            true)
            );

            this.getDataRegistry().putUnit(
                    new ConfigUpdate(
                            ConfigKey.LONG_PUSH_DB_VISIBILITY,
                            Long.valueOf(visibility),
                            5,
                            "com.igaworks.v2.core.push.notification.AbxPushCommonDAO",
                            true)
            );
        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set push properties", true);
        }
    }

    /**
     * Returns the component's dataStore, the same registry the constructor writes the ad-id flag
     * into.
     */
    public final DataRegistry getDataRegistry() {
        return ((AppComponents) this.component).dataStore;
    }

    /**
     * Reads the limit from the component's timer, so the value can differ between calls if that
     * field changes.
     */
    public final int getMaxPropertyKeys() {
        return ((AppComponents) this.component).timer.propertyMaxSize;
    }

    /**
     * Collects the given properties into a batch, stopping once the property key limit is reached.
     */
    public final SdkTask buildUserProperties(JSONObject properties) {
        // The input is first cut to the key limit, then values are parsed by their type prefix.
        // The loop counts from the number of properties already held, so the limit covers existing
        // plus new keys. For example, with a limit of 100, 98 stored keys and 5 new ones, only the
        // first 2 are queued before the loop breaks. Every queued key adds one to the count even
        // when it already exists, and a JSONException on one key skips only that key.
        SdkTask batch = new SdkTask();
        UserPropertySnapshot currentProperties = controller.getCurrentUserProperties();
        JSONObject parsedProperties = CommonUtils.parseValueWithDataType(CommonUtils.truncate(properties, getMaxPropertyKeys()),
                CommonUtils.FixType.PREFIX);
        Iterator<String> keys = parsedProperties.keys();
        int size = currentProperties.userProperties.size();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                if (size >= ((AppComponents) this.component).timer.propertyMaxSize) {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + ((AppComponents) this.component).timer.propertyMaxSize, true);
                    break;
                }
                Object value = parsedProperties.get(key);
                batch.properties.offer(new SdkTask.Property(key, value));
                size++;
            } catch (JSONException e) {
                AbxLog.e("updateLocalUserProperties Error: ", e, true);
            }
        }
        return batch;
    }

    /**
     * Same as {@link #buildUserProperties(JSONObject)}, but with CI-prefixed keys, and submits the batch.
     */
    public final void setCiProperties(JSONObject properties) {
        // Follows the same counting and limit as buildUserProperties, but queues each key under
        // the "abxwalterci_" prefix and passes the batch to the controller as task 4 instead of
        // returning it. An empty batch is still submitted.
        SdkController controller = this.controller;
        SdkTask batch = new SdkTask();
        UserPropertySnapshot currentProperties = this.controller.getCurrentUserProperties();
        JSONObject parsedProperties = CommonUtils.parseValueWithDataType(CommonUtils.truncate(properties, getMaxPropertyKeys()),
                CommonUtils.FixType.PREFIX);
        Iterator<String> keys = parsedProperties.keys();
        int size = currentProperties.userProperties.size();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                if (size >= ((AppComponents) this.component).timer.propertyMaxSize) {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + ((AppComponents) this.component).timer.propertyMaxSize, true);
                    break;
                }
                // Only the queued key gets the prefix; the value is read from the parsed object
                // with the bare key.
                String prefixedKey = "abxwalterci_" + key;
                Object value = parsedProperties.get(key);
                batch.properties.offer(new SdkTask.Property(prefixedKey, value));
                size++;
            } catch (JSONException e) {
                AbxLog.e("updateLocalUserProperties Error: ", e, true);
            }
        }
        controller.submit2(4, batch);
    }

    /**
     * Delegates to the SDK-disabled check with an empty callback. If that check throws, the SDK is
     * reported as available.
     */
    public final boolean isSdkUnavailable() {
        try {
            DataRegistry dataRegistry = controller.dataRegistry;
            return DeepLinkUtils.isSdkDisabled(dataRegistry, () -> { });
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
        return false;
    }

    /**
     * Each call installs a new single-thread executor and fresh event and failed queues on the
     * controller, so calling it again discards anything queued before.
     */
    public final void startController(SdkComponent component) {
        final SdkController controller = this.controller;

        controller.component = component;
        AppComponents appComponents = (AppComponents) component;
        ComponentFactory core;
        try {
            // If reading the component's event queue throws, a new ComponentFactory is used
            // instead, so controller.core is always set.
            core = appComponents.eventQueue;
        } catch (Exception e) {
            core = new ComponentFactory();
        }
        controller.core = core;
        controller.executor = Executors.newSingleThreadExecutor();
        controller.eventQueue = new ConcurrentLinkedQueue<>();
        controller.failedQueue = new ConcurrentLinkedQueue<>();

        try {
            // The registry must be set before registerListeners and the service hub before
            // InitializingContext is built from it. Any failure in these steps disables the SDK
            // instead of rethrowing.
            controller.dataRegistry = ((AppComponents) controller.component).dataStore;
            controller.registerListeners();
            controller.serviceHub = ((AppComponents) component).userStore;
            controller.context = new InitializingContext(controller.component, controller.serviceHub);
        } catch (Exception e) {
            AbxLog.d(e.toString(), true);
            controller.disableSdk("Cannot start controller.");
        }
    }

    /**
     * Push is available only when the SDK is not unavailable and do-not-disturb is not active;
     * each refusal logs its own reason.
     */
    public final boolean checkPushAvailable() {
        if (!isSdkUnavailable()) {
            if (!isDoNotDisturbActive()) {
                return true;
            } else {
                AbxLog.w("it's DoNotDisturb time. push won't be shown.", true);
                return false;
            }
        } else {
            AbxLog.w("Push service is not available : due to SDK status (pause / stop / gdpr)", true);
        }
        return false;
    }

    /**
     * Reports a first open when no last-first-open id is stored. A registry read that throws is
     * logged and reported as false.
     */
    public final boolean isFirstOpen() {
        boolean firstOpen = false;
        SdkController controller = this.controller;
        if (controller == null) {
            return false;
        }
        // Throws NullPointerException before the try block when the registry is unset, so that
        // case is not caught below.
        controller.dataRegistry.getClass();

        try {
            DataRegistry dataRegistry = this.controller.dataRegistry;
            String lastFirstOpenId = dataRegistry.getString(ConfigKey.STRING_LAST_FIRSTOPEN_ID, (String) null);

            firstOpen = lastFirstOpenId == null;
        } catch (Exception e) {
            AbxLog.w("getDataRegistry is called before controller.startcontroller.", e, true);
        }
        return firstOpen;
    }

    /**
     * Returns false unless do-not-disturb is enabled and a time range is stored. The range is
     * "HHmmHHmm", so "22000700" gives a start of 22:00 and an end of 07:00 today. A string shorter
     * than eight characters or with non-digits throws inside the try and also yields false.
     */
    public final boolean isDoNotDisturbActive() {
        SdkController controller = this.controller;
        if (controller == null) {
            return false;
        }
        controller.dataRegistry.getClass();

        DataRegistry dataRegistry = this.controller.dataRegistry;
        boolean isPushDoNotDisturb = dataRegistry.getBoolean(ConfigKey.BOOLEAN_IS_DO_NOT_DISTURB_ENABLE, false);
        if (!isPushDoNotDisturb) {
            return false;
        }

        dataRegistry = this.controller.dataRegistry;
        // "HHmmHHmm": start hour/minute followed by end hour/minute
        String timeRangeStr = dataRegistry.getString(ConfigKey.STRING_DO_NOT_DISTURB_TIME_RANGE, (String) null);
        if (CommonUtils.isNullOrEmpty(timeRangeStr)) {
            return false;
        }

        try {
            int startHour = Integer.parseInt(timeRangeStr.substring(0, 2));
            int startMin = Integer.parseInt(timeRangeStr.substring(2, 4));
            // Each Date starts as the current instant and only its hour and minute are replaced,
            // so the seconds and milliseconds of creation time remain.
            Date startDate = new Date();
            startDate.setHours(startHour);
            startDate.setMinutes(startMin);

            int endHour = Integer.parseInt(timeRangeStr.substring(4, 6));
            int endMin = Integer.parseInt(timeRangeStr.substring(6, 8));
            Date endDate = new Date();
            endDate.setHours(endHour);
            endDate.setMinutes(endMin);

            Date nowDate = new Date();

            return isInDoNotDisturbRange(nowDate, startDate, endDate);
        } catch (Exception e) {
            AbxLog.w(e, true);
        }

        return false;
    }

    /**
     * Handles ranges that cross midnight by moving the end, and sometimes now, one day forward;
     * note that it modifies the Date objects passed in. With 22:00 to 07:00, the end becomes
     * tomorrow 07:00. At 03:00, now is before the start, so it moves to tomorrow 03:00 and falls
     * inside. At 23:00 it stays and falls inside. At 12:00 it moves to tomorrow 12:00, which is
     * past the end, so the result is false. Both ends are exclusive, so exactly 22:00 returns
     * false.
     */
    public static boolean isInDoNotDisturbRange(Date nowDate, Date startDate, Date endDate) {
        boolean endMovedToNextDay = false;
        if (endDate.before(startDate)) {
            endDate.setDate(endDate.getDate() + 1);
            endMovedToNextDay = true;
        }

        if (nowDate.before(startDate) && endMovedToNextDay) {
            nowDate.setDate(nowDate.getDate() + 1);
        }

        return nowDate.after(startDate) && nowDate.before(endDate);
    }

    /**
     * Returns true when fewer than 10 ms have passed since lastTime. The initial timestamp of 0 is
     * far in the past, so the first call always proceeds.
     */
    public static boolean isWithinDebounce(long lastTime) {
        return System.currentTimeMillis() - lastTime < 10L;
    }

    /**
     * Reads the SDK-side push switch, defaulting to false when it is unset or when the read
     * throws.
     */
    public final boolean isPushEnabled() {
        boolean isPushEnabled = false;
        SdkController controller = this.controller;
        if (controller == null) {
            return false;
        }
        controller.dataRegistry.getClass();

        try {
            DataRegistry dataRegistry = this.controller.dataRegistry;
            isPushEnabled = dataRegistry.getBoolean(ConfigKey.BOOLEAN_IS_PUSH_ENABLE, false);
        } catch (Exception e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
        }
        return isPushEnabled;
    }

    /**
     * Same pattern as isPushEnabled but for the OS-level flag key; it also defaults to false.
     */
    public final boolean isPushEnableOs() {
        boolean isPushEnableOs = false;
        SdkController controller = this.controller;
        if (controller == null) {
            return false;
        }
        controller.dataRegistry.getClass();

        try {
            DataRegistry dataRegistry = this.controller.dataRegistry;
            isPushEnableOs = dataRegistry.getBoolean(ConfigKey.BOOLEAN_IS_PUSH_ENABLE_OS, false);
        } catch (Exception e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
        }
        return isPushEnableOs;
    }

    /**
     * Writes and logs only on a real change, so repeated calls with the same value record no extra
     * set_push event. If the write fails, the event is skipped as well.
     */
    public final void setPushEnabled(boolean enabled) {
        if (isSdkUnavailable()) {
            return;
        }

        boolean isPushEnabled = isPushEnabled();
        if (isPushEnabled != enabled) {
            try {
                this.getDataRegistry().putUnit(
                        new ConfigUpdate(
                                ConfigKey.BOOLEAN_IS_PUSH_ENABLE,
                                enabled,
                                5,
                                "com.igaworks.v2.core.push.PushController",
                                true)
                );
            } catch (Exception e) {
                AbxLog.w("getDataRegistry is called before controller.startcontroller", e, true);
                return;
            }

            ActionLog actionLog = new ActionLog("abx",
                    "set_push",
                    null,
                    0L,
                    0L);
            this.controller.recordEvent(actionLog);
        }
    }

    /**
     * Empty or null ids are rejected, and an id equal to the stored one returns early. Only a new
     * id is stored, followed by the same set_push event used by setPushEnabled.
     */
    public final void setPushRegistrationId(String newRegistrationId) {
        if (isSdkUnavailable()) {
            return;
        }

        if (CommonUtils.isNullOrEmpty(newRegistrationId)) {
            AbxLog.w("RegistrationId is null", true);
            return;
        }

        // Stays empty when the controller is null or the read throws, which makes any non-empty
        // new id count as changed.
        String registrationId = "";

        if (!CommonUtils.isNull(controller)) {
            controller.dataRegistry.getClass();

            try {
                registrationId = this.controller.dataRegistry.getString(ConfigKey.STRING_REGISTRATION_ID, (String) null);
            } catch (Exception e) {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
            }
        }

        if (!CommonUtils.isNullOrEmpty(registrationId)) {
            if (registrationId.equals(newRegistrationId)) {
                return;
            }
        }

        try {
            this.getDataRegistry().putUnit(
                    new ConfigUpdate(
                            ConfigKey.STRING_REGISTRATION_ID,
                            newRegistrationId,
                            5,
                            "com.igaworks.v2.core.push.PushController",
                            true)
            );
        } catch (Exception e) {
            AbxLog.w("getDataRegistry is called before controller.startcontroller", e, true);
            return;
        }

        ActionLog actionLog = new ActionLog("abx",
                "set_push",
                null,
                0L,
                0L);
        this.controller.recordEvent(actionLog);
    }

    /**
     * Records the notification id and reports whether it had already been recorded.
     */
    public final boolean checkDuplicateNotification(int notificationId) {
        // Ids are kept as a JSON array string. With no stored string the id starts a new array and
        // the method returns false. Otherwise the id counts as a duplicate if any stored entry
        // equals it, and it is appended even then, so for example [5] and id 5 become [5,5] with
        // true returned. An id of 0 is never reported as a duplicate. If the stored string cannot
        // be parsed, false is returned and nothing is written.
        if (controller == null) {
            return false;
        }

        controller.dataRegistry.getClass();
        boolean isDuplicate = false;

        String abxNotificationIds = null;

        try {
            DataRegistry dataRegistry = controller.dataRegistry;
            abxNotificationIds = dataRegistry.getString(ConfigKey.STRING_ABX_NOTIFICATION_ID, (String) null);
        } catch (Exception e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
        }

        if (CommonUtils.isNullOrEmpty(abxNotificationIds)) {
            JSONArray newIdArr = new JSONArray();
            newIdArr.put(notificationId);

            getDataRegistry().putUnit(
                    new ConfigUpdate(
                            ConfigKey.STRING_ABX_NOTIFICATION_ID,
                            newIdArr.toString(),
                            5,
                            "com.igaworks.v2.core.push.PushController",
                            true)
            );

            return false;
        } else {
            JSONArray savedIdArr;

            try {
                savedIdArr = new JSONArray(abxNotificationIds);
            } catch (JSONException e) {
                AbxLog.w("Invalid json array", e, true);
                return false;
            }

            try {
                for (int i = 0; i < savedIdArr.length(); i++) {
                    int idInList = savedIdArr.getInt(i);
                    if (idInList != 0 && idInList == notificationId) {
                        AbxLog.w("duplicate notification: " + notificationId, true);
                        isDuplicate = true;
                    }
                }
            } catch (JSONException e) {
                // A bad entry ends the scan early and returns what was found so far, without
                // appending the new id.
                AbxLog.w("Invalid json array", e, true);
                return isDuplicate;
            }

            savedIdArr.put(notificationId);

            getDataRegistry().putUnit(
                    new ConfigUpdate(
                            ConfigKey.STRING_ABX_NOTIFICATION_ID,
                            savedIdArr.toString(),
                            5,
                            "com.igaworks.v2.core.push.PushController",
                            true)
            );

            return isDuplicate;
        }
    }

    /**
     * A null status is rejected before any lookup. Each rejection passes -1 and a distinct code to
     * the callback when one is given, and no task is submitted. Otherwise task 38 carries the
     * status and the callback to the controller.
     */
    public final void setSubscriptionStatus2(SubscriptionStatus subscriptionStatus, AdBrixRm.SetSubscriptionStatusCallback setSubscriptionStatusCallback) {
        if (CommonUtils.isNull(subscriptionStatus)) {
            AbxLog.e("setSubscriptionStatus() subscriptionStatus is null", false);
            if (!CommonUtils.isNull(setSubscriptionStatusCallback)) {
                setSubscriptionStatusCallback.onCallback(new SetSubscriptionStatusResult(-1, -253));
            }
            return;
        }

        String userId = "";
        DataRegistry dataRegistry = getDataRegistry();
        userId = dataRegistry.getString(ConfigKey.STRING_USER_ID, "");

        if (!CommonUtils.isNullOrEmpty(userId)) {
            userId = ((AppComponents) this.component).userStore.getStoredUserId();
        }

        // The request is refused here whenever the final userId is null or empty.
        if (CommonUtils.isNullOrEmpty(userId)) {
            AbxLog.e("setSubscriptionStatus() userId is null or empty", false);
            if (!CommonUtils.isNull(setSubscriptionStatusCallback)) {
                setSubscriptionStatusCallback.onCallback(new SetSubscriptionStatusResult(-1, -254));
            }
            return;
        }

        this.controller.submit2(38, subscriptionStatus, setSubscriptionStatusCallback);
    }

    /**
     * Uses the same user check and error codes as setSubscriptionStatus2, then submits task 37
     * with only the callback.
     */
    public final void getSubscriptionStatus2(AdBrixRm.GetSubscriptionStatusCallback getSubscriptionStatusCallback) {
        String userId = "";
        DataRegistry dataRegistry = getDataRegistry();
        userId = dataRegistry.getString(ConfigKey.STRING_USER_ID, "");

        if (!CommonUtils.isNullOrEmpty(userId)) {
            userId = ((AppComponents) this.component).userStore.getStoredUserId();
        }

        if (CommonUtils.isNullOrEmpty(userId)) {
            AbxLog.e("getSubscriptionStatus() userId is null or empty", false);
            if (!CommonUtils.isNull(getSubscriptionStatusCallback)) {
                getSubscriptionStatusCallback.onCallback(new GetSubscriptionStatusResult(-1, -254));
            }
            return;
        }

        this.controller.submit2(37, getSubscriptionStatusCallback);
    }

    /**
     * Does nothing when the SDK is unavailable or the properties are null. A negative second value
     * is logged and nothing is scheduled. Otherwise the alarm fires second × 1000 ms from now, so
     * a value of 30 fires 30000 ms later.
     */
    public final void sendBigTextPush(Context context, AdBrixRm.BigTextPushProperties bigPushProperties, boolean alwaysIsShown) {
        if (isSdkUnavailable()) {
            return;
        }

        if (bigPushProperties == null) {
            AbxLog.d("bigTextPushProperties are null!", false);
            return;
        }

        NotificationHolder holder = notificationHolder;
        long nextTime = System.currentTimeMillis();
        long second = bigPushProperties.getSecond();

        if (second < 0) {
            AbxLog.e("Wrong input parameters! Second parmeter must be a positive integer.", false);
        } else {
            AbxLog.d("PushBridge :: Big Text Client Push ! ", true);

            nextTime += second * 1000L;

            // The action is matched by the push receiver; setClass makes the broadcast explicit to
            // that class.
            Intent alarmIntent = new Intent("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE");
            alarmIntent.setClass(context, AbxPushReceiver.class);

            Bundle dataBundle = new Bundle();
            dataBundle.putBoolean("alwaysIsShown", alwaysIsShown);
            dataBundle.putString("style", "BIG_TEXT_STYLE");
            String bigPushPropertiesJson = bigPushProperties.toJSONObject().toString();
            if (bigPushPropertiesJson != null) {
                dataBundle.putString("bigPushProperties", bigPushPropertiesJson);
            }
            alarmIntent.putExtras(dataBundle);

            int eventId = bigPushProperties.getEventId();
            // The event id is the PendingIntent request code. Android matches PendingIntents on
            // request code and intent, not extras, so two pushes with the same event id share one
            // PendingIntent, and the helper's flags decide what happens to its extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eventId, alarmIntent, AndroidHelper.getPendingIntentFlags(context));
            AndroidHelper.scheduleExactAlarm(context, nextTime, pendingIntent);

            String bigContentTitle = bigPushProperties.getBigContentTitle();
            String contentText = bigPushProperties.getContentText();
            ((NotificationDispatcher) holder.store).insertPushEvent(bigContentTitle, contentText, eventId, nextTime);
        }
    }

    /**
     * Mirrors sendBigTextPush step for step, but tags the bundle with the big-picture style and
     * stores the JSON under the "bigPictureProperties" key.
     */
    public final void sendBigPicturePush(Context context, AdBrixRm.BigPicturePushProperties bigPicturePushProperties, boolean alwaysIsShown) {
        if (isSdkUnavailable()) {
            return;
        }

        if (bigPicturePushProperties == null) {
            AbxLog.d("bigPicturePushProperties are null!", false);
            return;
        }

        NotificationHolder holder = notificationHolder;
        long nextTime = System.currentTimeMillis();
        long second = bigPicturePushProperties.getSecond();

        if (second < 0) {
            AbxLog.e("Wrong input parameters! Second parmeter must be a positive integer.", false);
        } else {
            AbxLog.d("PushBridge :: Big Picture Client Push ! ", true);
            nextTime += second * 1000L;

            Intent alarmIntent = new Intent("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE");
            alarmIntent.setClass(context, AbxPushReceiver.class);

            Bundle dataBundle = new Bundle();
            dataBundle.putBoolean("alwaysIsShown", alwaysIsShown);
            dataBundle.putString("style", "BIG_PICTURE_STYLE");
            String bigPicturePushPropertiesJson = bigPicturePushProperties.toJSONObject().toString();
            if (bigPicturePushPropertiesJson != null) {
                dataBundle.putString("bigPictureProperties", bigPicturePushPropertiesJson);
            }
            alarmIntent.putExtras(dataBundle);

            int eventId = bigPicturePushProperties.getEventId();
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eventId, alarmIntent, AndroidHelper.getPendingIntentFlags(context));
            AndroidHelper.scheduleExactAlarm(context, nextTime, pendingIntent);

            String bigContentTitle = bigPicturePushProperties.getBigContentTitle();
            String contentText = bigPicturePushProperties.getContentText();
            ((NotificationDispatcher) holder.store).insertPushEvent(bigContentTitle, contentText, eventId, nextTime);
        }
    }

    /**
     * Maps the enum to an opaque ARGB int through Color.rgb and stores it for the channel. A null
     * pushColor throws in the switch, and the exception is caught and logged, so no color is
     * stored.
     */
    public final void setNotificationColor(String channelId, String channelName, AdBrixRm.PushColor pushColor) {
        try {
            // Stays -1 for any enum value not listed; as an int this is the same value that WHITE
            // produces.
            int color = -1;
            switch (pushColor) {
                case RED:
                    color = Color.rgb(255, 0, 0);
                    break;

                case GREEN:
                    color = Color.rgb(0, 255, 0);
                    break;

                case BLUE:
                    color = Color.rgb(0, 0, 255);
                    break;
                case BLACK:
                    color = Color.rgb(0, 0, 0);
                    break;
                case WHITE:
                    color = Color.rgb(255, 255, 255);
                    break;
                case YELLOW:
                    color = Color.rgb(255, 255, 0);
                    break;
                default:
                    break;
            }

            ((AppComponents) this.component).metadataHolder.setChannelColor(channelId, channelName, color);
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * Only the value is checked for null or empty; the key is passed through unchecked. Rejections
     * use the same -1 and -253 or -254 codes as the subscription calls, and a valid call submits
     * task 39 with the key, value and callback.
     */
    public final void setCiProperty2(String key, String value, AdBrixRm.SetCiProfileCallback setCiProfileCallback) {
        if (CommonUtils.isNullOrEmpty(value)) {
            AbxLog.e("setCiProperty() value is null or empty", false);
            if (!CommonUtils.isNull(setCiProfileCallback)) {
                setCiProfileCallback.onCallback(new SetCiProfileResult(-1, -253));
            }
            return;
        }

        String userId = "";
        DataRegistry dataRegistry = getDataRegistry();
        userId = dataRegistry.getString(ConfigKey.STRING_USER_ID, "");

        if (!CommonUtils.isNullOrEmpty(userId)) {
            userId = ((AppComponents) this.component).userStore.getStoredUserId();
        }

        // As in the subscription methods, the request stops here when no usable user id remains.
        if (CommonUtils.isNullOrEmpty(userId)) {
            AbxLog.e("setCiProperty() userId is null or empty", false);
            if (!CommonUtils.isNull(setCiProfileCallback)) {
                setCiProfileCallback.onCallback(new SetCiProfileResult(-1, -254));
            }
            return;
        }

        this.controller.submit2(39, key, value, setCiProfileCallback);
    }
}
