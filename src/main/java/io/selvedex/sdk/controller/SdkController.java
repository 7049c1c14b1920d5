/*
 * Routes every public SDK call through submit2 as a numbered message, runs it on an executor as a
 * SubmitTask, and hands it to the current context object, whose class stands for the SDK state:
 * initializing, running (SdkApiHandler) or disabled. Until initialization and the install referrer
 * are complete, and for some types until an activity resume, calls wait in eventQueue, with a
 * single type-13 task kept apart in deferredTask. processQueue and dispatch call each other to
 * release that work in order. Tasks that throw InitializingStateException go to failedQueue for
 * retry. disableSdk tears the SDK down, onRestartCompleted re-enters initialization, and registry
 * listeners react to remote pause, stop and version changes.
 */
package io.selvedex.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.action.ActionTypeChecker;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.ComponentFactory;
import io.selvedex.sdk.core.SdkComponent;
import io.selvedex.sdk.core.UploadScheduler;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.SafeJsonObject;
import io.selvedex.sdk.data.SdkVersion;
import io.selvedex.sdk.lifecycle.ProfileStore;
import io.selvedex.sdk.lifecycle.SessionManager;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.data.GdprRequestListener;
import io.selvedex.sdk.data.RegistryRepository;
import io.selvedex.sdk.data.SettingListener;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.UserPropertySnapshot;
import io.selvedex.sdk.model.GdprRequestModel;
import io.selvedex.sdk.model.ResultCallback;
import io.selvedex.sdk.model.SdkTask;
import io.selvedex.sdk.exception.InitializingStateException;
import io.selvedex.sdk.r.ClearRegistryTask;
import io.selvedex.sdk.utils.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each type number decides the queueing rule in submit2, but the branch taken in
 * SubmitTask.execute comes from ActionTypeChecker.resolve. A submitted number therefore does not
 * have to match the case label that handles it. Public fields are shared between caller code and
 * executor tasks.
 */
public final class SdkController implements Controller {
    /**
     * Delegate for every executed message. changeContext, case 0 of execute, disableSdk and
     * onRestartCompleted replace it, and execute calls its onResume after each handled message.
     */
    public SelveDexSdkApi context;
    /**
     * Cast to AppComponents wherever it is read. While it is null, most methods log that the
     * controller is not started and return.
     */
    public SdkComponent component;
    public RegistryRepository serviceHub;
    public ComponentFactory core;
    /**
     * submit2 replaces this with a new single-thread executor when it finds it shut down, so calls
     * after a shutdown are still run.
     */
    public ExecutorService executor;
    /**
     * Persisted settings behind the GDPR, pause, stop and restore checks. registerListeners,
     * isGdprForgetMe and several cases read it directly.
     */
    public DataRegistry dataRegistry;
    /**
     * Holds SubmitTask objects held back until initialization and the install referrer are done,
     * and for resume-gated types until resumed is true. processQueue takes them from the head one
     * at a time.
     */
    public ConcurrentLinkedQueue eventQueue;
    /**
     * Holds Message objects, not SubmitTask objects, from tasks that threw
     * InitializingStateException. processQueue rewraps one per call, and only when eventQueue has
     * nothing to release.
     */
    public ConcurrentLinkedQueue failedQueue;

    /**
     * At most one held type-13 task. A second type-13 call before release replaces the first
     * instead of queueing beside it.
     */
    public SubmitTask deferredTask;
    /**
     * Set by the initialize callback whatever its status code. Case 21 clears it when restarting
     * from the disabled state, so new calls queue again.
     */
    public boolean initialized = false;
    /**
     * Becomes true when an activity resume executes or when processQueue releases the deferred
     * task. Case 13 and a restart from the disabled state clear it.
     */
    public boolean resumed = false;
    /**
     * Stops a second restart from starting while one is pending. onRestartCompleted clears it,
     * including on its early-return path.
     */
    public boolean restartInProgress = false;
    /**
     * Stops a second delete from starting while one is pending. The delete callback clears it
     * before reporting.
     */
    public boolean deleteInProgress = false;

    @Override
    public final void recordEvent(ActionLog log) {
        // The ActionLog is the single argument. If the call is queued, submit2 clears its id and
        // time so processQueue stamps them at release.
        submit2(10, log);
    }

    @Override
    public final void initializeController(Context appContext, String appkey, String secretkey) {
        // Type 2 is dispatched at once even before initialization or resume, which lets
        // initialization start while other calls wait in the queue.
        submit2(2, appContext, appkey, secretkey);
    }

    @Override
    public final UserPropertySnapshot getCurrentUserProperties() {
        // Never throws. Before the controller is started, or on any exception from the user
        // handler, it returns an empty snapshot with a null second argument.
        try {
            if (null == component) {
                AbxLog.d("controller.getCurrentUserPropertyModel is called before controller.startcontroller", true);
                return new UserPropertySnapshot(new HashMap<>(), null);
            }

            return ((AppComponents) component).userHandler.getSnapshot();
        } catch (Exception e) {
            AbxLog.e(e, true);
            return new UserPropertySnapshot(new HashMap<>(), null);
        }
    }

    @Override
    public final void applySetting() {
        // Sent with an empty argument array. Before resume it goes to eventQueue like other
        // ordinary types.
        submit2(17, new Object[0]);
    }

    @Override
    public final boolean isInstallReferrerCompleted() {
        // False while component is null. Otherwise it reads the stored flag, which defaults to
        // false if it was never written. processQueue and the initialize callback both gate on
        // this value.
        if (CommonUtils.isNull(component)) {
            return false;
        }

        AppComponents components = (AppComponents) component;
        Context appContext = components.context;
        return components.dataStore.getBoolean(ConfigKey.BOOLEAN_IS_INSTALL_REFERRER_COMPLETED, false);
    }

    /**
     * Releases at most one task directly, but dispatch calls back into this method after each
     * submission. One call therefore keeps draining until nothing is left or the head needs a
     * resume. Nothing is released until the install referrer and initialization are both complete.
     */
    public final void processQueue() {
        if (!isInstallReferrerCompleted()) {
            AbxLog.d("installReferrer is not completed", true);
            return;
        }

        if (!initialized) {
            AbxLog.d("initialize is not completed", true);
            return;
        }

        if (CommonUtils.notNull(deferredTask)) {
            // resumed is set before the deferred task is dispatched, so resume-gated events behind
            // it are released on this same recursive pass.
            resumed = true;
            SubmitTask old = deferredTask;
            deferredTask = null;
            dispatch(executor, old);
        }

        if (CommonUtils.isNull(eventQueue)) {
            AbxLog.d("etcQueue is null", true);
            return;
        }

        if (!eventQueue.isEmpty()) {
            SubmitTask peek = (SubmitTask) eventQueue.peek();
            if (null != peek) {
                //SubmitTask는 Message를 갖고 있다. Message.type == 10 일때만 아래 로직 수행
                if (peek.message.type == 10) {
                    ActionLog eventLog = (ActionLog) peek.message.args[0];
                    // Both fields are null only for logs that submit2 cleared when queueing.
                    // Filling them here gives the event its release time rather than its record
                    // time. The id and date come from the same millisecond value.
                    if (null == eventLog.logId && null == eventLog.datetime) {
                        long timeStamp = System.currentTimeMillis();
                        eventLog.logId = CommonUtils.randomUUIDWithCurrentTime(timeStamp);
                        eventLog.datetime = CommonUtils.getCurrentUTCInDBFormat(timeStamp);

                        // The rebuilt task wraps the same ActionLog instance. The original task
                        // stays at the head until the poll below removes it.
                        peek = new SubmitTask(peek.message.type, eventLog);
                    }
                }

                // these types wait for onResume
                if (ActionTypeChecker.isType(8, peek.message.type) ||
                        ActionTypeChecker.isType(9, peek.message.type) ||
                        ActionTypeChecker.isType(10, peek.message.type) ||
                        ActionTypeChecker.isType(11, peek.message.type) ||
                        ActionTypeChecker.isType(14, peek.message.type) ||
                        ActionTypeChecker.isType(15, peek.message.type) ||
                        ActionTypeChecker.isType(16, peek.message.type)) {
                    // A gated head blocks the queue. While resumed is false, neither later events
                    // nor failedQueue are handled on this call, and the head is left in place.
                    if (resumed) {
                        eventQueue.poll();
                        dispatch(executor, peek);
                    } else {
                        AbxLog.d("onResume is not completed", true);
                    }
                    return;
                }

                // Types without the resume gate go out as soon as initialization and the install
                // referrer are done.
                eventQueue.poll();
                dispatch(executor, peek);
                return;
            }
        }

        // Reached only when eventQueue is empty or its head is null, so a retried message never
        // overtakes queued work.
        if (!failedQueue.isEmpty()) {
            Message poll = (Message) failedQueue.poll();
            if (null != poll) {
                dispatch(executor, new SubmitTask(poll.type, poll.args));
            }
        }
    }

    /**
     * Chooses, per type, whether to dispatch now, keep the task in deferredTask, drop it, or
     * append it to eventQueue. Calls made before the executor and queue exist are logged and lost.
     */
    public final void submit2(int type, Object... args) {
        if (null == executor || null == eventQueue) {
            AbxLog.d("controller.submit is called before controller.startcontroller", true);
            return;
        }
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }

        // once initialized, these run without waiting for onResume
        if (initialized && type == 3) {
            dispatch(executor, new SubmitTask(type, args));
            return;
        }

        if (initialized && type == 20) {
            dispatch(executor, new SubmitTask(type, args));
            return;
        }

        if (initialized && type == 22) {
            dispatch(executor, new SubmitTask(type, args));
            return;
        }

        if (initialized && type == 21) {
            dispatch(executor, new SubmitTask(type, args));
            return;
        }

        if (initialized && type == 24) {
            dispatch(executor, new SubmitTask(type, args));
            return;
        }

        // After a resume every type is dispatched at once. Anything still queued is drained by the
        // processQueue call inside dispatch.
        if (resumed) {
            dispatch(executor, new SubmitTask(type, args));
            return;
        }

        // Type 2 runs even before a resume. Type 13 waits in deferredTask. Types that
        // ActionTypeChecker.isType matches with 14 are discarded, not queued.
        if (type == 2) {
            dispatch(executor, new SubmitTask(type, args));
        } else if (type == 13) {
            deferredTask = new SubmitTask(type, args);
            AbxLog.d(MessageNames.queueName(type).concat(" is queued"), true);
        } else if (ActionTypeChecker.isType(type, 14)) {
            // noOp
        } else {
            // Clearing id and time marks the log for restamping in processQueue. For example, an
            // event recorded before initialization gets the time it is later released. A null log
            // is queued unchanged.
            if (type == 10) {
                ActionLog log = (ActionLog) args[0];
                if (null != log) {
                    log.logId = null;
                    log.datetime = null;
                    args = new Object[]{log};
                }
            }
            eventQueue.offer(new SubmitTask(type, args));
            AbxLog.d(MessageNames.queueName(type).concat(" is queued"), true);
        }
        // Reached after type 2 is dispatched, or after a task is deferred, dropped or queued.
        // Every such submission therefore retries the held work.
        processQueue();
    }

    /**
     * Refuses an object of the same class as the current context. A second disableSdk call leaves
     * the first DisabledSelveDexSdk in place. On a successful swap, the component's sessionInfo is
     * pointed at the same new object.
     */
    public final void changeContext(SelveDexSdkApi newContext) {
        if (null == context || null == component) {
            AbxLog.d("controller.changeABXContext is called before controller.startcontroller", true);
            return;
        }

        if (context.getClass() == newContext.getClass()) {
            AbxLog.d("Same ABXContext! : " + context.getClass().getName() + ", Cannot change ABXContext!", true);
            return;
        }
        context = newContext;
        ((AppComponents) component).sessionInfo = newContext;
    }

    /**
     * Swaps in DisabledSelveDexSdk, then empties in-memory buffers and the persisted session
     * markers. When the GDPR forget-me restore condition holds, it instead resets the stop flags
     * and restarts through onRestartCompleted.
     */
    public final void disableSdk(String message) {
        if (null == component || null == serviceHub) {
            AbxLog.d("controller.disableSDK is called before controller.startcontroller", true);
            return;
        }

        changeContext(new DisabledSelveDexSdk(message, component, serviceHub));
        AppComponents components = (AppComponents) component;
        if (CommonUtils.notNull(components.userHandler)) {
            components.userHandler.clear();
        }
        if (CommonUtils.notNull(components.sendDelegate)) {
            // The last created and ended session ids and the end time are cleared both in memory
            // and in storage, each write using source 5, so neither copy keeps the old values.
            SessionManager sessionManager = components.sendDelegate;
            sessionManager.lastCreatedSessionId = null;
            sessionManager.storage.putUnit(new ConfigUpdate(ConfigKey.STRING_LAST_CREATED_SESSION_ID, null, 5, SessionManager.class.getName(), true));
            sessionManager.lastEndSessionId = null;
            sessionManager.storage.putUnit(new ConfigUpdate(ConfigKey.STRING_LAST_END_SESSION_ID, null, 5, SessionManager.class.getName(), true));
            sessionManager.lastSessionEndTime = 0L;
            sessionManager.storage.putUnit(new ConfigUpdate(ConfigKey.LONG_LAST_SESSION_END_TIME, 0L, 5, SessionManager.class.getName(), true));
        }
        if (CommonUtils.notNull(components.dispatcher)) {
            ProfileStore profileStore = components.dispatcher;
            profileStore.cancel();
        }
        if (CommonUtils.notNull(components.componentState)) {
            UploadScheduler scheduler = components.componentState;
            scheduler.stopTimer();
        }
        // Checked after the teardown, so a restore starts from the cleared state. In that case the
        // SDK stays disabled only until onRestartCompleted re-initializes it.
        if (isGdprForgetMe()) {
            AbxLog.d("restoreUser", true);
            if (null == dataRegistry) {
                AbxLog.d("dataRegistry is null", true);
                return;
            }
            dataRegistry.putUnit(new ConfigUpdate(ConfigKey.LONG_GDPR_FORGETME, 0L, 5, this.getClass().getName(), true));
            dataRegistry.putUnit(new ConfigUpdate(ConfigKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L, 5, this.getClass().getName(), true));
            dataRegistry.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_IS_SDK_STOPPED, false, 5, this.getClass().getName(), true));
            dataRegistry.putUnit(new ConfigUpdate(ConfigKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC, false, 5, this.getClass().getName(), true));

            // The last first-open id is removed only when no previous daily first-open date is
            // stored. A null or empty date counts as none.
            String dailyfirstopenDate = dataRegistry.getString(ConfigKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null);
            if (CommonUtils.isNullOrEmpty(dailyfirstopenDate)) {
                dataRegistry.putUnit(new ConfigUpdate(ConfigKey.STRING_LAST_FIRSTOPEN_ID, null, 5, this.getClass().getName(), true));
            }

            try {
                // context is a DisabledSelveDexSdk at this point, set above or already in place,
                // so onRestartCompleted takes its re-initialization branch. Exceptions are logged
                // and disableSdk returns normally.
                onRestartCompleted();
            } catch (Exception e) {
                AbxLog.e(e, true);
            }
        }
    }

    /**
     * Submits the task and then calls processQueue, making the two methods mutually recursive. The
     * recursion stops when processQueue finds nothing it may release. The task goes to the
     * executor parameter, not necessarily the field.
     */
    public final void dispatch(ExecutorService executor, final SubmitTask task) {
        AbxLog.d("submit()->" + MessageNames.name(task.message.type) + " Thread: " + Thread.currentThread().getName(), true);
        executor.submit(task);
        processQueue();
    }

    /**
     * Runnable the executor runs. run decides whether a failed message is retried later or
     * dropped.
     */
    public final class SubmitTask implements Runnable {
        public final Message message;

        public SubmitTask(int type, Object... args) {
            this.message = new Message(type, args);
        }

        @Override
        public final void run() {
            try {
                Message message = this.message;
                if (null == message) {
                    context.onResume();
                    return;
                }

                // InitializingStateException means the current context cannot take this message
                // yet, so the message goes to failedQueue for a later retry. Any other exception,
                // including IllegalStateException for an unknown type, is logged and the message
                // is discarded.
                try {
                    execute(this.message);
                } catch (InitializingStateException e) {
                    AbxLog.w(MessageNames.name(this.message.type) + "\n" + String.format("초기화전에 호출되었습니다. 메시지 : %s", e.toString()), true);

                    if (null != this.message) {
                        failedQueue.offer(this.message);
                        AbxLog.d(MessageNames.queueName(this.message.type).concat(" is queued"), true);
                    }
                }
            } catch (Exception e) {
                AbxLog.e(String.format("메시지를 처리하는 도중 에러가 발생했습니다. 해당 메시지는 무시합니다. 메시지 : %s", MessageNames.queueName(message.type)), e, true);
            }
        }

        @SuppressWarnings("unchecked")
        public final void execute(final Message message) {
            switch (ActionTypeChecker.resolve(message.type)) {
                case 0:
                    SelveDexSdkApi newContext = (SelveDexSdkApi) message.args[0];
                    context = newContext;
                    break;
                case 1:
                    Object[] params = message.args;
                    Context c = (Context) params[0];
                    String appkey = (String) params[1];
                    String secretkey = (String) params[2];
                    // The callback sets initialized whatever the status. SUCCESS swaps in
                    // SdkApiHandler and releases queued work; FAILURE disables the SDK. Either
                    // way, if the install referrer is still pending, type 3 is submitted and, with
                    // initialized already true, dispatched at once.
                    context.initialize(c, appkey, secretkey, new ResultCallback<String>() {
                        @Override
                        public void onResult(ResultCallback.InitStatusCode statusCode, String detailInfo) {
                            initialized = true;
                            AbxLog.d(detailInfo, true);
                            switch (statusCode) {
                                case SUCCESS:
                                    changeContext(new SdkApiHandler(component, serviceHub));
                                    processQueue();
                                    break;
                                case FAILURE:
                                    disableSdk(detailInfo);
                                    break;
                                default:
                                    break;
                            }

                            if (!isInstallReferrerCompleted()) {
                                submit2(3, new Object[0]);
                            }
                        }
                    });
                    break;
                case 2:
                    context.requestInstallReferrer();
                    break;
                case 3:
                    SdkTask checkEnvTask = (SdkTask) message.args[0];
                    context.onTask(checkEnvTask);
                    break;
                case 4:
                    SdkTask userPropertyTask = (SdkTask) message.args[0];
                    context.saveUserPropertyWithoutEvent(userPropertyTask);
                    break;
                case 5:
                    context.release();
                    break;
                case 6:
                    Completion getIdCallback = (Completion) message.args[0];
                    context.getUserId(getIdCallback);
                    break;
                case 7:
                    params = message.args;
                    String jsonStr = (String) params[0];
                    // The completion is optional: it is read only when exactly two arguments were
                    // given, otherwise null is passed.
                    Completion requestCompletion = params.length == 2 ? (Completion) params[1] : null;
                    context.requestResponse(jsonStr, requestCompletion);
                    break;
                case 8:
                    params = message.args;
                    // Same rule with one argument: without exactly one, the context receives a
                    // null completion.
                    Completion completion = params.length == 1 ? (Completion) params[0] : null;
                    context.getResponse(completion);
                    break;
                case 9:
                    ActionLog actionLog = (ActionLog) message.args[0];
                    context.onEvent(actionLog);
                    break;
                case 10:
                    params = message.args;
                    String event = (String) params[0];
                    String extra = (String) params[1];
                    List productModels = (List) params[2];
                    context.trackEvent(event, extra, productModels);
                    break;
                case 11:
                    Completion flushCallback = (Completion) message.args[0];
                    context.flushAllEvents(flushCallback);
                    break;
                case 12:
                    Activity resumeActivity = (Activity) message.args[0];
                    context.onActivityResumed(resumeActivity);
                    // resumed is set before processQueue so that resume-gated events queued
                    // earlier are released now.
                    resumed = true;
                    processQueue();
                    break;
                case 13:
                    context.pause();
                    // From here on, most new calls queue again until the next resume is executed.
                    resumed = false;
                    break;
                case 14:
                    Activity activity = (Activity) message.args[0];
                    context.handleDeeplink(activity);
                    break;
                case 15:
                    Intent intent = (Intent) message.args[0];
                    context.handleIntent(intent);
                    break;
                case 16: {
                    // If the forget-me check holds and the server sync flag is already 1, the case
                    // returns without a request, without disabling and without onResume. In every
                    // other case the request is sent.
                    if (DeepLinkUtils.runForgetMeIfNeeded(dataRegistry, () -> {
                    })) {
                        StringBuilder builder = new StringBuilder("Set GDPR Sync set:: ");
                        DataRegistry logRegistry = dataRegistry;
                        AbxLog.i(builder.append(logRegistry != null
                                && logRegistry.getLong(ConfigKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L) == 1L).toString(), true);
                        DataRegistry syncRegistry = dataRegistry;
                        if (syncRegistry != null && syncRegistry.getLong(ConfigKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L) == 1L) {
                            AbxLog.i("Set GDPR is already set the 'true'", true);
                            return;
                        }
                    }
                    RegistryRepository hub = serviceHub;
                    try {
                        // Everything up to the network call is wrapped so that any failure,
                        // including a missing registry or component, is only logged.
                        GdprRequestListener requestListener = new GdprRequestListener();
                        DataRegistry registry = hub.preferences;
                        ApiCallExecutor apiCallExecutor = new ApiCallExecutor<>(requestListener, registry);
                        String gdprAppkey = registry.getString(ConfigKey.STRING_APPKEY, null);
                        String adid = registry.getString(ConfigKey.STRING_ADID, null);
                        // Request time is the current UTC time in ISO-8601 form with milliseconds
                        // and a literal Z. Locale.US keeps the digits in ASCII.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                        String requestTime = format.format(new Date());
                        JSONArray identities = new JSONArray();
                        JSONObject identity = new JSONObject();
                        JSONObject serviceInfo = new JSONObject();
                        try {
                            // The single identity carries the stored advertising id, passed
                            // through CommonUtils.replaceWithJSONNull. A JSONException while
                            // building is logged and the request still goes out with what was
                            // built.
                            identity.put("identity_type", "android_advertising_id");
                            identity.put("identity_value", CommonUtils.replaceWithJSONNull(adid));
                            identity.put("identity_format", "raw");
                            identities.put(identity);
                            SafeJsonObject gdprService = new SafeJsonObject();
                            gdprService.put("appkey", gdprAppkey);
                            gdprService.put("type", "remaster");
                            serviceInfo.put("gdpr.selvedex.io", gdprService);
                        } catch (JSONException e) {
                            AbxLog.e(e, true);
                        }
                        // Each request gets a new random UUID as its id.
                        String requestId = UUID.randomUUID().toString();
                        GdprRequestModel requestModel = new GdprRequestModel(requestId, requestTime, identities, serviceInfo);
                        apiCallExecutor.execute(((AppComponents) hub.container).apiClient().gdprForgetMe(requestModel), false);
                    } catch (Exception e) {
                        AbxLog.e("GDPR Request Error: ", e, true);
                    }
                    // Runs whether the request succeeded or threw, so this case leaves the SDK
                    // disabled unless it returned early above.
                    disableSdk("GDPR FORGET ME");
                    break;
                }
                case 17:
                    ConfigUpdate update = (ConfigUpdate) message.args[0];
                    context.addParameter(update);
                    break;
                case 18:
                case 19:
                    Runnable next = (Runnable) message.args[0];
                    // Cases 18 and 19 run the caller's Runnable on the executor thread, after
                    // tasks submitted earlier.
                    next.run();
                    break;
                case 20:
                    params = message.args;
                    String appKey = (String) params[0];
                    Runnable onSuccessRunnable = (Runnable) params[1];
                    Runnable onFailRunnable = (Runnable) params[2];

                    // Fails fast when paused or when the forget-me check holds. Only
                    // onFailRunnable runs, and the return skips onResume.
                    if (DeepLinkUtils.isPaused(dataRegistry) || DeepLinkUtils.runForgetMeIfNeeded(dataRegistry, () -> noOp())) {
                        if (null != onFailRunnable) {
                            onFailRunnable.run();
                        }

                        AbxLog.d("deleteUserDataAndStopSDK is failed due to (gdpr || pause || stop)", false);
                        return;
                    }

                    DeepLinkUtils.logSdkStopState(dataRegistry);
                    int drState = DeepLinkUtils.getDrState(dataRegistry);
                    // Delete state 5 is treated as already synced, so success is reported without
                    // another call.
                    if (drState == 5) {
                        AbxLog.d("Delete user data already synced!", true);
                        if (null != onSuccessRunnable) {
                            onSuccessRunnable.run();
                        }
                        return;
                    }

                    // A second delete while one is pending returns with neither runnable run.
                    if (deleteInProgress) {
                        AbxLog.d("Delete API is already processing!", true);
                        return;
                    }

                    deleteInProgress = true;
                    // The callback clears the flag and disables the SDK before reporting. The
                    // success or failure runnable therefore sees the SDK already stopped.
                    context.deleteUserData(appKey, new ResultCallback<String>() {
                        @Override
                        public void onResult(ResultCallback.InitStatusCode statusCode, String detailInfo) {
                            deleteInProgress = false;
                            disableSdk("SDK STOPPED");

                            switch (statusCode) {
                                case SUCCESS:
                                    if (null != onSuccessRunnable) {
                                        onSuccessRunnable.run();
                                    }
                                    break;
                                case FAILURE:
                                    if (null != onFailRunnable) {
                                        onFailRunnable.run();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
                case 21:
                    params = message.args;
                    String key = (String) params[0];
                    Runnable restartSuccess = (Runnable) params[1];
                    Runnable restartFail = (Runnable) params[2];
                    // The cast unboxes, so a null fourth argument throws NullPointerException,
                    // which run logs before dropping the message.
                    boolean needToIntegratedApiCall = (Boolean) params[3];

                    // Same gates as the delete case, except the forget-me check receives
                    // onRestartCompleted as its runnable.
                    if (DeepLinkUtils.isPaused(dataRegistry) || DeepLinkUtils.runForgetMeIfNeeded(dataRegistry, () -> onRestartCompleted())) {
                        if (null != restartFail) {
                            restartFail.run();
                        }
                        AbxLog.d("restartSDK is failed due to (gdpr || pause || stop)", false);
                        return;
                    }

                    DeepLinkUtils.logSdkStopState(dataRegistry);
                    int restartState = DeepLinkUtils.getDrState(dataRegistry);
                    // Delete state 2 is treated as the restart already synced, so success is
                    // reported without another call.
                    if (restartState == 2) {
                        AbxLog.d("Restart already synced!", true);
                        if (null != restartSuccess) {
                            restartSuccess.run();
                        }
                        return;
                    }

                    if (restartInProgress) {
                        AbxLog.d("InitRestart API is already processing!", true);
                        return;
                    }

                    restartInProgress = true;

                    // Restarting from the disabled state clears both gates, so calls made while
                    // re-initializing queue up instead of going out at once.
                    if (context instanceof DisabledSelveDexSdk) {
                        initialized = false;
                        resumed = false;
                    }

                    context.restartSdk(key, needToIntegratedApiCall, new ResultCallback<String>() {
                        @Override
                        public void onResult(ResultCallback.InitStatusCode statusCode, String detailInfo) {
                            // onRestartCompleted runs before either runnable. It clears
                            // restartInProgress and, if the context is still disabled, starts
                            // re-initialization.
                            onRestartCompleted();
                            switch (statusCode) {
                                case SUCCESS:
                                    if (null != restartSuccess) {
                                        restartSuccess.run();
                                    }
                                    break;
                                case FAILURE:
                                    if (null != restartFail) {
                                        restartFail.run();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
                case 22:
                    params = message.args;
                    String configKey = (String) params[0];
                    ActionHistoryIdType idType = (ActionHistoryIdType) params[1];
                    List eventNames = (List) params[2];
                    Completion configCompletion = (Completion) params[3];
                    context.fetchActionHistoryFromServer(idType, eventNames, configKey, configCompletion);
                    break;
                case 23:
                    String jsonString = (String) message.args[0];
                    context.handleDeepLink(jsonString);
                    break;
                case 24:
                    params = message.args;
                    // These casts unbox, so the caller must pass Integer values here and a Long in
                    // case 26. Any other boxed type throws ClassCastException.
                    int length = (int) params[0];
                    int startTime = (int) params[1];
                    eventNames = (List) params[2];
                    completion = (Completion) params[3];
                    context.getActionHistory(length, startTime, eventNames, completion);
                    break;
                case 25:
                    params = message.args;
                    eventNames = (List) params[0];
                    completion = (Completion) params[1];
                    context.getAllActionHistory(eventNames, completion);
                    break;
                case 26:
                    params = message.args;
                    String actionName = (String) params[0];
                    String id = (String) params[1];
                    long actionTime = (long) params[2];
                    completion = (Completion) message.args[3];
                    context.deleteActionHistory(actionName, id, actionTime, completion);
                    break;
                case 27:
                    params = message.args;
                    String eventUUID = (String) params[0];
                    idType = (ActionHistoryIdType) params[1];
                    completion = (Completion) params[2];
                    context.deleteAllActionHistory(completion, idType, eventUUID);
                    break;
                case 28:
                    completion = (Completion) message.args[0];
                    context.clearSyncedActionHistory(completion);
                    break;
                case 29:
                    context.onStart();
                    break;
                case 30:
                    params = message.args;
                    boolean showMessage = (boolean) params[0];
                    Completion fiamCompletion = (Completion) params[1];
                    context.fetchInAppMessage(showMessage, fiamCompletion);
                    break;
                case 31:
                    Completion getAllIamCompletion = (Completion) message.args[0];
                    context.getAllInAppMessage(getAllIamCompletion);
                    break;
                case 32:
                    AdBrixRm.GetSelfServeInAppMessagesCallback ssIamCb = (AdBrixRm.GetSelfServeInAppMessagesCallback) message.args[0];
                    context.getSelfServeInAppMessages(ssIamCb);
                    break;
                case 33:
                    params = message.args;
                    String consumedMessageId = (String) params[0];
                    Completion openIamCompletion = (Completion) params[1];
                    context.openInAppMessage(consumedMessageId, openIamCompletion);
                    break;
                case 34:
                    context.deleteAllInAppMessageDBContents();
                    break;
                case 35:
                    params = message.args;
                    String pubKey = (String) params[0];
                    AdBrixRm.GetAttributionDataCallback attrCallback = (AdBrixRm.GetAttributionDataCallback) params[1];
                    // Cases 35 to 38 also pass dataRegistry to the context along with the caller's
                    // arguments.
                    context.getAttributionData(pubKey, attrCallback, dataRegistry);
                    break;
                case 36:
                    AdBrixRm.GetSubscriptionStatusCallback subStatusCallback = (AdBrixRm.GetSubscriptionStatusCallback) message.args[0];
                    context.getSubscriptionStatus(subStatusCallback, dataRegistry);
                    break;
                case 37:
                    params = message.args;
                    SubscriptionStatus status = (SubscriptionStatus) params[0];
                    AdBrixRm.SetSubscriptionStatusCallback setSubStatusCallback = (AdBrixRm.SetSubscriptionStatusCallback) params[1];
                    context.setSubscriptionStatus(status, setSubStatusCallback, dataRegistry);
                    break;
                case 38:
                    params = message.args;
                    String profileJsonStr = (String) params[0];
                    String profileAppkey = (String) params[1];
                    AdBrixRm.SetCiProfileCallback setCiProfileCallback = (AdBrixRm.SetCiProfileCallback) params[2];
                    context.setCiProfile(profileJsonStr, profileAppkey, setCiProfileCallback, dataRegistry);
                    break;
                default:
                    // Raised for a resolved value that no case covers. run catches it, logs it and
                    // drops the message.
                    throw new IllegalStateException("Unexpected value: ".concat(MessageNames.name(message.type)));
            }

            // Runs after each handled message. For case 0 it reaches the context that was just
            // installed.
            context.onResume();
        }
    }

    /**
     * Immutable type and argument pair. The argument array reference is kept as given, and tasks
     * in failedQueue are stored in this form.
     */
    public static final class Message {
        public final int type;
        public final Object[] args;

        public Message(int type, Object... args) {
            this.type = type;
            this.args = args;
        }
    }

    /**
     * Saves the registry when any of the reset ids changes. Both arguments are ignored.
     */
    private void onReset(ConfigUpdate oldValue, ConfigUpdate newValue) {
        dataRegistry.saveIfDirty();
    }

    /**
     * Accepts only updates whose source is 5; others are logged as InvalidKeyException and
     * ignored. A value of "1" clears the registry through ClearRegistryTask and then disables the
     * SDK. A value of "0" does nothing.
     */
    private void onPause(ConfigUpdate oldValue, ConfigUpdate newValue) {
        try {
            if (newValue.source != 5) {
                throw new ConfigUpdate.InvalidKeyException();
            }

            if (Long.parseLong(newValue.value) == 1L) {
                new ClearRegistryTask(serviceHub).execute();
                disableSdk("Selvedex Pause");
            }
        } catch (ConfigUpdate.InvalidKeyException e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * Same source-5 rule as onPause, but a value of 1 only disables the SDK; the registry is not
     * cleared.
     */
    private void onAllStop(ConfigUpdate oldValue, ConfigUpdate newValue) {
        try {
            if (newValue.source != 5) {
                throw new ConfigUpdate.InvalidKeyException();
            }

            if (Long.parseLong(newValue.value) == 1L) {
                disableSdk("Selvedex All Stop");
            }
        } catch (ConfigUpdate.InvalidKeyException e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * Turns on listener delivery before attaching listeners. dataRegistry must already be set.
     */
    public final void registerListeners() {
        dataRegistry.listenersEnabled = true;

        dataRegistry.addListener(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, (oldValue, newValue) ->
                onPause(oldValue, newValue));

        dataRegistry.addListener(ConfigKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, (oldValue, newValue) ->
                onAllStop(oldValue, newValue));

        List<ConfigKey> resetKeys = Arrays.asList(
                ConfigKey.STRING_LAST_FIRSTOPEN_ID,
                ConfigKey.STRING_LAST_DEEPLINK_ID,
                ConfigKey.STRING_LAST_OPEN_ID,
                ConfigKey.STRING_DFN_ID
        );
        // One shared listener: a change to any of these ids saves the registry at once.
        SettingListener resetListener = (old, newValue) -> onReset(old, newValue);
        for (ConfigKey resetKey : resetKeys) {
            dataRegistry.addListener(resetKey, resetListener);
        }

        // Changes to the stored SDK version go to onSdkVersionChanged.
        dataRegistry.addListener(ConfigKey.STRING_SDK_VERSION, (old, newValue) -> onSdkVersionChanged(old, newValue));
    }

    /**
     * Does nothing on the first write, when there is no old value. If the old version compares
     * below the threshold, the in-app message expiry minutes become 0 and the checksum is removed.
     * Comparison errors are logged.
     */
    private void onSdkVersionChanged(ConfigUpdate oldValue, ConfigUpdate newValue) {
        if (oldValue == null) {
            return;
        }

        try {
            if (SdkVersion.compare(oldValue.getValue(), "2.3.0.0") < 0) {
                AbxLog.d("SDKVersion changed, oldValue : " + oldValue.getValue() + ", newValue : " + newValue.getValue(), true);
                dataRegistry.putUnit(new ConfigUpdate(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, 0, 5, this.getClass().getName(), true));
                dataRegistry.putUnit(new ConfigUpdate(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, null, 5, this.getClass().getName(), true));
            }
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }

    /*#########################################################################################################
        RESTORE USER 처리 부 Start
    #########################################################################################################*/
    public final boolean isGdprForgetMe() {
        // True only when the registry exists, no STRING_DFN_ID is stored (null or empty), the
        // forget-me check passes, and the stored version is a migration version. The SDK must also
        // not be paused and the all-stop flag must not be 1. disableSdk uses it to choose the
        // restore path.
        if (null == dataRegistry) {
            AbxLog.d("dataRegistry is null", true);
            return false;
        }

        String dfnId = dataRegistry.getString(ConfigKey.STRING_DFN_ID, null);

        if (!CommonUtils.isNullOrEmpty(dfnId)) {
            return false;
        }

        if (!DeepLinkUtils.runForgetMeIfNeeded(dataRegistry, () -> noOp())) {
            return false;
        }

        String oldVersion = dataRegistry.getString(ConfigKey.STRING_SDK_VERSION, null);

        if (!isMigrationVersion(oldVersion)) {
            return false;
        }

        if (DeepLinkUtils.isPaused(dataRegistry)) {
            return false;
        }

        return !(dataRegistry != null && dataRegistry.getLong(ConfigKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, 0L) == 1L);
    }

    /**
     * Empty body passed to forget-me checks where no follow-up action is wanted.
     */
    public static void noOp() {
    }

    /**
     * Exact string match against the three listed versions. null, or a longer string with the same
     * prefix, gives false.
     */
    public static boolean isMigrationVersion(String oldSdkVersion) {
        if ("2.3.1.6".equals(oldSdkVersion)) {
            return true;
        } else if ("2.3.1.7".equals(oldSdkVersion)) {
            return true;
        } else if ("2.3.1.8".equals(oldSdkVersion)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears restartInProgress before any guard, so the flag resets even when the controller is
     * not started. It does more only when the context is disabled.
     */
    public final void onRestartCompleted() {
        restartInProgress = false;

        if (null == context || null == component || null == dataRegistry) {
            AbxLog.d("controller.onRestartCompleted is called before controller.startcontroller", true);
            return;
        }

        if (context instanceof DisabledSelveDexSdk) {
            //SDK init phase.0 - 컨택스트 변경
            changeContext(new InitializingContext(component, serviceHub));

            // Stays null if reading it throws. Initialization is still submitted with the null
            // context.
            Context appContext = null;
            try {
                appContext = ((AppComponents) component).context;
            } catch (Exception e) {
                AbxLog.d(Arrays.toString(e.getStackTrace()), true);
            }

            //SDK init phase.1 - ABX API를 통한 초기화 조건 진입
            initializeController(
                    appContext,
                    dataRegistry.getString(ConfigKey.STRING_APPKEY, null),
                    dataRegistry.getString(ConfigKey.STRING_SECRETKEY, null)
            );

            // leave the stopped state and restart uploads
            ((AppComponents) component).componentState.startTimer();

            // Type 13 with one null argument. While not resumed it becomes deferredTask, which
            // processQueue releases, setting resumed, once re-initialization and the install
            // referrer are done.
            submit2(13, new Object[]{null});
        }
    }
}
