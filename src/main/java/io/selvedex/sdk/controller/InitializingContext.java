/*
 * Implements the SDK API for the period while the SDK is initializing. Only initialize and
 * requestInstallReferrer do real work here. initialize checks both keys, writes them to the
 * component graph's data registry, starts the identifier provider, and collects and loads device
 * info, handing the load a StartupCallback that wraps this context and the caller's callback.
 * requestInstallReferrer fetches the referrer when it is missing, then closes the client and
 * drains the controller queue. Every other method throws InitializingStateException, does nothing,
 * or passes a failure result to its callback, and some do both of the last two.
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

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.InstallReferrerTracker;
import io.selvedex.sdk.core.SdkComponent;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.SubscriptionStatus;
import io.selvedex.sdk.exception.InitializingStateException;
import io.selvedex.sdk.model.ActionLog;
import io.selvedex.sdk.model.ResultCallback;
import io.selvedex.sdk.model.SdkTask;
import io.selvedex.sdk.tracking.DeviceInfo;
import io.selvedex.sdk.core.ProviderInitializer;
import io.selvedex.sdk.data.DataStore;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * State used while the SDK is initializing; most calls are rejected in this state.
 */
public final class InitializingContext implements SelveDexSdkApi {
   /**
    * Shared component graph. initialize and requestInstallReferrer cast it to AppComponents to
    * reach the context, the data registry and the providers, so any other SdkComponent
    * implementation makes those casts throw ClassCastException.
    */
   public final SdkComponent components;
   public final DataStore dataStore;

   /**
    * Stores both references as given without checking them; a null components is caught only
    * later, by initialize's first guard.
    */
   public InitializingContext(final SdkComponent components, final DataStore dataStore) {
      this.components = components;
      this.dataStore = dataStore;
   }

   /**
    * Lifecycle, deep-link and message-store entry points throw InitializingStateException in this
    * state, so callers must not drive them before initialization has finished.
    */
   @Override
   public void handleDeeplink(Activity activity) {
      throw new InitializingStateException();
   }

   @Override
   public void onActivityResumed(Activity activity) {
      throw new InitializingStateException();
   }

   @Override
   public void pause() {
      throw new InitializingStateException();
   }

   /**
    * resume and release are accepted silently here, while pause and onStart throw.
    */
   @Override
   public void onResume() {
   }

   @Override
   public void release() {
   }

   @Override
   public void onStart() {
      throw new InitializingStateException();
   }

   @Override
   public void deleteAllInAppMessageDBContents() {
      throw new InitializingStateException();
   }

   @Override
   public void handleIntent(Intent intent) {
      throw new InitializingStateException();
   }

   /**
    * Events, tasks and tracked events are dropped without error while initializing; nothing is
    * queued for later.
    */
   @Override
   public void onEvent(ActionLog actionLog) {
   }

   @Override
   public void onTask(SdkTask task) {
   }

   @Override
   public void trackEvent(String e, String v, List<JSONObject> j) {
   }

   /**
    * The caller's callback gets FAILURE directly only for a missing component graph or a rejected
    * key. Otherwise the outcome is routed through the StartupCallback passed to device-info
    * loading.
    */
   @Override
   public void initialize(Context context, String appKey, String secretKey, ResultCallback<String> callback) {
      // Each failure callback ends the call, so a refused key never reaches device loading.
      AbxLog.d("Trying to initialize Selvedex Remastered SDK", true);
      AbxLog.d("SDK Version :: 2.5.0.7", true);
      // Must run before the casts below, because those field accesses would throw
      // NullPointerException on a null graph.
      if (this.components == null) {
         callback.onResult(ResultCallback.InitStatusCode.FAILURE, "InitializngABXContext.initialize is called before startcontroller");
         return;
      }

      ((AppComponents)this.components).context = context;
      // Stays false unless both length checks pass. For example, a 22-character app key with a
      // 21-character secret key logs the secret-key error, leaves this false, and sends the caller
      // to the FAILURE branch.
      boolean result = false;
      // Both keys must be strings of exactly 22 characters
      if (!CommonUtils.isNullOrEmpty(appKey) && appKey.length() == 22) {
         if (!CommonUtils.isNullOrEmpty(secretKey) && secretKey.length() == 22) {
            AbxLog.d("Both AppKey and SecretKey are valid", true);
            // Keys are written only after both lengths pass, so a rejected pair never reaches the
            // registry.
            DataRegistry dataRegistry = ((AppComponents)this.components).dataStore;
            dataRegistry.putUnit(new ConfigUpdate(ConfigKey.STRING_APPKEY, appKey, 5, "Initializing", false));
            dataRegistry.putUnit(new ConfigUpdate(ConfigKey.STRING_SECRETKEY, secretKey, 5, "Initializing", false));
            result = true;
         } else {
            AbxLog.e("SecretKey가 길이 22의 문자열이 아닙니다.", true);
         }
      } else {
         AbxLog.e("AppKey가 길이 22의 문자열이 아닙니다.", true);
      }

      if (!result) {
         callback.onResult(ResultCallback.InitStatusCode.FAILURE, "Error occurred while processing appKey / secretKey.");
         return;
      }

      // Built only after the keys are stored. It pairs this context with the caller's callback for
      // the asynchronous device-info load.
      StartupCallback startupCallback = new StartupCallback(this, callback);

      try {
         DeviceInfo deviceInfo = ((AppComponents)this.components).deviceInfoProvider;
         ProviderInitializer initializer = ((AppComponents)this.components).identifierProvider;
         // The identifier provider is initialized before device info is collected and loaded. An
         // exception from any of these three calls skips the remaining ones and goes to the catch
         // below.
         initializer.init();
         AbxLog.d("프로바이더 초기화에 성공했습니다.-" + ProviderInitializer.class.getName(), true);
         deviceInfo.collect();
         deviceInfo.load(startupCallback);
      } catch (Exception e) {
         // Logs the failure together with the exception.
         AbxLog.e("컴포넌트를 만들지 못했습니다.", e, true);
      }
   }
   /**
    * Builds a fresh tracker on each call and fetches only when the tracker reports the referrer
    * missing; otherwise the call returns without doing anything.
    */
   @Override
   public void requestInstallReferrer() {
      InstallReferrerTracker referrerTracker = new InstallReferrerTracker(((AppComponents)this.components).context, this.components);
      if (referrerTracker.isReferrerMissing()) {
         // Marks the referrer as not completed before the asynchronous fetch starts.
         referrerTracker.setReferrerCompleted(false);
         referrerTracker.fetchInstallReferrer(new InstallReferrerTracker.ReferrerCallback() {
            @Override
            public void onComplete(HashMap<String, Object> result, InstallReferrerTracker referrerTracker) {
               AbxLog.d("getInstallReferrer success: " + result.toString(), true);
               // After the result is logged, the connection is ended and the client field is
               // cleared before the controller's queue is processed inside this callback.
               referrerTracker.installReferrerClient.endConnection();
               referrerTracker.installReferrerClient = null;
               ((SdkController)((AppComponents)InitializingContext.this.components).deviceInfo).processQueue();
            }
         });
      }

   }

   @Override
   public void addParameter(ConfigUpdate configUpdate) {
      throw new InitializingStateException();
   }

   /**
    * Unlike the throwing methods, this and restartSdk report FAILURE through the callback with the
    * state and command names, then return normally.
    */
   @Override
   public void deleteUserData(String appKey, ResultCallback<String> callback) {
      callback.onResult(ResultCallback.InitStatusCode.FAILURE, String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "deleteUserData"));
   }

   @Override
   public void restartSdk(String appKey, boolean startSdk, ResultCallback<String> callback) {
      callback.onResult(ResultCallback.InitStatusCode.FAILURE, String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "restartSDK"));
   }

   /**
    * Passes an Error result only when completion is non-null, and returns without throwing.
    */
   @Override
   public void getUserId(Completion<Result<String>> completion) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "getUserId")));
      }

   }

   @Override
   public void getResponse(Completion<Result<Response>> completion) {
      throw new InitializingStateException();
   }

   @Override
   public void requestResponse(String impKey, Completion<Result<Response>> onResponseResult) {
      throw new InitializingStateException();
   }

   /**
    * From here on, most query methods first pass an Error result to a non-null completion and then
    * throw InitializingStateException either way, so a caller with a completion receives both.
    */
   @Override
   public void getAllInAppMessage(Completion<Result<List<DfnInAppMessage>>> completion) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "getAllInAppMessage")));
      }
      throw new InitializingStateException();
   }

   @Override
   public void openInAppMessage(String id, Completion<Result<Empty>> completion) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "openInAppMessage")));
      }
      throw new InitializingStateException();
   }

   @Override
   public void getActionHistory(int pastDays, int limit, List<String> keys, Completion<Result<List<ActionHistory>>> completion) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "getActionHistory")));
      }
      throw new InitializingStateException();
   }

   @Override
   public void getAllActionHistory(List<String> keys, Completion<Result<List<ActionHistory>>> completion) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "getAllActionHistory")));
      }
      throw new InitializingStateException();
   }

   @Override
   public void deleteActionHistory(@Nullable String key, String name, long timestamp, Completion<Result<Empty>> completion) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "deleteActionHistory")));
      }
      throw new InitializingStateException();
   }

   @Override
   public void clearSyncedActionHistory(Completion<Result<Empty>> completion) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "clearSyncedActionHistoryInLocalDB")));
      }
      throw new InitializingStateException();
   }

   @Override
   public void flushAllEvents(Completion<Result<Empty>> completion) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "flushAllEvents")));
      }
      throw new InitializingStateException();
   }

   @Override
   public void handleDeepLink(String deepLink) {
      throw new InitializingStateException();
   }

   @Override
   public void fetchInAppMessage(boolean forced, Completion<Result<Empty>> completion) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "fetchInAppMessage")));
      }
      throw new InitializingStateException();
   }

   @Override
   public void deleteAllActionHistory(Completion completion, @Nullable ActionHistoryIdType idType, @Nullable String actionId) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "deleteAllActionHistory")));
      }
      throw new InitializingStateException();
   }

   @Override
   public void fetchActionHistoryFromServer(ActionHistoryIdType idType, List historyIds, @Nullable String accessToken, Completion completion) {
      if (CommonUtils.notNull(completion)) {
         completion.handle(io.selvedex.sdk.domain.model.Error.of(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "InitializingABXContext", "fetchActionHistoryFromServer")));
      }
      throw new InitializingStateException();
   }

   /**
    * Returns null, neither true nor false, while initializing.
    */
   @Override
   public Boolean saveUserPropertyWithoutEvent(SdkTask command) {
      return null;
   }

   /**
    * The subscription and profile calls give a non-null callback a result built from -1 and -255,
    * then throw.
    */
   @Override
   public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus, AdBrixRm.SetSubscriptionStatusCallback callback, DataRegistry dataRegistry) {
      if (CommonUtils.notNull(callback)) {
         callback.onCallback(new SetSubscriptionStatusResult(-1, -255));
      }
      throw new InitializingStateException();
   }

   @Override
   public void getSubscriptionStatus(AdBrixRm.GetSubscriptionStatusCallback callback, DataRegistry dataRegistry) {
      if (CommonUtils.notNull(callback)) {
         callback.onCallback(new GetSubscriptionStatusResult(-1, -255));
      }
      throw new InitializingStateException();
   }

   /**
    * Hands a non-null callback an empty list, then throws.
    */
   @Override
   public void getSelfServeInAppMessages(AdBrixRm.GetSelfServeInAppMessagesCallback callback) {
      if (CommonUtils.notNull(callback)) {
         callback.onCallback(new ArrayList<>());
      }
      throw new InitializingStateException();
   }

   /**
    * Uses the result type's UNKNOWN_ERROR value as the second argument instead of the -255 used by
    * the neighbouring calls, then throws.
    */
   @Override
   public void getAttributionData(String events, AdBrixRm.GetAttributionDataCallback callback, DataRegistry dataRegistry) {
      if (CommonUtils.notNull(callback)) {
         callback.onCallback(new GetAttributionDataResult(-1, GetAttributionDataResult.Result.UNKNOWN_ERROR.getValue()));
      }
      throw new InitializingStateException();
   }

   @Override
   public void setCiProfile(String events, String profileValue, AdBrixRm.SetCiProfileCallback callback, DataRegistry dataRegistry) {
      if (CommonUtils.notNull(callback)) {
         callback.onCallback(new SetCiProfileResult(-1, -255));
      }
      throw new InitializingStateException();
   }
}
