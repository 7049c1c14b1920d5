/*
 * Implements the SDK's public API on top of a RegistryRepository data store and the session,
 * activity and profile components taken from AppComponents. Activity callbacks drive the session.
 * pause schedules an end_session event 60 seconds out, and onActivityResumed either cancels that
 * pending timer or chooses which open event starts a new session: first_open, basic_open after a
 * V1 data migration, push_open or deeplink_open. Custom, login and logout events are built into
 * EventLog objects with EventPayloadBuilder, offered to a registered AdBrixRm event listener
 * unless excluded, and handed to UnsentEventFlusher for sending. Server calls wrap a request model
 * in an ApiCall run by ApiCallExecutor, and in-app message queries read InAppMessageDao's SQLite
 * tables directly. As an IObserver of the three components, it logs each object they publish as an
 * ActionLog.
 */
package io.selvedex.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.push.notification.AbxPushReceiver;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.EventSender;
import io.selvedex.sdk.core.EventUploadCallback;
import io.selvedex.sdk.core.InstallReferrerTracker;
import io.selvedex.sdk.core.ObserverHub;
import io.selvedex.sdk.core.SdkComponent;
import io.selvedex.sdk.core.UnsentEventFlusher;
import io.selvedex.sdk.core.UnsentEventStore;
import io.selvedex.sdk.core.UploadScheduler;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.AttributionModel;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.EventData;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.SelfServeInAppMessage;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.domain.model.SubscriptionStatusModel;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.guard.CursorUtils;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.guard.PayloadUtils;
import io.selvedex.sdk.inapp.InAppMessageDao;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.lifecycle.ActivityTracker;
import io.selvedex.sdk.lifecycle.DeferredDeeplinkTask;
import io.selvedex.sdk.lifecycle.ProfileStore;
import io.selvedex.sdk.lifecycle.SessionHolder;
import io.selvedex.sdk.lifecycle.SessionManager;
import io.selvedex.sdk.lifecycle.SessionTimerTask;
import io.selvedex.sdk.storage.ConfigStore;
import io.selvedex.sdk.storage.V1Storage;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.AttributionRequest;
import io.selvedex.sdk.model.CiProfileRequest;
import io.selvedex.sdk.model.CommonRequestPayload;
import io.selvedex.sdk.model.UserPropertySnapshot;
import io.selvedex.sdk.model.EventLog;
import io.selvedex.sdk.model.EventQueue;
import io.selvedex.sdk.model.EventRequest;
import io.selvedex.sdk.model.ResultCallback;
import io.selvedex.sdk.model.SdkTask;
import io.selvedex.sdk.network.ApiCall;
import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.data.AttributionCallbackAdapter;
import io.selvedex.sdk.data.CiProfileCallbackAdapter;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.data.DeleteUserDataListener;
import io.selvedex.sdk.data.LoginCallback;
import io.selvedex.sdk.data.RegistryRepository;
import io.selvedex.sdk.data.RestartSdkListener;
import io.selvedex.sdk.data.S3PingTask;
import io.selvedex.sdk.data.SetSubscriptionStatusAdapter;
import io.selvedex.sdk.data.SubscriptionStatusAdapter;
import io.selvedex.sdk.session.ApiRequestBuilder;
import io.selvedex.sdk.session.EventPayloadBuilder;
import io.selvedex.sdk.session.SessionInfoBuilder;
import io.selvedex.sdk.data.DataStore;
import io.selvedex.sdk.r.ClearRegistryTask;
import io.selvedex.sdk.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods reach their collaborators by casting. The SdkComponent must be an AppComponents and the
 * DataStore a RegistryRepository, or the casts throw ClassCastException. The unchecked suppression
 * covers the raw casts of observer lists and stored event packages.
 */
@SuppressWarnings("unchecked")
public final class SdkApiHandler implements SelveDexSdkApi, IObserver {

    /**
     * Stored as given. addParameter, requestInstallReferrer and the referrer callback cast it to
     * AppComponents to reach its data store, context and device info.
     */
    public final SdkComponent component;
    /**
     * Most methods cast this to RegistryRepository to reach its event repository, preferences,
     * event filters, in-app DAO and event logger.
     */
    public final DataStore repository;
    /**
     * Holds the session state used by the lifecycle methods: the started flag, the end-session
     * timer and holder, the last session ids and times, and the storage for session keys.
     */
    public final SessionManager sessionManager;
    public final ActivityTracker deeplinkManager;
    /**
     * Holds the weakly referenced Timer and the SessionTimerTask that onActivityResumed schedules
     * 60 seconds ahead.
     */
    public final ProfileStore timerManager;
    /**
     * The application context from AppComponents, used for the network checks in the constructor
     * and in pause.
     */
    public final Context context;

    /**
     * Registers this handler as an observer of the session manager, the activity tracker and the
     * profile store, so objects they publish reach update() and are logged as ActionLog events.
     */
    public SdkApiHandler(SdkComponent component, DataStore dataStore) {
        this.component = component;
        this.repository = dataStore;

        AppComponents appComponents = (AppComponents) component;
        this.sessionManager = appComponents.getSendDelegate();
        this.sessionManager.addObserver(this);

        this.deeplinkManager = appComponents.getEventHandler();
        this.deeplinkManager.addObserver(this);

        this.timerManager = appComponents.getDataHandler();
        this.timerManager.addObserver(this);

        this.context = appComponents.getContext();

        // The registry clearing task runs only when a network connection is present at
        // construction; pause() starts it again under the same condition.
        if (DeepLinkUtils.isNetworkConnected(this.context)) {
            (new ClearRegistryTask(dataStore)).execute();
        }
    }

    @Override
    public void release() {
        ((RegistryRepository) this.repository).eventRepository.clear();
    }

    @Override
    public void getActionHistory(int sessionCount, int startIndex, List<String> actionTypes, Completion<Result<List<ActionHistory>>> completion) {
        ((RegistryRepository) this.repository).queryActionHistoryAsync(sessionCount, startIndex, actionTypes, completion);
    }

    @Override
    public void handleDeeplink(Activity activity) {
        // Any exception from the check or from the tracker is logged and swallowed, so callers
        // never see one.
        try {
            // While a deeplink is pending and no session has started yet, this call is ignored so
            // the deeplink is not consumed before the session that should carry it.
            if (DeepLinkUtils.hasDeeplinkData(activity, this.sessionManager.storage) && !this.sessionManager.sessionState.sessionStarted.get()) {
                return;
            }
            this.deeplinkManager.handleActivityDeeplink(activity);
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }

    @Override
    public void initialize(final Context context, final String appKey, final String tag, final ResultCallback<String> callback) {
        // The Korean message says initialize cannot run in the Active state and the call is
        // ignored. It is logged as a warning, and the callback still receives SUCCESS with that
        // text as its message. The other arguments are not read.
        String errMsg = String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "Active", "initialize");
        AbxLog.w(errMsg, true);
        callback.onResult(ResultCallback.InitStatusCode.SUCCESS, errMsg);
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Set to 1 only after the V1 storage migration below has run. It then selects a basic_open
        // session instead of first_open.
        int migration_result = 0;

        RegistryRepository registry = (RegistryRepository) this.sessionManager.repository;

        // The ping runs only when this stored flag is exactly 1. The default 0 keeps it off.
        long broadbandActive = registry.preferences.getLong(ConfigKey.LONG_S3_CONFIG_SK_BROADBAND_ATTRIBUTION_ACTIVE, 0);
        if (broadbandActive != 1) {
            AbxLog.d("LONG_S3_CONFIG_SK_BROADBAND_ATTRIBUTION_ACTIVE is " + broadbandActive, true);
        } else {

            String network = registry.preferences.getString(ConfigKey.STRING_NETWORK, (String) null);
            // The ping also needs the stored network type to be "wifi" and a non-empty advertising
            // id. Otherwise nothing is sent.
            if ("wifi".equals(network)) {

                String gaid = registry.preferences.getString(ConfigKey.STRING_GAID, (String) null);
                if (!CommonUtils.isNullOrEmpty(gaid)) {

                    int port = -1;
                    String ip = null;

                    // The stored value must be exactly 17 characters long. Any other length leaves
                    // ip null and port -1 for the ping task.
                    String ip_port = registry.preferences.getString(ConfigKey.STRING_S3_CONFIG_SK_IP_PORT, "23919300801006000");

                    // the first 12 digits are four 3-digit octets, the last 5 the port
                    if (ip_port != null && ip_port.length() == 17) {
                        // Example: for "12345678901204321" the first twelve digits become
                        // "123.456.789.012." in three-digit groups. Four groups plus four dots
                        // make 16 characters, so substring(0, 15) cuts off the trailing dot.
                        String str = ip_port.substring(0, 12);
                        ip = "";
                        for (int index = 0; index < str.length(); index += 3) {
                            ip = ip + str.substring(index, index + 3) + ".";
                        }
                        ip = ip.substring(0, 15);
                    }
                    if (ip_port != null && ip_port.length() == 17) {
                        String str2 = ip_port.substring(12, 17);
                        // A leading zero in the five-digit port field is dropped before parsing.
                        // For example, "04321" gives "4321", which parses to port 4321.
                        port = Integer.parseInt(str2.charAt(0) == '0' ? str2.substring(1, 5) : str2);
                    }

                    registry.preferences.getInt(ConfigKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, 300);
                    // Only the ping version is used. It is zero-padded to four digits at the head
                    // of the payload.
                    int S3Version = registry.preferences.getInt(ConfigKey.INT_S3_CONFIG_SK_PING_VERSION, 1);

                    String option_attr = "\"os\":\"0\",\"ccode\":\"C03000\"";
                    // The fixed attribute string is encoded before its length is taken, so the
                    // length field counts encoded characters.
                    option_attr = PayloadUtils.encode(option_attr);


                    // The payload is a four-digit version, the advertising id, a four-digit length
                    // of the encoded attributes, then the attributes. Example: version 1 and a
                    // 12-character encoded string give "0001", the id, "0012" and the string.
                    String S3Format = String.format("%04d", S3Version) + gaid
                            + String.format("%04d", option_attr.length()) + option_attr;

                    // The ping runs on a new thread, so the resume callback does not wait on the
                    // network.
                    new Thread(new S3PingTask(ip, S3Format, port)).start();
                }

            }
        }

        boolean isRemotePushOpen;
        // Decided once and reused below, where the push extras are stripped again if a pending
        // end-session timer is cancelled.
        boolean isPushIntent = SessionManager.isPushOpenIntent(activity);

        // Stays empty unless the push intent carries parseable "abx:gf:fcm" JSON. It becomes the
        // parameter map for a push_open session start.
        Map<String, Object> pushData = new HashMap<>();

        if (isPushIntent) {
            String push_fcmData;
            Intent intent = activity.getIntent();

            if (intent == null) {
                push_fcmData = "intent is null";
                AbxLog.i(push_fcmData, true);
            } else if (intent.getExtras() == null) {
                push_fcmData = "intent extras is null";
                AbxLog.i(push_fcmData, true);
            } else {
                push_fcmData = intent.getExtras().getString("abx:gf:fcm");
                if (!CommonUtils.isNullOrEmpty(push_fcmData)) {
                    String cId = "";
                    String sId = "";
                    String gfTime = "";
                    int cNo = -1;
                    // Missing keys keep their defaults: empty strings for the ids and cycle time,
                    // and -1 for the revision number. Once parsing succeeds, the map always holds
                    // all four keys.
                    try {
                        JSONObject fcm_data = new JSONObject(push_fcmData);

                        if (fcm_data.has("abx:gf:campaign_id")) {
                            cId = fcm_data.getString("abx:gf:campaign_id");
                        }
                        if (fcm_data.has("abx:gf:cycle_time")) {
                            gfTime = fcm_data.getString("abx:gf:cycle_time");
                        }
                        if (fcm_data.has("abx:gf:step_id")) {
                            sId = fcm_data.getString("abx:gf:step_id");
                        }
                        if (fcm_data.has("abx:gf:campaign_revision_no")) {
                            cNo = fcm_data.getInt("abx:gf:campaign_revision_no");
                        }

                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("abx:gf:campaign_id", cId)
                                .put("abx:gf:step_id", sId)
                                .put("abx:gf:campaign_revision_no", cNo)
                                .put("abx:gf:cycle_time", gfTime);

                        // A JSONException anywhere in this block leaves pushData as the empty map,
                        // so push_open would then start without campaign data.
                        pushData = CommonUtils.getMapFromJSONObject(jsonObject);

                    } catch (JSONException e) {
                        AbxLog.e(e, true);
                    }
                } else {
                    push_fcmData = "PUSH_REMOTE_DATA is null or empty";
                    AbxLog.i(push_fcmData, true);
                }
            }

            // The push intent is re-sent as an explicit broadcast. setClass targets
            // AbxPushReceiver, and the action read beforehand is set on it again.
            Intent broadcastIntent = activity.getIntent();
            String action = broadcastIntent.getAction();
            broadcastIntent.setClass(activity.getApplicationContext(), AbxPushReceiver.class);
            broadcastIntent.setAction(action);
            activity.sendBroadcast(broadcastIntent);
            AbxLog.i("broadcast to AbxPushReceiver", true);

            // Decides whether this resume counts as a remote push open, given the parsed push
            // data. The result selects push_open further down.
            isRemotePushOpen = SessionManager.isRemotePushOpenWithData(activity, pushData);

            // remove PUSH_REMOTE_DATA
            Intent intent2 = activity.getIntent();
            // The push extras are removed and the intent is set back, so later reads of this
            // activity's intent no longer find the push payload.
            intent2.removeExtra("abx:gf:fcm");
            intent2.removeExtra("bigPushProperties");
            intent2.removeExtra("bigPictureProperties");
            activity.setIntent(intent2);
        } else {
            isRemotePushOpen = false;
        }


        // A non-null session timer is the one pause() created for the delayed end_session.
        // Cancelling it keeps the current session running, and this branch sends no open event.
        if (this.sessionManager.sessionTimer != null) {
            AbxLog.w("SessionAutoEventTimer is cancelled", true);
            CommonUtils.cancelTimerTask(this.sessionManager.sessionHolder);
            this.sessionManager.sessionHolder = null;
            CommonUtils.cancelTimer(this.sessionManager.sessionTimer);
            this.sessionManager.sessionTimer = null;

            if (isPushIntent) {
                Intent intent = activity.getIntent();
                intent.removeExtra("abx:gf:fcm");
                intent.removeExtra("bigPushProperties");
                intent.removeExtra("bigPictureProperties");
                activity.setIntent(intent);
            }

        } else {
            // A new session starts only when none is running. If a session is already active, this
            // resume sends no open event.
            if (!this.sessionManager.sessionState.sessionStarted.get()) {
                // If a session was created but its end_session was never recorded, an end_session
                // is emitted first. Its duration is lastSessionEndTime minus
                // lastSessionCreatedTime, for example 250000 - 100000 = 150000 ms.
                if (!CommonUtils.isNullOrEmpty(this.sessionManager.lastCreatedSessionId)
                        && this.sessionManager.lastCreatedSessionId != this.sessionManager.lastEndSessionId) {

                    ActionLog logEventParameter = new ActionLog("abx", "end_session", null, 0, this.sessionManager.lastSessionEndTime - this.sessionManager.lastSessionCreatedTime);
                    // isEndSessionSentLast keeps that end_session from being emitted twice. The
                    // last end id and the flag are also written to storage.
                    if (!this.sessionManager.isEndSessionSentLast) {
                        this.sessionManager.lastEndSessionId = this.sessionManager.lastCreatedSessionId;
                        this.sessionManager.storage.putUnit(new ConfigUpdate(ConfigKey.STRING_LAST_END_SESSION_ID, this.sessionManager.lastEndSessionId, 5, SessionManager.class.getName(), true));

                        // The end_session log goes to every observer registered on the session
                        // manager.
                        Iterator observerIterator = ((ArrayList) this.sessionManager.observers).iterator();
                        while (observerIterator.hasNext()) {
                            IObserver observer = (IObserver) observerIterator.next();
                            observer.update(logEventParameter);
                        }
                        this.sessionManager.sessionState.sessionStarted.set(false);
                        this.sessionManager.isEndSessionSentLast = true;

                        this.sessionManager.storage.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_IS_END_SESSION_SENT_LAST, true, 5, SessionManager.class.getName(), true));
                    }
                }

                // No stored last first-open id means no first_open has been recorded yet. This
                // path either migrates V1 data or sends first_open.
                boolean isMigration = this.sessionManager.sdkContext.dataRegistry.getString(ConfigKey.STRING_LAST_FIRSTOPEN_ID, (String) null) == null;
                if (isMigration) {
                    // Migration runs only while the V1 database still has its tables.
                    if (((V1Storage) this.sessionManager.configStore.localStore).hasTables()) {

                        // Settings are copied from V1 only once, because BOOLEAN_IS_MIGRATED is
                        // set at the end of this block. The event migration and table drop below
                        // run whenever the V1 tables exist.
                        if (!this.sessionManager.configStore.settings.getBoolean(ConfigKey.BOOLEAN_IS_MIGRATED, false)) {
                            String adId;
                            String uuid;
                            String last_firstopen_id;
                            String last_deeplink_id;
                            String last_open_id;
                            String daily_first_open_prev_date;
                            String registration_id;
                            boolean is_push_enable;
                            boolean is_push_enable_os;
                            String user_props;

                            String old_last_firstopen_id;
                            String old_last_deeplink_id;
                            String old_last_open_id;
                            String old_daily_first_open_prev_date;
                            String old_registration_id;
                            Boolean old_is_push_enable = null;
                            Boolean old_is_push_enable_os = null;
                            UserPropertySnapshot user_props_new_before;
                            UserPropertySnapshot user_props_new_after;

                            AbxLog.d("Migration V1 to V2 is available. Start migrating!", true);

                            adId = ((V1Storage) this.sessionManager.configStore.localStore).getValue("abx_generated_device_id");
                            uuid = ((V1Storage) this.sessionManager.configStore.localStore).getValue("uuid");
                            last_firstopen_id = ((V1Storage) this.sessionManager.configStore.localStore).getValue("last_firstopen_id");
                            last_deeplink_id = ((V1Storage) this.sessionManager.configStore.localStore).getValue("last_deeplink_id");
                            last_open_id = ((V1Storage) this.sessionManager.configStore.localStore).getValue("last_open_id");
                            daily_first_open_prev_date = ((V1Storage) this.sessionManager.configStore.localStore).getValue("daily_first_open_prev_date");
                            registration_id = ((V1Storage) this.sessionManager.configStore.localStore).getValue("registration_id");
                            is_push_enable = Boolean.parseBoolean(((V1Storage) this.sessionManager.configStore.localStore).getValue("push_enable"));
                            is_push_enable_os = Boolean.parseBoolean(((V1Storage) this.sessionManager.configStore.localStore).getValue("push_enable_os"));
                            user_props = ((V1Storage) this.sessionManager.configStore.localStore).getValue("abx:userProfile");


                            this.sessionManager.configStore.settings.getString(ConfigKey.STRING_UUID, (String) null);

                            old_last_firstopen_id = this.sessionManager.configStore.settings.getString(ConfigKey.STRING_LAST_FIRSTOPEN_ID, (String) null);
                            old_last_deeplink_id = this.sessionManager.configStore.settings.getString(ConfigKey.STRING_LAST_DEEPLINK_ID, (String) null);
                            old_last_open_id = this.sessionManager.configStore.settings.getString(ConfigKey.STRING_LAST_OPEN_ID, (String) null);
                            old_daily_first_open_prev_date = this.sessionManager.configStore.settings.getString(ConfigKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, (String) null);
                            old_registration_id = this.sessionManager.configStore.settings.getString(ConfigKey.STRING_REGISTRATION_ID, (String) null);
                            // getBooleanOrThrow signals an absent value by throwing. The old value
                            // then stays null, and the V1 push flag is written below.
                            try {
                                old_is_push_enable = this.sessionManager.configStore.settings.getBooleanOrThrow(ConfigKey.BOOLEAN_IS_PUSH_ENABLE);
                            } catch (ConfigUpdate.InvalidKeyException | DataRegistry.RegistryException e) {
                                // treated as not stored
                            }
                            try {
                                old_is_push_enable_os = this.sessionManager.configStore.settings.getBooleanOrThrow(ConfigKey.BOOLEAN_IS_PUSH_ENABLE_OS);
                            } catch (ConfigUpdate.InvalidKeyException | DataRegistry.RegistryException e) {
                                // treated as not stored
                            }


                            // The advertising id is copied only when V1 has a non-empty one. The
                            // uuid is always written, even when null. Every other key is copied
                            // only when the V2 settings do not hold it yet.
                            if (!CommonUtils.isNullOrEmpty(adId)) {
                                this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.STRING_ADID, adId, 5, ConfigStore.class.getName(), true));
                                AbxLog.d("Migrated adId = " + adId, true);
                            }
                            this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.STRING_UUID, uuid, 5, ConfigStore.class.getName(), true));
                            AbxLog.d("Migrated uuid = " + uuid, true);

                            if (old_last_firstopen_id == null) {
                                this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.STRING_LAST_FIRSTOPEN_ID, last_firstopen_id, 5, ConfigStore.class.getName(), true));
                                AbxLog.d("Migrated last_firstopen_id = " + last_firstopen_id, true);
                            }
                            if (old_last_deeplink_id == null) {
                                this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.STRING_LAST_DEEPLINK_ID, last_deeplink_id, 5, ConfigStore.class.getName(), true));
                                AbxLog.d("Migrated last_deeplink_id = " + last_deeplink_id, true);
                            }
                            if (old_last_open_id == null) {
                                this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.STRING_LAST_OPEN_ID, last_open_id, 5, ConfigStore.class.getName(), true));
                                AbxLog.d("Migrated last_open_id = " + last_open_id, true);
                            }
                            if (old_daily_first_open_prev_date == null) {
                                this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, daily_first_open_prev_date, 5, ConfigStore.class.getName(), true));
                                AbxLog.d("Migrated daily_first_open_prev_date = " + daily_first_open_prev_date, true);
                            }
                            if (old_registration_id == null) {
                                this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.STRING_REGISTRATION_ID, registration_id, 5, ConfigStore.class.getName(), true));
                                AbxLog.d("Migrated registration_id = " + registration_id, true);
                            }
                            if (old_is_push_enable == null) {
                                this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_IS_PUSH_ENABLE, is_push_enable, 5, ConfigStore.class.getName(), true));
                                AbxLog.d("Migrated is_push_enable = " + is_push_enable, true);
                            }
                            if (old_is_push_enable_os == null) {
                                this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_IS_PUSH_ENABLE_OS, is_push_enable_os, 5, ConfigStore.class.getName(), true));
                                AbxLog.d("Migrated is_push_enable_os = " + is_push_enable_os, true);
                            }


                            // If V2 has no user properties, the V1 JSON replaces them and the V1
                            // snapshot id is copied too. Otherwise V1 properties are added only
                            // when both stores name the same user.
                            if (user_props != null && !user_props.equals("")) {
                                try {
                                    user_props_new_before = this.sessionManager.configStore.propertyStore.getSnapshot();
                                    JSONObject user_props_json = new JSONObject(user_props);

                                    if (user_props_new_before.userProperties.isEmpty()) {
                                        this.sessionManager.configStore.overwriteUserProperties(user_props_json);

                                        String user_snapshot_id = ((V1Storage) this.sessionManager.configStore.localStore).getValue("user_snapshot_id");
                                        this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.STRING_USER_SNAPSHOT_ID, user_snapshot_id, 5, ConfigStore.class.getName(), true));

                                    } else {
                                        String before;
                                        String after;

                                        // The "string:" type prefix is removed from the V2 value
                                        // before comparing. For example, "string:u42" matches a V1
                                        // user_id of "u42". A missing V2 user_id never matches, so
                                        // nothing is merged.
                                        if (user_props_new_before.userProperties.containsKey("user_id")) {
                                            before = (String) user_props_new_before.userProperties.get("user_id");
                                        } else {
                                            before = null;
                                        }
                                        if (before != null) {
                                            before = before.replace("string:", "");
                                        }

                                        after = null;
                                        if (user_props_json.has("user_id")) {
                                            after = user_props_json.getString("user_id");
                                        }

                                        if (before != null && before.equals(after)) {
                                            this.sessionManager.configStore.addUserProperties(user_props_json);
                                        }
                                    }
                                } catch (JSONException e) {
                                    AbxLog.e(e, true);
                                }

                                // Read after the merge attempt only to log the resulting
                                // properties.
                                user_props_new_after = this.sessionManager.configStore.propertyStore.getSnapshot();
                                try {
                                    AbxLog.d("UserProperties after migration = " + user_props_new_after.getJson().toString(1), true);
                                } catch (JSONException e) {
                                    AbxLog.e(e, true);
                                }
                            }

                            // Marks the settings migration done, so later resumes skip the copying
                            // above.
                            this.sessionManager.configStore.settings.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_IS_MIGRATED, true, 5, ConfigStore.class.getName(), true));
                        }

                        AbxLog.d("V1 event migration is available. Start migrating!", true);
                        // V1 events are collected into v1Events. With no open V1 database the V1
                        // queue is simply empty.
                        V1Storage v1Storage = (V1Storage) this.sessionManager.configStore.localStore;
                        ConcurrentLinkedQueue<EventLog> v1Events = new ConcurrentLinkedQueue<>();
                        SQLiteDatabase v1Database = v1Storage.database;
                        EventQueue v1_unsent_events;
                        if (v1Database == null) {
                            v1_unsent_events = new EventQueue(v1Events);
                        } else {
                            Cursor cursor = null;
                            try {
                                // Rows are read in id order, and rows with empty data are skipped.
                                // Each row's JSON is converted to the V2 event form. Any failure
                                // stops the read, but events already read are kept and merged. The
                                // cursor is closed in every case.
                                cursor = v1Database.query("events", new String[]{"id", "data"}, null, null, null, null, "id ASC", null);
                                while (cursor.moveToNext()) {
                                    String data = cursor.getString(1);
                                    if (CommonUtils.isNullOrEmpty(data)) {
                                        continue;
                                    }
                                    v1Events.offer(EventLog.fromJson(V1Storage.convertEvent(new JSONObject(data))));
                                }
                            } catch (JSONException e) {
                                AbxLog.e(e, true);
                            } catch (SQLiteException e) {
                                AbxLog.w(String.format("getValue from %s failed: %s", "events", e.getMessage()), true);
                            } catch (StackOverflowError e) {
                                AbxLog.w(String.format("getValue from %s failed: %s", "events", e.getMessage()), true);
                            } catch (RuntimeException e) {
                                AbxLog.w(String.format("getValue from %s failed: %s", "events", e.getMessage()), true);
                            } finally {
                                CursorUtils.close(cursor);
                            }
                            v1_unsent_events = new EventQueue(v1Events);
                        }

                        // merge v1 and v2 unsent events, keeping at most 1000
                        UnsentEventStore unsentEventStore = this.sessionManager.configStore.dispatcher;
                        try {
                            LinkedList<EventQueue> queues = new LinkedList<>();
                            Collection<EventQueue> storedQueues = (Collection<EventQueue>) unsentEventStore.loadUnsentPackages();
                            LinkedList<EventLog> v2Events = new LinkedList<>();
                            for (EventQueue queue : storedQueues) {
                                v2Events.addAll(queue.events);
                            }
                            // poll() removes from the head, so the first entries in the combined
                            // list are the ones dropped.
                            while (v2Events.size() > 1000) {
                                v2Events.poll();
                            }
                            EventQueue v2_unsent_events = new EventQueue(v2Events);
                            // V1 events are queued ahead of V2 events, so once the merged total
                            // passes 1000 the V1 events go first. For example, 300 V1 plus 900 V2
                            // events drop the first 200, all from V1.
                            queues.offer(v1_unsent_events);
                            queues.offer(v2_unsent_events);
                            LinkedList<EventLog> mergedEvents = new LinkedList<>();
                            for (EventQueue queue : queues) {
                                mergedEvents.addAll(queue.events);
                            }
                            while (mergedEvents.size() > 1000) {
                                mergedEvents.poll();
                            }
                            EventQueue mergedQueue = new EventQueue(mergedEvents);
                            // The merged queue is saved as the unsent package. A failure in this
                            // block is only logged, and the table drop below still runs.
                            unsentEventStore.saveUnsentPackage(mergedQueue);
                            AbxLog.d("Merging v1 events and v2 events is finished. EventQueue Size : " + mergedQueue.toString(), true);
                        } catch (Exception e) {
                            AbxLog.e(e, true);
                        }

                        V1Storage v1StorageToDrop = (V1Storage) this.sessionManager.configStore.localStore;
                        if (v1StorageToDrop.database != null) {
                            // Dropping both tables makes hasTables() false, so later resumes skip
                            // this migration. The log reports whether the drop took effect.
                            v1StorageToDrop.database.execSQL("DROP TABLE IF EXISTS string_store");
                            v1StorageToDrop.database.execSQL("DROP TABLE IF EXISTS events");
                            if (!v1StorageToDrop.hasTables())
                                AbxLog.d("V1 Database is deleted!", true);
                            else
                                AbxLog.e("V1 Database is not deleted!", true);
                        }

                        migration_result = 1;
                    }

                    if (migration_result != 0) {
                        // After a migration the session opens as basic_open. first_open is sent
                        // only when no V1 data was migrated.
                        this.sessionManager.startSession((Map) null, "basic_open");
                    } else {
                        //create resource
                        AppComponents appComponent = (AppComponents) this.sessionManager.sdkContext.component;
                        appComponent.createResourceFactory();

                        HashMap<String, Object> firstOpenLogParams = new HashMap<>();

                        // Install times default to -1 and the counters to 0 when nothing is
                        // stored. All six values are sent as first_open parameters.
                        long installBtnClickTime = appComponent.dataStore.getLong(ConfigKey.LONG_MARKET_INSTALL_BTN_CLICKED, -1);
                        long installStartTime = appComponent.dataStore.getLong(ConfigKey.LONG_APP_INSTALL_START, -1);
                        int installComplete = appComponent.dataStore.getInt(ConfigKey.INT_APP_INSTALL_COMPLETED, 0);
                        String referrer = appComponent.dataStore.getString(ConfigKey.STRING_REFERRER, (String) null);
                        int firstOpenFlag = appComponent.dataStore.getInt(ConfigKey.INT_APP_FIRST_OPEN, 0);
                        String callbackAdkey = appComponent.dataStore.getString(ConfigKey.STRING_CLICK_ADKEY, (String) null);

                        firstOpenLogParams.put("abx:market_install_btn_clicked", installBtnClickTime);
                        firstOpenLogParams.put("abx:app_install_start", installStartTime);
                        firstOpenLogParams.put("abx:app_install_completed", installComplete);
                        firstOpenLogParams.put("abx:referrer", referrer);
                        firstOpenLogParams.put("abx:app_first_open", firstOpenFlag);
                        firstOpenLogParams.put("abx:click_adkey", callbackAdkey);

                        AbxLog.d("FirstOpen start", true);
                        ActionLog logEventParameter = this.sessionManager.startSession(firstOpenLogParams, "first_open");
                        AbxLog.d("FirstOpen finished successfully", true);

                        String adId = this.sessionManager.sdkContext.dataRegistry.getString(ConfigKey.STRING_ADID, (String) null);
                        String msg = "getDeferredDeeplink start ::: ";
                        AbxLog.d(msg, true);
                        // The deferred deeplink lookup needs both a stored advertising id and the
                        // first_open log returned by startSession. It runs on its own thread.
                        if (adId == null) {
                            msg = "AdvertisingId null, so cannot get DeferredDeeplink data";
                            AbxLog.w(msg, true);
                        } else if (logEventParameter != null) {
                            new Thread(new DeferredDeeplinkTask(this.sessionManager.sdkContext, logEventParameter)).start();
                        } else {
                            msg = "logEventParameter null, so cannot get DeferredDeeplink data";
                            AbxLog.w(msg, true);
                        }
                        // The activity intent's data is then cleaned using the stored app key, as
                        // is also done after deeplink_open.
                        String appkey = this.sessionManager.storage.getString(ConfigKey.STRING_APPKEY, (String) null);
                        DeepLinkUtils.cleanActivityIntentData(activity, appkey);
                    }
                } else if (!DeepLinkUtils.hasDeeplinkData(activity, this.sessionManager.storage)) {
                    if (isRemotePushOpen) {
                        this.sessionManager.startSession(pushData, "push_open");
                    } else {
                        this.sessionManager.startSession((Map) null, "basic_open");
                    }
                } else {
                    Uri uri;
                    // getIntentUri is called with true here for parsing, and again with false for
                    // the URI passed to observers.
                    uri = DeepLinkUtils.getIntentUri(activity, true);

                    if (uri == null) {
                        AbxLog.d("deeplink uri is null", true);
                        this.sessionManager.startSession((Map) null, "basic_open");
                    } else {
                        String urlStr = uri.toString();
                        // The URL is parsed into a parameter map. When validateDeeplink returns
                        // true the session opens as basic_open. Otherwise it opens as
                        // deeplink_open with that map.
                        HashMap map = DeepLinkUtils.parseDeeplinkPayload(urlStr);
                        if (this.sessionManager.eventDispatcher.validateDeeplink(map)) {
                            this.sessionManager.startSession((Map) null, "basic_open");
                        } else {
                            this.sessionManager.startSession(map, "deeplink_open");
                            uri = DeepLinkUtils.getIntentUri(activity, false);
                            // After deeplink_open has started, every ObserverHub observer receives
                            // the deeplink URI as a string.
                            ObserverHub observerHub = ObserverHub.Holder.INSTANCE;
                            String deeplink = uri.toString();
                            for (IObserver observer : (ArrayList<IObserver>) observerHub.observers) {
                                observer.update(deeplink);
                            }
                            String appkey = this.sessionManager.storage.getString(ConfigKey.STRING_APPKEY, (String) null);
                            DeepLinkUtils.cleanActivityIntentData(activity, appkey);
                        }
                    }
                }
            }
        }

        // A SessionTimerTask is scheduled only if no timer exists or its weak reference has been
        // cleared. An existing timer is left alone, so repeated resumes do not stack tasks.
        if (this.timerManager.timerRef == null || this.timerManager.timerRef.get() == null) {
            this.timerManager.timerRef = new WeakReference<>(new Timer());
            // The field holds a strong reference to the Timer, which the WeakReference alone would
            // not.
            this.timerManager.timer = this.timerManager.timerRef.get();
            synchronized (this.timerManager.timer) {
                this.timerManager.taskRef = new WeakReference<>(new SessionTimerTask(timerManager));
                this.timerManager.task = this.timerManager.taskRef.get();
                if (this.timerManager.timer != null) {
                    try {
                        // Timer.schedule throws on a cancelled timer. Any failure is logged and
                        // the profile store's cancel() is called.
                        this.timerManager.timer.schedule(this.timerManager.task, 60000L);
                    } catch (Exception e) {
                        AbxLog.w(e, true);
                        timerManager.cancel();
                    }
                }
            }
        }

    }

    @Override
    public void handleIntent(Intent intent) {

        try {
            boolean isAdTouchDeeplink = false;
            if (intent != null && intent.getData() != null) {
                Uri data = intent.getData();
                // isHierarchical() is checked first, because Uri.getQueryParameter throws on
                // opaque URIs such as mailto: links.
                if (data != null && data.isHierarchical()) {
                    String appKey = this.sessionManager.storage.getString(ConfigKey.STRING_APPKEY, (String) null);
                    if (data.getQueryParameter("abx_tid") != null || data.getQueryParameter("abx_tracker_id") != null
                            || DeepLinkUtils.isAdtouchUrl(data, appKey)) {
                        isAdTouchDeeplink = true;
                    }
                }
            }
            if (!isAdTouchDeeplink || this.sessionManager.sessionState.sessionStarted.get()) {
                deeplinkManager.handleIntentDeeplink(intent);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a bad intent never reaches the caller.
            AbxLog.e(e, true);
        }

    }

    @Override
    public void getSelfServeInAppMessages(AdBrixRm.GetSelfServeInAppMessagesCallback callback) {

        ArrayList<SelfServeInAppMessage> selfServeInAppMessages = new ArrayList<>();
        InAppMessageDao inAppMessageDao = ((RegistryRepository) this.repository).inAppMessageDao;

        if (inAppMessageDao == null) {
            callback.onCallback(selfServeInAppMessages);
            AbxLog.e("InAppMessageDAO is null!", true);

        } else {

            try {
                SQLiteDatabase db = inAppMessageDao.dbHelper.getReadableDatabase();
                String sql = "SELECT InAppMessage.CampaignId, InAppMessage.ExternalAttr FROM InAppMessage JOIN Triggers ON InAppMessage.CampaignId = Triggers.CampaignId WHERE Triggers.Type = 'self_trigger' ";

                AbxLog.d("getAllSelfServeInAppMessages: " + sql, true);
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    String campaignId = cursor.getString(cursor.getColumnIndex("CampaignId"));
                    String externalAttr = cursor.getString(cursor.getColumnIndex("ExternalAttr"));
                    // ExternalAttr goes through convertNullStringToNull before it is stored in the
                    // message.
                    externalAttr = CommonUtils.convertNullStringToNull(externalAttr);
                    SelfServeInAppMessage selfServeInAppMessage = new SelfServeInAppMessage(campaignId, externalAttr);

                    selfServeInAppMessages.add(selfServeInAppMessage);
                }
                CursorUtils.close(cursor);

            } catch (Exception e) {
                AbxLog.e(e, true);
            }

            callback.onCallback(selfServeInAppMessages);

        }
    }

    @Override
    public void getSubscriptionStatus(AdBrixRm.GetSubscriptionStatusCallback callback, DataRegistry dataRegistry) {
        RegistryRepository repository = (RegistryRepository) this.repository;
        ApiCallExecutor executor = new ApiCallExecutor<>(new SubscriptionStatusAdapter(callback), null);
        AttributionRequest request = new AttributionRequest(dataRegistry);
        ApiCall apiCall = ((AppComponents) repository.container).createApiConnection();
        apiCall.setRequest(request);
        executor.execute(apiCall);
    }

    @Override
    public void clearSyncedActionHistory(Completion<Result<Empty>> completion) {
        ((RegistryRepository) this.repository).clearAllActionHistoryAsync(completion);
    }

    @Override
    public void deleteAllActionHistory(Completion completion, @Nullable ActionHistoryIdType historyIdType, @Nullable String historyIdValue) {
        ((RegistryRepository) this.repository).clearSyncedActionHistoryAsync(completion, historyIdType, historyIdValue);
    }

    @Override
    public void fetchActionHistoryFromServer(ActionHistoryIdType historyIdType, List updateList, @Nullable String historyIdValue, Completion completion) {
        ((RegistryRepository) this.repository).sendActionHistoryAsync(historyIdType, updateList, historyIdValue, completion);
    }

    @Override
    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus, AdBrixRm.SetSubscriptionStatusCallback callback, DataRegistry dataRegistry) {
        RegistryRepository repository = (RegistryRepository) this.repository;
        ApiCallExecutor executor = new ApiCallExecutor<>(new SetSubscriptionStatusAdapter(callback), null);
        SubscriptionStatusModel request = new SubscriptionStatusModel(subscriptionStatus, dataRegistry);
        ApiCall apiCall = ((AppComponents) repository.container).createApiConnection();
        apiCall.setRequest(request);
        executor.execute(apiCall);
    }

    @Override
    public void addParameter(ConfigUpdate configUpdate) {
        ((AppComponents) component).dataStore.putUnit(configUpdate);
    }

    @Override
    public void onEvent(ActionLog logEventParameter) {
        ((RegistryRepository) this.repository).logEvent(logEventParameter);
    }

    @Override
    public void onTask(SdkTask updateModel) {
        boolean result = saveUserPropertyWithoutEvent(updateModel);
        if (result)
            // user Property changed CI Event 발생
            ((RegistryRepository) this.repository).logEvent(new ActionLog("abx", "user_property_changed", null, 0, 0));
    }

    @Override
    public void handleDeepLink(String pushData) {
        ((RegistryRepository) this.repository).insertPushNotificationHistoryAsync(pushData);
    }

    @Override
    public void getAttributionData(String userId, AdBrixRm.GetAttributionDataCallback callback, DataRegistry dataRegistry) {
        RegistryRepository repository = (RegistryRepository) this.repository;
        ApiCallExecutor executor = new ApiCallExecutor<>(new AttributionCallbackAdapter(callback), null);
        AttributionModel request = new AttributionModel(userId, dataRegistry);
        ApiCall apiCall = ((AppComponents) repository.container).createApiConnection();
        apiCall.setRequest(request);
        executor.execute(apiCall);
    }

    @Override
    public void openInAppMessage(String campaignId, Completion<Result<Empty>> completion) {

        try {

            InAppMessageManager inAppMessageManager = InAppMessageManager.SingletonHolder.INSTANCE;

            if (inAppMessageManager.canShow()) {
                DfnInAppMessage inAppMessage = null;
                if (inAppMessageManager.isInAppMessageActive()) {
                    Context context = inAppMessageManager.getActivity();
                    if (CommonUtils.isNull(context)) {
                        AbxLog.d("getInAppMessageByCampaignId activity is null", true);
                    } else if (CommonUtils.isNull(inAppMessageManager.factory)) {
                        AbxLog.d("factory is null", true);
                    } else {
                        InAppMessageDao dao = new InAppMessageDao(context.getApplicationContext(), ((AppComponents) inAppMessageManager.factory).dataStore);
                        try {
                            inAppMessage = dao.getInAppMessage(campaignId);
                        } catch (Exception exception) {
                            AbxLog.w(exception, true);
                        }
                    }
                }
                inAppMessageManager.show2(inAppMessage, completion, false);
            }

        } catch (Exception e) {
            // Any exception is both logged and reported to completion as an Error.
            AbxLog.e("openInAppMessage() ", e, true);
            completion.handle(Error.of(e));
        }
    }

    @Override
    public void deleteUserData(String host, ResultCallback<String> callback) {
        AbxLog.d("Delete user data api called!", true);
        RegistryRepository repository = (RegistryRepository) this.repository;
        try {
            EventRequest request = new ApiRequestBuilder(repository.container, host, 1).build();
            ApiCall apiCall = ((AppComponents) repository.container).createApiConnection().setRequest(request);
            ApiCallExecutor executor = new ApiCallExecutor<>(new DeleteUserDataListener(repository, callback), null);
            executor.execute(apiCall);
        } catch (Exception e) {
            AbxLog.e("Delete API Request Error: ", e, true);
            callback.onResult(ResultCallback.InitStatusCode.FAILURE, e.toString());
        }
    }

    @Override
    public void deleteActionHistory(@Nullable String eventName, String customObjectsJsonString, long timestamp, Completion<Result<Empty>> completion) {
        ((RegistryRepository) this.repository).insertActionHistoryAsync(eventName, customObjectsJsonString, timestamp, completion);
    }

    @Override
    public void setCiProfile(String profileKey, String profileValue, AdBrixRm.SetCiProfileCallback callback, DataRegistry dataRegistry) {
        RegistryRepository repository = (RegistryRepository) this.repository;
        ApiCallExecutor executor = new ApiCallExecutor<>(new CiProfileCallbackAdapter(callback), null);
        CiProfileRequest request = new CiProfileRequest(profileKey, profileValue, dataRegistry);
        ApiCall apiCall = ((AppComponents) repository.container).createApiConnection();
        apiCall.setRequest(request);
        executor.execute(apiCall);
    }

    @Override
    public void trackEvent(String eventName, String eventValue, List<JSONObject> logEventParameterList) {

        RegistryRepository registryRepository = (RegistryRepository) this.repository;
        boolean isDuplicateEvent = registryRepository.eventFilter.isEventBlocked(eventName, eventValue);

        if (!isDuplicateEvent) {

            // Value and name joined with a colon form the key for the in-app lookups below.
            String actionId = RegistryRepository.joinWithColon(eventValue, eventName);
            DfnInAppMessage inAppMessage;
            InAppMessageManager inAppMessageManager = InAppMessageManager.SingletonHolder.INSTANCE;

            if (inAppMessageManager.canShow()) {

                // Without parameter objects the message is found by action id alone. With them,
                // each object is tried in order and the first matching message wins.
                if (CommonUtils.isNullOrEmpty(logEventParameterList)) {
                    inAppMessage = inAppMessageManager.getMessageByEventName(actionId);
                } else {
                    inAppMessage = null;
                    if (inAppMessageManager.isInAppMessageActive()) {
                        Context context = inAppMessageManager.getActivity();
                        if (CommonUtils.isNull(context)) {
                            AbxLog.d("getInAppMessageByEventNameWithParamList activity is null", true);
                        } else if (CommonUtils.isNull(inAppMessageManager.factory)) {
                            AbxLog.d("factory is null", true);
                        } else {
                            InAppMessageDao inAppMessageDao = new InAppMessageDao(context.getApplicationContext(), (((AppComponents) inAppMessageManager.factory).dataStore));
                            for (Object logEventParamObject : logEventParameterList) {
                                try {
                                    inAppMessage = inAppMessageDao.getInAppMessageForEvent(actionId, (JSONObject) logEventParamObject);
                                } catch (Exception exception) {
                                    AbxLog.w(exception, true);
                                }
                                if (CommonUtils.notNull(inAppMessage)) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // show2 receives the lookup result, which may be null, with no completion.
                inAppMessageManager.show2(inAppMessage, null, false);
            }

            // Sync-trigger events still get the in-app handling above but are not logged by this
            // method.
            boolean isSyncTriggerEvent = UnsentEventFlusher.isSyncTrigger(eventValue + ":" + eventName);
            if (!isSyncTriggerEvent) {

                // One timestamp yields both the log id and the formatted time. Every page of this
                // call therefore shares the same log id, previous id, order numbers and time.
                long timestamp = System.currentTimeMillis();
                String logId = CommonUtils.randomUUIDWithCurrentTime(timestamp);
                String timezoneOffset = CommonUtils.getCurrentUTCInDBFormat(timestamp);

                String prevLogId = ((RegistryRepository) this.repository).preferences.getString(ConfigKey.STRING_PREV_ID, (String) null);
                long sessionOrderNo = ((RegistryRepository) this.repository).preferences.getLong(ConfigKey.LONG_SESSION_ORDER_NO, 0L);
                long eventOrderNo = ((RegistryRepository) this.repository).preferences.getLong(ConfigKey.LONG_EVENT_ORDER_NO, 0L);

                // Pages are numbered from 1. Each object's abx:page is written in typed prefix
                // form, so the caller's JSONObjects are changed in place.
                final int pageNumStartFrom = 1;
                int pageNum = pageNumStartFrom;

                List<EventLog> eventQueue = new ArrayList<>();
                for (JSONObject param : logEventParameterList) {
                    try {
                        JSONObject pageNumObj = new JSONObject();
                        pageNumObj.put("abx:page", pageNum);
                        pageNumObj = CommonUtils.parseValueWithDataType(pageNumObj, CommonUtils.FixType.PREFIX);
                        param.put("abx:page", pageNumObj.getString("abx:page"));
                    } catch (JSONException e) {
                        AbxLog.e(e, true);
                    }

                    ActionLog actionLog = new ActionLog(logId, prevLogId, eventValue, eventName, CommonUtils.getMapFromJSONObject(param), sessionOrderNo, eventOrderNo, timezoneOffset);
                    AtomicReference event = new AtomicReference<>();
                    EventPayloadBuilder payloadBuilder = new EventPayloadBuilder(registryRepository.eventRepository, registryRepository.preferences);
                    payloadBuilder.state = actionLog;
                    event.getAndSet(payloadBuilder.buildPayload());
                    EventLog eventLog = (EventLog) event.get();
                    // A null payload ends the whole call. No batch is sent and STRING_PREV_ID is
                    // not updated.
                    if (eventLog == null) {
                        AbxLog.e("repositoryImpl::logEvent error!! eventModel is null", true);
                        return;
                    }
                    eventQueue.add(eventLog);

                    pageNum++;

                }

                // events are handed over in batches; the last batch holds the remainder
                UnsentEventFlusher unsentEventFlusher = registryRepository.eventLogger;
                LinkedList<EventLog> batch = new LinkedList<>();
                int batchSize = UnsentEventFlusher.BATCH_SIZE;
                // Example with BATCH_SIZE 10: 23 events give batchCount 3 and remainder 3, so the
                // batches hold 10, 10 and 3. Exactly 20 events give batchCount 3 and remainder 0,
                // so the third sendBufferedEvents gets an empty list. An empty parameter list
                // gives one empty batch.
                int batchCount = eventQueue.size() / batchSize + 1;
                int remainder = eventQueue.size() % batchSize;
                for (int batchIndex = 0; batchIndex < batchCount; batchIndex++) {
                    batch = new LinkedList<>();
                    int count = batchIndex == batchCount - 1 ? remainder : batchSize;
                    for (int i = 0; i < count; i++) {
                        EventLog eventLog = eventQueue.get(batchIndex * batchSize + i);
                        batch.add(eventLog);
                        // Each event is offered to the registered listener before its batch is
                        // sent, unless isExcludedFromListener filters it. The listener also gets
                        // session info built from the event sender's store, context and device
                        // info provider.
                        AdBrixRm.EventListener eventListener = AdBrixRm.getEventListener();
                        if (!CommonUtils.isNull(eventListener) && !UnsentEventFlusher.isExcludedFromListener(eventLog)) {
                            EventSender sender = (EventSender) unsentEventFlusher.eventStore.sender;
                            CommonRequestPayload payload = new SessionInfoBuilder(sender.store, sender.context, sender.deviceInfoProvider).buildInfo();
                            eventListener.onEvent(new EventData(eventLog, payload));
                        }
                    }
                    // Each batch is sent without a completion.
                    unsentEventFlusher.sendBufferedEvents(batch, null);
                }

                ((RegistryRepository) this.repository).preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_PREV_ID, logId, 5, RegistryRepository.class.getName(), true));
            }
        }
    }

    @Override
    public void restartSdk(String host, boolean sdkResetForceOption, ResultCallback<String> callback) {
        AbxLog.d("Restart SDK api called!", true);
        RegistryRepository repository = (RegistryRepository) this.repository;
        try {
            EventRequest request = repository.initializeOrRestart(host);
            ApiCall apiCall = ((AppComponents) repository.container).createApiConnection().setRequest(request);
            ApiCallExecutor executor = new ApiCallExecutor<>(new RestartSdkListener(repository, sdkResetForceOption, callback), null);
            executor.execute(apiCall);
        } catch (Exception e) {
            AbxLog.e("Restart API Request Error: ", e, true);
            callback.onResult(ResultCallback.InitStatusCode.FAILURE, e.toString());
        }
    }

    @Override
    public void getAllActionHistory(List<String> list, Completion<Result<List<ActionHistory>>> completion) {
        ((RegistryRepository) this.repository).queryActionHistoryByIdsAsync(list, completion);
    }

    @Override
    public void fetchInAppMessage(boolean dataCollectionEnabled, Completion<Result<Empty>> completion) {
        ((RegistryRepository) this.repository).fetchInAppMessage(dataCollectionEnabled, completion);
    }

    @Override
    public Boolean saveUserPropertyWithoutEvent(SdkTask updateModel) {
        RegistryRepository repository = (RegistryRepository) this.repository;
        AtomicBoolean result = new AtomicBoolean(false);
        result.getAndSet(repository.eventRepository.processCommands(updateModel));
        return result.get();
    }

    @Override
    public void requestInstallReferrer() {
        Context context = ((AppComponents) component).context;
        InstallReferrerTracker installReferrer = new InstallReferrerTracker(context, component);
        if (installReferrer.isReferrerMissing()) {
            installReferrer.setReferrerCompleted(false);
            installReferrer.fetchInstallReferrer(new InstallReferrerTracker.ReferrerCallback() {
                @Override
                public void onComplete(HashMap<String, Object> installReferrerData, InstallReferrerTracker referrer) {
                    AbxLog.d("getInstallReferrer success: " + installReferrerData.toString(), true);
                    referrer.installReferrerClient.endConnection();
                    referrer.installReferrerClient = null;
                    ((SdkController) ((AppComponents) component).deviceInfo).processQueue();
                }
            });
        }
    }

    @Override
    public void getUserId(Completion<Result<String>> completion) {
        RegistryRepository registryRepository = (RegistryRepository) this.repository;
        UserPropertySnapshot userProperty = ((SdkController) ((AppComponents) registryRepository.container).deviceInfo).getCurrentUserProperties();
        Result<String> result;
        // CommonUtils.isNullOrEmpty covers both a null and an empty property map here.
        if (CommonUtils.isNullOrEmpty(userProperty.userProperties)) {
            AbxLog.d("userProperty is empty or null", false);
            result = Success.of("");
        } else {
            final String abxUserIdKey = "abx:user_id";
            final String userIdKey = "user_id";
            if (userProperty.userProperties.containsKey(abxUserIdKey) || userProperty.userProperties.containsKey(userIdKey)) {
                String userId = (String) userProperty.userProperties.get(abxUserIdKey);
                if (!CommonUtils.isNullOrEmpty(userId)) {
                    userId = userId.substring("string:".length());
                } else {
                    // If a key exists but both values are empty, the user_id value is returned as
                    // read, which may be null.
                    userId = (String) userProperty.userProperties.get(userIdKey);
                    if (!CommonUtils.isNullOrEmpty(userId)) {
                        userId = userId.substring("string:".length());
                    } else {
                        AbxLog.d("user_id is null or empty", false);
                    }
                }
                result = Success.of(userId);
            } else  {
                AbxLog.d("userProperty doesn't has user_id", false);
                result = Success.of("");
            }
        }
        // Completion is called once, and always with a Success.
        completion.handle(result);
    }

    @Override
    public void requestResponse(final String userId, Completion<Result<Response>> completion) {
        RegistryRepository registryRepository = (RegistryRepository) this.repository;

        ActionLog actionLog = new ActionLog("abx", "login", null, 0, 0);
        boolean isUserIdChanged;

        if (registryRepository.eventFilter.isEventBlocked(actionLog.action, actionLog.source)) {
            // 중복 이벤트
            if (CommonUtils.notNull(completion)) {
                // Completion may be null. In that case the call just returns.
                completion.handle(Error.of("event is blocked"));
                return;
            }
            return;
        } else {
            HashMap<String, Object> params = new HashMap<>();

            // updateUserId's result drives the later branches. The abx:is_user_id_changed
            // parameter stores its negation in typed prefix form.
            isUserIdChanged = registryRepository.updateUserId(userId);

            if (!CommonUtils.isNullOrEmpty(registryRepository.getStoredUserId()) && !isUserIdChanged) {
                registryRepository.eventRepository.clear();
            }

            params.put("abx:is_user_id_changed", CommonUtils.getParseValueWithDataType(!isUserIdChanged, CommonUtils.FixType.PREFIX));
            actionLog.params = params;
        }

        AdBrixRm.UserProperties userProperties = new AdBrixRm.UserProperties();
        // Only the abx:user_id attribute is set, so at most one property is queued below.
        userProperties.setAttrs("abx:user_id", userId);

        JSONObject properties = userProperties.propertiesJson;

        SdkTask updateModel = new SdkTask();

        UserPropertySnapshot userProperty = ((SdkController) ((AppComponents) registryRepository.container).deviceInfo).getCurrentUserProperties();

        // The properties are truncated to propertyMaxSize and converted to typed prefix form
        // before they are counted.
        properties = CommonUtils.parseValueWithDataType(CommonUtils.truncate(properties, ((AppComponents) registryRepository.container).timer.propertyMaxSize), CommonUtils.FixType.PREFIX);

        Iterator<String> iter = properties.keys();
        // updateSize starts at the current property count, so keys are added only while the total
        // stays below propertyMaxSize. Example: with a maximum of 100, 99 stored properties allow
        // one key, while 100 allow none and the limit is logged.
        int updateSize = userProperty.userProperties.size();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                if (updateSize < ((AppComponents) registryRepository.container).timer.propertyMaxSize) {
                    Object o = properties.get(key);
                    updateModel.properties.offer(new SdkTask.Property(key, o));
                    updateSize++;
                } else {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + ((AppComponents) registryRepository.container).timer.propertyMaxSize, true);
                    break;
                }
            } catch (JSONException e) {
                AbxLog.e("updateLocalUserProperties Error: ", e, true);
            }
        }

        // processCommands applies the queued abx:user_id property. Its result is not used.
        AtomicBoolean kk = new AtomicBoolean(false);
        kk.getAndSet(registryRepository.eventRepository.processCommands(updateModel));
        kk.get();

        // in-app message campaign
        InAppMessageManager inAppMessageManager = InAppMessageManager.SingletonHolder.INSTANCE;
        String fullActionId = RegistryRepository.joinWithColon("abx", "login");

        // in-app message
        DfnInAppMessage inAppMessage = inAppMessageManager.getMessageByEventName(fullActionId);

        // When updateUserId returned true, a login in-app message found by action id opens at
        // once. Otherwise in-app messages are fetched again with a LoginCallback for the login
        // action id.
        if (isUserIdChanged) {
            if (CommonUtils.notNull(inAppMessage)) {
                AdBrixRm.openInAppMessage(inAppMessage.getCampaignId(), null);
            }
        } else {
            LoginCallback loginCallback = new LoginCallback(fullActionId);
            registryRepository.fetchInAppMessage(true, loginCallback);
        }

        // 중복 이벤트
        boolean isDuplicateEvent = registryRepository.eventValidator.isEventBlocked(actionLog);
        if (!isDuplicateEvent) {
            // The login payload is built from the ActionLog with the current preferences. A null
            // payload ends with an error to completion.
            AtomicReference event = new AtomicReference<>();
            EventPayloadBuilder payloadBuilder = new EventPayloadBuilder(registryRepository.eventRepository, registryRepository.preferences);
            payloadBuilder.state = actionLog;
            event.getAndSet(payloadBuilder.buildPayload());

            EventLog eventModel = (EventLog) event.get();
            if (eventModel == null) {
                AbxLog.e("repositoryImpl::logEvent error!! eventModel is null", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(Error.of("repositoryImpl::logEvent error!! eventModel is null"));
                }
                return;
            } else {
                // The flusher comes from AppComponents' sessionManager field. Without it the login
                // event is not sent and completion gets an error.
                UnsentEventFlusher unsentEventFlusher = ((AppComponents) registryRepository.container).sessionManager;
                if (!CommonUtils.isNull(unsentEventFlusher)) {
                    LinkedList<EventLog> events = new LinkedList<>();
                    events.add(eventModel);
                    AdBrixRm.EventListener eventListener = AdBrixRm.getEventListener();
                    // As in trackEvent, the listener sees the event before it is sent.
                    if (!CommonUtils.isNull(eventListener) && !UnsentEventFlusher.isExcludedFromListener(eventModel)) {
                        EventSender sender = (EventSender) unsentEventFlusher.eventStore.sender;
                        CommonRequestPayload payload = new SessionInfoBuilder(sender.store, sender.context, sender.deviceInfoProvider).buildInfo();
                        eventListener.onEvent(new EventData(eventModel, payload));
                    }
                    // Completion is handed to sendBufferedEvents. STRING_PREV_ID then advances to
                    // this event's log id.
                    unsentEventFlusher.sendBufferedEvents(events, completion);

                    registryRepository.preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_PREV_ID, actionLog.logId, 5, RegistryRepository.class.getName(), true));

                    Context context = ((AppComponents) registryRepository.container).context;
                    if (CommonUtils.isNull(context)) {
                        AbxLog.e("context is null", true);
                        return;
                    }

                    boolean isSendEventQueueFinally = false;
                    // An immediate flush happens only when the device is offline, no send is in
                    // progress and the event's action is end_session.
                    if (!DeepLinkUtils.isNetworkConnected(context) && !registryRepository.sessionState.inProgress.get() && actionLog.action.equals("end_session"))
                        isSendEventQueueFinally = true;

                    if (isSendEventQueueFinally) {
                        registryRepository.eventLogger.flushUnsentEvents();
                    }

                    // success
                    if (!isUserIdChanged) {
                        // When updateUserId returned false, a user_property_changed in-app message
                        // opens if one exists, and that event is logged as well.
                        String propertyChangedActionId = RegistryRepository.joinWithColon("abx", "user_property_changed");

                        // in-app message
                        DfnInAppMessage propertyChangedMessage = inAppMessageManager.getMessageByEventName(propertyChangedActionId);

                        if (CommonUtils.notNull(propertyChangedMessage)) {
                            AdBrixRm.openInAppMessage(propertyChangedMessage.getCampaignId(), null);
                        }

                        registryRepository.logEvent(new ActionLog("abx", "user_property_changed", null, 0, 0));
                    }
                    return;
                } else {
                    AbxLog.e("eventBuffer is null", true);
                    if (CommonUtils.notNull(completion)) {
                        completion.handle(Error.of("eventBuffer is null"));
                    }
                    return;
                }
            }
        } else {
            // 로그인 이벤트 차단
            if (CommonUtils.notNull(completion)) {
                completion.handle(Error.of("event is blocked"));
            }
            return;
        }

    }

    @Override
    public void pause() {
        AbxLog.w("SessionAutoEventTimer is cancelled", true);
        CommonUtils.cancelTimerTask(this.sessionManager.sessionHolder);
        this.sessionManager.sessionHolder = null;
        CommonUtils.cancelTimer(this.sessionManager.sessionTimer);
        this.sessionManager.sessionTimer = null;

        long currentTimeMillis = System.currentTimeMillis();
        this.sessionManager.lastSessionEndTime = currentTimeMillis;
        this.sessionManager.storage.putUnit(new ConfigUpdate(ConfigKey.LONG_LAST_SESSION_END_TIME, Long.valueOf(currentTimeMillis), 5, SessionManager.class.getName(), true));
        String logId = CommonUtils.randomUUIDWithCurrentTime(currentTimeMillis);
        String currentUTCInDBFormat = CommonUtils.getCurrentUTCInDBFormat(currentTimeMillis);
        // The duration is the end time minus the created time. For example, a session created at
        // 1000000 ms and paused at 1090000 ms lasts 90000 ms.
        ActionLog endSessionLog = new ActionLog(logId, "end_session", this.sessionManager.lastSessionEndTime - this.sessionManager.lastSessionCreatedTime, currentUTCInDBFormat);

        // end_session is sent only if the app is not resumed within 60 seconds
        Timer timer = new Timer();
        // The timer and holder are kept on the session manager, where onActivityResumed finds and
        // cancels them.
        this.sessionManager.sessionTimer = timer;
        synchronized (timer) {
            SessionHolder sessionHolder = new SessionHolder(this.sessionManager, endSessionLog);
            this.sessionManager.sessionHolder = sessionHolder;
            this.sessionManager.sessionTimer.schedule(sessionHolder, 60000L);
        }

        if (DeepLinkUtils.isNetworkConnected(this.context)) {
            (new ClearRegistryTask(this.repository)).execute();
        }
        ((RegistryRepository) this.repository).eventLogger.flushUnsentEvents();
    }

    @Override
    public void flushAllEvents(Completion<Result<Empty>> completion) {
        ((RegistryRepository) this.repository).eventLogger.sendUnsentEvents(completion);
    }

    @Override
    public void onResume() {
        UnsentEventStore unsentEventStore = ((RegistryRepository) this.repository).eventLogger.eventStore;
        UploadScheduler uploadScheduler = unsentEventStore.scheduler;

        Collection<EventQueue> storedQueues = (Collection<EventQueue>) unsentEventStore.loadUnsentPackages();
        LinkedList<EventLog> events = new LinkedList<>();
        for (EventQueue queue : storedQueues) {
            events.addAll(queue.events);
        }
        while (events.size() > 1000) {
            events.poll();
        }
        UUID.randomUUID().toString();

        if (!CommonUtils.isNullOrEmpty((Queue) events)) {
            AbxLog.d("EventQueue size : " + events.size(), true);
            uploadScheduler.reset();
            if (CommonUtils.isNullOrEmpty((Queue) events)) {
                AbxLog.d("packageQueue.eventModels is null or empty", true);
            } else if (events.size() >= uploadScheduler.uploadThreshold) {
                AbxLog.d("Trying to upload " + uploadScheduler.uploadThreshold + " events.", true);
                EventUploadCallback uploadCallback = new EventUploadCallback();
                // The store is read a second time here, so the flushed queue reflects its contents
                // at this point.
                Collection<EventQueue> queuesToUpload = (Collection<EventQueue>) unsentEventStore.loadUnsentPackages();
                LinkedList<EventLog> uploadEvents = new LinkedList<>();
                for (EventQueue queue : queuesToUpload) {
                    uploadEvents.addAll(queue.events);
                }
                while (uploadEvents.size() > 1000) {
                    uploadEvents.poll();
                }
                unsentEventStore.flushPackage(new EventQueue(uploadEvents), uploadCallback);
            }
        }
    }

    @Override
    public void getAllInAppMessage(Completion<Result<List<DfnInAppMessage>>> completion) {

        InAppMessageDao inAppMessageDao = ((RegistryRepository) this.repository).inAppMessageDao;

        Result<List<DfnInAppMessage>> result;

        if (inAppMessageDao == null) {
            result = Error.of("InAppMessageDAO is null!");
        } else {
            List<DfnInAppMessage> dfnInAppMessageList = new ArrayList<>();
            try {
                SQLiteDatabase db = inAppMessageDao.dbHelper.getReadableDatabase();
                Cursor cursor = db.query("InAppMessage" /* table */,
                        new String[]{
                                "CampaignId",
                                "TimezoneOffset",
                                "TimezoneType",
                                "Type",
                                "Position",
                                "html",
                                "BgStyleBgColor",
                                "BgStyleOverlayColor",
                                "StartDateTime",
                                "EndDateTime",
                                "ExternalAttr",
                                "ExtConfig",
                                "InAppIdentifierType"
                        } /* columns */,
                        null /* where */,
                        null,
                        null,
                        null,
                        null);
                while (cursor.moveToNext()) {
                    String campaignId = cursor.getString(cursor.getColumnIndex("CampaignId"));
                    // Each row needs one more lookup, getTriggers for its campaign id, to fill the
                    // trigger list.
                    DfnInAppMessage dfnInAppMessage = new DfnInAppMessage(
                            campaignId,
                            cursor.getString(cursor.getColumnIndex("Type")),
                            cursor.getString(cursor.getColumnIndex("Position")),
                            cursor.getString(cursor.getColumnIndex("InAppIdentifierType")), // in_app_identifier_type
                            cursor.getString(cursor.getColumnIndex("html")),
                            cursor.getString(cursor.getColumnIndex("BgStyleBgColor")),
                            cursor.getString(cursor.getColumnIndex("BgStyleOverlayColor")),
                            cursor.getLong(cursor.getColumnIndex("StartDateTime")),
                            cursor.getLong(cursor.getColumnIndex("EndDateTime")),
                            CommonUtils.convertNullStringToNull(cursor.getString(cursor.getColumnIndex("ExternalAttr"))),
                            CommonUtils.convertNullStringToNull(cursor.getString(cursor.getColumnIndex("ExtConfig"))),
                            inAppMessageDao.getTriggers(campaignId)
                    );
                    dfnInAppMessageList.add(dfnInAppMessage);
                }
                CursorUtils.close(cursor);

                result = Success.of(dfnInAppMessageList);

            } catch (Exception exception) {
                result = Error.of(exception);
            }
        }

        completion.handle(result);
    }

    @Override
    public void deleteAllInAppMessageDBContents() {
        InAppMessageDao inAppMessageDao = ((RegistryRepository) this.repository).inAppMessageDao;
        if (inAppMessageDao == null) {
            AbxLog.w("inAppMessageDAO is null", false);
        } else {
            inAppMessageDao.clearAllTables();
        }
    }

    @Override
    public void getResponse(Completion<Result<Response>> completion) {
        RegistryRepository repository = (RegistryRepository) this.repository;

        ActionLog actionLog = new ActionLog("abx", "logout", null, 0, 0);

        if (repository.eventFilter.isEventBlocked(actionLog.action, actionLog.source)) {
            // 중복 이벤트
            if (CommonUtils.notNull(completion))
                completion.handle(Error.of("event is blocked"));
            return;
        } else {

            String oldUserId = repository.getStoredUserId();
            // abx:is_user_id_changed is true when a user id was stored before logout, and
            // abx:prev_user_id carries that id, which may be null.
            boolean isUserIdChanged = !CommonUtils.isNullOrEmpty(oldUserId);

            JSONObject logoutParam = new JSONObject();
            try {
                logoutParam.put("abx:is_user_id_changed", isUserIdChanged);
                logoutParam.put("abx:prev_user_id", oldUserId);
            } catch (JSONException e) {
                AbxLog.e("parsing error: ", e, true);
            }
            actionLog.params = CommonUtils.getMapFromJSONObject(CommonUtils.parseValueWithDataType(logoutParam, CommonUtils.FixType.PREFIX));

            repository.eventRepository.clear();

            repository.dispatchPending();

            // remove the in-app messages of the logged-out user
            InAppMessageDao inAppMessageDao = repository.inAppMessageDao;
            if (inAppMessageDao == null) {
                AbxLog.w("inAppMessageDAO is null", false);
            } else {
                try {
                    AbxLog.w("deleteAllUserInAppMessageDBContents", false);
                    // Deletes the rows whose identifier type is user_id from the message, trigger
                    // and available-time tables. A failure at any step is logged and the logout
                    // continues.
                    AbxLog.d("deleteAllUserInAppMessageTable: Deleted row count = " + inAppMessageDao.dbHelper.getWritableDatabase()
                            .delete("InAppMessage", "InAppIdentifierType=?", new String[]{"user_id"}), true);
                    AbxLog.d("deleteAllUserTriggersTable: Deleted row count = " + inAppMessageDao.dbHelper.getWritableDatabase()
                            .delete("Triggers", "TriggersIdentifierType=?", new String[]{"user_id"}), true);
                    AbxLog.d("deleteAllUserAvailableTimeTable: Deleted row count = " + inAppMessageDao.dbHelper.getWritableDatabase()
                            .delete("AvailableTime", "AvailableIdentifierType=?", new String[]{"user_id"}), true);
                    // After the deletions, the expiry minutes are reset to 0 and the stored
                    // checksum is cleared.
                    inAppMessageDao.prefStore.putUnit(new ConfigUpdate(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY,
                            Integer.valueOf(0), 5, InAppMessageDao.class.getName(), true));
                    inAppMessageDao.prefStore.putUnit(new ConfigUpdate(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, null, 5,
                            InAppMessageDao.class.getName(), true));
                } catch (Exception e) {
                    AbxLog.e(e, true);
                }
            }
        }

        // The logout in-app message opens before the validator check, so it can show even when the
        // event is then blocked.
        String fullActionId = RegistryRepository.joinWithColon("abx", "logout");

        // in-app message
        DfnInAppMessage inAppMessage = InAppMessageManager.SingletonHolder.INSTANCE.getMessageByEventName(fullActionId);
        if (CommonUtils.notNull(inAppMessage)) {
            AdBrixRm.openInAppMessage(inAppMessage.getCampaignId(), null);
        }

        boolean isDuplicatedEvent = repository.eventValidator.isEventBlocked(actionLog);
        if (isDuplicatedEvent) {
            if (CommonUtils.notNull(completion))
                completion.handle(Error.of("event is blocked"));
            return;
        } else {
            AtomicReference event = new AtomicReference<>();
            EventPayloadBuilder payloadBuilder = new EventPayloadBuilder(repository.eventRepository, repository.preferences);
            payloadBuilder.state = actionLog;
            event.getAndSet(payloadBuilder.buildPayload());

            EventLog eventModel = (EventLog) event.get();
            if (eventModel == null) {
                AbxLog.e("repositoryImpl::logEvent error!! eventModel is null", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(Error.of("repositoryImpl::logEvent error!! eventModel is null"));
                }
                return;
            } else {

                UnsentEventFlusher unsentEventFlusher = ((AppComponents) repository.container).sessionManager;
                if (!CommonUtils.isNull(unsentEventFlusher)) {
                    LinkedList<EventLog> events = new LinkedList<>();
                    events.add(eventModel);
                    AdBrixRm.EventListener eventListener = AdBrixRm.getEventListener();
                    if (!CommonUtils.isNull(eventListener) && !UnsentEventFlusher.isExcludedFromListener(eventModel)) {
                        EventSender sender = (EventSender) unsentEventFlusher.eventStore.sender;
                        CommonRequestPayload payload = new SessionInfoBuilder(sender.store, sender.context, sender.deviceInfoProvider).buildInfo();
                        eventListener.onEvent(new EventData(eventModel, payload));
                    }
                    // Completion is handed to sendBufferedEvents, and STRING_PREV_ID then advances
                    // to this event's log id, as for login.
                    unsentEventFlusher.sendBufferedEvents(events, completion);

                    repository.preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_PREV_ID, actionLog.logId, 5, RegistryRepository.class.getName(), true));

                    Context context = ((AppComponents) repository.container).context;
                    if (CommonUtils.isNull(context)) {
                        AbxLog.e("context is null", true);
                        return;
                    }

                    boolean isSendEventQueueFinally = false;
                    if (!DeepLinkUtils.isNetworkConnected(context) && !repository.sessionState.inProgress.get() && actionLog.action.equals("end_session"))
                        isSendEventQueueFinally = true;

                    if (isSendEventQueueFinally) {
                        repository.eventLogger.flushUnsentEvents();
                    }

                    // The event repository is cleared a second time, after the logout event has
                    // been handed over.
                    repository.eventRepository.clear();

                    return;

                } else {
                    AbxLog.e("eventBuffer is null", true);
                    if (CommonUtils.notNull(completion)) {
                        completion.handle(Error.of("eventBuffer is null"));
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onStart() {
        ((RegistryRepository) this.repository).dispatchPending();
    }

    @Override
    public void update(Object o) {
        ((RegistryRepository) this.repository).logEvent((ActionLog) o);
    }
}
