/*
 * Coordinates showing and closing in-app messages through a process-wide singleton. show2 runs the
 * same precondition checks as canShow, sets inProgress and, on a single-thread executor, chooses
 * the message, raises its frequency counters in the local database and shows it through an
 * InAppMessageController kept as viewFactory. onClose2 dismisses through that factory and, for
 * certain events, keeps the message in pendingMessage so the next non-retry show2 shows it again
 * as a retry. The activity, view factory and pending message are held by SoftReference. The
 * AtomicBoolean flags are shared with InAppMessageDisplayer, which clears inProgress on its
 * failure paths.
 */
package io.selvedex.sdk.inapp;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.controller.Controller;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.SdkComponent;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.guard.CursorUtils;
import io.selvedex.sdk.inappmessage.InAppMessageController;
import io.selvedex.sdk.model.InAppEvent;
import io.selvedex.sdk.utils.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InAppMessageManager {
    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first initialized, which the JVM
     * does once and thread-safely.
     */
    public static final class SingletonHolder {
        public static final InAppMessageManager INSTANCE = new InAppMessageManager();
    }

    /**
     * Read by canShow, show2 and addViewToParent to refuse a second message; no method in this
     * class sets it.
     */
    public final AtomicBoolean isShown = new AtomicBoolean(false);
    /**
     * Because this is a SoftReference, getActivity can return null after the activity has been
     * collected; callers here check for that.
     */
    public SoftReference<Activity> activityRef;
    /**
     * canShow and show2 recreate it as a single-thread executor whenever it is null or shut down,
     * so submitted show jobs run one at a time in submission order.
     */
    public ExecutorService executorService;
    /**
     * Set to true by show2 before submitting and by onClose2 before dismissing; cleared on the
     * failure paths here and in InAppMessageDisplayer, and by onClose2 when no activity is held.
     */
    public final AtomicBoolean inProgress = new AtomicBoolean(false);
    public SdkComponent factory;
    /**
     * While its referent is live, canShow and show2 refuse to show; onClose2 drops it only when
     * the activity is gone.
     */
    public SoftReference<InAppMessageFactory> viewFactory;
    /**
     * Only read in this class; while it is true, canShow and show2 refuse to show.
     */
    public final AtomicBoolean isPaused = new AtomicBoolean(false);

    /**
     * Filled by cacheMessageForEvent and consumed, then cleared, by the next non-retry show2 job.
     */
    public SoftReference<DfnInAppMessage> pendingMessage;

    public static void checkConfiguration(Activity activity) {
        try {
            int orientation = activity.getResources().getConfiguration().orientation;
        } catch (Exception e) {
            AbxLog.w(e, true);
        }
    }

    public static InAppMessageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A message counts as active only when the stored config value is exactly 1; a missing key
     * returns the default -1 and so counts as inactive. Returns false rather than throwing when
     * the components or their dataStore are missing.
     */
    public final boolean isInAppMessageActive() {
        if (CommonUtils.isNull(factory)) {
            return false;
        }
        if (CommonUtils.isNull(((AppComponents) factory).dataStore)) {
            return false;
        }
        return ((AppComponents) factory).dataStore.getLong(ConfigKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L) == 1;
    }

    /**
     * Runs the same ordered checks as show2, without needing a message or completion. Returns true
     * only if every check passes; otherwise it logs the first failing reason. Creating the
     * executor is a side effect of calling it.
     */
    public final boolean canShow() {
        ExecutorService current = executorService;
        if (current == null || current.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }

        final String warnMsg;
        if (executorService == null) {
            warnMsg = "show() inAppMessageExecutorService is null";
        } else if (executorService.isShutdown()) {
            warnMsg = "show() inAppMessageExecutorService is shutdown";
        } else if (CommonUtils.isNull(getActivity())) {
            warnMsg = "show() activity is null";
        } else if (CommonUtils.isNull(factory)) {
            warnMsg = "show() factory is null";
        } else if (((AppComponents) factory).dataStore.getLong(ConfigKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L) != 1) {
            warnMsg = "show() InAppMessage is not active";
        } else if (isShown.get()) {
            warnMsg = "show() InAppMessage is already shown";
        } else if (CommonUtils.notNull(viewFactory) && CommonUtils.notNull(viewFactory.get())) {
            warnMsg = "show() inAppMessageViewFactory is not null";
        } else if (inProgress.get()) {
            warnMsg = "show() InAppMessage is in progress";
        } else if (isPaused.get()) {
            warnMsg = "InAppMessage is paused. If you want to use, then you should call SelvedexRM.resumeInAppMessage().";
        } else {
            return true;
        }
        AbxLog.w(warnMsg, true);
        return false;
    }

    public final Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    /**
     * Returns null when messages are inactive, when the activity or components are missing, or
     * when the lookup throws. Otherwise it returns whatever a new InAppMessageDao, built over the
     * application context, finds for the trigger event, which may also be null.
     */
    public final DfnInAppMessage getMessageByEventName(String str) {
        if (!isInAppMessageActive()) {
            return null;
        }
        Activity activity = getActivity();
        if (CommonUtils.isNull(activity)) {
            AbxLog.d("getInAppMessageByEventName activity is null", true);
            return null;
        } else if (CommonUtils.isNull(factory)) {
            AbxLog.d("factory is null", true);
            return null;
        } else {
            checkConfiguration(activity);
            InAppMessageDao inAppMessageDao = new InAppMessageDao(activity.getApplicationContext(), ((AppComponents) factory).dataStore);
            DfnInAppMessage dfnInAppMessage = null;
            try {
                dfnInAppMessage = inAppMessageDao.getInAppMessageByTriggerEvent(str);
                return dfnInAppMessage;
            } catch (Exception e) {
                AbxLog.w(e, true);
                return dfnInAppMessage;
            }
        }
    }

    public final void setFactory(AppComponents appComponents) {
        factory = appComponents;
    }

    /**
     * Without an activity there is nothing to dismiss in, so it caches the message for the event,
     * drops the view factory and clears inProgress, leaving show2 free to run again.
     * cacheMessageForEvent must run before viewFactory is cleared because it reads the message
     * through that factory.
     */
    public final void onClose2(final InAppEvent event) {
        final Activity activity = getActivity();
        if (CommonUtils.isNull(activity)) {
            AbxLog.w("onClose() activity is null", true);
            cacheMessageForEvent(event);
            if (CommonUtils.notNull(viewFactory)) {
                viewFactory.clear();
                viewFactory = null;
            }
            inProgress.set(false);
            return;
        }
        // Being not shown is only logged; the method still tries to dismiss through the factory.
        if (!isShown.get()) {
            AbxLog.w("onClose() inAppMessage is not shown", true);
        }
        if (CommonUtils.isNull(viewFactory)) {
            AbxLog.w("onClose() inAppMessageViewFactory Reference is null", true);
        } else if (CommonUtils.isNull(viewFactory.get())) {
            AbxLog.w("onClose() inAppMessageViewFactory is null", true);
        } else {
            // On this path inProgress is set and stays set; this method does not clear it or
            // viewFactory after calling dismiss.
            inProgress.set(true);
            cacheMessageForEvent(event);
            viewFactory.get().dismiss(activity);
        }
    }

    /**
     * Checks preconditions in the same order as canShow, but reports each failure to completion,
     * which may be null, as an Error. Only when every check passes does it set inProgress and
     * submit the work. Frequency counting, factory creation and the show call then run on the
     * executor thread.
     */
    public final void show2(final DfnInAppMessage dfnInAppMessage, final Completion<Result<Empty>> completion, final boolean isRetry) {
        ExecutorService current = executorService;
        if (current == null || current.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
        ExecutorService service = executorService;
        if (service == null) {
            AbxLog.w("show() inAppMessageExecutorService is null", true);
            if (CommonUtils.notNull(completion)) {
                completion.handle(io.selvedex.sdk.domain.model.Error.of("inAppMessageExecutorService is null"));
                return;
            }
            return;
        }else if (service.isShutdown()) {
            AbxLog.w("show() inAppMessageExecutorService is shutdown", true);
            if (CommonUtils.notNull(completion)) {
                completion.handle(io.selvedex.sdk.domain.model.Error.of("inAppMessageExecutorService is shutdown"));
                return;
            }
            return;
        } else if (dfnInAppMessage == null) {
            AbxLog.w("show() No Valid InAppMessage", true);
            if (CommonUtils.notNull(completion)) {
                completion.handle(io.selvedex.sdk.domain.model.Error.of("No Valid InAppMessage"));
                return;
            }
            return;
        } else {
            final Activity activity = getActivity();
            if (CommonUtils.isNull(activity)) {
                AbxLog.w("show() activity is null", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("activity is null"));
                    return;
                }
                return;
            } else if (CommonUtils.isNull(factory)) {
                AbxLog.w("show() factory is null", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("factory is null"));
                    return;
                }
                return;
            } else if (((AppComponents) factory).dataStore.getLong(ConfigKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L) != 1) {
                AbxLog.w("show() InAppMessage is not active", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("InAppMessage is not active"));
                    return;
                }
                return;
            } else if (isShown.get()) {
                AbxLog.w("show() InAppMessage is already shown", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("InAppMessage is already shown"));
                    return;
                }
                return;
            } else if (CommonUtils.notNull(viewFactory) && CommonUtils.notNull(viewFactory.get())) {
                AbxLog.w("show() inAppMessageViewFactory is not null", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("inAppMessageViewFactory is not null"));
                    return;
                }
                return;
            } else if (inProgress.get()) {
                AbxLog.w("show() InAppMessage is in progress", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("InAppMessage is in progress"));
                    return;
                }
                return;
            } else if (isPaused.get()) {
                AbxLog.w("InAppMessage is paused. If you want to use, then you should call SelvedexRM.resumeInAppMessage().", true);
                if (CommonUtils.notNull(completion)) {
                    completion.handle(io.selvedex.sdk.domain.model.Error.of("InAppMessage is paused. If you want to use, then you should call SelvedexRM.resumeInAppMessage()."));
                }
            } else {
                // Set before submitting, so a later show2 that reads the flag is refused while
                // this job is pending or its message is up.
                inProgress.set(true);
                executorService.submit(new Runnable(){

                    @Override
                    public final void run() {

                        // A non-retry call prefers a message cached by cacheMessageForEvent: that
                        // message is consumed and shown as a retry in place of the one passed in.
                        // A retry call always shows the message passed in and leaves
                        // pendingMessage alone. For example, isRetry=false with pendingMessage
                        // holding M shows M with retry=true; if pendingMessage is empty or
                        // collected, it shows dfnInAppMessage with retry=false.
                        boolean retry = isRetry;
                        DfnInAppMessage target;
                        if (!retry) {
                            if (CommonUtils.isNull(pendingMessage)) {
                                target = null;
                            } else {
                                target = pendingMessage.get();
                            }
                            if (CommonUtils.notNull(target)) {
                                if (CommonUtils.notNull(pendingMessage)) {
                                    pendingMessage.clear();
                                    pendingMessage = null;
                                }
                                retry = true;
                            } else {
                                retry = isRetry;
                                target = dfnInAppMessage;
                            }
                        } else {
                            target = dfnInAppMessage;
                        }

                        // increase the frequency counters of the campaign before it is shown
                        InAppMessageDao dao = new InAppMessageDao(activity.getApplicationContext(), ((AppComponents) InAppMessageManager.this.factory).dataStore);
                        String campaignId = target.getCampaignId();
                        SQLiteDatabase db = dao.dbHelper.getReadableDatabase();
                        String mappedUserId = AdBrixRm.getUserId();

                        // Returns the campaign's row only while the per-session count is below the
                        // session cap, or when that cap is 0. A campaign already at its session
                        // cap yields no row, so its counters are left as they are.
                        String query = "SELECT FrequencyLastGroupCount, FrequencyLastGroupStartTime, CurrentFrequencyCapPerSession, CurrentFrequencyCapPerUser, FrequencyUserId, FrequencyCapForPeriodInMinutes, FrequencyCapForPeriodPerPeriod, FrequencyCapPerUser, EndDateTime, InAppIdentifierType FROM CurrentFrequency JOIN InAppMessage ON CurrentFrequency.CampaignId = InAppMessage.CampaignId WHERE CurrentFrequency.CampaignId = ? " + " AND (CurrentFrequency.CurrentFrequencyCapPerSession  < InAppMessage.FrequencyCapPerSession OR InAppMessage.FrequencyCapPerSession = 0 )";
                        AbxLog.d("increaseFrequencyByCampaignId: " + query, true);
                        Cursor cursor = db.rawQuery(query, campaignId == null ? null : new String[]{campaignId});
                        while (cursor.moveToNext()) {
                            long lastGroupStart   = cursor.getLong(cursor.getColumnIndex("FrequencyLastGroupStartTime"));
                            int  lastGroupCount   = cursor.getInt(cursor.getColumnIndex("FrequencyLastGroupCount"));
                            int  perSession       = cursor.getInt(cursor.getColumnIndex("CurrentFrequencyCapPerSession"));
                            int  perUser          = cursor.getInt(cursor.getColumnIndex("CurrentFrequencyCapPerUser"));
                            int  capPeriodMin     = cursor.getInt(cursor.getColumnIndex("FrequencyCapForPeriodInMinutes"));
                            int  capPerPeriod     = cursor.getInt(cursor.getColumnIndex("FrequencyCapForPeriodPerPeriod"));
                            String identType      = cursor.getString(cursor.getColumnIndex("InAppIdentifierType"));
                            long endDateTime      = cursor.getLong(cursor.getColumnIndex("EndDateTime"));
                            long now = System.currentTimeMillis();
                            String storedUserId = cursor.getString(cursor.getColumnIndex("FrequencyUserId"));
                            String userId   = null;
                            long   startTime;
                            int    groupCount;
                            int    capUser;

                            // For campaigns identified by user_id, counters change only when the
                            // current user id equals the stored FrequencyUserId; other rows are
                            // skipped. Other identifier types write a null user id.
                            if (identType != null && identType.equals("user_id")) {
                                if (mappedUserId != null && mappedUserId.equals(storedUserId)) {
                                    userId = mappedUserId;
                                    // A capPerPeriod of 0 means no period cap: the group restarts
                                    // at now and its count keeps growing. Otherwise, once the
                                    // period has elapsed a new group starts at 1; inside the
                                    // period the count grows below the cap, and at the cap the row
                                    // is skipped. For example, with a 60-minute period, a cap of
                                    // 2, and a group started 30 minutes ago at count 1, the count
                                    // becomes 2 and the start stays; a third show within the hour
                                    // is skipped.
                                    if (capPerPeriod == 0) {
                                        startTime  = now;
                                        groupCount = lastGroupCount + 1;
                                        capUser = perUser + 1;
                                        perSession++;
                                    } else if ((capPeriodMin * 60L * 1000L) + lastGroupStart < now) {
                                        startTime  = now;
                                        groupCount = 1;
                                        capUser =  perUser + 1;
                                        perSession++;
                                    } else if (lastGroupCount < capPerPeriod) {
                                        startTime  = lastGroupStart;
                                        groupCount = lastGroupCount + 1;
                                        capUser = perUser + 1;
                                        perSession++;
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            } else {
                                // Same period rules as the user_id branch above, applied without a
                                // user check.
                                if (capPerPeriod == 0) {
                                    startTime  = now;
                                    groupCount = lastGroupCount + 1;
                                    capUser =  perUser + 1;
                                    perSession++;
                                } else if ((capPeriodMin * 60L * 1000L) + lastGroupStart < now) {
                                    startTime  = now;
                                    groupCount = 1;
                                    capUser =  perUser + 1;
                                    perSession++;
                                } else if (lastGroupCount < capPerPeriod) {
                                    startTime  =  lastGroupStart;
                                    groupCount = lastGroupCount + 1;
                                    capUser =  perUser + 1;
                                    perSession++;
                                } else {
                                    continue;
                                }

                            }
                            // Writes back the incremented session and user counts and the group
                            // start and count chosen above. A skipped row only means no update;
                            // the message is still shown below.
                            dao.insertCurrentFrequency(campaignId, perSession, capUser, startTime, groupCount, identType, userId, endDateTime);
                        }
                        CursorUtils.close(cursor);

                        Controller controller = ((AppComponents) InAppMessageManager.this.factory).deviceInfo;
                        InAppMessageFactory tempViewFactory = null;

                        // A missing or unknown type releases inProgress and leaves tempViewFactory
                        // null, so no view is shown and an Error is reported.
                        if (CommonUtils.isNullOrEmpty(target.getType())) {
                            AbxLog.w("inAppMessage Type is null or empty", true);
                            SingletonHolder.INSTANCE.inProgress.set(false);
                        } else {
                            String targetType = target.getType();
                            // All three supported types get the same controller; the switch
                            // compares the type string with equals.
                            switch (targetType) {
                                case "sticky_banner":
                                case "full_screen":
                                case "modal":
                                    tempViewFactory = new InAppMessageController(dao, controller);
                                    break;
                                default:
                                    AbxLog.w("Invalid in app message type. Cannot get factory.", true);
                                    SingletonHolder.INSTANCE.inProgress.set(false);
                                    break;
                            }
                        }

                        if (CommonUtils.isNull(tempViewFactory)) {
                            if (CommonUtils.notNull(completion)) {
                                completion.handle(io.selvedex.sdk.domain.model.Error.of("Invalid in app message type"));
                            }
                            return;
                        }
                        // Stored before show so that canShow and show2 see a live factory and
                        // onClose2 can dismiss through it; once the referent is collected, those
                        // checks no longer block.
                        viewFactory = new SoftReference<>(tempViewFactory);
                        viewFactory.get().show(activity, target, retry);
                        if (CommonUtils.notNull(completion)) {
                            // Success is reported on the executor thread as soon as show returns.
                            completion.handle(Success.empty());
                        }
                    }

                });
            }
        }
    }

    /**
     * Caches nothing unless a live view factory holds a message.
     */
    public final void cacheMessageForEvent(InAppEvent event) {
        if (CommonUtils.isNull(viewFactory)) {
            return;
        }
        if (CommonUtils.isNull(viewFactory.get())) {
            return;
        }
        if (CommonUtils.isNull(viewFactory.get().getInAppMessage())) {
            return;
        }
        // for these events the message is kept and shown again on the next show2() call
        int ordinal = event.ordinal();
        // Matches on enum position, so reordering the InAppEvent constants changes which events
        // keep the message.
        if (ordinal == 7 || ordinal == 9) {
            pendingMessage = new SoftReference<>(viewFactory.get().getInAppMessage());
        }
    }
}
