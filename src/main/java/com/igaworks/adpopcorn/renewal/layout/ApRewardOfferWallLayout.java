package com.igaworks.adpopcorn.renewal.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.activity.view.CampaignGridView;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.CampaignEventListener;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.SubTab;
import com.igaworks.adpopcorn.renewal.adapter.OfferWallAdapter;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.renewal.dialog.RewardCardDialog;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.support.AdRequestParams;
import java.text.DecimalFormat;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.CampaignListResult;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.campaign.parser.CampaignJsonParser;
import android.graphics.Paint;
import android.graphics.Typeface;
import com.igaworks.adpopcorn.cores.common.CacheManager;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import android.content.DialogInterface;
import android.net.Uri;
import com.drareza.quickcam.activity.ProfileClickAction;
import com.drareza.quickcam.ad.DispatchClickListener;
import com.igaworks.adpopcorn.activity.layout.LoadingView;
import com.igaworks.adpopcorn.style.StyleManager;
import java.net.URLEncoder;
import android.annotation.SuppressLint;
import com.igaworks.adpopcorn.renewal.dialog.TypedClickListener;
import java.util.Calendar;
import android.graphics.drawable.StateListDrawable;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import com.drareza.quickcam.activity.ViewClickAction;
import com.drareza.quickcam.activity.ViewClickHandler;
import com.igaworks.adpopcorn.cores.model.VideoAdDetail;
import com.igaworks.adpopcorn.renewal.dialog.SplashProgressDialog;
import com.igaworks.adpopcorn.campaign.parser.VideoAdParser;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.Toast;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.renewal.dialog.CustomerSupportDialog;
import com.igaworks.adpopcorn.support.BitmapLoader;

/**
 * An offer wall frame that holds the offer list, a rotating banner and the completion requests. It
 * passes itself as the response listener to each request it sends. It builds the campaign list, its
 * header and footer, and shows the loading and result dialogs of the offer wall.
 * Reward offer wall view that also receives network replies as an
 * ApNetworkController.NetResponseListener. The join handlers read the campaign that
 * startCampaignRequest stored in emptyOffer.
 * 보상형 오퍼월 - 동적 서브탭 UI
 */
public class ApRewardOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

    private Context context;
    /**
     * The context given to the constructor. Many methods cast it to Activity (runOnUiThread,
     * isFinishing, DisplayUtils.setActivity), so the layout has to be created with an Activity
     * context; views themselves are mostly built with layoutContext.
     */
    private Context appContext;
    /**
     * Auth of the offer being checked. It is copied from the tapped campaign's getAuth and sent as
     * "auth" in the check request; the later join and install requests use authKey2 instead.
     */
    private String authKey;
    private HorizontalScrollView tabScrollView;
    /**
     * Key of the selected campaign. It is the argument of the click and engagement tracking
     * events, the key of the "participateFlag" preference and, in reportInstall, the first input
     * to the request signature.
     */
    private String campaignKey;
    private HorizontalScrollView subTabScrollView;
    private String contentKey;
    private TextView titleTextView;
    private List<TextView> tabTextViews;
    /**
     * Main-looper handler created by ensureHandlerReady. The banner timer posts refreshRunnable on
     * it, so banner flips run on the UI thread whichever thread restarts the timer.
     */
    private Handler handler;
    private List<TextView> subTabTextViews;
    private Runnable pendingRunnable;
    private List<TextView> tabBadgeViews;
    /**
     * PartiType of the offer in flight. The check, package-check, join and install reply handlers
     * branch on it, so every tap path sets it from the campaign before its request goes out;
     * handleCampaignResult sets it again from emptyOffer when the check reply arrives.
     */
    private int campaignType;
    private List<TextView> subTabBadgeViews;
    /**
     * Value sent as "channel_code" with each join request. Grid-row taps set 1, featured-view and
     * choice-dialog taps set 2 and banner taps set 3; initState and onCustomConfigurationChanged
     * reset it to 1.
     */
    private int channelCode = 1;
    private List<ImageView> tabIconViews;
    private List<ImageView> subTabIconViews;
    private String sessionKey;
    private String userKey;
    private String offerTokenUrl;
    private String campaignListUrl;
    private String connectUrl;
    private IViewTypeEventListener viewTypeEventListener;
    private APOfferwallTabInfo tabInfo;
    /**
     * Loading dialog shown by showProgressDialog. Tap handlers test isShowing on it to ignore taps
     * while a request is pending, and dismissActiveDialog dismisses it and nulls the field.
     */
    private Dialog progressDialog;
    private Dialog alertDialog;
    /**
     * Dialog hosting a web-view campaign. The row tap listener ignores taps while it shows, pause
     * and resume stop and restart its timer, and onCustomConfigurationChanged dismisses it.
     */
    private WebViewDialog webViewDialog;
    private LinearLayout subTabContainer;
    private boolean isLoading;
    private List<String> tabNames;
    /**
     * When set, the card dialog's confirm button rebuilds the sub-tab rows instead of joining, and
     * a successful join reply only reports an install and clears it; the type-51 web-view
     * completion also clears it.
     */
    private boolean isRefreshing;
    private int selectedTabIndex;
    /**
     * Index into tabItems of the highlighted sub-tab. rebuildSubTabs resets it to 0, selectSubTab
     * updates it after restyling, and filterItemsByTab reads it to pick the sub-tab number to
     * filter by.
     */
    private int selectedSubTabIndex;
    private int tabTextColor;
    private int selectedTabTextColor;
    private int screenWidth;
    private boolean hasNextPage;
    private int subTabTextColor;
    private int selectedSubTabTextColor;
    private AdDialogs adDialogs;
    private LinearLayout contentLayout;
    private TextView headerTextView;
    private ViewFlipper bannerFlipper;
    private TextView rewardTextView;
    private TextView emptyTextView;
    private boolean isBannerVisible;
    private boolean isSubTabVisible;
    private Dialog rouletteDialog;
    private List<Campaign> campaigns;
    /**
     * The list the offer adapter draws. buildLayout hands this same object to OfferWallAdapter, so
     * rebuildOfferLists and filterItemsByTab clear and refill it in place; a new list object would
     * not reach the adapter.
     */
    private ArrayList<Campaign> campaignList;
    /**
     * Offers shown as banner slides, in slide order. The ViewFlipper gets one child per entry in
     * the same order, which keeps bannerIndex valid for both.
     */
    private ArrayList<Campaign> bannerCampaigns;
    private ArrayList<Campaign> specialCampaigns;
    private Campaign currentCampaign;
    private Activity activity;
    private WebView webView;
    private boolean isInitialized;
    private ArrayList<String> subTabKeys;
    private RoundImageView profileImageView;
    private LinearLayout tabLayout;
    private String mediaKey;
    private LinearLayout tabUnderlineLayout;
    private String userId;
    private LinearLayout subTabLayout;
    private String cacheKey;
    private LinearLayout subTabUnderlineLayout;
    /**
     * Page number of the next offer-list request, starting at 1. updateCampaignList increments it
     * after each parsed reply, and the code that tests for 1 treats that reply as the first page
     * (sub-tab parsing, adapter attach, reward text).
     */
    private int campaignStep = 0;
    private boolean isPaused = false;
    private boolean isFinished = false;
    private HashMap<String, String> extraParams = new HashMap<>();
    private int pageOffset = 0;
    private int pageIndex = 1;
    private int totalPageCount;
    private String rewardCurrency;
    private int totalReward = 0;
    private boolean isTabChanged = false;
    private boolean isScrolling = false;
    private boolean isWebViewOpen = false;
    private int subTabIndex = 1;
    private int tabScrollX = 0;
    private int subTabScrollX = 0;
    private boolean isClicked = false;
    /**
     * Holds the summed reward of the offers counted in rebuildOfferLists, not a time. loadOffers
     * resets it to 0 before each rebuild, and updateRewardText shows it and stores it as the
     * splash reward quantity.
     */
    private long lastClickTime = 0L;
    private String lastTabKey = "";
    private int tabWidth = 0;
    private int subTabWidth = 0;
    private int tabPadding = 0;

    /**
     * Listener for the buttons of the card dialog opened by showOfferwallDialog. A view with id 1
     * opens the support dialog; any other button confirms participation and sends the join request
     * for the offer in emptyOffer.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Id 1 goes to showSubDialog, which opens CustomerSupportDialog and stops the banner
            // timer.
            if (v.getId() == 1) {
                openSubDialog(ApRewardOfferWallLayout.this);
            } else {

                try {

                    // While isRefreshing is set, confirming only rebuilds the sub-tab rows and
                    // sends no join request.
                    if (isRefreshing) {
                        rebuildSubTabs();
                    } else {

                        // Types 7 and 23 are marked as joined before the request goes out;
                        // rebuildOfferLists reads this flag, marks the campaign participated and
                        // counts it in extraHeight, and the adapter is refreshed to show that
                        // state.
                        if (campaignType == 7 || campaignType == 23) {
                            PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
                            refreshAdapter(ApRewardOfferWallLayout.this);
                        }

                        // The engagement event is recorded when the user confirms, before the join
                        // reply arrives, so it is sent even if the join later fails.
                        getTracker(ApRewardOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

                        try {
                            JSONObject jData = new JSONObject();

                            // authKey2 is the auth returned by the check reply (stored in
                            // handleCampaignResult), not the campaign's own auth that went with
                            // the check.
                            jData.put("auth", authKey2);
                            jData.put("network", NetworkUtil.getNetworkType(getContext2(ApRewardOfferWallLayout.this)));
                            jData.put("channel_code", getChannelCode(ApRewardOfferWallLayout.this));

                            // Request code 1 routes the reply to callbackJoinCampaign, which opens
                            // the redirect or starts the type-specific follow-up.
                            getRequester(ApRewardOfferWallLayout.this).requestWithJson(1, joinCampaignUrl, jData, ApRewardOfferWallLayout.this);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }

                        // The loading dialog left from the check request is closed once the join
                        // has been sent.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            setDialog(ApRewardOfferWallLayout.this, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Handles taps on grid rows. Each branch reads the tapped campaign through emptyOffer and
     * picks a request by its PartiType; the replies arrive in onNetResponseListener under the
     * request code passed here.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long rowid) {

            try {
                // Taps are ignored while a loading dialog or a web-view dialog is showing, so one
                // offer cannot send two overlapping requests.
                if (progressDialog != null && progressDialog.isShowing()) return;
                if (getCurrentItem(ApRewardOfferWallLayout.this) != null && getCurrentItem(ApRewardOfferWallLayout.this).isShowing()) return;
                // position indexes campaignList, the list the adapter draws, and the result
                // becomes emptyOffer for every handler that follows.
                emptyOffer = (Campaign) getSpecialCampaigns(ApRewardOfferWallLayout.this).get(position);

                // Offers already marked completed ignore taps.
                if (getEmptyOffer(ApRewardOfferWallLayout.this).isCompleted()) return;

                // Type 43 skips the check request, shows no loading dialog and posts straight to
                // the join-CPM URL; code 27 routes the reply to callbackJoinCPMCampaign. It falls
                // through to the click tracking at the end of the listener.
                if (getEmptyOffer(ApRewardOfferWallLayout.this).getPartiType() == 43) {
                    JSONObject dragonOfferInfo = new JSONObject();
                    dragonOfferInfo.put("app_key", getTracker(ApRewardOfferWallLayout.this).getSettings().getAppKey());
                    dragonOfferInfo.put("adid", getTracker(ApRewardOfferWallLayout.this).getSettings().getAdId());
                    dragonOfferInfo.put("usn", getTracker(ApRewardOfferWallLayout.this).getSettings().getUsn());
                    dragonOfferInfo.put("integration_type_no", getEmptyOffer(ApRewardOfferWallLayout.this).getIntegrationType());
                    dragonOfferInfo.put("point", getEmptyOffer(ApRewardOfferWallLayout.this).getReward());

                    getRequester(ApRewardOfferWallLayout.this).requestWithJson(27, joinCpmUrl, dragonOfferInfo, ApRewardOfferWallLayout.this);

                } else if (getEmptyOffer(ApRewardOfferWallLayout.this).getPartiType() == 48) {
                    showProgressDialog(getCommonConfig(ApRewardOfferWallLayout.this).loadingMessage, false);

                    getTracker(ApRewardOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignKey());

                    setChannelCode(ApRewardOfferWallLayout.this, 1);

                    JSONObject jData = new JSONObject();
                    jData.put("auth", getEmptyOffer(ApRewardOfferWallLayout.this).getAuth());
                    jData.put("network", NetworkUtil.getNetworkType(getContext2(ApRewardOfferWallLayout.this)));

                    getRequester(ApRewardOfferWallLayout.this).requestWithJson(2, checkCampaignUrl, jData, ApRewardOfferWallLayout.this);

                    // Returns here because the click event was already recorded above; falling
                    // through would record it twice.
                    return;

                } else if (getEmptyOffer(ApRewardOfferWallLayout.this).getPartiType() == 53) {

                    if (getEmptyOffer(ApRewardOfferWallLayout.this).isParticipated()) {
                        if (getEmptyOffer(ApRewardOfferWallLayout.this).isLandingWebBrowser()) {
                            // The webtoon is marked completed locally before the browser opens,
                            // and rebuildOfferLists drops type-53 offers marked this way;
                            // startCampaignLoading clears these marks on the first load of a new
                            // day.
                            PreferenceStore.getInstance().markWebtoonCompleted(getContext2(ApRewardOfferWallLayout.this), getEmptyOffer(ApRewardOfferWallLayout.this).getId());

                            String campUrl = getEmptyOffer(ApRewardOfferWallLayout.this).getLandingUrl();

                            // The auth and sign parameters are empty strings on this reopen path,
                            // while handleWebtoonJoinResult fills them from the join reply.
                            // Example: landing "L", 30 s minimum view, scroll threshold 70 and
                            // network type "N" give
                            // "L?auth=&minViewSec=30&scrollTH=70&sign=&network=N".
                            campUrl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                    campUrl,
                                    "",
                                    getEmptyOffer(ApRewardOfferWallLayout.this).getRewardConditionSec(),
                                    getEmptyOffer(ApRewardOfferWallLayout.this).getWebViewScrollThreshold(),
                                    "",
                                    NetworkUtil.getNetworkType(getContext2(ApRewardOfferWallLayout.this)));

                            openExternalLink(ApRewardOfferWallLayout.this, campUrl);

                        } else {
                            // The listener here only calls super.onCompleted, so finishing the web
                            // view on a reopen sends no completion request, unlike the first visit
                            // set up in handleWebtoonJoinResult.
                            setCurrentItem(ApRewardOfferWallLayout.this, new WebViewDialog(getContext2(ApRewardOfferWallLayout.this), getTotalRewards(ApRewardOfferWallLayout.this), getEmptyOffer(ApRewardOfferWallLayout.this), getCommonConfig(ApRewardOfferWallLayout.this), new CampaignEventListener() {
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();
                                }
                            }));
                            getCurrentItem(ApRewardOfferWallLayout.this).show();
                        }
                    } else {
                        // First visit: join the webtoon campaign with the app key, ad id and user
                        // number from the SDK settings plus the offer's integration type, reward
                        // and id; request code 32 routes the reply to handleWebtoonJoinResult.
                        JSONObject webtoonOfferInfo = new JSONObject();
                        webtoonOfferInfo.put("app_key", getTracker(ApRewardOfferWallLayout.this).getSettings().getAppKey());
                        webtoonOfferInfo.put("adid", getTracker(ApRewardOfferWallLayout.this).getSettings().getAdId());
                        webtoonOfferInfo.put("usn", getTracker(ApRewardOfferWallLayout.this).getSettings().getUsn());
                        webtoonOfferInfo.put("integration_type_no", getEmptyOffer(ApRewardOfferWallLayout.this).getIntegrationType());
                        webtoonOfferInfo.put("point", getEmptyOffer(ApRewardOfferWallLayout.this).getReward());
                        webtoonOfferInfo.put("webtoon_id", getEmptyOffer(ApRewardOfferWallLayout.this).getId());

                        getRequester(ApRewardOfferWallLayout.this).requestWithJson(32, joinWebtoonUrl, webtoonOfferInfo, ApRewardOfferWallLayout.this);
                    }

                } else if (getEmptyOffer(ApRewardOfferWallLayout.this).getPartiType() == 46) {

                    if (getEmptyOffer(ApRewardOfferWallLayout.this).isParticipated()) {
                        if (getEmptyOffer(ApRewardOfferWallLayout.this).isLandingWebBrowser()) {
                            PreferenceStore.getInstance().markNewsCompleted(getContext2(ApRewardOfferWallLayout.this), getEmptyOffer(ApRewardOfferWallLayout.this).getId());

                            String campUrl = getEmptyOffer(ApRewardOfferWallLayout.this).getLandingUrl();

                            campUrl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                    campUrl,
                                    "",
                                    getEmptyOffer(ApRewardOfferWallLayout.this).getRewardConditionSec(),
                                    getEmptyOffer(ApRewardOfferWallLayout.this).getWebViewScrollThreshold(),
                                    "",
                                    NetworkUtil.getNetworkType(getContext2(ApRewardOfferWallLayout.this)));

                            openExternalLink(ApRewardOfferWallLayout.this, campUrl);

                        } else {
                            setCurrentItem(ApRewardOfferWallLayout.this, new WebViewDialog(getContext2(ApRewardOfferWallLayout.this), getTotalRewards(ApRewardOfferWallLayout.this), getEmptyOffer(ApRewardOfferWallLayout.this), getCommonConfig(ApRewardOfferWallLayout.this), new CampaignEventListener() {
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();
                                }
                            }));
                            getCurrentItem(ApRewardOfferWallLayout.this).show();
                        }
                    } else {
                        JSONObject newsOfferInfo = new JSONObject();
                        newsOfferInfo.put("app_key", getTracker(ApRewardOfferWallLayout.this).getSettings().getAppKey());
                        newsOfferInfo.put("adid", getTracker(ApRewardOfferWallLayout.this).getSettings().getAdId());
                        newsOfferInfo.put("usn", getTracker(ApRewardOfferWallLayout.this).getSettings().getUsn());
                        newsOfferInfo.put("integration_type_no", getEmptyOffer(ApRewardOfferWallLayout.this).getIntegrationType());
                        newsOfferInfo.put("point", getEmptyOffer(ApRewardOfferWallLayout.this).getReward());
                        newsOfferInfo.put("newsId", getEmptyOffer(ApRewardOfferWallLayout.this).getId());

                        getRequester(ApRewardOfferWallLayout.this).requestWithJson(29, joinNewsUrl, newsOfferInfo, ApRewardOfferWallLayout.this);
                    }

                } else {
                    // Every other type goes through the check request; the offer's type, auth and
                    // key are copied into fields first because the reply handlers read them from
                    // there.
                    campaignType = getEmptyOffer(ApRewardOfferWallLayout.this).getPartiType();
                    authKey = getEmptyOffer(ApRewardOfferWallLayout.this).getAuth();
                    setContentId(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignKey());

                    showProgressDialog(getCommonConfig(ApRewardOfferWallLayout.this).loadingMessage, false);

                    getTracker(ApRewardOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", campaignKey);

                    setChannelCode(ApRewardOfferWallLayout.this, 1);

                    JSONObject jData = new JSONObject();
                    jData.put("auth", authKey);
                    jData.put("network", NetworkUtil.getNetworkType(getContext2(ApRewardOfferWallLayout.this)));

                    // Request code 0 sends the reply to handleCampaignResult's code-0 path, which
                    // may show the card dialog or check the package before joining.
                    getRequester(ApRewardOfferWallLayout.this).requestWithJson(0, checkCampaignUrl, jData, ApRewardOfferWallLayout.this);

                    return;
                }

                // Reached by types 43, 46 and 53, which do not return earlier, to record the click
                // once their request is on its way.
                getTracker(ApRewardOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignKey());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Callbacks for the host. OnLoadedOfferWallPage runs at the end of updateCampaignList's UI
     * runnable on both success and failure, but not when the settings' sign2 or sign3 flag makes
     * it return early; OnCompletedWebViewCampaign runs after a web-view, news or webtoon
     * completion request has been sent.
     */
    public interface IViewTypeEventListener {
        void OnLoadedOfferWallPage();

        void OnCompletedWebViewCampaign();
    }
    private String joinCpmUrl;
    private String deviceId;
    private String authToken;
    /**
     * Runnable posted by the banner timer; it calls showNextBanner, which re-arms the timer, so
     * rotation continues until stopBannerTimer removes it. ensureHandlerReady creates it once and
     * destroy nulls it.
     */
    private Runnable refreshRunnable;
    private String cpmClickToken;
    private String authToken2;
    /**
     * Participation auth from the server: set from the check reply's "Auth", then replaced by the
     * join reply's. Join, install, video-detail and web-view completion requests send it.
     */
    private String authKey2;
    private Dialog dialog;
    /**
     * Sub-tabs parsed from the first page of the list reply. rebuildSubTabs and selectSubTab build
     * and style one pill per entry in each of the two rows, so the pill lists have to match its
     * size.
     */
    private List<SubTab> tabItems;
    private ApNetworkController requestManager;
    private boolean isDialogShowing;
    private boolean isAuthorized;
    private int selectedTab;
    private boolean hasActiveFlag;
    private int scrollPosition;
    /**
     * Dialog and label strings loaded by initState; every dialog and status text in this class
     * reads from it, so it must be loaded before any dialog helper runs.
     */
    private DialogStrings adConfig;
    private FrameLayout rootContainer;
    private LinearLayout bottomBar;
    private TextView titleView;
    private TextView pageIndicatorText;
    private OfferWallAdapter offerAdapter;
    private boolean choiceShown;
    private Dialog confirmDialog;
    /**
     * Every campaign received so far, across pages. updateOfferList replaces it on page 1 and
     * appends later pages, and rebuildOfferLists and filterItemsByTab fill campaignList from it.
     */
    private List<Campaign> offerList;
    /**
     * Offer of the banner slide in view. The banner tap handler copies it into emptyOffer, and
     * loadOffers hides the banner area when it is null.
     */
    private Campaign currentBanner;
    private LinearLayout bottomLayout;
    private String appKey;
    private LinearLayout errorLayout;
    private int bannerIndex = 0;
    /**
     * Taken from the join reply's "HideBrowser"; when true, callbackJoinCampaign loads the
     * redirect in the invisible WebView instead of starting a browser.
     */
    private boolean hideBrowser = false;
    /**
     * Campaign the current request is about. Every tap path stores its campaign here before
     * sending a request, and the reply handlers read type, package, keys and URLs from it. It
     * starts as an empty Campaign so reads before the first tap do not hit null.
     */
    private Campaign emptyOffer = new Campaign();
    private HashMap<String, String> paramMap = new HashMap<>();
    /**
     * Highest page startCampaignLoading will request; loading proceeds only while campaignStep is
     * at most this value. setViewMode writes it.
     */
    private int pageCount = 1;
    /**
     * Dialog theme from AdDialogs.getDialogTheme, passed as the second argument to every dialog
     * this class builds.
     */
    private int adTypeCode = 0;
    /**
     * updateRewardText stores this as the splash reward currency, which startCampaignLoading later
     * passes to SplashProgressDialog. setLastOpenedUrl writes it.
     */
    private String lastOpenedUrl = "";

    /**
     * Keeps the overlay copy of the tab row (firstTabLayout, from createTabBar) and the featured
     * view in step with the grid's scroll position, restarts the banner timer at the top, and
     * shows the footer bar only when the last row is in view.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The first visible child; minus its top is how far that row has scrolled up past the
            // grid's top edge.
            View v = view.getChildAt(0);

            if(v != null) {
                int offset = -v.getTop();
                // Once the first row has scrolled off, the overlay tab row is shown so the tabs
                // stay reachable.
                if(firstVisibleItem >= 1) {
                    if(getBannerBar(ApRewardOfferWallLayout.this) != null)
                        getBannerBar(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                } else {
                    // With banner slides present and the first row still in view, the overlay row
                    // appears only after the row has scrolled by more than the height of the view
                    // getHeaderBar returns. Example: that height 114 px, offset 50 gives hidden,
                    // offset 120 gives visible.
                    if(getWallOffers(ApRewardOfferWallLayout.this) != null && getWallOffers(ApRewardOfferWallLayout.this).size() > 0) {
                        if(offset < (getHeaderBar(ApRewardOfferWallLayout.this) != null ? getHeaderBar(ApRewardOfferWallLayout.this).getHeight() : 0)) {
                            if(getBannerBar(ApRewardOfferWallLayout.this) != null)
                                getBannerBar(ApRewardOfferWallLayout.this).setVisibility(View.INVISIBLE);
                        } else {
                            if(getBannerBar(ApRewardOfferWallLayout.this) != null)
                                getBannerBar(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(getBannerBar(ApRewardOfferWallLayout.this) != null)
                            getBannerBar(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if(getBannerBar(ApRewardOfferWallLayout.this) != null)
                    getBannerBar(ApRewardOfferWallLayout.this).setVisibility(View.INVISIBLE);
            }
            getBannerBar(ApRewardOfferWallLayout.this).invalidate();

            // The featured view is shown only when a choice offer exists, the tab type is 8,
            // special offers are enabled, isCompact is false and the grid has scrolled past the
            // banner header; every other case hides it.
            if(clickedCampaign != null) {
                if(getTabType(ApRewardOfferWallLayout.this) == 8) {
                    if(v != null) {
                        int itemOffset = -v.getTop();
                        if(firstVisibleItem >= 1) {
                            if(featuredView != null)
                                featuredView.setVisibility(View.VISIBLE);
                        } else {
                            if(!ApRewardStyle.useSpecialOffer) { // if specialOffer is false
                                if(featuredView != null)
                                    featuredView.setVisibility(View.GONE);
                            } else {

                                // isLoadingState returns isCompact.
                                if(isLoadingState(ApRewardOfferWallLayout.this)) {
                                    if(featuredView != null)
                                        featuredView.setVisibility(View.GONE);
                                } else {
                                    // At the top of the grid the featured view waits until the row
                                    // has scrolled by the banner header's height, so it stays off
                                    // while the banner is in view.
                                    if(itemOffset < bannerHeader.getHeight()) {
                                        if(featuredView != null)
                                            featuredView.setVisibility(View.GONE);
                                    } else {
                                        if(featuredView != null)
                                            featuredView.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        }
                    } else {
                        if(featuredView != null)
                            featuredView.setVisibility(View.GONE);
                    }
                } else {
                    if(featuredView != null)
                        featuredView.setVisibility(View.GONE);
                }
            } else {
                if(featuredView != null)
                    featuredView.setVisibility(View.GONE);
            }

            try {

                // Back at the top with two or more slides, the banner rotation is re-armed so it
                // resumes 5 seconds later.
                if(firstVisibleItem == 0){
                    if(getWallOffers(ApRewardOfferWallLayout.this) != null && getWallOffers(ApRewardOfferWallLayout.this).size() > 1) {
                        restartBannerTimer();
                    }
                }
            } catch ( Exception e ) {

            }

            // At the bottom (for example 20 rows with the first visible at 15 and 5 visible, 15 +
            // 5 = 20) the footer bar is shown; otherwise it is hidden. The change is posted so it
            // runs after this scroll callback returns.
            if(totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(footerBar != null)
                            footerBar.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(footerBar != null)
                            footerBar.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };
    private Context layoutContext;

    /**
     * Reports a completed CPM click for the current offer. The body carries the given auth, the
     * network type and a signature built from the campaign key and that auth; request code 28 has
     * no case in onNetResponseListener, so its reply is not processed.
     */
    private void completeCpmCampaign(String authKey) {
        try {
            String sign = emptyOffer.getCampaignKey();
            if(emptyOffer != null) {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeCPMCampaign success", 3);
                // The controller is created on demand in case this runs before initState has made
                // one.
                if(requestManager == null) requestManager = new ApNetworkController(appContext);
                JSONObject json = new JSONObject();
                json.put("auth", authKey);
                json.put("network", NetworkUtil.getNetworkType(appContext));
                json.put("sign", NetworkUtil.makeSignature(sign, authKey));

                // AdPopcornSdk.isTestMode picks the staging or the live host; the request path is
                // the same on both.
                if (AdPopcornSdk.isTestMode) {
                    requestManager.requestWithJson(28, "https://api-staging.example/ap/v1/common/conversion/CompleteCPMClick", json, this);
                } else {
                    requestManager.requestWithJson(28, "https://api.example/ap/v1/common/conversion/CompleteCPMClick", json, this);
                }
            } else {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeCPMCampaign failed", 3);
            }
        } catch (Exception e) {
            AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeCPMCampaign failed : " + e, 3);
            showAlertDialog(adConfig.errorTitle, adConfig.errorMessage, false);
        }
    }

    /**
     * Sends the completion of a web-view (type 51) campaign, signed with the campaign key and the
     * given auth; request code 31 has no case in onNetResponseListener. The host is then told
     * through OnCompletedWebViewCampaign.
     */
    private void completeWebViewCampaign(String authKey) {
        try {
            String sign = emptyOffer.getCampaignKey();
            if(emptyOffer != null) {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebViewCampaign success", 3);
                if(requestManager == null) requestManager = new ApNetworkController(appContext);
                JSONObject json = new JSONObject();
                json.put("auth", authKey);
                json.put("network", NetworkUtil.getNetworkType(appContext));
                json.put("sign", NetworkUtil.makeSignature(sign, authKey));

                if (AdPopcornSdk.isTestMode) {
                    requestManager.requestWithJson(31, "https://api-staging.example/ap/v1/common/conversion/CompleteCpc20Campaign", json, this);
                } else {
                    requestManager.requestWithJson(31, "https://api.example/ap/v1/common/conversion/CompleteCpc20Campaign", json, this);
                }

                if(viewTypeEventListener != null)
                    this.viewTypeEventListener.OnCompletedWebViewCampaign();
            } else {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebViewCampaign failed", 3);
            }
        } catch (Exception e) {
            AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebViewCampaign failed : " + e, 3);
            showAlertDialog(adConfig.errorTitle, adConfig.errorMessage, false);
        }
    }

    /**
     * Sends the completion of a news campaign with request code 30, which onNetResponseListener
     * does not route, and then notifies the host through OnCompletedWebViewCampaign.
     */
    private void completeNewsCampaign() {
        try {
            String sign = "";

            // News and webtoon completions sign and authenticate with the auth from their join
            // reply, never with a passed-in key.
            String authKey = responseAuth;

            if(emptyOffer != null) {
                sign = emptyOffer.getCampaignKey();

                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeNewsCampaign : " + sign, 3);

                if(requestManager == null) requestManager = new ApNetworkController(appContext);

                JSONObject json = new JSONObject();
                json.put("auth", authKey);
                json.put("network", NetworkUtil.getNetworkType(appContext));
                json.put("sign", NetworkUtil.makeSignature(sign, authKey));

                if (AdPopcornSdk.isTestMode) {
                    requestManager.requestWithJson(30, "https://api-staging.example/ap/v1/common/conversion/CompleteNewsCampaign", json, this);
                } else {
                    requestManager.requestWithJson(30, "https://api.example/ap/v1/common/conversion/CompleteNewsCampaign", json, this);
                }

                if(viewTypeEventListener != null)
                    this.viewTypeEventListener.OnCompletedWebViewCampaign();
            } else {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeNewsCampaign failed", 3);
            }

        }catch (Exception e){
            e.printStackTrace();
            AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeNewsCampaign failed : " + e, 3);
        }
    }

    /**
     * Same as completeNewsCampaign for webtoon offers, using the webtoon endpoint and request code
     * 33.
     */
    private void completeWebtoonCampaign() {
        try {

            String sign = "";

            String authKey = responseAuth;

            if(emptyOffer != null) {
                sign = emptyOffer.getCampaignKey();

                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebtoonCampaign : " + sign, 3);

                if(requestManager == null) requestManager = new ApNetworkController(appContext);

                JSONObject json = new JSONObject();
                json.put("auth", authKey);
                json.put("network", NetworkUtil.getNetworkType(appContext));
                json.put("sign", NetworkUtil.makeSignature(sign, authKey));

                if (AdPopcornSdk.isTestMode) {
                    requestManager.requestWithJson(33, "https://api-staging.example/ap/v1/common/conversion/CompleteWebtoonCampaign", json, this);
                } else {
                    requestManager.requestWithJson(33, "https://api.example/ap/v1/common/conversion/CompleteWebtoonCampaign", json, this);
                }

                if(viewTypeEventListener != null)
                    this.viewTypeEventListener.OnCompletedWebViewCampaign();

            } else {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebtoonCampaign failed", 3);
            }

        }catch (Exception e){
            e.printStackTrace();
            AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebtoonCampaign failed : " + e, 3);
        }
    }

    /**
     * Builds an uninitialized layout that fills its parent (-1 is MATCH_PARENT);
     * initOfferwallLayout has to run before it shows anything.
     */
    public ApRewardOfferWallLayout(Context context) {
        super(context);
        // Kept as given because many methods cast it to Activity.
        appContext = context;
        // Views are built with the application context, while dialogs, intents and Activity casts
        // use appContext.
        layoutContext = context.getApplicationContext();
        isInitialized = false;
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Only calls the superclass; appContext and layoutContext, which the other methods read, are
     * set by the single-argument constructor.
     */
    public ApRewardOfferWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the summed reward of listed offers in the bar under the tabs and saves it with a
     * currency for the splash dialog. It acts only on the first page and only when the sum is
     * positive.
     */
    private void updateRewardText() {
        try {
            if(campaignStep != 1 || lastClickTime <= 0) return;

            String convertReward = "";
            try {
                // Groups thousands, e.g. 1234567 becomes "1,234,567", which then fills the
                // splashRewardFormat template.
                convertReward = new DecimalFormat("###,###").format(lastClickTime);
            } catch (Exception e) {
                // the reward amount is shown empty when it cannot be formatted
            } finally {
                // Runs in finally so the bar is filled and shown even when formatting fails, with
                // an empty amount.
                TextStyler.applyStyle(emptyTextView, String.format(adConfig.splashRewardFormat, convertReward), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, false);

                this.bottomLayout.setVisibility(View.VISIBLE);

                // Read back by startCampaignLoading, which shows SplashProgressDialog with these
                // values on the first load of a day on which it has not yet appeared.
                PreferenceStore.getInstance().putLong(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", lastClickTime);
                PreferenceStore.getInstance().putString(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", lastOpenedUrl);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The static methods from here on read or write private fields and call private methods for
     * callers that hold a layout reference, such as the anonymous handlers and the listener
     * classes built with this layout. Several touch a field whose name differs from the method's.
     */
    public static boolean isChoiceShown(ApRewardOfferWallLayout layout) {
        return layout.choiceShown;
    }

    /**
     * Removing before posting keeps at most one pending flip: three calls in a row still produce a
     * single showNextBanner, 5 seconds after the last call.
     */
    private void restartBannerTimer() {
        try {
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 5000L);
            }
        } catch (Exception e) {}
    }

    /**
     * Reapplies the current sub-tab filter.
     */
    public static void invokeRefreshTabView(ApRewardOfferWallLayout layout) {
        layout.filterItemsByTab();
    }

    public static Context getLayoutContext(ApRewardOfferWallLayout layout) {
        return layout.layoutContext;
    }

    private void stopBannerTimer() {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    public static String getAuthKey2(ApRewardOfferWallLayout layout) {
        return layout.authKey2;
    }

    public static String getMediaKey(ApRewardOfferWallLayout layout) {
        return layout.mediaKey;
    }

    public static Dialog getConfirmDialog(ApRewardOfferWallLayout layout) {
        return layout.confirmDialog;
    }

    public static void invokeCompleteNewsCampaign(ApRewardOfferWallLayout layout) {
        layout.completeNewsCampaign();
    }

    public static void invokeCompleteWebtoonCampaign(ApRewardOfferWallLayout layout) {
        layout.completeWebtoonCampaign();
    }

    public static FrameLayout getContentFrame(ApRewardOfferWallLayout layout) {
        return layout.rootContainer;
    }

    /**
     * Returns offerList, the merged campaign data of all pages.
     */
    public static List getCampaignList(ApRewardOfferWallLayout layout) {
        return layout.offerList;
    }

    /**
     * Returns adTypeCode, the dialog theme, which the row tap listener passes as the
     * WebViewDialog's second argument.
     */
    public static int getTotalRewards(ApRewardOfferWallLayout layout) {
        return layout.adTypeCode;
    }

    public static int getPageCount(ApRewardOfferWallLayout layout) {
        return layout.pageCount;
    }

    /**
     * Calls initApiUrls, which re-reads the test-mode flag.
     */
    public static void refreshFeatured(ApRewardOfferWallLayout layout) {
        layout.initApiUrls();
    }

    /**
     * Calls updateTestModeLabel.
     */
    public static void fetchCategories(ApRewardOfferWallLayout layout) {
        layout.updateTestModeLabel();
    }

    /**
     * Calls rebuildSubTabs.
     */
    public static void fetchPopular(ApRewardOfferWallLayout layout) {
        layout.rebuildSubTabs();
    }

    public static void closeDialog(ApRewardOfferWallLayout layout) {
        layout.dismissActiveDialog();
    }

    /**
     * Returns the SDK settings object read in initState.
     */
    public static AdRequestParams getSession(ApRewardOfferWallLayout layout) {
        return layout.requestParams;
    }

    public static IViewTypeEventListener getEventListener(ApRewardOfferWallLayout layout) {
        return layout.viewTypeEventListener;
    }

    public static WebViewDialog getCurrentItem(ApRewardOfferWallLayout layout) {
        return layout.webViewDialog;
    }

    /**
     * Returns campaignList, the adapter's list; the row tap listener indexes it by row position.
     */
    public static ArrayList getSpecialCampaigns(ApRewardOfferWallLayout layout) {
        return layout.campaignList;
    }

    public static String getUserKey(ApRewardOfferWallLayout layout) {
        return layout.userKey;
    }

    /**
     * Returns deviceId.
     */
    public static String getSessionKey(ApRewardOfferWallLayout layout) {
        return layout.deviceId;
    }

    /**
     * Returns authToken.
     */
    public static String getRewardName(ApRewardOfferWallLayout layout) {
        return layout.authToken;
    }

    /**
     * Returns firstTabLayout, the overlay copy of the tab row added on top of rootContainer.
     */
    public static LinearLayout getBannerBar(ApRewardOfferWallLayout layout) {
        return layout.firstTabLayout;
    }

    /**
     * Returns footerBar.
     */
    public static LinearLayout getHeaderBar(ApRewardOfferWallLayout layout) {
        return layout.footerBar;
    }

    /**
     * Calls showBottomBarDialog.
     */
    public static void showRewardDialog(ApRewardOfferWallLayout layout) {
        layout.showBottomBarDialog();
    }

    /**
     * Writes campaignType.
     */
    public static int setDelayMillis(ApRewardOfferWallLayout layout, int millis) {
        layout.campaignType = millis;
        return millis;
    }

    public static Dialog setDialog(ApRewardOfferWallLayout layout, Dialog dialog) {
        layout.dialog = dialog;
        return dialog;
    }

    public static Context getContext2(ApRewardOfferWallLayout layout) {
        return layout.appContext;
    }

    public static WebViewDialog setCurrentItem(ApRewardOfferWallLayout layout, WebViewDialog dialog) {
        layout.webViewDialog = dialog;
        return dialog;
    }

    /**
     * Writes emptyOffer.
     */
    public static Campaign setDialogResource(ApRewardOfferWallLayout layout, Campaign campaign) {
        layout.emptyOffer = campaign;
        return campaign;
    }

    /**
     * Writes authToken2.
     */
    public static String setTextColor(ApRewardOfferWallLayout layout, String color) {
        layout.authToken2 = color;
        return color;
    }

    /**
     * Writes tabItems.
     */
    public static List setDividerColor(ApRewardOfferWallLayout layout, List colors) {
        layout.tabItems = colors;
        return colors;
    }

    /**
     * Advances the banner one slide and re-arms the timer. With fewer than two slides nothing
     * flips and the timer is not re-armed, so rotation stops.
     */
    private void showNextBanner() {
        try {
            bannerIndex++;
            if(bannerCampaigns != null && bannerCampaigns.size() > 1) {
                // Wraps past the end: with 3 slides an index of 2 becomes 3 and then 0, and the
                // counter reads "1/3".
                if(bannerIndex >= bannerCampaigns.size()) bannerIndex = 0;
                currentBanner = bannerCampaigns.get(bannerIndex);
                if(currentBanner != null) {
                    // The flipper has one child per entry of bannerCampaigns in the same order, so
                    // showNext keeps the visible child matched with bannerIndex.
                    bannerFlipper.showNext();
                    // Each flip schedules the next one, which keeps the rotation going.
                    restartBannerTimer();
                    TextStyler.applyStyle(pageIndicatorText, ((bannerIndex + 1) + "/" + bannerCampaigns.size()), 10, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * "Status" from the check reply; handleCampaignResult and handleWatchResult branch on the
     * values 0, 50 and 125.
     */
    private int participationStatus;
    private String requestAuthToken;
    private int layoutMode;
    private int itemCount;
    private TextView subtitleView;
    private boolean campaignAuthorized;
    /**
     * Collects matched offers of type 43 or 48 during rebuildOfferLists; those offers still go
     * into campaignList as well.
     */
    private ArrayList<Campaign> campaignList2;
    private AdPopcornSdk eventTracker;
    private boolean isLoadRequestInFlight = false;


    /**
     * When 1, updateCampaignList calls prepareOfferwall on the SDK instance before handling the
     * reply.
     */
    private int launchMode = 0;

    /**
     * Highlights the sub-tab pill at index and filters the list to it. Both rows are restyled
     * because rebuildSubTabs builds an identical pill row in each; firstRowTabViews and
     * secondRowTabViews must each hold tabItems.size() pills, or the lookup throws and the
     * exception is swallowed.
     */
    private void selectSubTab(int index) {
        try {
            // Tapping the pill that is already selected does nothing.
            if (selectedSubTabIndex == index) {
                return;
            }
            // 상단 서브탭과 고정 서브탭 두 줄을 함께 갱신
            for (int row = 0; row < 2; row++) {
                for (int tab = 0; tab < tabItems.size(); tab++) {
                    TextView tabView = (row == 0 ? firstRowTabViews : secondRowTabViews).get(tab);
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            DisplayUtils.dpToPx(layoutContext, 28)
                    );
                    tabParams.gravity = Gravity.CENTER_VERTICAL;
                    tabParams.rightMargin = DisplayUtils.dpToPx(layoutContext, 8);
                    tabView.setLayoutParams(tabParams);
                    tabView.setGravity(Gravity.CENTER);
                    int backgroundRes;
                    // The selected pill gets white text on the selected background, the rest grey
                    // text on the unselected one. Layout params and padding are reset too, so both
                    // states keep a 28 dp pill height with 10 dp side padding.
                    if (index == tab) {
                        TextStyler.applyStyle(tabView, tabItems.get(tab).getSubTabTitle(), 14, Color.parseColor("#ffffff"), null, 0, 1,
                                TextUtils.TruncateAt.END, false);
                        backgroundRes = R.drawable.ap_reward_subtab_select_round_bg;
                    } else {
                        TextStyler.applyStyle(tabView, tabItems.get(tab).getSubTabTitle(), 14, Color.parseColor("#808C99"), null, 0, 1,
                                TextUtils.TruncateAt.END, false);
                        backgroundRes = R.drawable.ap_reward_subtab_unselect_round_bg;
                    }
                    tabView.setBackgroundResource(backgroundRes);
                    tabView.setPadding(DisplayUtils.dpToPx(layoutContext, 10), 0,
                            DisplayUtils.dpToPx(layoutContext, 10), 0);
                }
            }
            // Stored before filtering because filterItemsByTab reads it.
            selectedSubTabIndex = index;
            filterItemsByTab();
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles check replies for request codes 0 and 2. A timeout or an empty body shows an error
     * dialog; on success the reply's auth and status are saved, and the next step depends on the
     * code and campaignType: code 0 leads to the card dialog or a package check, code 2 to a
     * package check or a direct join.
     */
    private void handleCampaignResult(int requestCode, NetResponse response) {
        String title;
        String message;
        // A timed-out reply shows the campaign message.
        if (response != null && response.isTimeout()) {
            dismissActiveDialog();
            title = adConfig.campaignTitle;
            message = adConfig.campaignMessage;
        } else if (response != null && response.getBody().length() > 0) {
            try {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "callbackCheckCampaign result = " + response.getBody(), 3);

                // Result, ResultCode, Auth and Status are all required; a missing one throws
                // JSONException and ends in the error dialog below.
                JSONObject root = new JSONObject(response.getBody());
                int resultCode = root.getInt("ResultCode");
                boolean isSuccess = root.getBoolean("Result");

                campaignAuthorized = emptyOffer.isUseRedirectUrl();
                // Result false with code 2000 shows the server error message and redraws the list
                // from the data already held; any other failure code shows the check-failed
                // message.
                if (!isSuccess) {
                    dismissActiveDialog();
                    if (resultCode == 2000) {
                        showErrorDialog(adConfig.alertTitle, adConfig.serverErrorMessage, true);
                        loadOffers(false, false);
                        return;
                    }
                    showErrorDialog(adConfig.campaignTitle, adConfig.checkFailedMessage, true);
                    return;
                }

                // Saved because the join, install and video-detail requests send it.
                authKey2 = root.getString("Auth");
                participationStatus = root.getInt("Status");
                campaignType = emptyOffer.getPartiType();
                // Code 0 comes from grid-row, featured-view and banner taps and code 2 from
                // type-48 taps and the choice dialog; the code decides whether the card dialog can
                // be shown.
                if (requestCode != 2) {
                    // Types 1 and 2 open the card dialog only for status 0, 50 or 125; any other
                    // status shows message 1004 instead.
                    if (campaignType == 1 || campaignType == 2) {
                        dismissActiveDialog();
                        if (participationStatus != 0 && participationStatus != 50 && participationStatus != 125) {
                            showCodeDialog(1004);
                            return;
                        }
                        showOfferwallDialog();
                        return;
                    }
                    // Types other than 6, 7 and 23 go straight to the card dialog.
                    if (campaignType != 6 && campaignType != 7 && campaignType != 23) {
                        showOfferwallDialog();
                        return;
                    }
                    // Types 6, 7 and 23 first check the offer's package with request code 3;
                    // handleWatchResult then decides.
                    requestManager.requestCheck(3, emptyOffer.getPackageName(), "", this);
                    return;
                }
                // On the code-2 path, types 6, 7 and 23 check the package with request code 4,
                // which makes handleWatchResult join without the card dialog when the reply does
                // not time out.
                if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
                    requestManager.requestCheck(4, emptyOffer.getPackageName(), "", this);
                    return;
                }
                // Any other type on the code-2 path records the engagement and joins at once, with
                // no card dialog.
                eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);
            } catch (JSONException e) {
                dismissActiveDialog();
                showErrorDialog(adConfig.errorTitle, adConfig.campaignTitle, true);
                e.printStackTrace();
                return;
            }
            // Join with request code 1, handled by callbackJoinCampaign.
            try {
                JSONObject trackingBody = new JSONObject();
                trackingBody.put("auth", authKey2);
                trackingBody.put("network", NetworkUtil.getNetworkType(appContext));
                trackingBody.put("channel_code", channelCode);
                requestManager.requestWithJson(1, joinCampaignUrl, trackingBody, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            // A null response or an empty body shows the generic alert.
            dismissActiveDialog();
            title = adConfig.errorTitle;
            message = adConfig.alertMessage;
        }
        showErrorDialog(title, message, true);
    }

    /**
     * Closes confirmDialog.
     */
    private void onRetryClicked(View view) {
        dismissDialog();
    }

    /**
     * Handles a list reply (code 6). The work is posted to the main looper so view changes run on
     * the UI thread whatever thread delivers the reply. On success the page is merged, the adapter
     * refreshed, sub-tabs rebuilt on page 1 and loadOffers redraws with banners; campaignStep then
     * moves to the next page.
     */
    private void updateCampaignList(final NetResponse response) {
        if (launchMode == 1) {
            try {
                AdPopcornSdk.getInstance(appContext).prepareOfferwall(appContext);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
                boolean loadFailed = false;
                // Hides the empty-state text before deciding what to show.
                accessShowEmptyText(layout, "", false);
                // isLandscapeMode here returns isCompact unless in multi-window; the landscape
                // path sizes DisplayUtils from the root container's width.
                if (isLandscapeMode(appContext, false)) {
                    DisplayUtils.applyLandscapeWidth((Activity) appContext,
                            rootContainer.getWidth());
                } else {
                    DisplayUtils.setActivity((Activity) appContext);
                }
                // If the SDK settings report sign2 or sign3, an alert that closes the wall is
                // shown along with the error text and the reply is not parsed.
                if (requestParams != null
                        && (requestParams.isSign2() || requestParams.isSign3())) {
                    accessShowErrorPage(layout, adConfig.networkErrorMessage,
                            adConfig.confirmButtonText, true);
                    accessShowEmptyText(layout, adConfig.networkErrorMessage, true);
                    return;
                }
                // A timeout shows a closing alert on the first page and a dismissible dialog on
                // later pages; the empty text appears only when nothing has been loaded yet.
                if (response != null && response.isTimeout()) {
                    if (campaignStep == 1) {
                        accessShowErrorPage(layout, adConfig.failMessage,
                                adConfig.confirmButtonText, true);
                    } else {
                        showErrorDialog(adConfig.campaignTitle,
                                adConfig.campaignMessage, false);
                    }
                    if (offerList == null || offerList.size() == 0) {
                        accessShowEmptyText(layout, adConfig.failMessage, true);
                    }
                } else if (response != null && response.getBody() != null && response.getBody().length() > 0) {
                    try {
                        // parseCampaignList returns a result whose isResult decides whether the
                        // page is merged; a false result still proceeds, with resultCode 0.
                        CampaignListResult result = CampaignJsonParser.parseCampaignList(appContext, response.getBody());
                        int resultCode;
                        if (result != null && result.isResult()) {
                            // campaignStep is passed as the page number, so page 1 replaces
                            // offerList and later pages append.
                            accessUpdateOfferList(layout, result.getCampaigns(), campaignStep);
                            resultCode = result.getResultCode();
                            // Total page count and the currency label come from this reply.
                            totalPageCount = result.getTotalPageIdx();
                            rewardCurrency = result.getRewardCurrency();
                        } else {
                            resultCode = 0;
                        }
                        AdLogger.log(appContext, "AP_OFFER",
                                "callbackGetCampaignList: resultCode : " + resultCode, 3);
                        if (campaignStep >= totalPageCount) {
                            isLoadRequestInFlight = false;
                        }
                        // Cleared after every parsed reply.
                        isLoadRequestInFlight = false;
                        notifyAdapterOnUiThread();
                        updateRewardText();
                        try {
                            if (campaignStep == 1) {
                                // Sub-tabs are parsed from the first page only, and rebuilding
                                // them resets the sub-tab selection to 0.
                                tabItems = CampaignJsonParser.parseSubTabs(appContext, response.getBody());
                                rebuildSubTabs();
                            }
                        } catch (Exception ignored) {
                        }
                        // ResultCode 500 makes loadOffers use the alternate message in the no-ad
                        // dialog when the list is empty; both calls pass true as the second
                        // argument, so banners and the choice offer are rebuilt.
                        if (resultCode == 500) {
                            accessLoadOffers(layout, true, true);
                        } else {
                            accessLoadOffers(layout, false, true);
                        }
                        // Incremented after loadOffers, so that call still sees 1 on the first
                        // page and attaches the adapter; later pages only notify it.
                        campaignStep++;
                        dismissActiveDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadFailed = true;
                    }
                } else {
                    loadFailed = true;
                }
                // Marks the reply handled; the failure path below sets it back to false.
                isLoaded = true;
                // A failure on the first page shows an alert that closes the wall; on later pages
                // only a dismissible dialog is posted, so the pages already shown stay usable.
                if (loadFailed) {
                    if (campaignStep == 1) {
                        accessShowErrorPage(layout, adConfig.failMessage,
                                adConfig.confirmButtonText, true);
                        if (offerList == null || offerList.size() == 0) {
                            accessShowEmptyText(layout, adConfig.failMessage, true);
                        }
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog(adConfig.campaignTitle, adConfig.campaignMessage, false);
                            }
                        });
                    }
                    isLoaded = false;
                    dismissActiveDialog();
                }
                // The host listener runs on success and on failure.
                if (viewTypeEventListener != null) {
                    viewTypeEventListener.OnLoadedOfferWallPage();
                }
            }
        });
    }

    public static void accessOnViewClicked(ApRewardOfferWallLayout layout, View view) {
        layout.onViewClicked(view);
    }

    /**
     * Shows an alert titled with adConfig.dialogTitle; a true last argument makes its confirm
     * button close the wall.
     */
    public static void accessShowErrorPage(ApRewardOfferWallLayout layout, String message, String buttonText, boolean visible) {
        layout.showAlertDialog(layout.adConfig.dialogTitle, message, visible);
    }

    public static void accessShowEmptyText(ApRewardOfferWallLayout layout, String message, boolean visible) {
        layout.showEmptyText(message, visible);
    }

    /**
     * page 1 replaces offerList and any other value appends.
     */
    public static void accessUpdateOfferList(ApRewardOfferWallLayout layout, List campaigns, int page) {
        layout.updateOfferList(campaigns, page);
    }

    /**
     * true hides the loading view's bottom bar and false shows it.
     */
    public static void accessToggleLoadingView(ApRewardOfferWallLayout layout, boolean visible) {
        layout.setProgressVisible(visible);
    }

    /**
     * The first argument picks the alternate no-ad message and the second lets banners and the
     * choice offer be rebuilt.
     */
    public static void accessLoadOffers(ApRewardOfferWallLayout layout, boolean initialLoad, boolean allowPlaceOnTop) {
        layout.loadOffers(initialLoad, allowPlaceOnTop);
    }

    private void onLinkClicked(String url, View view) {
        dismissDialog();
        openWebBrowser(url);
    }

    /**
     * Starts ApVideoAdActivity with the video detail and the join auth as extras; PartiTypeCode
     * comes from campaignType rather than from a parameter. A failure to start it is swallowed.
     */
    private void openVideoAdActivity(String cKey,
                                     String joinAuth,
                                     double averageRating,
                                     String landscapeImageUrl,
                                     String clickAction,
                                     String description,
                                     String iconImageUrl,
                                     String campaignName,
                                     String numberOfDownloads,
                                     String redirectUrl,
                                     String videoUrl,
                                     int adType,
                                     boolean autoRedirect,
                                     String rewardName,
                                     int skipAllowSeconds,
                                     String videoImpressionUrl,
                                     String moreClickReportUrl,
                                     String campaignCondition) {
        try {
            // Started from appContext, the activity the layout was built with.
            appContext.startActivity(
                    new Intent(appContext, ApVideoAdActivity.class)
                            .putExtra("cKey", cKey)
                            .putExtra("joinAuth", joinAuth)
                            .putExtra("averageRating", averageRating)
                            .putExtra("landscapeImageURL", landscapeImageUrl)
                            .putExtra("clickAction", clickAction)
                            .putExtra("campaignDescription", description)
                            .putExtra("iconImageURL", iconImageUrl)
                            .putExtra("campaignName", campaignName)
                            .putExtra("numberOfDownloads", numberOfDownloads)
                            .putExtra("redirectURL", redirectUrl)
                            .putExtra("videoURL", videoUrl)
                            .putExtra("ADType", adType)
                            .putExtra("AutoRedirect", autoRedirect)
                            .putExtra("fromVideoAPI", false)
                            .putExtra("rewardName", rewardName)
                            .putExtra("skipAllowSeconds", skipAllowSeconds)
                            .putExtra("videoImpressionURL", videoImpressionUrl)
                            .putExtra("moreClickReportURL", moreClickReportUrl)
                            .putExtra("PartiTypeCode", campaignType)
                            .putExtra("campaignCondition", campaignCondition));
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a one-button message dialog. The loading and message dialogs are dismissed first, so
     * at most one of each is open; the button only dismisses, and back or outside taps cannot
     * cancel it.
     */
    private void showErrorDialog(String title, String message, boolean showAlertIcon) {
        dismissActiveDialog();
        dismissDialog();
        String confirmText = adConfig.confirmButtonText;
        try {
            confirmDialog = new AdDialogs.MessageDialog(
                    appContext,
                    adTypeCode,
                    title,
                    message,
                    -1,
                    confirmText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissCurrentDialog(ApRewardOfferWallLayout.this);
                        }
                    },
                    isLandscapeMode(appContext, false),
                    false
            );
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows or hides the centered status text inside rootContainer. The TextView is created on
     * first use and reused afterwards; INVISIBLE keeps its space in the layout.
     */
    private void showEmptyText(String message, boolean visible) {
        try {
            if (subtitleView == null) {
                subtitleView = new TextView(layoutContext);
                FrameLayout.LayoutParams subtitleParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                subtitleParams.gravity = Gravity.CENTER;
                subtitleView.setLayoutParams(subtitleParams);
                subtitleView.setGravity(Gravity.CENTER);
                subtitleView.setText(message);
                subtitleView.setTextColor(Color.parseColor("#000000"));
                subtitleView.setTextSize(15f);
                rootContainer.addView(subtitleView);
            } else {
                subtitleView.setText(message);
            }
            subtitleView.setVisibility(visible ? VISIBLE : INVISIBLE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Merges one page of campaigns into offerList.
     */
    private void updateOfferList(List<Campaign> campaigns, int page) {
        try {
            if (campaigns != null && campaigns.size() > 0) {
                // On page 1 the old list is cleared and replaced by the new page's list object;
                // anything still holding the old list sees it empty.
                if (page == 1) {
                    if (offerList != null) {
                        offerList.clear();
                    }
                    offerList = campaigns;
                    return;
                }
                // Later pages are appended, e.g. 10 offers from page 1 and 5 from page 2 give 15.
                offerList.addAll(campaigns);
                return;
            }
            // An empty first page clears the list, so a refresh with no offers shows nothing; an
            // empty later page changes nothing.
            if (page == 1 && offerList != null) {
                offerList.clear();
            }
        } catch (Exception ignored) {
        }
    }

    private String headerText;
    private String footerText;
    private int screenMode;
    private boolean isLoaded;
    private int extraHeight;
    private AdRequestParams requestParams;
    private FrameLayout errorContainer;
    private boolean isCompact;
    /**
     * The choice offer found by rebuildOfferLists; it drives the choice dialog, the first banner
     * placeholder and the featured view.
     */
    private Campaign clickedCampaign;
    /**
     * True once the choice offer has been handled in this session; loadOffers then loads the first
     * banner image directly instead of calling showChoiceAd. initState and
     * onCustomConfigurationChanged reset it.
     */
    private boolean choiceShownToday;
    /**
     * Placeholder for the first banner slide while a choice offer is pending; loadOffers or
     * showChoiceAd loads its image later.
     */
    private RoundImageView bannerImage;
    private boolean isBuyMode = false;
    /**
     * Keys already accepted during the current rebuildOfferLists pass; claimOfferKey uses it to
     * keep only the first offer per key, and each pass clears it at the start.
     */
    private HashMap<String, String> offerKeyMap = new HashMap<>();
    private boolean customViewMode = false;
    private int baseTabType = 0;
    /**
     * List presentation chosen by selectTab: 2 makes rebuildOfferLists require a feed title and 0
     * does not; it reaches the adapter through setListType.
     */
    private int listStyle = 0;
    /**
     * Tab type of the selected main tab; rebuildOfferLists filters by it, and 8 enables the
     * featured view.
     */
    private int currentTabType = 0;
    private int currentTabIndex = 0;

    /**
     * Rebuilds campaignList from offerList for the current tab, and when showLoading is true also
     * the banner slides and the choice offer, summing rewards into lastClickTime along the way.
     */
    private void rebuildOfferLists(boolean showLoading) {
        try {
            // Lists are emptied in place because campaignList is the adapter's list.
            if (campaignList.size() != 0) {
                campaignList.clear();
            }

            if (campaignList2.size() != 0) {
                campaignList2.clear();
            }

            // Cleared so each pass runs its own duplicate check.
            if (offerKeyMap != null) {
                offerKeyMap.clear();
            }

            // Banner state is reset and rebuilt only when showLoading is true; tab switches pass
            // false and keep the existing slides.
            if (showLoading) {
                if (currentBanner != null) {
                    currentBanner = null;
                }

                if (clickedCampaign != null) {
                    clickedCampaign = null;
                }

                if (bannerCampaigns != null) {
                    bannerCampaigns.clear();
                }
            }

            // Number of already joined CPE offers; featured offers are inserted right after them
            extraHeight = 0;

            // offerList order is kept, except that scheduled offers are inserted at the front and
            // the choice offer and first special offer are inserted after the joined CPE offers
            // counted so far.
            for (int i = 0; i < offerList.size(); i++) {
                Campaign campaignInfo = offerList.get(i);

                // Skips offers marked completed on the campaign or in preferences, and every
                // repeat of a key, including keys listed through setFilterCampaignKeyList.
                if (campaignInfo.isCompleted() || !claimOfferKey(campaignInfo.getCampaignKey()) || PreferenceStore.getInstance().isCompleted(appContext, campaignInfo.getCampaignKey())) {
                    continue;
                }

                boolean isMatch;

                // Tab type 8 takes every offer that no other tab (besides types 8 and 0) claims
                // through TextStyler.matchesTabType.
                if (currentTabType == 8) {
                    isMatch = true;
                    for (int y = 0; y < tabInfo.getTabCount(); y++) {
                        if (tabInfo.getTabType(y) != 8 && tabInfo.getTabType(y) != 0 && TextStyler.matchesTabType(tabInfo.getTabType(y), campaignInfo.getPartiType())) {
                            isMatch = false;
                        }
                    }
                } else {
                    // Other tabs take the offers whose PartiType matches their type.
                    isMatch = TextStyler.matchesTabType(currentTabType, campaignInfo.getPartiType());
                }

                // Types 43 and 48 are also collected in campaignList2; they stay matched and are
                // listed below like any other offer.
                if (isMatch && (campaignInfo.getPartiType() == 43 || campaignInfo.getPartiType() == 48)) {
                    campaignList2.add(campaignInfo);
                } else {
                    // News (46) and webtoon (53) offers are hidden once marked completed today.
                    if (isMatch && campaignInfo.getPartiType() == 46) {
                        isMatch = !PreferenceStore.getInstance().isNewsCompleted(appContext, campaignInfo.getId());
                    } else {
                        if (isMatch && campaignInfo.getPartiType() == 53) {
                            isMatch = !PreferenceStore.getInstance().isWebtoonCompleted(appContext, campaignInfo.getId());
                        } else {
                            // Only a joined CPE offer in the current tab raises extraHeight and
                            // moves the insertion point for featured offers.
                            if (isMatch && (campaignInfo.getPartiType() == 7 || campaignInfo.getPartiType() == 23) && PreferenceStore.getInstance().getBoolean2(appContext, "participateFlag", campaignInfo.getCampaignKey(), false)) {
                                campaignInfo.setParticipated(true);
                                extraHeight++;
                            }
                        }
                    }
                }

                // With showLoading, special offers (when enabled) fill the banner list, a choice
                // offer becomes clickedCampaign and the rest are listed; in every case a scheduled
                // offer goes to index 0.
                if (isMatch) {
                    if (showLoading) {
                        if (!campaignInfo.isChoiceOffer()) {
                            // Special offers are also listed, so they appear both as banner slides
                            // and as rows.
                            if (ApRewardStyle.useSpecialOffer && campaignInfo.isSpecialOffer()) {
                                bannerCampaigns.add(campaignInfo);

                                // The first special slide: with no choice offer yet it becomes
                                // currentBanner and is inserted after the joined offers; with a
                                // choice offer it is inserted like an ordinary row.
                                if (bannerCampaigns != null && bannerCampaigns.size() <= 1) {
                                    if (clickedCampaign != null) {
                                        if (!campaignInfo.isScheduled()) {
                                            campaignList.add(campaignInfo);
                                        } else {
                                            campaignList.add(0, campaignInfo);
                                        }
                                    } else {
                                        currentBanner = campaignInfo;
                                        if (!campaignInfo.isScheduled()) {
                                            // Math.min keeps the index in range: with extraHeight
                                            // 2 and 5 listed rows the offer lands at index 2, with
                                            // 1 listed row at index 1.
                                            campaignList.add(Math.min(extraHeight, campaignList.size()), campaignInfo);
                                        } else {
                                            campaignList.add(0, campaignInfo);
                                        }
                                    }
                                } else {
                                    if (!campaignInfo.isScheduled()) {
                                        campaignList.add(campaignInfo);
                                    } else {
                                        campaignList.add(0, campaignInfo);
                                    }
                                }
                            } else {
                                // listStyle 2 lists only offers with a non-empty feed title.
                                if (listStyle == 2) {
                                    if (campaignInfo.getFeedTitle() != null && campaignInfo.getFeedTitle().length() > 0) {
                                        if (!campaignInfo.isScheduled()) {
                                            campaignList.add(campaignInfo);
                                        } else {
                                            campaignList.add(0, campaignInfo);
                                        }
                                    }
                                } else {
                                    if (!campaignInfo.isScheduled()) {
                                        campaignList.add(campaignInfo);
                                    } else {
                                        campaignList.add(0, campaignInfo);
                                    }
                                }
                            }
                        } else {
                            // A choice offer becomes clickedCampaign, and if several match the
                            // last one is kept. It is listed after the joined offers and, when
                            // special offers are enabled, also placed in the banner list and made
                            // the current banner.
                            clickedCampaign = campaignInfo;

                            if (!campaignInfo.isScheduled()) {
                                campaignList.add(Math.min(extraHeight, campaignList.size()), campaignInfo);
                            } else {
                                campaignList.add(0, campaignInfo);
                            }

                            if (ApRewardStyle.useSpecialOffer) {
                                if (!campaignInfo.isScheduled()) {
                                    bannerCampaigns.add(Math.min(extraHeight, bannerCampaigns.size()), campaignInfo);
                                } else {
                                    bannerCampaigns.add(0, campaignInfo);
                                }
                                currentBanner = campaignInfo;
                            }
                        }
                    } else if (listStyle == 2) {
                        if (campaignInfo.getFeedTitle() != null && campaignInfo.getFeedTitle().length() > 0) {
                            if (!campaignInfo.isChoiceOffer()) {
                                if (!campaignInfo.isScheduled()) {
                                    campaignList.add(campaignInfo);
                                } else {
                                    campaignList.add(0, campaignInfo);
                                }
                            } else {
                                if (!campaignInfo.isScheduled()) {
                                    campaignList.add(Math.min(extraHeight, campaignList.size()), campaignInfo);
                                } else {
                                    campaignList.add(0, campaignInfo);
                                }
                            }
                        }
                    } else {
                        if (!campaignInfo.isChoiceOffer()) {
                            if (!campaignInfo.isScheduled()) {
                                campaignList.add(campaignInfo);
                            } else {
                                campaignList.add(0, campaignInfo);
                            }
                        } else {
                            if (!campaignInfo.isScheduled()) {
                                campaignList.add(extraHeight, campaignInfo);
                            } else {
                                campaignList.add(0, campaignInfo);
                            }
                        }
                    }
                }

                // The reward sum counts every offer that passed the completion and duplicate
                // filters, whichever tab matched it; with more than one tab, offers of tab types
                // 9, 10 or 11 count only when they have a feed title.
                try {
                    if (tabInfo != null && tabInfo.getTabCount() > 1) {
                        if (TextStyler.matchesTabType(9, campaignInfo.getPartiType()) ||
                                TextStyler.matchesTabType(10, campaignInfo.getPartiType()) ||
                                TextStyler.matchesTabType(11, campaignInfo.getPartiType())) {
                            if (campaignInfo.getFeedTitle() == null || campaignInfo.getFeedTitle().length() <= 0) {
                                continue;
                            }
                        }
                    }
                    // Example: offers worth 100, 250 and 50 give 400.
                    lastClickTime += campaignInfo.getReward();
                } catch (Exception e) {}
            }

            // Banner views are rebuilt only with showLoading and when isCompact is false; with
            // showLoading in compact mode, or with no banner list, the banner header is hidden
            // instead.
            if (isCompact || bannerCampaigns == null || !showLoading) {
                if (!showLoading || bannerHeader == null) {
                    return;
                }
                bannerHeader.setVisibility(View.GONE);
                return;
            }

            // Old slides are removed before one image view per slide is added.
            if (bannerFlipper != null) {
                bannerFlipper.removeAllViews();
            }

            for (int j = 0; j < bannerCampaigns.size(); j++) {
                RoundImageView bannerContainer1;
                // Every slide loads its image now except one: the first slide, when a choice offer
                // exists, isLandscapeMode reports false and the choice has not been handled this
                // session, gets an empty placeholder kept in bannerImage.
                if (j != 0 || clickedCampaign == null || isLandscapeMode(appContext, false) || choiceShownToday) {
                    RoundImageView bannerContainer2 = new RoundImageView(appContext, DisplayUtils.dpToPx(appContext, 10));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    bannerContainer2.setScaleType(ImageView.ScaleType.FIT_XY);
                    bannerContainer2.setLayoutParams(params);
                    bannerFlipper.addView(bannerContainer2);

                    ImageLoader.loadImage(appContext, bannerCampaigns.get(j).getImageUrl(), bannerContainer2, 0, 0, null);
                } else {
                    // The first slide's image is loaded later, once the featured offer state is known
                    bannerContainer1 = new RoundImageView(appContext, DisplayUtils.dpToPx(appContext, 10));
                    this.bannerImage = bannerContainer1;
                    FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(-1, -1);
                    bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
                    bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    bannerImage.setLayoutParams(bannerParams);
                    bannerFlipper.addView(bannerImage);
                }
            }

            // The counter starts at "1/N" and showNextBanner updates it; it is hidden when there
            // are no slides.
            if (bannerCampaigns.size() > 0) {
                TextStyler.applyStyle(pageIndicatorText, "1/" + bannerCampaigns.size(), 10, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                pageIndicatorText.setVisibility(View.VISIBLE);
            } else {
                pageIndicatorText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the offer list from offerList. withNetwork picks the alternate message of the no-ad
     * dialog and showLoading is passed to rebuildOfferLists; it then decides whether to show the
     * choice dialog, toggles the banner area, attaches the adapter on the first page and refreshes
     * it.
     */
    private void loadOffers(boolean withNetwork, boolean showLoading) {
        try {
            // Reset because rebuildOfferLists adds every counted offer's reward to it.
            lastClickTime = 0L;
            dismissActiveDialog();

            // With nothing loaded, the no-ad dialog and empty text are shown and the list is left
            // as it is.
            if (offerList == null || offerList.size() == 0) {
                showNoAdDialog(withNetwork);
                showEmptyText(adConfig.emptyMessage, true);
                return;
            }

            showEmptyText("", false);
            // The loading dialog stays up while the lists are rebuilt and is dismissed at the end.
            showProgressDialog(adConfig.loadingMessage, false);

            // The sign1 flag of the SDK settings resets the cache before rebuilding.
            if (requestParams != null && requestParams.isSign1()) {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "sign1 : true", 3);
                CacheManager.reset(appContext);
            }

            rebuildOfferLists(showLoading);

            // On tab type 8 an empty result shows the no-ad dialog; other tabs only show the empty
            // text.
            if (currentTabType == 8) {
                if (campaignList == null || campaignList.size() == 0) {
                    showNoAdDialog(false);
                    showEmptyText(adConfig.emptyMessage, true);
                    dismissActiveDialog();
                    return;
                }
            } else if (campaignList == null || campaignList.size() == 0) {
                showEmptyText(adConfig.emptyMessage, true);
            }

            // With a choice offer, the choice dialog is offered unless it was already handled this
            // session or isLandscapeMode reports true; in those cases the rotation starts and the
            // first slide's placeholder gets its image.
            if (clickedCampaign != null) {
                if (choiceShownToday || isLandscapeMode(appContext, false)) {
                    if (showLoading) {
                        restartBannerTimer();
                    }
                    if (bannerImage != null) {
                        ImageLoader.loadImage(appContext, bannerCampaigns.get(0).getImageUrl(), bannerImage, 0, 0, null);
                    }
                } else { // 추천광고를 보여줘야하는 경우,
                    showChoiceAd(true);
                }
            } else {
                // With no choice offer there is nothing to show, so the flag is set and the
                // placeholder, if any, is filled at once.
                choiceShownToday = true;

                if (showLoading) {
                    restartBannerTimer();
                }

                if (bannerImage != null) {
                    ImageLoader.loadImage(appContext, bannerCampaigns.get(0).getImageUrl(), bannerImage, 0, 0, null);
                }
            }

            // The banner area is shown only when there is a current banner.
            if (currentBanner == null || bannerContainer == null) {
                if (bannerContainer != null) {
                    bannerContainer.setVisibility(View.GONE);
                }
            } else {
                bannerContainer.setVisibility(View.VISIBLE);
            }

            // The adapter is attached only while campaignStep is 1; later pages reuse it and
            // appear through notifyAdapterOnUiThread.
            if (isLandscapeMode(appContext, false)) {
                if (campaignStep == 1) {
                    footerInfo.setAdapter(offerAdapter);
                }
            } else {
                if (campaignStep == 1) {
                    campaignHolder.setAdapter(offerAdapter);
                }
            }

            notifyAdapterOnUiThread();
            updateRewardText();
            dismissActiveDialog();
        } catch (Exception error) {
            error.printStackTrace();
            dismissActiveDialog();
        }
    }

    /**
     * Returns false for a key already seen in this pass or listed in mCampaignKeys. Otherwise it records
     * the key and returns true, so only the first offer with a given key is kept. An empty key is
     * always accepted and never recorded. When offerKeyMap is null, only mCampaignKeys filters.
     */
    private boolean claimOfferKey(String offerKey) {
        if (!TextStyler.isNotEmpty(offerKey)) {
            return true;
        }

        if (offerKeyMap != null && offerKeyMap.containsKey(offerKey)) {
            return false;
        }

        if (mCampaignKeys != null && mCampaignKeys.contains(offerKey)) {
            return false;
        }

        if (offerKeyMap != null) {
            offerKeyMap.put(offerKey, offerKey);
        }

        return true;
    }

    /**
     * Returns currentTabType.
     */
    public static int getTabType(ApRewardOfferWallLayout wall) {
        return wall.currentTabType;
    }

    public static int setChannelCode(ApRewardOfferWallLayout wall, int value) {
        wall.channelCode = value;
        return value;
    }

    public static Dialog setConfirmDialog(ApRewardOfferWallLayout inst, Dialog dialog) {
        inst.confirmDialog = dialog;
        return dialog;
    }

    public static String setContentId(ApRewardOfferWallLayout inst, String key) {
        inst.campaignKey = key;
        return key;
    }

    /**
     * Adds the current banner's key to shownIds once, and only while TextStyler.isVisibleOnScreen
     * reports the flipper visible.
     */
    private void addShownOfferId() {
        try {
            if (shownIds != null && !shownIds.contains(currentBanner.getCampaignKey()) && TextStyler.isVisibleOnScreen(bannerFlipper)) {
                shownIds.add(currentBanner.getCampaignKey());
            }
        } catch (Exception e) {}
    }

    /**
     * Selects main tab index: restyles both tab rows, derives currentTabType and listStyle, shows
     * or hides the sub-tab rows, resizes the bar under the tabs, redraws the list without
     * rebuilding banners and rebinds the featured view.
     */
    private void selectTab(int index) {
        try {
            // Reselecting the current tab does nothing.
            if (currentTabIndex == index) {
                return;
            }

            // Selected tabs get a 2 dp dark underline, unselected ones a 1 dp light one.
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(layoutContext, 2));
            titleParams.gravity = Gravity.BOTTOM;

            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(layoutContext, 1.0F));
            iconParams.gravity = Gravity.BOTTOM;

            // Both rows are restyled because createTabBar builds the same tabs twice, one row
            // overlaid on the root container and one in the grid header.
            for (int z = 0; z < 2; z++) {
                for (int index1 = 0; index1 < tabInfo.getTabCount(); index1++) {
                    TextView title;
                    ImageView icon;

                    if (z == 0) {
                        title = firstRowTabTexts.get(index1);
                        icon = firstRowIndicators.get(index1);
                    } else {
                        title = secondRowTabTexts.get(index1);
                        icon = secondRowIndicators.get(index1);
                    }

                    if (index == index1) {
                        title.setTextColor(Color.parseColor("#212529"));
                        icon.setBackgroundColor(Color.parseColor("#212529"));
                        title.setTypeface(title.getTypeface(), Typeface.BOLD);
                        title.setPaintFlags(title.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                        icon.setLayoutParams(titleParams);
                    } else {
                        title.setTextColor(Color.parseColor("#808C99"));
                        icon.setBackgroundColor(Color.parseColor("#F1F2F4"));
                        title.setTypeface(null, Typeface.NORMAL);
                        title.setPaintFlags(title.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                        icon.setLayoutParams(iconParams);
                    }
                }
            }

            int tabType = tabInfo.getTabType(index);

            currentTabType = tabType;

            // Rules: in compact mode listStyle is 0 and the sub-tab rows show only on type 8; with
            // offerwall type 2 listStyle is 2 and sub-tabs again show only on type 8; otherwise
            // types 9, 10, 11 and 0 use listStyle 2 with sub-tabs hidden, and all other types use
            // 0 with sub-tabs shown.
            if (isCompact) {
                listStyle = 0;
                if (tabType == 8) {
                    firstTabScroll.setVisibility(View.VISIBLE);
                    secondTabScroll.setVisibility(View.VISIBLE);
                } else {
                    firstTabScroll.setVisibility(View.GONE);
                    secondTabScroll.setVisibility(View.GONE);
                }
            } else {
                if (baseTabType == 2) {
                    listStyle = 2;
                    if (tabType == 8) {
                        firstTabScroll.setVisibility(View.VISIBLE);
                        secondTabScroll.setVisibility(View.VISIBLE);
                    } else {
                        firstTabScroll.setVisibility(View.GONE);
                        secondTabScroll.setVisibility(View.GONE);
                    }
                } else {
                    listStyle = 0;
                    if (tabType == 9 || tabType == 10 || tabType == 11 || tabType == 0) {
                        listStyle = 2;
                    }
                    if (listStyle != 0) {
                        firstTabScroll.setVisibility(View.GONE);
                        secondTabScroll.setVisibility(View.GONE);
                    } else {
                        firstTabScroll.setVisibility(View.VISIBLE);
                        secondTabScroll.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Outside compact mode the bar under the tabs is 12 dp shorter and top-aligned on type
            // 8, e.g. 42 − 12 = 30 dp with the defaults from initState.
            if (!isCompact) {
                LinearLayout.LayoutParams listParams;
                if (currentTabType == 8) {
                    listParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(layoutContext, headerHeight - 12));
                    listParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else {
                    listParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(layoutContext, headerHeight));
                    listParams.gravity = Gravity.CENTER;
                }
                bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
                bottomLayout.setGravity(Gravity.CENTER);
                bottomLayout.setLayoutParams(listParams);
            }

            secondTabLayout.invalidate();
            firstTabLayout.invalidate();

            // The adapter gets the new listStyle before the list is redrawn.
            if (offerAdapter != null) {
                offerAdapter.setListType(listStyle);
            }

            // Hidden now; the scroll listener shows it again when its conditions hold.
            if (featuredView != null) {
                featuredView.setVisibility(View.GONE);
            }

            // false/false keeps the current banner slides and choice offer and only refilters the
            // list; currentTabIndex is updated after the redraw.
            loadOffers(false, false);
            currentTabIndex = index;

            // The featured view is rebound to the choice offer; its tap follows the row-tap check
            // flow with request code 0 but with channel code 2.
            if (clickedCampaign != null && featuredView != null) {
                featuredView.bindCampaign(featuredView, appContext, clickedCampaign, false, customViewMode, 0);
                featuredView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                return;
                            }

                            ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
                            emptyOffer = clickedCampaign;
                            campaignType = ApRewardOfferWallLayout.getSelectedCampaign(layout).getPartiType();
                            authKey = ApRewardOfferWallLayout.getSelectedCampaign(layout).getAuth();
                            ApRewardOfferWallLayout.setContentId(layout, ApRewardOfferWallLayout.getSelectedCampaign(layout).getCampaignKey());

                            layout.showProgressDialog(ApRewardOfferWallLayout.getCommonConfig(layout).loadingMessage, false);

                            eventTracker
                                    .collectAdPopcornAction("media_offerwall_tab_content_click", campaignKey);

                            ApRewardOfferWallLayout.setChannelCode(layout, 2);

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("auth", authKey);
                            jsonObject.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext2(layout)));

                            ApRewardOfferWallLayout.getRequester(layout)
                                    .requestWithJson(0, checkCampaignUrl, jsonObject, layout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The tab visit event carries the tab type as text, e.g. "8".
            if (eventTracker != null) {
                eventTracker.collectAdPopcornAction("media_offerwall_tab_visit", "" + currentTabType);
            }
        } catch (Exception e) {}
    }

    /**
     * Handles package-check replies for request codes 3 and 4, sent by handleCampaignResult for
     * types 6, 7 and 23. The outcome depends on whether the reply timed out, on campaignType and
     * on participationStatus: it may join, report an install, show a code dialog or open the card
     * dialog.
     */
    private void handleWatchResult(int requestType, NetResponse response) {
        try {
            if (response != null && response.isTimeout()) {
                // Timed-out reply, types other than 6: types 7 and 23 show message 1002 for status
                // 0, report the install (type 7) or show 1013 (type 23) for status 50, join for
                // status 125 and do nothing for other statuses; any other type does nothing.
                if (campaignType != 6) {
                    if (campaignType != 7 && campaignType != 23) {
                        return;
                    }
                    if (participationStatus == 0) {
                        dismissActiveDialog();
                        showCodeDialog(1002);
                        return;
                    }
                    if (participationStatus == 50) {
                        if (campaignType == 23) {
                            dismissActiveDialog();
                            showCodeDialog(1013);
                            return;
                        }
                        // Type 7 with action 50 reports the install instead of showing a code
                        // dialog; the install reply closes the progress dialog.
                        reportInstall(emptyOffer.getPackageName());
                        return;
                    }
                    if (participationStatus != 125) {
                        return;
                    }
                    // isBuyMode is set for status 125 before the join.
                    isBuyMode = true;
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("auth", authKey2);
                        jsonObject.put("network", NetworkUtil.getNetworkType(appContext));
                        jsonObject.put("channel_code", channelCode);

                        requestManager.requestWithJson(1, joinCampaignUrl, jsonObject, this);
                    } catch (JSONException error) {
                        error.printStackTrace();
                    }
                    return;
                }

                // Type 6 after a timeout: status 0 shows 1002; 50 or 125 joins on code 4 and opens
                // the card dialog on code 3; other statuses stop here.
                dismissActiveDialog();

                if (participationStatus == 0) {
                    showCodeDialog(1002);
                    return;
                }
                if (participationStatus != 50 && participationStatus != 125) {
                    return;
                }
                if (requestType == 4) {
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("auth", authKey2);
                        jsonObject.put("network", NetworkUtil.getNetworkType(appContext));
                        jsonObject.put("channel_code", channelCode);

                        requestManager.requestWithJson(1, joinCampaignUrl, jsonObject, this);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    return;
                }
            } else {
                // A reply that did not time out joins at once on code 4, whatever the type or
                // status.
                if (requestType == 4) {
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("auth", authKey2);
                        jsonObject.put("network", NetworkUtil.getNetworkType(appContext));
                        jsonObject.put("channel_code", channelCode);

                        requestManager.requestWithJson(1, joinCampaignUrl, jsonObject, this);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    return;
                }

                // Code 3 without a timeout: type 6 with status 0, 50 or 125 opens the card dialog;
                // types 7 and 23 open it for status 0 and show message 1003 for 50 or 125, which
                // opens the card dialog as well; anything else stops.
                dismissActiveDialog();

                if (campaignType == 6) {
                    if (participationStatus != 0 && participationStatus != 50 && participationStatus != 125) {
                        return;
                    }
                } else {
                    if (campaignType != 7 && campaignType != 23) {
                        return;
                    }
                    if (participationStatus != 0) {
                        if (participationStatus != 50 && participationStatus != 125) {
                            return;
                        }
                        showCodeDialog(1003);
                        return;
                    }
                }
            }
            // Reached by the cases above that did not return.
            showOfferwallDialog();
        } catch (Exception error) {
            dismissActiveDialog();
        }
    }
	private CampaignGridView campaignHolder;
	/**
	 * Floating view for the choice offer, laid over the grid by buildLayout; the scroll listener
	 * controls its visibility.
	 */
	private OfferItemLayoutBuilder featuredView;
	private String authToken3;
	private String appKey2;
	private boolean isFullScreenMode = false;

	/**
	 * Finishes the host activity through closeActivity.
	 */
	private void onBackClick(View view) {
		closeActivity();
	}

	public static void onBackViewClick(ApRewardOfferWallLayout instance, View view) {
		instance.onBackClick(view);
	}

	// CPM 참여 응답 처리
	private void callbackJoinCPMCampaign(NetResponse response) {

		// Handles the join-CPM reply (code 27), sent for type-43 taps. On success it opens the
		// offer's redirect URL, for type 16 with the participation id appended and for type 40
		// after sending the CPM completion once, and then fires the offer's click-tracking URLs.
		dismissActiveDialog();

		String title;
		String message;

		// Timeouts and empty bodies fall through to a message dialog after the if chain.
		if (response != null && response.isTimeout()) {
			title = adConfig.joinErrorTitle;
			message = adConfig.joinErrorMessage;
		} else if (response != null && response.getBody().length() > 0) {
			try {

				AdLogger.log(appContext, "ApRewardOfferWallLayout",
						"callbackJoinCPMCampaign result = " + response.getBody(), 3);

				JSONObject json = new JSONObject(response.getBody());

				boolean result = json.getBoolean("Result");
				// CPMParticipatedTid is required even when it is not used; a missing value throws
				// and shows the join error.
				String cpmParticipatedTid = json.getString("CPMParticipatedTid");

				if (!result) {
					showMessageDialog(adConfig.joinErrorTitle, adConfig.joinErrorMessage, false);
					return;
				}

				String jumpUrl;
				// Type 16 appends a custom parameter holding {"tid": id} as URL-encoded JSON.
				// Example: id "abc" gives {"tid":"abc"}, encoded as %7B%22tid%22%3A%22abc%22%7D
				// after "&custom="; if encoding fails the raw JSON is used.
				if (emptyOffer.getPartiType() == 16) {
					JSONObject json2 = new JSONObject();

					json2.put("tid", cpmParticipatedTid);
					String custom_id = json2.toString();
					try {
						custom_id = URLEncoder.encode(json2.toString(), "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					jumpUrl = emptyOffer.getRedirectUrl() + "&custom=" + custom_id;
				} else {
					// Type 40 sends the CPM completion with the reply's Auth; setCompleted stops a
					// later tap from sending it again.
					if (emptyOffer.getPartiType() == 40) {
						if (!emptyOffer.isCompleted()) {
							completeCpmCampaign(json.getString("Auth"));
							emptyOffer.setCompleted(true);
						} else {
							AdLogger.log(appContext, "ApRewardOfferWallLayout",
									"callbackJoinCPMCampaign already completed", 3);
						}
					}
					jumpUrl = emptyOffer.getRedirectUrl();
				}

				// The browser opens before the tracking calls below, which run only when parsing
				// succeeded.
				openWebBrowser(jumpUrl);

			} catch (JSONException exception) {
				showMessageDialog(adConfig.joinErrorTitle, adConfig.joinErrorMessage, false);
				exception.printStackTrace();
				return;
			}

			try {
				// Each click-tracking URL is requested with code 14 and an empty listener, so its
				// reply is ignored.
				for (String notiKey2 : emptyOffer.getClickTrackingUrls()) {
					requestManager.requestCheck(14, notiKey2, "", new ApNetworkController.NetResponseListener() {
						@Override
						public void onNetResponseListener(int resCode, NetResponse response) {
						}
					});
				}
			} catch (Exception e) {
			}
			return;
		} else {
			title = adConfig.genericTitle;
			message = adConfig.genericText;
		}

		showMessageDialog(title, message, false);
	}

	/**
	 * Shows a one-button message dialog after dismissing the loading and message dialogs;
	 * finishOnClose makes the button also close the wall through closeActivity.
	 */
	private void showMessageDialog(String title, String message, final boolean finishOnClose) {
		try {
			dismissActiveDialog();
			dismissDialog();
			confirmDialog = new AdDialogs.MessageDialog(appContext, adTypeCode, title, message, -1, adConfig.confirmButtonText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissCurrentDialog(ApRewardOfferWallLayout.this);
							if (finishOnClose) {
								closeWallLayout(ApRewardOfferWallLayout.this);
							}
						}
					}, isLandscapeMode(appContext, false), false);
			confirmDialog.setCancelable(false);
			confirmDialog.show();
		} catch (Exception ignored) {
		}
	}

	private void onViewClicked(View view) {
		dismissDialog();
	}

	public static void dismissCurrentDialog(ApRewardOfferWallLayout instance) {
		instance.dismissDialog();
	}

	public static void openUrlFromView(ApRewardOfferWallLayout instance, String url, View view) {
		instance.onLinkClicked(url, view);
	}

	public static void showMessageDialog(ApRewardOfferWallLayout instance, String title, String message, boolean finishOnClose) {
		instance.showMessageDialog(title, message, finishOnClose);
	}

	/**
	 * Same as showMessageDialog except for the fifth constructor argument, 1 instead of -1; a true
	 * isCheckedValue closes the wall when the button is pressed.
	 */
	private void showAlertDialog(String title, String message, final boolean isCheckedValue) {
		try {
			dismissActiveDialog();
			dismissDialog();

			confirmDialog = new AdDialogs.MessageDialog(appContext, adTypeCode, title, message, 1, adConfig.confirmButtonText,
					new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dismissCurrentDialog(ApRewardOfferWallLayout.this);

					if (isCheckedValue) {
						closeWallLayout(ApRewardOfferWallLayout.this);
					}
				}
			}, isLandscapeMode(appContext, false), false);
			confirmDialog.setCancelable(false);

			confirmDialog.show();

		} catch (Exception ignored) {
		}
	}

	/**
	 * Asks for the video detail of the joined offer using authKey2; request code 11 sends the
	 * reply to handleVideoDetailResult. forceProgress shows a loading dialog first.
	 */
	private void requestAuthorization(boolean forceProgress) {
		try {
			if (forceProgress) {
				showProgressDialog(adConfig.progressMessage, false); // 전체화면 로딩
			}

			if (requestManager == null) {
				requestManager = new ApNetworkController(appContext);
			}

			JSONObject json = new JSONObject();
			json.put("auth", authKey2);
			json.put("network", NetworkUtil.getNetworkType(appContext));

			requestManager.requestWithJson(11, videoDetailUrl, json, ApRewardOfferWallLayout.this);

		} catch (Exception ignored) {
			dismissActiveDialog();
		}
	}

	/**
	 * Writes isDialogShowing.
	 */
	public static boolean setPendingFlag(ApRewardOfferWallLayout instance, boolean value) {
		instance.isDialogShowing = value;
		return value;
	}

	public static boolean isLoadingState(ApRewardOfferWallLayout instance) {
		return instance.isCompact;
	}

	/**
	 * Builds the loading view added to the root container. Child 0 is the bottom bar kept in
	 * bottomBar and hidden at first, child 1 shows adConfig.messageText; setProgressVisible
	 * toggles the bar afterwards.
	 */
	private LoadingView createMessageLayout(int layoutMode) {
		LoadingView layout = new LoadingView(layoutContext, layoutMode);

		bottomBar = (LinearLayout) layout.findViewById(0);
		TextView messageTextView = (TextView) layout.findViewById(1);

		bottomBar.setVisibility(View.GONE);

		messageTextView.setText(adConfig.messageText);

		return layout;
	}

	public static OfferWallAdapter getOfferAdapter(ApRewardOfferWallLayout instance) {
		return instance.offerAdapter;
	}

	private void showBottomBarDialog() {
		try {
			String url = StyleManager.getInstance().getString("BOTTOM_BAR_LINK_URL");

			if (url != null && url.contentEquals("https://www.adpopcorn.com")) {
				dismissDialog();

				confirmDialog = new AdDialogs.MessageDialog(appContext, adTypeCode, adConfig.genericTitle,
						adConfig.bottomMessage, -1, adConfig.bottomLeftText,
						new DispatchClickListener(this, 2),
						adConfig.bottomRightText, new ProfileClickAction(this, url, 2), isLandscapeMode(appContext, false));

				confirmDialog.setCancelable(true);

				confirmDialog.show();

			} else {
				openWebBrowser(url);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onRetryClick(View view) {
		closeActivity();
	}

	/**
	 * Handles the join reply (code 1). It stores the redirect, hidden-browser flag, participation
	 * id and new auth, then acts by campaignType: install report while refreshing, app launch for
	 * type 10, video detail for 16, 26 and 27, a web-view dialog for 51; otherwise the redirect
	 * goes to the SDK instance, the hidden WebView or a browser.
	 */
	private void callbackJoinCampaign(NetResponse response) {

		String title;
		String message;

		// A timeout or an empty body ends in a non-closing message dialog after the if chain.
		if (response != null && response.isTimeout()) {
			dismissActiveDialog();
			title = adConfig.joinErrorTitle;
			message = adConfig.joinErrorMessage;
		} else if (response != null && response.getBody().length() > 0) {
			try {

				AdLogger.log(appContext, "ApRewardOfferWallLayout",
						"callbackJoinCampaign result = " + response.getBody(), 3);

				JSONObject json = new JSONObject(response.getBody());

				boolean result = json.getBoolean("Result");
				// ResultMsg and ResultCode are required; a missing one throws and shows the join
				// error.
				String erroMessage = json.getString("ResultMsg");
				int resultCode = json.getInt("ResultCode");

				// A missing or null RedirectURL becomes an empty string and a missing HideBrowser
				// becomes false, so values from an earlier reply are not reused.
				if (json.has("RedirectURL") && json.isNull("RedirectURL") == false) {
					mediaKey = json.getString("RedirectURL");
				} else {
					mediaKey = "";
				}

				if (json.has("HideBrowser") && json.isNull("HideBrowser") == false) {
					hideBrowser = json.getBoolean("HideBrowser");
				} else {
					hideBrowser = false;
				}

				// ParticipatedTid is kept as text, e.g. 12345 becomes "12345"; when absent,
				// cacheKey keeps its earlier value.
				if (json.has("ParticipatedTid") && json.isNull("ParticipatedTid") == false) {
					cacheKey = "" + json.getLong("ParticipatedTid");
				}

				// On failure the dialog closes the wall when dismissed; codes 999 and 1000 show
				// the local server message, any other code shows the server's own ResultMsg.
				if (!result) {

					dismissActiveDialog();

					if (resultCode != 999 && resultCode != 1000) {
						// 서버에서 보내주는 오류 메시지 전달
						showMessageDialog(adConfig.serverTitle, erroMessage, true);
						return;
					}

					showMessageDialog(adConfig.serverTitle, adConfig.serverMessage, true);
					return;
				}

				AdLogger.log(
						appContext,
						"ApRewardOfferWallLayout",
						"callbackJoinCampaign success, useHiddenBrowser = " + hideBrowser + ", redirectURL = "
								+ mediaKey, 3);

				// The join reply's auth replaces the check reply's, and later completion, install
				// and video-detail requests use it.
				String authKey = json.getString("Auth");
				authKey2 = authKey;

				// In refresh mode the join only leads to an install report.
				if (isRefreshing) {
					reportInstall(emptyOffer.getPackageName());
					isRefreshing = false;
					return;
				}

				// Type 10 treats the redirect value as a package name and launches that app.
				if (campaignType == 10) {
					dismissActiveDialog();
					launchApp(mediaKey);
					return;
				}

				// Types 16, 26 and 27 fetch the video detail next; the loading dialog is not
				// dismissed on this path.
				if (campaignType == 16 || campaignType == 26 || campaignType == 27) {
					requestAuthorization(false);
					return;
				}

				// Type 51 shows the redirect in a WebViewDialog. Its completion callback sends the
				// web-view completion with authKey2, marks the campaign completed, clears refresh
				// mode and checks pending rewards; dismissing the dialog refreshes the list.
				if (campaignType == 51) {
					dismissActiveDialog();

					emptyOffer.setRedirectUrl(mediaKey);

					webViewDialog = new WebViewDialog(appContext, adTypeCode, emptyOffer, adConfig
							, new CampaignEventListener() {
						@Override
						public void onCompleted() {
							super.onCompleted();
							ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
							ApRewardOfferWallLayout.dispatchUrl(layout, authKey2);
							PreferenceStore.getInstance().markCompleted(
									ApRewardOfferWallLayout.getContext2(ApRewardOfferWallLayout.this),
									emptyOffer.getCampaignKey());
							isRefreshing = false;
							if (ApRewardOfferWallLayout.getTracker(ApRewardOfferWallLayout.this) != null) {
								ApRewardOfferWallLayout.getTracker(ApRewardOfferWallLayout.this).checkPendingRewards(false);
							}
						}
					});
					webViewDialog.show();

					webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							refreshAdapter(ApRewardOfferWallLayout.this);
						}
					});
					return;
				}

				dismissActiveDialog();

				// ApREWARD 예외처리
				if (emptyOffer.getPartiType() == 48) {
					// Type 48 is marked completed on the campaign object, and its click-tracking
					// URLs are fired with ignored replies.
					emptyOffer.setCompleted(true);

					try {
						for (String notiKey2 : emptyOffer.getClickTrackingUrls()) {

							requestManager.requestCheck(14, notiKey2, "", new ApNetworkController.NetResponseListener() {
								@Override
								public void onNetResponseListener(int resCode, NetResponse response) {
								}
							});
						}
					} catch (Exception e) {

					}
				}

				// Offers that use their own redirect URL override the one from the join reply.
				if (emptyOffer.isUseRedirectUrl()) {
					mediaKey = emptyOffer.getRedirectUrl();
				}

				// With PASS_PARTICIPATE_EVENT set nothing is opened; the redirect, campaign key
				// and participation id go to the SDK instance instead.
				if (StyleManager.getInstance().getBoolean("PASS_PARTICIPATE_EVENT")) {
					eventTracker.notifyOnestoreParticipated(
							mediaKey,
							campaignKey,
							cacheKey,
							null);
					return;
				}

				// The hidden WebView follows the redirect in the background and hands market links
				// to the system.
				if (hideBrowser) {
					openWebView(mediaKey);
					return;
				}

				// Otherwise the redirect opens with an ACTION_VIEW intent; if no app can handle
				// it, a dialog that closes the wall is shown.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mediaKey));

				try {
					appContext.startActivity(intent);
				} catch (Exception exception) {
					showMessageDialog(adConfig.serverTitle, adConfig.browserMessage, true);
					exception.printStackTrace();
				}
				return;

			} catch (JSONException exception) {
				dismissActiveDialog();

				showMessageDialog(adConfig.joinErrorTitle, adConfig.joinErrorMessage, false);

				exception.printStackTrace();
				return;
			}
		} else {
			dismissActiveDialog();
			title = adConfig.genericTitle;
			message = adConfig.genericText;
		}

		showMessageDialog(title, message, false);
	}

	public static void runCodeAction(ApRewardOfferWallLayout instance, int position) {
		instance.selectTab(position);
	}

	public static void onViewClick(ApRewardOfferWallLayout instance, View view) {
		instance.onRetryClick(view);
	}

	/**
	 * Reports an install for the given package with request code 5 (handleInstallResult). The body
	 * carries authKey2, the network type, a signature of the campaign key with that auth, and the
	 * installer package.
	 */
	private void reportInstall(String packageName) {

		String auth = this.authKey2;
		String campaignId = this.campaignKey;
		String installerPackageName = null;
		try {
			// The installer stays null if the package is unknown or the lookup fails.
			installerPackageName = appContext.getPackageManager().getInstallerPackageName(packageName);
		} catch (Exception exception) {

		}

		try {

			AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeInstallCampaign installer = " + installerPackageName, 3);

			JSONObject json = new JSONObject();
			json.put("auth", authKey2);
			json.put("network", NetworkUtil.getNetworkType(appContext));
			json.put("sign", NetworkUtil.makeSignature(campaignId, auth));
			// org.json removes a key when it is put with a null value, so an unknown installer
			// leaves the field out.
			json.put("installer", installerPackageName);

			requestManager.requestWithJson(5, completeInstallUrl, json, ApRewardOfferWallLayout.this);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * true hides the loading view's bottom bar and false shows it.
	 */
	private void setProgressVisible(boolean isVisible) {

		if (isVisible) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Calls launchApp, which starts the package's launcher activity and returns true only if that
	 * worked.
	 */
	public static boolean checkPackageInstalled(ApRewardOfferWallLayout instance, String value) {
		return instance.launchApp(value);
	}

	public static boolean setActiveFlag(ApRewardOfferWallLayout instance, boolean value) {
		instance.hasActiveFlag = value;
		return value;
	}

	public static int setViewMode(ApRewardOfferWallLayout instance, int mode) {
		instance.pageCount = mode;
		return mode;
	}

	public static ArrayList<Campaign> getWallOffers(ApRewardOfferWallLayout instance) {
		return instance.bannerCampaigns;
	}

	/**
	 * Dismisses and clears the message dialog only when it is showing.
	 */
	private void dismissDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	/**
	 * Shows the dialog for a result code: 1000, 1001, 1002, 1004 and 1005 get one button, 1003 and
	 * 1012 open the card dialog instead, and 1013 gets two buttons. Any other code picks an empty
	 * message and shows nothing.
	 */
	private void showCodeDialog(final int resultCode) {
		try {
			dismissDialog();
			dismissActiveDialog();

			String title = adConfig.genericTitle;
			String message; // 본문 문구

			if (resultCode == 1000) {
				message = adConfig.label1000;
			} else if (resultCode == 1001) {
				message = adConfig.label1001;
			} else if (resultCode == 1002) {
				message = adConfig.label1002;
			} else if (resultCode == 1004) {
				message = adConfig.label1004;
			} else if (resultCode == 1003) {
				message = adConfig.label1003;
			} else if (resultCode == 1005) {
				message = adConfig.label1005;
			} else if (resultCode == 1012) {
				message = adConfig.label1012;
			} else if (resultCode == 1013) {
				message = adConfig.label1013;
			} else {
				message = "";
			}

			// For 1004 the button also reloads the offer list when the device is online, and shows
			// an error dialog when it is not.
			switch (resultCode) {

				case 1004:
				case 1000:
				case 1001:
				case 1002:
				case 1005:
				{
					String leftText = adConfig.secondaryText;

					confirmDialog = new AdDialogs.MessageDialog(appContext, adTypeCode, title, message, -1, leftText, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								if (resultCode == 1004) {

									if (NetworkUtil.isNetworkConnected(getContext2(ApRewardOfferWallLayout.this))) {
										ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
										layout.showProgressDialog(getCommonConfig(layout).loadingMessage, false);

										// Requests the list page held in campaignStep; the reply
										// comes back through onNetResponseListener.
										getRequester(ApRewardOfferWallLayout.this).requestOfferwall(
												campaignStep,
												ApRewardOfferWallLayout.this);
									} else {
										showErrorDialog(
												getCommonConfig(ApRewardOfferWallLayout.this).genericText,
												getCommonConfig(ApRewardOfferWallLayout.this).secondaryText,
												false);
									}
								}
								refreshAdapter(ApRewardOfferWallLayout.this);

								dismissCurrentDialog(ApRewardOfferWallLayout.this);
							} catch (Exception ignored) {
							}

						}
					}, isLandscapeMode(appContext, false), false);
					confirmDialog.setCancelable(false);

					confirmDialog.show();

					break;
				}

				// 1003 and 1012 open the card dialog rather than a message.
				case 1003:
				case 1012: {

					try {
						showOfferwallDialog();
					} catch (Exception e) {

						e.printStackTrace();
					}

					break;
				}

				// 1013 offers cancel and open; the open button starts the offer's app when
				// launchApp succeeds.
				case 1013: {

					String leftText = adConfig.leftText;

					String rightText = adConfig.rightText;

					confirmDialog = new AdDialogs.MessageDialog(appContext, adTypeCode, title, message, -1, leftText, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dismissCurrentDialog(ApRewardOfferWallLayout.this);

						}
					}, rightText, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
								if (checkPackageInstalled(layout, emptyOffer.getPackageName())) {
									ApRewardOfferWallLayout layout1 = ApRewardOfferWallLayout.this;
									launchCampaignTarget(layout1, emptyOffer.getPackageName());
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							dismissCurrentDialog(ApRewardOfferWallLayout.this);
						}
					}, isLandscapeMode(appContext, false));
					confirmDialog.setCancelable(false);

					confirmDialog.show();

					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the customer support dialog.
	 */
	private void onCancelClick(View view) {
		showSubDialog();
	}

    private static final String TAG = "ApRewardOfferWallLayout";
    private boolean needsRefresh;
    private int screenHeight;
    private int tabCount;
    private int currentTab;
    private int currentPosition = 0;
    private ArrayList<Campaign> secondaryCampaigns;
    private String contentId;
    /**
     * Auth from the news or webtoon join reply; the completion requests and landing URLs for those
     * types are signed with it.
     */
    private String responseAuth;
    private String placementId;
    private String offerwallTitle;
    /**
     * Dialog for the choice offer, opened by showChoiceAd.
     */
    private RewardCardDialog choiceDialog;
    private LinearLayout footerBar;


    /**
     * Shows the choice dialog for clickedCampaign at most once per day-of-year per campaign id,
     * storing the day in the "adpopcorn_choice_impression_sp" preferences. Either way it then
     * restarts the banner rotation, loads the first slide's image and binds the featured view to
     * the choice offer.
     */
    private void showChoiceAd(boolean isVisible) {
        try {
            Dialog currentChoiceDialog = choiceDialog;
            if (currentChoiceDialog != null) {
                currentChoiceDialog.dismiss();
            }

            // The campaign id is the preference key for its last impression day.
            String cacheKey = clickedCampaign.getId();
            int todayCalendarDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int cachedCalendarDate = PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_choice_impression_sp", cacheKey, -1);

            // Example: stored day 45, today 46 gives shown and 46 stored; stored 46 gives skipped.
            // initState clears this preferences file on the first visit of a new day.
            if (isVisible && cachedCalendarDate != todayCalendarDate) {
                choiceDialog = new RewardCardDialog(appContext, adTypeCode, currentTab, clickedCampaign, new TypedClickListener(this, 2));

                choiceDialog.show();
                choiceDialog.setCancelable(true);
                // When the dialog closes, the banner rotation restarts, the first slide's image is
                // loaded again and the featured view is bound to the choice offer.
                choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            if (getWallOffers(ApRewardOfferWallLayout.this) != null && getWallOffers(ApRewardOfferWallLayout.this).size() > 0) {
                                // Restarts the banner timer; no data is reloaded.
                                reloadCampaigns(ApRewardOfferWallLayout.this);

                                if (getChoiceAdContainer(ApRewardOfferWallLayout.this) != null) {
                                    ImageLoader.loadImage(appContext, ((Campaign) getWallOffers(ApRewardOfferWallLayout.this).get(0)).getImageUrl(), getChoiceAdContainer(ApRewardOfferWallLayout.this), 0, 0, null);
                                }

                                if (featuredView != null) {
                                    featuredView.bindCampaign(featuredView, appContext, 
                                            clickedCampaign, false, 
                                            isCustomViewMode(ApRewardOfferWallLayout.this), 0);

                                    // The featured tap sends a check with request code 0 and
                                    // channel code 2, the same flow as the featured tap bound in
                                    // selectTab.
                                    featuredView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        @SuppressLint("SuspiciousIndentation")
                                        public void onClick(View v) {
                                            try {
                                                if (progressDialog == null || !progressDialog.isShowing()) {
                                                    emptyOffer = clickedCampaign;
                                                    campaignType = getEmptyOffer(ApRewardOfferWallLayout.this).getPartiType();
                                                    authKey = getEmptyOffer(ApRewardOfferWallLayout.this).getAuth();
                                                    setContentId(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignKey());
                                                    showProgressDialog(getCommonConfig(ApRewardOfferWallLayout.this).loadingMessage, false);
                                                    getTracker(ApRewardOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", campaignKey);
                                                    setChannelCode(ApRewardOfferWallLayout.this, 2);
                                                    JSONObject p = new JSONObject();
                                                    p.put("auth", authKey);
                                                    p.put("network", NetworkUtil.getNetworkType(appContext));
                                                    getRequester(ApRewardOfferWallLayout.this).requestWithJson(0, checkCampaignUrl, p, ApRewardOfferWallLayout.this);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                            refreshAdapter(ApRewardOfferWallLayout.this);
                        } catch (Exception ignored) {}
                    }
                });

                if(bannerImage != null)
                    ImageLoader.loadImage(appContext, bannerCampaigns.get(0).getImageUrl(), bannerImage, 0, 0, null);
            } else {
                // Already shown today: the same banner and featured setup runs at once.
                AdLogger.log(appContext, TAG, "Today AdpopcornChoiceAd already showed", 3);
                try {
                    if (bannerCampaigns != null && bannerCampaigns.size() > 0) {
                        restartBannerTimer();
                        if(bannerImage != null)
                            ImageLoader.loadImage(appContext, bannerCampaigns.get(0).getImageUrl(), bannerImage, 0, 0, null);
                        if (featuredView != null) {
                            featuredView.bindAppIcon(featuredView, clickedCampaign);
                        }
                    }
                    notifyAdapterOnUiThread();
                } catch (Exception ignored) {}

                if (featuredView != null) {
                    featuredView.bindCampaign(featuredView, appContext, clickedCampaign, false, customViewMode, 0);
                    featuredView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (progressDialog == null || !progressDialog.isShowing()) {
                                    emptyOffer = clickedCampaign;
                                    campaignType = getEmptyOffer(ApRewardOfferWallLayout.this).getPartiType();
                                    authKey = getEmptyOffer(ApRewardOfferWallLayout.this).getAuth();
                                    setContentId(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignKey());
                                    showProgressDialog(getCommonConfig(ApRewardOfferWallLayout.this).loadingMessage, false);
                                    getTracker(ApRewardOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", campaignKey);
                                    setChannelCode(ApRewardOfferWallLayout.this, 2);
                                    JSONObject p = new JSONObject();
                                    p.put("auth", authKey);
                                    p.put("network", NetworkUtil.getNetworkType(appContext));
                                    getRequester(ApRewardOfferWallLayout.this).requestWithJson(0, checkCampaignUrl, p, ApRewardOfferWallLayout.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            // Set whether or not the dialog opened, so loadOffers does not come back here this
            // session; today's day is stored for this campaign.
            choiceShownToday = true;
            PreferenceStore.getInstance().putInt(appContext, "adpopcorn_choice_impression_sp", cacheKey, todayCalendarDate);
        } catch (Exception ignored) {}
    }

    // Selects the tab whose index is stored in the clicked view's tag
    private void selectTabByTag(View view) {
        // Only the sub-tab views use this click path (OfferwallClickListener). The tag must hold an
        // Integer sub-tab index. A missing or non-integer tag throws here and the click is dropped.
        selectSubTab((int) view.getTag());
    }

    /**
     * Opens a URL in the default web browser.
     *
     * @param url The URL to open
     */
    private void openWebBrowser(String url) {
        // A failure to parse or start the intent, for example a null URL or no matching app, is
        // swallowed.
        try {
            AdLogger.log(appContext, TAG,
                    "openWebBrowser = " + url, 3);
            Intent intent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse(url));
            appContext.startActivity(intent);
        } catch (Exception ignored) {}
    }

    /**
     * Starts the package's launcher activity in a new task; returns false when the package has no
     * launch intent (the null intent throws) or starting fails.
     */
    private boolean launchApp(String packageName) {
        try {
            Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(launchIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Handles a tap on the choice dialog's offer. It closes the dialog, makes the choice offer
     * current and sends a check with request code 2 and channel code 2, so handleCampaignResult
     * takes its code-2 path.
     */
    private void startCampaignRequest(View view) {
        try {
            Dialog currentChoiceDialog = choiceDialog;
            if (currentChoiceDialog != null) {
                currentChoiceDialog.dismiss();
            }

            emptyOffer = clickedCampaign;
            campaignType = emptyOffer.getPartiType();
            authKey = emptyOffer.getAuth();
            // contentId, the campaign id, is what the click event and the code-2050 path of
            // handleRewardAppResult use for this flow.
            contentId = emptyOffer.getId();

            showProgressDialog(adConfig.loadingMessage, false);
            eventTracker.collectAdPopcornAction("media_offerwall_tab_content_click", contentId);
            channelCode = 2;

            JSONObject p = new JSONObject();
            p.put("auth", authKey);
            p.put("network", NetworkUtil.getNetworkType(appContext));
            requestManager.requestWithJson(2, checkCampaignUrl, p, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles reply code 19. Success shows 1004, reloads the list and checks pending rewards; code
     * 2000 shows 1005 and code 2050 clears the joined flag, both then reloading; other failures
     * and parse errors show an alert that closes the wall.
     */
    private void handleRewardAppResult(NetResponse jsonResult) {
        String errorTitle = null;
        String errorMessage = null;
        boolean apiSuccess = false;

        dismissActiveDialog();

        // Timeouts use the failedText/errorMessage pair and null or empty bodies the
        // notice/network pair; both end in the alert at the bottom.
        if (jsonResult == null || !jsonResult.isTimeout()) {
            if (jsonResult != null && jsonResult.getBody().length() > 0) {
                try {
                    AdLogger.log(appContext, TAG,
                            "callbackRewardAppExecute result = " + jsonResult.getBody(), 3);
                    JSONObject json = new JSONObject(jsonResult.getBody());
                    apiSuccess = json.getBoolean("Result");
                    int resultCode = json.getInt("ResultCode");
                    errorMessage = json.getString("ResultMsg");
                    if (apiSuccess) {
                        showCodeDialog(1004);
                        loadOffers(false, false);
                        if (eventTracker != null)
                            eventTracker.checkPendingRewards(false);
                    } else {
                        switch (resultCode) {
                            case 2000:
                                showCodeDialog(1005);
                                break;
                            // Clearing the joined flag stops rebuildOfferLists from counting the
                            // offer as joined.
                            case 2050:
                                PreferenceStore.getInstance()
                                        .putBoolean(layoutContext, "participateFlag", contentId, false);
                                break;
                            default:
                                errorTitle = adConfig.participateFailTitle;
                                showAlertDialog(errorTitle, errorMessage, true);
                                return;
                        }
                        loadOffers(false, false);
                    }
                } catch (JSONException e) {
                    errorTitle = adConfig.noticeTitle;
                    errorMessage = adConfig.failedText;
                    showAlertDialog(errorTitle, errorMessage, true);
                    e.printStackTrace();
                }
                return;
            } else {
                errorTitle = adConfig.noticeTitle;
                errorMessage = adConfig.networkErrorMessage;
            }
        } else {
            errorTitle = adConfig.failedText;
            errorMessage = adConfig.errorMessage;
        }

        // apiSuccess is false on every path that reaches here, so this alert does not close the
        // wall.
        showAlertDialog(errorTitle, errorMessage, apiSuccess);
    }

    /**
     * Handles the news join reply (code 29). On success it either opens the landing page in the
     * browser with the join auth and a signature, or shows it in a WebViewDialog that sends the
     * completion when viewing is done; failures show an alert that does not close the wall.
     */
    private void handleNewsJoinResult(NetResponse jsonResult) {
        String errorTitle = null;
        String errorMessage = null;

        dismissActiveDialog();

        if (jsonResult == null || !jsonResult.isTimeout()) {
            if (jsonResult != null && jsonResult.getBody().length() > 0) {
                try {
                    AdLogger.log(appContext, TAG,
                            "callbackJoinNewsCampaign result = " + jsonResult.getBody(), 3);
                    JSONObject json = new JSONObject(jsonResult.getBody());
                    boolean callbackSuccess = json.getBoolean("Result");
                    // Read before Result is checked; a missing Auth throws and shows the error
                    // alert.
                    responseAuth = json.getString("Auth");

                    if (callbackSuccess) {
                        if (emptyOffer.isLandingWebBrowser()) {
                            // Marked completed before leaving the app, so the offer is hidden on
                            // the next rebuild today.
                            PreferenceStore.getInstance().markNewsCompleted(appContext, emptyOffer.getId());
                            // Example: landing "L", auth "A", 10 s and threshold 50 give
                            // "L?auth=A&minViewSec=10&scrollTH=50&sign=S&network=N", where S is
                            // the signature of the campaign key with "A" and N the network type.
                            String newsUrl = String.format(
                                    "%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                    emptyOffer.getLandingUrl(), responseAuth,
                                    emptyOffer.getRewardConditionSec(),
                                    emptyOffer.getWebViewScrollThreshold(),
                                    NetworkUtil.makeSignature(emptyOffer.getCampaignKey(), responseAuth),
                                    NetworkUtil.getNetworkType(appContext));
                            openWebBrowser(newsUrl);
                        } else {
                            webViewDialog = new WebViewDialog(
                                    appContext, adTypeCode, emptyOffer, adConfig,
                                    new CampaignEventListener() {
                                        @Override
                                        public void onCompleted() {
                                            super.onCompleted();
                                            // isCompleted guards against sending the completion
                                            // twice for the same offer.
                                            if (!getEmptyOffer(ApRewardOfferWallLayout.this).isCompleted()) {
                                                invokeCompleteNewsCampaign(ApRewardOfferWallLayout.this);
                                                PreferenceStore.getInstance().markNewsCompleted(
                                                        appContext,
                                                        getEmptyOffer(ApRewardOfferWallLayout.this).getId());
                                                getEmptyOffer(ApRewardOfferWallLayout.this).setCompleted(true);
                                            }
                                        }
                                    });
                            webViewDialog.show();
                            // Closing the dialog refreshes the list so the completed state shows.
                            webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    refreshAdapter(ApRewardOfferWallLayout.this);
                                }
                            });
                        }
                    } else {
                        errorTitle = adConfig.failedText;
                        errorMessage = adConfig.errorMessage;
                        showAlertDialog(errorTitle, errorMessage, false);
                        return;
                    }
                } catch (JSONException e) {
                    errorTitle = adConfig.failedText;
                    errorMessage = adConfig.errorMessage;
                    showAlertDialog(errorTitle, errorMessage, false);
                    e.printStackTrace();
                } catch (Exception e) {
                    errorTitle = adConfig.failedText;
                    errorMessage = adConfig.errorMessage;
                    showAlertDialog(errorTitle, errorMessage, false);
                    e.printStackTrace();
                }
                return;
            } else {
                errorTitle = adConfig.networkErrorTitle;
                errorMessage = adConfig.networkErrorMessage;
            }
        } else {
            errorTitle = adConfig.failedText;
            errorMessage = adConfig.errorMessage;
        }

        showAlertDialog(errorTitle, errorMessage, false);
    }

    /**
     * Same flow as handleNewsJoinResult for webtoon offers (code 32), using the webtoon completion
     * marks and completeWebtoonCampaign.
     */
    private void handleWebtoonJoinResult(NetResponse jsonResult) {
        String errorTitle = null;
        String errorMessage = null;

        dismissActiveDialog();

        if (jsonResult == null || !jsonResult.isTimeout()) {
            if (jsonResult != null && jsonResult.getBody().length() > 0) {
                try {
                    AdLogger.log(appContext, TAG,
                            "callbackJoinWebtoonCampaign result = " + jsonResult.getBody(), 3);
                    JSONObject json = new JSONObject(jsonResult.getBody());
                    boolean callbackSuccess = json.getBoolean("Result");
                    responseAuth = json.getString("Auth");

                    if (callbackSuccess) {
                        if (emptyOffer.isLandingWebBrowser()) {
                            PreferenceStore.getInstance().markWebtoonCompleted(appContext, emptyOffer.getId());
                            String webtoonUrl = String.format(
                                    "%s?auth=%s&minViewSec=%d&scrollTH=%d"
                                            + "&sign=%s&network=%s",
                                    emptyOffer.getLandingUrl(), responseAuth,
                                    emptyOffer.getRewardConditionSec(),
                                    emptyOffer.getWebViewScrollThreshold(),
                                    NetworkUtil.makeSignature(
                                            emptyOffer.getCampaignKey(), responseAuth),
                                    NetworkUtil.getNetworkType(appContext));
                            openWebBrowser(webtoonUrl);
                        } else {
                            webViewDialog = new WebViewDialog(
                                    appContext, adTypeCode, emptyOffer,
                                    adConfig,
                                    new CampaignEventListener() {
                                        @Override
                                        public void onCompleted() {
                                            super.onCompleted();
                                            if (!getEmptyOffer(ApRewardOfferWallLayout.this).isCompleted()) {
                                                invokeCompleteWebtoonCampaign(ApRewardOfferWallLayout.this);
                                                PreferenceStore
                                                        .getInstance().markWebtoonCompleted(
                                                        appContext,
                                                        getEmptyOffer(ApRewardOfferWallLayout.this)
                                                                .getId());
                                                getEmptyOffer(ApRewardOfferWallLayout.this).setCompleted(true);
                                            }
                                        }
                                    });
                            webViewDialog.show();
                            webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    refreshAdapter(ApRewardOfferWallLayout.this);
                                }
                            });
                        }
                    } else {
                        errorTitle = adConfig.failedText;
                        errorMessage = adConfig.errorMessage;
                        showAlertDialog(errorTitle, errorMessage, false);
                        return;
                    }
                } catch (JSONException e) {
                    errorTitle = adConfig.failedText;
                    errorMessage = adConfig.errorMessage;
                    showAlertDialog(errorTitle, errorMessage, false);
                    e.printStackTrace();
                } catch (Exception e) {
                    errorTitle = adConfig.failedText;
                    errorMessage = adConfig.errorMessage;
                    showAlertDialog(errorTitle, errorMessage, false);
                    e.printStackTrace();
                }
                return;
            } else {
                errorTitle = adConfig.networkErrorTitle;
                errorMessage = adConfig.networkErrorMessage;
            }
        } else {
            errorTitle = adConfig.failedText;
            errorMessage = adConfig.errorMessage;
        }

        showAlertDialog(errorTitle, errorMessage, false);
    }

    /**
     * Dialog after a failed video-detail request: true (timeout) shows noticeMessage, false shows
     * errorMessage. Both buttons dismiss it, and the confirm button also sets offerLoaded.
     */
    private void showConfirmDialog(boolean isError) {
        try {
            dismissActiveDialog();
            dismissDialog();

            String dialogTitle = adConfig.noticeTitle;
            String dismissLabel = adConfig.cancelLabel;
            String confirmLabel = adConfig.confirmLabel;
            String dialogMessage = null;

            dialogMessage = isError ? adConfig.noticeMessage : adConfig.errorMessage;

            confirmDialog = new AdDialogs.MessageDialog(
                    appContext, adTypeCode, dialogTitle, dialogMessage,
                    -1, dismissLabel,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissCurrentDialog(ApRewardOfferWallLayout.this);
                        }
                    },
                    confirmLabel,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            offerLoaded = true;
                            dismissCurrentDialog(ApRewardOfferWallLayout.this);
                        }
                    },
                    isLandscapeMode(appContext, false));
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ========== Static Accessors ========== */
    public static void onTabViewClick(ApRewardOfferWallLayout layout, View view) {
        layout.selectTabByTag(view);
    }

    /**
     * Starts the target package's app through launchApp and ignores the result.
     */
    public static void launchCampaignTarget(ApRewardOfferWallLayout layout, String target) {
        layout.launchApp(target);
    }

    public static void toggleConfirmDialog(ApRewardOfferWallLayout layout, boolean selected) {
        layout.showConfirmDialog(selected);
    }

    public static void clearLayoutState(ApRewardOfferWallLayout layout) {
        layout.destroy();
    }

    public static int setCurrentPosition(ApRewardOfferWallLayout layout, int position) {
        layout.currentPosition = position;
        return position;
    }

    /**
     * Restarts the banner timer only.
     */
    public static void reloadCampaigns(ApRewardOfferWallLayout layout) {
        layout.restartBannerTimer();
    }

    public static void dispatchViewClick(ApRewardOfferWallLayout layout, View view) {
        layout.startCampaignRequest(view);
    }

    /**
     * Sends the web-view completion; the argument is used as the auth.
     */
    public static void dispatchUrl(ApRewardOfferWallLayout layout, String url) {
        layout.completeWebViewCampaign(url);
    }

    public static boolean setNeedsRefresh(ApRewardOfferWallLayout layout, boolean value) {
        layout.needsRefresh = value;
        return value;
    }

    public static LinearLayout getFooterBar(ApRewardOfferWallLayout layout) {
        return layout.footerBar;
    }

    /**
     * Returns bannerImage, the first-slide placeholder.
     */
    public static RoundImageView getChoiceAdContainer(ApRewardOfferWallLayout layout) {
        return layout.bannerImage;
    }

    /**
     * Writes lastOpenedUrl, later saved as the splash currency.
     */
    public static String setLastOpenedUrl(ApRewardOfferWallLayout layout, String url) {
        layout.lastOpenedUrl = url;
        return url;
    }

    public static void onChoiceCampaignClick(ApRewardOfferWallLayout layout, View view) {
        layout.startCampaignRequest(view);
    }

	private String videoDetailUrl;
	private String joinNewsUrl;
	private String joinWebtoonUrl;
	private int currentPage;
	private int bottomMarginDp;
	private int headerHeight;
	private int footerHeight;
	private CampaignGridView footerInfo;
	private List<Campaign> allCampaigns;
	private Activity hostActivity;
	private Campaign targetCampaign;
	/**
	 * Keys of banner offers seen on screen, added by addShownOfferId.
	 */
	private ArrayList<String> shownIds;
	/**
	 * Keys whose banner tap was already tracked; the banner tap handler records the click event
	 * once per key.
	 */
	private ArrayList<String> clickedIds;
	/**
	 * Endpoint fields set by initApiUrls from the test-mode flag.
	 */
	private String checkCampaignUrl;
	private String joinCampaignUrl;
	private String completeInstallUrl;
	private int selectedIndex = 0;
	private boolean isProcessing = false;
	private boolean isCompact2 = false;
	private int listOffsetY = 0;
	private boolean isAttached;

	/**
	 * Dialog for an empty offer list. The left button closes the wall; the right one opens the
	 * no-ad landing URL from preferences, or a fixed help page when none is stored.
	 */
	private void showNoAdDialog(boolean useAlternateMessage) {
		try {
			dismissActiveDialog();
			dismissDialog();
			String title = adConfig.title;
			String message = adConfig.messageHead + adConfig.messageBody;
			String leftLabel = adConfig.leftLabel;
			String rightLabel = adConfig.rightLabel;
			// With the alternate message the head and body are split by a line break; the default
			// joins them directly.
			String dialogMessage = useAlternateMessage
					? adConfig.alternateMessageHead + "\n" + adConfig.messageBody : message;
			Context context;
			(confirmDialog = new AdDialogs.MessageDialog(context = appContext, adTypeCode, title, dialogMessage, -1,
					leftLabel, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ApRewardOfferWallLayout.dismissCurrentDialog(ApRewardOfferWallLayout.this);
							ApRewardOfferWallLayout.closeWallLayout(ApRewardOfferWallLayout.this);
						}
					}, rightLabel, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ApRewardOfferWallLayout.dismissCurrentDialog(ApRewardOfferWallLayout.this);
							String landingUrl = PreferenceStore.getInstance().getString2(
									ApRewardOfferWallLayout.getContext2(ApRewardOfferWallLayout.this),
									"adpopcorn_sdk_flag", "no_ad_landingurl", "https://help.offerwall.example/faq");
							// An empty stored URL falls back to the same fixed help page.
							String targetUrl = landingUrl != null && landingUrl.length() > 0 ? landingUrl
									: "https://help.offerwall.example/faq";
							ApRewardOfferWallLayout.openExternalLink(ApRewardOfferWallLayout.this, targetUrl);
						}
					}, isLandscapeMode(context, false))).setCancelable(false);
			confirmDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Calls startCampaignLoading.
	 */
	public static void runMainRefresh(ApRewardOfferWallLayout layout) {
		layout.startCampaignLoading();
	}

	public static OfferItemLayoutBuilder getFeaturedView(ApRewardOfferWallLayout layout) {
		return layout.featuredView;
	}

	/**
	 * Each object is created only when missing, so repeated calls change nothing.
	 */
	private void ensureHandlerReady() {
		if (handler == null) {
			// The main looper makes banner flips run on the UI thread.
			handler = new Handler(Looper.getMainLooper());
		}
		if (refreshRunnable == null) {
			refreshRunnable = new Runnable() {
				@Override
				public void run() {
					showNextBanner();
				}
			};
		}
	}

	/**
	 * Handles the install report reply (code 5). For types other than 23 it shows the outcome
	 * (1004 on success, 1005 for code 2000, an alert for other failures) and reloads the list;
	 * type 23 only updates the completion and joined flags and shows nothing.
	 */
	private void handleInstallResult(NetResponse response) {
		dismissActiveDialog();
		String title;
		String message;
		if (response != null && response.isTimeout()) {
			// Type 23 ignores timeouts without any dialog.
			if (campaignType == 23) {
				return;
			}
			title = adConfig.okTitle;
			message = adConfig.okMessage;
		} else {
			if (response != null && response.getBody().length() > 0) {
				try {
					AdLogger.log(appContext, "ApRewardOfferWallLayout",
							"callbackRewardAppInstall result = " + response.getBody(), 3);
					JSONObject resultJson = new JSONObject(response.getBody());
					boolean success = resultJson.getBoolean("Result");
					int resultCode = resultJson.getInt("ResultCode");
					String resultMessage = resultJson.getString("ResultMsg");

					if (success) {
						// Success for other types: show 1004, mark completed, reload and check
						// pending rewards.
						if (campaignType != 23) {
							showCodeDialog(1004);
							PreferenceStore.getInstance().markCompleted(appContext, emptyOffer.getCampaignKey());
							loadOffers(false, false);
							if (eventTracker != null) {
								eventTracker.checkPendingRewards(false);
							}
							return;
						}
						// Type 23 success only marks the campaign completed.
						PreferenceStore.getInstance().markCompleted(appContext, emptyOffer.getCampaignKey());
					} else {
						// Code 2000 also marks the campaign completed and code 2050 clears its
						// joined flag; other failures show the server message in an alert that
						// closes the wall.
						if (campaignType != 23) {
							if (resultCode == 2000) {
								showCodeDialog(1005);
								PreferenceStore.getInstance().markCompleted(appContext, emptyOffer.getCampaignKey());
							} else if (resultCode == 2050) {
								PreferenceStore.getInstance().putBoolean(layoutContext, "participateFlag", campaignKey,
										false);
							} else {
								showAlertDialog(adConfig.errorTitle, resultMessage, true);
								return;
							}
							loadOffers(false, false);
							return;
						}
						if (resultCode == 2000) {
							PreferenceStore.getInstance().markCompleted(appContext, emptyOffer.getCampaignKey());
						} else if (resultCode == 2050) {
							PreferenceStore.getInstance().putBoolean(layoutContext, "participateFlag", campaignKey,
									false);
						}
					}
					return;
				} catch (JSONException e) {
					// A parse error shows an alert only for types other than 23.
					if (campaignType != 23) {
						showAlertDialog(adConfig.dialogTitle, adConfig.title, true);
					}
					e.printStackTrace();
					return;
				}
			}
			// Type 23 also ignores an empty reply.
			if (campaignType == 23) {
				return;
			}
			title = adConfig.title;
			message = adConfig.failMessage;
		}
		showAlertDialog(title, message, false);
	}

	public static void handleViewClick(ApRewardOfferWallLayout layout, View view) {
		layout.onCancelClick(view);
	}

	public static void openExternalLink(ApRewardOfferWallLayout layout, String url) {
		layout.openWebBrowser(url);
	}

	/**
	 * Loads a URL in a hidden WebView with JavaScript enabled. The view is created once and added
	 * to this layout but kept INVISIBLE, so redirects load in the background; market links are
	 * handed to the system.
	 */
	private void openWebView(String url) {
		try {
			if (webView == null) {
				(webView = new WebView(layoutContext)).getSettings().setJavaScriptEnabled(true);
				webView.setWebChromeClient(new WebChromeClient());
				addView(webView);
				webView.setVisibility(View.INVISIBLE);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					@SuppressLint("SuspiciousIndentation")
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						try {
							AdLogger.log(getContext2(ApRewardOfferWallLayout.this), "ApRewardOfferWallLayout",
									"shouldOverrideUrlLoading = " + url, 3);
							// Play Store web links are opened as market links
							if (url != null && url.startsWith("http://play.google.com/store/apps/")) {
								url = url.replace("http://play.google.com/store/apps/", "market://");
							} else if (url != null && url.startsWith("https://play.google.com/store/apps/")) {
								url = url.replace("https://play.google.com/store/apps/", "market://");
							}

							// Market links are opened outside the WebView through openWebBrowser.
							if (url != null && url.contains("market://")) {
								openExternalLink(ApRewardOfferWallLayout.this, url);
								return false;
							}

							// Other URLs load in the same hidden view, and returning true tells
							// the WebView the navigation has been handled here.
							view.loadUrl(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});
			}

			AdLogger.log(appContext, "ApRewardOfferWallLayout", "openWebViewBrowser = " + url, 3);
			webView.loadUrl(url);
		} catch (Exception e) {
		}
	}

	public static Campaign getTargetCampaign(ApRewardOfferWallLayout layout) {
		return layout.targetCampaign;
	}

	/**
	 * Dismisses the loading dialog and clears the field; the field is read into a local first so
	 * the check and the dismiss see the same object.
	 */
	private void dismissActiveDialog() {
		try {
			Dialog progressDialog = this.progressDialog;
			if (progressDialog != null) {
				progressDialog.dismiss();
				this.progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the video detail reply (code 11). A successful, parsable reply opens the video
	 * activity with authKey2; a timeout shows the notice confirm dialog and any other failure the
	 * error one.
	 */
	private void handleVideoDetailResult(NetResponse response) {
		if (response != null && response.isTimeout()) {
			showConfirmDialog(true);
		} else if (response != null && response.getBody().length() > 0) {
			try {
				AdLogger.log(appContext, "ApRewardOfferWallLayout",
						"callbackVideoAdDetailInfoRequest result = " + response.getBody(), 3);
				// Result false, a null parse or a parse exception all fall through to the error
				// dialog.
				if (new JSONObject(response.getBody()).getBoolean("Result")) {
					VideoAdDetail videoDetail = VideoAdParser.parse(response.getBody());
					if (videoDetail != null) {
						openVideoAdActivity(emptyOffer.getCampaignKey(), authKey2,
								videoDetail.getAverageRating(), videoDetail.getLandscapeImageUrl(),
								videoDetail.getClickAction(), videoDetail.getCampaignDescription(),
								videoDetail.getIconImageUrl(), videoDetail.getCampaignName(),
								videoDetail.getNumberOfDownloads(), videoDetail.getRedirectUrl(),
								videoDetail.getVideoUrl(), videoDetail.getAdType(),
								videoDetail.isAutoRedirect(), videoDetail.getRewardName(),
								videoDetail.getSkipAllowSeconds(), videoDetail.getVideoImpressionUrl(),
								videoDetail.getMoreClickReportUrl(), videoDetail.getCampaignCondition());
						return;
					}
				}
			} catch (JSONException e) {
			}
		}
		showConfirmDialog(false);
	}

	/**
	 * Finishes the host activity without a transition animation and tells the SDK instance the
	 * wall closed. Nothing happens when isCompact2 is set or no host activity was given.
	 */
	private void closeActivity() {
		try {
			if (!isCompact2) {
				Activity activity = this.hostActivity;
				if (activity != null) {
					activity.finish();
					this.hostActivity.overridePendingTransition(0, 0);
					AdPopcornSdk tracker = eventTracker;
					if (tracker != null) {
						tracker.notifyOfferWallClosed((String) null);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static boolean isCustomViewMode(ApRewardOfferWallLayout layout) {
		return layout.customViewMode;
	}

	public static Dialog getDialog(ApRewardOfferWallLayout layout) {
		return layout.dialog;
	}

	/**
	 * Sets every endpoint URL from AdPopcornSdk.isTestMode; initOfferwallLayout,
	 * onCustomConfigurationChanged and refreshFeatured call it, so a change of the flag takes
	 * effect on the next call.
	 */
	private void initApiUrls() {
		String webtoonUrl;
		if (AdPopcornSdk.isTestMode) {
			checkCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
			joinCampaignUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
			completeInstallUrl = "https://api-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			videoDetailUrl = "https://api-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			joinCpmUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
			joinNewsUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
			webtoonUrl = "https://api-staging.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
		} else {
			checkCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/checkcampaign";
			joinCampaignUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincampaign";
			completeInstallUrl = "https://api.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
			videoDetailUrl = "https://api.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
			joinCpmUrl = "https://api.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
			joinNewsUrl = "https://api.offerwall.example/ap/v1/sdk/media/joinnewscampaign";
			webtoonUrl = "https://api.offerwall.example/ap/v1/sdk/media/JoinWebtoonCampaign";
		}
		joinWebtoonUrl = webtoonUrl;
	}

	public static Campaign getEmptyOffer(ApRewardOfferWallLayout layout) {
		return layout.emptyOffer;
	}

	/**
	 * Starts loading from page 1: it resets the day-based news, webtoon and splash state, sends
	 * the list request when online or shows a closing alert when offline, and shows the splash
	 * reward dialog once per day when a saved reward exists.
	 */
	private void startCampaignLoading() {
		isDialogShowing = false;
		campaignStep = 1;

		// Day of the year, used as a daily marker. Example: stored 120, today 121 gives the news
		// completion marks cleared and 121 stored.
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

		long splashReward = PreferenceStore.getInstance().getLong2(appContext, "adpopcorn_splash_reward_sp",
				"adpopcorn_splash_reward_quantity", 0L);

		// Daily impression state is reset when the day changes
		if (PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_news_sp", "adpopcorn_news_imp_day", 0) != currentDay) {
			PreferenceStore.getInstance().clearNewsCompleted(appContext);
		}
		PreferenceStore.getInstance().putInt(appContext, "adpopcorn_news_sp", "adpopcorn_news_imp_day", currentDay);

		if (PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", 0) != currentDay) {
			PreferenceStore.getInstance().clearWebtoonCompleted(appContext);
		}
		PreferenceStore.getInstance().putInt(appContext, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", currentDay);

		// The splash dialog was already shown today.
		if (currentDay == PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_splash_reward_sp",
				"adpopcorn_splash_reward_imp_day", 0)) {
			isAttached = true;
		}
		// Because campaignStep was just set to 1, only a pageCount below 1 reaches the else
		// branch.
		if (!isDialogShowing && campaignStep <= pageCount) {
			AdLogger.log(appContext, "ApRewardOfferWallLayout", "initCampaignLoading", 3);
			if (NetworkUtil.isNetworkConnected(appContext)) {
				// The loading dialog is shown here exactly when no splash dialog will appear (no
				// saved reward, or already shown today).
				if (splashReward == 0L || isAttached) {
					showProgressDialog(adConfig.loadingMessage, false);
				}
				if (!requestParams.isParamsReady()) {
					requestManager.requestOfferwall(campaignStep, this);
				}
			} else {
				// Offline shows an alert whose button closes the wall.
				showAlertDialog(adConfig.dialogTitle, adConfig.failMessage, true);
			}
		} else {
			setProgressVisible(true);
		}

		try {
			// Shows the splash dialog with the reward and currency saved by updateRewardText, then
			// stores today so it appears once per day.
			if (!isAttached && splashReward > 0L) {
				String currencyName = PreferenceStore.getInstance().getString2(appContext, "adpopcorn_splash_reward_sp",
						"adpopcorn_splash_reward_currency", "");
				Dialog splashDialog = new SplashProgressDialog(appContext, splashReward, currencyName, adTypeCode);
				splashDialog.show();
				splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (getSession(ApRewardOfferWallLayout.this).isParamsReady()) {
							ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
							layout.showProgressDialog(getCommonConfig(layout).loadingMessage, true);
						}
					}
				});
				PreferenceStore.getInstance().putInt(appContext, "adpopcorn_splash_reward_sp",
						"adpopcorn_splash_reward_imp_day", currentDay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getCampaignType(ApRewardOfferWallLayout layout) {
		return layout.campaignType;
	}

	/**
	 * Builds the view tree: root container, vertical content layout, loading view, floating
	 * featured view, optional header, then a grid whose header view is the banner, tab and reward
	 * bar from createContentLayout, and a footer bar on top. It reads the dimensions initState
	 * sets, so it must run after it.
	 */
	private void buildLayout() {
		rootContainer = new FrameLayout(layoutContext);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootContainer.setLayoutParams(rootParams);
		rootContainer.setBackgroundColor(Color.parseColor("#ffffff"));

		contentLayout = new LinearLayout(layoutContext);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		contentLayout.setLayoutParams(contentParams);
		rootContainer.addView(contentLayout);

		// The loading view is added right after the content, so the featured view, overlay tab row
		// and footer added later are drawn above it.
		rootContainer.addView(createMessageLayout(footerHeight));

		int currentTabHeight = currentTab;
		// Featured view top offset: tab row + sub-tab row − 12 dp, i.e. 42 + 48 − 12 = 78 dp with
		// the defaults, plus the header height (46 dp, or 44 when isCompact is set) unless
		// isCompact2 is set.
		int offsetTop = DisplayUtils.dpToPx(layoutContext, currentPage + bottomMarginDp - 12);
		if (isCompact2) {
			featuredView = OfferItemLayoutBuilder.createWithTopMargin(appContext, offsetTop);
		} else {
			featuredView = OfferItemLayoutBuilder.createWithTopMargin(appContext,
					DisplayUtils.dpToPx(appContext, currentTabHeight) + offsetTop);
		}
		featuredView.setVisibility(View.GONE);
		rootContainer.addView(featuredView);

		// The header bar is skipped when isCompact2 is set.
		if (!isCompact2) contentLayout.addView(buildHeaderView());

		// Empty row as tall as the footer bar, so the last grid row can scroll clear of the bar
		// that overlays the bottom.
		LinearLayout footerSpacer = new LinearLayout(layoutContext);
		footerSpacer.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPx(appContext, footerHeight)));
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// isCompact selects a two-column grid with 14 dp side padding and 8 dp column spacing;
		// otherwise a single column with no spacing.
		if (isLandscapeMode(appContext, false)) {
			footerInfo = new CampaignGridView(layoutContext);
			footerInfo.setLayoutParams(listParams);
			footerInfo.setSelector(new StateListDrawable());
			footerInfo.setPadding(DisplayUtils.dpToPx(appContext, 14), 0,
					DisplayUtils.dpToPx(appContext, 14), 0);
			footerInfo.setNumColumns(2);
			footerInfo.setHorizontalSpacing(DisplayUtils.dpToPx(appContext, 8));
			footerInfo.setHeaderView(createContentLayout());
			footerInfo.setFooterView(footerSpacer);
			contentLayout.addView(footerInfo);

			// The adapter gets campaignList itself, which is why the rebuild code refills that
			// list instead of replacing it.
			offerAdapter = new OfferWallAdapter(layoutContext,
					campaignList, adConfig, true, baseTabType, listOffsetY);

			footerInfo.setOnItemClickListener(itemClickListener);
			footerInfo.setOnScrollListener(onScrollListener);
			footerInfo.setOverScrollMode(View.OVER_SCROLL_NEVER);

			rootContainer.addView(createFooter());
		} else {
			campaignHolder = new CampaignGridView(layoutContext);
			campaignHolder.setVerticalScrollBarEnabled(false);
			campaignHolder.setLayoutParams(listParams);
			campaignHolder.setSelector(new StateListDrawable());
			campaignHolder.setNumColumns(1);
			campaignHolder.setHorizontalSpacing(0);
			campaignHolder.setVerticalSpacing(0);
			campaignHolder.setHeaderView(createContentLayout());

			contentLayout.addView(campaignHolder);
			campaignHolder.setFooterView(footerSpacer);

			rootContainer.addView(createFooter());

			offerAdapter = new OfferWallAdapter(layoutContext,
					campaignList, adConfig, false, baseTabType, listOffsetY);

			campaignHolder.setSelector(new StateListDrawable());
			campaignHolder.setOnItemClickListener(itemClickListener);
			campaignHolder.setOnScrollListener(onScrollListener);
			campaignHolder.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// The tree is attached last, after every child and listener is set.
		addView(rootContainer);
	}

	/**
	 * Resets per-session state and reads shared objects (SDK settings, display metrics, dialog
	 * strings, network controller, dialog theme), creates the lists and the banner handler, clears
	 * stale choice impressions and sets the layout dimensions in dp.
	 */
	private void initState() {
		// eventTracker and requestParams both come from the SDK instance here.
		requestParams = (eventTracker = AdPopcornSdk.getInstance(appContext)).getSettings();
		if (!customViewMode) {
			// Display metrics are reset unless customViewMode is set.
			DisplayUtils.reset();
		}
		DisplayUtils.setActivity((Activity) appContext);
		(adConfig = DialogStrings.getInstance()).load();

		campaignStep = 1;
		isDialogShowing = false;
		isAuthorized = false;
		choiceShownToday = false;
		channelCode = 1;
		extraHeight = 0;
		// These lists are created only here; buildLayout gives campaignList to the adapter, and
		// the rebuild code keeps the same objects.
		campaignList = new ArrayList<>();
		bannerCampaigns = new ArrayList<>();
		campaignList2 = new ArrayList<>();
		currentBanner = new Campaign();
		shownIds = new ArrayList<>();
		clickedIds = new ArrayList<>();

		screenWidth = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();

		if (requestManager == null) {
			requestManager = new ApNetworkController(appContext);
		}

		adTypeCode = AdDialogs.getDialogTheme(appContext);
		PreferenceStore.getInstance().putBoolean(appContext, "adpopcorn_sdk_flag", "isAdPopcornUser", true);

		ensureHandlerReady();

		// On the first visit of a new day-of-year the choice impression file is cleared and the
		// day stored, so each choice offer can show again that day.
		try {
			int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			if (currentDay != PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1)) {
				PreferenceStore.getInstance().clearPreferences(appContext, "adpopcorn_choice_impression_sp");
				PreferenceStore.getInstance().putInt(appContext, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", currentDay);
			}
		} catch (Exception e) {
		}

		// Dimensions in dp: header 44 when isCompact is set else 46, tab row 42, sub-tab row 48,
		// bar under the tabs 42, footer 38. isCompact therefore has to be set through
		// setApOfferWallOrientation before this runs.
		currentTab = isCompact ? 44 : 46;
		currentPage = 42;
		bottomMarginDp = 48;
		headerHeight = 42;
		footerHeight = 38;
	}

	public static void closeWallLayout(ApRewardOfferWallLayout layout) {
		layout.closeActivity();
	}

	/**
	 * Builds the header bar: the views with ids 0, 1 and 2 are the back button, title area and
	 * close button, each given its own click handler.
	 */
	private RelativeLayout buildHeaderView() {
		HeaderBarView headerBar = new HeaderBarView(layoutContext, currentTab);
		headerBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(appContext, currentTab)));

		ImageView backButton = (ImageView) headerBar.findViewById(0);
		View titleHost = (LinearLayout) headerBar.findViewById(1);
		View closeButton = (ImageView) headerBar.findViewById(2);

		backButton.setOnClickListener(new HeaderBackHandler(this, 0));
		titleHost.setOnClickListener(new ViewClickAction(this, 4));
		closeButton.setOnClickListener(new ViewClickHandler(this, 2));

		// With hasNextPage set, back and title keep their space but are hidden.
		if (hasNextPage) {
			backButton.setVisibility(View.INVISIBLE);
			titleHost.setVisibility(View.INVISIBLE);
		}
		return headerBar;
	}
    private HorizontalScrollView secondTabScroll;
    private HorizontalScrollView firstTabScroll;
    private List<TextView> secondRowTabTexts;
    private List<TextView> firstRowTabTexts;
    private List<TextView> firstRowSubTexts;
    private List<TextView> secondRowSubTexts;
    private List<ImageView> secondRowIndicators;
    private List<ImageView> firstRowIndicators;
    private boolean offerLoaded;
    /**
     * Banner header view built by createFlipperHeader; rebuildOfferLists hides it when banners are
     * not shown.
     */
    private BannerHeaderView bannerHeader;
    /**
     * Child 0 of the banner header; loadOffers shows it only when there is a current banner.
     */
    private LinearLayout bannerContainer;
    private TextView titleText;
    private ArrayList<Campaign> featuredCampaigns;
    private boolean adapterReady;
    private String requestUrl;
    private LinearLayout contentContainer;
    private String rewardKey;
    private LinearLayout secondTabLayout;
    /**
     * Tab row laid over the root container by createTabBar; the scroll listener shows or hides it.
     */
    private LinearLayout firstTabLayout;

    /**
     * Builds the bar under the tabs that holds emptyTextView, where updateRewardText writes the
     * reward total. Compact mode gives it 30 dp with a 6 dp top margin, otherwise 42 dp.
     */
    private LinearLayout createBottomLayout() {
        bottomLayout = new LinearLayout(layoutContext);
        try {
            LinearLayout.LayoutParams layoutParams2;
            if (isCompact) {
                layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, (headerHeight - 12)));
                layoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams2.topMargin = DisplayUtils.dpToPx(layoutContext, 6);
                bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
                bottomLayout.setGravity(Gravity.CENTER);
            } else {
                layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, headerHeight));
                layoutParams2.gravity = Gravity.CENTER;
                bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
                bottomLayout.setGravity(Gravity.CENTER);
            }

            bottomLayout.setLayoutParams(layoutParams2);
            bottomLayout.setBackgroundColor(Color.parseColor("#ffffff"));

            // Single line, left-aligned with a 16 dp margin.
            emptyTextView = new TextView(layoutContext);
            LinearLayout.LayoutParams LayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            LayoutParams3.leftMargin = DisplayUtils.dpToPx(layoutContext, 16);
            emptyTextView.setLayoutParams(LayoutParams3);
            emptyTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            emptyTextView.setSingleLine();

            bottomLayout.addView(emptyTextView);
        } catch (Exception e) {

        }

        return bottomLayout;
    }

    public static String getCampaignKey(ApRewardOfferWallLayout layout) {
        return layout.campaignKey;
    }

    // 탭 영역
    private LinearLayout createTabBar() {
        // Builds the main tab rows and their sub-tab scroll areas: row 0 goes into firstTabLayout
        // and row 1 into the returned secondTabLayout.
        firstTabLayout = new LinearLayout(layoutContext);
        LinearLayout tabIconLayout = new LinearLayout(layoutContext);
        firstTabScroll = new HorizontalScrollView(layoutContext);
        secondTabLayout = new LinearLayout(layoutContext);
        LinearLayout tabIconLayout2 = new LinearLayout(layoutContext);
        secondTabScroll = new HorizontalScrollView(layoutContext);

        try {
            FrameLayout.LayoutParams layoutParams3;
            int tabCount = tabInfo.getTabCount();
            // The first row sits below the header bar (currentTab dp high); the compact variant has
            // no header and drops the margin.
            int tabTextTopMargin = isCompact2 ? 0 : currentTab;

            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            firstTabLayout.setOrientation(LinearLayout.VERTICAL);
            firstTabLayout.setGravity(Gravity.CENTER);
            firstTabLayout.setLayoutParams(layoutParams6);

            // Height of a tab row, 42 dp by default.
            layoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, currentPage));
            layoutParams3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams3.topMargin = DisplayUtils.dpToPx(layoutContext, tabTextTopMargin);
            tabIconLayout.setOrientation(LinearLayout.HORIZONTAL);
            tabIconLayout.setGravity(Gravity.CENTER);
            tabIconLayout.setLayoutParams(layoutParams3);
            tabIconLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            firstTabLayout.addView(tabIconLayout);

            LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            secondTabLayout.setOrientation(LinearLayout.VERTICAL);
            secondTabLayout.setGravity(Gravity.CENTER);
            secondTabLayout.setLayoutParams(layoutParams8);

            LinearLayout.LayoutParams tabRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, currentPage));
            tabIconLayout2.setOrientation(LinearLayout.HORIZONTAL);
            tabIconLayout2.setGravity(Gravity.CENTER);
            tabIconLayout2.setLayoutParams(tabRowParams);
            tabIconLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
            secondTabLayout.addView(tabIconLayout2);

            // Lists are cleared rather than replaced when buildLayout runs again, and entries are
            // added in tab order, so index i in each list is tab i of that row.
            if (secondRowTabTexts == null) {
                secondRowTabTexts = new ArrayList<>();
            } else {
                secondRowTabTexts.clear();
            }

            if (firstRowTabTexts == null) {
                firstRowTabTexts = new ArrayList<>();
            } else {
                firstRowTabTexts.clear();
            }

            if (secondRowIndicators == null) {
                secondRowIndicators = new ArrayList<>();
            } else {
                secondRowIndicators.clear();
            }

            if (firstRowIndicators == null) {
                firstRowIndicators = new ArrayList<>();
            } else {
                firstRowIndicators.clear();
            }

            if (firstRowSubTexts == null) {
                firstRowSubTexts = new ArrayList<>();
            } else {
                firstRowSubTexts.clear();
            }

            if (secondRowSubTexts == null) {
                secondRowSubTexts = new ArrayList<>();
            } else {
                secondRowSubTexts.clear();
            }

            // 같은 탭을 두 줄로 생성: 첫 줄은 rootContainer에 올리고 두 번째 줄은 반환
            for (int row = 0; row < 2; row++) {
                for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
                    FrameLayout tabItemContainer = new FrameLayout(layoutContext);
                    LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(layoutContext, currentPage), 1.0F);
                    layoutParams16.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    tabItemContainer.setLayoutParams(layoutParams16);
                    // The tag carries the tab index read by the click listener.
                    tabItemContainer.setTag(Integer.valueOf(tabIndex));

                    // 탭 이동 버튼
                    tabItemContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is read as an Integer, so it must stay one.
                            selectTab(((Integer) v.getTag()).intValue());
                        }
                    });

                    // 탭 타이틀
                    TextView titleTextView = new TextView(layoutContext);
                    FrameLayout.LayoutParams layoutParams17 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, currentPage));
                    titleTextView.setLayoutParams(layoutParams17);
                    titleTextView.setGravity(Gravity.CENTER);

                    TextStyler.applyStyle(titleTextView, tabInfo.getTabTitle(tabIndex), 16, Color.parseColor("#212529"), null, 0, 1, TextUtils.TruncateAt.END, false);
                    titleTextView.setTag(Integer.valueOf(tabIndex));
                    tabItemContainer.addView(titleTextView);

                    View indicatorView;
                    indicatorView = new ImageView(layoutContext);
                    indicatorView.setTag(Integer.valueOf(tabIndex));

                    // Tab currentTabIndex starts highlighted, in the same style selectTab applies
                    // later.
                    if (tabIndex == currentTabIndex) {
                        layoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, 2));
                        titleTextView.setTextColor(Color.parseColor("#212529"));
                        indicatorView.setBackgroundColor(Color.parseColor("#212529"));
                        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
                        titleTextView.setPaintFlags(titleTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    } else {
                        layoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, 1.0F));
                        titleTextView.setTextColor(Color.parseColor("#808C99"));
                        indicatorView.setBackgroundColor(Color.parseColor("#F1F2F4"));
                        titleTextView.setTypeface(null, Typeface.NORMAL);
                        titleTextView.setPaintFlags(titleTextView.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                    }

                    layoutParams3.gravity = Gravity.BOTTOM;
                    indicatorView.setLayoutParams(layoutParams3);
                    tabItemContainer.addView(indicatorView);

                    // Both lists are filled so selectTab can restyle both rows by index.
                    if (row == 0) {
                        tabIconLayout.addView(tabItemContainer);
                        firstRowTabTexts.add(titleTextView);
                        firstRowIndicators.add((ImageView) indicatorView);
                    } else {
                        tabIconLayout2.addView(tabItemContainer);
                        secondRowTabTexts.add(titleTextView);
                        secondRowIndicators.add((ImageView) indicatorView);
                    }
                }
            }

            // Sub-tab scroll areas are 48 dp high and start hidden; selectTab shows them for the
            // tab types that use sub-tabs, and rebuildSubTabs fills them.
            layoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, bottomMarginDp));
            firstTabScroll.setLayoutParams(layoutParams3);
            firstTabScroll.setVisibility(View.GONE);
            firstTabScroll.setHorizontalScrollBarEnabled(false);
            firstTabScroll.setBackgroundColor(Color.parseColor("#ffffff"));
            firstTabLayout.addView(firstTabScroll);

            secondTabScroll.setLayoutParams(layoutParams3);
            secondTabScroll.setVisibility(View.GONE);
            secondTabScroll.setHorizontalScrollBarEnabled(false);
            secondTabScroll.setBackgroundColor(Color.parseColor("#ffffff"));
            secondTabLayout.addView(secondTabScroll);
            secondTabLayout.invalidate();
            firstTabLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first row is attached to the root container here, above the grid.
        rootContainer.addView(firstTabLayout);
        return secondTabLayout;
    }

    public static AdPopcornSdk getTracker(ApRewardOfferWallLayout layout) {
        return layout.eventTracker;
    }

    public static int getChannelCode(ApRewardOfferWallLayout layout) {
        return layout.channelCode;
    }

    // 배너 헤더 영역
    private View createFlipperHeader() {
        // Builds the banner header with its tap handler, the flipper, the page counter and slide
        // animations. On any failure a zero-height view is returned so the grid header still
        // builds.
        try {
            // A previous banner container is emptied and dropped before a new header is made.
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
                bannerContainer = null;
            }

            bannerHeader = new BannerHeaderView(layoutContext, screenWidth, isLandscapeMode(appContext, false), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            return;
                        }

                        // The slide in view becomes the current offer; offline taps show an error
                        // dialog.
                        emptyOffer = currentBanner;
                        if (NetworkUtil.isNetworkConnected(appContext)) {

                            targetCampaign = ApRewardOfferWallLayout.getSelectedCampaign(ApRewardOfferWallLayout.this);
                            campaignType = targetCampaign.getPartiType();
                            authKey = targetCampaign.getAuth();
                            campaignKey = ApRewardOfferWallLayout.getTargetCampaign(ApRewardOfferWallLayout.this).getCampaignKey();
                            showProgressDialog(ApRewardOfferWallLayout.getCommonConfig(ApRewardOfferWallLayout.this).loadingMessage, false);
                            // Banner taps use channel code 3 and the code-0 check flow.
                            ApRewardOfferWallLayout.setChannelCode(ApRewardOfferWallLayout.this, 3);

                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("auth", authKey);
                            jsonObj.put("network",
                                    NetworkUtil.getNetworkType(appContext));

                            ApRewardOfferWallLayout.getRequester(ApRewardOfferWallLayout.this)
                                    .requestWithJson(0, checkCampaignUrl, jsonObj,
                                    ApRewardOfferWallLayout.this);

                            // The click event is recorded once per campaign key, with the keys
                            // tracked in clickedIds.
                            if (ApRewardOfferWallLayout.getTrackedKeys(ApRewardOfferWallLayout.this) != null
                                    && !ApRewardOfferWallLayout.getTrackedKeys(ApRewardOfferWallLayout.this)
                                    .contains(ApRewardOfferWallLayout.getSelectedCampaign(ApRewardOfferWallLayout.this).getCampaignKey())) {
                                ApRewardOfferWallLayout.getTracker(ApRewardOfferWallLayout.this)
                                        .collectAdPopcornAction("media_offerwall_tab_content_click",
                                        ApRewardOfferWallLayout.getCampaignKey(ApRewardOfferWallLayout.this));
                                ApRewardOfferWallLayout.getTrackedKeys(ApRewardOfferWallLayout.this)
                                        .add(ApRewardOfferWallLayout.getCampaignKey(ApRewardOfferWallLayout.this));
                            }

                        } else {
                            showErrorDialog(
                                    ApRewardOfferWallLayout.getCommonConfig(ApRewardOfferWallLayout.this).errorTitle,
                                    ApRewardOfferWallLayout.getCommonConfig(ApRewardOfferWallLayout.this).errorMessage, false);
                        }

                    } catch (Exception e) {

                    }
                }
            });

            bannerContainer = (LinearLayout) bannerHeader.findViewById(0);
            bannerFlipper = (ViewFlipper) bannerHeader.findViewById(1);
            pageIndicatorText = (TextView) bannerHeader.findViewById(2);

            // The new slide enters from the right edge over 1 second while the old one leaves to
            // the left.
            Animation slideInRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f );
            slideInRight.setFillAfter(true);
            slideInRight.setDuration(1000);

            Animation slideOutLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f );
            slideOutLeft.setFillAfter(false);
            slideOutLeft.setDuration(1000);

            bannerFlipper.setInAnimation(slideInRight);
            bannerFlipper.setOutAnimation(slideOutLeft);

            return bannerHeader;
        } catch(Exception e) {
            e.printStackTrace();
        }

        View rv = new View(layoutContext);
        rv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        return rv;
    }

    // 컨텐츠 영역: 배너 헤더, 탭, 하단 텍스트 순서
    private LinearLayout createContentLayout() {
        contentContainer = new LinearLayout(layoutContext);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;

        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setGravity(Gravity.CENTER);
        contentContainer.setLayoutParams(contentParams);
        contentContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        // Order sets the header stack from top to bottom: banner, tab row, reward bar.
        contentContainer.addView(createFlipperHeader());
        contentContainer.addView(createTabBar());
        contentContainer.addView(createBottomLayout());

        return contentContainer;
    }

    public static String getRequestUrl(ApRewardOfferWallLayout layout) {
        return layout.requestUrl;
    }

    // 저작권 문구와 개인정보 처리방침 링크가 있는 하단 바
    private LinearLayout createFooter() {
        // Footer bar at the bottom of the root container, 38 dp high by default; the scroll
        // listener shows it only at the end of the grid.
        footerBar = new LinearLayout(layoutContext);
        FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, footerHeight));
        footerParams.gravity = Gravity.BOTTOM;
        footerBar.setLayoutParams(footerParams);
        footerBar.setBackgroundColor(Color.parseColor("#F8F9FA"));
        footerBar.setOrientation(LinearLayout.HORIZONTAL);
        footerBar.setGravity(Gravity.CENTER_VERTICAL);

        TextView copyrightText = new TextView(layoutContext);
        LinearLayout.LayoutParams copyrightParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        copyrightParams.leftMargin = DisplayUtils.dpToPx(appContext, 16);
        copyrightText.setLayoutParams(copyrightParams);
        copyrightText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(copyrightText, "Rewardwall All Rights Reserved", 12, Color.parseColor("#9CA6AF"), null, 0, 1, TextUtils.TruncateAt.END, false);
        copyrightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomBarDialog();
            }
        });

        TextView privacyText = new TextView(layoutContext);
        LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        privacyParams.rightMargin = DisplayUtils.dpToPx(appContext, 16);
        privacyText.setLayoutParams(privacyParams);
        privacyText.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(privacyText, adConfig.privacyPolicyLabel, 12, Color.parseColor("#9CA6AF"), null, 0, 1, TextUtils.TruncateAt.END, false);
        privacyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fixed privacy policy page in the browser.
                ApRewardOfferWallLayout.openExternalLink(ApRewardOfferWallLayout.this, "https://www.rewardwall.example/policy/privacy");
            }
        });

        footerBar.addView(copyrightText);
        footerBar.addView(privacyText);

        return footerBar;
    }

    public static ApNetworkController getRequester(ApRewardOfferWallLayout layout) {
        return layout.requestManager;
    }

    /**
     * Confirmation dialog for joining. Its confirm button follows the card dialog's confirm steps:
     * marks types 7 and 23 joined, sends the join with code 1 and the channel code, then closes
     * the loading and confirm dialogs.
     */
    private void showConfirmDialog() {
        try {
            dismissDialog();
            String title = adConfig.confirmTitle;
            String message = adConfig.confirmMessage;
            String negativeButton = adConfig.cancelLabel;
            String positiveButton = adConfig.confirmLabel;

            confirmDialog = new AdDialogs.MessageDialog(
                    appContext,
                    adTypeCode,
                    title,
                    message,
                    -1,
                    negativeButton,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApRewardOfferWallLayout.dismissCurrentDialog(ApRewardOfferWallLayout.this);
                        }
                    },
                    positiveButton,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (campaignType == 7
                                    || campaignType == 23) {
                                PreferenceStore.getInstance().putBoolean(appContext,
                                        "participateFlag", ApRewardOfferWallLayout.getCampaignKey(ApRewardOfferWallLayout.this), true);
                                ApRewardOfferWallLayout.refreshAdapter(ApRewardOfferWallLayout.this);
                            }

                            try {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("auth", authKey2);
                                jsonObj.put("network",
                                        NetworkUtil.getNetworkType(appContext));
                                jsonObj.put("channel_code", ApRewardOfferWallLayout.getChannelCode(ApRewardOfferWallLayout.this));
                                ApRewardOfferWallLayout.getRequester(ApRewardOfferWallLayout.this)
                                        .requestWithJson(1, joinCampaignUrl, jsonObj,
                                        ApRewardOfferWallLayout.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The loading dialog is closed directly here and its field cleared.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = (Dialog) null;
                            }

                            ApRewardOfferWallLayout.dismissCurrentDialog(ApRewardOfferWallLayout.this);
                        }
                    },
                    isLandscapeMode(appContext, false));

            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } catch(Exception e) {

        }
    }

    /**
     * Schedules notifyDataSetChanged on the UI thread.
     */
    public static void refreshAdapter(ApRewardOfferWallLayout layout) {
        layout.notifyAdapterOnUiThread();
    }

    public static Campaign getSelectedCampaign(ApRewardOfferWallLayout layout) {
        return layout.emptyOffer;
    }

    private void notifyAdapterOnUiThread() {
        try {
            // notifyDataSetChanged is posted to the UI thread, so this may be called from network
            // callbacks. The adapter is checked inside the runnable because it may be set or
            // cleared before the post runs. It runs on the activity the layout was built with,
            // which an embedded layout shares with its host (hostActivity is set only by the
            // offerwall's own activity).
            ((Activity) appContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ApRewardOfferWallLayout.getOfferAdapter(ApRewardOfferWallLayout.this) != null) {
                        ApRewardOfferWallLayout.getOfferAdapter(ApRewardOfferWallLayout.this).notifyDataSetChanged();
                    }
                }
            });
        }catch(Exception e) {

        }
    }

    public static ArrayList getTrackedKeys(ApRewardOfferWallLayout layout) {
        return layout.clickedIds;
    }

    // 선택된 하위 탭의 카테고리에 맞는 오퍼만 현재 리스트에 남김
    private void filterItemsByTab() {
        // Sub-tab number 0 redraws through loadOffers; any other number replaces campaignList with
        // the offers in offerList that carry that number. Nothing happens before tabItems has been
        // parsed.
        try {
            if(tabItems == null) {
                return;
            }

            int filterCode = tabItems.get(selectedSubTabIndex).getSubTabNo();
            if(filterCode == 0) {
                loadOffers(false, false);
            }
            else {
                if(campaignList.size() != 0) {
                    campaignList.clear();
                }

                int tabItemFilter = tabItems.get(selectedSubTabIndex).getSubTabNo();

                // Example: sub-tab number 3 keeps every offerList entry whose getSubTabNo is 3, in
                // offerList order.
                for(int i = 0;  i < offerList.size(); i++) {
                    Campaign item = offerList.get(i);
                    if(item.getSubTabNo() == tabItemFilter) {
                        campaignList.add(item);
                    }
                }

                notifyAdapterOnUiThread();
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static DialogStrings getCommonConfig(ApRewardOfferWallLayout layout) {
        return layout.adConfig;
    }
    private LinearLayout mainContainer;


    private List<TextView> firstRowTabViews;
    private List<TextView> secondRowTabViews;

    /**
     * Keys set by setFilterCampaignKeyList; claimOfferKey rejects offers with these keys.
     */
    private List<String> mCampaignKeys;

    private int activeSubTabIndex = 0;
    /**
     * Card dialog for the current offer, opened by showOfferwallDialog and closed by destroy and
     * configuration changes.
     */
    private Dialog offerwallDialog;
    /**
     * Customer support dialog; while it shows, resume returns early.
     */
    private Dialog localDialog;
    private int currentMainTab = 0;
    private int contentOffsetY = 0;
    private boolean showBackground = false;
    private boolean autoLoadFirstPage = false;
    private int emptyRetryCount;
    /**
     * Counter read and incremented through the static accessors; onCustomConfigurationChanged sets
     * it to 1.
     */
    private int campaignLoadAttempts = 0;
    private int incompleteCampaignCount;
    private boolean inMultiWindow = false;

    // =========================================================================
    // 서브탭 UI 생성 (두 행 모두 같은 탭 목록으로 구성)
    // =========================================================================

    private void rebuildSubTabs() {
        // Rebuilds both sub-tab rows from tabItems and resets the selection to the first pill.
        try {
            if (firstTabScroll != null) firstTabScroll.removeAllViews();
            if (secondTabScroll != null) secondTabScroll.removeAllViews();

            if (secondRowTabViews == null) secondRowTabViews = new ArrayList<>();
            else secondRowTabViews.clear();

            if (firstRowTabViews == null) firstRowTabViews = new ArrayList<>();
            else firstRowTabViews.clear();

            // The selection resets because the pills are recreated with the first one styled as
            // selected.
            activeSubTabIndex = 0;
            selectedSubTabIndex = 0;

            int rowIndex = 0;

            // One pass per row; each row gets the full pill list.
            while (rowIndex < 2) {
                LinearLayout rowLayout = new LinearLayout(layoutContext);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );

                rowLayout.setLayoutParams(rowParams);
                rowLayout.setPadding(DisplayUtils.dpToPx(layoutContext, 16), 0, DisplayUtils.dpToPx(layoutContext, 8), 0);
                rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                if(rowIndex == 0){
                    firstTabScroll.addView(rowLayout);
                } else if(rowIndex == 1){
                    secondTabScroll.addView(rowLayout);
                }


                int i = 0;

                while (true) {
                    if (i < tabItems.size()) {
                        // 서브탭 TextView 생성 (rounded pill 스타일)
                        TextView tabtxv = new TextView(layoutContext);

                        // LayoutParams: WRAP_CONTENT → 텍스트 너비에 맞춤
                        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                DisplayUtils.dpToPx(layoutContext, 28)
                        );
                        tabParams.gravity = Gravity.CENTER_VERTICAL;
                        tabParams.rightMargin = DisplayUtils.dpToPx(layoutContext, 8);
                        tabtxv.setLayoutParams(tabParams);
                        tabtxv.setGravity(Gravity.CENTER);

                        // Pill 0 starts selected, matching the index reset above.
                        if (i == 0) {
                            TextStyler.applyStyle(tabtxv, tabItems.get(i).getSubTabTitle(), 14, Color.parseColor("#ffffff"),
                                    null, 0, 1, TextUtils.TruncateAt.END, false);
                            tabtxv.setBackgroundResource(R.drawable.ap_reward_subtab_select_round_bg);
                        } else {
                            TextStyler.applyStyle(tabtxv, tabItems.get(i).getSubTabTitle(), 14, Color.parseColor("#808C99"),
                                    null, 0, 1, TextUtils.TruncateAt.END, false);
                            tabtxv.setBackgroundResource(R.drawable.ap_reward_subtab_unselect_round_bg);
                        }

                        // The tag is the pill index that selectTabByTag reads as an Integer.
                        tabtxv.setTag(i);
                        rowLayout.addView(tabtxv);
                        tabtxv.setPadding(DisplayUtils.dpToPx(layoutContext, 10), 0, DisplayUtils.dpToPx(layoutContext, 10), 0);

                        if(rowIndex== 0){
                            firstRowTabViews.add(tabtxv);
                        } else if(rowIndex ==1){
                            secondRowTabViews.add(tabtxv);
                        }


                        // Pill taps go to OfferwallClickListener with code 1.
                        tabtxv.setOnClickListener(new OfferwallClickListener(ApRewardOfferWallLayout.this, 1));

                        ++i;


                    } else {
                        // After the last pill the inner loop ends and the next row begins.
                        ++rowIndex;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getCampaignLoadAttempts(ApRewardOfferWallLayout layout) {
        return layout.campaignLoadAttempts;
    }

    /**
     * Opens the customer support dialog and pauses the banner rotation; closing it restarts
     * loading from page 1 through startCampaignLoading.
     */
    private void showSubDialog() {
        try {
            // The dialog is told to use full screen when the theme is the translucent full-screen
            // one.
            boolean useFullscreen = (adTypeCode == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            localDialog = new CustomerSupportDialog(appContext, adTypeCode, isLandscapeMode(appContext, false), adConfig, useFullscreen, this);
            localDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ApRewardOfferWallLayout.runMainRefresh(ApRewardOfferWallLayout.this);
                }
            });
            localDialog.show();
            stopBannerTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 현재 값을 돌려준 뒤 1 증가시킨다. */
    public static int incrementCampaignLoadAttempts(ApRewardOfferWallLayout layout) {
        return layout.campaignLoadAttempts++;
    }

    /**
     * Opens the card dialog for emptyOffer; its buttons go to clickListener, which joins or opens
     * support.
     */
    private void showOfferwallDialog() {
        dismissActiveDialog();
        try {
            offerwallDialog = new RewardCardDialog(appContext, adTypeCode, 1, emptyOffer, clickListener);
            offerwallDialog.show();
            // On dismiss only the separate dialog field is cleared.
            offerwallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (progressDialog != null) {
                        setDialog(ApRewardOfferWallLayout.this, (Dialog) null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a "Test Mode" label in the middle of the root container while AdPopcornSdk.isTestMode
     * is set; the label is created once and then only toggled.
     */
    private void updateTestModeLabel() {
        try {
            if (titleView == null) {
                titleView = new TextView(layoutContext);
                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                labelParams.gravity = Gravity.CENTER;
                titleView.setLayoutParams(labelParams);
                titleView.setGravity(Gravity.CENTER);
                TextStyler.applyStyle(titleView, "Test Mode", 20,
                        StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"),
                        null, 0, 1, TextUtils.TruncateAt.END, false);
                rootContainer.addView(titleView);
            }
            titleView.setVisibility(AdPopcornSdk.isTestMode ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    public static void openSubDialog(ApRewardOfferWallLayout layout) {
        layout.showSubDialog();
    }

    @Override
    public void onNetResponseListener(int responseCode, NetResponse responseVO) {
        // Routes each reply by the request code given when it was sent. Codes without a case here,
        // such as 14, 28, 30, 31 and 33, are ignored.
        switch (responseCode) {
            case 0:
            case 2:
                handleCampaignResult(responseCode, responseVO);
                return;
            case 1:
                callbackJoinCampaign(responseVO);
                return;
            case 3:
            case 4:
                handleWatchResult(responseCode, responseVO);
                return;
            case 5:
                handleInstallResult(responseVO);
                return;
            case 6:
                updateCampaignList(responseVO);
                return;
            case 11:
                handleVideoDetailResult(responseVO);
                return;
            case 19:
                handleRewardAppResult(responseVO);
                return;
            case 27:
                callbackJoinCPMCampaign(responseVO);
                return;
            case 29:
                handleNewsJoinResult(responseVO);
                return;
            case 32:
                handleWebtoonJoinResult(responseVO);
                return;
            default:
                return;
        }
    }

    // =========================================================================
    // Lifecycle
    // =========================================================================

    public void destroy() {
        // Releases the layout: closes its dialogs, stops the banner, recycles adapter views,
        // destroys the WebView, clears the image caches and releases its views.
        try {
            dismissActiveDialog();
            stopBannerTimer();

            if (refreshRunnable != null) refreshRunnable = null;
            if (offerwallDialog != null && offerwallDialog.isShowing()) {
                offerwallDialog.dismiss();
                offerwallDialog = null;
            }
            if (localDialog != null && localDialog.isShowing()) {
                localDialog.dismiss();
                localDialog = null;
            }
            if (choiceDialog != null && choiceDialog.isShowing()) {
                choiceDialog.dismiss();
                choiceDialog = null;
            }
            if (extraParams != null && extraParams.size() > 0) {
                extraParams.clear();
                extraParams = null;
            }
            if (offerAdapter != null) offerAdapter.recycleViews();
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            BitmapLoader.clearCache();
            ImageLoader.clear(appContext);
            ViewHelper.releaseViews(this);
        } catch (Exception e) {
        }
    }

    /**
     * Closes the wall: notifies the SDK instance, then finishes the host activity without a
     * transition, or, with no host activity, rebuilds this layout through
     * onCustomConfigurationChanged.
     */
    public void exitOfferwall() {
        try {
            if (eventTracker != null) {
                eventTracker.notifyOfferWallClosed((String) null);
            }
            if (hostActivity != null) {
                hostActivity.finish();
                hostActivity.overridePendingTransition(0, 0);
            } else {
                // An empty Configuration is passed; onCustomConfigurationChanged does not read it.
                onCustomConfigurationChanged(new Configuration());
            }
        } catch (Exception e) {
        }
    }



    public int getOfferwallType() {
        return baseTabType;
    }

    /**
     * Setup entry point. The order matters because buildLayout reads the strings, lists and
     * dimensions that initState creates, and the tap handlers need the URLs; both flags are only
     * stored.
     */
    public void initOfferwallLayout(boolean autoLoadFirstPage, boolean showBackground) {
        this.autoLoadFirstPage = autoLoadFirstPage;
        this.showBackground = showBackground;
        try {
            initState();
            initApiUrls();
            buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call in this file passes false, so the result is isCompact unless the host activity is
     * in multi-window mode (API 24 and up), which gives false.
     */
    public boolean isLandscapeMode(Context ctx, boolean checkFromContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (hostActivity != null && hostActivity.isInMultiWindowMode()) {
                return false;
            }
        }
        // With true, the activity's current orientation decides instead.
        if (checkFromContext) {
            Configuration config = ((Activity) ctx).getResources().getConfiguration();
            return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return isCompact;
    }

    // =========================================================================
    // Responsive Layout
    // =========================================================================

    public void onCustomConfigurationChanged(Configuration newConfig) {
        // Rebuilds the layout after a configuration change: re-reads screen width and URLs, resets
        // session flags, closes every dialog, removes all views, builds the tree again and resumes
        // with force. The offer lists are kept, since initState is not called again.
        try {
            if (!customViewMode) {
                DisplayUtils.reset();
            }
            DisplayUtils.setActivity((Activity) appContext);
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            campaignLoadAttempts = 1;
            isDialogShowing = false;
            choiceShownToday = false;
            channelCode = 1;
            initApiUrls();
            if (offerwallDialog != null && offerwallDialog.isShowing()) {
                offerwallDialog.dismiss();
                offerwallDialog = null;
            }
            if (choiceDialog != null && choiceDialog.isShowing()) {
                choiceDialog.dismiss();
                choiceDialog = null;
            }
            if (localDialog != null && localDialog.isShowing()) {
                localDialog.dismiss();
                localDialog = null;
            }
            if (webViewDialog != null && webViewDialog.isShowing()) {
                webViewDialog.dismiss();
                webViewDialog = null;
            }
            stopBannerTimer();
            // All children are removed before buildLayout adds a new tree, so only one copy of the
            // views remains.
            removeAllViewsInLayout();
            removeAllViews();
            invalidate();
            buildLayout();
            // resume(true) restarts loading from page 1 through startCampaignLoading once the
            // agreement check passes.
            resume(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the web-view dialog's timer while the host is paused; resume restarts it.
     */
    public void pause() {
        try {
            if (webViewDialog != null && webViewDialog.isShowing()) {
                webViewDialog.stopTimer();
            }
        } catch (Exception e) {
        }
    }

    public void resume() {
        resume(false);
    }

    /**
     * Called when the host resumes. It returns early while the support dialog is open, closes the
     * wall when multi-window leaves too little room, resumes a showing web-view dialog instead of
     * reloading, and otherwise asks for user agreement or starts loading.
     */
    public void resume(boolean force) {
        try {
            if (localDialog != null && localDialog.isShowing()) {
                return;
            }
            inMultiWindow = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (hostActivity != null && hostActivity.isInMultiWindowMode()) {
                    inMultiWindow = true;
                }
            }
            // Example: a multi-window pane 280 dp wide is at most 300 dp, so a toast is shown and
            // the wall closes; a 320 by 400 dp pane passes.
            if (inMultiWindow) {
                if (DisplayUtils.getScreenWidth() <= DisplayUtils.dpToPx(appContext, 300)
                        || DisplayUtils.getScreenHeight() <= DisplayUtils.dpToPx(appContext, 260)) {
                    Toast.makeText(appContext, adConfig.multiWindowSizeMessage, Toast.LENGTH_LONG).show();
                    closeActivity();
                    return;
                }
            }
            // With a web-view dialog open only its timer is resumed and nothing reloads.
            if (webViewDialog != null && webViewDialog.isShowing()) {
                webViewDialog.resumeTimer();
                return;
            }
            // Pending rewards are checked on each resume that gets this far.
            if (eventTracker != null) {
                eventTracker.checkPendingRewards(false);
            }
            // Without the stored agreement flag a confirm dialog asks first: declining stores
            // false, shows the decline notice and closes the wall, while accepting goes to
            // AgreementClickListener with the force flag.
            boolean isAgreed = PreferenceStore.getInstance().getBoolean2(appContext, "adpopcorn_parameter", "check_user_agreement", false);
            if (!isAgreed) {
                dismissDialog();
                String message = adConfig.agreementMessage;
                String cancelBtn = adConfig.agreementDeclineLabel;
                String okBtn = adConfig.agreementAcceptLabel;
                confirmDialog = new AdDialogs.ConfirmDialog(appContext, adTypeCode, message, "", -1,
                        cancelBtn,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (AdPopcornSdk.getInstance(appContext) != null) {
                                    AdPopcornSdk.getInstance(appContext).setUserAgreement(appContext, false);
                                }
                                AdPopcornSdk.getInstance(appContext).showDisagreePrivacy();
                                closeWallLayout(ApRewardOfferWallLayout.this);
                            }
                        },
                        okBtn,
                        new AgreementClickListener(this, force),
                        isLandscapeMode(appContext, false));
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            } else {
                // Agreement already given: start loading.
                startCampaignLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sets isCompact, which initState reads for the header height and the rest of the class treats
     * as landscape mode; call it before initOfferwallLayout.
     */
    public void setApOfferWallOrientation(boolean isLandscape) {
        this.isCompact = isLandscape;
    }

    /**
     * When true, initState and configuration changes leave DisplayUtils unreset, and the value is
     * passed to the featured view's bind.
     */
    public void setCustomViewMode(boolean customViewMode) {
        this.customViewMode = customViewMode;
    }

    /**
     * Offers whose keys are in this list are dropped by claimOfferKey on every rebuild.
     */
    public void setFilterCampaignKeyList(List<String> campaignKeys) {
        this.mCampaignKeys = campaignKeys;
    }

    /**
     * Host activity finished by closeActivity and exitOfferwall and checked for multi-window mode.
     */
    public void setOfferwallActivity(Activity activity) {
        this.hostActivity = activity;
    }

    /**
     * Stores the offerwall type and derives contentOffsetY from it and the start tab's type, so
     * setTabOfferwallInfo has to run first for the tab type to be known. Example: type 2, or a
     * start tab of type 9, 10, 11 or 0, gives 2 unless isCompact is set, which gives 0.
     */
    public void setOfferwallType(int offerwallType) {
        if (tabInfo != null) {
            currentTabType = tabInfo.getTabType(currentMainTab);
        }
        baseTabType = offerwallType;
        if (isCompact) {
            contentOffsetY = 0;
        } else if (offerwallType == 2 || currentTabType == 9 || currentTabType == 10 || currentTabType == 11 || currentTabType == 0) {
            contentOffsetY = 2;
        } else {
            contentOffsetY = 0;
        }
    }

    /**
     * Stores the tab configuration and its start tab index, which setOfferwallType reads.
     */
    public void setTabOfferwallInfo(APOfferwallTabInfo tabInfo) {
        this.tabInfo = tabInfo;
        currentMainTab = tabInfo.getStartTabIndex();
    }

    public void setViewTypeLoadListener(IViewTypeEventListener listener) {
        viewTypeEventListener = listener;
    }

    /**
     * Replaces any loading dialog with a new one whose cancelability follows the argument.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        try {
            dismissActiveDialog();
            // Nothing is shown when the activity is finishing.
            if (!((Activity) appContext).isFinishing()) {
                progressDialog = new AdDialogs.LoadingDialog(appContext, adTypeCode);
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
