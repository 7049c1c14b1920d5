/*
 * Implements SelveDexSdkApi for an SDK that has been switched off. Most calls only write a warning
 * tagged with a method label and the shared message. Where a callback or completion is supplied,
 * it is answered at once with a failure: an Error result, a result object built from -1 and -255,
 * or an empty list. Three calls still do real work. restartSdk and deleteUserData send a request
 * through the RegistryRepository behind the DataStore and the AppComponents API connection.
 * requestInstallReferrer fetches the install referrer and then has the SdkController process its
 * queue.
 */
package io.selvedex.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.result.GetAttributionDataResult;
import com.igaworks.v2.core.result.GetSubscriptionStatusResult;
import com.igaworks.v2.core.result.SetCiProfileResult;
import com.igaworks.v2.core.result.SetSubscriptionStatusResult;

import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.InstallReferrerTracker;
import io.selvedex.sdk.core.SdkComponent;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.data.DeleteUserDataListener;
import io.selvedex.sdk.data.RegistryRepository;
import io.selvedex.sdk.data.RestartSdkListener;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.EventRequest;
import io.selvedex.sdk.model.ResultCallback;
import io.selvedex.sdk.model.SdkTask;
import io.selvedex.sdk.data.DataStore;
import io.selvedex.sdk.session.ApiRequestBuilder;
import io.selvedex.sdk.network.ApiCall;
import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;

/** Mostly only logs; user data deletion, SDK restart and install referrer still run. */
public final class DisabledSelveDexSdk implements SelveDexSdkApi {
    /**
     * Text appended to every warning and wrapped into every Error result; initialize and
     * flushAllEvents build local strings with the same text instead of reading this field.
     */
    private static final String message = "Disabled된 ABX SDK의 Method가 호출되었습니다.";

    /**
     * Read through an AppComponents cast in requestInstallReferrer, both for the Android context
     * and for the SdkController held as deviceInfo.
     */
    public final SdkComponent sdkContext;
    /**
     * Cast to RegistryRepository by restartSdk and deleteUserData; the cast runs before their try
     * blocks, so a DataStore of another type throws to the caller instead of being reported
     * through the callback.
     */
    public final DataStore manager;

    /**
     * Only logs the reason at debug level; the arguments are stored as given, without checks.
     */
    public DisabledSelveDexSdk(String reason, SdkComponent sdkContext, DataStore manager) {
        AbxLog.d("ABX SDK가 Disabled 되었습니다. 이유는 = " + reason, true);
        this.sdkContext = sdkContext;
        this.manager = manager;
    }
    @Override
    public void initialize(Context context, String appKey, String secretKey, ResultCallback<String> callback) {
        String message = "Disabled된 ABX SDK의 Method가 호출되었습니다.";
        AbxLog.w("initialize-" + message, true);
        callback.onResult(ResultCallback.InitStatusCode.FAILURE, message);
    }

    @Override
    public void release() {
        AbxLog.w("clearUserProperty-" + message, true);
    }

    @Override
    public void getSelfServeInAppMessages(AdBrixRm.GetSelfServeInAppMessagesCallback callback) {
        // A present callback receives an empty list, so callers see "no messages" instead of
        // waiting for an answer.
        if (CommonUtils.notNull(callback)) {
            callback.onCallback(new ArrayList<>());
        }
        AbxLog.w("getAllSelfServeInAppMessages" + message, false);
    }

    @Override
    public void requestResponse(String email, Completion<Result<Response>> completion) {
        AbxLog.w("login-" + message, true);
    }

    @Override
    public void clearSyncedActionHistory(Completion<Result<Empty>> completion) {
        // Same pattern as the other completion-based methods below: a non-null completion is
        // handed an Error built from the shared message before the warning is logged, so the
        // caller gets its answer synchronously on the calling thread.
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(message));
        }
        AbxLog.w("clearSyncedActionHistoryInLocalDB-" + message, false);
    }

    @Override
    public void deleteAllActionHistory(Completion completion, @Nullable ActionHistoryIdType idType, @Nullable String userId) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(message));
        }
        AbxLog.w("deleteAllActionHistory-" + message, false);
    }

    @Override
    public void fetchActionHistoryFromServer(ActionHistoryIdType idType, final List logIds, @Nullable final String userId, final Completion completion) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(message));
        }
        AbxLog.w("fetchActionHistoryFromServer-" + message, false);
    }

    @Override
    public void getSubscriptionStatus(AdBrixRm.GetSubscriptionStatusCallback callback, DataRegistry dataRegistry) {
        if (CommonUtils.notNull(callback)) {
            // Same -1 and -255 pair as setSubscriptionStatus and setCiProfile, so callers can
            // treat all three failures alike.
            callback.onCallback(new GetSubscriptionStatusResult(-1, -255));
        }
        AbxLog.w("getSubscriptionStatus-" + message, false);
    }

    @Override
    public void setSubscriptionStatus(SubscriptionStatus status, AdBrixRm.SetSubscriptionStatusCallback callback, DataRegistry dataRegistry) {
        if (CommonUtils.notNull(callback)) {
            callback.onCallback(new SetSubscriptionStatusResult(-1, -255));
        }
        AbxLog.w("setSubscriptionStatus-" + message, false);
    }

    @Override
    public void addParameter(ConfigUpdate configUpdate) {
        AbxLog.w("putDataRegistry-" + message, false);
    }

    @Override
    public void onEvent(ActionLog actionLog) {
        AbxLog.w("logEvent-" + message, true);
    }

    @Override
    public void onTask(SdkTask task) {
        AbxLog.w("saveUserProperty-" + message, true);
    }

    @Override
    public void handleDeepLink(String deepLink) {
        AbxLog.w("insertPushData-" + message, false);
    }

    @Override
    public void getAttributionData(String providerName, AdBrixRm.GetAttributionDataCallback callback, DataRegistry dataRegistry) {
        if (CommonUtils.notNull(callback)) {
            // The error code comes from the library's own UNKNOWN_ERROR value rather than the -255
            // used by the other result objects.
            callback.onCallback(new GetAttributionDataResult(-1, GetAttributionDataResult.Result.UNKNOWN_ERROR.getValue()));
        }
        AbxLog.w("requestGetAttributionData-" + message, false);
    }

    @Override
    public void restartSdk(String userId, boolean refresh, final ResultCallback<String> callback) {
        AbxLog.d("Restart SDK api called!", true);
        RegistryRepository repository = (RegistryRepository) manager;
        try {
            // initializeOrRestart turns the user id into the request; any exception from here to
            // execute is caught below and reported as FAILURE with the exception's text.
            EventRequest eventRequest = repository.initializeOrRestart(userId);

            ApiCall apiCall = ((AppComponents) repository.container).createApiConnection().setRequest(eventRequest);

            // The listener receives the refresh flag and the caller's callback, so the outcome is
            // delivered from the listener once the call answers, not from this method.
            RestartSdkListener listener = new RestartSdkListener(repository, refresh, callback);
            // The executor gets null as its second argument and runs the prepared ApiCall.
            new ApiCallExecutor<>(listener, null).execute(apiCall);
        } catch (Exception e) {
            AbxLog.e("Restart API Request Error: ", e, true);
            callback.onResult(ResultCallback.InitStatusCode.FAILURE, e.toString());
        }
    }

    @Override
    public void deleteUserData(final String userId, final ResultCallback<String> callback) {
        AbxLog.d("Delete user data api called!", true);
        RegistryRepository repository = (RegistryRepository) manager;
        try {
            // Unlike restartSdk, the request comes from ApiRequestBuilder over the repository's
            // container, with the user id and the value 1; sending and error reporting then follow
            // the same steps as restartSdk.
            EventRequest eventRequest = new ApiRequestBuilder(repository.container, userId, 1).build();

            ApiCall apiCall = ((AppComponents) repository.container).createApiConnection().setRequest(eventRequest);

            // DeleteUserDataListener takes only the repository and callback; there is no refresh
            // flag on this path.
            DeleteUserDataListener listener = new DeleteUserDataListener(repository, callback);
            new ApiCallExecutor<>(listener, null).execute(apiCall);
        } catch (Exception e) {
            AbxLog.e("Delete API Request Error: ", e, true);
            callback.onResult(ResultCallback.InitStatusCode.FAILURE, e.toString());
        }
    }

    @Override
    public void getResponse(Completion<Result<Response>> completion) {
        AbxLog.w("logout-" + message, true);
    }

    @Override
    public void deleteActionHistory(@Nullable String logType, String userId, long beginAt, Completion<Result<Empty>> completion) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(message));
        }
        AbxLog.w("deleteActionHistory-" + message, false);
    }

    @Override
    public void handleIntent(Intent intent) {
        AbxLog.w("deeplinkWithIntent-" + message, false);
    }

    @Override
    public void getAllInAppMessage(Completion<Result<List<DfnInAppMessage>>> completion) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(message));
        }
        AbxLog.w("getAllInAppMessage-" + message, false);
    }

    @Override
    public void openInAppMessage(String url, Completion<Result<Empty>> completion) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(message));
        }
        AbxLog.w("openInAppMessage-" + message, false);
    }

    @Override
    public void fetchInAppMessage(boolean refresh, Completion<Result<Empty>> completion) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(message));
        }
        AbxLog.w("fetchInAppMessage-" + message, false);
    }

    @Override
    public void requestInstallReferrer() {
        // sdkContext must be an AppComponents; its context and the sdkContext itself are what the
        // tracker is built from.
        Context context = ((AppComponents) sdkContext).context;
        InstallReferrerTracker tracker = new InstallReferrerTracker(context, sdkContext);
        // Work starts only when the tracker reports the referrer as missing: the completed flag is
        // cleared first, then the fetch begins; otherwise the method does nothing.
        if (tracker.isReferrerMissing()) {
            tracker.setReferrerCompleted(false);
            tracker.fetchInstallReferrer(new InstallReferrerTracker.ReferrerCallback() {
                @Override
                public void onComplete(HashMap<String, Object> attributionData, InstallReferrerTracker tracker) {
                    AbxLog.d("getInstallReferrer success: " + attributionData.toString(), true);
                    // The client connection is closed and the field set to null once the data
                    // arrives, before the SdkController is told to process its queue.
                    tracker.installReferrerClient.endConnection();
                    tracker.installReferrerClient = null;
                    ((SdkController) ((AppComponents) sdkContext).deviceInfo).processQueue();
                }
            });
        }
    }

    @Override
    public void onStart() {
        AbxLog.w("clearAllActionHistoryInLocalDB-" + message, false);
    }

    @Override
    public void onResume() {
        AbxLog.w("runOnIdleTime-" + message, false);
    }

    @Override
    public Boolean saveUserPropertyWithoutEvent(SdkTask task) {
        AbxLog.w("saveUserPropertyWithoutEvent-" + message, true);
        return null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AbxLog.w("onResume-" + message, false);
    }

    @Override
    public void deleteAllInAppMessageDBContents() {
        AbxLog.w("deleteAllInAppMessageDBContents-" + message, false);
    }

    @Override
    public void pause() {
        AbxLog.w("onPause-" + message, false);
    }

    @Override
    public void getUserId(Completion<Result<String>> completion) {
        // Logged with the second argument true, like the calls that take part in user identity and
        // event flow.
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(message));
        }
        AbxLog.w("getUserId-" + message, true);
    }

    @Override
    public void handleDeeplink(Activity activity) {
        AbxLog.w("deeplink-" + message, false);
    }

    @Override
    public void setCiProfile(String key, String value, AdBrixRm.SetCiProfileCallback callback, DataRegistry dataRegistry) {
        if (CommonUtils.notNull(callback)) {
            callback.onCallback(new SetCiProfileResult(-1, -255));
        }
        AbxLog.w("setCiProperty-" + message, false);
    }

    @Override
    public void getAllActionHistory(List<String> logIds, Completion<Result<List<ActionHistory>>> completion) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(message));
        }
        AbxLog.w("getAllActionHistory-" + message, false);
    }

    @Override
    public void getActionHistory(int startIndex, int endIndex, List<String> logIds, Completion<Result<List<ActionHistory>>> completion) {
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(message));
        }
        AbxLog.w("getActionHistory-" + message, false);
    }

    @Override
    public void flushAllEvents(Completion<Result<Empty>> completion) {
        // Local copy of the shared message text, used both for the Error result and the warning.
        String error = "Disabled된 ABX SDK의 Method가 호출되었습니다.";
        if (CommonUtils.notNull(completion)) {
            completion.handle(io.selvedex.sdk.domain.model.Error.of(error));
        }
        AbxLog.w("flushAllEvents-" + error, true);
    }

    @Override
    public void trackEvent(String func, String key, List<JSONObject> pagingQueue) {
        AbxLog.w("logSameEventWithPaging-" + message, true);
    }
}
