/*
 * Starts sessions and tells whether an activity was launched by a push-notification click.
 * startSession runs only when the shared SessionState says no session is active. It then stores a
 * new session id and start time, resets the per-session frequency caps of in-app messages, starts
 * an in-app message fetch and requests a dfn id if none is stored. Next it builds a start_session
 * ActionLog, resets the session order number, hands the log to each observer and marks the session
 * started. The last-session fields are loaded from storage at construction and written back
 * through putUnit as they change.
 */
package io.selvedex.sdk.lifecycle;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.SessionState;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.EventDispatcher;
import io.selvedex.sdk.storage.ConfigStore;
import io.selvedex.sdk.tracking.DeviceInfo;
import io.selvedex.sdk.inapp.InAppMessageDao;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.data.RegistryRepository;
import io.selvedex.sdk.data.SessionRepositoryCallback;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.CommonRequestPayload;
import io.selvedex.sdk.model.SessionRequestBody;
import io.selvedex.sdk.data.DataStore;
import io.selvedex.sdk.session.SessionInfoBuilder;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Session management manager
 */
public final class SessionManager {

    public final DataRegistry storage;
    public final SdkContext sdkContext;
    public final DataStore repository;
    public final EventDispatcher eventDispatcher;
    public final ConfigStore configStore;
    public final SessionState sessionState;
    /**
     * Each start_session log goes to these observers in registration order; addObserver allows
     * duplicates, so an observer added twice is notified twice.
     */
    public final ArrayList<IObserver<ActionLog>> observers = new ArrayList<>();
    public Timer sessionTimer;
    public SessionHolder sessionHolder;

    /**
     * In-memory copies of persisted values, read in the constructor as null, 0 or false when
     * nothing is stored yet.
     */
    public String lastCreatedSessionId;
    public String lastEndSessionId;
    public long lastSessionCreatedTime;
    /**
     * A value of 0 means no session end is stored, and startSession then reports a zero gap.
     */
    public long lastSessionEndTime;
    public boolean isEndSessionSentLast;

    public SessionManager(DataRegistry storage,
                   SdkContext sdkContext,
                   RegistryRepository dataStore,
                   EventDispatcher eventDispatcher,
                   ConfigStore configStore,
                   SessionState sessionState) {
        this.storage = storage;
        this.sdkContext = sdkContext;
        this.repository = dataStore;
        this.eventDispatcher = eventDispatcher;
        this.configStore = configStore;
        this.sessionState = sessionState;
        this.lastCreatedSessionId = storage.getString(ConfigKey.STRING_LAST_CREATED_SESSION_ID, null);
        this.lastEndSessionId = storage.getString(ConfigKey.STRING_LAST_END_SESSION_ID, null);
        this.lastSessionCreatedTime = storage.getLong(ConfigKey.LONG_LAST_SESSION_CREATED_TIME, 0L);
        this.lastSessionEndTime = storage.getLong(ConfigKey.LONG_LAST_SESSION_END_TIME, 0L);
        this.isEndSessionSentLast = storage.getBoolean(ConfigKey.BOOLEAN_IS_END_SESSION_SENT_LAST, false);
    }

    public final void addObserver(IObserver<ActionLog> obj) {
        this.observers.add(obj);
    }

    /**
     * Returns null with no side effects when a session is already started; otherwise returns the
     * start_session log after the observers have seen it. A non-null customAttributes map is
     * modified in place.
     */
    public final ActionLog startSession(Map customAttributes, String openType) {
        if (sessionState.sessionStarted.get()) {
            return null;
        }
        lastCreatedSessionId = CommonUtils.randomUUIDWithCurrentTime();
        // Each putUnit wraps a key and value in a ConfigUpdate with the same 5, class name and
        // true arguments used throughout this method.
        storage.putUnit(
                new ConfigUpdate(
                        ConfigKey.STRING_LAST_CREATED_SESSION_ID,
                        lastCreatedSessionId,
                        5,
                        SessionManager.class.getName(),
                        true
                )
        );
        lastSessionCreatedTime = System.currentTimeMillis();
        storage.putUnit(
                new ConfigUpdate(
                        ConfigKey.LONG_LAST_SESSION_CREATED_TIME,
                        lastSessionCreatedTime,
                        5,
                        SessionManager.class.getName(),
                        true
                )
        );

        // Casting repository to RegistryRepository throws ClassCastException for any other
        // DataStore; the dfn id branch below casts the same way.
        InAppMessageDao inAppMessageDao = ((RegistryRepository) repository).inAppMessageDao;
        if (inAppMessageDao == null) {
            AbxLog.w("inAppMessageDAO is null", false);
        } else {
            try {
                SQLiteDatabase db = inAppMessageDao.dbHelper.getWritableDatabase();

                ContentValues cv = new ContentValues();
                cv.put("CurrentFrequencyCapPerSession", 0);

                // A null where clause updates every row, so each message's per-session cap counter
                // restarts at 0 for the new session; a failure is only logged, and the session
                // still starts.
                int result = db.update("CurrentFrequency", cv,
                        null, null);
                AbxLog.d(((result == -1) ? "resetFrequencyCapPerSessionQuery: resetFrequencyCapPerSession Fail!"
                        : "resetFrequencyCapPerSessionQuery: resetFrequencyCapPerSession SUCCESS"), true);
            } catch (Exception e) {
                AbxLog.w(e, true);
            }
        }

        // A fresh listener is created for the fetch each time a session starts.
        AdBrixRm.fetchInAppMessage(new InAppMessageFetchListener());


        String dfnId = storage.getString(ConfigKey.STRING_DFN_ID, null);
        // With no stored dfn id, a request body is built from the current session info and the
        // current UTC time, then run through ApiCallExecutor, and SessionRepositoryCallback
        // handles the response.
        if (CommonUtils.isNullOrEmpty(dfnId)) {
            // no DFN id stored yet: request one
            RegistryRepository registryRepository = (RegistryRepository) repository;
            DataRegistry registry = registryRepository.preferences;
            ApiCallExecutor executor = new ApiCallExecutor<>(new SessionRepositoryCallback(registryRepository), registry);
            Context context = registryRepository.context;
            DeviceInfo deviceInfo = registryRepository.deviceInfo;
            CommonRequestPayload payload = new SessionInfoBuilder(registry, context, deviceInfo).buildInfo();
            SessionRequestBody body = new SessionRequestBody(payload, payload.deviceInfo,
                    CommonUtils.getCurrentUTCInDBFormat());
            executor.execute(((AppComponents) registryRepository.container).apiClient().requestDfnId(body), false);
        }
        ((RegistryRepository) repository).updateDfnId(dfnId);

        // make custom attribute
        if (customAttributes == null) {
            customAttributes = new HashMap<>();
        }
        // The open type overwrites any abx:open_type the caller already supplied.
        customAttributes.put("abx:open_type", openType);
        // make log object
        ActionLog actionLog = new ActionLog(
                "abx",
                "start_session",
                CommonUtils.parseValueWithDataType(customAttributes, CommonUtils.FixType.PREFIX),
                lastSessionEndTime == 0 ? 0 : System.currentTimeMillis() - lastSessionEndTime,
                0
        );
        // The value passed after the attributes is the time since the last stored session end: an
        // end at 1,000 ms and a start at 61,000 ms give 60,000. first_open and deeplink_open each
        // store the log id under their own key and also as the last open id, and other open types
        // store neither.
        if (openType.equals("first_open")) {
            storage.putUnit(
                    new ConfigUpdate(
                            ConfigKey.STRING_LAST_FIRSTOPEN_ID,
                            actionLog.logId,
                            5,
                            SessionManager.class.getName(),
                            true
                    )
            );
            storage.putUnit(
                    new ConfigUpdate(
                            ConfigKey.STRING_LAST_OPEN_ID,
                            actionLog.logId,
                            5,
                            SessionManager.class.getName(),
                            true
                    )
            );
        } else if (openType.equals("deeplink_open")) {
            storage.putUnit(
                    new ConfigUpdate(
                            ConfigKey.STRING_LAST_DEEPLINK_ID,
                            actionLog.logId,
                            5,
                            SessionManager.class.getName(),
                            true
                    )
            );
            storage.putUnit(
                    new ConfigUpdate(
                            ConfigKey.STRING_LAST_OPEN_ID,
                            actionLog.logId,
                            5,
                            SessionManager.class.getName(),
                            true
                    )
            );
        }

        //when session is started, action order number must be reset to zero.
        storage.putUnit(
                new ConfigUpdate(
                        ConfigKey.LONG_SESSION_ORDER_NO,
                        0L,
                        5,
                        SessionManager.class.getName(),
                        true
                )
        );

        // Observers are notified synchronously, before sessionStarted becomes true and before the
        // end-session flag is cleared.
        for (IObserver observer : observers) {
            observer.update(actionLog);
        }

        sessionState.sessionStarted.set(true);

        // Clearing this flag marks the new session as not yet ended, and it is persisted so the
        // constructor reads the same value after a restart.
        isEndSessionSentLast = false;
        storage.putUnit(
                new ConfigUpdate(
                        ConfigKey.BOOLEAN_IS_END_SESSION_SENT_LAST,
                        isEndSessionSentLast,
                        5,
                        SessionManager.class.getName(),
                        true
                )
        );
        return actionLog;
    }

    /**
     * Returns true only for the remote and local push-open click actions. A null activity, a null
     * intent or an empty action is logged at info level and gives false, and any other action
     * gives false without logging.
     */
    public static boolean isPushOpenIntent(Activity activity) {
        String logMessage = null;
        if (activity == null) {
            logMessage = "activity is null";
        } else {
            final Intent intent = activity.getIntent();
            if (intent == null) {
                logMessage = "intent is null";
            } else {
                String action = intent.getAction();

                if (CommonUtils.isNullOrEmpty(action)) {
                    logMessage = "intent action is null";
                } else {
                    if ("com.igaworks.v2.core.pushServiceImplement.REMOTE_PUSH_OPEN_CLICKED".equals(action)) {
                        return true;
                    } else if ("com.igaworks.v2.core.pushServiceImplement.LOCAL_PUSH_OPEN_CLICKED".equals(action)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        AbxLog.i(logMessage, true);
        return false;
    }

    /**
     * Unlike isPushOpenIntent, this reads activity and its intent directly, so both must be
     * non-null. Only the remote click action counts, and only when customAttrs is non-empty.
     */
    public static boolean isRemotePushOpenWithData(Activity activity, Map customAttrs) {
        final Intent intent = activity.getIntent();
        String action = intent.getAction();
        return "com.igaworks.v2.core.pushServiceImplement.REMOTE_PUSH_OPEN_CLICKED".equals(action)
                && !CommonUtils.isNullOrEmpty(customAttrs);
    }
}
