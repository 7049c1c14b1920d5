/*
 * Lists the calls an SDK backend must answer. They cover lifecycle hooks, event and user-property
 * logging, deep link entry points, action history and in-app message queries, subscription,
 * attribution and CI profile lookups, and account-level restart and data deletion. Almost every
 * operation returns void and reports through a callback or Completion.
 * saveUserPropertyWithoutEvent returns a value.
 */
package io.selvedex.sdk.controller;

import io.selvedex.sdk.model.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.v2.core.AdBrixRm;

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
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.SdkTask;

import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Operations the SDK controller delegates to. DisabledSelveDexSdk answers most of them with failures
 * or log lines, but still carries out restartSdk, deleteUserData and requestInstallReferrer.
 */
public interface SelveDexSdkApi {
    void release();

    void getActionHistory(final int startIndex, final int endIndex, final List<String> logIds, final Completion<Result<List<ActionHistory>>> completion);

    void handleDeeplink(Activity activity);

    /**
     * The outcome arrives through the callback; DisabledSelveDexSdk reports FAILURE without
     * touching the keys.
     */
    void initialize(Context context, String appKey, String secretKey, ResultCallback<String> callback);

    void handleIntent(Intent intent);

    void getSelfServeInAppMessages(AdBrixRm.GetSelfServeInAppMessagesCallback callback);

    /**
     * The DataRegistry is supplied by the caller instead of being held by the implementation, as
     * also in setSubscriptionStatus, getAttributionData and setCiProfile.
     */
    void getSubscriptionStatus(AdBrixRm.GetSubscriptionStatusCallback getSubscriptionStatusCallback, DataRegistry registry);
    void clearSyncedActionHistory(Completion<Result<Empty>> completion);
    /**
     * Completion is a raw type here, and DisabledSelveDexSdk hands it an Error result.
     */
    void deleteAllActionHistory(final Completion completion, @Nullable final ActionHistoryIdType logIdType, @Nullable final String logId);
    /**
     * Takes a raw List and raw Completion, so implementations cannot rely on the element or result
     * types.
     */
    void fetchActionHistoryFromServer(final ActionHistoryIdType logIdType, final List logIds, @Nullable final String logId, final Completion completion);
    void setSubscriptionStatus(SubscriptionStatus status, AdBrixRm.SetSubscriptionStatusCallback setSubscriptionStatusCallback, DataRegistry registry);
    void addParameter(final ConfigUpdate data);
    void onEvent(ActionLog actionLog);

    void onTask(SdkTask task);

    void handleDeepLink(String url);

    void getAttributionData(String providerName, AdBrixRm.GetAttributionDataCallback callback, DataRegistry dataRegistry);

    void openInAppMessage(String url, Completion<Result<Empty>> completion);

    /**
     * The first argument is used as the user id: DisabledSelveDexSdk builds its delete request
     * from it.
     */
    void deleteUserData(String appKey, final ResultCallback<String> deleteCallback);

    /**
     * beginAt is a long passed through unchanged; DisabledSelveDexSdk ignores it along with the
     * other filters.
     */
    void deleteActionHistory(@Nullable final String idType, final String logId, final long beginAt, final Completion<Result<Empty>> completion);

    void setCiProfile(String key, String value, AdBrixRm.SetCiProfileCallback setCiProfileCallback, DataRegistry dataRegistry);



    /**
     * Receives a queue of JSON objects with a function name and key; DisabledSelveDexSdk only
     * logs.
     */
    void trackEvent(String func, String key, List<JSONObject> pagingQueue);


    /**
     * As with deleteUserData, the first argument is treated as the user id and passed to
     * initializeOrRestart; refresh is forwarded to the listener.
     */
    void restartSdk(String appKey, boolean refresh, final ResultCallback<String> restartCallback);

    void getAllActionHistory(List<String> eventIds, Completion<Result<List<ActionHistory>>> completion);

    void fetchInAppMessage(boolean refresh, Completion<Result<Empty>> completion);

    /**
     * May return null, as DisabledSelveDexSdk does, so callers must not unbox the result without
     * checking.
     */
    Boolean saveUserPropertyWithoutEvent(SdkTask task);

    /**
     * Takes no callback; any result has to be observed through side effects such as the
     * controller's queue processing.
     */
    void requestInstallReferrer();

    void onActivityResumed(Activity activity);

    void getUserId(Completion<Result<String>> completion);

    void requestResponse(String email, Completion<Result<Response>> completion);

    void pause();

    /**
     * The completion is the only signal of the result; DisabledSelveDexSdk answers it with an
     * Error.
     */
    void flushAllEvents(Completion<Result<Empty>> completion);

    void onResume();

    void getAllInAppMessage(Completion<Result<List<DfnInAppMessage>>> completion);

    void deleteAllInAppMessageDBContents();

    void getResponse(Completion<Result<Response>> completion);

    void onStart();
}
