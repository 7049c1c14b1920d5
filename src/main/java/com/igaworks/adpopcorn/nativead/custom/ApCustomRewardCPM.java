/*
 * Fetches a list of rewarded campaigns from the server, hands them to an
 * ApCustomRewardCPMEventListener as display models, and handles impressions and clicks on them.
 * Every request that passes this class as its listener returns through onNetResponseListener,
 * which dispatches on the request ID to one callback. Some callbacks send the next request of a
 * chain, such as the check request followed by the join request. impressionCampaign and
 * clickCampaign search the campaigns list that a load fills, so a load must succeed before either
 * does anything. clickCampaign stores its campaign in currentCampaign, and every later click
 * callback and completion request acts on that shared field.
 */
package com.igaworks.adpopcorn.nativead.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CampaignEventListener;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.model.CampaignInfo;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.campaign.parser.CampaignParser;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own network listener, so each request ID it sends with this must have a case in
 * onNetResponseListener or its response is dropped.
 */
public class ApCustomRewardCPM implements ApNetworkController.NetResponseListener {

    /**
     * May be null; every notify method checks it, and destroy clears it.
     */
    private ApCustomRewardCPMEventListener eventListener;
    /**
     * get() returns null once the Context is collected; only a few call sites check for that
     * before use.
     */
    private WeakReference<Context> contextRef;
    /**
     * Created lazily by whichever method first needs it. callbackCheckCampaign uses it without
     * that check, because it only runs after clickCampaign has created it.
     */
    private ApNetworkController netRequester;
    /**
     * Loaded once in the constructor and passed to each WebViewDialog.
     */
    private DialogStrings configManager;
    /**
     * Null until the first successful load response; each later load replaces it entirely.
     */
    private List<CampaignInfo> campaigns;
    /**
     * Set by clickCampaign and read by the asynchronous click callbacks, so a second click before
     * a response arrives changes which campaign that response acts on.
     */
    private CampaignInfo currentCampaign;
    /**
     * Holds the most recently shown web-view dialog; each new in-app article replaces it.
     */
    private WebViewDialog dialog;
    /**
     * Stays -1 unless setMaxCampaignCount gets a positive value, and is handed unchanged to the
     * parser on each load response.
     */
    private int maxCampaignCount = -1;

    /**
     * The Context is held weakly, and the dialog strings are loaded here so that dialogs built
     * later already have them.
     */
    public ApCustomRewardCPM(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.configManager = DialogStrings.getInstance();
        this.configManager.load();
    }

    public void setCustomRewardCPMEventListener(ApCustomRewardCPMEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Non-positive values are ignored and the previous cap is kept; for example, a call with 5
     * then a call with 0 leaves 5. The cap only takes effect when the next load response is
     * parsed.
     */
    public void setMaxCampaignCount(int maxCampaignCount) {
        if (maxCampaignCount > 0) {
            this.maxCampaignCount = maxCampaignCount;
        }
    }

    /**
     * Requests already in flight are not cancelled. Their callbacks find the listener null and
     * report nothing, and the emptied list makes later key lookups return -1.
     */
    public void destroy() { try {
        this.eventListener = null;

        if (this.campaigns != null) {
            this.campaigns.clear();
        }
    } catch (Exception e) { } }

    /**
     * Only a failure while sending is reported here; the load outcome arrives later as request 26
     * in callbackLoadNativeAd.
     */
    public void loadAd() {
        try {
            if (this.netRequester == null) {
                this.netRequester = new ApNetworkController(this.contextRef.get());
            }

            // Test mode selects the alternate endpoint for the same request ID.
            if (AdPopcornSdk.isTestMode) {
                this.netRequester.requestWithString(26, "https://api-staging.rewards.example/ap/v1/sdk/media/nativerewardcpm", this);
            } else {
                this.netRequester.requestWithString(26, "https://api.rewards.example/ap/v1/sdk/media/nativerewardcpm", this);
            }

            // The action report needs a live Context, so it is skipped if the Context is gone.
            if (this.contextRef.get() != null) {
                AdPopcornSdk.getInstance(this.contextRef.get()).collectAdPopcornAction("load_native_ad", "");
            }
        } catch (Exception e) {
            notifyLoadFailed(ApCustomRewardCPMError.EXCEPTION, ApCustomRewardCPMError.EXCEPTION_MESSAGE);
        }
    }

    /**
     * Sends each impression URL at most once per loaded campaign. The impressed flag is set before
     * the requests go out, so a failed request is never retried, and a no-op listener discards the
     * responses.
     */
    public void impressionCampaign(String campaignKey) { try {
        AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "impressionCampaign : " + campaignKey, 3);
        // An unknown key gives -1, and get(-1) throws. If no load has succeeded, the search itself
        // throws on the null list. Either way the catch ends the call with nothing reported.
        int idx = findCampaignIndex(campaignKey);

        if (this.campaigns != null && this.campaigns.get(idx) != null) {
            CampaignInfo campaign = this.campaigns.get(idx);
            if (!campaign.isImpressed()) {
                campaign.setImpressed(true);

                if ( this.netRequester == null )
                    this.netRequester = new ApNetworkController(this.contextRef.get());

                List<String> impressionUrls = campaign.getImpressionUrls();
                for ( String url : impressionUrls ) {
                    // A no-op listener is passed, so request 14 never reaches
                    // onNetResponseListener.
                    this.netRequester.requestCheck(14, url, "", new ApNetworkController.NetResponseListener() {

                        @Override
                        public void onNetResponseListener(int reqID, NetResponse nr) { }
                    });
                }
            }
        }
    } catch (Exception e) { } }

    /**
     * Chooses one of five paths by campaign state. A completed campaign not of integration type 16
     * fires click trackers and opens its click URL. A non-default participation type starts the
     * check-then-join chain. Any other non-news campaign sends request 27. An uncompleted news
     * campaign sends request 29. A completed news campaign reopens its article in a dialog or the
     * browser.
     */
    public void clickCampaign(String campaignKey) { try {
        AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "clickCampaign : " + campaignKey, 3);
        int idx = findCampaignIndex(campaignKey);

        if (this.campaigns != null && this.campaigns.get(idx) != null) {
            if ( this.netRequester == null )
                this.netRequester = new ApNetworkController(this.contextRef.get());

            String url;
            // The campaign is kept in the shared field because the later callbacks read it from
            // there rather than receiving it.
            this.currentCampaign = this.campaigns.get(idx);

            // Integration type 16 skips this shortcut even when completed, so such campaigns go
            // through a join path again on every click.
            if (this.currentCampaign.isCompleted() && this.currentCampaign.getIntegrationTypeCode() != 16) {
                AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "clickCampaign already rewarded", 3);
                trackClicks();
                url = this.currentCampaign.getClickUrl();
            } else {
                // The response continues in callbackCheckCampaign, which sends the join request.
                // The return keeps openWebBrowser from running now.
                if (this.currentCampaign.isNonDefaultPartiType()) {
                    JSONObject jsonReq = new JSONObject();
                    jsonReq.put("auth", this.currentCampaign.getAuth());
                    jsonReq.put("network", NetworkUtil.getNetworkType(this.contextRef.get()));

                    if (AdPopcornSdk.isTestMode) {
                        this.netRequester.requestWithJson(2, "https://api-staging.rewards.example/ap/v1/sdk/media/checkcampaign", jsonReq, this);
                    } else {
                        this.netRequester.requestWithJson(2, "https://api.rewards.example/ap/v1/sdk/media/checkcampaign", jsonReq, this);
                    }
                    return;
                } else if (!this.currentCampaign.isNewsCampaign()) {
                    // Identity fields come from the SDK settings, and the campaign's integration
                    // type and reward are added to them.
                    JSONObject joinObject = new JSONObject();
                    joinObject.put("app_key", AdPopcornSdk.getInstance(this.contextRef.get()).getSettings().getAppKey());
                    joinObject.put("adid", AdPopcornSdk.getInstance(this.contextRef.get()).getSettings().getAdId());
                    joinObject.put("usn", AdPopcornSdk.getInstance(this.contextRef.get()).getSettings().getUsn());
                    joinObject.put("integration_type_no", this.currentCampaign.getIntegrationTypeCode());
                    joinObject.put("point", this.currentCampaign.getReward());

                    if (AdPopcornSdk.isTestMode) {
                        this.netRequester.requestWithJson(27, "https://api-staging.rewards.example/ap/v1/sdk/media/joincpmcampaign", joinObject, this);
                    } else {
                        this.netRequester.requestWithJson(27, "https://api.rewards.example/ap/v1/sdk/media/joincpmcampaign", joinObject, this);
                    }
                    return;
                } else if (!this.currentCampaign.isNewsCompleted()) {
                    JSONObject joinObject = new JSONObject();
                    joinObject.put("app_key", AdPopcornSdk.getInstance(this.contextRef.get()).getSettings().getAppKey());
                    joinObject.put("adid", AdPopcornSdk.getInstance(this.contextRef.get()).getSettings().getAdId());
                    joinObject.put("usn", AdPopcornSdk.getInstance(this.contextRef.get()).getSettings().getUsn());
                    joinObject.put("integration_type_no", this.currentCampaign.getNewsIntegrationTypeCode());
                    joinObject.put("point", this.currentCampaign.getNewsReward());
                    joinObject.put("newsId",this.currentCampaign.getNewsId());

                    if (AdPopcornSdk.isTestMode) {
                        this.netRequester.requestWithJson(29, "https://api-staging.rewards.example/ap/v1/sdk/media/joinnewscampaign", joinObject, this);
                    } else {
                        this.netRequester.requestWithJson(29, "https://api.rewards.example/ap/v1/sdk/media/joinnewscampaign", joinObject, this);
                    }
                    return;
                } else {
                    // For a completed news article shown in-app, the dialog's onCompleted only
                    // calls super, so no second completion request is sent.
                    if ( !this.currentCampaign.isNewsLandingWebBrowser() ) {
                        dialog = new WebViewDialog(contextRef.get(), AdDialogs.getDialogTheme(contextRef.get()), currentCampaign, configManager, new CampaignEventListener() {

                            @Override
                            public void onCompleted()
                            {
                                super.onCompleted();
                            }
                        });

                        dialog.show();
                        return;
                    } else {
                        // No join was made on this path, so auth and sign are left empty. For
                        // example, click URL U, 10 seconds and threshold 50 give
                        // U?auth=&minViewSec=10&scrollTH=50&sign=&network=N, where N is the
                        // network type.
                        PreferenceStore.getInstance().markNewsCompleted(this.contextRef.get(), this.currentCampaign.getNewsId());
                        url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                this.currentCampaign.getNewsClickUrl(), "", this.currentCampaign.getRewardConditionSec(),
                                this.currentCampaign.getWebViewScrollThreshold(), "",
                                NetworkUtil.getNetworkType(this.contextRef.get()));
                    }
                }
            }

            // Only the completed-campaign path and the completed-news browser path reach this
            // line; every other path has already returned.
            openWebBrowser(url);
        } else {
            // Reached when the list is present but the element at the found index is null; the
            // listener is not told.
            AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "clickCampaign failed", 3);
        }
    } catch (Exception e) { AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "clickCampaign failed : " + e, 3); } }

    /**
     * Routes responses by request ID. The completion requests 28 and 30 have no case, so their
     * responses are ignored. Any exception that escapes a callback is swallowed here without
     * notifying the listener.
     */
    @Override
    public void onNetResponseListener(int reqId, NetResponse nr) { try {
        switch (reqId) {
            case 26:
                callbackLoadNativeAd(nr);
                break;
            case 2:
                callbackCheckCampaign(nr);
                break;
            case 27:
                callbackJoinCPMCampaign(nr);
                break;
            case 1:
                callbackJoinCampaign(nr);
                break;
            case 29:
                callbackJoinNewsCampaign(nr);
                break;
            default:
                break;
        }
    } catch (Exception e) {} }

    /**
     * Called only from callbackJoinCPMCampaign, for integration type 40 campaigns not yet
     * completed. It sends request 28, whose response the dispatcher ignores.
     */
    private void completeCampaign(String auth) {
        try {
            String signKey = this.currentCampaign.getKey();
            if (this.currentCampaign != null) {
                AdLogger.log(this.contextRef.get(), "ApCustomRewardCPM", "completeCampaign success", 3);

                if (this.netRequester == null) {
                    this.netRequester = new ApNetworkController(this.contextRef.get());
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("auth", auth);
                jsonObject.put("network", NetworkUtil.getNetworkType(this.contextRef.get()));
                // The signature is built from the campaign's key and the auth value returned by
                // the join response.
                jsonObject.put("sign", NetworkUtil.makeSignature(signKey, auth));

                if (AdPopcornSdk.isTestMode) {
                    this.netRequester.requestWithJson(28, "https://api-staging.rewards.example/ap/v1/common/conversion/CompleteCPMClick", jsonObject, this);
                } else {
                    this.netRequester.requestWithJson(28, "https://api.rewards.example/ap/v1/common/conversion/CompleteCPMClick", jsonObject, this);
                }
            } else {
                AdLogger.log(this.contextRef.get(), "ApCustomRewardCPM", "completeCampaign failed", 3);
            }
        } catch (Exception e) {
            AdLogger.log(this.contextRef.get(), "ApCustomRewardCPM", "completeCampaign failed : " + e, 3);
        }
    }

    /**
     * Called only from the news dialog's onCompleted. It sends request 30 signed with the news
     * key, and the dispatcher ignores the response.
     */
    private void completeNewsCampaign(String auth) {
        try {
            if (this.currentCampaign != null) {
                String newsSignKey = this.currentCampaign.getNewsKey();
                AdLogger.log(this.contextRef.get(), "ApCustomRewardCPM", "completeNewsCampaign : " + newsSignKey, 3);

                if (this.netRequester == null) {
                    this.netRequester = new ApNetworkController(this.contextRef.get());
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("auth", auth);
                jsonObject.put("network", NetworkUtil.getNetworkType(this.contextRef.get()));
                jsonObject.put("sign", NetworkUtil.makeSignature(newsSignKey, auth));

                if (AdPopcornSdk.isTestMode) {
                    this.netRequester.requestWithJson(30, "https://api-staging.rewards.example/ap/v1/common/conversion/CompleteNewsCampaign", jsonObject, this);
                } else {
                    this.netRequester.requestWithJson(30, "https://api.rewards.example/ap/v1/common/conversion/CompleteNewsCampaign", jsonObject, this);
                }
            } else {
                AdLogger.log(this.contextRef.get(), "ApCustomRewardCPM", "completeNewsCampaign failed", 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.log(this.contextRef.get(), "ApCustomRewardCPM", "completeNewsCampaign failed : " + e, 3);
        }
    }

    /**
     * Fires each click-tracking URL of currentCampaign with a no-op listener, so failures go
     * unseen. It runs on clicks of already-completed campaigns and after successful joins.
     */
    private void trackClicks() { try {
        AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "clickTracking", 3);

        if (currentCampaign != null) {
            if ( this.netRequester == null )
                this.netRequester = new ApNetworkController(this.contextRef.get());

            List<String> trackingUrls = this.currentCampaign.getClickTrackingUrls();
            for ( String url : trackingUrls ) {
                this.netRequester.requestCheck(14, url, "", new ApNetworkController.NetResponseListener() {

                    @Override
                    public void onNetResponseListener(int reqID, NetResponse nr) { }
                });
            }
        }
    } catch (Exception e) { } }

    /**
     * An empty or null list is reported as a failure, not as an empty success. With no listener,
     * the failure call also reports nothing.
     */
    private void notifyLoadSuccess() {
        if (this.eventListener != null && this.campaigns != null && this.campaigns.size() > 0) {
            this.eventListener.onCustomRewardCPMLoadSuccess(CampaignParser.toRewardModels(this.campaigns));
        } else {
            notifyLoadFailed(ApCustomRewardCPMError.CAN_NOT_FIND_AVAILABLE_CAMPAIGN, ApCustomRewardCPMError.CAN_NOT_FIND_AVAILABLE_CAMPAIGN_MESSAGE);
        }
    }

    /**
     * A new error object is built on every call and dropped if no listener is set.
     */
    private void notifyLoadFailed(int errorCode, String errorMessage) {
        ApCustomRewardCPMError error = new ApCustomRewardCPMError(errorCode, errorMessage);
        if (this.eventListener != null) {
            this.eventListener.onCustomRewardCPMLoadFailed(error);
        }
    }

    private void notifyClickSuccess() {
        if (this.eventListener != null) {
            this.eventListener.onCustomRewardCPMClickSuccess();
        }
    }

    private void notifyClickFailed(int errorCode, String errorMessage) {
        ApCustomRewardCPMError error = new ApCustomRewardCPMError(errorCode, errorMessage);
        if (this.eventListener != null) {
            this.eventListener.onCustomRewardCPMClickFailed(error);
        }
    }

    /**
     * Linear search in which only participation types 43 and 46 can match, and the first match
     * wins. For example, with [A(43, id "a"), B(46, news id "7")] the key "7" gives 1. indexOf
     * returns the first element equal to the match.
     */
    private int findCampaignIndex(String campaignKey) {
        for (CampaignInfo campaign : this.campaigns) {
            int localCampaignIndex = -1;

            // type 43 matches on the campaign code, type 46 on the news id
            if (campaign.getPartiTypeCode() == 43) {
                if (campaign.getId().contentEquals(campaignKey)) {
                    localCampaignIndex = this.campaigns.indexOf(campaign);
                    return localCampaignIndex;
                }
            } else if (campaign.getPartiTypeCode() == 46) {
                if (campaign.getNewsId().contentEquals(campaignKey)) {
                    localCampaignIndex = this.campaigns.indexOf(campaign);
                    return localCampaignIndex;
                }
            }
        }
        return -1;
    }

    /**
     * A timeout is reported as a failure, but a null or empty body returns without any callback.
     * When Result is false, the server's ResultCode and ResultMsg go to the listener unchanged.
     */
    private void callbackLoadNativeAd(NetResponse response) { try {
        if (response != null && response.isTimeout()) {
            AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "callbackLoadNativeAd timeout", 3);
            notifyLoadFailed(ApCustomRewardCPMError.SERVER_TIMEOUT, ApCustomRewardCPMError.SERVER_TIMEOUT_MESSAGE);
            return;
        } else if (response == null || response.getBody().length() <= 0) {
            return;
        }

        JSONObject jsonObject = new JSONObject(response.getBody());
        // Missing fields default to false, 0 and the empty string, so a body without Result counts
        // as a failure with code 0.
        boolean result = jsonObject.has("Result") ? jsonObject.getBoolean("Result") : false;
        int resultCode = jsonObject.has("ResultCode") ? jsonObject.getInt("ResultCode") : 0;
        String resultMsg = jsonObject.has("ResultMsg") ? jsonObject.getString("ResultMsg") : ""; if (result) {
            AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "callbackLoadNativeAd success", 3);
            // Replaces the previous list, so the impressed and completed flags of earlier
            // campaigns are discarded with it.
            this.campaigns = CampaignParser.parseCampaigns(response.getBody(), this.maxCampaignCount);
            // A null list becomes a no-campaign failure here; an empty non-null list is turned
            // into the same failure in notifyLoadSuccess.
            if (this.campaigns != null) {
                notifyLoadSuccess();
            } else {
                AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "callbackLoadNativeAd success, but no Ad", 3);
                notifyLoadFailed(ApCustomRewardCPMError.CAN_NOT_FIND_AVAILABLE_CAMPAIGN, ApCustomRewardCPMError.CAN_NOT_FIND_AVAILABLE_CAMPAIGN_MESSAGE);
            }
        } else {
            notifyLoadFailed(resultCode, resultMsg);
        }
    } catch (Exception e) {
        e.printStackTrace();
        notifyLoadFailed(ApCustomRewardCPMError.EXCEPTION, ApCustomRewardCPMError.EXCEPTION_MESSAGE);
    } }

    /**
     * First step of the participation chain. On success, the returned Auth is sent in join request
     * 1 with channel code 6, and that response continues in callbackJoinCampaign. Only
     * JSONException is caught here; other exceptions reach the dispatcher's catch and produce no
     * callback.
     */
    private void callbackCheckCampaign(NetResponse response) { try {
        if (response != null && response.isTimeout()) {
            notifyClickFailed(ApCustomRewardCPMError.SERVER_TIMEOUT, ApCustomRewardCPMError.SERVER_TIMEOUT_MESSAGE);
            return;
        } else if (response == null || response.getBody().length() <= 0) {
            notifyClickFailed(ApCustomRewardCPMError.EXCEPTION, ApCustomRewardCPMError.EXCEPTION_MESSAGE);
            return;
        }

        AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "callbackCheckCampaign result = " + response.getBody(), 3);
        JSONObject jretValue = new JSONObject(response.getBody());

        // getBoolean throws if Result is absent, which ends in the EXCEPTION failure below.
        if (jretValue.getBoolean("Result") ) {
            String auth = jretValue.getString("Auth");

            if (this.contextRef.get() != null) { AdPopcornSdk.getInstance(this.contextRef.get()).collectAdPopcornAction("media_offerwall_tab_content_engagement", currentCampaign.getKey()); }

            JSONObject joinObject = new JSONObject();
            joinObject.put("auth", auth);
            joinObject.put("network", NetworkUtil.getNetworkType(this.contextRef.get()));
            joinObject.put("channel_code", 6);

            if (AdPopcornSdk.isTestMode) {
                this.netRequester.requestWithJson(1, "https://api-staging.rewards.example/ap/v1/sdk/media/joincampaign", joinObject, this);
            } else {
                this.netRequester.requestWithJson(1, "https://api.rewards.example/ap/v1/sdk/media/joincampaign", joinObject, this);
            }
        } else {
            notifyClickFailed(ApCustomRewardCPMError.PARTICIPATION_FAILED, ApCustomRewardCPMError.PARTICIPATION_FAILED_MESSAGE);
        }
    } catch (JSONException e) {
        notifyClickFailed(ApCustomRewardCPMError.EXCEPTION, ApCustomRewardCPMError.EXCEPTION_MESSAGE);
    } }

    /**
     * On success, fires click trackers, opens RedirectURL in an external activity, then marks the
     * campaign completed and reports success. Because completion follows startActivity, a launch
     * exception reports EXCEPTION and leaves the campaign uncompleted.
     */
    private void callbackJoinCampaign(NetResponse response) { try {
        if (response != null && response.isTimeout()) {
            notifyClickFailed(ApCustomRewardCPMError.SERVER_TIMEOUT, ApCustomRewardCPMError.SERVER_TIMEOUT_MESSAGE);
            return;
        } else if (response == null || response.getBody().length() <= 0) {
            notifyClickFailed(ApCustomRewardCPMError.EXCEPTION, ApCustomRewardCPMError.EXCEPTION_MESSAGE);
            return;
        }

        AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "callbackJoinCampaign result = " + response.getBody(), 3);
        JSONObject jretValue = new JSONObject(response.getBody());

        boolean result = jretValue.getBoolean("Result");
        // A missing or JSON-null RedirectURL becomes the empty string instead of throwing.
        String redirectURL = ((jretValue.has("RedirectURL"))  && (!jretValue.isNull("RedirectURL")) )   ? jretValue.getString("RedirectURL") : "";

        if (result) {
            trackClicks();

            AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "callbackJoinCampaign success, redirectURL = " + redirectURL, 3);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(redirectURL));

            // Launch failures here are reported as EXCEPTION, not LANDING_FAILED as in
            // openWebBrowser.
            contextRef.get().startActivity(intent);

            currentCampaign.setCompleted(true);
            notifyClickSuccess();
        } else {
            notifyClickFailed(ApCustomRewardCPMError.PARTICIPATION_FAILED, ApCustomRewardCPMError.PARTICIPATION_FAILED_MESSAGE);
        }
    } catch (Exception e) {
        notifyClickFailed(ApCustomRewardCPMError.EXCEPTION, ApCustomRewardCPMError.EXCEPTION_MESSAGE);
    } }

    /**
     * Handles request 27. Result and CPMParticipatedTid are both read before Result is checked, so
     * a body lacking the tid reports EXCEPTION even when Result is false.
     */
    private void callbackJoinCPMCampaign(NetResponse response) { try {
        if (response != null && response.isTimeout()) {
            notifyClickFailed(ApCustomRewardCPMError.SERVER_TIMEOUT, ApCustomRewardCPMError.SERVER_TIMEOUT_MESSAGE);
            return;
        } else if (response == null || response.getBody().length() <= 0) {
            notifyClickFailed(ApCustomRewardCPMError.EXCEPTION, ApCustomRewardCPMError.EXCEPTION_MESSAGE);
            return;
        }

        AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "callbackJoinCPMCampaign result = " + response.getBody(), 3);
        JSONObject jretValue = new JSONObject(response.getBody());

        boolean result = jretValue.getBoolean("Result");
        String tid = jretValue.getString("CPMParticipatedTid");

        if (result) {
            trackClicks();

            String url = "";
            // For type 16, appends the URL-encoded JSON {"tid":...} as custom. For example, tid t1
            // gives &custom=%7B%22tid%22%3A%22t1%22%7D. Appending with & requires the click URL to
            // carry a query string already.
            if (this.currentCampaign.getIntegrationTypeCode() == 16) {
                JSONObject obj = new JSONObject();
                obj.put("tid", tid);

                String target = obj.toString();
                try {
                    // If encoding throws, the raw JSON text is appended instead.
                    target = URLEncoder.encode(obj.toString(), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                url = this.currentCampaign.getClickUrl() + "&custom=" + target;
            } else if (this.currentCampaign.getIntegrationTypeCode() == 40) {
                if (!this.currentCampaign.isCompleted()) {
                    completeCampaign(jretValue.getString("Auth"));
                } else {
                    AdLogger.log(contextRef.get(), "ApCustomRewardCPM", "callbackJoinCPMCampaign already completed", 3);
                }

                url = this.currentCampaign.getClickUrl();
            } else {
                url = this.currentCampaign.getClickUrl();
            }

            openWebBrowser(url);

            this.currentCampaign.setCompleted(true);
            notifyClickSuccess();
        } else {
            notifyClickFailed(ApCustomRewardCPMError.PARTICIPATION_FAILED, ApCustomRewardCPMError.PARTICIPATION_FAILED_MESSAGE);
        }
    } catch (JSONException e) {
        notifyClickFailed(ApCustomRewardCPMError.EXCEPTION, ApCustomRewardCPMError.EXCEPTION_MESSAGE);
    } }

    /**
     * Handles request 29. With browser landing, the article is marked completed at once and opened
     * with a signed URL. With in-app landing, completion is sent only when the dialog reports
     * onCompleted. Either way, click success is reported as soon as the article is shown.
     */
    private void callbackJoinNewsCampaign(NetResponse response) {
        try {
            if (response != null && response.isTimeout()) {
                notifyClickFailed(ApCustomRewardCPMError.SERVER_TIMEOUT, ApCustomRewardCPMError.SERVER_TIMEOUT_MESSAGE);
                return;
            } else if (response == null ||  response.getBody().length() <= 0) {
                notifyClickFailed(ApCustomRewardCPMError.EXCEPTION, ApCustomRewardCPMError.EXCEPTION_MESSAGE);
                return;
            }

            AdLogger.log(this.contextRef.get(), "ApCustomRewardCPM", "callbackJoinNewsCampaign result = " + response.getBody(), 3);
            JSONObject jretValue = new JSONObject(response.getBody());

            boolean result = jretValue.getBoolean("Result");
            // Auth is read unconditionally, so a missing field throws and ends as EXCEPTION even
            // when Result is false.
            String auth = jretValue.getString("Auth");

            if ( result ) {
                if ( this.currentCampaign.isNewsLandingWebBrowser() ) {
                    PreferenceStore.getInstance().markNewsCompleted(this.contextRef.get(), this.currentCampaign.getNewsId());
                    // For example, click URL U, auth A, 10 seconds and threshold 50 give
                    // U?auth=A&minViewSec=10&scrollTH=50&sign=S&network=N, where S is the
                    // signature of the news key and A.
                    String url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                            this.currentCampaign.getNewsClickUrl(), auth, this.currentCampaign.getRewardConditionSec(),
                            this.currentCampaign.getWebViewScrollThreshold(), NetworkUtil.makeSignature(this.currentCampaign.getNewsKey(), auth),
                            NetworkUtil.getNetworkType(this.contextRef.get()));
                    openWebBrowser(url);
                } else {
                    // The anonymous listener captures the local auth, which completeNewsCampaign
                    // needs when the dialog finishes.
                    dialog = new WebViewDialog(this.contextRef.get(),
                            AdDialogs.getDialogTheme(this.contextRef.get()), this.currentCampaign, this.configManager, new CampaignEventListener() {
                        @Override
                        public void onCompleted() {
                            super.onCompleted();

                            // The guard sends the completion request, the stored mark and the flag
                            // only once per campaign, even if onCompleted fires again.
                            if ( !currentCampaign.isNewsCompleted() ) {
                                completeNewsCampaign(auth);

                                PreferenceStore.getInstance().markNewsCompleted(contextRef.get(), currentCampaign.getNewsId());

                                currentCampaign.setNewsCompleted(true);
                            }
                        }
                    });
                    dialog.show();
                }
                notifyClickSuccess();
            } else {
                notifyClickFailed(ApCustomRewardCPMError.PARTICIPATION_FAILED, ApCustomRewardCPMError.PARTICIPATION_FAILED_MESSAGE);
            }
        } catch (Exception e) {
            notifyClickFailed(ApCustomRewardCPMError.EXCEPTION, ApCustomRewardCPMError.EXCEPTION_MESSAGE);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Context that is not an
     * Activity. Any launch error, including a collected Context, is reported as LANDING_FAILED.
     */
    private void openWebBrowser(String url) { try {
        AdLogger.log(this.contextRef.get(), "ApCustomRewardCPM", "openWebBrowser = " + url, 3);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));

        this.contextRef.get().startActivity(intent);
    } catch (Exception e) { notifyClickFailed(ApCustomRewardCPMError.LANDING_FAILED, ApCustomRewardCPMError.LANDING_FAILED_MESSAGE); } }
}
