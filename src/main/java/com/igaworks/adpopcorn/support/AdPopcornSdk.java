/*
 * Singleton entry point for an ad and offerwall SDK. It reads keys, market and reward mode from
 * the app's manifest metadata, then serves video ads, popup ads, campaign pages, participation
 * checks, earnable-reward summaries, client-side reward confirmation and buffered action logging.
 * Each public request method stores its context and listener in fields and sends a request through
 * one shared ApNetworkController, tagged with an integer request type. onNetResponseListener
 * routes each response by that type to a private callback, which parses the JSON and notifies the
 * stored listener. Loaded video and popup ads are lists walked by videoIndex and popupIndex, where
 * -1 means none is ready, so a load call must come before the matching show call.
 */
package com.igaworks.adpopcorn.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.dialog.CampaignDialog;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes;
import com.igaworks.adpopcorn.activity.dialog.PopupAdDialog;
import com.igaworks.adpopcorn.cores.common.APPopupAdError;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.cores.common.AdIdProvider;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.VideoAdDetail;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPOpenCampaignPageEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPopcornParticipateEventListener;
import com.igaworks.adpopcorn.interfaces.IOnestoreEventListener;
import com.igaworks.adpopcorn.renewal.dialog.CustomerSupportDialog;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.campaign.parser.CampaignJsonParser;
import com.igaworks.adpopcorn.campaign.parser.CampaignPopupParser;
import com.igaworks.adpopcorn.campaign.parser.RewardItemsResponse;
import com.igaworks.adpopcorn.campaign.parser.RewardResponse;
import com.igaworks.adpopcorn.campaign.parser.VideoAdParser;
import com.igaworks.adpopcorn.support.reward.builder.RequestBuilder;
import com.igaworks.adpopcorn.support.reward.state.RewardCache;
import com.igaworks.adpopcorn.support.reward.state.RewardState;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network listener and its own client-reward listener. Internal reward results
 * therefore pass through onDidGiveRewardItemResult and onGetRewardInfo, which forward them to
 * whatever listener the app registered. Most per-request state lives in plain fields that the next
 * request overwrites, so two requests of the same kind in flight share one listener slot.
 */
public class AdPopcornSdk implements IAPClientRewardCallbackListener, ApNetworkController.NetResponseListener {
    /**
     * Set by getInstance and also by the constructor itself, so constructing an AdPopcornSdk
     * directly replaces the instance that getInstance returns.
     */
    private static AdPopcornSdk instance = null;
    private AdRequestParams settings;
    /**
     * Static and shared by every caller: when true, several requests use the staging endpoint
     * instead of production. callbackOpenCampaignPage can overwrite it from the server's IsTest
     * field.
     */
    public static boolean isTestMode = false;
    private IAdPOPcornEventListener adPopcornListener = null;
    private IAPClientRewardCallbackListener clientRewardListener = null;
    private IAPRewardInfoCallbackListener rewardInfoListener = null;

    /**
     * Created on the first add and set back to null once the last entry is removed. Keys are
     * usually app keys, because notifyOnestoreParticipated falls back to the app key when given
     * null.
     */
    private HashMap<String, IOnestoreEventListener> onestoreListeners = null;

    /**
     * Built from the app key, usn and hash key. It is rebuilt whenever any of the three changes
     * (constructor, changeKey, resetUser), and it produces the body of the pending-reward request.
     */
    private RewardCache rewardCache = new RewardCache();
    /**
     * Initialised with the app key, hash key and context, and used to build complete-reward
     * requests. Unlike rewardCache, resetUser does not re-initialise it.
     */
    private RequestBuilder requestBuilder = new RequestBuilder();
    /**
     * Filled by parseRewardItems from the last pending-reward response;
     * sendCompleteClientRewardRequest reads its app key, hash key and usn from here.
     */
    private RewardState rewardState = new RewardState();

    /**
     * Text resources for dialogs and toasts. It is reloaded by setActivity, showVideoAd and at
     * construction, so the texts follow the current locale or configuration at those points.
     */
    private DialogStrings sdkConfig;
    private IAdPopcornParticipateEventListener participateListener;
    private DialogThemes.LoadingDialog loadingDialog;
    private Activity activity;
    private ApNetworkController networkClient;
    private IAPOpenCampaignPageEventListener openCampaignPageListener;
    private Context context;
    /**
     * The campaign from the last successful open-campaign response. joinClickListener reads its
     * auth, and callbackJoinOpenCampaign reads its redirect settings, so both depend on
     * openCampaignPage having succeeded first.
     */
    private Campaign campaign;
    /**
     * Enables checkPendingRewards. It is set from the manifest's reward server type in
     * getInstance.
     */
    private boolean clientRewardMode = false;

    /**
     * In the shown code only callbackLoadVideoAd writes this flag, and it only sets it to true,
     * once a non-empty video list has arrived.
     */
    private boolean isLoaded = false;
    private boolean isCollecting = false;

    private Dialog campaignDialog;
    private DialogThemes.CommonMessageDialog popupDialog;

    private List<VideoAdDetail> videoAdList;
    /**
     * Position in videoAdList of the next ad to show; -1 means no ad is ready. loadVideoAd sets it
     * to 0, and finishVideoAd moves it forward or back to -1.
     */
    private int videoIndex = -1;
    private IAPLoadVideoAdEventListener loadVideoAdListener;
    private IAPShowVideoAdEventListener showVideoAdListener;
    /**
     * Returned by restoreUsn when no user id has been stored, and applied by setDefaultUsn only
     * while none is stored.
     */
    private String defaultUsn = "";
    private boolean offerwallShowing = false;
    private boolean fromPluginApi = false;

    private List<Campaign> popupAdList;
    /**
     * Position in popupAdList of the next popup; -1 means none is ready. callbackLoadPopupAd sets
     * it to 0 on success, and the popup's dismiss listener advances it.
     */
    private int popupIndex = -1;
    private IAPPopupAdEventListener popupAdListener;

    /**
     * Static so that openUrl, which is itself static, can start activities. It stays null until
     * setCurrentActivity is called.
     */
    private static Activity currentActivity;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent and returns whether it was launched. It returns
     * false when no current activity is set or when parsing or starting throws, for example when
     * no app can handle the URI.
     */
    public static boolean openUrl(String url) {
        try {
            if (currentActivity != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the viewer start as its own task, separate from the SDK activity
                // that asked for it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                currentActivity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized so that concurrent first calls build one instance. Later calls ignore their
     * context and return the existing object, so the manifest reads, the usn and market restore
     * and the market probe all happen only once per process.
     */
    public static synchronized AdPopcornSdk getInstance(Context context) {
        if (instance == null) {
            AdRequestParams settings = new AdRequestParams(context);
            boolean isClient = false;
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                Object value;
                String strValue;
                // The adpopcorn_ key wins over the igaworks_ key. Appending an empty string turns
                // any metadata type into text, so a key declared as a number, such as 12345,
                // becomes "12345" before the cast.
                if (ai.metaData.containsKey("adpopcorn_app_key")) {
                    value = ai.metaData.get("adpopcorn_app_key");
                    value = value + "";

                    strValue = (String) value;

                    settings.setAppKey(strValue);
                } else if (ai.metaData.containsKey("igaworks_app_key")) {
                    value = ai.metaData.get("igaworks_app_key");
                    value = value + "";

                    strValue = (String) value;
                    settings.setAppKey(strValue);
                }

                if (ai.metaData.containsKey("adpopcorn_hash_key")) {
                    value = ai.metaData.get("adpopcorn_hash_key");
                    value = value + "";

                    strValue = (String) value;
                    settings.setHashKey(strValue);
                } else if (ai.metaData.containsKey("igaworks_hash_key")) {
                    value = ai.metaData.get("igaworks_hash_key");
                    value = value + "";

                    strValue = (String) value;
                    settings.setHashKey(strValue);
                }

                // The market is read only under the igaworks_ name. A market value stored in
                // preferences, restored below by restoreMarket, later overrides it.
                if(ai.metaData.containsKey("igaworks_market_info")) {
                    value = ai.metaData.get("igaworks_market_info");
                    value = value + "";

                    strValue = (String) value;
                    settings.setMarket(strValue);
                }

                String serverType = "";
                // These values are cast straight to String. A non-string value throws, the catch
                // below skips the rest, and isClient stays false.
                if(ai.metaData.containsKey("adpopcorn_reward_server_type")) {
                    serverType = (String) ai.metaData.get("adpopcorn_reward_server_type");
                } else if(ai.metaData.containsKey("igaworks_reward_server_type")) {
                    serverType = (String) ai.metaData.get("igaworks_reward_server_type");
                }

                // Only the exact text "client" selects client-side rewards. A missing key, an
                // empty value or any other text is logged as s2s.
                isClient = serverType != null && serverType.equals("client");

                if(isClient) {
                    AdLogger.log(context, "AP_OFFER", "reward server type : client", 3);
                }else {
                    AdLogger.log(context, "AP_OFFER", "reward server type : s2s", 3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The constructor also assigns instance, so the assignment here and the one inside the
            // constructor refer to the same object.
            instance = new AdPopcornSdk(context, settings);

            if(isClient) {
                instance.setClientRewardMode(true);
            }

            // restoreUsn runs first; through setUserId it re-initialises the reward cache with the
            // stored user id. restoreMarket then replaces the manifest market if a market was
            // stored.
            instance.restoreUsn(context);
            instance.restoreMarket(context);

            // Checks up to five market packages in a fixed order. getApplicationInfo throws when a
            // package is absent, which the catch turns into false, and each later check runs only
            // if none of the earlier ones found its package.
            PackageManager packageManager = context.getPackageManager();
            boolean tstoreInstalled = false;
            boolean ollehMarketInstalled = false;
            boolean istoreInstalled = false;
            boolean uplusstoreInstalled = false;
            boolean lgtstoreInstalled = false;

            try {
                packageManager.getApplicationInfo("com.skt.skaf.A000Z00040", 0);
                tstoreInstalled = true;
            } catch (Exception e) {
                tstoreInstalled = false;
            }

            if(!tstoreInstalled){
                try{
                    packageManager.getApplicationInfo("com.kt.olleh.storefront", 0);
                    ollehMarketInstalled = true;
                }catch (Exception e){
                    ollehMarketInstalled = false;
                }
            }

            if(!tstoreInstalled && !ollehMarketInstalled){
                try{
                    packageManager.getApplicationInfo("com.kt.olleh.istore", 0);
                    istoreInstalled = true;
                }catch (Exception e){
                    istoreInstalled = false;
                }
            }

            if(!tstoreInstalled && !ollehMarketInstalled && !istoreInstalled){
                try{
                    packageManager.getApplicationInfo("com.lguplus.appstore", 0);
                    uplusstoreInstalled = true;
                }catch (Exception e){
                    uplusstoreInstalled = false;
                }
            }

            if(!tstoreInstalled && !ollehMarketInstalled && !istoreInstalled && !uplusstoreInstalled){
                try{
                    packageManager.getApplicationInfo("android.lgt.appstore", 0);
                    lgtstoreInstalled = true;
                }catch (Exception e){
                    lgtstoreInstalled = false;
                }
            }

            // The flag is true when any one of the probed packages is installed, and false
            // otherwise.
            if(tstoreInstalled || ollehMarketInstalled || istoreInstalled || uplusstoreInstalled || lgtstoreInstalled){
                settings.setHasOneStore(true);
            }else{
                settings.setHasOneStore(false);
            }

        }

        return instance;
    }

    /**
     * Besides filling its fields, the constructor publishes itself as the singleton. Failures
     * while setting up the network type or the reward helpers are swallowed, so construction still
     * completes and only the startup log lines run afterwards.
     */
    public AdPopcornSdk(Context context, AdRequestParams settings) {
        this.context = context;
        instance = this;
        sdkConfig = DialogStrings.getInstance();
        if (sdkConfig != null) {
            sdkConfig.load();
        }

        try {
            this.context = context;
            this.settings = settings;
            // The network type is captured once here. prepare(Context) refreshes it later.
            this.settings.setNetwork(NetworkUtil.getNetworkType(this.context));
            if (rewardCache == null) {
                rewardCache = new RewardCache();
            }
            // The usn at this point is whatever AdRequestParams holds from its own constructor.
            // getInstance then calls restoreUsn, which re-initialises the cache with the stored
            // id.
            rewardCache.init(this.settings.getAppKey(),
                    this.settings.getUsn(),
                    this.settings.getHashKey());

            if(requestBuilder == null) {
                requestBuilder = new RequestBuilder();
            }

            requestBuilder.init(settings.getAppKey(),
                    settings.getHashKey(),
                    this.context);
        }catch(Exception e) {}

        AdLogger.log(context, "AP_OFFER", "adpopcorn sdk version : " + APUpdateLog.SDK_VERSION, 3);
        AdLogger.log(context, "AP_OFFER", "adpopcorn sdk app key : " + settings.getAppKey(), 3);
        // The hash key is masked in the log, while the app key above is printed in full.
        AdLogger.log(context, "AP_OFFER", "adpopcorn sdk hash key : ****", 3);


    }

    /**
     * Returns true when the activity is in landscape, and may also lock the activity's
     * orientation. If the activity already requests an orientation other than UNSPECIFIED, the
     * method only reports the current orientation. Otherwise, unless the allScreenOrientation
     * preference is set, it locks the activity to the current orientation, using the sensor
     * variant chosen by preference flags. For example, a landscape screen with no flags stored
     * gets SENSOR_LANDSCAPE, since landscape_sensor defaults to true, and the method returns true.
     */
    public boolean checkScreenOrientation(Activity activity){
        boolean ret = false;
        try {
            AdLogger.log(context, "AP_OFFER", "setScreenConfiguration : " + activity.getRequestedOrientation(), 3);
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                Configuration config = activity.getResources().getConfiguration();
                // A configuration that is neither portrait nor landscape matches no case, leaving
                // ret false.
                switch (config.orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:

                        ret = false;
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        ret = true;
                        break;
                }
                return ret;
            }
        }catch(Exception e){}
        boolean isSupportAllScreenOrientation = PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "allScreenOrientation", false);

        Configuration config = activity.getResources().getConfiguration();
        AdLogger.log(context, "AP_OFFER", "isSupportAllScreenOrientation : " + isSupportAllScreenOrientation +", config.orientation : " + config.orientation, 3);

        if(!isSupportAllScreenOrientation){
            switch (config.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    // Portrait defaults to a fixed lock (portrait_sensor false). Landscape
                    // defaults to the sensor variant, which still lets the device flip between the
                    // two landscape sides.
                    boolean portrait_sensor = PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "portrait_sensor", false);
                    if(portrait_sensor){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    ret = false;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    boolean land_sensor = PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "landscape_sensor", true);
                    if(land_sensor){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    ret = true;
                    break;
            }
        }else{
            // With all orientations allowed, nothing is locked; the result only reflects whether
            // the current configuration is landscape.
            switch (config.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    ret = true;
            }
        }
        return ret;
    }

    /**
     * Stores the int as given under exceptionPermissionList in the SDK flag preferences. The value
     * is stored, not interpreted, and a failing write is ignored.
     */
    public void setExceptionPermissionList(int int_permissionArray) {

        try {
            PreferenceStore.getInstance().putInt(context, "adpopcorn_sdk_flag", "exceptionPermissionList", int_permissionArray);
        } catch (Exception e) {}

    }

    // Intentionally empty.
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * Relays the close event to the listener given to the last showVideoAd call, if any.
     */
    public void notifyVideoAdClosed(){
        if(this.showVideoAdListener != null){
            this.showVideoAdListener.OnVideoAdClose();
        }
    }

    /**
     * Forwards the privacy agreement to the app's event listener. Without a registered listener
     * nothing happens, not even the log line.
     */
    public void showAgreePrivacy(){
        if(this.adPopcornListener != null) {
            AdLogger.log(this.context, "AP_OFFER", "called OnAgreePrivacy", 3);

            this.adPopcornListener.OnAgreePrivacy();
        }
    }

    public void showDisagreePrivacy(){
        if(this.adPopcornListener != null) {
            AdLogger.log(this.context, "AP_OFFER", "called onDisagreePrivacy", 3);

            this.adPopcornListener.OnDisagreePrivacy();
        }
    }

    /**
     * Makes the activity the context for later dialogs. Dialog builders such as showLoadingDialog
     * cast the context to Activity, so this call lets them work.
     */
    public void setActivity(Activity activity) {
        this.context = activity;
        this.activity = activity;
        sdkConfig = DialogStrings.getInstance();
        sdkConfig.load();
        DisplayUtils.setActivity(activity);

        if (this.activity != null) {
            this.activity.getResources().getConfiguration();
        }
    }

    /**
     * Shows a CustomerSupportDialog for the given user number, matched to the activity's dialog
     * theme and current orientation. Full-screen mode is used only when the theme resolves to the
     * translucent no-title full-screen style. Any failure is printed and the dialog is not shown.
     */
    public void showOfferWall(Activity activity, String usn) {
        try {
            DisplayUtils.setActivity(activity);

            DialogStrings sdkConfig = DialogStrings.getInstance();
            sdkConfig.load();
            int themeID = DialogThemes.getDialogTheme(activity);
            boolean isFullScreen = false;
            if (themeID == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
                isFullScreen = true;
            }

            Configuration config = activity.getResources().getConfiguration();
            boolean isLandscapeScreen = false;
            if (config != null) {
                if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
                    isLandscapeScreen = true;
                }
            }

            CustomerSupportDialog supportDialog = new CustomerSupportDialog(activity, themeID, isLandscapeScreen, sdkConfig, isFullScreen, usn);
            supportDialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fails fast when client-side rewards are configured without a reward listener. It logs the
     * problem, shows it as a message, then throws a RuntimeException. Only the
     * igaworks_reward_server_type key is consulted here, and a missing package name surfaces as
     * NameNotFoundException to the caller.
     */
    public void checkClientRewardSetting(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Boolean isClient = Boolean.FALSE;
        String serverType;
        if (ai.metaData.containsKey("igaworks_reward_server_type")) {
            serverType = (String) ai.metaData.get("igaworks_reward_server_type");
        } else {
            serverType = "";
        }
        if (serverType != null && serverType.equals("client")) {
            isClient = Boolean.TRUE;
        }
        // getInstance(context) may create the singleton if it does not exist yet. Otherwise the
        // listener check runs against the existing instance.
        if (isClient != null && isClient && !getInstance(context).hasClientRewardListener()) {
            AdLogger.log(context, "Environment setting fail", new Throwable().getStackTrace(),
                    "you should set IAdPOPcornRewardItemCallbackListener. Because 'igaworks_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'",
                    0);
            AdLogger.showMessage("you should set IAdPOPcornRewardItemCallbackListener. Because 'igaworks_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'",
                    context);
            throw new RuntimeException("you should set IAdPOPcornRewardItemCallbackListener. Because 'igaworks_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'");
        }
    }

    /**
     * Stores any parameter through settings.setParameter. For app-key or hash-key names it then
     * re-initialises both the reward cache and the request builder, so later reward requests are
     * signed with the new pair. Other names only update settings. A null keyName makes the equals
     * call throw, and the catch ends the method silently after the parameter was already set.
     */
    public void changeKey(String keyName, String value) {
        try {
            if(settings != null){
                settings.setParameter(keyName, value);
            }

            if (keyName.equals("igaworks_app_key") || keyName.equals("adpopcorn_app_key")) {
                this.rewardCache.init(settings.getAppKey(),
                        this.settings.getUsn(),
                        this.settings.getHashKey());

                this.requestBuilder.init(settings.getAppKey(),
                        settings.getHashKey(),
                        this.context);

                AdLogger.log(this.context, "AP_OFFER", "change adpopcorn sdk app key : " + this.settings.getAppKey(), 3);

            } else if (keyName.equals("igaworks_hash_key") || keyName.equals("adpopcorn_hash_key")) {

                this.rewardCache.init(settings.getAppKey(),
                        this.settings.getUsn(),
                        this.settings.getHashKey());

                this.requestBuilder.init(settings.getAppKey(),
                        settings.getHashKey(),
                        this.context);

                AdLogger.log(this.context, "AP_OFFER", "change adpopcorn sdk hash key : ****", 3);
            }
        }catch(Exception e){}
    }

    /**
     * Starts loading the video list. The response arrives as request type 17 and is handled by
     * callbackLoadVideoAd. The index is reset to 0 so that the first ad of the new list is the
     * next one shown.
     */
    public void loadVideoAd(Context context, IAPLoadVideoAdEventListener listener) {
        try {
            this.context = context;
            this.loadVideoAdListener = listener;
            videoIndex = 0;
            if (networkClient == null) {
                networkClient = new ApNetworkController(context);
            }

            String url = "https://api.offerwall.example/ap/v1/sdk/video/videolist";
            networkClient.requestWithString(17, url, this);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts loading popup ads as request type 22, handled by callbackLoadPopupAd. The previous
     * list is cleared first so no stale popup can be shown. A load_popup_ad action is only
     * buffered in preferences, not sent.
     */
    public void loadPopupAd(Context context, IAPPopupAdEventListener listener){
        try{
            this.context = context;
            this.popupAdListener = listener;

            if(popupAdList != null) {
                popupAdList.clear();
            }

            if (networkClient == null) {
                networkClient = new ApNetworkController(context);
            }

            String url = "https://api.offerwall.example/ap/v1/sdk/media/popup";
            networkClient.requestWithString(22, url, this);

            collectAdPopcornAction("load_popup_ad", "");
        }catch(Exception e){
            // A failure while starting the request is reported as code 9999 through the
            // load-failure callback.
            if(listener != null){
                APPopupAdError err = new APPopupAdError(9999, "Unknown excepton");
                listener.OnLoadPopupAdFailure(err);
            }
        }
    }

    /**
     * Shows the video at videoIndex. If the ad carries an auth token, the method shows a loading
     * dialog and sends a join request (type 18); callbackShowVideoAd then launches the ad. Without
     * a token the ad is launched directly through finishVideoAd. A null or empty list does nothing
     * and calls no listener.
     */
    public void showVideoAd(Context activity, IAPShowVideoAdEventListener listener) {
        try {

            // When nothing is loaded, the error 5003 goes to the load listener, not to the show
            // listener passed to this call.
            if (videoIndex == -1 && this.loadVideoAdListener != null) {
                APVideoError err = new APVideoError(5003, "No Video Ad Loaded");
                this.loadVideoAdListener.OnLoadVideoAdFailure(err);
                return;
            }

            this.context = activity;

            this.showVideoAdListener = listener;
            // The texts are reloaded here because callbackShowVideoAd uses them for its error
            // toasts.
            sdkConfig = DialogStrings.getInstance();
            sdkConfig.load();

            if (videoAdList != null) {
                if (videoAdList.size() > 0) {
                    VideoAdDetail videoAdDetail = videoAdList.get(videoIndex);
                    if (videoAdDetail != null && videoAdDetail.getAuth() != null && videoAdDetail.getAuth().length() > 0) {
                        showLoadingDialog();

                        if (networkClient == null) {
                            networkClient = new ApNetworkController(activity);
                        }

                        JSONObject paramObj = new JSONObject();
                        paramObj.put("auth", videoAdDetail.getAuth());
                        paramObj.put("network", NetworkUtil.getNetworkType(activity));

                        String url = "";
                        // The join endpoint follows isTestMode, so a test campaign opened earlier
                        // also switches video joins to staging.
                        if (isTestMode) {
                            url = "https://api-staging.offerwall.example/ap/v1/sdk/video/joinvideocampaign";
                        } else {
                            url = "https://api.offerwall.example/ap/v1/sdk/video/joinvideocampaign";
                        }
                        networkClient.requestWithJson(18, url, paramObj, this);
                    } else {
                        finishVideoAd(activity, videoAdDetail);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception closes the loading dialog so it does not stay on screen, then reports
            // 9999 to this call's listener.
            e.printStackTrace();
            dismissLoadingDialog();

            if (listener != null) {
                APVideoError err = new APVideoError(9999, "Unknown excepton");
                listener.OnShowVideoAdFailure(err);
            }
        }
    }

    /**
     * Shows the popup at popupIndex in a PopupAdDialog. It records an impression action and
     * reports OnShowPopupAdSuccess right after the dialog is shown. Dismissing the dialog moves on
     * to the next popup, and OnPopupAdClose is reported on every dismissal, even if advancing
     * failed.
     */
    public void showPopupAd(Activity activity){
        try{
            DisplayUtils.setActivity(activity);

            // Without a loaded popup it reports 5003 and returns. The activity fields are then
            // left unchanged.
            if(popupIndex == -1 && this.popupAdListener != null){
                APPopupAdError err = new APPopupAdError(5003, "No Popup Ad Loaded");
                this.popupAdListener.OnShowPopupAdFailure(err);

                return;
            }

            // Both fields are replaced, because showPopupAdImage, called from the dismiss
            // listener, reads the orientation from this.activity.
            this.context = activity;
            this.activity = activity;

            if(popupAdList != null) {
                if (popupAdList.size() > 0) {
                    Campaign popupAd = popupAdList.get(popupIndex);
                    if (popupAd != null) {
                        boolean isLandscapeScreen = false;
                        if(this.activity != null) {
                            Configuration config = this.activity.getResources().getConfiguration();
                            if(config != null) {
                                if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
                                    isLandscapeScreen = true;
                                }
                            }
                        }

                        Dialog popupAdDialog = new PopupAdDialog(this.activity, DialogThemes.getDialogTheme(this.context), isLandscapeScreen, popupAd);
                        popupAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                try {
                                    // Advancing works like this with two loaded popups. Dismissing
                                    // popup 0 moves the index to 1, reports OnLoadPopupAdSuccess
                                    // and preloads that popup's image. Dismissing popup 1 finds 1
                                    // >= 2 - 1, resets the index to -1 and reports 5005 through
                                    // the load-failure callback.
                                    if (popupIndex >= popupAdList.size() - 1) {
                                        popupIndex = -1;
                                        if (popupAdListener != null) {
                                            APPopupAdError err = new APPopupAdError(5005, "All loaded popup ad shown");
                                            popupAdListener.OnLoadPopupAdFailure(err);
                                        }
                                    } else {
                                        ++popupIndex;
                                        if (popupAdListener != null) {
                                            popupAdListener.OnLoadPopupAdSuccess();
                                        }

                                        showPopupAdImage();
                                    }
                                }catch(Exception e){
                                }finally {
                                    if(popupAdListener != null){
                                        popupAdListener.OnPopupAdClose();
                                    }
                                }
                            }
                        });
                        popupAdDialog.show();

                        // Recorded only into the buffered action list; it is sent later together
                        // with the other actions by flushAdPopcornAction.
                        collectAdPopcornAction("impression_popup_ad", popupAd.getCampaignKey());

                        if(popupAdListener != null){
                            popupAdListener.OnShowPopupAdSuccess();
                        }
                    }
                }
            }


        }catch(Exception e){
            e.printStackTrace();

            if(popupAdListener != null){
                APPopupAdError err = new APPopupAdError(9999, "Unknown excepton");
                popupAdListener.OnShowPopupAdFailure(err);
            }
        }
    }

    /**
     * Reports only whether some video list has arrived since startup, not whether the current
     * index still points at an unshown ad.
     */
    public boolean isVideoLoaded() {
        return this.isLoaded;
    }

    /**
     * Asks the server for a campaign by key (type 25) and shows the result in a CampaignDialog
     * through callbackOpenCampaignPage. The loading dialog needs an Activity as context, and it is
     * closed by that callback.
     */
    public void openCampaignPage(Context context, String campaignKey, IAPOpenCampaignPageEventListener listener) {
        try {
            this.context = context;
            this.openCampaignPageListener = listener;

            if (networkClient == null) {
                networkClient = new ApNetworkController(context);
            }

            JSONObject paramObj = new JSONObject();
            paramObj.put("campaign_key", campaignKey);
            showLoadingDialog();

            String url = "https://api.offerwall.example/ap/v1/sdk/media/opencampaignpage";
            networkClient.requestWithJson(25, url, paramObj, this);
        } catch (Exception e) {
            // A failure before the request is sent reports OnOpenFailure. The loading dialog shown
            // just before the failing line stays up only if the failure happened after it.
            if (this.openCampaignPageListener != null) {
                this.openCampaignPageListener.OnOpenFailure();
            }
        }
    }

    /**
     * Persists the user id, then applies it through resetUser. Passing temp as true skips the log
     * line, which restoreUsn uses when re-applying a stored id. A failed write or reset is
     * ignored.
     */
    public void setUserId(Context context, String userId, boolean temp) {
        try {
            if (!temp) {
                AdLogger.log(context, "ADPOPCORN", "AdPopcorn >> setUserId : " + userId, 2);
            }
            PreferenceStore.getInstance().putString(context, "adpopcorn_parameter", "adpopcorn_sdk_usn", userId);
            resetUser(userId);
        } catch (Exception e) {
        }
    }

    /**
     * Only stores the flag in preferences; nothing in this class reads it back.
     */
    public void setUserAgreement(Context context, boolean userAgreement){
        PreferenceStore.getInstance().putBoolean(context, "adpopcorn_parameter", "check_user_agreement", userAgreement);
    }

    /**
     * Also enables checkPendingRewards and satisfies checkClientRewardSetting, both of which test
     * for a non-null listener.
     */
    public void setClientRewardListener(IAPClientRewardCallbackListener listener) {
        this.clientRewardListener = listener;
    }

    /**
     * Requests the offerwall summary (type 21); callbackGetEarnableRewardInfo answers through the
     * listener stored here. Unlike the other request methods this one has no try block, so an
     * exception while building the client or sending reaches the caller.
     */
    public void getEarnableTotalRewardInfo(IAPRewardInfoCallbackListener listener) {
        this.rewardInfoListener = listener;

        if (networkClient == null) {
            networkClient = new ApNetworkController(context);
        }

        String apiURL = "";
        if (isTestMode) {
            apiURL = "https://api-staging.offerwall.example/ap/v1/sdk/media/offerwallsummary";
        } else {
            apiURL = "https://api.offerwall.example/ap/v1/sdk/media/offerwallsummary";
        }

        this.networkClient.requestWithString(21, apiURL, this);
    }

    public void setAdPopcornListener(IAdPOPcornEventListener listener) {
        this.adPopcornListener = listener;
    }

    /**
     * Asks the server whether the campaign can be joined (type 24), with the result given to the
     * listener by callbackTryParticipate. This method shows no loading dialog of its own.
     */
    public void tryParticipateCampaign(String cKey, IAdPopcornParticipateEventListener listener) {
        try {
            this.participateListener = listener;

            if (networkClient == null) {
                networkClient = new ApNetworkController(context);
            }

            JSONObject paramObj = new JSONObject();
            paramObj.put("campaign_key", cKey);

            String url = "https://api.offerwall.example/ap/v1/sdk/media/tryparticipatecampaign";
            networkClient.requestWithJson(24, url, paramObj, this);
        } catch (Exception e) {
            if (this.participateListener != null) {
                // (false, 200, "Exception", null) is the generic failure report used for every
                // local error on this path, including in the callback.
                this.participateListener.OnParticipateResult(false, 200, "Exception", null);
            }
        }
    }

    /**
     * A second listener for the same key replaces the first one.
     */
    public void addOnestoreListener(String key, IOnestoreEventListener listener) {
        try {
            if (onestoreListeners == null) {
                onestoreListeners = new HashMap<String, IOnestoreEventListener>();
            }
            onestoreListeners.put(key, listener);
        } catch (Exception e) {
        }
    }

    /**
     * A null key falls back to the current app key. No listener, or no match for the key, means
     * the event is dropped.
     */
    public void notifyOnestoreParticipated(String productId, String price, String currency, String key) {
        if (key == null) {
            key = getSettings().getAppKey();
        }
        if (key != null) {
            if (onestoreListeners != null) {
                IOnestoreEventListener oneListener = onestoreListeners.get(key);
                if (oneListener != null) {
                    oneListener.OnParticipatedSuccess(productId, price, currency);
                }
            }
        }
    }


    public void setClientRewardMode(boolean clientRewardMode) {
        this.clientRewardMode = clientRewardMode;
    }


    /**
     * Confirms to the server that the app has handed out a reward item. With settings initialised,
     * the request is sent at once with the stored advertising id. Otherwise a TrackingTask runs on
     * a new thread with the item key. The server's answer arrives as type 16 and reaches the app
     * through onDidGiveRewardItemResult.
     */
    public void didGiveRewardItem(String itemKey) {
        AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "didGiveRewardItem", 3);
        try {
            if (settings.isInitialized()) {
                sendCompleteClientRewardRequest(itemKey, settings.getAdId());

            } else {
                Runnable trackingTask = new TrackingTask(this, itemKey);
                Thread trackingThread = new Thread(trackingTask);
                trackingThread.start();
            }
        } catch (Exception e) {
            AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "didGiveRewardItem Exception - \n " + e.getMessage(), 0);
            e.printStackTrace();
        }
    }

    /**
     * Same as didGiveRewardItem, but the given uid is sent in place of the usn held in
     * rewardState, through sendCompleteClientRewardRequestForUnity or a TrackingWithValueTask.
     */
    public void didGiveRewardItemWithRewardKey(String uid, String itemKey) {
        AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "didGiveRewardItemWithRewardKey", 3);
        try {
            if (settings.isInitialized()) {
                sendCompleteClientRewardRequestForUnity(uid, itemKey, settings.getAdId());
            } else {
                Runnable trackingTask = new TrackingWithValueTask(this, uid, itemKey);
                Thread trackingThread = new Thread(trackingTask);
                trackingThread.start();
            }
        } catch (Exception e) {
            AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "didGiveRewardItemWithRewardKey Exception - \n " + e.getMessage(), 0);
            e.printStackTrace();
        }
    }

    /**
     * Requests pending client rewards, but only in client reward mode with a reward listener set.
     * Before settings are initialised, a background thread asks AdIdProvider for the advertising
     * id first. A null result then sends nothing.
     */
    public void checkPendingRewards(boolean isReloadingOfferWall) {
        try {
            if (clientRewardMode && hasClientRewardListener()) {
                if (settings.isInitialized()) {
                    sendPendingClientRewardRequest(settings.getAdId());
                } else {
                    Runnable noParamTrackingTask = new Runnable() {
                        public void run() {
                            AdIdProvider adProvider = AdIdProvider.getInstance(context);
                            adProvider.requestAdInfo(context, new AdIdProvider.AdInfoListener() {
                                @Override
                                public void onResult(AdIdProvider.AdInfo r) {
                                    if (r != null) {
                                        sendPendingClientRewardRequest(r.getId());
                                    }
                                }
                            });
                        }
                    };

                    new Thread(noParamTrackingTask).start();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an action record holding action_type, the optional additional_data and a millisecond
     * timestamp. An open_offerwall action first flushes the buffered list, then sends itself alone
     * as a separate type 20 request. Any other action is appended to the JSON array kept in
     * preferences. For example, a stored "[{a}]" becomes "[{a},{new}]". Unreadable stored text
     * throws, and the new action is then lost silently.
     */
    public void collectAdPopcornAction(String string, String string2) {
        try {
            AdLogger.log(context, "ADPOPCORN", "collectAdpopcornAction : " + string + ", params : " + string2, 2);

            JSONObject actionInfo = new JSONObject();

            actionInfo.put("action_type", string);

            // Empty or null extra data is left out of the record rather than stored as an empty
            // field.
            if (string2 != null && string2.length() > 0) {
                actionInfo.put("additional_data", string2);
            }

            Calendar rightNow = Calendar.getInstance();
            long offset = rightNow.getTimeInMillis();

            actionInfo.put("action_timestamp", offset);

            if (string.equals("open_offerwall")) {
                flushAdPopcornAction();

                if (networkClient == null) {
                    networkClient = new ApNetworkController(context);
                }

                JSONArray actionList = new JSONArray();
                actionList.put(actionInfo);

                String startSessionUrl = "";
                if (isTestMode) {
                    startSessionUrl = "https://api-staging.offerwall.example/ap/v1/sdk/behavior/action";
                } else {
                    startSessionUrl = "https://api.offerwall.example/ap/v1/sdk/behavior/action";
                }

                // This request does not add the action to the stored list. A success reply to it
                // still clears the stored list in callbackCollectAdPopcornAction.
                this.networkClient.requestWithArray(20, startSessionUrl, "action", actionList, this);
            } else {
                String original = PreferenceStore.getInstance().getString2(context, "adpopcorn_action", "collected_action_list", "");

                JSONArray actions = null;
                if (original != null && original.length() > 0) {
                    actions = new JSONArray(original);
                } else {
                    actions = new JSONArray();
                }

                actions.put(actionInfo);

                PreferenceStore.getInstance().putString(this.context, "adpopcorn_action", "collected_action_list", actions.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only stores the flag for isCollecting; collectAdPopcornAction does not check it.
     */
    public void setPrivacyFlag(boolean bool) {
        isCollecting = bool;
    }


    /**
     * The sentinel default means no market was ever stored. A stored market overrides the one read
     * from the manifest.
     */
    public void restoreMarket(Context context){
        try{
            String restoreMarket = PreferenceStore.getInstance().getString2(context, "adpopcorn_parameter", "adpopcorn_sdk_market", "__UNDEFINED__MARKET__");

            if(!restoreMarket.equals("__UNDEFINED__MARKET__")){
                setMarket(restoreMarket);
            }

        }catch(Exception e){}
    }

    /**
     * Returns the stored user id, or defaultUsn when none was stored. A stored id is also
     * re-applied through setUserId with temp set to true, which writes the same value back and
     * rebuilds the reward cache with it.
     */
    public String restoreUsn(Context context) {
        String usn = defaultUsn;
        try {
            String restoreusn = PreferenceStore.getInstance().getString2(context, "adpopcorn_parameter", "adpopcorn_sdk_usn", "__UNDEFINED__USN__");
            if (!restoreusn.equals("__UNDEFINED__USN__")) {
                usn = restoreusn;
                AdLogger.log(context, "AP_OFFER", "restoreUsn : " + usn, 3);
                setUserId(context, usn, true);
            }
        } catch (Exception e) {
        }

        return usn;
    }

    /**
     * When the map becomes empty it is dropped, and addOnestoreListener creates a new one on the
     * next add.
     */
    public void removeOnestoreListener(String key) {
        try {
            if (onestoreListeners != null) {
                onestoreListeners.remove(key);
                if (onestoreListeners.isEmpty()) {
                    onestoreListeners = null;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Changes the usn in settings and rebuilds the reward cache with the same app and hash keys,
     * so later pending-reward requests belong to the new user. Without settings nothing changes,
     * and failures are ignored.
     */
    public void resetUser(String userId) {
        try {
            if (settings != null) {
                settings.setUsn(userId);
            }

            if (rewardCache != null) {
                if (settings != null) {
                    rewardCache.init(settings.getAppKey(), settings.getUsn(), settings.getHashKey());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tells the app's event listener that the offerwall closed. It also tells the listener stored
     * under the given key, when there is one.
     */
    public void notifyOfferWallClosed(String key) {
        if (adPopcornListener != null) {
            AdLogger.log(context, "AP_OFFER", "called onClosedOfferWallPage", 3);

            adPopcornListener.OnClosedOfferWallPage();
        }

        if (key != null) {
            if (onestoreListeners != null) {
                IOnestoreEventListener oneListener = onestoreListeners.get(key);
                if (oneListener != null) {
                    oneListener.OnClosedOfferWallPage();
                }
            }
        }
    }

    public AdRequestParams getSettings(){
        return settings;
    }

    /**
     * Package-private so that helpers in this package can use the current context.
     */
    Context getContext() {
        return context;
    }

    /** Called once the advertising id is known: the SDK works with the latest context and network. */
    public void prepare(Context context) {
        this.context = context;
        this.settings.setNetwork(NetworkUtil.getNetworkType(context));
    }

    /**
     * Readies the SDK before an offerwall opens: the reward setup is checked (it throws in client
     * mode without a reward listener) and the offerwall counts as showing until it closes.
     */
    public void prepareOfferwall(Context context) throws PackageManager.NameNotFoundException {
        this.context = context;
        // The check runs before the showing flag is set. If it throws, the flag keeps its previous
        // value.
        checkClientRewardSetting(context);
        setOfferwallShowing(true);
    }

    /** The usn used while the app has set none (the advertising id). */
    public void setDefaultUsn(String usn) {
        // The default is kept in memory only. It replaces the active usn only while no user id is
        // stored in preferences, so an id set through setUserId always wins over it.
        this.defaultUsn = usn;
        if ("__UNDEFINED__USN__".equals(PreferenceStore.getInstance().getString2(context, "adpopcorn_parameter", "adpopcorn_sdk_usn", "__UNDEFINED__USN__"))) {
            resetUser(usn);
        }
    }

    public boolean isOfferwallShowing() {
        return offerwallShowing;
    }

    public void setOfferwallShowing(boolean showing) {
        this.offerwallShowing = showing;
    }

    public boolean isFromPluginApi() {
        return fromPluginApi;
    }

    public void setFromPluginApi(boolean fromPluginApi) {
        this.fromPluginApi = fromPluginApi;
    }

    // Deprecated: the SDK needs no runtime permission, so there is nothing to ask for.
    public void checkRequiredPermission(Activity activity) {}

    /**
     * Tested by checkPendingRewards and checkClientRewardSetting before client-side reward work.
     */
    public boolean hasClientRewardListener() {
        return clientRewardListener != null;
    }

    public void setMarket(String market){
        if(this.settings != null) {
            this.settings.setMarket(market);
        }
    }

    public boolean isCollecting() {
        return this.isCollecting;
    }

    /**
     * Shows a non-cancelable loading dialog; the network callbacks dismiss it. The context must be
     * an Activity that is not finishing. A plain Context fails the cast, the exception is
     * swallowed, and no dialog appears.
     */
    public void showLoadingDialog() {
        try {
            if (!((Activity) this.context).isFinishing()) {
                this.loadingDialog = new DialogThemes.LoadingDialog(this.context, DialogThemes.getDialogTheme(this.context));
                this.loadingDialog.setCancelable(false);
                this.loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the field makes repeated calls harmless. Several callbacks call this whether or not
     * a dialog was shown.
     */
    private void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * The field is cleared only when the dialog is still showing. A dialog that is already hidden
     * keeps its reference until the next call finds it showing.
     */
    private void dismissPopupDialog(){
        if(popupDialog != null){
            if(popupDialog.isShowing()){
                popupDialog.dismiss();
                popupDialog = null;
            }
        }
    }

    /**
     * Any non-Activity context or any failure counts as portrait (false).
     */
    private boolean isLandscape(Context context) {

        try {
            Activity activity = (Activity) context;
            Configuration config = activity.getResources().getConfiguration();

            if (config != null) {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Click handler handed to CampaignDialog. It posts a join request (type 1) with the stored
     * campaign's auth, the network type and channel code 5. callbackJoinOpenCampaign then opens
     * the redirect or shows a message. It reuses networkClient, which openCampaignPage created
     * before showing the dialog.
     */
    View.OnClickListener joinClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (campaign != null) {
                showLoadingDialog();
                try {
                    JSONObject paramObj = new JSONObject();
                    paramObj.put("auth", campaign.getAuth());
                    paramObj.put("network", NetworkUtil.getNetworkType(context));
                    paramObj.put("channel_code", 5);

                    String url = "";
                    if (isTestMode) {
                        url = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
                    } else {
                        url = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
                    }

                    networkClient.requestWithJson(1, url, paramObj, AdPopcornSdk.this);
                } catch (Exception e) {
                    // The loading dialog is closed here only on a local failure; otherwise
                    // callbackJoinOpenCampaign closes it.
                    dismissLoadingDialog();
                }
            }
        }
    };

    /**
     * Shows a single-button message that cannot be cancelled by back or an outside touch. The
     * loading dialog and any earlier message are dismissed first, so at most one message is on
     * screen.
     */
    private void showMessageDialog(String title, String message) {
        dismissLoadingDialog();
        dismissPopupDialog();
        String btnTitle = sdkConfig.confirmButtonText;
        try {
            final int themeID = DialogThemes.getDialogTheme(this.context);
            boolean isLandscapeScreen = isLandscape(this.context);
            popupDialog = new DialogThemes.CommonMessageDialog(this.context, themeID, title, message, -1, btnTitle,new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    dismissPopupDialog();
                }
            }, isLandscapeScreen, false);
            popupDialog.setCancelable(false);
            popupDialog.setCanceledOnTouchOutside(false);
            popupDialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Handles the join response (type 1). A timeout shows the generic error text, and a null or
     * empty body shows the network error text. Result true opens the redirect, using the
     * campaign's own URL when isUseRedirectUrl is set, and shows the join-failure text only if
     * starting it throws. Codes 999 and 1000 show the closed-campaign text, other failures show
     * the server's ResultMsg, and a parse error shows the generic error.
     */
    private void callbackJoinOpenCampaign(NetResponse netResponse) {
        this.dismissLoadingDialog();
        if (netResponse != null && netResponse.isTimeout()) {
            showMessageDialog(this.sdkConfig.errorTitle, this.sdkConfig.errorMessage);
        } else if (netResponse == null || netResponse.getBody().length() <= 0) {
            showMessageDialog(this.sdkConfig.networkErrorTitle, this.sdkConfig.networkErrorMessage);
        } else {
            try {
                AdLogger.log(context, "ADPOPCORN", "callbackJoinOpenCampaign result = " + netResponse.getBody(), 3);
                JSONObject result = new JSONObject(netResponse.getBody());
                // getBoolean, getString and getInt throw when a field is missing, which sends the
                // flow to the generic error message below.
                boolean isSuccess = result.getBoolean("Result");
                String resultMsg = result.getString("ResultMsg");
                int resultCode = result.getInt("ResultCode");
                String redirectURL1 = "";
                if (result.has("RedirectURL") && !result.isNull("RedirectURL")) {
                    redirectURL1 = result.getString("RedirectURL");
                }
                String massage1;
                String massage2;
                if (isSuccess) {
                    AdLogger.log(context, "ADPOPCORN", "callbackJoinOpenCampaign success, redirectURL = " + redirectURL1, 3);
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    Uri redirectUri = Uri.parse(redirectURL1);

                    if (this.campaign.isUseRedirectUrl()) {
                        redirectUri = Uri.parse(this.campaign.getRedirectUrl());
                    }

                    intent.setData(redirectUri);

                    try {
                        this.context.startActivity(intent);
                        // Returning here skips the shared showMessageDialog call, so nothing
                        // covers the newly opened view.
                        return;
                    } catch (Exception e) {
                        DialogStrings config = this.sdkConfig;
                        massage1 = config.joinTitle;
                        massage2 = config.joinFailureMessage;
                    }
                } else if (resultCode == 999 || resultCode == 1000) {
                    DialogStrings config2 = this.sdkConfig;
                    massage1 = config2.joinTitle;
                    massage2 = config2.joinClosedMessage;
                } else {
                    showMessageDialog(this.sdkConfig.joinTitle, resultMsg);
                    return;
                }
                showMessageDialog(massage1, massage2);
            } catch (Exception e2) {
                DialogStrings config4 = this.sdkConfig;
                showMessageDialog(config4.errorTitle, config4.errorMessage);
            }
        }
    }

    /**
     * Handles the open-campaign response (type 25). An empty body, a timeout, Result false or an
     * unparseable body all report OnOpenFailure. Success parses the campaign, shows it in a
     * CampaignDialog and reports OnOpenSuccess after the dialog is shown.
     */
    private void callbackOpenCampaignPage(NetResponse netResponse) {
        try {
            dismissLoadingDialog();
            if (netResponse != null) {
                // The body length is checked before the timeout flag, so a timed-out response with
                // an empty body takes this branch; both report the same failure.
                if (netResponse.getBody().length() <= 0) {
                    if (this.openCampaignPageListener != null) {
                        this.openCampaignPageListener.OnOpenFailure();
                        return;
                    }
                    return;
                } else if (netResponse.isTimeout()) {
                    if (this.openCampaignPageListener != null) {
                        this.openCampaignPageListener.OnOpenFailure();
                        return;
                    }
                    return;
                } else if (netResponse.getBody().length() > 0) {
                    try {
                        AdLogger.log(context, "ADPOPCORN", "callbackOpenCampaignPage result = " + netResponse.getBody(), 3);
                        JSONObject result = new JSONObject(netResponse.getBody());

                        if (result.has("IsTest")) {
                            // Writing the static flag here switches later staging-aware requests
                            // from any caller, for example video joins, reward summaries and
                            // action uploads.
                            isTestMode = result.getBoolean("IsTest");
                        }

                        boolean isSuccess = result.getBoolean("Result");
                        if (!isSuccess || result.getString("Campaign") == null) {
                            if (this.openCampaignPageListener != null) {
                                this.openCampaignPageListener.OnOpenFailure();
                                return;
                            }
                            return;
                        }
                        // The parsed campaign is kept in a field because joinClickListener and
                        // callbackJoinOpenCampaign read it after the user taps join.
                        this.campaign = CampaignJsonParser.parseCampaign(context, result.getString("Campaign"));
                        AdLogger.log(context, "ADPOPCORN", "callbackOpenCampaignPage success", 3);

                        boolean isLandscapeScreen = isLandscape(this.context);

                        if (isLandscapeScreen) {
                            // The two branches differ only in the landscape argument given to
                            // CampaignDialog. Each dismiss listener clears the field and reports
                            // OnClosed.
                            this.campaignDialog = new CampaignDialog(this.context, DialogThemes.getDialogTheme(this.context), this.campaign, this.sdkConfig, this.joinClickListener, true, false);
                            this.campaignDialog.show();
                            this.campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    if (campaignDialog != null) {
                                        campaignDialog = null;
                                    }
                                    if (openCampaignPageListener != null) {
                                        openCampaignPageListener.OnClosed();
                                    }
                                }
                            });
                        } else {
                            this.campaignDialog = new CampaignDialog(this.context, DialogThemes.getDialogTheme(this.context), this.campaign, this.sdkConfig, this.joinClickListener, false, false);
                            this.campaignDialog.show();
                            this.campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    if (campaignDialog != null) {
                                        campaignDialog = null;
                                    }
                                    if (openCampaignPageListener != null) {
                                        openCampaignPageListener.OnClosed();
                                    }
                                }
                            });
                        }

                        if (this.openCampaignPageListener != null) {
                            this.openCampaignPageListener.OnOpenSuccess();
                        }
                    } catch (JSONException e) {
                        if (this.openCampaignPageListener != null) {
                            this.openCampaignPageListener.OnOpenFailure();
                        }
                    }
                } else {
                    return;
                }
            } else if (this.openCampaignPageListener != null) {
                this.openCampaignPageListener.OnOpenFailure();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (this.openCampaignPageListener != null) {
                this.openCampaignPageListener.OnOpenFailure();
            }
        }
    }

    /**
     * Handles the participation response (type 24). Success reports (true, 1, "Success",
     * landingURL). A server failure passes on its ResultCode, ResultMsg and any RedirectURL. Every
     * local problem, such as a null, empty or timed-out response or bad JSON, reports the generic
     * (false, 200, "Exception", null).
     */
    private void callbackTryParticipate(NetResponse netResponse) {
        try {
            if (netResponse != null) {
                if (netResponse.getBody().length() <= 0) {
                    if (this.participateListener != null) {
                        this.participateListener.OnParticipateResult(false, 200, "Exception", null);
                        return;
                    }
                    return;
                } else if (netResponse.isTimeout()) {
                    if (this.participateListener != null) {
                        this.participateListener.OnParticipateResult(false, 200, "Exception", null);
                        return;
                    }
                    return;
                } else if (netResponse.getBody().length() > 0) {
                    try {
                        AdLogger.log(context, "ADPOPCORN", "callbackTryParticipate result = " + netResponse.getBody(), 3);
                        JSONObject result = new JSONObject(netResponse.getBody());
                        boolean isSuccess = result.getBoolean("Result");
                        int resultCode = result.getInt("ResultCode");
                        String resultMessage = result.getString("ResultMsg");
                        String landingURL = "";
                        // A missing or JSON-null RedirectURL leaves the landing URL empty rather
                        // than null.
                        if (result.has("RedirectURL") && !result.isNull("RedirectURL")) {
                            landingURL = result.getString("RedirectURL");
                        }
                        if (isSuccess) {
                            AdLogger.log(context, "ADPOPCORN", "callbackTryParticipate success, landingURL = " + landingURL, 3);
                            if (this.participateListener != null) {
                                this.participateListener.OnParticipateResult(true, 1, "Success", landingURL);
                                return;
                            }
                            return;
                        }
                        dismissLoadingDialog();

                        if (this.participateListener != null) {
                            this.participateListener.OnParticipateResult(false, resultCode, resultMessage, landingURL);
                            return;
                        }
                        return;
                    } catch (JSONException e) {
                        if (this.participateListener != null) {
                            this.participateListener.OnParticipateResult(false, 200, "Exception", null);
                            return;
                        }
                        return;
                    }
                } else {
                    return;
                }
            } else if (this.participateListener != null) {
                this.participateListener.OnParticipateResult(false, 200, "Exception", null);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (this.participateListener != null) {
                this.participateListener.OnParticipateResult(false, 200, "Exception", null);
            }
        }
    }

    /**
     * Handles the video-list response (type 17). A timeout only shows a toast, without telling the
     * listener. Result true with at least one parsed ad marks the list loaded and reports success.
     * Result true with no ads, or Result false, reports the server's code and message. A null
     * response or an empty body returns without any callback.
     */
    private void callbackLoadVideoAd(NetResponse netResponse) {
        try {
            dismissLoadingDialog();
            if (netResponse != null) {
                if (netResponse.isTimeout()) {
                    // The duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(this.context, this.sdkConfig.videoErrorMessage, 1).show();
                } else if (netResponse.getBody().length() > 0) {
                    AdLogger.log(context, "ADPOPCORN_VIDEO_AD", "callbackLoadVideoAd httpString : " + netResponse.getBody(), 3);
                    boolean result = false;
                    int resultCode = 0;
                    String message = "";
                    // Missing fields or bad JSON keep the defaults false, 0 and "", so a broken
                    // body is reported as a failure with code 0 and an empty message.
                    try {
                        JSONObject json = new JSONObject(netResponse.getBody());
                        if (json.has("Result")) {
                            result = json.getBoolean("Result");
                        }

                        if (json.has("ResultCode")) {
                            resultCode = json.getInt("ResultCode");
                        }

                        if (json.has("ResultMsg")) {
                            message = json.getString("ResultMsg");
                        }
                    } catch (Exception e) {
                    }
                    if (result) {
                        // The new list replaces the old one, but videoIndex keeps the value set by
                        // loadVideoAd.
                        this.videoAdList = VideoAdParser.parseVideoAds(netResponse.getBody());

                        if (this.videoAdList != null && this.videoAdList.size() > 0) {
                            this.isLoaded = true;
                            if (this.loadVideoAdListener != null) {
                                this.loadVideoAdListener.OnLoadVideoAdSuccess();
                                return;
                            }
                            return;
                        }
                        if (this.loadVideoAdListener != null) {
                            APVideoError err = new APVideoError(resultCode, message);
                            this.loadVideoAdListener.OnLoadVideoAdFailure(err);
                            return;
                        }
                        return;
                    }
                    if (this.loadVideoAdListener != null) {
                        APVideoError err2 = new APVideoError(resultCode, message);
                        this.loadVideoAdListener.OnLoadVideoAdFailure(err2);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
        } catch (Exception e2) {
            if (this.loadVideoAdListener != null) {
                APVideoError err3 = new APVideoError(9999, "Unknown excepton");
                this.loadVideoAdListener.OnLoadVideoAdFailure(err3);
            }
        }
    }

    /**
     * Handles the join-video response (type 18). On success it copies every non-empty server field
     * into the current VideoAdDetail and launches it through finishVideoAd, which also moves the
     * index. On any failure it shows a toast and reports a mapped error, after which the tail
     * below moves the index.
     */
    private void callbackShowVideoAd(NetResponse netResponse) {
        try {
            dismissLoadingDialog();
            if (netResponse != null && netResponse.isTimeout()) {
                Toast.makeText(this.context, this.sdkConfig.videoErrorMessage, 1).show();
            } else if (netResponse != null && netResponse.getBody().length() > 0) {
                AdLogger.log(context, "ADPOPCORN_VIDEO_AD", "return string = " + netResponse.getBody(), 3);
                boolean isSuccess = false;
                String redirectURL = "";
                String auth = "";
                int resultCode = 0;
                String videoImpressionURL = "";
                String moreClickReportURL = "";
                try {
                    JSONObject result = new JSONObject(netResponse.getBody());
                    // Every field is optional. A missing or JSON-null value keeps its empty
                    // default, and a parse error leaves isSuccess false, which takes the failure
                    // path.
                    if (result.has("Result") && !result.isNull("Result")) {
                        isSuccess = result.getBoolean("Result");
                    } else {
                        isSuccess = false;
                    }
                    if (result.has("RedirectURL") && !result.isNull("RedirectURL")) {
                        redirectURL = result.getString("RedirectURL");
                    } else {
                        redirectURL = "";
                    }

                    if (result.has("Auth") && !result.isNull("Auth")) {
                        auth = result.getString("Auth");
                    } else {
                        auth = "";
                    }

                    if (result.has("ResultCode") && !result.isNull("ResultCode")) {
                        resultCode = result.getInt("ResultCode");
                    } else {
                        resultCode = 0;
                    }

                    if (result.has("VideoImpressionURL") && !result.isNull("VideoImpressionURL")) {
                        videoImpressionURL = result.getString("VideoImpressionURL");
                    } else {
                        videoImpressionURL = "";
                    }

                    if (result.has("MoreClickReportURL") && !result.isNull("MoreClickReportURL")) {
                        moreClickReportURL = result.getString("MoreClickReportURL");
                    } else {
                        moreClickReportURL = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only non-empty values replace what the list already held, so a reply without a
                // RedirectURL keeps the URL the video list delivered.
                if (isSuccess) {
                    VideoAdDetail videoAdDetail = (VideoAdDetail) this.videoAdList.get(this.videoIndex);
                    if (redirectURL != null && redirectURL.length() > 0) {
                        videoAdDetail.setRedirectUrl(redirectURL);
                    }
                    if (auth != null && auth.length() > 0) {
                        videoAdDetail.setAuth(auth);
                    }
                    if (videoImpressionURL != null && videoImpressionURL.length() > 0) {
                        videoAdDetail.setVideoImpressionUrl(videoImpressionURL);
                    }
                    if (moreClickReportURL != null && moreClickReportURL.length() > 0) {
                        videoAdDetail.setMoreClickReportUrl(moreClickReportURL);
                    }
                    // finishVideoAd advances the video index itself
                    finishVideoAd(this.context, videoAdDetail);
                    // The return skips the index update at the end, which would otherwise move the
                    // index a second time.
                    return;
                } else {
                    Toast.makeText(this.context, this.sdkConfig.videoErrorMessage, 1).show();
                    if (this.showVideoAdListener != null) {
                        APVideoError err = null;
                        // Server codes 980 and 999 are both reported as 999, and 2000 is passed on
                        // as 2000. Any other code becomes 9999.
                        if (resultCode == 980 || resultCode == 999) {
                            err = new APVideoError(999, "Terminated or invalid campaign");
                        } else if (resultCode == 2000) {
                            err = new APVideoError(2000, "Already completed campaign");
                        } else {
                            err = new APVideoError(9999, "Unknown excepton");
                        }
                        this.showVideoAdListener.OnShowVideoAdFailure(err);
                    }
                }
            } else {
                Toast.makeText(this.context, this.sdkConfig.videoErrorMessage, 1).show();
                if (this.showVideoAdListener != null) {
                    APVideoError err2 = new APVideoError(9999, "Unknown excepton");
                    this.showVideoAdListener.OnShowVideoAdFailure(err2);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Toast.makeText(this.context, this.sdkConfig.videoErrorMessage, 1).show();
            if (this.showVideoAdListener != null) {
                APVideoError err3 = new APVideoError(9999, "Unknown excepton");
                this.showVideoAdListener.OnShowVideoAdFailure(err3);
            }
        }
        // Failed attempts also move on, so a failing ad is not retried. For example, with 3 ads a
        // failure at index 1 moves to 2 and reports success. A failure at index 2 wraps to 0 and
        // reports 5005, while finishVideoAd sets -1 after the last ad.
        if (this.videoIndex >= this.videoAdList.size() - 1) {
            this.videoIndex = 0;
            if (this.loadVideoAdListener != null) {
                APVideoError error = new APVideoError(5005, "All loaded video shown");
                this.loadVideoAdListener.OnLoadVideoAdFailure(error);
                return;
            }
            return;
        }
        ++this.videoIndex;
        if (this.loadVideoAdListener != null) {
            this.loadVideoAdListener.OnLoadVideoAdSuccess();
        }
    }

    /**
     * Launches the video activity for this ad, reports OnShowVideoAdSuccess, then moves videoIndex
     * on. With 3 ads, showing index 0 moves to 1 and reports OnLoadVideoAdSuccess. Showing index 2
     * sets -1 and reports 5005, after which showVideoAd answers 5003 until a new list is loaded.
     */
    private void finishVideoAd(Context context, VideoAdDetail videoAdDetail) {

        try {

            String cKey = videoAdDetail.getCampaignKey();
            String auth = videoAdDetail.getAuth();
            double rating = videoAdDetail.getAverageRating();
            String landscapeImage = videoAdDetail.getLandscapeImageUrl();
            String description = videoAdDetail.getCampaignDescription();
            String iconImage = videoAdDetail.getIconImageUrl();
            String title = videoAdDetail.getCampaignName();
            String howTo = videoAdDetail.getClickAction();
            String numberOfDownload = videoAdDetail.getNumberOfDownloads();
            String redirectURL = videoAdDetail.getRedirectUrl();
            String videoURL = videoAdDetail.getVideoUrl();
            String rewardName = videoAdDetail.getRewardName();
            int adType = videoAdDetail.getAdType();
            boolean isAutoRedirect = videoAdDetail.isAutoRedirect();
            int skipAllowSeconds = videoAdDetail.getSkipAllowSeconds();
            String videoImpressionURL = videoAdDetail.getVideoImpressionUrl();
            String moreClickReportURL = videoAdDetail.getMoreClickReportUrl();
            int partiTypeCode = videoAdDetail.getPartiTypeCode();
            String campaignCondition = videoAdDetail.getCampaignCondition();

            // The ad's fields are read out one by one and passed on as separate arguments;
            // startVideoActivity then puts each into its own intent extra.
            startVideoActivity(cKey,
                    auth,
                    rating,
                    landscapeImage,
                    howTo,
                    description,
                    iconImage,
                    title,
                    numberOfDownload,
                    redirectURL,
                    videoURL,
                    adType,
                    isAutoRedirect,
                    rewardName,
                    skipAllowSeconds,
                    videoImpressionURL,
                    moreClickReportURL,
                    partiTypeCode,
                    campaignCondition);

            if (this.showVideoAdListener != null) {
                this.showVideoAdListener.OnShowVideoAdSuccess();
            }


            if (videoIndex >= videoAdList.size() - 1) {
                videoIndex = -1;
                if (this.loadVideoAdListener != null) {
                    APVideoError err = new APVideoError(5005, "All loaded video shown");
                    this.loadVideoAdListener.OnLoadVideoAdFailure(err);
                }
            } else {
                ++videoIndex;
                if (this.loadVideoAdListener != null) {
                    this.loadVideoAdListener.OnLoadVideoAdSuccess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs every ad field into intent extras for ApVideoAdActivity and starts it. fromVideoAPI is
     * set to true on every launch from this path. A failure to start is swallowed.
     */
    private void startVideoActivity(String cKey,
                                    String auth,
                                    double rating,
                                    String landscapeImage,
                                    String howTo,
                                    String description,
                                    String iconImage,
                                    String title,
                                    String numberOfDownload,
                                    String redirectURL,
                                    String videoURL,
                                    int adType,
                                    boolean isAutoRedirect,
                                    String rewardName,
                                    int skipAllowSeconds,
                                    String videoImpressionURL,
                                    String moreClickReportURL,
                                    int partiTypeCode,
                                    String campaignCondition) {

        try {
            Intent intent = new Intent(this.context, ApVideoAdActivity.class);
            intent.putExtra("cKey", cKey);
            intent.putExtra("joinAuth", auth);
            intent.putExtra("averageRating", rating);
            intent.putExtra("landscapeImageURL", landscapeImage);
            intent.putExtra("clickAction", howTo);
            intent.putExtra("campaignDescription", description);
            intent.putExtra("iconImageURL", iconImage);
            intent.putExtra("campaignName", title);
            intent.putExtra("numberOfDownloads", numberOfDownload);
            intent.putExtra("redirectURL", redirectURL);
            intent.putExtra("videoURL", videoURL);
            intent.putExtra("ADType", adType);
            intent.putExtra("AutoRedirect", isAutoRedirect);
            intent.putExtra("fromVideoAPI", true);
            intent.putExtra("rewardName", rewardName);
            intent.putExtra("skipAllowSeconds", skipAllowSeconds);
            intent.putExtra("videoImpressionURL", videoImpressionURL);
            intent.putExtra("moreClickReportURL", moreClickReportURL);
            intent.putExtra("PartiTypeCode", partiTypeCode);
            intent.putExtra("campaignCondition", campaignCondition);
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity, and this.context may be such a context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.context.startActivity(intent);
        } catch (Exception e) {}
    }

    /**
     * Handles the popup-list response (type 22). A timeout is only logged and the listener hears
     * nothing. Success with at least one popup sets the index to 0, reports success and preloads
     * the first image. Success without popups reports 1000, a server failure reports its own code
     * and message, and exceptions report 9999.
     */
    private void callbackLoadPopupAd(NetResponse netResponse){
        try{
            if(netResponse != null){
                if(netResponse.isTimeout()){
                    AdLogger.log(context, "ADPOPCORN", "callbackLoadPopupAd timeout", 3);
                    return;
                }

                // A null response or an empty body ends the method without any listener call.
                if(netResponse != null && netResponse.getBody().length() > 0){
                    AdLogger.log(context, "ADPOPCORN", "callbackLoadPopupAd return string = " + netResponse.getBody(), 3);

                    JSONObject result = new JSONObject(netResponse.getBody());
                    boolean isSuccess = false;
                    int resultCode = 0;
                    String resultMsg = "";

                    if(result.has("Result")){
                        isSuccess = result.getBoolean("Result");
                    }

                    if(result.has("ResultCode")){
                        resultCode = result.getInt("ResultCode");
                    }

                    if(result.has("ResultMsg")){
                        resultMsg = result.getString("ResultMsg");
                    }

                    if(isSuccess){
                        AdLogger.log(context, "ADPOPCORN", "callbackLoadPopupAd success", 3);

                        // The index is set to 0 before the list is parsed; an empty result leaves
                        // it at 0 even though nothing can be shown.
                        popupIndex = 0;
                        popupAdList = CampaignPopupParser.parsePopupAds(context, netResponse.getBody());

                        if(popupAdList != null && popupAdList.size() > 0){
                            if(popupAdListener != null){
                                popupAdListener.OnLoadPopupAdSuccess();
                            }

                            showPopupAdImage();
                        }else{
                            AdLogger.log(context, "ADPOPCORN", "callbackLoadPopupAd success, but no Ad", 3);

                            APPopupAdError err = new APPopupAdError(1000, "Can not find available campaign");
                            popupAdListener.OnLoadPopupAdFailure(err);
                        }
                    }else{
                        popupIndex = -1;
                        if(popupAdListener != null){
                            APPopupAdError err = new APPopupAdError(resultCode, resultMsg);
                            popupAdListener.OnLoadPopupAdFailure(err);
                        }
                    }
                }
            }
        }catch(Exception e){
            popupIndex = -1;
            if(popupAdListener != null){
                APPopupAdError err = new APPopupAdError(9999, "Unknown excepton");
                popupAdListener.OnLoadPopupAdFailure(err);
            }
        }
    }

    /**
     * Preloads the image of the popup at popupIndex through ImageLoader. It uses the landscape URL
     * when this.activity is in landscape, and the portrait URL otherwise. An out-of-range index or
     * a missing list is swallowed.
     */
    private void showPopupAdImage(){
        try {
            boolean isLandscapeScreen = false;
            if(activity != null) {
                Configuration config = activity.getResources().getConfiguration();
                if(config != null) {
                    if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
                        isLandscapeScreen = true;
                    }
                }
            }

            String imageURL = "";
            if(isLandscapeScreen) {
                imageURL = popupAdList.get(popupIndex).getLandscapeImageUrl();
                ImageLoader.loadImage(context, imageURL, 0, 0);
            }else{
                imageURL = popupAdList.get(popupIndex).getPortraitImageUrl();
                ImageLoader.loadImage(context, imageURL, 0, 0);
            }
        }catch(Exception e){}
    }

    /**
     * Handles the offerwall summary (type 21). A timeout or a Result that is not true reports
     * (false, 0, ""). An empty body returns with no callback. Success reports TotalCount and
     * TotalReward, which fall back to 0 and "" when absent.
     */
    private void callbackGetEarnableRewardInfo(NetResponse netResponse) {
        try {
            if (netResponse != null) {
                if (netResponse.isTimeout()) {
                    AdLogger.log(context, "ADPOPCORN", "callbackGetEarnableRewardInfo timeout", 3);
                    if (this.rewardInfoListener != null) {
                        this.rewardInfoListener.OnEarnableTotalRewardInfo(false, 0, "");
                    }
                    return;
                }
                if (netResponse.getBody().length() <= 0) {
                    return;
                }
                AdLogger.log(context, "ADPOPCORN", "callbackGetEarnableRewardInfo httpString : " + netResponse.getBody(), 3);
                boolean result = false;
                int totalCount = 0;
                String totalReward = "";
                try {
                    JSONObject resultPObj = new JSONObject(netResponse.getBody());
                    if (resultPObj.has("Result")) {
                        result = resultPObj.getBoolean("Result");
                    }
                    if (resultPObj.has("TotalCount")) {
                        totalCount = resultPObj.getInt("TotalCount");
                    }
                    if (resultPObj.has("TotalReward")) {
                        totalReward = resultPObj.getString("TotalReward");
                    }
                } catch (Exception e) {
                }
                if (result) {
                    if (this.rewardInfoListener != null) {
                        this.rewardInfoListener.OnEarnableTotalRewardInfo(true, totalCount, totalReward);
                    }
                } else if (this.rewardInfoListener != null) {
                    this.rewardInfoListener.OnEarnableTotalRewardInfo(false, 0, "");
                }
            }
        } catch (Exception e2) {
            if (this.rewardInfoListener != null) {
                this.rewardInfoListener.OnEarnableTotalRewardInfo(false, 0, "");
            }
        }
    }

    /**
     * Relays a reward-confirmation result to the app's reward listener. Without one the result is
     * dropped.
     */
    @Override
    public void onDidGiveRewardItemResult(boolean isDelay, String message, int resultCode, String uid) {
        IAPClientRewardCallbackListener listener = this.clientRewardListener;
        if (listener != null) {
            listener.onDidGiveRewardItemResult(isDelay, message, resultCode, uid);
        }
    }

    /**
     * Relays pending reward items to the app's reward listener. Without one they are dropped.
     */
    @Override
    public void onGetRewardInfo(boolean available, String message, APClientRewardItem[] itemList) {
        IAPClientRewardCallbackListener listener = this.clientRewardListener;
        if (listener != null) {
            listener.onGetRewardInfo(available, message, itemList);
        }
    }

    /**
     * Sends the pending-reward query (type 15) built by rewardCache for the given advertising id.
     * When the cache yields no request, nothing is sent. The empty request key marks that the
     * reply is not tied to one item.
     */
    private void sendPendingClientRewardRequest(String adId) {
        try {
            JSONObject jsonObj = rewardCache.buildPendingRewardRequest(adId);
            AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "sendPendingClientRewardRequest", 3);

            if (jsonObj != null) {

                if (networkClient == null) {
                    networkClient = new ApNetworkController(context);
                }

                String url = "https://api.offerwall.example/ap/v1/sdk/media/clientpendingreward";

                networkClient.requestWithJsonAndKey(15, url, jsonObj, "", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms one handed-out item (type 16). The app key, hash key and usn come from rewardState,
     * which holds whatever the last pending-reward reply stored through parseRewardItems. The item
     * key doubles as the request key, and callbackOnRewardCompleted reads it back as the uid.
     */
    void sendCompleteClientRewardRequest(String itemKey, String adId) {
        try {
            String appKey = rewardState.getAppKey();
            String hashKey = rewardState.getHashKey();
            String usn = rewardState.getUsn();

            JSONObject jsonObj = requestBuilder.buildCompleteRewardRequest(appKey, hashKey, usn, itemKey, adId);

            if (networkClient == null) {
                networkClient = new ApNetworkController(context);
            }

            String url = "https://api.offerwall.example/ap/v1/sdk/media/clientcompletereward";

            networkClient.requestWithJsonAndKey(16, url, jsonObj, itemKey, this);
        } catch (Exception e) {
            AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "sendCompleteClientRewardRequest Exception - \n " + e.getMessage(), 0);
            e.printStackTrace();
        }
    }

    /**
     * Same request as sendCompleteClientRewardRequest, but the caller's uid is sent in place of
     * rewardState's usn.
     */
    void sendCompleteClientRewardRequestForUnity(String uid, String itemKey, String adid) {
        try {
            String appKey = rewardState.getAppKey();
            String hashKey = rewardState.getHashKey();

            JSONObject jsonObj = requestBuilder.buildCompleteRewardRequest(appKey, hashKey, uid, itemKey, adid);

            if (networkClient == null) {
                networkClient = new ApNetworkController(context);
            }

            String url = "https://api.offerwall.example/ap/v1/sdk/media/clientcompletereward";
            networkClient.requestWithJsonAndKey(16, url, jsonObj, itemKey, this);
        } catch (Exception e) {
            AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "sendCompleteClientRewardRequestForUnity Exception - \n " + e.getMessage(), 0);
            e.printStackTrace();
        }
    }

    /**
     * Parses the reward items and, as a side effect, stores the reply's result, message, code,
     * verify data, signature and usn in rewardState. Later complete-reward requests depend on
     * those stored values. JSON errors reach the caller.
     */
    public List<APClientRewardItem> parseRewardItems(String str) throws JSONException {
        RewardItemsResponse response = new RewardItemsResponse(context, str);
        List<APClientRewardItem> itemList = response.parseRewardItems();

        rewardState.setResult(response.getResult());
        rewardState.setMessage(response.getMessage());
        rewardState.setResultCode(response.getResultCode());
        rewardState.setClientVerify(response.getClientVerify());
        rewardState.setSigned(response.getSigned());
        rewardState.setUsn(response.getUSN());

        return itemList;
    }

    /**
     * Handles the pending-reward reply (type 15). The app is told only when at least one item came
     * back; an empty or null item list produces no callback at all.
     */
    public void callbackGetPendingRewardItems(NetResponse netResponse) {
        try {
            if (netResponse != null && netResponse.getBody() != null) {
                List<APClientRewardItem> items = this.parseRewardItems(netResponse.getBody());

                if(items == null) {
                    AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "rewardItem null", 0);
                }

                if (items != null) {
                    if (items.size() > 0) {
                        APClientRewardItem[] itemArray = items.toArray(new APClientRewardItem[0]);
                        this.onGetRewardInfo(rewardState.isSuccess(), rewardState.getResultMessage(), itemArray);
                    }
                }
            } else {
                AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "callbackGetPendingRewardItems response Null", 0);
            }
        } catch (Exception e) {
            AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "callbackGetPendingRewardItems = \n " + e.getMessage(), 0);
            e.printStackTrace();
        }
    }

    /**
     * Handles a reward confirmation (type 16). The parsed success flag, message and code go to
     * onDidGiveRewardItemResult together with the request key, which is the item key given when
     * the request was sent. A null response or body produces no callback.
     */
    public void callbackOnRewardCompleted(NetResponse netResponse) {
        try {
            AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "callbackOnRewardCompleted", 3);
            if(netResponse != null) {
                if(netResponse.getBody() != null) {
                    RewardResponse rewardResponse = new RewardResponse(context, netResponse.getBody());
                    rewardResponse.parseResultCode();

                    boolean isSuccess = rewardResponse.getResult();
                    int resultCode = rewardResponse.getResultCode();
                    String resultMessage = rewardResponse.getMessage();
                    String uid = netResponse.getRequestKey();
                    AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "callback On Reward Completed " + isSuccess + "/" + resultMessage + "/" + resultCode + "/" + uid, 3);

                    this.onDidGiveRewardItemResult(isSuccess, resultMessage, resultCode, uid);
                }
            }
        }catch(Exception e) {
            AdLogger.log(context, "ADPOPCORN_CLIENT_REWARD", "callbackOnRewardCompleted Exception - \n" + e.getMessage(), 0);
            e.printStackTrace();
        }
    }

    /**
     * Handles an action upload (type 20). A timeout, a null response or an empty body returns
     * early. A reply with Result true clears the whole buffered list in preferences; otherwise the
     * list stays for a later flush.
     */
    private void callbackCollectAdPopcornAction(NetResponse netResponse) {
        try {
            dismissLoadingDialog();
            if (netResponse != null && netResponse.isTimeout()) {
                AdLogger.log(context, "ADPOPCORN", "callbackCollectAdPopcornAction timeout", 3);
                return;
            }

            if (netResponse == null || netResponse.getBody().length() <= 0) {
                return;
            }
            AdLogger.log(context, "ADPOPCORN", "callbackCollectAdPopcornAction return string = " + netResponse.getBody(), 3);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            JSONObject pObj = new JSONObject(netResponse.getBody());
            boolean isSuccess = false;
            if (pObj.has("Result")) {
                isSuccess = pObj.getBoolean("Result");
            }

            if (isSuccess) {
                AdLogger.log(context, "ADPOPCORN", "callbackCollectAdPopcornAction success", 3);
                PreferenceStore.getInstance().putString(context, "adpopcorn_action", "collected_action_list", "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uploads the buffered action list as one type 20 request when it is not empty. The stored
     * list is kept until a success reply clears it, so a failed upload is retried on the next
     * flush.
     */
    public void flushAdPopcornAction() {
        try {
            String original = PreferenceStore.getInstance().getString2(context, "adpopcorn_action", "collected_action_list", "");


            JSONArray actions = null;
            if (original != null && original.length() > 0) {
                AdLogger.log(context, "ADPOPCORN", "flushAdPopcornAction activity exists", 2);

                actions = new JSONArray(original);


                if (networkClient == null) {
                    networkClient = new ApNetworkController(context);
                }

                String url = "";
                if (isTestMode) {
                    url = "https://api-staging.offerwall.example/ap/v1/sdk/behavior/action";
                } else {
                    url = "https://api.offerwall.example/ap/v1/sdk/behavior/action";
                }
                this.networkClient.requestWithArray(20, url, "action", actions, this);
            }
        } catch (Exception e) {
        }
    }

    // Dispatches each network response to its callback by request type.
    @Override
    public void onNetResponseListener(int requestType, NetResponse netResponse) {
        // Request types without a case here, for example 19 or 23, are ignored. Each request
        // method must therefore use the same number as its case for the answer to reach its
        // callback.
        switch (requestType) {
            case 1:
                callbackJoinOpenCampaign(netResponse);
                break;
            case 15:
                callbackGetPendingRewardItems(netResponse);
                break;
            case 16:
                callbackOnRewardCompleted(netResponse);
                break;
            case 17:
                callbackLoadVideoAd(netResponse);
                break;
            case 18:
                callbackShowVideoAd(netResponse);
                break;
            case 20:
                callbackCollectAdPopcornAction(netResponse);
                break;
            case 21:
                callbackGetEarnableRewardInfo(netResponse);
                break;
            case 22:
                callbackLoadPopupAd(netResponse);
                break;
            case 24:
                callbackTryParticipate(netResponse);
                break;
            case 25:
                callbackOpenCampaignPage(netResponse);
                break;
            default:
                break;
        }
    }
}
