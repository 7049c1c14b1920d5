/*
 * Builds and holds the SDK's object graph. init creates each component in dependency order and
 * passes one shared DataRegistry, built over a PreferenceStore, to most of them. The getters then
 * hand out those same instances. Network-facing parts each get their own ApiCall from
 * createApiConnection, which falls back to a do-nothing implementation if construction throws.
 * init must run before any getter, apiClient or createResourceFactory is used, because every field
 * starts out null.
 */
package io.selvedex.sdk.core;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;

import io.selvedex.sdk.controller.Controller;
import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SelveDexSdkApi;
import io.selvedex.sdk.controller.SdkController;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.S3ConfigHandler;
import io.selvedex.sdk.config.SessionState;
import io.selvedex.sdk.tracking.DeviceInfo;
import io.selvedex.sdk.core.EventFilter;
import io.selvedex.sdk.lifecycle.ActivityTracker;
import io.selvedex.sdk.lifecycle.ProfileStore;
import io.selvedex.sdk.lifecycle.SdkContext;
import io.selvedex.sdk.lifecycle.SessionManager;
import io.selvedex.sdk.network.ApiCall;
import io.selvedex.sdk.network.ApiClient;
import io.selvedex.sdk.network.ApiCallImpl;
import io.selvedex.sdk.network.NoOpApiCall;
import io.selvedex.sdk.push.NotificationDispatcher;
import io.selvedex.sdk.push.NotificationHolder;
import io.selvedex.sdk.n.PreferenceStore;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.data.RegistryRepository;
import io.selvedex.sdk.storage.ConfigStore;
import io.selvedex.sdk.storage.V1Storage;

public final class AppComponents implements SdkComponent {

    public Context context;

    public ComponentFactory eventQueue;
    public SessionState tracker;
    public SdkContext dataHandler;
    public ProfileStore dispatcher;
    public DataRegistry dataStore;
    public UserHandlerApi userHandler;
    public ActivityTracker eventHandler;
    public DeviceInfo deviceInfoProvider;
    public ProviderInitializer identifierProvider;
    public UnsentEventFlusher sessionManager;
    public EventDispatcher deeplinkValidator;
    public SamplingFilter userInfo;
    public NotificationDispatcher metadataStore;
    public S3ConfigHandler timer;
    public SessionManager sendDelegate;
    public UnsentEventStore timerHolder;
    public RegistryRepository userStore;
    public PreferenceStore networkStore;
    public ConfigStore apiConnectionHolder;
    public UploadScheduler componentState;
    public NotificationHolder metadataHolder;
    public Controller deviceInfo;
    public PushBridge sdkConfig;
    public V1Storage eventStoreHolder;
    public SelveDexSdkApi sessionInfo;

    /**
     * The order matters. networkStore must exist before dataStore, and dataStore before every
     * component that takes it. componentState must come before both UnsentEventStore and
     * UnsentEventFlusher, and timer before ConfigStore and ProfileStore. Moving a line above its
     * dependency passes null into that constructor.
     */
    public void init(Context context, PushBridge sdkConfig, SdkController deviceInfo) {
        this.sdkConfig = sdkConfig;
        this.deviceInfo = deviceInfo;
        this.context = context;
        eventQueue = new ComponentFactory();
        tracker = new SessionState();
        networkStore = new PreferenceStore(this.context);
        dataStore = new DataRegistry(networkStore, eventQueue);

        deviceInfoProvider = new DeviceInfo(dataStore, context, deviceInfo);
        identifierProvider = new ProviderInitializer(context, dataStore);
        eventStoreHolder = new V1Storage(context);
        userInfo = new SamplingFilter(dataStore);
        // This instance comes from the static initInstance rather than from new, unlike the other
        // components here.
        metadataStore = NotificationDispatcher.initInstance(context);
        metadataHolder = new NotificationHolder(sdkConfig, metadataStore);

        userHandler = new UserHandlerApi(networkStore, eventQueue, dataStore);
        deeplinkValidator = new EventDispatcher(dataStore);
        eventHandler = new ActivityTracker(dataStore, deeplinkValidator);

        componentState = new UploadScheduler();
        // The EventSender lives only in this local variable, so it can be reached only through
        // timerHolder. It gets its own ApiCall, separate from the one given to S3ConfigHandler
        // below.
        EventSender eventStore = new EventSender(dataStore, context, deviceInfoProvider, createApiConnection());
        timerHolder = new UnsentEventStore(componentState, eventStore, dataStore);
        // The same UploadScheduler instance is handed to both UnsentEventStore and
        // UnsentEventFlusher, so the two share its state.
        sessionManager = new UnsentEventFlusher(componentState, timerHolder, new EventFilter());

        timer = new S3ConfigHandler(dataStore, createApiConnection());

        apiConnectionHolder = new ConfigStore(dataStore, userHandler, eventStoreHolder, timerHolder, timer);

        // SdkContext receives this object while userStore, sendDelegate and dispatcher are still
        // null, because those are assigned in the lines below.
        dataHandler = new SdkContext(dataStore, context, this);

        // RegistryRepository also receives this object before sendDelegate and dispatcher are
        // assigned.
        userStore = new RegistryRepository(this);
        sendDelegate = new SessionManager(dataStore, dataHandler, userStore, deeplinkValidator, apiConnectionHolder, tracker);
        dispatcher = new ProfileStore(dataStore, tracker, timer);
    }

    /**
     * Each call creates a new ApiCallImpl, so callers never share a connection object. Any
     * Exception from its constructor is logged and replaced by NoOpApiCall, so the result is never
     * null. It reads dataStore, which is null until init has run.
     */
    public ApiCall createApiConnection() {
        ApiCall result;
        try {
            result = new ApiCallImpl(dataStore);
        } catch (Exception e) {
            AbxLog.e("APIConnection 초기화에 실패하여, 빈 APIConnection을 사용합니다. (아무런 동작도 하지 않습니다.)", true);
            result = new NoOpApiCall();
        }
        return result;
    }

    /**
     * Wraps a freshly created ApiCall, so each call yields an independent client.
     */
    public ApiClient apiClient() {
        return new ApiClient(createApiConnection());
    }

    /**
     * A null context, as before init, raises IllegalArgumentException. Otherwise a new
     * InstallReferrerClient is built on each call, and the caller must still start its connection.
     */
    public InstallReferrerClient createResourceFactory() {
        if (this.context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        return InstallReferrerClient.newBuilder(this.context).build();
    }

    public SessionState getTracker() {
        return tracker;
    }

    /**
     * Returns the ProfileStore held in dispatcher. The SdkContext kept in dataHandler has no
     * getter in this class.
     */
    public ProfileStore getDataHandler() {
        return dispatcher;
    }

    public DataRegistry getDataStore() {
        return dataStore;
    }

    public ActivityTracker getEventHandler() {
        return eventHandler;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfoProvider;
    }

    public ProviderInitializer getIdentifierProvider() {
        return identifierProvider;
    }

    /**
     * Returns the UnsentEventFlusher stored in sessionManager. The SessionManager instance is
     * exposed by getSendDelegate instead.
     */
    public UnsentEventFlusher getSessionManager() {
        return sessionManager;
    }

    public SamplingFilter getUserInfo() {
        return userInfo;
    }

    public NotificationDispatcher getMetadata() {
        return metadataStore;
    }

    public S3ConfigHandler getTimer() {
        return timer;
    }

    public SessionManager getSendDelegate() {
        return sendDelegate;
    }

    public UserHandlerApi getUserHandler() {
        return userHandler;
    }

    public Context getContext() {
        return context;
    }
}
