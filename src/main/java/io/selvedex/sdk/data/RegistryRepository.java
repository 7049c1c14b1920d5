/*
 * Acts as the SDK's data layer. It takes shared components from AppComponents, keeps SDK state
 * flags in the shared preferences registry, and serves action history, in-app messages, event
 * logging, user-id lookups and the TV beacon. Action-history reads, deletes and uploads are queued
 * on one single-thread executor, so they run one at a time in submission order, and most report
 * back through a Completion. stopSdk drops the ActionHistory table, shuts the executor down and
 * wipes preferences except the app and secret keys. The async methods work again only after
 * initializeSdk is called with a restart, which recreates the table and the executor.
 */
package io.selvedex.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import com.igaworks.v2.core.AdBrixRm;
import com.pci.beacon.PCI;

import io.selvedex.sdk.config.S3ConfigHandler;
import io.selvedex.sdk.config.SessionState;
import io.selvedex.sdk.controller.SdkController;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.ClientConfig;
import io.selvedex.sdk.core.EventSender;
import io.selvedex.sdk.core.SamplingFilter;
import io.selvedex.sdk.core.SdkComponent;
import io.selvedex.sdk.core.UnsentEventFlusher;
import io.selvedex.sdk.core.UserHandlerApi;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionContent;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryError;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.EventData;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.history.DatabaseHolder;
import io.selvedex.sdk.inapp.InAppMessageDao;
import io.selvedex.sdk.inapp.InAppMessageManager;
import io.selvedex.sdk.model.ActionHistoryIdRequest;
import io.selvedex.sdk.model.ActionHistoryListRequest;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.CommonRequestPayload;
import io.selvedex.sdk.model.UserPropertySnapshot;
import io.selvedex.sdk.model.EventLog;
import io.selvedex.sdk.model.EventRequest;
import io.selvedex.sdk.model.Identity;
import io.selvedex.sdk.model.InAppMessageRequest;
import io.selvedex.sdk.network.ApiCall;
import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.data.DataStore;
import io.selvedex.sdk.session.ApiRequestBuilder;
import io.selvedex.sdk.session.EventPayloadBuilder;
import io.selvedex.sdk.session.SessionInfoBuilder;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.n.PreferenceStore;
import io.selvedex.sdk.tracking.DeviceInfo;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegistryRepository implements DataStore {

	/**
	 * Shared key-value registry. It is read through getString, getLong, getInt and getBoolean and
	 * written through putUnit(ConfigUpdate). stopSdk replaces its maps and clears its storage.
	 */
	public DataRegistry preferences;
	public Context context;
	public InAppMessageDao inAppMessageDao;
	public DeviceInfo deviceInfo;
	public final SdkComponent container;
	/**
	 * Its actionHistoryDatabase backs every ActionHistory read, insert, delete and table statement
	 * in this class.
	 */
	public DatabaseHolder actionHistoryDao;
	/**
	 * Replaced in initializeSdk on restart and shut down in stopSdk, so every submit first checks
	 * for null and isShutdown.
	 */
	public ExecutorService actionHistoryExecutor;
	public SessionState sessionState;
	/**
	 * Checked first in logEvent through isEventBlocked(action, source). Its tvAttributionActive
	 * flag also gates the beacon in updateDfnId.
	 */
	public S3ConfigHandler eventFilter;
	public UserHandlerApi eventRepository;
	/**
	 * Second block check in logEvent, taking the whole ActionLog. It runs after the in-app message
	 * step.
	 */
	public SamplingFilter eventValidator;
	/**
	 * Receives built events through sendBufferedEvents and is flushed on an offline end_session.
	 * Its eventStore sender supplies the context for listener payloads.
	 */
	public UnsentEventFlusher eventLogger;

	/**
	 * Fields are filled in order inside one try. If a step throws, the error is only logged and
	 * all later fields stay null, so the async methods fall back to their unavailable error.
	 * preferences and context must be read before the InAppMessageDao that takes them.
	 */
	public RegistryRepository(AppComponents app) {
		container = app;
		try {
			preferences = app.getDataStore();
			context = app.getContext();
			inAppMessageDao = new InAppMessageDao(context, preferences);
			deviceInfo = app.getDeviceInfo();
			actionHistoryDao = new DatabaseHolder(context);

			// One worker thread, so queued action-history tasks never overlap and run in
			// submission order.
			actionHistoryExecutor = Executors.newSingleThreadExecutor();

			sessionState = app.getTracker();
			eventFilter = app.getTimer();
			eventRepository = app.getUserHandler();
			eventValidator = app.getUserInfo();
			eventLogger = app.getSessionManager();

			// Registers the components with the in-app message singleton; logEvent later reads
			// them back from its factory field, cast to AppComponents.
			InAppMessageManager.getInstance().setFactory(app);

		} catch (Exception e) {
			AbxLog.e(e, true);
		}

	}

	/**
	 * Turns the SDK back on after stopSdk. A DR state of 3 without a restart request is logged as
	 * a repeated failure and ignored. A restart clears the stored init-restart datetime and,
	 * unless the state is 1, recreates the ActionHistory table and a fresh executor, which stopSdk
	 * drops and shuts down.
	 */
	public final void initializeSdk(final boolean isRestartDeviceId, final boolean adIdTrackingEnabled) {
		if (DeepLinkUtils.getDrState(preferences) == 3 && !isRestartDeviceId) {
			AbxLog.e("Initialize restart failed again!", true);
			return;
		}
		if (isRestartDeviceId) {
			// Cleared so that initializeOrRestart, finding it empty, stamps a new init-restart
			// time.
			preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_INIT_RESTART_EVENT_DATETIME, null, 5, RegistryRepository.class.getName(), true));

			if (DeepLinkUtils.getDrState(preferences) != 1) {
				try {
					SQLiteDatabase writableDatabase = actionHistoryDao.actionHistoryDatabase.getWritableDatabase();
					// Same schema that the query and delete methods rely on. IF NOT EXISTS makes a
					// repeated restart harmless, and HistoryId is UNIQUE.
					writableDatabase.execSQL("CREATE TABLE IF NOT EXISTS ActionHistory (HistoryId TEXT UNIQUE, ActionType TEXT ,TimeStamp INT, StepId TEXT, CycleTime TEXT, Contents TEXT, CampaignRevisionNO INT, CampaignId TEXT, GroupCode TEXT, IsServerSynced INT DEFAULT 0, IsRead INT DEFAULT 0)");
					AbxLog.d("ActionHistory Database is created", true);
				} catch (Exception e) {
					AbxLog.e(e, true);
				}
				// The old executor may have been shut down by stopSdk, and every async method
				// would then report it unavailable, so a new one is made.
				actionHistoryExecutor = Executors.newSingleThreadExecutor();
			}
		}

		preferences.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_ENABLE_ADID_TRACKING, adIdTrackingEnabled, 5, RegistryRepository.class.getName(), true));
		preferences.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_IS_SDK_STOPPED, false, 5, RegistryRepository.class.getName(), true));
		// True for a plain initialize and false for a restart; for example, initializeSdk(true, x)
		// stores false.
		preferences.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC, !isRestartDeviceId, 5, RegistryRepository.class.getName(), true));

	}

	/**
	 * Queues a paged read. When the executor is missing or shut down, the completion gets an Error
	 * at once on the caller's thread. Other queueing methods use the same guard, and those without
	 * a completion drop the task silently.
	 */
	public final void queryActionHistoryAsync(int skip, int take, List<String> typeFilters, Completion<Result<List<ActionHistory>>> completion) {
		if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
			actionHistoryExecutor.submit(() -> queryActionHistory(completion, skip, take, typeFilters));
		} else {
			completion.handle(Error.of("actionHistoryExecutor is not available now!"));
		}
	}

	/**
	 * Runs on the executor thread. skip, take and the type filters go straight to
	 * getActionHistoryPage, and any exception becomes SQLITE_QUERY_ERROR, so the completion is
	 * called once either way.
	 */
	private void queryActionHistory(Completion<Result<List<ActionHistory>>> completion, int skip, int take, List<String> typeFilters) {
		Result result;
		try {
			result = Success.of(actionHistoryDao.actionHistoryDatabase.getActionHistoryPage(skip, take, typeFilters));
		} catch (Exception e) {
			result = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
		}
		completion.handle(result);
	}

	/**
	 * The list arrives as actionTypes but is forwarded as the historyIds argument of
	 * queryActionHistoryByIds.
	 */
	public final void queryActionHistoryByIdsAsync(List<String> actionTypes, Completion<Result<List<ActionHistory>>> completion) {
		if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
			actionHistoryExecutor.submit(() -> queryActionHistoryByIds(completion, actionTypes));
		} else {
			completion.handle(Error.of("actionHistoryExecutor is not available now!"));
		}
	}

	/**
	 * Hands the id list to getActionHistoryByTypes and maps any failure to SQLITE_QUERY_ERROR.
	 */
	private void queryActionHistoryByIds(Completion<Result<List<ActionHistory>>> completion, List<String> historyIds) {
		Result result;
		try {
			result = Success.of(actionHistoryDao.actionHistoryDatabase.getActionHistoryByTypes(historyIds));
		} catch (Exception e) {
			result = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
		}
		completion.handle(result);
	}

	/**
	 * Queues clearSyncedActionHistory, which deletes only rows with IsServerSynced = 1, so
	 * unsynced rows stay. The wipe of every row lives in clearAllActionHistory, reached through
	 * dispatchPending.
	 */
	public final void clearAllActionHistoryAsync(Completion<Result<Empty>> completion) {
		if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
			actionHistoryExecutor.submit(() -> clearSyncedActionHistory(completion));
		} else {
			completion.handle(Error.of("actionHistoryExecutor is not available now!"));
		}
	}

	/**
	 * The where clause "1" matches every row and makes delete return the deleted count, which is
	 * logged. The outcome is only logged, because no completion is passed in.
	 */
	private void clearAllActionHistory() {
		Result<Empty> result;
		try {
			AbxLog.d("clearAllActionHistoryInLocalDB: Deleted row count = " +
					actionHistoryDao.actionHistoryDatabase.getWritableDatabase().delete("ActionHistory", "1", null), true);
			result = Success.empty();
		} catch (Exception e) {
			result = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
		}
		result
				.onSuccess(this::onClearAllActionHistorySuccess)
				.onFailure(error -> AbxLog.d("clearAllActionHistoryInLocalDB onFailure: " +
						error.getMessage(), true));
	}

	private void onClearAllActionHistorySuccess(Empty value) {
		AbxLog.d("clearAllActionHistoryInLocalDB onSuccess!", true);
	}

	/**
	 * Queues the synced-row delete followed by an id request upload. type and userToken may be
	 * null and are resolved on the worker.
	 */
	public final void clearSyncedActionHistoryAsync(Completion completion, @Nullable ActionHistoryIdType type, @Nullable String userToken) {
		if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
			actionHistoryExecutor.submit(() -> clearSyncedActionHistoryAndSend(completion, type, userToken));
		} else {
			completion.handle(Error.of("actionHistoryExecutor is not available now!"));
		}
	}

	/**
	 * Deletes rows already synced to the server and reports success or SQLITE_QUERY_ERROR to the
	 * completion.
	 */
	private void clearSyncedActionHistory(Completion completion) {
		Result result;
		try {
			AbxLog.d("clearSyncedActionHistoryInLocalDB: Deleted row count = " +
					actionHistoryDao.actionHistoryDatabase.getWritableDatabase().delete("ActionHistory", "IsServerSynced = 1", null), true);
			result = Success.empty();
		} catch (Exception e) {
			result = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
		}
		completion.handle(result);
	}

	/**
	 * The local delete must succeed before any request is built. A null type becomes USER_ID when
	 * a user id is signed in and ADID otherwise, and any type other than ADID sends the user id in
	 * place of the ADID. For example, type USER_ID with no signed-in user leaves the id null and
	 * yields NULL_ID_ERROR.
	 */
	private void clearSyncedActionHistoryAndSend(Completion completion, ActionHistoryIdType type, String userToken) {
		Result result;
		try {
			AbxLog.d("clearSyncedActionHistoryInLocalDB: Deleted row count = " +
					actionHistoryDao.actionHistoryDatabase.getWritableDatabase().delete("ActionHistory", "IsServerSynced = 1", null), true);
			result = Success.empty();
		} catch (Exception e) {
			result = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
		}
		if (!result.isSucceeded()) {
			completion.handle(ActionHistoryError.SQLITE_QUERY_ERROR.getError());
			return;
		}

		ActionHistoryIdRequest requestData = null;
		try {
			SessionInfoBuilder sessionInfoBuilder = new SessionInfoBuilder(preferences, context, deviceInfo);
			CommonRequestPayload  commonPayload = sessionInfoBuilder.buildInfo();
			final String appKey = preferences.getString(ConfigKey.STRING_APPKEY, null);

			String adid = preferences.getString(ConfigKey.STRING_ADID, null);
			String userId = AdBrixRm.getUserId();
			// Empty user ids are turned into null, so the later null checks cover both cases.
			if (CommonUtils.isNullOrEmpty(userId)) {
				userId = null;
			}

			if (type == null) {
				type = (userId != null) ? ActionHistoryIdType.USER_ID : ActionHistoryIdType.ADID;
			}

			if (type != ActionHistoryIdType.ADID)
				adid = userId;

			// Both thrown exceptions are caught below and delivered to the completion as
			// Error.of(e).
			if(appKey == null)
				throw new RuntimeException(ActionHistoryError.NO_APPKEY_ERROR.getErrorMessage());

			if(adid == null)
				throw new RuntimeException(ActionHistoryError.NULL_ID_ERROR.getErrorMessage());

			// historyId is null and the save time is 0 here, while insertActionHistory sends its
			// own values.
			requestData = new ActionHistoryIdRequest(type, appKey, adid, null, 0L, commonPayload);
		} catch (Exception e) {
			AbxLog.e(e, true);
			completion.handle(Error.of(e));
			return;
		}

		if (requestData == null) {
			completion.handle(ActionHistoryError.NULL_ACTION_HISTORY_API_MODEL_ERROR.getError());
			return;

		}

		// The Authorization header is added only when a token is given; otherwise the request goes
		// without it.
		Map<String, String> headers = new HashMap<>();
		if(userToken != null){
			headers.put("Authorization", userToken);
		}

		ApiCall apiCall = ((AppComponents) container).createApiConnection()
				.withHeaders(headers)
				.create(requestData);

		// SendActionHistoryCallback gets the completion. The target is null here, while the list
		// upload passes actionHistoryDao.
		ApiCallExecutor apiCallExecutor = new ApiCallExecutor<>(new SendActionHistoryCallback(completion), null);
		apiCallExecutor.execute(apiCall);

	}

	/**
	 * Uploads the given histories, then reads the last server timestamp and deletes unsynced rows
	 * older than it. The user id is attached only for USER_ID requests and is null for any other
	 * type.
	 */
	private void sendActionHistoryAndFetchTimestamp(ActionHistoryIdType type, List actionHistories, String authToken, Completion completion) {
		Map<String, String> headers = new HashMap<>();

		SessionInfoBuilder sessionInfoBuilder = new SessionInfoBuilder(preferences, context, deviceInfo);

		String userId = (type == ActionHistoryIdType.USER_ID) ? AdBrixRm.getUserId() : null;
		if (CommonUtils.isNullOrEmpty(userId)) {
			userId = null;
		}
		ActionHistoryListRequest requestData = new ActionHistoryListRequest(sessionInfoBuilder.buildInfo(), actionHistories, 0, 0, 0L, userId);

		if(authToken != null){
			headers.put("Authorization", authToken);
		}

		ApiCall apiCall = ((AppComponents) container).createApiConnection()
				.withHeaders(headers)
				.create(requestData);
		// ActionHistoryCallback gets this repository and the DAO as its target.
		ApiCallExecutor apiCallExecutor = new ApiCallExecutor<>(new ActionHistoryCallback(this, completion), actionHistoryDao);
		apiCallExecutor.execute(apiCall);

		Result result;
		try {
			// A failed timestamp read is only logged, and the upload above has already been
			// issued.
			result = Success.of(actionHistoryDao.actionHistoryDatabase.getLastServerTimeStamp());
		} catch (Exception e) {
			result = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
		}
		result
				.onSuccess((Completion<Long>) this::deleteOutdatedActionHistory)
				.onFailure((error) -> AbxLog.d("getLastServerTimeStamp failed!", true));
	}

	/**
	 * Deletes unsynced rows whose TimeStamp is below the server time. For example, with 5000 a row
	 * at 4999 with IsServerSynced 0 is removed, while a row at 5000 or any synced row stays.
	 */
	private void deleteOutdatedActionHistory(Long lastRequestTime) {
		AbxLog.d("getLastServerTimeStamp : " + lastRequestTime, true);
		long lastServerTime = lastRequestTime;
		try {
			AbxLog.d("deleteOutdatedPushData: Deleted row count = " + actionHistoryDao.actionHistoryDatabase.getWritableDatabase()
					.delete("ActionHistory", "IsServerSynced = 0 AND TimeStamp < " + lastServerTime, null), true);
			Success.empty();
		} catch (Exception e) {
			ActionHistoryError.SQLITE_QUERY_ERROR.getError();
		}
	}

	/**
	 * Parses a push payload string and stores it as a PUSH_ANDROID history row. Any parse or
	 * insert error is caught and logged, so nothing reaches the caller.
	 */
	private void insertPushNotificationHistory(String data) {
		try {
			JSONObject pushData = new JSONObject(data);
			JSONObject customAlert = pushData.optJSONObject("custom_alert");
			if (CommonUtils.isNullOrEmpty(customAlert)) {
				customAlert = new JSONObject();
			}
			// Example: if getLanguage gives "en_US" and custom_alert holds only "en", the second
			// branch picks the "en" object. A language shorter than two characters makes substring
			// throw, and the outer catch logs it.
			String language = CommonUtils.getLanguage(actionHistoryDao.context);
			// full language tag first, then its two-letter code, then the default alert
			JSONObject alert;
			if (customAlert.has(language)) {
				alert = customAlert.optJSONObject(language);
			} else if (customAlert.has(language.substring(0, 2))) {
				alert = customAlert.optJSONObject(language.substring(0, 2));
			} else if (pushData.has("alert")) {
				alert = pushData.optJSONObject("alert");
			} else {
				alert = new JSONObject();
			}
			// optString returns an empty string for missing keys, so absent fields are stored as
			// "" rather than null.
			String title = alert.optString("title");
			String body = alert.optString("body");
			String imageUrl = alert.optString("img");
			String largeIcon = alert.optString("large_icon");
			String bigTextTitle = alert.optString("big_text_title");
			String bigTextBody = alert.optString("big_text_body");
			String summaryText = alert.optString("summary_text");
			String campaignId = pushData.optString("abx:gf:campaign_id");
			String stepId = pushData.optString("abx:gf:step_id");
			String cycleTime = pushData.optString("abx:gf:cycle_time");
			long notificationId = pushData.optLong("notification_id");
			// For example, notification_id 42 gives PUSH_ANDROID::42. A missing id gives
			// PUSH_ANDROID::0, since optLong defaults to 0.
			String historyId = "PUSH_ANDROID::" + notificationId;
			int campaignRevisionNo = pushData.optInt("abx:gf:campaign_revision_no");
			JSONObject deepLinkJson = pushData.optJSONObject("deep_link_json");
			String deepLinkUrl = pushData.optString("deep_link_url");
			long currentTimeMillis = System.currentTimeMillis();
			ActionContent content = new ActionContent(notificationId, title, null, body, bigTextTitle, bigTextBody, summaryText,
					largeIcon, imageUrl, deepLinkJson, deepLinkUrl, false, null, new ArrayList<>());
			// Stored with the device clock as TimeStamp, the content serialised as JSON text and
			// an empty group code.
			actionHistoryDao.actionHistoryDatabase.insertActionHistory(historyId, "PUSH_ANDROID", content.getJson().toString(), currentTimeMillis,
					campaignId, campaignRevisionNo, stepId, cycleTime, "", false, false);
		} catch (Exception e) {
			AbxLog.e(e, true);
		}
	}

	/**
	 * Queues the list upload and the timestamp trim; authToken may be null.
	 */
	public final void sendActionHistoryAsync(ActionHistoryIdType type, List actionHistories, @Nullable String authToken, Completion completion) {
		if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
			actionHistoryExecutor.submit(() -> sendActionHistoryAndFetchTimestamp(type, actionHistories, authToken, completion));
		} else {
			completion.handle(Error.of("actionHistoryExecutor is not available now!"));
		}
	}

	/**
	 * Queues the delete-then-send flow, and the worker reports SQLite, id or request errors to the
	 * completion.
	 */
	public final void insertActionHistoryAsync(@Nullable String authToken, String historyId, long localSaveDateTime, Completion<Result<Empty>> completion) {
		if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
			actionHistoryExecutor.submit(() -> insertActionHistory(historyId, localSaveDateTime, completion, authToken));
		} else {
			completion.handle(Error.of("actionHistoryExecutor is not available now!"));
		}
	}

	/**
	 * First deletes the local row matching localSaveDateTime and historyId, then sends an id
	 * request carrying both values. A failed delete stops the flow with SQLITE_QUERY_ERROR.
	 */
	private void insertActionHistory(String historyId, long localSaveDateTime, Completion completion, String authToken) {
		Result result1;
		try {
			actionHistoryDao.actionHistoryDatabase.deleteActionHistory(localSaveDateTime, historyId);
			result1 = Success.empty();
		} catch (Exception e) {
			result1 = ActionHistoryError.SQLITE_QUERY_ERROR.getError();
		}
		if (!result1.isSucceeded()) {
			completion.handle(ActionHistoryError.SQLITE_QUERY_ERROR.getError());
			return;
		}

		ActionHistoryIdRequest requestData = null;
		try {
			SessionInfoBuilder sessionInfoBuilder = new SessionInfoBuilder(preferences, context, deviceInfo);
			CommonRequestPayload  commonPayload = sessionInfoBuilder.buildInfo();
			final String appKey = preferences.getString(ConfigKey.STRING_APPKEY, null);

			String adid = preferences.getString(ConfigKey.STRING_ADID, null);
			// Defaults to ADID, and a signed-in user id switches the type to USER_ID and replaces
			// the id. For example, user "u1" sends USER_ID with "u1"; with no user the stored ADID
			// is sent, and a missing ADID yields NULL_ID_ERROR.
			ActionHistoryIdType type = ActionHistoryIdType.ADID;
			String userId = AdBrixRm.getUserId();
			if (CommonUtils.isNullOrEmpty(userId)) {
				userId = null;
			}

			if (userId != null) {
				type = ActionHistoryIdType.USER_ID;
				adid = userId;
			}


			if(appKey == null)
				throw new RuntimeException(ActionHistoryError.NO_APPKEY_ERROR.getErrorMessage());

			if(adid == null)
				throw new RuntimeException(ActionHistoryError.NULL_ID_ERROR.getErrorMessage());

			requestData = new ActionHistoryIdRequest(type, appKey, adid, historyId, localSaveDateTime, commonPayload);
		} catch (Exception e) {
			AbxLog.e(e, true);
			completion.handle(Error.of(e));
			return;
		}

		if (requestData == null) {
			completion.handle(ActionHistoryError.NULL_ACTION_HISTORY_API_MODEL_ERROR.getError());
			return;

		}

		Map<String, String> headers = new HashMap<>();
		if(authToken != null){
			headers.put("Authorization", authToken);
		}

		ApiCall apiCall = ((AppComponents) container).createApiConnection()
				.withHeaders(headers)
				.create(requestData);
		ApiCallExecutor apiCallExecutor = new ApiCallExecutor<>(new SendActionHistoryCallback(completion), null);
		apiCallExecutor.execute(apiCall);

	}

	/**
	 * Queues the full ActionHistory wipe. With no usable executor it does nothing and reports
	 * nothing.
	 */
	public final void dispatchPending() {
		if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
			actionHistoryExecutor.submit(() -> {
				clearAllActionHistory();
				});
		}
	}

	/**
	 * Queues storing a push payload. It is dropped silently when the executor is missing or shut
	 * down, as after stopSdk.
	 */
	public final void insertPushNotificationHistoryAsync(String campaign) {
		if (actionHistoryExecutor != null && !actionHistoryExecutor.isShutdown()) {
			actionHistoryExecutor.submit(() -> insertPushNotificationHistory(campaign));
		}
	}

	/**
	 * Picks the request by DR state. State 1 builds through ApiRequestBuilder with third argument
	 * 2, and any other state uses 3. State 3 does not call build() but assembles an init-restart
	 * request by hand.
	 */
	public final EventRequest initializeOrRestart(String triggerName) {
		if (DeepLinkUtils.getDrState(preferences) != 1) {
			ApiRequestBuilder requestBuilder = new ApiRequestBuilder(container, triggerName, 3);
			if (DeepLinkUtils.getDrState(preferences) == 3) {
				// Tracker and device info are reset before the stored ids are read into the
				// identity.
				requestBuilder.tracker.init();
				requestBuilder.deviceInfo.refresh();

				Identity identity = new Identity(
						requestBuilder.preferences.getString(ConfigKey.STRING_ADID, null),
						requestBuilder.preferences.getString(ConfigKey.STRING_GAID, null),
						requestBuilder.preferences.getString(ConfigKey.STRING_UUID, null),
						requestBuilder.preferences.getString(ConfigKey.STRING_IDFA, null),
						requestBuilder.preferences.getString(ConfigKey.STRING_IDFV, null),
						requestBuilder.preferences.getString(ConfigKey.STRING_IGAW_ID, null),
						requestBuilder.preferences.getString(ConfigKey.STRING_DFN_ID, null),
						requestBuilder.preferences.getBoolean(ConfigKey.BOOLEAN_AD_ID_OPT_OUT ,false),
						requestBuilder.preferences.getString(ConfigKey.STRING_REGISTRATION_ID, null),
						requestBuilder.preferences.getBoolean(ConfigKey.BOOLEAN_IS_PUSH_ENABLE, false)
						, false
					);


				// One timestamp feeds both the fallback event time and the fallback open id, so
				// the two agree.
				long initRestartEventTime = System.currentTimeMillis();

				String eventDatetime = requestBuilder.preferences.getString(ConfigKey.STRING_INIT_RESTART_EVENT_DATETIME, null);
				if (CommonUtils.isNullOrEmpty(eventDatetime)) {
					// init_restart 이벤트 시각이 저장되어 있지 않으므로 현재 시각으로 기록한다.
					AbxLog.w("getNotSyncedInitRestartDatetime is null", true);
					eventDatetime = CommonUtils.getCurrentUTCInDBFormat(initRestartEventTime);
					requestBuilder.preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_INIT_RESTART_EVENT_DATETIME, eventDatetime, 5, ApiRequestBuilder.class.getName(), true));
				}
				// Read from LAST_OPEN_ID but, when generated, written to both LAST_FIRSTOPEN_ID
				// and LAST_OPEN_ID, so a later call finds it.
				String firstOpenId = requestBuilder.preferences.getString(ConfigKey.STRING_LAST_OPEN_ID, null);
				if (CommonUtils.isNullOrEmpty(firstOpenId)) {
					// 저장된 open id가 없으므로 현재 시각으로 새 id를 만들어 기록한다.
					AbxLog.w("getNotSyncedInitRestartLastFirstOpenId is null", true);
					firstOpenId = CommonUtils.randomUUIDWithCurrentTime(initRestartEventTime);
					requestBuilder.preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_LAST_FIRSTOPEN_ID, firstOpenId, 5, ApiRequestBuilder.class.getName(), true));
					requestBuilder.preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_LAST_OPEN_ID, firstOpenId, 5, ApiRequestBuilder.class.getName(), true));
				}

				String appKey = requestBuilder.preferences.getString(ConfigKey.STRING_APPKEY, null);

				// PREV_ID is cleared first and set to the open id only after the payload builds.
				// If a JSONException stops that step, PREV_ID stays null and evtAndCommon may hold
				// only the common part or nothing.
				requestBuilder.preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_PREV_ID, null, 5, ApiRequestBuilder.class.getName(), true));

				JSONObject evtAndCommon = new JSONObject();
				try {
					ActionLog actionLog = new ActionLog(firstOpenId, "", 0L, eventDatetime);

					SessionInfoBuilder sessionInfoBuilder = new SessionInfoBuilder(requestBuilder.preferences, requestBuilder.context, requestBuilder.deviceInfo);
					CommonRequestPayload  commonPayload = sessionInfoBuilder.buildInfo();

					// A fresh ClientConfig.Builder is used here, while logEvent builds payloads
					// from eventRepository.
					EventPayloadBuilder payloadBuilder = new EventPayloadBuilder(new ClientConfig.Builder(), requestBuilder.preferences);
					payloadBuilder.state = actionLog;
					EventLog eventLog = payloadBuilder.buildPayload();
					evtAndCommon.put("common", commonPayload.getJson());
					evtAndCommon.put("evt", eventLog.getJson());
					requestBuilder.preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_PREV_ID, firstOpenId, 5, ApiRequestBuilder.class.getName(), true));

				} catch (JSONException e) {
					AbxLog.e(e, true);
				}

				// The identity comes from the stored ids above, userId and eventType come from the
				// builder, and the body is the common/evt JSON.
				return new EventRequest(identity, requestBuilder.userId, requestBuilder.eventType, eventDatetime, evtAndCommon, appKey);
			} else {

				return requestBuilder.build();
			}
		} else {
			return new ApiRequestBuilder(container, triggerName, 2).build();
		}
	}


	/**
	 * Steps for one action: first filter, in-app message check, second filter, payload build,
	 * listener callback, buffered send, PREV_ID update and an offline end-of-session flush. An
	 * event blocked by eventFilter skips everything, while one blocked by eventValidator can still
	 * show an in-app message.
	 */
	public final void logEvent(final ActionLog actionLog) {
		if (eventFilter.isEventBlocked(actionLog.action, actionLog.source)) {
			return;
		}
		JSONObject eventParameters = CommonUtils.getJSONObjectFromMap(actionLog.params);
		// Example: source "abx" and action "login" give "abx:login", the name used for the in-app
		// lookup.
		final String eventName = joinWithColon(actionLog.source, actionLog.action);

		// InAppMessage 노출 여부는 이벤트 블락 여부와 관계가 없다.
		InAppMessageManager inAppMessageManager = InAppMessageManager.SingletonHolder.INSTANCE;
		boolean canShowInApp = inAppMessageManager.canShow();
		if (canShowInApp) {
			DfnInAppMessage inAppMessage = null;
			// Without parameters the manager looks up by name alone. With parameters, a DAO built
			// on the activity's application context matches name and parameters; with no activity,
			// inAppMessage stays null.
			if (CommonUtils.isNullOrEmpty(eventParameters)) {
				inAppMessage = inAppMessageManager.getMessageByEventName(eventName);
			} else if (CommonUtils.notNull(inAppMessageManager.getActivity())) {
				Context activityContext = inAppMessageManager.getActivity();
				if (CommonUtils.isNull(activityContext)) {
					AbxLog.d("getInAppMessageByEventNameWithParam activity is null", true);
				} else if (!CommonUtils.isNull(inAppMessageManager.factory)) {
					InAppMessageDao dao = new InAppMessageDao(activityContext.getApplicationContext(),
							((AppComponents) inAppMessageManager.factory).dataStore);
					try {
						inAppMessage = dao.getInAppMessageForEvent(eventName, eventParameters);
					} catch (Exception e) {
						AbxLog.w(e, true);
					}
				} else {
					AbxLog.d("factory is null", true);
				}
			}
			// Called even when no message was found, in which case null is passed.
			inAppMessageManager.show2(inAppMessage, null, false);
		}

		if (eventValidator.isEventBlocked(actionLog)) {
			return;
		}


		// The AtomicReference only holds the built payload, and everything after runs on the
		// caller's thread.
		AtomicReference<EventLog> eventModel = new AtomicReference<>();

		EventPayloadBuilder payloadBuilder = new EventPayloadBuilder(eventRepository, preferences);
		payloadBuilder.state = actionLog;
		eventModel.getAndSet(payloadBuilder.buildPayload());


		if (eventModel.get() != null) {
			LinkedList<EventLog> events = new LinkedList<>();
			events.add(eventModel.get());
			AdBrixRm.EventListener eventListener = AdBrixRm.getEventListener();
			// The listener gets the event plus a freshly built common payload from the sender's
			// store, context and device info, unless the flusher excludes this event from
			// listeners.
			if (!CommonUtils.isNull(eventListener) && !UnsentEventFlusher.isExcludedFromListener(eventModel.get())) {
				EventSender sender = (EventSender) eventLogger.eventStore.sender;
				CommonRequestPayload commonPayload = new SessionInfoBuilder(sender.store, sender.context, sender.deviceInfoProvider).buildInfo();
				eventListener.onEvent(new EventData(eventModel.get(), commonPayload));
			}
			eventLogger.sendBufferedEvents(events, null);
			// adid_changed events leave PREV_ID alone; every other event records its log id there.
			if (!"adid_changed".equals(eventModel.get().eventName)) {
				preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_PREV_ID, actionLog.logId, 5, RegistryRepository.class.getName(), true));
			}
		} else {
			AbxLog.e("repositoryImpl::logEvent error!! eventModel is null", true);
			return;
		}

		// Flushes at once only when the device is offline, no session is in progress and the
		// action is end_session. For example, end_session with the network up does not flush here.
		boolean syncActionNow = !DeepLinkUtils.isNetworkConnected(context) &&
				!sessionState.inProgress.get() &&
				actionLog.action.equals("end_session");

		if (syncActionNow) {
			eventLogger.flushUnsentEvents();
		}
	}

	/**
	 * The builder is sized up front to both lengths plus one. A null argument throws
	 * NullPointerException from length().
	 */
	public final static String joinWithColon(final String s1, final String s2) {
		StringBuilder builder = new StringBuilder(s1.length() + s2.length() + 1);
		builder.append(s1).append(":").append(s2);
		return builder.toString();
	}

	/**
	 * Works only when the S3 config flag equals 1; any other value, including the -1 default,
	 * completes with an inactive error. Unless forced, a cached response still inside the expiry
	 * window completes at once. Otherwise the request is sent, and the completion is called from
	 * the response listener.
	 */
	public final void fetchInAppMessage(final boolean isForced, Completion<Result<Empty>> completion) {
		Result result = Error.of("InAppMessage is not active!");
		boolean active = preferences.getLong(ConfigKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L) == 1L;
		if (active) {
			if (!isForced) {
				int minutesToExpire = preferences.getInt(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, -1);
				long lastResponseTs = preferences.getLong(ConfigKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, -1L);

				// Example: a last response at 1,000,000 ms with 30 minutes holds the cache until
				// 2,800,000 ms. With both defaults at -1 the sum is -60,001, so the fetch always
				// goes ahead.
				if (lastResponseTs + minutesToExpire * 60 * 1000 >= System.currentTimeMillis()) {
					// InAppMessage 데이터가 이미 캐싱되어 있으므로 API 호출이 필요없다.
					AbxLog.d("inAppMessage Data is already cached", true);
					result = Success.empty();
					completion.handle(result);
					return;
				}
			}
			AbxLog.d("inAppMessageApiConnection start ::: ", true);


			try {

				ApiCallExecutor.ResponseListener listener =
						new ApiCallExecutor.ResponseListener() {
							@Override
							public void onSuccess(String requestData, int networkStatusCode, Object target) {
								InAppMessageDao dao = (InAppMessageDao) target;
								AbxLog.d("Terminated inAppMessageApiConnection", true);
								AbxLog.d("inAppMessageApiConnection connectSuccess !! ", true);
								if (completion == null) {
									AbxLog.d("completion is null", true);
									return;
								}
								try {
									// The response is saved with the value from getStoredUserId,
									// which has its type prefix removed.
									dao.saveApiResponse(requestData, getStoredUserId());
									completion.handle(Success.empty());
								} catch (Exception e) {
									AbxLog.d("inserApiResponse2Table jsonerror : " + e, true);

									completion.handle(Error.of(e));
								}
							}

							@Override
							public void onFailure(int statusCode, Object target) {
								InAppMessageDao dao = (InAppMessageDao) target;
								AbxLog.d("Terminated inAppMessageApiConnection", true);
								AbxLog.d("inAppMessageApiConnection connectFail !! ", true);

								// On failure, content more than ten days past the last response is
								// cleared before the error is reported; fresher content is kept.
								if (isInAppMessageExpired()) {
									AbxLog.d("fetchInAppMessage is expired. All inAppMessage contents is deleted.", true);
									dao.clearAllTables();

									if (completion == null) {
										AbxLog.d("completion is null", true);
										return;
									}
									completion.handle(Error.of("inAppMessageApiConnection connectFail !! fetchInAppMessage is expired. All inAppMessage contents is deleted."));
									return;
								}

								if (completion != null) {
									completion.handle(Error.of("inAppMessageApiConnection connectFail !!"));
								} else {
									AbxLog.d("completion is null", true);
								}

							}
						};
				ApiCallExecutor iamApiExecutor = new ApiCallExecutor<>(listener, inAppMessageDao);

				SessionInfoBuilder sessionInfoBuilder = new SessionInfoBuilder(preferences, context, deviceInfo);
				String userId = AdBrixRm.getUserId();
				if (CommonUtils.isNullOrEmpty(userId)) {
					userId = null;
				}

				// Sends the stored checksum, an empty string when none is stored, and the
				// signed-in user id or null.
				InAppMessageRequest requestData = new InAppMessageRequest(sessionInfoBuilder.buildInfo(), preferences.getString(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, ""), userId);

				String userToken = preferences.getString(ConfigKey.STRING_IN_APP_MESSAGE_TOKEN, null);
				Map<String, String> headers = new HashMap<>();
				if(userToken != null){
					headers.put("Authorization", userToken);
				}
				ApiCall apiCall = ((AppComponents) container).createApiConnection()
						.withHeaders(headers)
						.create(requestData);
				iamApiExecutor.execute(apiCall, false);


			} catch (Exception e) {
				// Errors while building or sending the request go straight to the completion.
				AbxLog.e("inAppMessageApiConnection Request Error: ", e, true);

				completion.handle(Error.of(e));
			}
			return;
		}

		completion.handle(result);

	}

	/**
	 * Returns true only when more than ten calendar days have passed since the last response, and
	 * a missing time (-1) counts as not expired. For example, a response at noon on day 1 expires
	 * after noon on day 11.
	 */
	public final boolean isInAppMessageExpired() {
		long lastResponseMs = preferences.getLong(ConfigKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, -1L);
		if (lastResponseMs == -1L) {
			return false;
		}

		Date lastResponseDate = new Date(lastResponseMs);
		Calendar expireCalendar = Calendar.getInstance();
		expireCalendar.setTime(lastResponseDate);
		expireCalendar.add(Calendar.DAY_OF_MONTH, 10);
		Date now = new Date();

		return now.after(expireCalendar.getTime());
	}

	/**
	 * Wipes local data and keeps only the app key, secret key and stop flags. A DR state of 4 with
	 * a failed server sync is logged as a repeated failure and ignored. The keys are read first
	 * because clearing storage removes them.
	 */
	public final void stopSdk(boolean serverSyncSuccess) {
		if (DeepLinkUtils.getDrState(preferences) == 4 && !serverSyncSuccess) {
			AbxLog.e("Delete API failed again!", true);
			return;
		}
		String appKey = preferences.getString(ConfigKey.STRING_APPKEY, null);
		String secretKey = preferences.getString(ConfigKey.STRING_SECRETKEY, null);

		// Null when the constructor failed early, in which case clearing is skipped with a
		// warning.
		if (inAppMessageDao == null) {
			AbxLog.w("inAppMessageDAO is null", false);
		} else {
			inAppMessageDao.clearAllTables();
		}
		try {
			SQLiteDatabase writableDatabase = actionHistoryDao.actionHistoryDatabase.getWritableDatabase();
			writableDatabase.execSQL("DROP TABLE IF EXISTS ActionHistory");
			AbxLog.d("ActionHistory Database is deleted", true);
		} catch (Exception e) {
			AbxLog.e(e, true);
		}

		if (actionHistoryExecutor != null) {
			// shutdownNow drops queued tasks. Afterwards the async methods report the executor as
			// unavailable until initializeSdk restarts it.
			actionHistoryExecutor.shutdownNow();
		}

		// In-memory units and listeners are replaced and the backing storage is cleared before the
		// kept values are written back.
		preferences.units = new ConcurrentHashMap<>();
		preferences.listeners = new HashMap<>();
		((PreferenceStore) preferences.storage).clear();

		preferences.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_IS_SDK_STOPPED, true, 5, RegistryRepository.class.getName(), true));
		preferences.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC, serverSyncSuccess, 5, RegistryRepository.class.getName(), true));
		preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_APPKEY, appKey, 5, RegistryRepository.class.getName(), true));
		preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_SECRETKEY, secretKey, 5, RegistryRepository.class.getName(), true));
	}

	/** Keeps the signed-in user id; true when it differs from the one kept before. */
	public final boolean updateUserId(String userId) {
		String previous = preferences.getString(ConfigKey.STRING_USER_ID, null);
		preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_USER_ID, userId, 5, RegistryRepository.class.getName(), true));
		// Examples: null before and "u1" now gives true; "u1" both times gives false; "u1" before
		// and null now gives true.
		return previous == null ? userId != null : !previous.equals(userId);
	}

	/**
	 * Reads the user-handler snapshot, preferring abx:user_id over user_id, and cuts the first
	 * seven characters, so "string:u1" becomes "u1". With no properties or neither key it returns
	 * "". If abx:user_id is present but empty and user_id is absent, it returns null.
	 */
	public final String getStoredUserId() {
		UserPropertySnapshot repoData = ((AppComponents) container).userHandler.getSnapshot();

		if (CommonUtils.isNullOrEmpty(repoData.userProperties)) {
			return "";
		} else if (repoData.userProperties.containsKey("abx:user_id") || repoData.userProperties.containsKey("user_id")) {
			String userId = (String) repoData.userProperties.get("abx:user_id");
			// stored values carry a 7-character type prefix
			if (!CommonUtils.isNullOrEmpty(userId)) {
				userId = userId.substring(7);
			} else {
				userId = (String) repoData.userProperties.get("user_id");
				if (!CommonUtils.isNullOrEmpty(userId)) {
					userId = userId.substring(7);
				}
			}
			return userId;
		} else {
			return "";
		}
	}

	/**
	 * Reads properties from the controller behind deviceInfo, not from userHandler as
	 * getStoredUserId does. The input gets the "string:" prefix before being compared with either
	 * key, so "u1" matches a stored "string:u1". No properties, or neither key, returns false.
	 */
	public final boolean isMatchedUserId(String userId) {
		UserPropertySnapshot repoData = ((SdkController) ((AppComponents) container).deviceInfo).getCurrentUserProperties();
		if (CommonUtils.isNullOrEmpty(repoData.userProperties)) {
			return false;
		} else if (!repoData.userProperties.containsKey("abx:user_id") && !repoData.userProperties.containsKey("user_id")) {
			return false;
		}

		userId = "string:" + userId;
		if (userId.equals((String) repoData.userProperties.get("abx:user_id")) || userId.equals((String) repoData.userProperties.get("user_id"))) {
			AbxLog.i("userId is matched. input: " + userId, true);
			return true;
		} else {
			String tmpString = (String) repoData.userProperties.get("user_id");
			// The mismatch log shows the user_id value even when abx:user_id was also compared.
			AbxLog.i("userId is not matched. userId: " + tmpString, true);
			return false;
		}
	}


	/**
	 * Keeps the DFN id the server gave this device; with TV attribution on, the beacon starts
	 * with it. An empty id changes nothing.
	 */
	public final void updateDfnId(String dfnId) {
		if (CommonUtils.isNullOrEmpty(dfnId)) {
			return;
		}
		preferences.putUnit(new ConfigUpdate(ConfigKey.STRING_DFN_ID, dfnId, 5, RegistryRepository.class.getName(), true));
		// eventFilter may be null if the constructor failed, and the id is still stored in that
		// case.
		if (eventFilter != null && eventFilter.tvAttributionActive) {
			startTvAttributionBeacon(dfnId);
		}
	}

	/**
	 * Starts the beacon on a new single-thread executor only after four checks pass: context
	 * present, id non-empty, the S3 flag equal to 1 (default 0) and the beacon class on the
	 * classpath. A failing check returns without starting anything.
	 */
	public final void startTvAttributionBeacon(String dfnId) {
		if (context == null) {
			AbxLog.w("context is null", true);
			return;
		}
		if (CommonUtils.isNullOrEmpty(dfnId)) {
			AbxLog.d("dfnId is null", true);
			return;
		}
		long actives = preferences.getLong(ConfigKey.LONG_S3_CONFIG_TV_ATTRIBUTION_WITHOUT_SUPPORT_LIBRARY_ACTIVE, 0L);
		if (actives != 1L) {
			AbxLog.d("LONG_S3_CONFIG_TV_ATTRIBUTION_ACTIVE is " + actives, true);
			return;
		}

		// Checked by name, so the beacon code below runs only when that library is bundled.
		if(!CommonUtils.hasClass("com.pci.beacon.PCI")){
			return;
		}

		AbxLog.i("startTvAttributionBeacon", true);
		ExecutorService es = Executors.newSingleThreadExecutor();
		es.execute(new Runnable() {
			@Override
			public void run() {
				try {
					PCI.c(context).b(dfnId);
					PCI.c(context).a(dfnId);
				} catch (IncompatibleClassChangeError ignore) {
					// PCI library present but not usable at runtime
				} catch (Exception e) {
					AbxLog.w(e, true);
				}
			}
		});
	}
}
