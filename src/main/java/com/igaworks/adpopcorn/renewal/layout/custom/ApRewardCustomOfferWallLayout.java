/*
 * A full-screen reward offer wall view: it fetches a paged campaign list, filters it into the
 * visible list plus a rotating carousel and a floating choice-offer card, and takes a tapped
 * campaign through check, join and complete requests to the server. The host sets it up with
 * setters (layout type, orientation, tab info, host activity), then initOfferwallLayout
 * (initialize, initApiUrls, buildContentView), then resume, which either asks for consent or calls
 * loadCampaigns. Every request goes through the shared apiClient with this object as listener, and
 * onNetResponseListener routes each response by request code to its handle or callback method.
 * Those handlers share mutable fields (currentCampaign, authToken, campaignType, offerType,
 * currentOffset), so each step depends on the earlier step having set them. The public static
 * accessors read and write private fields, mostly for the anonymous listeners.
 */
package com.igaworks.adpopcorn.renewal.layout.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.drareza.quickcam.activity.ProfileClickAction;
import com.drareza.quickcam.activity.ViewClickAction;
import com.drareza.quickcam.activity.ViewClickHandler;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.activity.view.CampaignGridView;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.campaign.parser.CampaignJsonParser;
import com.igaworks.adpopcorn.campaign.parser.VideoAdParser;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CacheManager;
import com.igaworks.adpopcorn.cores.common.CampaignEventListener;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.CampaignListResult;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.SubTab;
import com.igaworks.adpopcorn.cores.model.VideoAdDetail;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.renewal.dialog.CustomerSupportDialog;
import com.igaworks.adpopcorn.renewal.dialog.DialogClickListener;
import com.igaworks.adpopcorn.renewal.dialog.RewardCardDialog;
import com.igaworks.adpopcorn.renewal.dialog.SplashProgressDialog;
import com.igaworks.adpopcorn.renewal.dialog.TypedClickListener;
import com.igaworks.adpopcorn.renewal.layout.EmptyStateView;
import com.igaworks.adpopcorn.renewal.layout.OfferItemLayoutBuilder;
import com.igaworks.adpopcorn.renewal.layout.TitleBarView;
import com.igaworks.adpopcorn.renewal.offerlist.OfferListAdapter;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.BitmapLoader;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom offer wall layout that lists reward campaigns and handles taps on them.
 */
public class ApRewardCustomOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

    /**
     * Holds the application context, taken from the constructor's context. View widgets and
     * several DisplayUtils conversions are built against it.
     */
    private Context viewContext;
    /**
     * Holds the context passed to the first constructor. initialize, showProgressDialog and
     * onCustomConfigurationChanged cast it to Activity, so it must be an Activity for the offer
     * wall to start. Dialogs and activity launches use it.
     */
    private Context appContext;

    /**
     * Callbacks for the host. OnCompletedWebViewCampaign fires right after a web view, news or
     * webtoon completion request is sent, without waiting for its response. OnLoadedOfferWallPage
     * fires at the end of each list-response pass in handleCampaignList, except when the
     * sign2/sign3 branch returns early.
     */
    public interface IViewTypeEventListener {
        void OnCompletedWebViewCampaign();
        void OnLoadedOfferWallPage();
    }

    private String requestUrl;
    private HorizontalScrollView tabScrollView;
    private String joinCpmCampaignUrl;
    private HorizontalScrollView subTabScrollView;
    private String joinNewsCampaignUrl;
    private TextView pointTextView;
    private String joinWebtoonCampaignUrl;
    private ImageView pointIconView;
    /**
     * Main-looper handler made by initHandler. The carousel auto-advance is posted on it;
     * restartAutoHide and cancelAutoHide do nothing while it is null.
     */
    private Handler handler;
    private TextView pointUnitView;
    /**
     * Calls showNextOffer when it runs. restartAutoHide reposts it 5000 ms ahead. destroy nulls it
     * after cancelling, and initHandler does not recreate it afterwards.
     */
    private Runnable autoHideRunnable;
    private List<TextView> tabTitleViews;
    /**
     * Width in pixels of the default display, read in initialize and again on configuration
     * change. It is passed to the choice-offer dialog and to the carousel view.
     */
    private int screenWidth;
    private List<TextView> tabCountViews;
    private int headerHeightDp;
    private List<TextView> subTabTitleViews;
    private List<TextView> subTabCountViews;
    private List<ImageView> tabIconViews;
    /**
     * The "Auth" value from the latest check, join, news or webtoon response. It is sent back as
     * "auth" in the next request of the chain and is used to sign completion requests.
     */
    private String authToken;
    private List<ImageView> subTabIconViews;
    private String appKey2;
    private String mediaKey;
    /**
     * Sent as channel_code in the join request. setViewMode writes it: 1 for a list tap, 2 for a
     * tap on the choice card or a choice participation, 3 for a carousel tap. initialize starts it
     * at 1.
     */
    private int channelCode;
    /**
     * The customer-support dialog from showOptionDialog. resume returns at once while it is
     * showing, and dismissing it reloads the list.
     */
    private Dialog confirmDialog;
    /**
     * The one slot for message, alert and confirm dialogs. Each new dialog is assigned here after
     * dismissDialog has closed and cleared the previous one. getLoadingDialog and
     * setProgressDialog expose this same slot.
     */
    private Dialog loadingDialog;
    private IViewTypeEventListener viewTypeListener;
    /**
     * The web view dialog for news, webtoon and type 51 campaigns. pause stops its timer, resume
     * resumes the timer and returns early while it is showing, and the item click listener ignores
     * taps while it is up.
     */
    private WebViewDialog campaignDialog;
    private APOfferwallTabInfo tabInfo;
    private List<SubTab> subTabs;
    private ApNetworkController apiClient;
    /**
     * Set by setApOfferWallOrientation. isLandscapeMode(ctx, false) returns it outside
     * multi-window mode. It picks the two-column grid layout, the shorter title bar and the
     * shorter reward bar.
     */
    private boolean apOfferWallLandscape;
    private boolean isLoaded;
    private LinearLayout subTabLayout;
    private List<String> tabTitles;
    private int selectedTabIndex;
    /**
     * The "Status" value of the last check response. handleCampaignCheck and handleCampaignStatus
     * branch on 0, 50 and 125 to choose between the reward card, a notice dialog, an install
     * completion or a join.
     */
    private int offerType;
    private boolean isRefreshing;
    private int tabTextColor;
    private int selectedTabTextColor;
    private int tabBackgroundColor;
    /**
     * Dialog and label strings, loaded in initialize. Every alert and button text in this class
     * comes from here.
     */
    private DialogStrings config;
    private LinearLayout contentLayout;
    private int selectedTabBackgroundColor;
    private RewardCardDialog rewardCardDialog;
    private int indicatorColor;
    private FrameLayout rootLayout;
    private LinearLayout mainLayout;
    private LinearLayout footerLayout;
    private GradientDrawable tabBackground;
    private TextView titleView;
    private ViewFlipper bannerFlipper;
    private TextView rewardView;
    private TextView emptyTextView;
    /**
     * The adapter behind the list or grid. It is built over campaignList in buildContentView and
     * rebuilt there after a configuration change.
     */
    private OfferListAdapter campaignAdapter;
    private boolean isFirstLoad;
    private CampaignGridView campaignGrid;
    private boolean isPaused;
    private CampaignGridView subCampaignGrid;
    /**
     * The reward card dialog from showOfferDialog. While it is showing, list and card taps are
     * ignored. Its dismiss listener clears this field, and the join button clears it too.
     */
    private Dialog progressDialog;
    /**
     * All campaigns fetched so far across pages. updateOfferList(List, int) replaces it for page 1
     * and appends later pages. updateOfferList(boolean) and filterCampaignsByTab derive the shown
     * list from it.
     */
    private List<Campaign> campaigns;
    /**
     * The loading spinner. showProgressDialog replaces it and dismissLoadingDialog removes it;
     * neither touches the message slot loadingDialog.
     */
    private AdDialogs.LoadingDialog loadingIndicator;
    private ArrayList<Campaign> allCampaigns;
    private ArrayList<Campaign> completedCampaigns;
    private ArrayList<Campaign> shownCampaigns;
    private Campaign selectedCampaign;
    private Activity hostActivity;
    private Campaign lastCampaign;
    private WebView webView;
    private EmptyStateView emptyStateView;
    /**
     * Keys of carousel campaigns recorded by trackImpression, one entry per key.
     */
    private ArrayList<String> impressionCampaignIds;
    private boolean isEmpty;
    /**
     * Keys already reported for a carousel click (see getSelectedKeys), so the click event is sent
     * once per campaign.
     */
    private ArrayList<String> clickedCampaignIds;
    private RoundImageView roundImageView;
    private LinearLayout topTabLayout;
    private String offerTitle;
    private LinearLayout bottomTabLayout;
    private String offerDescription;
    private LinearLayout menuLayout;
    private String offerIconUrl;
    private LinearLayout listLayout;
    /**
     * Dialog theme from AdDialogs.getDialogTheme. It is passed to every dialog, and
     * showOptionDialog compares it with the fullscreen translucent theme id to choose the tablet
     * variant.
     */
    private int deviceType = 0;
    /**
     * Set by the scroll listener when paging stops or the device goes offline. While true,
     * closeActivity does nothing. buildContentView and buildLowerTabPanel read it to drop the
     * title-bar offset. loadCampaigns and onCustomConfigurationChanged reset it to false.
     */
    private boolean isBusy = false;
    private boolean isDirty = false;
    /**
     * The campaign being joined. List, carousel, choice-card and participate taps each replace it,
     * and every later callback in the chain reads it.
     */
    private Campaign currentCampaign = new Campaign();
    /**
     * Keys accepted during the current rebuild, so tryAddOfferKey can drop later campaigns with
     * the same key. updateOfferList(boolean) clears it first. destroy sets it to null, and after
     * that tryAddOfferKey skips the duplicate check.
     */
    private HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Index into tabItems of the highlighted sub-tab chip. buildTabViews resets it to 0 and
     * selectTab updates it.
     */
    private int currentTabIndex = 0;
    private int currentPage = 1;
    /**
     * Counts participated type 7/23 offers during a rebuild. Choice offers are inserted at this
     * index, so they follow that many earlier entries; for example, with 2 counted and 5 already
     * listed, the choice offer goes to index 2.
     */
    private int retryCount = 0;
    private boolean isLoading = false;
    private boolean isDetached = false;
    private boolean isWebViewOpened = false;
    private int viewMode = 1;
    private int rewardType = 0;
    /**
     * Index of the highlighted top tab. selectTab2 updates it after refreshing, and
     * buildLowerTabPanel highlights the cell whose index equals it.
     */
    private int maxRetry = 0;
    private int rewardCount = 0;
    private boolean isRewardPending = false;
    /**
     * Running total of the rewards of eligible offers, summed by updateOfferList(boolean).
     * refreshLayout zeroes it before each rebuild. updateRewardText shows it and stores it as the
     * splash reward quantity for the next visit.
     */
    private long rewardAmount = 0L;
    private String lastTabTag = "";
    private int tabScrollX = 0;
    private int subTabScrollX = 0;
    private int listScrollPosition = 0;

    /**
     * Button listener for the reward card made in showOfferDialog. The view with id 1 opens the
     * support dialog. Any other view either reloads the list or sends the join request for
     * currentCampaign.
     */
    View.OnClickListener onActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == 1) {
                // Opens the customer-support dialog; dismissing it reloads the list through
                // loadCampaigns.
                triggerOptionDialog(ApRewardCustomOfferWallLayout.this);
                return;
            }
            try {
                // isRewardReady returns isLoadComplete, which handleCampaignCheck copies from
                // currentCampaign.isUseRedirectUrl(). When it is true the button reloads the list
                // instead of joining.
                if (isRewardReady(ApRewardCustomOfferWallLayout.this)) {
                    refreshOfferWall(ApRewardCustomOfferWallLayout.this);
                } else {
                    // Types 7 and 23 get a local participateFlag under adKey.
                    // updateOfferList(boolean) later reads it to mark the offer participated and
                    // to count retryCount.
                    if (getCampaignType(ApRewardCustomOfferWallLayout.this) == 7 || getCampaignType(ApRewardCustomOfferWallLayout.this) == 23) {
                        PreferenceStore.getInstance().putBoolean(getAppContext(ApRewardCustomOfferWallLayout.this), "participateFlag", ApRewardCustomOfferWallLayout.this.adKey, true);
                        if (getCampaignAdapter(ApRewardCustomOfferWallLayout.this) != null) {
                            getCampaignAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();
                        }
                    }

                    // The engagement event is recorded before the join request is sent.
                    getEventTracker(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_engagement", ApRewardCustomOfferWallLayout.this.adKey);
                    try {
                        JSONObject js = new JSONObject();
                        js.put("auth", getAuthToken(ApRewardCustomOfferWallLayout.this));
                        js.put("network", NetworkUtil.getNetworkType(getContext(ApRewardCustomOfferWallLayout.this)));
                        js.put("channel_code", getChannelCode(ApRewardCustomOfferWallLayout.this));

                        // getAppKey returns joinCampaignUrl, so this is the join request. Its
                        // request code 1 sends the response to handleJoinCampaignResult.
                        getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(1, getAppKey(ApRewardCustomOfferWallLayout.this), js, ApRewardCustomOfferWallLayout.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Closes the reward card and clears progressDialog, so that item taps are
                    // accepted again while the join response is pending.
                    if (getProgressDialog(ApRewardCustomOfferWallLayout.this) != null) {
                        getProgressDialog(ApRewardCustomOfferWallLayout.this).dismiss();
                        setDialog(ApRewardCustomOfferWallLayout.this, (Dialog) null);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles taps on list or grid rows. It stores the tapped campaign in currentCampaign and
     * picks the request by its parti type: 43 joins CPM, 48 checks with code 2, 46 is news, 53 is
     * webtoon, and any other type checks with code 0.
     */
    AdapterView.OnItemClickListener onCampaignItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int p, long id) {

            try {

                // A tap is ignored while the reward card (progressDialog) or the web view dialog
                // is showing, so only one campaign flow runs at a time.
                if (getProgressDialog(ApRewardCustomOfferWallLayout.this) != null && getProgressDialog(ApRewardCustomOfferWallLayout.this).isShowing())
                    return;

                if (getRewardListener(ApRewardCustomOfferWallLayout.this) != null && getRewardListener(ApRewardCustomOfferWallLayout.this).isShowing())
                    return;

                // The position p is used directly as an index into campaignList, the list the
                // adapter was built over.
                setCampaign(ApRewardCustomOfferWallLayout.this, (Campaign) getCampaignList(ApRewardCustomOfferWallLayout.this).get(p));
                // A campaign already flagged completed in memory does nothing on tap.
                if (getCurrentCampaign(ApRewardCustomOfferWallLayout.this).isCompleted())
                    return;

                // Parti type 43 joins a CPM campaign in one step: the payload carries the
                // settings' app key, ad id and usn, plus the campaign's integration type and
                // reward.
                if (getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getPartiType() == 43) {

                    JSONObject js = new JSONObject();
                    js.put("app_key", getEventTracker(ApRewardCustomOfferWallLayout.this).getSettings().getAppKey());
                    js.put("adid", getEventTracker(ApRewardCustomOfferWallLayout.this).getSettings().getAdId());
                    js.put("usn", getEventTracker(ApRewardCustomOfferWallLayout.this).getSettings().getUsn());
                    js.put("integration_type_no", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getIntegrationType());
                    js.put("point", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getReward());

                    // getOfferUrl returns joinCpmCampaignUrl. Request code 27 sends the response
                    // to handleCpmJoinResult.
                    getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(27, getOfferUrl(ApRewardCustomOfferWallLayout.this), js, ApRewardCustomOfferWallLayout.this);

                    getEventTracker(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getCampaignKey());

                }else if(getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getPartiType() == 48){
                    // Parti type 48 shows the spinner and sets channel 1, then sends a check with
                    // code 2. handleCampaignCheck(2, ...) then skips the reward card and joins
                    // directly, or for types 6/7/23 asks for the status with code 4.
                    showProgressDialog(getAppConfig(ApRewardCustomOfferWallLayout.this).loadingMessage, false);

                    getEventTracker(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getCampaignKey());
                    setViewMode(ApRewardCustomOfferWallLayout.this, 1);

                    JSONObject js = new JSONObject();
                    js.put("auth", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getAuth());
                    js.put("network", NetworkUtil.getNetworkType(getContext(ApRewardCustomOfferWallLayout.this)));

                    getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(2, ApRewardCustomOfferWallLayout.this.checkCampaignUrl, js, ApRewardCustomOfferWallLayout.this);
                }else if(getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getPartiType() == 46){

                    // Already joined: open the landing page or show the campaign dialog; otherwise join first
                    if (getCurrentCampaign(ApRewardCustomOfferWallLayout.this).isParticipated()) {
                        // With an external landing page, the news item is marked read locally
                        // first, so the next rebuild of the list drops it for the rest of the day.
                        if (getCurrentCampaign(ApRewardCustomOfferWallLayout.this).isLandingWebBrowser()) {
                            PreferenceStore.getInstance().markNewsCompleted(getContext(ApRewardCustomOfferWallLayout.this), getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getId());
                            String opType = getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getLandingUrl();

                            // Builds the landing query with empty auth and sign values. For
                            // example, landing URL L, 10 seconds and threshold 50 give
                            // L?auth=&minViewSec=10&scrollTH=50&sign=&network= followed by the
                            // network type.
                            opType = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", opType, "",
                                    getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getRewardConditionSec(), getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getWebViewScrollThreshold(), "", NetworkUtil.getNetworkType(getContext(ApRewardCustomOfferWallLayout.this)));
                            openWebBrowser(ApRewardCustomOfferWallLayout.this, opType);

                        }else{
                            // An already-joined news campaign opens in the web view dialog and is
                            // stored in campaignDialog, which blocks further list taps while it
                            // shows. Its onCompleted only calls the superclass method.
                            setRewardListener(ApRewardCustomOfferWallLayout.this, new WebViewDialog(getContext(ApRewardCustomOfferWallLayout.this), getRetryLimit(ApRewardCustomOfferWallLayout.this), getCurrentCampaign(ApRewardCustomOfferWallLayout.this), getAppConfig(ApRewardCustomOfferWallLayout.this), new CampaignEventListener() {
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();

                                }
                            }));

                            getRewardListener(ApRewardCustomOfferWallLayout.this).show();
                        }
                    }else{
                            // A news campaign not yet joined sends the join with its newsId.
                            // getOfferImageUrl returns joinNewsCampaignUrl, and request code 29
                            // sends the response to handleJoinNewsResult.
                            JSONObject js = new JSONObject();
                            js.put("app_key", getEventTracker(ApRewardCustomOfferWallLayout.this).getSettings().getAppKey());
                            js.put("adid", getEventTracker(ApRewardCustomOfferWallLayout.this).getSettings().getAdId());
                            js.put("usn", getEventTracker(ApRewardCustomOfferWallLayout.this).getSettings().getUsn());
                            js.put("integration_type_no", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getIntegrationType());
                            js.put("point", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getReward());
                            js.put("newsId", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getId());

                            getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(29, getOfferImageUrl(ApRewardCustomOfferWallLayout.this), js, ApRewardCustomOfferWallLayout.this);
                    }

                    // The click event is recorded for both branches of the news path, after the
                    // request or dialog has started.
                    getEventTracker(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getCampaignKey());
                }else if(getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getPartiType() == 53){
                    // Parti type 53 follows the same steps as news, but the join goes to the
                    // webtoon endpoint.
                    if (getCurrentCampaign(ApRewardCustomOfferWallLayout.this).isParticipated()) {
                            if (getCurrentCampaign(ApRewardCustomOfferWallLayout.this).isLandingWebBrowser()) {
                            PreferenceStore.getInstance().markNewsCompleted(getContext(ApRewardCustomOfferWallLayout.this), getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getId());
                            String opType = getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getLandingUrl();

                            opType = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", opType, "",
                                    getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getRewardConditionSec(), getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getWebViewScrollThreshold(), "", NetworkUtil.getNetworkType(getContext(ApRewardCustomOfferWallLayout.this)));
                            openWebBrowser(ApRewardCustomOfferWallLayout.this, opType);

                        }else{
                            setRewardListener(ApRewardCustomOfferWallLayout.this, new WebViewDialog(getContext(ApRewardCustomOfferWallLayout.this), getRetryLimit(ApRewardCustomOfferWallLayout.this), getCurrentCampaign(ApRewardCustomOfferWallLayout.this), getAppConfig(ApRewardCustomOfferWallLayout.this), new CampaignEventListener() {
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();

                                }
                            }));
                            getRewardListener(ApRewardCustomOfferWallLayout.this).show();
                        }

                    }else{
                        JSONObject js = new JSONObject();
                        js.put("app_key", getEventTracker(ApRewardCustomOfferWallLayout.this).getSettings().getAppKey());
                        js.put("adid", getEventTracker(ApRewardCustomOfferWallLayout.this).getSettings().getAdId());
                        js.put("usn", getEventTracker(ApRewardCustomOfferWallLayout.this).getSettings().getUsn());
                        js.put("integration_type_no", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getIntegrationType());
                        js.put("point", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getReward());
                        // The webtoon join carries webtoon_id. getOfferDescription returns
                        // joinWebtoonCampaignUrl, and request code 32 sends the response to
                        // handleJoinWebtoonResult.
                        js.put("webtoon_id", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getId());

                        getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(32, getOfferDescription(ApRewardCustomOfferWallLayout.this), js, ApRewardCustomOfferWallLayout.this);
                    }

                    getEventTracker(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getCampaignKey());
                }else{
                    // The default path stores the parti type in pageIndex, the campaign's auth in
                    // selectedOfferId and its key in adKey. campaignType is left alone here;
                    // handleCampaignCheck sets it from currentCampaign when the response arrives.
                    setPageIndex(ApRewardCustomOfferWallLayout.this, getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getPartiType());
                    setSelectedOfferId(ApRewardCustomOfferWallLayout.this, getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getAuth());
                    setSessionKey(ApRewardCustomOfferWallLayout.this, getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getCampaignKey());

                    showProgressDialog(getAppConfig(ApRewardCustomOfferWallLayout.this).loadingMessage, false);
                    getEventTracker(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", ApRewardCustomOfferWallLayout.this.adKey);
                    setViewMode(ApRewardCustomOfferWallLayout.this, 1);

                    JSONObject js = new JSONObject();
                    js.put("auth", ApRewardCustomOfferWallLayout.this.selectedOfferId);
                    js.put("network", NetworkUtil.getNetworkType(getContext(ApRewardCustomOfferWallLayout.this)));

                    // The check request with code 0 to checkCampaignUrl. handleCampaignCheck(0,
                    // ...) decides between the reward card, a notice, or an install-status
                    // request.
                    getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(0, ApRewardCustomOfferWallLayout.this.checkCampaignUrl, js, ApRewardCustomOfferWallLayout.this);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


	/**
	 * The auth of a campaign tapped on the choice card. The card listeners send it as "auth"
	 * through getAuthKey.
	 */
	private String authKey;
	private int pageIndex;
	private String testEncodedUserId;
	/**
	 * The auth of the campaign being checked, sent as "auth" in the check request of the list,
	 * choice-card and carousel taps.
	 */
	private String selectedOfferId;
	private String deviceId;
	private String userId;
	/**
	 * Sub tabs parsed from the first list page, set by setCachedItems. buildTabViews, selectTab
	 * and filterCampaignsByTab index into it, and both chip rows hold one view per entry.
	 */
	private List<SubTab> tabItems;
	/**
	 * Returned by hasMoreData. initialize sets it to true, which lets the scroll listener request
	 * more pages.
	 */
	private boolean pagingEnabled;
	/**
	 * Returned by isEndOfList. While true, the scroll listener stops paging and loadCampaigns
	 * skips the request. loadCampaigns and initialize reset it to false.
	 */
	private boolean isCampaignLoaded;
	/**
	 * Returned by isRefreshing. While true, the scroll listener skips all paging logic.
	 */
	private boolean isCompleted;
	private int footerHeightDp;
	private LinearLayout contentContainer;
	/**
	 * Height in dp of each sub-tab chip scroller: 48, or 34 for layout type 4.
	 */
	private int bottomMarginDp;
	/**
	 * The once-a-day choice-offer dialog from showChoiceAd. participateChoiceAd closes it before
	 * joining.
	 */
	private RewardCardDialog alertDialog;
	private FrameLayout container;
	private LinearLayout bottomBar;
	/**
	 * Carousel pages, one image per carousel offer. It is found in the carousel view as child id
	 * 1.
	 */
	private ViewFlipper offerFlipper;
	/**
	 * The filtered list the adapter shows. It is rebuilt in place by updateOfferList(boolean) and
	 * filterCampaignsByTab, and the item listener indexes into it.
	 */
	private ArrayList<Campaign> campaignList;
	/**
	 * The floating copy of the choice offer, laid over the list. The scroll listener shows it in
	 * tab type 8 once the list has scrolled past the carousel.
	 */
	private OfferItemLayoutBuilder adView;
	/**
	 * The overlay copy of the top tabs, added to container by buildLowerTabPanel.
	 * getScrollTopButton returns it, and the scroll listener shows it once the in-list tab copy
	 * has scrolled away.
	 */
	private LinearLayout menuRow;
	private boolean isCancelled = false;
	private HashMap<String, String> paramMap = new HashMap<>();
	private int currentOffset = 0;
	/**
	 * The total page count from the last list response. Paging stops once currentOffset goes past
	 * it. It starts at 1.
	 */
	private int loadThreshold = 1;
	private int retryLimit = 0;


	// Toggles the scroll-to-top button, the ad view and the footer, and requests the next page at the end of the list
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The first attached row; its negated top edge is how many pixels of that row have
			// scrolled off the top.
			View firstChild = view.getChildAt(0);

			if(firstChild != null) {
				int firstChildTop = -firstChild.getTop();

				// Once the first visible position is 1 or more, the in-list tab header is off
				// screen, so the overlay tab copy (menuRow) is shown.
				if(firstVisibleItem >= 1) {
					if(getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
				} else if(getCarouselOffers(ApRewardCustomOfferWallLayout.this) != null && getCarouselOffers(ApRewardCustomOfferWallLayout.this).size() > 0) {
					int headerHeight = getSpecialOfferContainer(ApRewardCustomOfferWallLayout.this) != null ? getSpecialOfferContainer(ApRewardCustomOfferWallLayout.this).getHeight() : 0;
					if(firstChildTop < headerHeight) {
						if(getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(INVISIBLE);
					} else {
						if(getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
					}
				} else if (ApRewardCustomOfferWallLayout.this.layoutType == 4) {
					int topHeaderHeight = DisplayUtils.dpToPx(getContext(ApRewardCustomOfferWallLayout.this), 64);
					if (firstChildTop < topHeaderHeight) {
						if (getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(INVISIBLE);
					} else {
						if (getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
					}
				}
				else {
					if(getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
				}

			} else {
				// With no child attached yet, the overlay stays hidden.
				if(getScrollTopButton(ApRewardCustomOfferWallLayout.this) != null) getScrollTopButton(ApRewardCustomOfferWallLayout.this).setVisibility(INVISIBLE);
			}

			getScrollTopButton(ApRewardCustomOfferWallLayout.this).invalidate();

			// The floating choice card is handled only in tab type 8, and only when a choice offer
			// exists.
			if(getCurrentCampaign2(ApRewardCustomOfferWallLayout.this) != null && getCurrentTabType(ApRewardCustomOfferWallLayout.this) == 8) {

				if(firstChild != null) {
					int firstChildTop = -firstChild.getTop();

					if(firstVisibleItem >= 1) {
						if(getAdView(ApRewardCustomOfferWallLayout.this) != null) getAdView(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
					} else {

						// Without special offers there is no carousel to pass, so the card stays
						// hidden while position 0 is visible.
						if(!(ApRewardStyle.useSpecialOffer)) {
							if(getAdView(ApRewardCustomOfferWallLayout.this) != null) getAdView(ApRewardCustomOfferWallLayout.this).setVisibility(GONE);
						} else {
							// Near the top, the ad view stays hidden while isLoaded holds or while
							// the list has scrolled less than the special offer container's height.
							int specialOfferHeight = getSpecialOfferContainer(ApRewardCustomOfferWallLayout.this) != null ? getSpecialOfferContainer(ApRewardCustomOfferWallLayout.this).getHeight() : 0;
							if(ApRewardCustomOfferWallLayout.this.isLoaded || firstChildTop < specialOfferHeight) {
								if(getAdView(ApRewardCustomOfferWallLayout.this) != null) getAdView(ApRewardCustomOfferWallLayout.this).setVisibility(GONE);
							} else {
								if(getAdView(ApRewardCustomOfferWallLayout.this) != null) getAdView(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
							}
						}
					}
				} else {
					if(getAdView(ApRewardCustomOfferWallLayout.this) != null) getAdView(ApRewardCustomOfferWallLayout.this).setVisibility(GONE);
				}

			}

			try {
				// At the top, with more than one carousel offer, each scroll event pushes the next
				// automatic flip 5 seconds away.
				if(firstVisibleItem == 0) {
					if(getCarouselOffers(ApRewardCustomOfferWallLayout.this) != null && getCarouselOffers(ApRewardCustomOfferWallLayout.this).size() > 1) {
						restartAutoHideFor(ApRewardCustomOfferWallLayout.this);

					}
				}

			} catch(Exception e) {
			}

			if(totalItemCount >= 1 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if(getHeaderLayout(ApRewardCustomOfferWallLayout.this) != null) getHeaderLayout(ApRewardCustomOfferWallLayout.this).setVisibility(VISIBLE);
					}
				});
			} else {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if(getHeaderLayout(ApRewardCustomOfferWallLayout.this) != null) getHeaderLayout(ApRewardCustomOfferWallLayout.this).setVisibility(GONE);
					}
				});
			}


			//무한스크롤시
			if(hasMoreData(ApRewardCustomOfferWallLayout.this) && !isRefreshing(ApRewardCustomOfferWallLayout.this)) {
				// Paging stops when isEndOfList holds or currentOffset has passed loadThreshold.
				// For example, with 3 pages, the third response raises currentOffset to 4, 4 > 3,
				// so only isBusy is set.
				if(isEndOfList(ApRewardCustomOfferWallLayout.this) || getReloadState(ApRewardCustomOfferWallLayout.this) > getLoadThreshold(ApRewardCustomOfferWallLayout.this)) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							ApRewardCustomOfferWallLayout.this.isBusy = true;
						}
					});
				} else {
					// At the bottom, the next page (currentOffset) is requested.
					// handleCampaignList increments currentOffset once that page has rendered.
					if(totalItemCount >= 1 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								ApRewardCustomOfferWallLayout.this.isBusy = false;

								if(NetworkUtil.isNetworkConnected(getContext(ApRewardCustomOfferWallLayout.this))) {
									setDialogShown(ApRewardCustomOfferWallLayout.this, false);
									setLoading(ApRewardCustomOfferWallLayout.this, false);
									getApiClient(ApRewardCustomOfferWallLayout.this).requestOfferwall(getReloadState(ApRewardCustomOfferWallLayout.this), ApRewardCustomOfferWallLayout.this);
								} else {
									// Offline, no request is sent; isBusy then also stops
									// closeActivity and changes the title-bar offsets on the next
									// rebuild.
									ApRewardCustomOfferWallLayout.this.isDirty = true;
									ApRewardCustomOfferWallLayout.this.isBusy = true;
								}
							}
						});
					}
				}
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	};
	/**
	 * True once the splash reward dialog has been shown on the current day. loadCampaigns sets it
	 * and uses it to decide between the spinner and the splash dialog.
	 */
	private boolean isRewardShownToday;

	/**
	 * Stores the given context as appContext and its application context as viewContext, then
	 * sizes this view to match its parent in both directions.
	 */
	public ApRewardCustomOfferWallLayout(Context context) {
		super(context);
		appContext = context;
		viewContext = context.getApplicationContext();
		isRewardShownToday = false;
		setLayoutParams(new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only calls the superclass; the context fields stay null and isRewardShownToday keeps its
	 * default.
	 */
	public ApRewardCustomOfferWallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Removes any pending flip and schedules one 5000 ms ahead, so the carousel advances 5 seconds
	 * after the last restart. Errors are swallowed.
	 */
	private void restartAutoHide() {
		try {
			if (handler != null) {
				handler.removeCallbacks(autoHideRunnable);
				handler.postDelayed(autoHideRunnable, 5000);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Removes the pending flip. It is called when the support dialog opens, on configuration
	 * change and in destroy.
	 */
	private void cancelAutoHide() {
		if (handler != null) handler.removeCallbacks(autoHideRunnable);
	}

	/**
	 * Sends the CPM completion request with code 28, signed with makeSignature over the campaign
	 * key and the join auth. The test-mode flag picks the staging or production host. Code 28 has
	 * no case in onNetResponseListener, so the response is not handled further.
	 */
	private void completeCpmCampaign(String key) {
		try {
			Context context = appContext;
			if(currentCampaign != null) {
				String signKey = currentCampaign.getCampaignKey();
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeCampaign success", 3);
				if(apiClient == null) {
					apiClient = new ApNetworkController(context);
				}

				JSONObject json = new JSONObject();
				json.put("auth", key);
				json.put("network", NetworkUtil.getNetworkType(context));
				json.put("sign", NetworkUtil.makeSignature(signKey, key));

				if(AdPopcornSdk.isTestMode) {
					apiClient.requestWithJson(28, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", json, this);
				}
				else {
					apiClient.requestWithJson(28, "https://api.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", json, this);
				}

			} else {
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeCampaign failed", 3);
			}

		} catch (Exception e) {
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "completeCampaign failed : " + e.getMessage(), 3);
			// A failure while building or sending the request shows the generic alert.
			showAlertDialog(config.title, config.messageText, false);
		}
	}
	
	/**
	 * Sends the type 51 web view completion with code 31, signed like the CPM completion, then
	 * notifies the host listener without waiting for the response. Code 31 falls to the default
	 * case of onNetResponseListener.
	 */
	private void completeWebViewCampaign(String key) {
		try {
			Context context = appContext;
			if (currentCampaign != null) {
				String signKey = currentCampaign.getCampaignKey();
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeWebViewCampaign success", 3);
				if (apiClient == null) {
					apiClient = new ApNetworkController(context);
				}

				JSONObject json = new JSONObject();
				json.put("auth", key);
				json.put("network", NetworkUtil.getNetworkType(context));
				json.put("sign", NetworkUtil.makeSignature(signKey, key));


				if (AdPopcornSdk.isTestMode) {
					apiClient.requestWithJson(31, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign", json, this);
				}else{
					apiClient.requestWithJson(31, "https://api.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign", json, this);
				}

				if (viewTypeListener != null) viewTypeListener.OnCompletedWebViewCampaign();
			} else {
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeWebViewCampaign failed", 3);
			}
		} catch (Exception e) {
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "completeWebViewCampaign failed : " + e.getMessage(), 3);
			showAlertDialog(config.title, config.messageText, false);
		}
	}

	/**
	 * Sends the news completion with code 30, using authToken from the news join as both the auth
	 * and the signing key. It notifies the host right after sending; failures are only logged,
	 * with no alert.
	 */
	private void completeNewsCampaign() {
		try {
			Context context = appContext;
			String key = authToken;
			if (currentCampaign != null) {
				String signKey = currentCampaign.getCampaignKey();
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeNewsCampaign : " + signKey, 3);

				if (apiClient == null) {
					apiClient = new ApNetworkController(context);
				}

				JSONObject json = new JSONObject();
				json.put("auth", authToken);
				json.put("network", NetworkUtil.getNetworkType(context));
				json.put("sign", NetworkUtil.makeSignature(signKey, key));

				if(AdPopcornSdk.isTestMode) {
					apiClient.requestWithJson(30, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", json, this);
				}else{
					apiClient.requestWithJson(30, "https://api.offerwall.example/ap/v1/common/conversion/CompleteNewsCampaign", json, this);
				}

				if (viewTypeListener != null) viewTypeListener.OnCompletedWebViewCampaign();
			} else {
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeNewsCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "completeNewsCampaign failed : " + e.getMessage(), 3);
		}
	}

	/**
	 * Sends the webtoon completion with code 33, built the same way as the news completion, from
	 * authToken and the campaign key.
	 */
	private void completeWebtoonCampaign() {
		try {
			Context context = appContext;
			String key = authToken;
			if (currentCampaign != null) {
				String signKey = currentCampaign.getCampaignKey();
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeWebtoonCampaign : " + signKey, 3);

				if (apiClient == null) {
					apiClient = new ApNetworkController(context);
				}

				JSONObject json = new JSONObject();
				json.put("auth", authToken);
				json.put("network", NetworkUtil.getNetworkType(context));
				json.put("sign", NetworkUtil.makeSignature(signKey, key));

				if(AdPopcornSdk.isTestMode) {
					apiClient.requestWithJson(33, "https://api-staging.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", json, this);
				}else{
					apiClient.requestWithJson(33, "https://api.offerwall.example/ap/v1/common/conversion/CompleteWebtoonCampaign", json, this);
				}

				if (viewTypeListener != null) viewTypeListener.OnCompletedWebViewCampaign();
			} else {
				AdLogger.log(context, "ApRewardCustomOfferWallLayout", "completeWebtoonCampaign failed", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "completeWebtoonCampaign failed : " + e.getMessage(), 3);
		}
	}

	/**
	 * Reloads from page 1 through loadCampaigns.
	 */
	public static void refreshOfferWall(ApRewardCustomOfferWallLayout layout) {
		layout.loadCampaigns();
	}

	public static Context getAppContext(ApRewardCustomOfferWallLayout layout) {
		return layout.viewContext;
	}

	public static String getAuthToken(ApRewardCustomOfferWallLayout layout) {
		return layout.authToken;
	}

	/**
	 * Returns joinCampaignUrl, the join endpoint, which the static callers use as the URL of
	 * request code 1.
	 */
	public static String getAppKey(ApRewardCustomOfferWallLayout layout) {
		return layout.joinCampaignUrl;
	}

	/**
	 * Returns the message slot loadingDialog; the choice-card listeners use it to ignore taps
	 * while a message is showing.
	 */
	public static Dialog getLoadingDialog(ApRewardCustomOfferWallLayout layout) {
		return layout.loadingDialog;
	}

	public static void runCompleteNews(ApRewardCustomOfferWallLayout layout) { layout.completeNewsCampaign(); }

	public static void runCompleteWebtoon(ApRewardCustomOfferWallLayout layout) { layout.completeWebtoonCampaign(); }

	/**
	 * Returns container, the root frame.
	 */
	public static FrameLayout getFloatingButton(ApRewardCustomOfferWallLayout layout) {
		return layout.container;
	}

	public static List getOfferList(ApRewardCustomOfferWallLayout layout) {
		return layout.campaigns;
	}

	/**
	 * The total page count from the last list response.
	 */
	public static int getLoadThreshold(ApRewardCustomOfferWallLayout layout) { return layout.loadThreshold; }

	public static int getRetryLimit(ApRewardCustomOfferWallLayout layout) {
		return layout.retryLimit;
	}

	/**
	 * Returns isCampaignLoaded.
	 */
	public static boolean isEndOfList(ApRewardCustomOfferWallLayout layout) { return layout.isCampaignLoaded; }

	/**
	 * Reassigns every endpoint from the current test-mode flag.
	 */
	public static void refreshData(ApRewardCustomOfferWallLayout layout) { layout.initApiUrls(); }

	/**
	 * Adds or updates the "Test Mode" label.
	 */
	public static void updateLayout(ApRewardCustomOfferWallLayout layout) { layout.updateTestModeLabel(); }

	/**
	 * Rebuilds the sub-tab chips through buildTabViews.
	 */
	public static void hideLoading(ApRewardCustomOfferWallLayout layout) { layout.buildTabViews(); }

	/**
	 * Dismisses the loading spinner.
	 */
	public static void updateHeader(ApRewardCustomOfferWallLayout layout) { layout.dismissLoadingDialog(); }

	public static boolean hasMoreData(ApRewardCustomOfferWallLayout layout) { return layout.pagingEnabled; }

	public static AdRequestParams getAdapterHelper(ApRewardCustomOfferWallLayout layout) { return layout.adapterHelper; }

	/**
	 * Returns isCompleted; while it is true the scroll listener does no paging.
	 */
	public static boolean isRefreshing(ApRewardCustomOfferWallLayout layout) { return layout.isCompleted; }

	public static IViewTypeEventListener getEventListener(ApRewardCustomOfferWallLayout layout) { return layout.viewTypeListener; }

	/**
	 * Returns campaignDialog, the web view dialog.
	 */
	public static WebViewDialog getRewardListener(ApRewardCustomOfferWallLayout layout) {
		return layout.campaignDialog;
	}

	public static ArrayList getCampaignList(ApRewardCustomOfferWallLayout layout) { return layout.campaignList; }

	/**
	 * Returns joinCpmCampaignUrl.
	 */
	public static String getOfferUrl(ApRewardCustomOfferWallLayout layout) {
		return layout.joinCpmCampaignUrl;
	}

	/**
	 * Returns joinNewsCampaignUrl.
	 */
	public static String getOfferImageUrl(ApRewardCustomOfferWallLayout layout) {
		return layout.joinNewsCampaignUrl;
	}

	/**
	 * Returns joinWebtoonCampaignUrl.
	 */
	public static String getOfferDescription(ApRewardCustomOfferWallLayout layout) {
		return layout.joinWebtoonCampaignUrl;
	}

	/**
	 * Returns menuRow, the overlay tab panel the scroll listener toggles.
	 */
	public static LinearLayout getScrollTopButton(ApRewardCustomOfferWallLayout layout) {
		return layout.menuRow;
	}

	public static int setPageIndex(ApRewardCustomOfferWallLayout layout, int index) {
		layout.pageIndex = index;
		return index;
	}

	/**
	 * Writes the reward-card slot progressDialog; the listeners pass null to mark it closed.
	 */
	public static Dialog setDialog(ApRewardCustomOfferWallLayout layout, Dialog dialog) {
		layout.progressDialog = dialog;
		return dialog;
	}

	/**
	 * Returns appContext, the constructor context that the rest of the class casts to Activity.
	 */
	public static Context getContext(ApRewardCustomOfferWallLayout layout) {
		return layout.appContext;
	}

	public static WebViewDialog setRewardListener(ApRewardCustomOfferWallLayout layout, WebViewDialog dialog) {
		layout.campaignDialog = dialog;
		return dialog;
	}

	public static Campaign setCampaign(ApRewardCustomOfferWallLayout layout, Campaign campaign) {
		layout.currentCampaign = campaign;
		return campaign;
	}

	public static String setSelectedOfferId(ApRewardCustomOfferWallLayout layout, String offerId) {
		layout.selectedOfferId = offerId;
		return offerId;
	}

	/**
	 * Stores the parsed sub tabs into tabItems.
	 */
	public static List setCachedItems(ApRewardCustomOfferWallLayout layout, List items) {
		layout.tabItems = items;
		return items;
	}



	private String listCode;
	private int campaignType;
	private List<TextView> lowerTabViews;
	private List<TextView> badgeTextViews;
	private String adKey;
	private AdRequestParams adapterHelper;
	private TextView subtitleText;
	private TextView countView;
	private boolean isLoadComplete;
	private ArrayList<Campaign> carouselOffers;
	private ArrayList<Campaign> campaignList2;
	private boolean impressionSent;
	private RoundImageView activityHelper;
	private AdPopcornSdk eventTracker;
	private int carouselIndex = 0;
	private int layoutType = 0;

	/**
	 * Advances the carousel by one and wraps at the end. For example, with 3 offers and index 2
	 * the index becomes 3, wraps to 0, and the label reads "1/3". With fewer than two offers the
	 * index still increments but nothing flips.
	 */
	private void showNextOffer() {
		try {
			carouselIndex++;
			if (carouselOffers != null && carouselOffers.size() > 1) {
				if (carouselIndex >= carouselOffers.size()) {
					carouselIndex = 0;
				}
				selectedCampaign = carouselOffers.get(carouselIndex);
				if (selectedCampaign != null) {
					// The flipper keeps its own position, so the label stays in step only while
					// carouselIndex and the flipper start together at 0.
					offerFlipper.showNext();

					restartAutoHide();

					TextStyler.applyStyle(countView, (carouselIndex + 1) + "/" + carouselOffers.size(), 10, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Highlights sub-tab chip index in both chip rows, row 0 (badgeTextViews) and row 1
	 * (lowerTabViews), so the two copies match, then refilters the list by that sub tab. Selecting
	 * the current index does nothing, and errors are swallowed.
	 */
	private void selectTab(int index) {
		try {
			if (currentTabIndex == index) return;
			// style both rows of tab views the same way
			for (int row = 0; row < 2; row++) {
				for (int i = 0; i < tabItems.size(); i++) {
					TextView tv = (row == 0) ? badgeTextViews.get(i) : lowerTabViews.get(i);
					// layout params
					LinearLayout.LayoutParams lp;
					// The chip heights match buildTabViews: 34 dp in layout type 4, otherwise 28
					// dp.
					if(layoutType == 4){
						lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(viewContext, 34));
					}else{
						lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(viewContext, 28));
					}

					lp.gravity = Gravity.CENTER_VERTICAL;
					lp.rightMargin = DisplayUtils.dpToPx(viewContext, 8);
					tv.setLayoutParams(lp);
					tv.setGravity(Gravity.CENTER);
					if (index == i) {
						TextStyler.applyStyle(tv, tabItems.get(i).getSubTabTitle(), 14, Color.parseColor("#ffffff"), null, 0, Typeface.BOLD, TextUtils.TruncateAt.END, false);
						if(layoutType == 4){

							tv.setBackgroundResource(R.drawable.ap_reward_subtab_timespread_select_round_bg);
						}else{

							tv.setBackgroundResource(R.drawable.ap_reward_subtab_select_round_bg);
						}

					} else {
						TextStyler.applyStyle(tv, tabItems.get(i).getSubTabTitle(), 14, Color.parseColor("#808C99"), null, 0, Typeface.BOLD, TextUtils.TruncateAt.END, false);
						if(layoutType == 4){

							tv.setBackgroundResource(R.drawable.ap_reward_subtab_timespread_unselect_round_bg);
						}else{
							tv.setBackgroundResource(R.drawable.ap_reward_subtab_unselect_round_bg);
						}

					}
					tv.setPadding(DisplayUtils.dpToPx(viewContext, 10), 0, DisplayUtils.dpToPx(viewContext, 10), 0);
				}
			}

			// The index is stored before filtering, because filterCampaignsByTab reads
			// currentTabIndex.
			currentTabIndex = index;
			filterCampaignsByTab();
		} catch (Exception ignored) {}
	}

	/**
	 * Handles check responses (codes 0 and 2). On success it stores Auth, Status and the parti
	 * type, then either shows the reward card, shows notice 1004, asks for the install status
	 * (codes 3/4), or sends the join (code 1). A timeout, an empty body or a Result of false ends
	 * in an alert.
	 */
	private void handleCampaignCheck(int checkType, NetResponse response) {
		String title;
		String message;
		if (response != null && response.isTimeout()) {
			dismissLoadingDialog();
			title = config.errorTitle;
			message = config.errorMessage;
		} else {
			// A non-null response is expected to have a non-null body here.
			if (response != null && response.getBody().length() > 0) {
				try {
					AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "callbackCheckCampaign result = " + response.getBody(), Log.DEBUG);
					JSONObject json = new JSONObject(response.getBody());
					int code = json.getInt("ResultCode");
					boolean resultBool = json.getBoolean("Result");
					// isUseRedirectUrl is copied here so that the reward card's button reloads the
					// list instead of joining (see isRewardReady).
					isLoadComplete = currentCampaign.isUseRedirectUrl();
					if (!resultBool) {
						dismissLoadingDialog();
						// Code 2000 means the user already took part: after a notice, the list is
						// refreshed without rebuilding the carousel.
						if (code == 2000) {
							showAlertDialog(config.joinResultTitle, config.participatedText, true);
							refreshLayout(false, false);
							return;
						}
						showAlertDialog(config.errorTitle, config.joinFailMessage, true);
						return;
					}

					authToken = json.getString("Auth");
					offerType = json.getInt("Status");
					campaignType = currentCampaign.getPartiType();
					// checkType 0 comes from list and carousel taps, checkType 2 from type 48 taps
					// and choice participation.
					if (checkType != 2) {
						if (campaignType == 1 || campaignType == 2) {
							dismissLoadingDialog();
							// For types 1 and 2, statuses 0, 50 and 125 show the reward card. Any
							// other status, for example 3, shows notice 1004 instead.
							if (offerType != 0 && offerType != 50 && offerType != 125) {
								showActionDialog(1004);
								return;
							}
							showOfferDialog();
							return;
						}
						// Types other than 6, 7 and 23 go straight to the reward card.
						if (campaignType != 6 && campaignType != 7 && campaignType != 23) {
							showOfferDialog();
							return;
						}
						// Types 6, 7 and 23 first ask for the install status with code 3;
						// handleCampaignStatus(3, ...) answers.
						apiClient.requestCheck(3, currentCampaign.getCampaignKey(), "", this);
						return;
					}
					// With checkType 2, types 6, 7 and 23 ask for the status with code 4. Every
					// other type records engagement and falls through to the join without showing
					// the reward card.
					if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
						apiClient.requestCheck(4, currentCampaign.getCampaignKey(), "", this);
						return;
					}
					eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", adKey);
				} catch (JSONException inner) {
					dismissLoadingDialog();
					showAlertDialog(config.errorTitle, config.errorTitle, true);
					inner.printStackTrace();
					return;
				}
				// The join payload carries the new Auth, the network type and channelCode. Code 1
				// sends the response to handleJoinCampaignResult.
				try {
					JSONObject payload = new JSONObject();
					payload.put("auth", authToken);
					payload.put("network", NetworkUtil.getNetworkType(appContext));
					payload.put("channel_code", channelCode);
					apiClient.requestWithJson(1, joinCampaignUrl, payload, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			dismissLoadingDialog();
			title = config.errorTitle;
			message = config.failMessage;
		}
		showAlertDialog(title, message, true);
	}

	/**
	 * Only closes the current message dialog.
	 */
	private void onRefreshClick(View view) {
		dismissDialog();
	}

	/**
	 * Handles a list page (code 6). On page 1 it first clears the local complete flags. The rest
	 * runs on the main looper: parse, merge into campaigns, read the page count, rebuild chips on
	 * page 1, render, and only then advance currentOffset.
	 */
	private void handleCampaignList(final NetResponse response) {
		if (currentOffset == 1) {
			PreferenceStore.getInstance().clearCompleteFlag(appContext);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean failed = false;

				// Clears and hides the centred message before rendering.
				setMessageTextFor(ApRewardCustomOfferWallLayout.this, "", false);
				// In custom view mode the display helpers are sized to the container's width;
				// otherwise they are bound to the activity.
				if (ApRewardCustomOfferWallLayout.isCustomViewMode(ApRewardCustomOfferWallLayout.this)) {
					DisplayUtils.applyLandscapeWidth((Activity) ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this), getFloatingButton(ApRewardCustomOfferWallLayout.this).getWidth());
				} else {
					DisplayUtils.setActivity((Activity) ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this));
				}

				// When the settings report sign2 or sign3, the empty message is shown and the page
				// is not rendered, and OnLoadedOfferWallPage is not called.
				if (getAdapterHelper(ApRewardCustomOfferWallLayout.this) != null && (getAdapterHelper(ApRewardCustomOfferWallLayout.this).isSign2() || getAdapterHelper(ApRewardCustomOfferWallLayout.this).isSign3())) {
					showAlertDialogFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).emptyMessage,
							getAppConfig(ApRewardCustomOfferWallLayout.this).alertTitle, true);
					setMessageTextFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).emptyMessage, true);
					return;
				}
				NetResponse r = response;
				if (r != null && r.isTimeout()) {
					// A timeout on page 1 shows a dialog whose button also closes the host
					// activity; later pages show the error alert and keep the list.
					if (getReloadState(ApRewardCustomOfferWallLayout.this) == 1) {
						showAlertDialogFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage,
								getAppConfig(ApRewardCustomOfferWallLayout.this).alertTitle, true);
					} else {
						showDialogFromLayout(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).errorTitle,
								getAppConfig(ApRewardCustomOfferWallLayout.this).errorMessage, false);
					}
					// The network message replaces the list only when nothing was loaded before.
					if (getOfferList(ApRewardCustomOfferWallLayout.this) == null || (getOfferList(ApRewardCustomOfferWallLayout.this) != null && getOfferList(ApRewardCustomOfferWallLayout.this).size() == 0)) {
						setMessageTextFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage, true);
					}
				} else {
					NetResponse s = response;
					// A null, missing or empty body counts as a failure.
					if (s == null || s.getBody() == null || response.getBody().length() <= 0) {
						failed = true;
					} else {
						try {
							CampaignListResult result = CampaignJsonParser.parseCampaignList(getContext(ApRewardCustomOfferWallLayout.this),response.getBody());
							int resultCode = 0;
							if(result != null && result.isResult()){
								// Page 1 replaces campaigns and later pages append, because the
								// mode passed is the page number (currentOffset).
								updateOfferListFor(ApRewardCustomOfferWallLayout.this, result.getCampaigns(), getReloadState(ApRewardCustomOfferWallLayout.this));
								resultCode = result.getResultCode();

								// The page count from the response becomes the paging limit the
								// scroll listener checks.
								ApRewardCustomOfferWallLayout.this.loadThreshold = result.getTotalPageIdx();
								ApRewardCustomOfferWallLayout.this.rewardCurrency = result.getRewardCurrency();

							}
							AdLogger.log(getContext(ApRewardCustomOfferWallLayout.this), "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultCode, Log.DEBUG);
							if (getReloadState(ApRewardCustomOfferWallLayout.this) >= getLoadThreshold(ApRewardCustomOfferWallLayout.this)) {
								setLoading(ApRewardCustomOfferWallLayout.this, true);
							}
							setLoading(ApRewardCustomOfferWallLayout.this, false);
							// The endpoints are reassigned and the test label updated on every
							// page, so a change of the test-mode flag applies from the next
							// response.
							refreshData(ApRewardCustomOfferWallLayout.this);
							updateLayout(ApRewardCustomOfferWallLayout.this);

							try{
								// Only page 1 carries the sub-tab definitions used to rebuild the
								// chip rows.
								if(getReloadState(ApRewardCustomOfferWallLayout.this) == 1){
									setCachedItems(ApRewardCustomOfferWallLayout.this, CampaignJsonParser.parseSubTabs(getContext(ApRewardCustomOfferWallLayout.this), response.getBody()));
									hideLoading(ApRewardCustomOfferWallLayout.this);
								}
							}catch (Exception e){

							}

							// Result code 500 passes true, which makes showNoAdDialog use the
							// message with a line break. Both calls pass true as the second
							// argument, so the carousel is rebuilt from this page.
							if(resultCode == 500){
								setOfferWallVisible(ApRewardCustomOfferWallLayout.this, true, true);
							}else{
								setOfferWallVisible(ApRewardCustomOfferWallLayout.this, false, true);
							}
							// currentOffset is incremented after refreshLayout, so the render of
							// the first page still sees 1; that is when adapters are attached and
							// the reward label is filled. For example, the first response renders
							// at 1 and leaves currentOffset at 2.
							incrementReloadState(ApRewardCustomOfferWallLayout.this);
							updateHeader(ApRewardCustomOfferWallLayout.this);
						} catch (Exception e) {
							e.printStackTrace();
							failed = true;
						}
					}
				}
				setDialogShown(ApRewardCustomOfferWallLayout.this, true);
				// A failure on page 1 shows the network dialog; a failure on a later page rebuilds
				// the list from what is already loaded.
				if (failed) {
					if (getReloadState(ApRewardCustomOfferWallLayout.this) == 1) {
						showAlertDialogFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage,
								getAppConfig(ApRewardCustomOfferWallLayout.this).alertTitle, true);
						if (getOfferList(ApRewardCustomOfferWallLayout.this) == null || (getOfferList(ApRewardCustomOfferWallLayout.this) != null && getOfferList(ApRewardCustomOfferWallLayout.this).size() == 0)) {
							setMessageTextFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage, true);
						}
					} else {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								ApRewardCustomOfferWallLayout.this.updateOfferList(true);
							}
						});
					}
					ApRewardCustomOfferWallLayout.this.isDirty = true;
					updateHeader(ApRewardCustomOfferWallLayout.this);
				}
				if (getEventListener(ApRewardCustomOfferWallLayout.this) != null) {
					getEventListener(ApRewardCustomOfferWallLayout.this).OnLoadedOfferWallPage();
				}
			}
		});
	}

	/**
	 * Passes the message string to showEmptyMessage, which closes the current dialog and opens
	 * that string as a URL.
	 */
	public static void showMessageView(ApRewardCustomOfferWallLayout layout, String message, View button) {
		layout.showEmptyMessage(message, button);
	}

	public static void showAlertDialogFor(ApRewardCustomOfferWallLayout layout, String message, String button, boolean flag) {
		layout.showMessageDialog(message, button, flag);
	}

	public static void setMessageTextFor(ApRewardCustomOfferWallLayout layout, String title, boolean contentVisible) {
		layout.setMessageText(title, contentVisible);
	}

	public static void updateOfferListFor(ApRewardCustomOfferWallLayout layout, List campaigns, int state) {
		layout.updateOfferList(campaigns, state);
	}

	/**
	 * The flag is not read; this reloads from page 1.
	 */
	public static void refreshOfferState(ApRewardCustomOfferWallLayout layout, boolean resetOffset) {
		layout.loadCampaigns();
	}

	/**
	 * Calls refreshLayout with the two flags: the first selects the no-ad message variant, the
	 * second rebuilds the carousel.
	 */
	public static void setOfferWallVisible(ApRewardCustomOfferWallLayout layout, boolean contentVisible, boolean showContent) {
		layout.refreshLayout(contentVisible, showContent);
	}

	/**
	 * Closes the current dialog and opens title as a URL in the external browser; contentView is
	 * not read.
	 */
	private void showEmptyMessage(String title, View contentView) {
		dismissDialog();
		openWebBrowser(title);
	}

	/**
	 * Starts ApVideoAdActivity with the video details as extras. The current campaignType goes in
	 * as PartiTypeCode and fromVideoAPI is false. appContext was cast to Activity in initialize,
	 * so the start uses an activity context; failures are swallowed.
	 */
	private void openVideoAd(String key, String authToken, double rating, String landscapeImageUrl, String clickAction, String campaignDescription, String imageUrl, String campaignName, String numberOfDownloads, String redirectURL, String videoUrl, int adType, boolean autoRedirect, String rewardName, int skipAllowSeconds, String videoImpressionUrl, String moreClickReportUrl, String campaignCondition) {
		try {
			Intent intent = new Intent(appContext, ApVideoAdActivity.class)
					.putExtra("cKey", key)
					.putExtra("joinAuth", authToken)
					.putExtra("averageRating", rating)
					.putExtra("landscapeImageURL", landscapeImageUrl)
					.putExtra("clickAction", clickAction)
					.putExtra("campaignDescription", campaignDescription)
					.putExtra("iconImageURL", imageUrl)
					.putExtra("campaignName", campaignName)
					.putExtra("numberOfDownloads", numberOfDownloads)
					.putExtra("redirectURL", redirectURL)
					.putExtra("videoURL", videoUrl)
					.putExtra("ADType", adType)
					.putExtra("AutoRedirect", autoRedirect)
					.putExtra("fromVideoAPI", false)
					.putExtra("rewardName", rewardName)
					.putExtra("skipAllowSeconds", skipAllowSeconds)
					.putExtra("videoImpressionURL", videoImpressionUrl)
					.putExtra("moreClickReportURL", moreClickReportUrl)
					.putExtra("PartiTypeCode", campaignType).putExtra("campaignCondition", campaignCondition);
			appContext.startActivity(intent);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Shows a non-cancellable one-button message dialog in the loadingDialog slot, after closing
	 * the spinner and any earlier dialog. config.alertTitle is passed as the button text, and the
	 * button only closes the dialog.
	 */
	private void showAlertDialog(String title, String message, final boolean flag) {
		dismissLoadingDialog();
		dismissDialog();
		String alertTitle = config.alertTitle;
		try {
			loadingDialog = new AdDialogs.MessageDialog(appContext, deviceType, title, message, -1,
					alertTitle, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
						}
					}, isLandscapeMode(appContext, false), false);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		} catch (Exception ignored) {
		}
	}

	/**
	 * The message text is created once, centred in container, in black 15sp; later calls only
	 * change its text. flag chooses VISIBLE or INVISIBLE, and errors (for example before container
	 * exists) are swallowed.
	 */
	private void setMessageText(String alertTitle, final boolean flag) {
		try {
			if (subtitleText == null) {
				subtitleText = new TextView(viewContext);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				subtitleText.setLayoutParams(lp);
				subtitleText.setGravity(Gravity.CENTER);
				subtitleText.setText(alertTitle);
				subtitleText.setTextColor(Color.parseColor("#000000"));
				subtitleText.setTextSize(15.0f);
				container.addView(subtitleText);
			} else {
				subtitleText.setText(alertTitle);
			}
			subtitleText.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Merges one page into campaigns. Mode 1 clears the old list and takes the new one; any other
	 * mode appends it, so a page of 20 after 20 gives 40. An empty page clears campaigns in mode 1
	 * and leaves it unchanged otherwise.
	 */
	private void updateOfferList(List<Campaign> content, int mode) {
		try {
			List<Campaign> list = content;
			if (list != null || this.campaigns != null) {
				if (list != null && list.size() > 0) {
					if (mode == 1) {
						List<Campaign> existing = campaigns;
						if (existing != null) {
							existing.clear();
						}
						campaigns = list;
					} else {
						campaigns.addAll(list);
					}
				} else if (mode == 1 && this.campaigns != null) {
					this.campaigns.clear();
				}
			}
		} catch (Exception ignored) {
		}
	}


    private String pendingText;
    private HorizontalScrollView lowerTabScrollView;
    private HorizontalScrollView filterScrollView;
    private List<TextView> categoryTextViews;
    private List<ImageView> iconImageViews;
    private List<String> excludedOfferKeys;
    private int layoutState;
    private boolean initialized;
    private int headerHeight;
    private int displayPage;


    private TextView messageView;
    private boolean landscapeLayout;
    private CampaignGridView listView;
    private CampaignGridView gridView;

    private LinearLayout rewardBar;
    private LinearLayout footer;
    private String statusText;
    private int itemOffsetX = 0;


    /**
     * Renders the current data. It resets the reward total, shows the no-ad dialog when nothing
     * was fetched, rebuilds the filtered list (and the carousel when scroll is true), handles the
     * choice offer, attaches the adapter on the first page, and updates the reward label.
     */
    private void refreshLayout(final boolean p, final boolean scroll){
            try {
                rewardAmount = 0L;

                dismissLoadingDialog();

                // 리턴된 데이터가 없을 때,
                if (campaigns == null) {
                    showNoAdDialog(p);
                    setMessageText(config.emptyMessage, true);
                    return;
                } else if (campaigns.size() == 0) {  // 리스트에 데이터가 없을때

                    showNoAdDialog(p);
                    setMessageText(config.emptyMessage, true);
                    return;
                }
                	
                setMessageText("", false);

                // With the sign1 setting, the cache is reset before the list is rebuilt.
                if (adapterHelper != null && adapterHelper.isSign1()) {
                    AdLogger.log(
                        appContext,
                        "ApRewardCustomOfferWallLayout",
                        "sign1 : true",
                        3);
                    
                    CacheManager.reset(appContext);
                }

                // The second argument arrives in updateOfferList(boolean) as p. True clears and
                // rebuilds the carousel and the choice offer; false reuses them.
                updateOfferList(scroll);

                // In tab type 8 an empty filtered list also shows the no-ad dialog; other tabs
                // only show the empty message.
                if(currentTabType == 8){
                    if(campaignList == null || campaignList.size() == 0){
                        showNoAdDialog(false);
                        setMessageText(config.emptyMessage, true);
                        return;
                    }
                } else {
                    if (campaignList == null || campaignList.size() == 0) {
                        setMessageText(config.emptyMessage, true);
                    }
                }
                
                // A choice offer is shown once per session through showChoiceAd in portrait,
                // before impressionSent is set; after that only the carousel timer restarts and
                // its first image is reloaded.
                if (currentCampaign2 != null) {

                    if (!this.impressionSent && !this.isLandscapeMode(appContext, false)) {
                        this.showChoiceAd(true);
                    } else {
                        if (scroll) restartAutoHide();
                        if (activityHelper != null){
                        	ImageLoader.loadImage(appContext, carouselOffers.get(0).getImageUrl(), activityHelper, 0, 0, null);
                        }
                    }
                } else {
                    // With no choice offer, impressionSent is set so that a later choice offer
                    // goes straight to the timer path.
                    this.impressionSent = true;
                    if (scroll) restartAutoHide();
                    if (activityHelper != null){
                    	ImageLoader.loadImage(appContext, carouselOffers.get(0).getImageUrl(), activityHelper, 0, 0, null);
                    }
                }
                
                // The carousel container is shown only while a carousel campaign is selected.
                if (selectedCampaign != null && footerLayout != null) {
                    footerLayout.setVisibility(VISIBLE);
                } else {
                    if (footerLayout != null) footerLayout.setVisibility(GONE);
                }

                // The adapter is attached only when currentOffset is 1 (the first page or a
                // reload); later pages only call notifyDataSetChanged.
                if (this.isLandscapeMode(appContext, false)) {
                    if (currentOffset == 1) {

                    	gridView.setAdapter(campaignAdapter);
                    }
                } else {
                    if (currentOffset == 1) {

                    	listView.setAdapter(campaignAdapter);
                    }
                }
		
                if (campaignAdapter != null) campaignAdapter.notifyDataSetChanged();
                    
                updateRewardText();
               
            } catch (Exception e) {
                e.printStackTrace();
                dismissLoadingDialog();
            }
    }
    
    /**
     * Records the selected carousel campaign's key once, and only while the flipper is visible on
     * screen; errors are swallowed.
     */
    private void trackImpression(){

        try{
            if(impressionCampaignIds != null && !impressionCampaignIds.contains(selectedCampaign.getCampaignKey()) && TextStyler.isVisibleOnScreen(offerFlipper)) {
            	impressionCampaignIds.add(selectedCampaign.getCampaignKey());
            }
        } catch (Exception e){}
    }
    
    /**
     * The type of the highlighted top tab. It decides which campaigns updateOfferList(boolean)
     * keeps; type 8 keeps the offers that no other tab claims.
     */
    private int currentTabType = 0;
    /**
     * Returns true to keep a campaign. An empty key is kept and not recorded. A key already seen
     * in this rebuild, or listed by setFilterCampaignKeyList, is rejected. For keys A, A, B with B
     * excluded, only the first A is kept.
     */
    private boolean tryAddOfferKey(String key){
        if (!TextStyler.isNotEmpty(key)) return true;

        if(this.extraParams != null && this.extraParams.containsKey(key)) {
            return false;
        }

        if(this.excludedOfferKeys != null && this.excludedOfferKeys.contains(key)) {
            return false;
        }

        if(this.extraParams != null) this.extraParams.put(key, key);
        return true;
    }

    private Campaign currentCampaign2;
    /**
     * Rebuilds campaignList (and the carousel and choice offer when p is true) from campaigns, for
     * the current tab and tabMode. It drops completed, duplicate, excluded and already-read
     * entries, places scheduled entries at the front, and adds up the reward total.
     */
    private void updateOfferList(boolean p) {
    	
    	try {
    		// The lists are cleared in place, not replaced, because the adapter was built over
    		// campaignList.
    		if(campaignList.size() != 0) campaignList.clear();    		
    		if(campaignList2.size() != 0) campaignList2.clear();
    		if(extraParams != null) extraParams.clear();
    		
            	if(p) {
                	
                	// A full rebuild forgets the selected carousel campaign, the choice offer and
                	// the carousel entries before scanning.
                	if(selectedCampaign != null) selectedCampaign = null;
                	if(currentCampaign2 != null) currentCampaign2 = null;
                	if(carouselOffers != null) carouselOffers.clear();             	
            	}

                // The participated count restarts with each rebuild, so insert positions depend
                // only on this pass.
                retryCount = 0;
                
                for (int i = 0; i < campaigns.size(); i++) {
                    Campaign adItem = campaigns.get(i);            
                    
                    // An entry passes if it is not flagged completed, its key is new in this pass,
                    // and it has no local completion record.
                    if(!adItem.isCompleted() && tryAddOfferKey(adItem.getCampaignKey()) &&
								!PreferenceStore.getInstance().isCompleted(appContext, adItem.getCampaignKey())){ //중복 체크

                            boolean adapter;
                            // In tab type 8 an entry stays only when no other tab, apart from
                            // types 8 and 0, matches its parti type.
                            if(currentTabType == 8){
                                adapter = true;
                               
                                for(int j=0; j<tabInfo.getTabCount(); j++){
                                    if(tabInfo.getTabType(j) != 8
                                    && tabInfo.getTabType(j) != 0
                                    && TextStyler.matchesTabType(tabInfo.getTabType(j), adItem.getPartiType())){
                                        adapter = false;
                                    }
                                }
                            } else {
                                adapter = TextStyler.matchesTabType(currentTabType, adItem.getPartiType());
                            }

                            // Types 43 and 48 are also collected in campaignList2; they still
                            // continue to the main list below.
                            if( adapter && (adItem.getPartiType() == 43 || adItem.getPartiType() == 48)){
                                campaignList2.add(adItem);
                            } else if (adapter && (adItem.getPartiType() == 46)){
                            	if(PreferenceStore.getInstance().isNewsCompleted(appContext, adItem.getId())){
                                    adapter = false;
                                }
                            } else if (adapter && (adItem.getPartiType() == 53)){
                                if(PreferenceStore.getInstance().isWebtoonCompleted(appContext, adItem.getId())){
                                    adapter = false;
                                }
                            } else if(adapter && (adItem.getPartiType() == 7 || adItem.getPartiType() == 23)){
                            	           
                            	if(PreferenceStore.getInstance().getBoolean2(appContext, "participateFlag", adItem.getCampaignKey(), false)){
                            																	// 참여한 오퍼
                                	adItem.setParticipated(true);
                                	retryCount ++;   

                                }
                            }

                            if (adapter) {
                            	
                            	
                                if (p) {
                                	                             	                                	
                                    // A choice offer becomes currentCampaign2 and is inserted at
                                    // min(retryCount, size), or at the front when scheduled. For
                                    // example, retryCount 7 with 5 listed gives index 5.
                                    if (adItem.isChoiceOffer()) {
                                    	                               	
                                    	currentCampaign2 = adItem;

                                        if (!adItem.isScheduled()) {
                                            campaignList.add(Math.min(retryCount, campaignList.size()), adItem);
                                        } else {
                                            campaignList.add(0, adItem);
                                        }

                                        // With special offers enabled, the choice offer also joins
                                        // the carousel at the same kind of position and becomes
                                        // the selected carousel campaign.
                                        if (ApRewardStyle.useSpecialOffer) {
                                            if (!adItem.isScheduled())
                                                carouselOffers.add(Math.min(retryCount, carouselOffers.size()), adItem);
                                            else
                                                carouselOffers.add(0, adItem);

                                            selectedCampaign = adItem;
                                        }

                                    } else {
                                    	
                                        // Each special offer joins the carousel and is also
                                        // listed. The first one becomes the selected campaign and
                                        // takes the retryCount position, unless a choice offer
                                        // already exists.
                                        if (ApRewardStyle.useSpecialOffer && adItem.isSpecialOffer()) {
                                        	
                                            carouselOffers.add(adItem);

                                            if (carouselOffers.size() <= 1) {
                                            	

                                                if (currentCampaign2 != null) {
                                                    if (!adItem.isScheduled())
                                                        campaignList.add(adItem);
                                                    else
                                                        campaignList.add(0, adItem);
                                                } else {
                                                	
                                                    selectedCampaign = adItem;
                                                    
                                                    if(!adItem.isScheduled()) 
                                                    	campaignList.add(Math.min(retryCount, campaignList.size()), adItem);
                                                        else 
                                                        campaignList.add(0, adItem);
                                                }
                                            } else {
                                            	                                    	                                           
                                                if (!adItem.isScheduled())
                                                    campaignList.add(adItem);
                                                else
                                                    campaignList.add(0, adItem);
                                            
                                           
                                            }
                                        } else {
                                            
                                            // In tabMode 2 an entry without an icon URL is not
                                            // listed.
                                            if(tabMode == 2) {
                                                if (adItem.getIconUrl() != null && adItem.getIconUrl().length() > 0) {
                                                    
                                                    if (!adItem.isScheduled())
                                                        campaignList.add(adItem);
                                                    else
                                                        campaignList.add(0, adItem);
                                                }
                                            } else {
                                            	          		                                                

                                                if(!adItem.isScheduled()) 
                                                    campaignList.add(adItem);
                                                    else 
                                                    campaignList.add(0, adItem);
                                            }                                            
                                        }
                                    }
                                } else {                               	                             	
                                    // Without the carousel rebuild, the same listing rules apply
                                    // but the carousel, the selection and the choice offer are
                                    // left untouched.
                                    if (tabMode == 2) {

                                        if (adItem.getIconUrl() != null && adItem.getIconUrl().length() > 0) {
                                            
                                            if (!adItem.isChoiceOffer()) {

                                                if (!adItem.isScheduled())
                                                    campaignList.add(adItem);
                                                else
                                                    campaignList.add(0, adItem);

                                            } else {

                                                if (!adItem.isScheduled())
                                                    campaignList.add(Math.min(retryCount, campaignList.size()), adItem);
                                                else
                                                    campaignList.add(0, adItem);
                                            }
                                        }
                                    } else {     

                                        if (!adItem.isChoiceOffer()) {

                                            if (!adItem.isScheduled())
                                                campaignList.add(adItem);
                                            else
                                                campaignList.add(0, adItem);

                                        } else {

                                            if (!adItem.isScheduled())
                                                campaignList.add(retryCount, adItem);
                                            else
                                                campaignList.add(0, adItem);
                                        }
                                    }
                                }
                            }
                        
                        // The reward total is added for every entry that passed the first filter,
                        // including entries kept out of the current tab's list. With several tabs,
                        // entries of tab types 9, 10 and 11 count only when they have an icon URL.
                        try{
                            if(tabInfo != null && tabInfo.getTabCount() > 1){
                                if(TextStyler.matchesTabType(9, adItem.getPartiType())
                                || TextStyler.matchesTabType(10, adItem.getPartiType())
                                || TextStyler.matchesTabType(11, adItem.getPartiType())){
                                    if(adItem.getIconUrl() != null && adItem.getIconUrl().length() > 0){
                                        rewardAmount += adItem.getReward();
                                    }
                                } else {
                                    rewardAmount += adItem.getReward();
                                }
                            } else {
                                rewardAmount += adItem.getReward();
                            }
                        } catch(Exception e){}
                    }
                }



            // The carousel is rebuilt only in the non-landscape layout that has the carousel view
            // (the tab type) and only when p is true. It gets one page per carousel offer, in list
            // order.
            if (!landscapeLayout && carouselOffers != null && p && emptyStateView != null) {

                // The old pages are removed, and one page is added per carousel offer in list
                // order.
                if (offerFlipper != null) offerFlipper.removeAllViews();

                for (int i = 0; i < carouselOffers.size(); i++) {

                    RoundImageView image;
                    // The first page becomes activityHelper when a choice offer is still to be
                    // shown in portrait; its image is loaded later by refreshLayout or
                    // showChoiceAd.
                    if(i == 0 && currentCampaign2 != null && !this.isLandscapeMode(appContext, false) && !this.impressionSent) {
                    	activityHelper = new RoundImageView(appContext, DisplayUtils.dpToPx(appContext, 10));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                -1, -1);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        activityHelper.setScaleType(ImageView.ScaleType.FIT_XY);
                        activityHelper.setLayoutParams(params);
                        offerFlipper.addView(activityHelper);
                    } else {
                        image = new RoundImageView(appContext, DisplayUtils.dpToPx(appContext, 10));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                -1, -1);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        image.setLayoutParams(params);
                        offerFlipper.addView(image);

                        ImageLoader.loadImage(appContext, carouselOffers.get(i).getImageUrl(), image, 0, 0, null);
                    }
                }

                // The position label starts at "1/N"; with no carousel offers it is hidden.
                if (carouselOffers.size() > 0) {
                    TextStyler.applyStyle(countView, "1/" + carouselOffers.size(), 10, Color.parseColor("#ffffff"),
                            null, 0, 0, TextUtils.TruncateAt.END, false);

                    countView.setVisibility(View.VISIBLE);
                    return;
                }
                countView.setVisibility(GONE);
            } else {
                // Outside the carousel layout, a full rebuild hides the carousel view.
                if (p == true) {
                	
                    if (emptyStateView != null) emptyStateView.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The item layout mode passed to the adapter: 2 needs an icon URL and hides the chip rows; 0
     * is the standard list. setOfferwallType and selectTab2 set it.
     */
    private int tabMode = 0;
    private boolean customViewMode = false;

    /**
     * Writes channelCode, the channel_code of the next join.
     */
    public static int setViewMode(ApRewardCustomOfferWallLayout value, int i){
    	value.channelCode = i;
        return i;
    }
    
    /**
     * Returns footerLayout, the carousel container (child id 0 of the carousel view).
     */
    public static LinearLayout getSpecialOfferContainer(ApRewardCustomOfferWallLayout value) {
		return value.footerLayout;
	}
    
    /**
     * Writes the message slot loadingDialog.
     */
    public static Dialog setProgressDialog(ApRewardCustomOfferWallLayout vale, Dialog i){
    	vale.loadingDialog = i;
    	return i;
    }

    /**
     * Writes adKey, the campaign key used for events, local flags and signing.
     */
    public static String setSessionKey(ApRewardCustomOfferWallLayout activity, String sessionKey){
        activity.adKey = sessionKey;
        return sessionKey;
    }

	/**
	 * Text and indicator views of the in-list copy of the top tabs (the second row built in
	 * buildLowerTabPanel).
	 */
	private List<TextView> secondaryTabTexts; 
	private List<ImageView> secondaryTabIndicators; 

	/**
	 * Switches the top tab. It restyles both tab copies, sets currentTabType and tabMode, shows or
	 * hides the chip rows, resizes the reward bar, refilters the list without rebuilding the
	 * carousel, and rebinds the floating choice card. Selecting the current tab does nothing.
	 */
	private void selectTab2(int index){
	     
	    try{
	        if(maxRetry == index) return;

	        // Both tab copies share these two parameter objects: 2 dp for the selected indicator,
	        // 1 dp for the others.
	        FrameLayout.LayoutParams focusedParams = new FrameLayout.LayoutParams(
	                -1, DisplayUtils.dpToPx(viewContext, 2));
	        focusedParams.gravity = Gravity.BOTTOM;

	        FrameLayout.LayoutParams normalParams = new FrameLayout.LayoutParams(
	                -1, DisplayUtils.dpToPx(viewContext, 1.0F));
	        normalParams.gravity = Gravity.BOTTOM;

	        for(int n=0; n<2; n++){
	            for(int x=0; x<tabInfo.getTabCount(); x++){

	                TextView text;
	                ImageView drawer;
	                FrameLayout.LayoutParams params;

	                if(n == 0){
	                	text = categoryTextViews.get(x);
	                	drawer = iconImageViews.get(x);
	                } else {
	                	text = secondaryTabTexts.get(x);
	                	drawer = secondaryTabIndicators.get(x);
	                }

	                if(index == x){
	                	params = focusedParams;
	                    text.setTextColor((layoutType == 4) ? Color.parseColor("#000000") : Color.parseColor("#212529"));
	                    drawer.setBackgroundColor(Color.parseColor("#212529"));
	                    text.setTypeface(text.getTypeface(), Typeface.BOLD);
	                    text.setPaintFlags(text.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	                } else {
	                	params = normalParams;
	                    text.setTextColor(Color.parseColor((layoutType == 4) ? "#999999" : "#808C99"));
	                    drawer.setBackgroundColor(Color.parseColor("#F1F2F4"));
	                    text.setTypeface(null, Typeface.NORMAL);
	                    text.setPaintFlags(text.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
	                }

	                drawer.setLayoutParams(params);
	            }
	        }

	        // currentTabType has to be set before refreshLayout below, because
	        // updateOfferList(boolean) filters by it.
	        currentTabType = tabInfo.getTabType(index);
	        
	        // In landscape, tabMode is 0 and the chip rows appear only in tab type 8.
	        if (landscapeLayout) { //가로형일때
            tabMode = 0;
            
            if(currentTabType == 8){
            	filterScrollView.setVisibility(View.VISIBLE);
            	lowerTabScrollView.setVisibility(View.VISIBLE);
            }
            else { 
            filterScrollView.setVisibility(View.GONE);
            lowerTabScrollView.setVisibility(View.GONE);
            	
            }

	        } else { //세로형일때
            // In portrait with itemOffsetX 2, tabMode is 2 and the chip rows again appear only in
            // tab type 8.
            if(itemOffsetX == 2){
                tabMode = 2;
                
                if(currentTabType == 8){
                	filterScrollView.setVisibility(View.VISIBLE);
                	lowerTabScrollView.setVisibility(View.VISIBLE);
                }
                else {
                filterScrollView.setVisibility(View.GONE);
                lowerTabScrollView.setVisibility(View.GONE);
                	
                }               
            } else {
                tabMode = 0;
                
                // Otherwise tab types 9, 10, 11 and 0 use tabMode 2 with no chips, and every other
                // type shows the chips with tabMode 0.
                if(currentTabType == 9 || currentTabType == 10 || currentTabType == 11 || currentTabType == 0){
                    tabMode = 2;
                }

                if(tabMode != 0){                	
                	filterScrollView.setVisibility(View.GONE);
                	lowerTabScrollView.setVisibility(View.GONE);

                }else { 

                		filterScrollView.setVisibility(View.VISIBLE);
                		lowerTabScrollView.setVisibility(View.VISIBLE);                	
               	
                }

            }
	        }

            if(!landscapeLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(viewContext, displayPage));
                params.gravity = Gravity.CENTER;
                if(layoutType == 4){
                    params.topMargin = DisplayUtils.dpToPx(viewContext, 16);
                    params.leftMargin = DisplayUtils.dpToPx(viewContext, 16);
                    params.rightMargin = DisplayUtils.dpToPx(viewContext, 16);
                }

                rewardBar.setOrientation(LinearLayout.HORIZONTAL);
                rewardBar.setGravity(Gravity.CENTER);
                // The reward bar is a list header: its own parameters are changed, as new ones would
                // lose the header view type and the list would recycle the bar as a row.
                rewardBar.getLayoutParams().height = params.height;
                // The height is displayPage dp: 42, or 48 in layout type 4.
                rewardBar.requestLayout();
            }

	        footer.invalidate();
	        menuRow.invalidate();
	        
	        // The adapter's layout mode has to change before refreshLayout rebuilds the rows.
	        if(campaignAdapter != null) campaignAdapter.setLayoutType(tabMode);
	        if(adView != null) adView.setVisibility(GONE);
	        
	        // Both flags are false: the no-ad dialog uses its plain message, and the carousel and
	        // choice offer are kept.
	        refreshLayout(false, false);

	        // The new index is stored after the refresh; buildLowerTabPanel reads it to highlight
	        // the tab when the panel is rebuilt.
	        maxRetry = index;

	        // The floating card joins the choice offer with channel 2 through a code 0 check, so
	        // handleCampaignCheck(0, ...) may show the reward card first.
	        if(currentCampaign2 != null && adView != null){
	            adView.bindCampaign(adView, appContext, currentCampaign2, false, this.customViewMode, 0);
	            adView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	
	                   try {

	                	    if(ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this) != null
	                	            && ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this).isShowing()) return;
	                	   
	                	    ApRewardCustomOfferWallLayout layout = ApRewardCustomOfferWallLayout.this;
	                	    ApRewardCustomOfferWallLayout.setCampaign(layout, ApRewardCustomOfferWallLayout.getCurrentCampaign2(layout));
	                	    ApRewardCustomOfferWallLayout layout1 = ApRewardCustomOfferWallLayout.this;
	                	    layout1.campaignType = getCurrentCampaign(layout1).getPartiType();
	                	    ApRewardCustomOfferWallLayout layout2 = ApRewardCustomOfferWallLayout.this;
	                	    ApRewardCustomOfferWallLayout.setSelectedOfferId(layout2, getCurrentCampaign(layout2).getAuth());
	                	    ApRewardCustomOfferWallLayout layout3 = ApRewardCustomOfferWallLayout.this;
	                	    ApRewardCustomOfferWallLayout.setSessionKey(layout3, getCurrentCampaign(layout3).getCampaignKey());
	                	    
	                	    ApRewardCustomOfferWallLayout layout4 = ApRewardCustomOfferWallLayout.this;
	                     	layout4.showProgressDialog(ApRewardCustomOfferWallLayout.getAppConfig(layout4).progressMessage, false);

	                    	ApRewardCustomOfferWallLayout.getEventTracker(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", ApRewardCustomOfferWallLayout.this.adKey);

	                	    ApRewardCustomOfferWallLayout.setViewMode(ApRewardCustomOfferWallLayout.this, 2);
	                	    JSONObject offerData  = new JSONObject();										
	                	    offerData.put("auth", ApRewardCustomOfferWallLayout.this.selectedOfferId);
	                	    offerData.put("network", NetworkUtil.getNetworkType(ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this)));
	                	    
	                	    ApRewardCustomOfferWallLayout.getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(
                                  0,
                                  ApRewardCustomOfferWallLayout.this.checkCampaignUrl,
                                  offerData,
                                  ApRewardCustomOfferWallLayout.this);

	                } catch (Exception e) {
	                	
	                    e.printStackTrace();

	                }
	              }
	            });
	        }
	        // The tab visit event carries the tab type as text.
	        if(eventTracker != null) eventTracker.collectAdPopcornAction("media_offerwall_tab_visit", "" + currentTabType);
	    }catch (Exception e){
	    }
	}



    /**
     * Endpoint for video details, set by initApiUrls and used by requestCampaignInfo.
     */
    private String videoDetailUrl;
    /**
     * The RedirectURL of the last join response, or the campaign's own URL when isUseRedirectUrl
     * is set.
     */
    private String redirectUrl;
    /**
     * The ParticipatedTid of a join response; it is kept from an earlier join when the new
     * response does not carry one.
     */
    private String participatedTid;
    private boolean isDialogShown;
    private int offerCount;
    private LinearLayout footerNoticeLayout;
    private TextView rewardTextView;
    private String checkCampaignUrl;
    private String joinCampaignUrl;
    private String completeInstallCampaignUrl;
    private int tabIndex = 0;
    /**
     * Set when a type 7/23 check reports status 125. The next successful join then sends the
     * install completion instead of opening the redirect, and clears the flag.
     */
    private boolean completeInstallAfterJoin = false;
    /**
     * The HideBrowser flag of the join response; when true the redirect loads in the invisible
     * WebView.
     */
    private boolean useHiddenBrowser = false;
    /**
     * Returned by getDisplayMode and sent as channel_code by the two-button dialog of
     * showMessageDialog().
     */
    private int displayMode = 0;

    /**
     * Handles install-status responses: statusCode 3 follows a checkType 0 check, 4 a checkType 2
     * check. Depending on whether the app is installed, on campaignType and on offerType, it shows
     * notice 1002 or 1013, completes the install, joins, or shows the reward card.
     */
    private void handleCampaignStatus(int statusCode, NetResponse result) {
        try {
            if (result != null && result.isInstalled()) {
                // Type 6 with the app installed: status 0 shows notice 1002. Status 50 or 125
                // joins under code 4, and under code 3 falls through to the reward card. Any other
                // status ends here.
                if (campaignType == 6) {
                    dismissLoadingDialog();

                    if (offerType == 0) {
                        showActionDialog(1002);
                        return;
                    } else if (offerType == 50 || offerType == 125) {
                        if (statusCode == 4) {
                            eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", adKey);
                            try {
                                JSONObject requestProperties = new JSONObject();

                                requestProperties.put("auth", authToken);
                                requestProperties.put("network", NetworkUtil.getNetworkType(appContext));
                                requestProperties.put("channel_code", channelCode);

                                apiClient.requestWithJson(1, joinCampaignUrl, requestProperties, this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (campaignType == 7 || campaignType == 23) {
                    if (offerType == 0) {
                        dismissLoadingDialog();
                        showActionDialog(1002);
                        return;
                    } else if (offerType == 50) {
                        if (campaignType == 23) {
                            dismissLoadingDialog();
                            showActionDialog(1013);
                        } else {
                            completeInstallCampaign(currentCampaign.getPackageName());
                        }
                        return;
                    } else if (offerType == 125) {
                        completeInstallAfterJoin = true;
                        eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", adKey);
                        try {
                            JSONObject requestProperties = new JSONObject();

                            requestProperties.put("auth", authToken);
                            requestProperties.put("network", NetworkUtil.getNetworkType(appContext));
                            requestProperties.put("channel_code", channelCode);

                            apiClient.requestWithJson(1, joinCampaignUrl, requestProperties, this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // App not installed: code 4 always joins.
                if (statusCode == 4) {
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", adKey);
                    try {
                        JSONObject requestProperties = new JSONObject();

                        requestProperties.put("auth", authToken);
                        requestProperties.put("network", NetworkUtil.getNetworkType(appContext));
                        requestProperties.put("channel_code", channelCode);

                        apiClient.requestWithJson(1, joinCampaignUrl, requestProperties, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                dismissLoadingDialog();

                // Code 3 without the app: type 6 with status 0, 50 or 125 shows the reward card.
                // Types 7/23 with status 50 or 125 show notice 1003, which showActionDialog turns
                // into the reward card, and status 0 shows the card directly.
                if (campaignType == 6) {
                    if (offerType != 0 && offerType != 50 && offerType != 125) {
                        return;
                    }
                } else if (campaignType == 7 || campaignType == 23) {
                    if (offerType == 50 || offerType == 125) {
                        showActionDialog(1003);
                        return;
                    } else if (offerType != 0) {
                        return;
                    }
                } else {
                    return;
                }
            }
            showOfferDialog();

        } catch (Exception e) {
            dismissLoadingDialog();
        }

    }

    /**
     * Closes the host activity through closeActivity.
     */
    private void onCloseClick(View view) {
        closeActivity();
    }

    /**
     * Callback for joining a CPM campaign. A flagged result, a Result of false and unparsable JSON
     * all show the same config.errorTitle / config.errorMessage alert. An empty body shows config.alertTitle / config.networkErrorMessage instead.
     */
    private void handleCpmJoinResult(NetResponse result) {

        // The spinner is closed before the response is read.
        dismissLoadingDialog();

        if (result != null && result.isTimeout()) {
            showAlertDialog(config.errorTitle, config.errorMessage, false);
        } else if (result != null && result.getBody().length() > 0) {
            try {

                AdLogger.log(appContext, "ApRewardCustomOfferWallLayout",
                        "callbackJoinCPMCampaign result = " + result.getBody(), 3);

                JSONObject jobj = new JSONObject(result.getBody());
                boolean bResult = jobj.getBoolean("Result");
                // getString throws when CPMParticipatedTid is missing, so a response without it
                // ends in the error alert even when Result is true.
                String cpmTid = jobj.getString("CPMParticipatedTid");

                if (bResult) {

                    String strUrl = null;
                    // Integration type 16 adds the tid as a URL-encoded JSON value. For tid 123,
                    // {"tid":"123"} becomes &custom=%7B%22tid%22%3A%22123%22%7D after the click
                    // URL.
                    if (currentCampaign.getIntegrationType() == 16) {

                        JSONObject customValue = new JSONObject();
                        customValue.put("tid", cpmTid);

                        String strEncResult = customValue.toString();
                        try {
                            strEncResult = URLEncoder.encode(customValue.toString(), "utf-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        strUrl = currentCampaign.getClickUrl() + "&custom="
                                + strEncResult;
                    } else if (currentCampaign.getIntegrationType() == 40) {

                        // The P.isCompleted() flag makes b(Auth) run only once per campaign, even if this
                        // callback repeats.
                        if (currentCampaign.isCompleted() == false) {
                            completeCpmCampaign(jobj.getString("Auth"));
                            currentCampaign.setCompleted(true);
                        } else {
                            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout",
                                    "callbackJoinCPMCampaign already completed", 3);
                        }
                        // Integration type 40 opens the plain click URL after the completion
                        // request has been sent.
                        strUrl = currentCampaign.getClickUrl();
                    } else
                        strUrl = currentCampaign.getClickUrl();

                    // The click URL opens in the external browser.
                    openWebBrowser(strUrl);
                    try {
                        // Each click-tracking URL is fired with code 14 and a listener that does
                        // nothing. An exception stops the loop and is swallowed.
                        for (String str : currentCampaign.getClickTrackingUrls()) {
                            apiClient.requestCheck(14, str, "", new ApNetworkController.NetResponseListener() {
                                @Override
                                public void onNetResponseListener(int reqCode,
                                                                  NetResponse response) {

                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                } else {
                    showAlertDialog(config.errorTitle, config.errorMessage, false);
                }

            } catch (JSONException e) {
                showAlertDialog(config.errorTitle, config.errorMessage, false);
                e.printStackTrace();
            }
        } else {
            showAlertDialog(config.alertTitle,
                    config.networkErrorMessage, false);
        }
    }

    public static void dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout layout) {
        layout.dismissDialog();
    }

    public static void onSecondViewClick(ApRewardCustomOfferWallLayout layout, View view) {
        layout.onSecondViewClick(view);
    }

    /**
     * Shows the one-button alert; the flag is passed through to showAlertDialog.
     */
    public static void showDialogFromLayout(ApRewardCustomOfferWallLayout layout, String title, String message, boolean bFinishCurrentActivity) {
        layout.showAlertDialog(title, message, bFinishCurrentActivity);
    }

    /**
     * A non-cancellable one-button dialog in the loadingDialog slot. Its button closes it and,
     * when bFinishCurrentActivity is true, also calls closeActivity, which does nothing while
     * isBusy is set.
     */
    private void showMessageDialog(String title, String message, final boolean bFinishCurrentActivity) {
        try {
            dismissLoadingDialog();
            dismissDialog();

            loadingDialog = new AdDialogs.MessageDialog(appContext, deviceType,
                    config.confirmButtonText, title,
                    1,
                    message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApRewardCustomOfferWallLayout.dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                    if (bFinishCurrentActivity) {
                        ApRewardCustomOfferWallLayout.invokeCloseActivity(ApRewardCustomOfferWallLayout.this);
                    }
                }
            }, isLandscapeMode(appContext, false), false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * 캠페인 정보를 요청한다.
     */
    private void requestCampaignInfo(boolean showProgress) {
        try {
            // The join callback calls this with false; its spinner is still up and
            // handleVideoAdDetailInfo closes it.
            if (showProgress) {
                showProgressDialog(config.loadingMessage, false);
            }


            if (apiClient == null) {
                apiClient = new ApNetworkController(appContext);
            }

            JSONObject requestProperties = new JSONObject();
            requestProperties.put("auth", authToken);
            requestProperties.put("network", NetworkUtil.getNetworkType(appContext));

            // Request code 11 sends the response to handleVideoAdDetailInfo.
            apiClient.requestWithJson(11, videoDetailUrl, requestProperties, this);

        } catch (Exception e) {
            dismissLoadingDialog();
        }
    }

    public static boolean setLoading(ApRewardCustomOfferWallLayout layout, boolean value) {
        layout.isLoading = value;
        return value;
    }

    public static int getDisplayMode(ApRewardCustomOfferWallLayout layout) {
        return layout.displayMode;
    }

    /**
     * Builds the bottom notice. Its layout (child id 0) starts hidden, and setFooterNoticeHidden
     * toggles it later; the text view (child id 1) shows config.bottomMessage.
     */
    private FooterNoticeView createFooterNoticeView(int layoutMode) {
        FooterNoticeView layoutView = new FooterNoticeView(viewContext, layoutMode);
        footerNoticeLayout = (LinearLayout) layoutView.findViewById(0);
        TextView textView = (TextView) layoutView.findViewById(1);
        footerNoticeLayout.setVisibility(GONE);
        textView.setText(config.bottomMessage);
        return layoutView;
    }

    /**
     * Returns carouselOffers, the carousel list rebuilt by updateOfferList(true).
     */
    public static ArrayList getCarouselOffers(ApRewardCustomOfferWallLayout layout) {
        return layout.carouselOffers;
    }

    /**
     * 바텀바의 링크로 이동시킨다.
     */
    private void openBottomBarLink() {
        // When the configured link equals the built-in default value, a cancellable two-button
        // confirm dialog asks before leaving; any other value opens straight away.
        try {
            String strBottomBarLink = StyleManager.getInstance().getString("BOTTOM_BAR_LINK_URL");
            if (strBottomBarLink != null && strBottomBarLink.contentEquals("https://www.adpopcorn.com")) {
                dismissDialog();

                loadingDialog = new AdDialogs.MessageDialog(appContext, deviceType,
                        config.alertTitle, config.externalLinkMessage, -1,
                        config.cancelText, new DialogClickListener(this, 2),
                        config.confirmText, new ProfileClickAction(this, strBottomBarLink, 3),
                        isLandscapeMode(appContext, false));
                loadingDialog.setCancelable(true);
                loadingDialog.show();
            } else {
                openWebBrowser(strBottomBarLink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the host activity through closeActivity.
     */
    private void onSecondViewClick(View view) {
        closeActivity();
    }

    // Campaign Join 하여 리다이렉트 URL을 받아오는 콜백 부분
    private void handleJoinCampaignResult(NetResponse result) {

        // A timeout closes the spinner and shows the generic error.
        if (result != null && result.isTimeout()) {
            dismissLoadingDialog();
            showAlertDialog(config.errorTitle,
                    config.errorMessage, false);
        } else if (result != null && result.getBody().length() > 0) {
            try {

                AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "callbackJoinCampaign result = " + result.getBody(), 3);

                JSONObject jobj = new JSONObject(result.getBody());
                boolean bResult = jobj.getBoolean("Result");
                String resultMsg = jobj.getString("ResultMsg");
                int resultCode = jobj.getInt("ResultCode");

                // Missing or null optional fields fall back to an empty redirect and to no hidden
                // browser.
                if (jobj.has("RedirectURL") && !jobj.isNull("RedirectURL"))
                    redirectUrl = jobj.getString("RedirectURL");
                else
                    redirectUrl = "";

                if (jobj.has("HideBrowser") && !jobj.isNull("HideBrowser"))
                    useHiddenBrowser = jobj.getBoolean("HideBrowser");
                else
                    useHiddenBrowser = false;

                if (jobj.has("ParticipatedTid") && !jobj.isNull("ParticipatedTid"))
                    participatedTid = "" + jobj.getLong("ParticipatedTid");

                if (bResult) {
                    AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "callbackJoinCampaign success, useHiddenBrowser = " + useHiddenBrowser + ", redirectURL = " + redirectUrl, 3);
                    // The Auth from the join replaces authToken, which the completion requests
                    // sign with.
                    authToken = jobj.getString("Auth");

                    // A pending install completion (status 125) sends the completion request
                    // instead of opening anything.
                    if (completeInstallAfterJoin) {
                        completeInstallCampaign(currentCampaign.getPackageName());
                        completeInstallAfterJoin = false;
                    } else {

                        // Type 10 passes the redirect value to launchApp, which looks it up as a
                        // package name.
                        if (campaignType == 10) {
                            dismissLoadingDialog();
                            launchApp(redirectUrl);
                            return;
                        } else if (campaignType == 16 || campaignType == 26 || campaignType == 27) {
                            requestCampaignInfo(false);
                            return;
                        } else if (campaignType == 51) {
                            dismissLoadingDialog();

                            currentCampaign.setRedirectUrl(redirectUrl);

                            campaignDialog = new WebViewDialog(appContext, deviceType,
                                    currentCampaign, config,
                                    new CampaignEventListener() {
                                        @Override
                                        public void onCompleted() {
                                            super.onCompleted();

                                            ApRewardCustomOfferWallLayout layout = ApRewardCustomOfferWallLayout.this;
                                            ApRewardCustomOfferWallLayout.completeWebViewCampaignFor(layout, ApRewardCustomOfferWallLayout.getAuthToken(layout));
                                            PreferenceStore.getInstance().markCompleted(ApRewardCustomOfferWallLayout.getAppContext(ApRewardCustomOfferWallLayout.this),
                                                    ApRewardCustomOfferWallLayout.getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getCampaignKey());

                                            ApRewardCustomOfferWallLayout.setOfferWallVisible(ApRewardCustomOfferWallLayout.this, false, false);

                                            if (ApRewardCustomOfferWallLayout.getEventTracker(ApRewardCustomOfferWallLayout.this) != null) {
                                                ApRewardCustomOfferWallLayout.getEventTracker(ApRewardCustomOfferWallLayout.this).checkPendingRewards(false);
                                            }
                                        }
                                    });
                            campaignDialog.show();
                            campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    if (ApRewardCustomOfferWallLayout.getCampaignAdapter(ApRewardCustomOfferWallLayout.this) != null)
                                        ApRewardCustomOfferWallLayout.getCampaignAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();

                                }
                            });
                            return;
                        } else {
                            // The remaining types close the spinner and continue to the redirect.
                            dismissLoadingDialog();
                        }

                        // P.getPartiType() 48 marks P done through P.setCompleted(true) and fires the request code 14
                        // calls, with the same loop rules as the CPM path.
                        if (currentCampaign.getPartiType() == 48) {
                            currentCampaign.setCompleted(true);
                            try {
                                for (String str : currentCampaign.getClickTrackingUrls()) {
                                    apiClient.requestCheck(14, str, "", new ApNetworkController.NetResponseListener() {
                                        @Override
                                        public void onNetResponseListener(int reqCode,
                                                                          NetResponse response) {

                                        }
                                    });
                                }
                            } catch (Exception e) {
                            }
                        }

                        // When P.isUseRedirectUrl() is true, P.getRedirectUrl() replaces the server redirect URL.
                        if (currentCampaign.isUseRedirectUrl())
                            redirectUrl = currentCampaign.getRedirectUrl();
                        // With PASS_PARTICIPATE_EVENT set, the redirect, adKey and tid go to the
                        // event tracker instead of being opened.
                        if (StyleManager.getInstance().getBoolean("PASS_PARTICIPATE_EVENT")) {
                            eventTracker.notifyOnestoreParticipated(redirectUrl, adKey, participatedTid, null);
                        }
                        else if (useHiddenBrowser) {
                            openWebViewBrowser(redirectUrl);
                        }
                        else {
                            // Otherwise an ACTION_VIEW intent opens the redirect; if it cannot
                            // start, a join-failure alert is shown.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(redirectUrl));
                            try {
                                appContext.startActivity(intent);
                            } catch (Exception e) {
                                showAlertDialog(
                                        config.joinFailTitle, config.redirectFailMessage,
                                        true);
                                e.printStackTrace();
                            }
                        }

                    }

                } else {
                    // Result가 false이면 알림을 띄운다.
                    dismissLoadingDialog();
                    // Codes 999 and 1000 show the fixed config.joinClosedMessage text instead of the server's
                    // ResultMsg.
                    if (resultCode == 999 || resultCode == 1000) {
                        // Any other code shows the server's ResultMsg as the message.
                        showAlertDialog(config.joinFailTitle,
                                config.joinClosedMessage, true);
                    } else {
                        showAlertDialog(config.joinFailTitle,
                                resultMsg, true);
                    }
                }

            } catch (JSONException e) {
                dismissLoadingDialog();
                showAlertDialog(config.errorTitle, config.errorMessage, false);
                e.printStackTrace();
            }
        } else {
            dismissLoadingDialog();
            showAlertDialog(config.alertTitle,
                    config.networkErrorMessage, false);
        }
    }

    /**
     * Highlights the sub tab at value and refilters the list.
     */
    public static void selectTabFor(ApRewardCustomOfferWallLayout layout, int value) {
        layout.selectTab(value);
    }

    public static void onOptionClickFor(ApRewardCustomOfferWallLayout layout, View view) {
        layout.onOptionClick(view);
    }

    public static void onRefreshClickFor(ApRewardCustomOfferWallLayout layout, View view) {
        layout.onRefreshClick(view);
    }

    /**
     * Confirm button of the bottom-bar link dialog: closes the dialog and opens the link.
     */
    public static void openBottomBarLinkFor(ApRewardCustomOfferWallLayout layout, String url, View view) {
        // Closes the current dialog and opens url in the external browser.
        layout.dismissDialog();
        layout.openWebBrowser(url);
    }

    public static void onCloseClickFor(ApRewardCustomOfferWallLayout layout, View view) {
        layout.onCloseClick(view);
    }

    /**
     * 캠페인에 참여한 후 캠페인을 완료시키는 함수.
     *
     */
    private void completeInstallCampaign(String packageName) {

        String auth = authToken;
        String strTmp = adKey;
        String installer = null;

        try {
            // The installer package name of the target app; it stays null if the lookup throws,
            // and is sent as is.
            installer = appContext.getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception e) {

        }

        try {
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "completeInstallCampaign installer = " + installer, 3);
            JSONObject requestProperties = new JSONObject();
            requestProperties.put("auth", authToken);
            requestProperties.put("network", NetworkUtil.getNetworkType(appContext));
            // The signature is computed over adKey and the join auth, both captured at the top of
            // the method.
            requestProperties.put("sign", NetworkUtil.makeSignature(strTmp,
                    auth));
            requestProperties.put("installer", installer);
            // Request code 5 sends the response to callbackRewardAppInstall.
            apiClient.requestWithJson(5, completeInstallCampaignUrl,
                    requestProperties, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * d0 레이아웃의 Visibility를 조절한다.
     *
     * @param bHide 가릴것이면 true, 나타낼것이면 false
     */
    private void setFooterNoticeHidden(boolean bHide) {
        // True hides the notice, false shows it; the layout must already exist from
        // buildContentView.
        if(bHide) {
            footerNoticeLayout.setVisibility(GONE);
        } else {
            footerNoticeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns true when a launch intent for that package exists and starts.
     */
    public static boolean isUrlAllowed(ApRewardCustomOfferWallLayout layout, String value) {
        return layout.launchApp(value);
    }

    public static boolean setDialogShown(ApRewardCustomOfferWallLayout layout, boolean value) {
        layout.isDialogShown = value;
        return value;
    }

    public static void openBottomBar(ApRewardCustomOfferWallLayout layout) {
        layout.openBottomBarLink();
    }

    /**
     * Writes currentOffset, the next page number.
     */
    public static int setOfferOffset(ApRewardCustomOfferWallLayout layout, int value) {
        layout.currentOffset = value;
        return value;
    }

    /**
     * Closes the message slot only while it is showing; a created but unshown dialog stays in the
     * field.
     */
    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }



    /**
     * Shows the notice for code. Codes 1000, 1001, 1002, 1004 and 1005 show a one-button notice,
     * and 1004's button reloads the list first. Codes 1003 and 1012 open the reward card instead,
     * and 1013 offers to launch the installed app. Any other code shows nothing after the dialogs
     * are closed.
     */
    private void showActionDialog(final int code) {
        try {
            this.dismissDialog();
            this.dismissLoadingDialog();
            DialogStrings strings = this.config;
            String title = strings.noticeTitle;
            String message = "";
            if(code == 1000) {
                message = this.config.label1000;
            } else if(code == 1001) {
                message = this.config.label1001;
            } else if(code == 1002) {
                message = this.config.label1002;
            } else if(code == 1004) {
                message = this.config.label1004;
            } else if(code == 1003) {
                message = this.config.label1003;
            } else if(code == 1005) {
                message = this.config.label1005;
            } else if(code == 1012) {
                message = this.config.label1012;
            } else if(code == 1013) {
                message = this.config.label1013;
            }

            if(code != 1000 && code != 1001 && code != 1002 && code != 1004 && code != 1005) {
                if(code == 1003 || code == 1012) {
                    try {
                        this.showOfferDialog();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }

                if(code == 1013) {
                    try {
                        String cancelText = this.config.cancelText;
                        String actionText = this.config.participateText;
                        (this.loadingDialog = new AdDialogs.MessageDialog(this.appContext, this.deviceType, title, message, -1, cancelText, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                            }
                        }, actionText, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if(isUrlAllowed(ApRewardCustomOfferWallLayout.this, getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getPackageName())) {
                                        completeInstallCampaignFor(ApRewardCustomOfferWallLayout.this, getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getPackageName());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                            }
                        }, this.isLandscapeMode(this.appContext, false))).setCancelable(false);
                        this.loadingDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return;
                }
            } else {
                String buttonText = this.config.confirmText;

                try {
                    this.loadingDialog = new AdDialogs.MessageDialog(this.appContext, this.deviceType, title, message, -1, buttonText, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Notice 1004 requests page currentOffset, which is 2 once the
                                // first page has loaded, then refreshes the rows. Offline it shows
                                // the network message instead.
                                if(code == 1004) {
                                    if(NetworkUtil.isNetworkConnected(getContext(ApRewardCustomOfferWallLayout.this))) {
                                        ApRewardCustomOfferWallLayout.this.showProgressDialog(getAppConfig(ApRewardCustomOfferWallLayout.this).loadingMessage, false);
                                        getApiClient(ApRewardCustomOfferWallLayout.this).requestOfferwall(getReloadState(ApRewardCustomOfferWallLayout.this), ApRewardCustomOfferWallLayout.this);
                                    } else {
                                        showAlertDialogFor(ApRewardCustomOfferWallLayout.this, getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage, getAppConfig(ApRewardCustomOfferWallLayout.this).confirmText, false);
                                    }
                                }

                                if(getCampaignAdapter(ApRewardCustomOfferWallLayout.this) != null) {
                                    getCampaignAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();
                                }

                                dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                            } catch (Exception ignored) {
                            }

                        }
                    }, this.isLandscapeMode(this.appContext, false), false);
                    this.loadingDialog.setCancelable(false);
                    this.loadingDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onOptionClick(View view) {
        this.showOptionDialog();
    }

    /**
     * Handles the news join (code 29). On success it opens the landing page externally, or shows
     * the web view dialog, whose first completion sends the news completion and marks the item
     * read. A null or empty body gives the network notice; a timeout, a false Result or a parse
     * error gives the error alert.
     */
    private void handleJoinNewsResult(NetResponse response) {
        this.dismissLoadingDialog();
        String title;
        String message;
        if (response == null || !response.isTimeout()) {
            if (response == null || response.getBody().length() <= 0) {
                title = this.config.noticeTitle;
                message = this.config.networkErrorMessage;
                this.showAlertDialog(title, message, false);
                return;
            }

            try {
                AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "callbackJoinNewsCampaign result = " + response.getBody(), 3);
                JSONObject result = new JSONObject(response.getBody());
                boolean success = result.getBoolean("Result");
                // getString throws when NewsParticipatedTid is missing, so the error alert is
                // shown even when the join succeeded.
                result.getString("NewsParticipatedTid");
                // Auth is stored before Result is checked, so authToken changes even on a rejected
                // join.
                this.authToken = result.getString("Auth");
                if (success) {
                    if (this.currentCampaign.isLandingWebBrowser()) {
                        PreferenceStore.getInstance().markNewsCompleted(this.appContext, this.currentCampaign.getId());
                        // The landing query carries the real auth and makeSignature(campaign key,
                        // auth); with auth X it reads L?auth=X&minViewSec=..&scrollTH=..&sign=...
                        this.openWebBrowser(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", this.currentCampaign.getLandingUrl(), this.authToken, this.currentCampaign.getRewardConditionSec(), this.currentCampaign.getWebViewScrollThreshold(), NetworkUtil.makeSignature(this.currentCampaign.getCampaignKey(), this.authToken), NetworkUtil.getNetworkType(this.appContext)));
                    } else {
                        this.campaignDialog = new WebViewDialog(this.appContext, this.deviceType, this.currentCampaign, this.config, new CampaignEventListener() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                // isCompleted makes the completion run once for each campaign
                                // object, even if onCompleted fires again.
                                if (!getCurrentCampaign(ApRewardCustomOfferWallLayout.this).isCompleted()) {
                                    runCompleteNews(ApRewardCustomOfferWallLayout.this);
                                    PreferenceStore.getInstance().markNewsCompleted(getContext(ApRewardCustomOfferWallLayout.this), getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getId());
                                    getCurrentCampaign(ApRewardCustomOfferWallLayout.this).setCompleted(true);
                                }

                            }
                        });
                        this.campaignDialog.show();
                        // Closing the dialog refreshes the rows so the item shows its new state.
                        this.campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (getCampaignAdapter(ApRewardCustomOfferWallLayout.this) != null) {
                                    getCampaignAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();
                                }

                            }
                        });
                    }
                } else {
                    title = this.config.errorTitle;
                    message = this.config.errorMessage;
                    this.showAlertDialog(title, message, false);
                }
            } catch (JSONException ex) {
                title = this.config.errorTitle;
                message = this.config.errorMessage;
                this.showAlertDialog(title, message, false);
                ex.printStackTrace();
            } catch (Exception ex) {
                title = this.config.errorTitle;
                message = this.config.errorMessage;
                this.showAlertDialog(title, message, false);
                ex.printStackTrace();
            }

        } else {
            title = this.config.errorTitle;
            message = this.config.errorMessage;
            this.showAlertDialog(title, message, false);
        }
    }

    public static void restartAutoHideFor(ApRewardCustomOfferWallLayout layout) {
        layout.restartAutoHide();
    }


    public static void completeInstallCampaignFor(ApRewardCustomOfferWallLayout layout, String value) {
        layout.completeInstallCampaign(value);
    }

    /**
     * visible is passed as the hide flag, so true hides the notice.
     */
    public static void setEmptyViewVisibleFor(ApRewardCustomOfferWallLayout layout, boolean visible) {
        layout.setFooterNoticeHidden(visible);
    }

    /**
     * A non-cancellable two-button dialog. The button labelled config.confirmText only closes it;
     * the one labelled config.confirmButtonText reloads from page 1. useConfirmMessage chooses
     * between the confirm message and the error message.
     */
    private void showConfirmDialog(boolean useConfirmMessage) {
        try {
            this.dismissLoadingDialog();
            this.dismissDialog();
            String title = this.config.confirmTitle;
            String cancelText = this.config.confirmText;
            String confirmText = this.config.confirmButtonText;
            String message;
            if (useConfirmMessage) {
                message = this.config.confirmMessage;
            } else {
                message = this.config.errorMessage;
            }

            (this.loadingDialog = new AdDialogs.MessageDialog(this.appContext, this.deviceType, title, message, -1, cancelText, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                }
            }, confirmText, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshOfferState(ApRewardCustomOfferWallLayout.this, true);
                    dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                }
            }, this.isLandscapeMode(this.appContext, false))).setCancelable(false);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static int getCurrentTabType(ApRewardCustomOfferWallLayout layout) {
        return layout.currentTabType;
    }

    public static int setCarouselIndex(ApRewardCustomOfferWallLayout layout, int index) {
        return layout.carouselIndex = index;
    }

    public static RoundImageView getActivityHelper(ApRewardCustomOfferWallLayout layout) {
        return layout.activityHelper;
    }

    /**
     * The tag is the chip index that buildTabViews stored.
     */
    private void handleTagClick(View view) {
        this.selectTab(((Integer)view.getTag()).intValue());
    }

    /**
     * Handles the webtoon join (code 32) like the news join, with the webtoon read flags. Here a
     * timeout is checked first, no tid is read, and an empty body gives the network notice.
     */
    private void handleJoinWebtoonResult(NetResponse response) {
        this.dismissLoadingDialog();
        String title;
        String message;
        if(response != null && response.isTimeout()) {
            title = this.config.errorTitle;
            message = this.config.errorMessage;
            this.showAlertDialog(title, message, false);
        } else if(response != null && response.getBody().length() > 0) {
            try {
                AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "callbackJoinWebtoonCampaign result = " + response.getBody(), 3);
                JSONObject result = new JSONObject(response.getBody());
                boolean success = result.getBoolean("Result");
                // Auth is stored before Result is checked.
                this.authToken = result.getString("Auth");
                if(success) {
                    if(this.currentCampaign.isLandingWebBrowser()) {
                        PreferenceStore.getInstance().markWebtoonCompleted(this.appContext, this.currentCampaign.getId());
                        this.openWebBrowser(String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", new Object[]{this.currentCampaign.getLandingUrl(), this.authToken, Integer.valueOf(this.currentCampaign.getRewardConditionSec()), Integer.valueOf(this.currentCampaign.getWebViewScrollThreshold()), NetworkUtil.makeSignature(this.currentCampaign.getCampaignKey(), this.authToken), NetworkUtil.getNetworkType(this.appContext)}));
                    } else {
                        this.campaignDialog = new WebViewDialog(this.appContext, this.deviceType, this.currentCampaign, this.config, new CampaignEventListener() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                // The completion is sent and the item marked read once for each
                                // campaign object.
                                if(!getCurrentCampaign(ApRewardCustomOfferWallLayout.this).isCompleted()) {
                                    runCompleteWebtoon(ApRewardCustomOfferWallLayout.this);
                                    PreferenceStore.getInstance().markWebtoonCompleted(getContext(ApRewardCustomOfferWallLayout.this), getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getId());
                                    getCurrentCampaign(ApRewardCustomOfferWallLayout.this).setCompleted(true);
                                }

                            }
                        });
                        this.campaignDialog.show();
                        this.campaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(getCampaignAdapter(ApRewardCustomOfferWallLayout.this) != null) {
                                    getCampaignAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();
                                }

                            }
                        });
                    }
                } else {
                    title = this.config.errorTitle;
                    message = this.config.errorMessage;
                    this.showAlertDialog(title, message, false);
                }
            } catch (JSONException ex) {
                title = this.config.errorTitle;
                message = this.config.errorMessage;
                this.showAlertDialog(title, message, false);
                ex.printStackTrace();
            } catch (Exception ex) {
                title = this.config.errorTitle;
                message = this.config.errorMessage;
                this.showAlertDialog(title, message, false);
                ex.printStackTrace();
            }
        } else {
            title = this.config.noticeTitle;
            message = this.config.networkErrorMessage;
            this.showAlertDialog(title, message, false);
        }

    }

    public static void handleTagClickFor(ApRewardCustomOfferWallLayout layout, View view) {
        layout.handleTagClick(view);
    }

    public static void completeWebViewCampaignFor(ApRewardCustomOfferWallLayout layout, String url) {
        layout.completeWebViewCampaign(url);
    }



    private String currentTag;
    /* authKey sent with the participation request */
    private boolean isFinish;
    /* choice ad dialog */
    /* offer list adapter */
    /* campaign shown in the choice ad */
    /* choice ad layout */
    /* campaign the user is currently participating in */
    /* application context */
    /* Activity or fragment context */

    /* Shows the choice ad dialog at most once a day; otherwise binds the choice ad layout directly. */
    private void showChoiceAd(boolean allowDialog) {
        try {
            Dialog choiceDialog = this.alertDialog;
            if (choiceDialog != null) {
                choiceDialog.dismiss();
            }

            // The last display day is stored per campaign key as a day of the year. For example,
            // shown on day 45: reopened on day 45 there is no dialog, on day 46 it shows again.
            String campaignKey = this.currentCampaign2.getCampaignKey();
            int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int oldDay = PreferenceStore.getInstance().getInt2(this.appContext, "adpopcorn_choice_impression_sp", campaignKey, -1);

            // The dialog appears only when it is allowed and has not yet been shown today.
            if (allowDialog && oldDay != todayDay) {
                this.alertDialog = new RewardCardDialog(this.appContext, this.deviceType, this.screenWidth, this.currentCampaign2, new OfferCloseListener(this, 0));
                this.alertDialog.show();
                this.alertDialog.setCancelable(true);
                // When the dialog closes, the carousel goes back to its first image, and the
                // floating card is bound to the choice offer with a click that checks with code 0
                // on channel 2, then the rows are invalidated.
                this.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            ApRewardCustomOfferWallLayout layout = ApRewardCustomOfferWallLayout.this;
                            if (getCarouselOffers(layout) != null && getCarouselOffers(layout).size() > 0) {
                                setCarouselIndex(layout, 0);
                                if (getActivityHelper(layout) != null) {
                                    ImageLoader.loadImage(getAppContext(layout), ((Campaign) getCarouselOffers(layout).get(0)).getImageUrl(), getActivityHelper(layout), 0, 0, null);
                                }
                                if (getAdView(layout) != null) {
                                    getAdView(layout).bindCampaign(getAdView(layout), getAppContext(layout), getCurrentCampaign2(layout), false, isCustomViewMode(layout), 0);
                                    getAdView(layout).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                ApRewardCustomOfferWallLayout layout = ApRewardCustomOfferWallLayout.this;
                                                if (getLoadingDialog(layout) != null && getLoadingDialog(layout).isShowing()) {
                                                    return;
                                                }
                                                setCampaign(layout, getCurrentCampaign2(layout));
                                                layout.campaignType = getCurrentCampaign(layout).getPartiType();
                                                layout.authKey = getCurrentCampaign(layout).getAuth();
                                                setSessionKey(layout, getCurrentCampaign(layout).getCampaignKey());
                                                layout.showProgressDialog(getAppConfig(layout).loadingMessage, false);
                                                getEventTracker(layout).collectAdPopcornAction("media_offerwall_tab_content_click", layout.adKey);
                                                setViewMode(layout, 2);
                                                JSONObject authTokenRequestParam = new JSONObject();
                                                authTokenRequestParam.put("auth", getAuthKey(layout));
                                                authTokenRequestParam.put("network", NetworkUtil.getNetworkType(getAppContext(layout)));
                                                // getAuthToken2 returns checkCampaignUrl, so this is
                                                // the code 0 check.
                                                getApiClient(layout).requestWithJson(0, getAuthToken2(layout), authTokenRequestParam, layout);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                            if (getCampaignAdapter(layout) != null) {
                                getCampaignAdapter(layout).notifyDataSetInvalidated();
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
                if (this.activityHelper != null) {
                    ImageLoader.loadImage(this.appContext, this.carouselOffers.get(0).getImageUrl(), this.activityHelper, 0, 0, null);
                }
            } else {
                // Without the dialog, the carousel timer restarts, the first image loads, and the
                // floating card is bound with the same click as in the dismiss path.
                AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "Today AdpopcornChoiceAd already showed", 3);

                try {
                    ArrayList<Campaign> offers = this.carouselOffers;
                    if (offers != null && offers.size() > 0) {
                        restartAutoHide();
                        if (this.activityHelper != null) {
                            ImageLoader.loadImage(this.appContext, this.carouselOffers.get(0).getImageUrl(), this.activityHelper, 0, 0, null);
                        }
                        OfferItemLayoutBuilder itemView = this.adView;
                        if (itemView != null) {
                            itemView.bindCampaign(itemView, this.appContext, this.currentCampaign2, false, this.customViewMode, 0);
                        }
                    }
                    BaseAdapter adapter = this.campaignAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetInvalidated();
                    }
                } catch (Exception ex) {
                }

                OfferItemLayoutBuilder itemView = this.adView;
                if (itemView != null) {
                    itemView.bindCampaign(itemView, this.appContext, this.currentCampaign2, false, this.customViewMode, 0);
                    this.adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ApRewardCustomOfferWallLayout layout = ApRewardCustomOfferWallLayout.this;
                                if (getLoadingDialog(layout) != null && getLoadingDialog(layout).isShowing()) {
                                    return;
                                }
                                setCampaign(layout, getCurrentCampaign2(layout));
                                layout.campaignType = getCurrentCampaign(layout).getPartiType();
                                layout.authKey = getCurrentCampaign(layout).getAuth();
                                setSessionKey(layout, getCurrentCampaign(layout).getCampaignKey());
                                layout.showProgressDialog(getAppConfig(layout).loadingMessage, false);
                                getEventTracker(layout).collectAdPopcornAction("media_offerwall_tab_content_click", layout.adKey);
                                setViewMode(layout, 2);
                                JSONObject authTokenRequestParam = new JSONObject();
                                authTokenRequestParam.put("auth", getAuthKey(layout));
                                authTokenRequestParam.put("network", NetworkUtil.getNetworkType(getAppContext(layout)));
                                getApiClient(layout).requestWithJson(0, getAuthToken2(layout), authTokenRequestParam, layout);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
            // Both branches set impressionSent and store today's day, even when allowDialog was
            // false.
            this.impressionSent = true;
            PreferenceStore.getInstance().putInt(this.appContext, "adpopcorn_choice_impression_sp", campaignKey, todayDay);
        } catch (Exception ex) {
        }
    }

    public static boolean setFinish(ApRewardCustomOfferWallLayout layout, boolean finish) {
        layout.isFinish = finish;
        return finish;
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launcher activity; the
     * exception that follows is caught and gives false.
     */
    private boolean launchApp(String packageName) {
        try {
            Intent launchIntent = this.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(268435456);
            this.appContext.startActivity(launchIntent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isCompleted(ApRewardCustomOfferWallLayout layout) {
        return layout.isCompleted;
    }

    public static OfferItemLayoutBuilder getAdView(ApRewardCustomOfferWallLayout layout) {
        return layout.adView;
    }

    public static String setLastTabTag(ApRewardCustomOfferWallLayout layout, String tabTag) {
        layout.lastTabTag = tabTag;
        return tabTag;
    }

    /**
     * Joins the choice offer from its dialog: closes the dialog, makes currentCampaign2 the
     * current campaign, then checks with code 2 on channel 2. handleCampaignCheck(2, ...) joins
     * without showing the reward card.
     */
    private void participateChoiceAd(View v) {
        try {
            Dialog choiceDialog = this.alertDialog;
            if (choiceDialog != null) {
                choiceDialog.dismiss();
            }
            this.currentCampaign = this.currentCampaign2;
            this.campaignType = this.currentCampaign.getPartiType();
            this.authKey = this.currentCampaign.getAuth();
            this.adKey = this.currentCampaign.getCampaignKey();
            showProgressDialog(this.config.loadingMessage, false);
            this.eventTracker.collectAdPopcornAction("media_offerwall_tab_content_click", this.adKey);
            this.channelCode = 2;
            JSONObject authTokenRequestParam = new JSONObject();
            authTokenRequestParam.put("auth", this.authKey);
            authTokenRequestParam.put("network", NetworkUtil.getNetworkType(this.appContext));
            this.apiClient.requestWithJson(2, this.checkCampaignUrl, authTokenRequestParam, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles an execute-reward response. Result true shows notice 1004, refreshes and checks
     * pending rewards. Code 2000 shows notice 1005, and code 2050 clears the participateFlag; both
     * then refresh. Any other code shows the server message.
     */
    private void callbackRewardAppExecute(NetResponse result) {
        dismissLoadingDialog();
        String title;
        String message;
        // On a timeout, config.networkErrorMessage is passed as the title and config.retryText as
        // the message.
        if (result != null && result.isTimeout()) {
            title = this.config.networkErrorMessage;
            message = this.config.retryText;
        } else {
            if (result != null && result.getBody().length() > 0) {
                try {
                    AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "callbackRewardAppExecute result = " + result.getBody(), 3);
                    JSONObject jsonObj = new JSONObject(result.getBody());
                    boolean isAdOpen = jsonObj.getBoolean("Result");
                    int resultCode = jsonObj.getInt("ResultCode");
                    String resultMsg = jsonObj.getString("ResultMsg");
                    if (isAdOpen) {
                        showActionDialog(1004);
                        refreshLayout(false, false);
                        if (this.eventTracker != null) {
                            this.eventTracker.checkPendingRewards(false);
                        }
                        return;
                    }
                    if (resultCode == 2000) {
                        showActionDialog(1005);
                    } else if (resultCode != 2050) {
                        showAlertDialog(this.config.participateFailTitle, resultMsg, true);
                        return;
                    } else {
                        PreferenceStore.getInstance().putBoolean(this.viewContext, "participateFlag", this.adKey, false);
                    }
                    refreshLayout(false, false);
                    return;
                } catch (JSONException ex) {
                    showAlertDialog(this.config.errorTitle, this.config.networkErrorMessage, true);
                    ex.printStackTrace();
                    return;
                }
            }
            title = this.config.errorTitle;
            message = this.config.errorMessage;
        }
        showAlertDialog(title, message, false);
    }

    public static void performOfferViewClick(ApRewardCustomOfferWallLayout layout, View view) {
        layout.participateChoiceAd(view);
    }

    /**
     * Opens url with ACTION_VIEW; a missing handler or a bad URL is swallowed after logging.
     */
    private void openWebBrowser(String url) {
        try {
            AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "openWebBrowser = " + url, 3);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            this.appContext.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * The no-ad dialog. Its confirm button closes the host activity; the second button opens the
     * help page stored in preferences, or a built-in address when the stored value is empty.
     */
    private void showNoAdDialog(boolean useAlternateMessage) {
        try {
            dismissLoadingDialog();
            dismissDialog();
            String alertTitle = this.config.errorTitle;
            String defaultMessage = this.config.emptyMessage + this.config.inquiryGuideText;
            String leftBtnText = this.config.confirmButtonText;
            String rightBtnText = this.config.csTitleText;
            // true puts a line break between the two texts, false joins them directly: "No ads"
            // and "Ask us" give "No ads\nAsk us" or "No adsAsk us".
            String alertMsg = useAlternateMessage ? this.config.emptyMessage + "\n" + this.config.inquiryGuideText : defaultMessage;
            Context context = this.appContext;
            this.loadingDialog = new AdDialogs.MessageDialog(context, this.deviceType, alertTitle, alertMsg, -1, leftBtnText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                    invokeCloseActivity(ApRewardCustomOfferWallLayout.this);
                }
            }, rightBtnText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                    String landingUrl = PreferenceStore.getInstance().getString2(getAppContext(ApRewardCustomOfferWallLayout.this), "adpopcorn_sdk_flag", "no_ad_landingurl", "https://help.example/offerwall-faq");
                    String qnaUrl = landingUrl != null && landingUrl.length() > 0 ? landingUrl : "https://help.example/offerwall-faq";
                    openWebBrowser(ApRewardCustomOfferWallLayout.this, qnaUrl);
                }
            }, isLandscapeMode(context, false));
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.show();
        } catch (Exception ex) {
        }
    }

    public static EmptyStateView getEmptyStateView(ApRewardCustomOfferWallLayout layout) {
        return layout.emptyStateView;
    }

    public static Campaign getCurrentCampaign2(ApRewardCustomOfferWallLayout layout) {
        return layout.currentCampaign2;
    }

    /**
     * Creates the main-looper handler and the flip runnable once each, so repeated calls keep the
     * same objects.
     */
    private void initHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        if (this.autoHideRunnable == null) {
            this.autoHideRunnable = new Runnable() {
                @Override
                public void run() {
                    ApRewardCustomOfferWallLayout.this.showNextOffer();
                }
            };
        }
    }

    /**
     * Handles the install completion (code 5). Type 23 stays silent: a timeout, an empty body or
     * any result only updates local flags. Other types show notice 1004 or 1005 and refresh; code
     * 2050 clears the participateFlag.
     */
    private void callbackRewardAppInstall(NetResponse result) {
        dismissLoadingDialog();
        String title;
        String message;
        if (result != null && result.isTimeout()) {
            if (this.campaignType == 23) {
                return;
            }
            title = this.config.networkErrorMessage;
            message = this.config.retryText;
        } else {
            if (result != null && result.getBody().length() > 0) {
                try {
                    AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "callbackRewardAppInstall result = " + result.getBody(), 3);
                    JSONObject jsonObj = new JSONObject(result.getBody());
                    boolean isAdOpen = jsonObj.getBoolean("Result");
                    int resultCode = jsonObj.getInt("ResultCode");
                    String resultMsg = jsonObj.getString("ResultMsg");
                    if (isAdOpen) {
                        // Success for types other than 23 shows notice 1004, stores the
                        // completion, refreshes and checks pending rewards; type 23 only stores
                        // the completion.
                        if (this.campaignType != 23) {
                            showActionDialog(1004);
                            PreferenceStore.getInstance().markCompleted(this.appContext, this.currentCampaign.getCampaignKey());
                            refreshLayout(false, false);
                            if (this.eventTracker != null) {
                                this.eventTracker.checkPendingRewards(false);
                            }
                            return;
                        }
                        PreferenceStore.getInstance().markCompleted(this.appContext, this.currentCampaign.getCampaignKey());
                        return;
                    }
                    if (this.campaignType != 23) {
                        if (resultCode == 2000) {
                            showActionDialog(1005);
                            PreferenceStore.getInstance().markCompleted(this.appContext, this.currentCampaign.getCampaignKey());
                        } else {
                            if (resultCode != 2050) {
                                showAlertDialog(this.config.participateFailTitle, resultMsg, true);
                                return;
                            }
                            PreferenceStore.getInstance().putBoolean(this.viewContext, "participateFlag", this.adKey, false);
                        }
                        refreshLayout(false, false);
                        return;
                    }
                    // For type 23, code 2000 stores the completion, 2050 clears the
                    // participateFlag, and other codes do nothing.
                    if (resultCode != 2000) {
                        if (resultCode == 2050) {
                            PreferenceStore.getInstance().putBoolean(this.viewContext, "participateFlag", this.adKey, false);
                        }
                        return;
                    }
                    PreferenceStore.getInstance().markCompleted(this.appContext, this.currentCampaign.getCampaignKey());
                    return;
                } catch (JSONException ex) {
                    if (this.campaignType != 23) {
                        showAlertDialog(this.config.errorTitle, this.config.networkErrorMessage, true);
                    }
                    ex.printStackTrace();
                    return;
                }
            }
            if (this.campaignType == 23) {
                return;
            }
            title = this.config.errorTitle;
            message = this.config.errorMessage;
        }
        showAlertDialog(title, message, false);
    }

    public static void performChoiceViewClick(ApRewardCustomOfferWallLayout layout, View view) {
        layout.participateChoiceAd(view);
    }

    public static void openWebBrowser(ApRewardCustomOfferWallLayout layout, String url) {
        layout.openWebBrowser(url);
    }

    /**
     * Loads a redirect in one invisible WebView with JavaScript on, created once and added to this
     * layout.
     */
    private void openWebViewBrowser(String appOpenUrl) {
        try {
            if (this.webView == null) {
                this.webView = new WebView(this.viewContext);
                this.webView.getSettings().setJavaScriptEnabled(true);
                this.webView.setWebChromeClient(new WebChromeClient());
                addView(this.webView);
                this.webView.setVisibility(INVISIBLE);
                this.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            AdLogger.log(getAppContext(ApRewardCustomOfferWallLayout.this), "ApRewardCustomOfferWallLayout", "shouldOverrideUrlLoading = " + url, 3);

                            // Store-app links over http or https are rewritten to the market
                            // scheme.
                            if (url != null && url.startsWith("http://play.google.com/store/apps/")) {
                                url = url.replace("http://play.google.com/store/apps/", "market://");
                            } else if (url != null && url.startsWith("https://play.google.com/store/apps/")) {
                                url = url.replace("https://play.google.com/store/apps/", "market://");
                            }

                            // A market link goes to the external browser. Any other URL is
                            // reloaded in the same hidden WebView, and the override returns true.
                            if (url != null && url.contains("market://")) {
                                openWebBrowser(ApRewardCustomOfferWallLayout.this, url);
                                return false;
                            }
                            view.loadUrl(url);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return true;
                    }
                });
            }
            AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "openWebViewBrowser = " + appOpenUrl, 3);
            this.webView.loadUrl(appOpenUrl);
        } catch (Exception ex) {
        }
    }

    public static void performRefresh(ApRewardCustomOfferWallLayout layout) {
        layout.loadCampaigns();
    }


    private ImageView couponIcon;
    private TextView couponText;
    private LinearLayout headerLayout;
    /**
     * A rounded fill whose two gradient stops are the same colour, so it paints as a solid tint;
     * layout type 4 uses it behind the reward bar.
     */
    private GradientDrawable headerBackground;
    private TextView titleView2;
    /**
     * When true, createTitleBar hides the left button and the centre title.
     */
    private boolean isButtonsHidden = false;

    /**
     * One-time setup. Fields read here must be set first: layoutType (setCustomMediaNo) for the
     * type 4 sizes and apOfferWallLandscape for the title height. eventTracker is assigned before
     * adapterHelper, which comes from its settings.
     */
    private void initialize() {
        eventTracker = AdPopcornSdk.getInstance(appContext);
        adapterHelper = eventTracker.getSettings();
        if (!customViewMode) {
            DisplayUtils.reset();
        }
        DisplayUtils.setActivity((Activity) appContext);
        config = DialogStrings.getInstance();
        config.load();
        // Paging starts at page 1, with paging on and no choice impression yet.
        currentOffset = 1;
        isCampaignLoaded = false;
        isLoadComplete = false;
        isCompleted = false;
        pagingEnabled = true;
        impressionSent = false;
        channelCode = 1;
        retryCount = 0;
        campaignList = new ArrayList<>();
        carouselOffers = new ArrayList<>();
        campaignList2 = new ArrayList<>();
        selectedCampaign = new Campaign();
        impressionCampaignIds = new ArrayList<>();
        clickedCampaignIds = new ArrayList<>();
        // The width of the default display in pixels.
        screenWidth = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int[] colors = new int[]{0xFFF2FAFF, 0xFFF2FAFF};
        headerBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        headerBackground.setShape(GradientDrawable.RECTANGLE);
        headerBackground.setCornerRadius(DisplayUtils.dpToPx(appContext, 8));
        headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (apiClient == null) apiClient = new ApNetworkController(appContext);
        deviceType = AdDialogs.getDialogTheme(appContext);
        PreferenceStore.getInstance().putBoolean(appContext, "adpopcorn_sdk_flag", "isAdPopcornUser", true);
        initHandler();

        try {
            Calendar calendar = Calendar.getInstance();
            // When the day of the year differs from the stored last visit, all stored choice-offer
            // days are cleared and today is saved.
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            int lastVisitDay = PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1);
            
            // 만약 오늘과 마지막 방문일이 다르면 초이스 노출 기록을 초기화
            if (today != lastVisitDay) {
                // 초이스 캠페인 노출 기록 초기화
                PreferenceStore.getInstance().clearPreferences(appContext, "adpopcorn_choice_impression_sp");
                
                // 오늘 날짜 저장
                PreferenceStore.getInstance().putInt(appContext, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", today);
            }
        } catch (Exception ignored) {
        }
        // Default sizes in dp: tab rows 42, reward bar 42, chip rows 48, footer 38. Layout type 4
        // uses 62, 48 and 34.
        headerHeightDp = apOfferWallLandscape ? 44 : 46;
        offerCount = 42;
        bottomMarginDp = 48;
        displayPage = 42;
        footerHeightDp = 38;
        if (layoutType == 4) {
            offerCount = 62;
            displayPage = 48;
            bottomMarginDp = 34;
        }
    }

    private void buildContentView() {

        container = new FrameLayout(viewContext);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        container.setLayoutParams(containerParams);
        container.setBackgroundColor(Color.parseColor("#ffffff"));

        contentContainer = new LinearLayout(viewContext);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        contentContainer.setLayoutParams(contentParams);
        container.addView(contentContainer);

        container.addView(createFooterNoticeView(footerHeightDp));
        int topMarginDp = headerHeightDp;
        // The value is in pixels. Defaults give 42+48-12 = 78 dp; type 4 gives 62+34-12 = 84 dp,
        // plus 16 dp = 100 dp.
        int heightDp = DisplayUtils.dpToPx(viewContext, offerCount + bottomMarginDp - 12);
        if (layoutType == 4) {
            heightDp += DisplayUtils.dpToPx(viewContext, 16);
        }
        if (isBusy) {
            adView = OfferItemLayoutBuilder.createWithTopMargin(appContext, heightDp);
        } else {
            // With the title bar shown, its height is added; portrait default gives 78+46 = 124 dp
            // passed to createWithTopMargin.
            adView = OfferItemLayoutBuilder.createWithTopMargin(appContext, heightDp + DisplayUtils.dpToPx(appContext, topMarginDp));
        }
        adView.setVisibility(GONE);
        container.addView(adView);
        if (!isBusy) {
            contentContainer.addView(createTitleBar());
        }
        LinearLayout listContainer = new LinearLayout(viewContext);
        int footerHeight = DisplayUtils.dpToPx(appContext, footerHeightDp);
        // A list footer needs the list's own layout parameters.
        AbsListView.LayoutParams listContainerParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                footerHeight
        );
        listContainer.setLayoutParams(listContainerParams);

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // Both branches attach the same row click and scroll listeners; the adapter is told
        // whether it serves the grid.
        if (isLandscapeMode(appContext, false)) {
            gridView = new CampaignGridView(viewContext);
            gridView.setLayoutParams(listParams);
            gridView.setSelector(new StateListDrawable());
            gridView.setPadding(DisplayUtils.dpToPx(appContext, 14), 0, DisplayUtils.dpToPx(appContext, 14), 0);
            gridView.setNumColumns(2);
            gridView.setHorizontalSpacing(DisplayUtils.dpToPx(appContext, 8));
            gridView.addHeaderView(buildBodyLayout());
            gridView.addHeaderView(buildRewardBar());
            gridView.addFooterView(listContainer);
            contentContainer.addView(gridView);
            campaignAdapter = new OfferListAdapter(viewContext, campaignList, config, true, itemOffsetX, tabMode);
            gridView.setOnItemClickListener(onCampaignItemClickListener);
            gridView.setOnScrollListener(scrollListener);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            container.addView(buildCopyrightBar());
        } else {
            listView = new CampaignGridView(viewContext);
            listView.setVerticalScrollBarEnabled(false);
            listView.setLayoutParams(listParams);
            listView.setSelector(new StateListDrawable());
            listView.setNumColumns(1);
            listView.setHorizontalSpacing(0);
            listView.setVerticalSpacing(0);
            listView.addHeaderView(buildBodyLayout());
            listView.addHeaderView(buildRewardBar());
            contentContainer.addView(listView);
            listView.addFooterView(listContainer);
            container.addView(buildCopyrightBar());
            campaignAdapter = new OfferListAdapter(viewContext, campaignList, config, false, itemOffsetX, tabMode);
            listView.setSelector(new StateListDrawable());
            listView.setOnItemClickListener(onCampaignItemClickListener);
            listView.setOnScrollListener(scrollListener);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        addView(container);
    }

    /**
     * The title bar exposes children 0 (left), 1 (centre) and 2 (right), each given a click helper
     * with its own code.
     */
    private RelativeLayout createTitleBar() {
        TitleBarView titleBar = new TitleBarView(viewContext, headerHeightDp);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dpToPx(appContext, headerHeightDp)
        ));
        ImageView leftButton = (ImageView) titleBar.findViewById(0);
        LinearLayout centerTitle = (LinearLayout) titleBar.findViewById(1);
        ImageView rightButton = (ImageView) titleBar.findViewById(2);
        leftButton.setOnClickListener(new DialogClickListener(this, 2));
        centerTitle.setOnClickListener(new ViewClickAction(this, 5));
        rightButton.setOnClickListener(new ViewClickHandler(this, 3));
        if (isButtonsHidden) {
            leftButton.setVisibility(View.INVISIBLE);
            centerTitle.setVisibility(View.INVISIBLE);
        }
        return titleBar;
    }
    
    /**
     * Finishes the host activity without a transition and reports the close. It does nothing while
     * isBusy is set or no activity was given.
     */
    private void closeActivity() {
        try {
            if (!isBusy) {
                if (hostActivity != null) {
                    hostActivity.finish();
                    hostActivity.overridePendingTransition(0, 0);
                    if (eventTracker != null) {
                        eventTracker.notifyOfferWallClosed((String) null);
                    }
                }
                
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Restarts from page 1. It resets the daily news and webtoon read flags, then requests page 1
     * (when online and the params are not yet ready) and, once a day, shows the splash reward from
     * the previous visit's total.
     */
    private void loadCampaigns() {
        isBusy = false;
        isCampaignLoaded = false;
        currentOffset = 1;
        Calendar c = Calendar.getInstance();
        int curDay = c.get(Calendar.DAY_OF_YEAR);
        long splashRewardQuantity = PreferenceStore.getInstance().getLong2(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);
        // The read flags are cleared when the stored day differs from today, then today is stored.
        if(PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_news_sp", "adpopcorn_news_imp_day", 0) != curDay) {
            PreferenceStore.getInstance().clearNewsCompleted(appContext);
        }
        PreferenceStore.getInstance().putInt(appContext, "adpopcorn_news_sp", "adpopcorn_news_imp_day", curDay);
        if(PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", 0) != curDay) {
            PreferenceStore.getInstance().clearWebtoonCompleted(appContext);
        }
        PreferenceStore.getInstance().putInt(appContext, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", curDay);
        if(curDay == PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0)) isRewardShownToday = true;
        // After the reset, this stops only when loadThreshold is below 1: for example 0 gives 1 >
        // 0, so the bottom notice is hidden and no request is sent.
        if (isCampaignLoaded || currentOffset > loadThreshold) {
            setFooterNoticeHidden(true);
        } else {
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "initCampaignLoading", 3);
            if (!NetworkUtil.isNetworkConnected(appContext)) {
                showMessageDialog(config.networkErrorTitle, config.networkErrorMessage, true);
            } else {
                // The spinner is shown unless a splash reward is pending today, because the splash
                // dialog takes its place.
                if(splashRewardQuantity == 0L || isRewardShownToday) showProgressDialog(config.loadingMessage, false);
                if(!adapterHelper.isParamsReady()) apiClient.requestOfferwall(currentOffset, this);
            }
        }
        try {
            // The splash shows the reward amount that updateRewardText stored on the previous
            // visit; its dismissal shows a cancellable spinner when the params are ready.
            if (!isRewardShownToday && splashRewardQuantity > 0) {
                String splashRewardCurrency = PreferenceStore.getInstance().getString2(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");
                Dialog rewardDialog = new SplashProgressDialog(appContext, splashRewardQuantity, splashRewardCurrency, deviceType);
                rewardDialog.show();
                rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AdRequestParams adRequestParams = getAdapterHelper(ApRewardCustomOfferWallLayout.this);
                        if(adRequestParams.isParamsReady()) showProgressDialog(getAppConfig(ApRewardCustomOfferWallLayout.this).loadingMessage, true);
                    }
                });
                PreferenceStore.getInstance().putInt(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", curDay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the user that the video campaign's details could not be loaded: a timed-out request
     * shows the network error, any other failure the video error.
     */
    private void setLoadFailed(boolean networkError) {
        // Closes the spinner left over from the join before the alert.
        dismissLoadingDialog();
        showAlertDialog(config.errorTitle, networkError ? config.networkErrorMessage : config.videoErrorMessage, false);
    }

    /**
     * Handles video details (code 11). Success with parsed details starts the video activity. A
     * timeout shows the network error. A false Result, missing details, a JSON error, an empty
     * body or a null response show the video error.
     */
    private void handleVideoAdDetailInfo(NetResponse response) {
        if (response != null && response.isTimeout()) {
            setLoadFailed(true);
        } else if (response != null && response.getBody().length() > 0) {
            try {
                AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "callbackVideoAdDetailInfoRequest result = " + response.getBody(), 3);
                boolean isSuccess = new JSONObject(response.getBody()).getBoolean("Result");
                if (isSuccess) {
                    VideoAdDetail videoAdDetail = VideoAdParser.parse(response.getBody());
                    if (videoAdDetail != null) {
                        openVideoAd(currentCampaign.getCampaignKey(),
                                authToken,
                                videoAdDetail.getAverageRating(),
                                videoAdDetail.getLandscapeImageUrl(),
                                videoAdDetail.getClickAction(),
                                videoAdDetail.getCampaignDescription(),
                                videoAdDetail.getIconImageUrl(),
                                videoAdDetail.getCampaignName(),
                                videoAdDetail.getNumberOfDownloads(),
                                videoAdDetail.getRedirectUrl(),
                                videoAdDetail.getVideoUrl(),
                                videoAdDetail.getAdType(),
                                videoAdDetail.isAutoRedirect(),
                                videoAdDetail.getRewardName(),
                                videoAdDetail.getSkipAllowSeconds(),
                                videoAdDetail.getVideoImpressionUrl(),
                                videoAdDetail.getMoreClickReportUrl(),
                                videoAdDetail.getCampaignCondition());
                        return;
                    }
                }
            } catch (JSONException e) {
            }
        }
        setLoadFailed(false);
    }

    /**
     * Closes only the spinner (loadingIndicator), not the message slot.
     */
    private void dismissLoadingDialog() {
        try {
            Dialog dialog = this.loadingIndicator;
            if (dialog != null) {
                dialog.dismiss();
                this.loadingIndicator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns all seven endpoints from the test-mode flag, staging or production host, with the
     * same paths. It runs at setup, on every list response and on configuration change.
     */
    private void initApiUrls() {
        String joinWebtoonUrl;
        if (AdPopcornSdk.isTestMode) {
            checkCampaignUrl = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/checkcampaign";
            joinCampaignUrl = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/joincampaign";
            completeInstallCampaignUrl = "https://apapi-staging.adpopcorn.com/ap/v1/common/conversion/completeinstallcampaign";
            videoDetailUrl = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/video/getrewardvideodetail";
            joinCpmCampaignUrl = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/joincpmcampaign";
            joinNewsCampaignUrl = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/joinnewscampaign";
            joinWebtoonUrl = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/JoinWebtoonCampaign";
        } else {
            checkCampaignUrl = "https://apapi.adpopcorn.com/ap/v1/sdk/media/checkcampaign";
            joinCampaignUrl = "https://apapi.adpopcorn.com/ap/v1/sdk/media/joincampaign";
            completeInstallCampaignUrl = "https://apapi.adpopcorn.com/ap/v1/common/conversion/completeinstallcampaign";
            videoDetailUrl = "https://apapi.adpopcorn.com/ap/v1/sdk/video/getrewardvideodetail";
            joinCpmCampaignUrl = "https://apapi.adpopcorn.com/ap/v1/sdk/media/joincpmcampaign";
            joinNewsCampaignUrl = "https://apapi.adpopcorn.com/ap/v1/sdk/media/joinnewscampaign";
            joinWebtoonUrl = "https://apapi.adpopcorn.com/ap/v1/sdk/media/JoinWebtoonCampaign";
        }
        joinWebtoonCampaignUrl = joinWebtoonUrl;
    }

    /**
     * Builds the reward header row. Landscape uses displayPage-12 dp (30 by default) with a 6 dp
     * top margin; portrait uses displayPage dp. Layout type 4 adds 16 dp margins, the tinted
     * background, and a coupon icon with an amount text after the label.
     */
    private LinearLayout buildRewardBar() {
        this.rewardBar = new LinearLayout(viewContext);
        try {
            LinearLayout.LayoutParams barParams;
            LinearLayout bar;
            if (apOfferWallLandscape) {
                barParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(viewContext, displayPage - 12));
                barParams.gravity = 49;
                barParams.topMargin = DisplayUtils.dpToPx(viewContext, 6);
                this.rewardBar.setOrientation(0);
                bar = this.rewardBar;
            } else {
                barParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(viewContext, displayPage));
                barParams.gravity = 17;
                if (layoutType == 4) {
                    barParams.topMargin = DisplayUtils.dpToPx(viewContext, 16);
                    barParams.leftMargin = DisplayUtils.dpToPx(viewContext, 16);
                    barParams.rightMargin = DisplayUtils.dpToPx(viewContext, 16);
                }
                this.rewardBar.setOrientation(0);
                bar = this.rewardBar;
            }
            bar.setGravity(17);
            this.rewardBar.setLayoutParams(barParams);
            if (layoutType == 4) {
                this.rewardBar.setBackgroundDrawable(headerBackground);
            } else {
                this.rewardBar.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            rewardTextView = new TextView(viewContext);
            LinearLayout.LayoutParams textParams;
            int leftMargin;
            if (layoutType == 4) {
                // In type 4 the label takes the remaining width so the icon and the amount stay at
                // the right end.
                textParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
                leftMargin = DisplayUtils.dpToPx(viewContext, 12);
            } else {
                textParams = new LinearLayout.LayoutParams(-1, -1);
                leftMargin = DisplayUtils.dpToPx(viewContext, 16);
            }
            textParams.leftMargin = leftMargin;
            rewardTextView.setLayoutParams(textParams);
            rewardTextView.setGravity(19);
            rewardTextView.setSingleLine();
            this.rewardBar.addView(rewardTextView);
            if (layoutType == 4) {
                couponIcon = new ImageView(appContext);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(viewContext,
                        16), DisplayUtils.dpToPx(viewContext, 16));
                iconParams.rightMargin = DisplayUtils.dpToPx(viewContext, 4);
                couponIcon.setLayoutParams(iconParams);
                couponIcon.setImageResource(R.drawable.timespread_icon_cash_coupon_cash);
                this.rewardBar.addView(couponIcon);
                couponText = new TextView(viewContext);
                LinearLayout.LayoutParams couponParams = new LinearLayout.LayoutParams(-2,
                        DisplayUtils.dpToPx(viewContext, 20));
                couponParams.rightMargin = DisplayUtils.dpToPx(viewContext, 16);
                couponText.setLayoutParams(couponParams);
                couponText.setGravity(19);
                couponText.setSingleLine();
                this.rewardBar.addView(couponText);
            }
        } catch (Exception ignored) {
        }
        return this.rewardBar;
    }

    public static boolean isCustomViewMode(ApRewardCustomOfferWallLayout layout) {
        return layout.customViewMode;
    }

    public static LinearLayout getHeaderLayout(ApRewardCustomOfferWallLayout layout) {
        return layout.headerLayout;
    }

    /**
     * Returns the reward-card slot progressDialog.
     */
    public static Dialog getProgressDialog(ApRewardCustomOfferWallLayout layout) {
        return layout.progressDialog;
    }

    public static void invokeRefresh(ApRewardCustomOfferWallLayout layout) {
        layout.loadCampaigns();
    }

    public static Campaign getCurrentCampaign(ApRewardCustomOfferWallLayout layout) {
        return layout.currentCampaign;
    }

    public static int getCampaignType(ApRewardCustomOfferWallLayout layout) {
        return layout.campaignType;
    }

    /**
     * Returns authKey, the auth of the choice offer tapped on the floating card.
     */
    public static String getAuthKey(ApRewardCustomOfferWallLayout layout) {
        return layout.authKey;
    }

    public static void invokeCloseActivity(ApRewardCustomOfferWallLayout layout) {
        layout.closeActivity();
    }


    public static AdPopcornSdk getEventTracker(ApRewardCustomOfferWallLayout layout) {
        return layout.eventTracker;
    }

    /**
     * Returns channelCode, the channel_code for the next join.
     */
    public static int getChannelCode(ApRewardCustomOfferWallLayout layout) {
        return layout.channelCode;
    }


    // --- Constants ---
    private static final int LAYOUT_TYPE_TAB = 0;
    /**
     * Layout types compared in buildBodyLayout and buildLowerTabPanel; the rest of the class
     * compares layoutType with the literal 4.
     */
    private static final int LAYOUT_TYPE_GRID = 4;

    private int lastScrollPosition;
    private LinearLayout toolbar;
    private String sessionKey;

    /**
     * Builds two copies of the top tabs with one cell per tab, each cell calling selectTab2 with
     * its index. menuRow, holding the sub-tab chip scroller, goes into container as the overlay;
     * footer, holding the second chip scroller, is returned for the list header. It needs tabInfo.
     */
    private LinearLayout buildLowerTabPanel() {

        this.menuRow = new LinearLayout(this.viewContext);
        LinearLayout tabRow1 = new LinearLayout(this.viewContext);
        this.filterScrollView = new HorizontalScrollView(this.viewContext);
        this.footer = new LinearLayout(this.viewContext);
        LinearLayout tabRow2 = new LinearLayout(this.viewContext);
        this.lowerTabScrollView = new HorizontalScrollView(this.viewContext);

        try {
            int tabCount = this.tabInfo.getTabCount(); // tab 개수

            // The overlay starts below the title bar unless isBusy, when the title bar is left
            // out.
            int tabPaddingPx = DisplayUtils.dpToPx(this.viewContext, this.isBusy ? 0 : this.headerHeightDp);

            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            this.menuRow.setOrientation(LinearLayout.VERTICAL);

            tabParams.topMargin = tabPaddingPx;
            this.menuRow.setGravity(Gravity.CENTER);
            this.menuRow.setBackgroundColor(Color.parseColor("#"+"ffffff"));
            this.menuRow.setLayoutParams(tabParams);

            FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.viewContext, this.offerCount));
            rowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            if (this.layoutType == LAYOUT_TYPE_GRID) {
                rowParams.leftMargin = DisplayUtils.dpToPx(this.viewContext, 16);
                rowParams.rightMargin = DisplayUtils.dpToPx(this.viewContext, 16);
            }

            tabRow1.setOrientation(LinearLayout.HORIZONTAL);
            tabRow1.setGravity(Gravity.CENTER);
            tabRow1.setLayoutParams(rowParams);
            tabRow1.setBackgroundColor(Color.parseColor("#"+"ffffff"));
            this.menuRow.addView(tabRow1);

            LinearLayout.LayoutParams rowParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (this.layoutType == LAYOUT_TYPE_GRID) {
                rowParams2.leftMargin = DisplayUtils.dpToPx(this.viewContext, 16);
                rowParams2.rightMargin = DisplayUtils.dpToPx(this.viewContext, 16);
            }

            this.footer.setOrientation(LinearLayout.VERTICAL);
            this.footer.setGravity(Gravity.CENTER);
            this.footer.setLayoutParams(rowParams2);

            LinearLayout.LayoutParams rowParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.viewContext, this.offerCount));

            tabRow2.setOrientation(LinearLayout.HORIZONTAL);
            tabRow2.setGravity(Gravity.CENTER);
            tabRow2.setLayoutParams(rowParams3);
            tabRow2.setBackgroundColor(Color.parseColor("#"+"ffffff"));
            this.footer.addView(tabRow2);

            // The view lists are cleared because this runs again after each configuration change.
            if (this.secondaryTabTexts == null) this.secondaryTabTexts = new ArrayList<>();
            else this.secondaryTabTexts.clear();

            if (this.categoryTextViews == null) this.categoryTextViews = new ArrayList<>();
            else this.categoryTextViews.clear();

            if (this.secondaryTabIndicators == null) this.secondaryTabIndicators = new ArrayList<>();
            else this.secondaryTabIndicators.clear();

            if (this.iconImageViews == null) this.iconImageViews = new ArrayList<>();
            else this.iconImageViews.clear();

            if (this.lowerTabViews == null) this.lowerTabViews = new ArrayList<>();
            else this.lowerTabViews.clear();

            if (this.badgeTextViews == null) this.badgeTextViews = new ArrayList<>();
            else this.badgeTextViews.clear();

            for(int row = 0; row < 2; row++) {
                for(int ti = 0; ti < tabCount; ti++) {

                    FrameLayout textViewContainer = new FrameLayout(this.viewContext);

                    LinearLayout.LayoutParams tabItemParams;
                    // In type 4 the first cell wraps its text with 16 dp after it and the other
                    // cells share the rest; otherwise every cell takes an equal share.
                    if (this.layoutType == LAYOUT_TYPE_GRID) {
                        if (ti == 0) {
                            tabItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(this.viewContext, this.offerCount));
                            tabItemParams.rightMargin = DisplayUtils.dpToPx(this.viewContext, 16);
                        } else {
                            tabItemParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(this.viewContext, this.offerCount), 1.0F);
                        }
                    } else {
                        tabItemParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(this.viewContext, this.offerCount), 1.0F);
                    }

                    tabItemParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

                    textViewContainer.setLayoutParams(tabItemParams);
                    textViewContainer.setTag(ti);
                    textViewContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApRewardCustomOfferWallLayout.this.selectTab2((Integer) v.getTag());
                        }
                    });

                    TextView tabItemTextView = new TextView(this.viewContext);
                    tabItemTextView.setLayoutParams(
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.viewContext, offerCount))
                    );
                    tabItemTextView.setGravity(Gravity.CENTER);

                    int textColor;

                    TextStyler.applyStyle(tabItemTextView, this.tabInfo.getTabTitle(ti), 16, Color.parseColor("#212529"), null, 0, 1, TextUtils.TruncateAt.END, false);

                    tabItemTextView.setTag(ti);

                    textViewContainer.addView(tabItemTextView);

                    FrameLayout.LayoutParams lineParams;

                    ImageView indicatorView = new ImageView(this.viewContext);
                    indicatorView.setTag(ti);

                    // 선택된 인덱스 ( ti == maxRetry )
                    if(ti == maxRetry) {
                        lineParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.viewContext, 2));

                        if(this.layoutType == LAYOUT_TYPE_GRID) {
                            tabItemTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            textColor = Color.parseColor("#000000");
                        } else {
                            textColor = Color.parseColor("#212529");
                        }

                        tabItemTextView.setTextColor(textColor);
                        indicatorView.setBackgroundColor(Color.parseColor("#212529"));

                        tabItemTextView.setTypeface(tabItemTextView.getTypeface(), Typeface.BOLD);
                        tabItemTextView.setPaintFlags(tabItemTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    } else {
                        lineParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.viewContext, 1.0F));

                        if(this.layoutType == LAYOUT_TYPE_GRID) {
                            tabItemTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            textColor = Color.parseColor("#999999");
                        } else {
                            textColor = Color.parseColor("#808C99");
                        }

                        tabItemTextView.setTextColor(textColor);
                        indicatorView.setBackgroundColor(Color.parseColor("#F1F2F4"));

                        tabItemTextView.setTypeface((Typeface)null, Typeface.NORMAL);
                        tabItemTextView.setPaintFlags(tabItemTextView.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                    }

                    lineParams.gravity = Gravity.BOTTOM;

                    indicatorView.setLayoutParams(lineParams);
                    textViewContainer.addView(indicatorView);

                    if (row == 0) {
                        tabRow1.addView(textViewContainer);
                        this.categoryTextViews.add(tabItemTextView);
                        this.iconImageViews.add(indicatorView);
                    } else {
                        tabRow2.addView(textViewContainer);
                        this.secondaryTabTexts.add(tabItemTextView);
                        this.secondaryTabIndicators.add(indicatorView);
                    }

                    if (this.layoutType == LAYOUT_TYPE_GRID) {
                        indicatorView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            int innerPadding = DisplayUtils.dpToPx(this.viewContext, 16);

            // Both chip scrollers start hidden and get bottomMarginDp height with 20 dp below;
            // selectTab2 shows them.
            FrameLayout.LayoutParams filterParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.viewContext, this.bottomMarginDp));
            filterParams.bottomMargin = DisplayUtils.dpToPx(this.viewContext, 20);
            filterParams.leftMargin = innerPadding;
            filterParams.rightMargin = innerPadding;

            this.filterScrollView.setLayoutParams(filterParams);
            this.filterScrollView.setVisibility(View.GONE);
            this.filterScrollView.setHorizontalScrollBarEnabled(false);
            this.filterScrollView.setBackgroundColor(Color.parseColor("#"+"ffffff"));
            this.menuRow.addView(this.filterScrollView);

            FrameLayout.LayoutParams tabParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.viewContext, this.bottomMarginDp));
            tabParams2.bottomMargin = DisplayUtils.dpToPx(this.viewContext, 20);

            this.lowerTabScrollView.setLayoutParams(tabParams2);
            this.lowerTabScrollView.setVisibility(View.GONE);
            this.lowerTabScrollView.setHorizontalScrollBarEnabled(false);
            this.lowerTabScrollView.setBackgroundColor(Color.parseColor("#"+"ffffff"));
            this.footer.addView(this.lowerTabScrollView);

            this.footer.invalidate();
            this.menuRow.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The overlay is added even when building its rows failed.
        this.container.addView(this.menuRow);

        return this.footer;
    }

    /**
     * Builds the carousel view and its tap handler, then takes the carousel container (id 0), the
     * flipper (id 1) and the position label (id 2). On failure it returns a 0-height placeholder.
     */
    private View buildEmptyStateView() {
        try {
            if (this.footerLayout != null) {
                // A previous container is emptied and dropped before the rebuild.
                this.footerLayout.removeAllViews();
                this.footerLayout = null;
            }

            this.emptyStateView = new EmptyStateView(
                    this.viewContext,
                    this.screenWidth,
                    isLandscapeMode(this.appContext, false),
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                if (ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this) == null || !ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this).isShowing()) {
                                    int viewId = (Integer)v.getTag();
                                    // Offline, the network message is shown and nothing else
                                    // happens.
                                    if (NetworkUtil.isNetworkConnected(ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this))) {
                                        // A carousel tap joins the selected carousel campaign on
                                        // channel 3 with a code 0 check.
                                        ApRewardCustomOfferWallLayout.setCampaign(ApRewardCustomOfferWallLayout.this, ApRewardCustomOfferWallLayout.getSelectedCampaign(ApRewardCustomOfferWallLayout.this));
                                        ApRewardCustomOfferWallLayout.this.campaignType = ApRewardCustomOfferWallLayout.getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getPartiType();
                                        ApRewardCustomOfferWallLayout.setSelectedOfferId(ApRewardCustomOfferWallLayout.this, ApRewardCustomOfferWallLayout.getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getAuth());
                                        ApRewardCustomOfferWallLayout.setSessionKey(ApRewardCustomOfferWallLayout.this, ApRewardCustomOfferWallLayout.getCurrentCampaign(ApRewardCustomOfferWallLayout.this).getCampaignKey());
                                        ApRewardCustomOfferWallLayout.this.showProgressDialog(ApRewardCustomOfferWallLayout.getAppConfig(ApRewardCustomOfferWallLayout.this).loadingMessage, false);
                                        ApRewardCustomOfferWallLayout.setViewMode(ApRewardCustomOfferWallLayout.this, 3);
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("auth", ApRewardCustomOfferWallLayout.this.selectedOfferId);
                                        jsonObject.put("network", NetworkUtil.getNetworkType(ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this)));
                                        ApRewardCustomOfferWallLayout.getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(0, ApRewardCustomOfferWallLayout.getAuthToken2(ApRewardCustomOfferWallLayout.this), jsonObject, ApRewardCustomOfferWallLayout.this);
                                        // The click event is sent once per campaign key: the key
                                        // is recorded after the first tap.
                                        if (ApRewardCustomOfferWallLayout.getSelectedKeys(ApRewardCustomOfferWallLayout.this) != null && !ApRewardCustomOfferWallLayout.getSelectedKeys(ApRewardCustomOfferWallLayout.this).contains(ApRewardCustomOfferWallLayout.getSelectedCampaign(ApRewardCustomOfferWallLayout.this).getCampaignKey())) {
                                            ApRewardCustomOfferWallLayout.getEventTracker(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", ApRewardCustomOfferWallLayout.this.adKey);
                                            ApRewardCustomOfferWallLayout.getSelectedKeys(ApRewardCustomOfferWallLayout.this).add(ApRewardCustomOfferWallLayout.this.adKey);
                                        }
                                    } else {
                                        ApRewardCustomOfferWallLayout.showAlertDialogFor(ApRewardCustomOfferWallLayout.this, ApRewardCustomOfferWallLayout.getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorTitle, ApRewardCustomOfferWallLayout.getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage, false);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
            );
            // child views are looked up by the ids the view assigns to them
            this.footerLayout = (LinearLayout) this.emptyStateView.findViewById(0);
            this.offerFlipper = (ViewFlipper) this.emptyStateView.findViewById(1);
            this.countView = (TextView) this.emptyStateView.findViewById(2);

            // A new page slides in from one width to the right while the old one slides out one
            // width to the left, each over 1000 ms.
            Animation inAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            inAnimation.setFillAfter(true);
            inAnimation.setDuration(1000);

            Animation outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            outAnimation.setFillAfter(false);
            outAnimation.setDuration(1000);

            this.offerFlipper.setInAnimation(inAnimation);
            this.offerFlipper.setOutAnimation(outAnimation);

            return this.emptyStateView;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        View placeholderView = new View(this.viewContext);
        placeholderView.setLayoutParams(new FrameLayout.LayoutParams(-1, 0));
        return placeholderView;
    }

    /**
     * Returns checkCampaignUrl, the check endpoint.
     */
    public static String getAuthToken2(ApRewardCustomOfferWallLayout apRewardCustomOfferWallLayout) {
        return apRewardCustomOfferWallLayout.checkCampaignUrl;
    }

    /**
     * Child order depends on layoutType. The tab type stacks the empty state view, then the lower
     * tab footer. The grid type stacks only the footer. Any other
     * type returns an empty toolbar.
     */
    private LinearLayout buildBodyLayout() {
        this.toolbar = new LinearLayout(this.viewContext);

         LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbarParams.gravity = Gravity.CENTER;
        this.toolbar.setOrientation(LinearLayout.VERTICAL);
        this.toolbar.setGravity(Gravity.CENTER);
        this.toolbar.setLayoutParams(toolbarParams);
        this.toolbar.setBackgroundColor(Color.parseColor("#"+"ffffff"));

        // Type 0 stacks the carousel and then the tab panel; type 4 stacks only the tab panel.
        if (this.layoutType != LAYOUT_TYPE_TAB) {
            if (this.layoutType == LAYOUT_TYPE_GRID) {
                this.toolbar.addView(this.buildLowerTabPanel());
            }
        } else {
            this.toolbar.addView(this.buildEmptyStateView());
            this.toolbar.addView(this.buildLowerTabPanel());
        }

        return this.toolbar;
    }

    public static ApNetworkController getApiClient(ApRewardCustomOfferWallLayout apRewardCustomOfferWallLayout) {
        return apRewardCustomOfferWallLayout.apiClient;
    }

    private LinearLayout buildCopyrightBar() {

        this.headerLayout = new LinearLayout(this.viewContext);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.viewContext, this.footerHeightDp));
        layoutParams.gravity = Gravity.BOTTOM;
        this.headerLayout.setLayoutParams(layoutParams);
        this.headerLayout.setBackgroundColor(Color.parseColor("#F8F9FA"));
        this.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.headerLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView copyrightTextView = new TextView(this.viewContext);
        LinearLayout.LayoutParams copyrightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        copyrightParams.leftMargin = DisplayUtils.dpToPx(this.appContext, 16);
        copyrightTextView.setLayoutParams(copyrightParams);
        copyrightTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(copyrightTextView, "Acme Rewards All Rights Reserved", 12, Color.parseColor("#9CA6AF"), null, 0, 1, TextUtils.TruncateAt.END, false);
        copyrightTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ApRewardCustomOfferWallLayout.openBottomBar(ApRewardCustomOfferWallLayout.this);
            }
        });

        TextView privacyTextView = new TextView(this.viewContext);
        LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        privacyParams.rightMargin = DisplayUtils.dpToPx(this.appContext, 16);
        privacyTextView.setLayoutParams(privacyParams);
        privacyTextView.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(privacyTextView, this.config.privacyPolicyLabel, 12, Color.parseColor("#9CA6AF"), null, 0, 1, TextUtils.TruncateAt.END, false);
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ApRewardCustomOfferWallLayout.openWebBrowser(ApRewardCustomOfferWallLayout.this, "https://www.acme-rewards.example/policy/privacy");
            }
        });

        this.headerLayout.addView(copyrightTextView);
        this.headerLayout.addView(privacyTextView);

        return this.headerLayout;
    }

    public static OfferListAdapter getCampaignAdapter(ApRewardCustomOfferWallLayout apRewardCustomOfferWallLayout) {
        return apRewardCustomOfferWallLayout.campaignAdapter;
    }

    public static Campaign getSelectedCampaign(ApRewardCustomOfferWallLayout apRewardCustomOfferWallLayout) {
        return apRewardCustomOfferWallLayout.selectedCampaign;
    }

    /**
     * A non-cancellable confirm dialog in the message slot. The first button only closes it. The
     * second marks types 7/23 as participated, sends the join with channel_code from displayMode,
     * and closes the reward card and the dialog.
     */
    private void showMessageDialog() {
        try {
            this.dismissDialog();

            String messagePositive = this.config.confirmTitle;
            String messageContent = this.config.confirmMessage;
            String messageOk = this.config.confirmButtonText;
            String messageCancel = this.config.cancelText;

            this.loadingDialog = new AdDialogs.MessageDialog(this.appContext, this.deviceType, messagePositive, messageContent, -1,
                    messageOk, new View.OnClickListener() {
                public void onClick(View v) {
                    ApRewardCustomOfferWallLayout.dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                }
            },
                    messageCancel, new View.OnClickListener() {
                public void onClick(View v) {
                    // these campaign types are marked as participated locally
                    if (ApRewardCustomOfferWallLayout.getCampaignType(ApRewardCustomOfferWallLayout.this) == 7 || ApRewardCustomOfferWallLayout.getCampaignType(ApRewardCustomOfferWallLayout.this) == 23) {
                        PreferenceStore.getInstance().putBoolean(ApRewardCustomOfferWallLayout.getAppContext(ApRewardCustomOfferWallLayout.this), "participateFlag", ApRewardCustomOfferWallLayout.this.adKey, true);
                        if (ApRewardCustomOfferWallLayout.getCampaignAdapter(ApRewardCustomOfferWallLayout.this) != null) {
                            ApRewardCustomOfferWallLayout.getCampaignAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();
                        }
                    }

                    try {
                        JSONObject requestData = new JSONObject();
                        requestData.put("auth", ApRewardCustomOfferWallLayout.getAuthToken(ApRewardCustomOfferWallLayout.this));
                        requestData.put("network", NetworkUtil.getNetworkType(ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this)));
                        requestData.put("channel_code", ApRewardCustomOfferWallLayout.getDisplayMode(ApRewardCustomOfferWallLayout.this));
                        ApRewardCustomOfferWallLayout.getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(1, ApRewardCustomOfferWallLayout.getAppKey(ApRewardCustomOfferWallLayout.this), requestData, ApRewardCustomOfferWallLayout.this);
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                    }

                    if (ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this) != null) {
                        ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this).dismiss();
                        ApRewardCustomOfferWallLayout.setDialog(ApRewardCustomOfferWallLayout.this, (Dialog)null);
                    }

                    ApRewardCustomOfferWallLayout.dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                }
            }, isLandscapeMode(this.appContext, false));
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.show();
        } catch (Exception ignored) {
        }

    }




    private int itemOffsetY;
    private Dialog agreementDialog;
    private View offerDetailView;
    private boolean useCustomHeader = false;
    private boolean useCustomFooter = false;
    private int loadPage = 1;
    private int offerwallType = 0;
    private boolean inMultiWindow = false;
    private String rewardCurrency = "";
    private int startTabIndex = 0;

    /**
     * The host activity; closeActivity, exitOfferwall and the multi-window checks need it.
     */
    public void setOfferwallActivity(Activity act) {
        this.hostActivity = act;
    }

    public void setViewTypeLoadListener(IViewTypeEventListener listener) {
        this.viewTypeListener = listener;
    }

    /**
     * Stores the flag in apOfferWallLandscape; true selects the landscape grid in the next
     * buildContentView.
     */
    public void setApOfferWallOrientation(boolean portraitMode) {
        this.apOfferWallLandscape = portraitMode;
    }

    public static ArrayList getSelectedKeys(ApRewardCustomOfferWallLayout apRewardCustomOfferWallLayout) {
        return apRewardCustomOfferWallLayout.clickedCampaignIds;
    }

    /**
     * Refilters by the selected sub tab. Sub tab number 0 runs the full refresh. Any other number
     * lists each campaign in campaigns whose sub tab number matches, in fetched order, without the
     * checks updateOfferList(boolean) applies. For example, sub tab 3 keeps the campaigns whose
     * getSubTabNo() is 3.
     */
    private void filterCampaignsByTab() {
        try {
            if (tabItems == null) {
                return;
            }

            int tabType = tabItems.get(currentTabIndex).getSubTabNo();

            if (tabType == 0) {
                refreshLayout(false, false);
                return;
            }
            if (campaignList.size() != 0) {
                campaignList.clear();
            }
            int subId = tabItems.get(currentTabIndex).getSubTabNo();

            for (int i = 0; i < campaigns.size(); i++) {
                Campaign newCampaign = campaigns.get(i);
                if (newCampaign.getSubTabNo() == subId) {
                    campaignList.add(newCampaign);
                }
            }
            // Invalidating makes the list rebind every row from the new contents.
            campaignAdapter.notifyDataSetInvalidated();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one chip per sub tab in both chip scrollers, with chip 0 highlighted and
     * currentTabIndex reset to 0. Each chip carries its index as tag and a click helper with code
     * 3.
     */
    private void buildTabViews() {
        try {
            if (filterScrollView != null) {
                filterScrollView.removeAllViews();
            }
            if (lowerTabScrollView != null) {
                lowerTabScrollView.removeAllViews();
            }

            if (lowerTabViews == null) {
                lowerTabViews = new ArrayList<>();
            } else {
                lowerTabViews.clear();
            }

            if (badgeTextViews == null) {
                badgeTextViews = new ArrayList<>();
            } else  {
                badgeTextViews.clear();
            }

            // Row 0 goes to the overlay's scroller and row 1 to the in-list scroller, matching the
            // two top-tab copies.
            int tabsPerRow = 2; // 2줄로 표시
            int selectedIndex = 0; // 첫 번째 탭이 기본 선택

            currentTabIndex = 0; //front tab init

            for (int row = 0; row < tabsPerRow; row++) {
                LinearLayout rowContainer = new LinearLayout(viewContext);
                rowContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

                if (layoutType == 4) {
                    rowContainer.setPadding(0, 0, 0, 0);
                } else {
                    rowContainer.setPadding(DisplayUtils.dpToPx(viewContext, 16), 0, DisplayUtils.dpToPx(viewContext, 8), 0);
                }
                rowContainer.setGravity(Gravity.CENTER_VERTICAL);
                rowContainer.setOrientation(LinearLayout.HORIZONTAL);

                // 상단 탭과 하단 탭을 다른 ScrollView에 추가
                if (row == 0) {
                    filterScrollView.addView(rowContainer);
                } else {
                    lowerTabScrollView.addView(rowContainer);
                }

                for (int i = 0; i < tabItems.size(); i++) {
                    TextView tabView = new TextView(viewContext);
                    LinearLayout.LayoutParams tabParams;
                    int height;
                    if(layoutType == 4) {
                        height = 34;
                    } else  {
                        height = 28;
                    }

                    tabParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            DisplayUtils.dpToPx(viewContext, height));
                    tabParams.gravity = Gravity.CENTER_VERTICAL;
                    tabParams.rightMargin = DisplayUtils.dpToPx(viewContext, 8);

                    tabView.setLayoutParams(tabParams);
                    tabView.setGravity(Gravity.CENTER);

                    // 첫 번째 탭 선택 상태
                    if (i == selectedIndex) {
                        TextStyler.applyStyle(tabView, tabItems.get(i).getSubTabTitle(), 14, Color.parseColor("#ffffff"), null, 0, 1, TextUtils.TruncateAt.END, false);
                        if(layoutType == 4) {
                            tabView.setBackgroundResource(R.drawable.ap_reward_subtab_timespread_select_round_bg);
                        } else  {
                            tabView.setBackgroundResource(R.drawable.ap_reward_subtab_select_round_bg);
                        }
                    } else {
                        TextStyler.applyStyle(tabView, tabItems.get(i).getSubTabTitle(), 14, Color.parseColor("#808C99"), null, 0, 1, TextUtils.TruncateAt.END, false);
                        if(layoutType == 4) {
                            tabView.setBackgroundResource(R.drawable.ap_reward_subtab_timespread_unselect_round_bg);
                        } else  {
                            tabView.setBackgroundResource(R.drawable.ap_reward_subtab_unselect_round_bg);
                        }
                    }

                    tabView.setTag(i);

                    rowContainer.addView(tabView);

                    tabView.setPadding(DisplayUtils.dpToPx(viewContext, 10), 0, DisplayUtils.dpToPx(viewContext, 10), 0);

                    if (row == 0) {
                        badgeTextViews.add(tabView);
                    } else {
                        lowerTabViews.add(tabView);
                    }

                    tabView.setOnClickListener(new TypedClickListener(ApRewardCustomOfferWallLayout.this, 0x3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multi-window mode on API 24+ forces portrait. With useContext, the activity's current
     * orientation decides; otherwise apOfferWallLandscape does.
     */
    public boolean isLandscapeMode(Context ctx, boolean useContext) {
        boolean resultFinalLandscape = false;

        if (Build.VERSION.SDK_INT >= 24) {
            if (hostActivity != null && hostActivity.isInMultiWindowMode()) {
                return false;

            }
        }

        if (useContext) {
            Configuration cfg = ((Activity) ctx).getResources().getConfiguration();
            if (cfg != null) {
                resultFinalLandscape = cfg.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
            }
        } else {
            resultFinalLandscape = apOfferWallLandscape;
        }


        return resultFinalLandscape;
    }

    /**
     * Adds a centred "Test Mode" label in the theme colour once; it is visible only while the
     * test-mode flag is on.
     */
    private void updateTestModeLabel() {
        try {
            if (titleView == null) {
                titleView = new TextView(viewContext);
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-2, -2);
                p.gravity = Gravity.CENTER;
                titleView.setLayoutParams(p);
                titleView.setGravity(Gravity.CENTER);
                TextStyler.applyStyle(titleView, "Test Mode", 20, StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);

                container.addView(titleView);
            }

            if (AdPopcornSdk.isTestMode) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Shows the reward card for currentCampaign, with onActionClickListener for its buttons; its
     * dismissal clears progressDialog so taps work again.
     */
    private void showOfferDialog() {
        dismissLoadingDialog();
        try {
            progressDialog = new RewardCardDialog(appContext, deviceType, 1, currentCampaign, onActionClickListener);
            progressDialog.show();
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getProgressDialog(ApRewardCustomOfferWallLayout.this) != null)
                        setDialog(ApRewardCustomOfferWallLayout.this, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOptionDialog() {
        try {

            // The tablet variant is chosen when the dialog theme equals the fullscreen translucent
            // theme id.
            boolean isTabletTablet = deviceType == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;

            if (isTabletTablet) {
                confirmDialog = new CustomerSupportDialog(appContext, deviceType, isLandscapeMode(appContext, false), config, true, ApRewardCustomOfferWallLayout.this);
            } else {
                confirmDialog = new CustomerSupportDialog(appContext, deviceType, isLandscapeMode(appContext, false), config, false, ApRewardCustomOfferWallLayout.this);
            }
            // Closing the support dialog reloads the list; the carousel timer is cancelled while
            // it is open.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dg) {
                    ApRewardCustomOfferWallLayout.this.loadCampaigns();
                }
            });
            confirmDialog.show();

            cancelAutoHide();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the reward label from rewardAmount on the first page only, formatted with grouping:
     * 12345 becomes "12,345". It then stores the amount and currency for the next visit's splash
     * dialog.
     */
    private void updateRewardText() {
        try {
            // the reward label is only filled in for the first page
            if (currentOffset != 1) return;
            if (rewardAmount <= 0) return;

            String formattedReward = "";
            try {
                formattedReward = new DecimalFormat("###,###").format(rewardAmount);
            } catch (Exception ninners) {
            } finally {
                if(layoutType == 4) {
                    TextStyler.applyStyle(rewardTextView, config.rewardText, 14, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    TextStyler.applyStyle(couponText, formattedReward, 14, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, true);
                } else {
                    TextStyler.applyStyle(rewardTextView, String.format(config.splashRewardFormat, formattedReward), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, false);
                }

                rewardBar.setVisibility(View.VISIBLE);
                PreferenceStore.getInstance().putLong(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", rewardAmount);
                PreferenceStore.getInstance().putString(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", rewardCurrency);
            }

        } catch (Exception e) {
        }
    }

    public static boolean isRewardReady(ApRewardCustomOfferWallLayout customUnifiedLayout) {
        return customUnifiedLayout.isLoadComplete;

    }

    /**
     * Post-increment: it returns the old page number, so 1 returns 1 and leaves currentOffset at
     * 2.
     */
    public static int incrementReloadState(ApRewardCustomOfferWallLayout customUnifiedLayout) {
        return customUnifiedLayout.currentOffset++;
    }

    public static int getReloadState(ApRewardCustomOfferWallLayout customUnifiedLayout) {
        return customUnifiedLayout.currentOffset;
    }

    public static DialogStrings getAppConfig(ApRewardCustomOfferWallLayout customUnifiedLayout) {
        return customUnifiedLayout.config;
    }

    public static void triggerOptionDialog(ApRewardCustomOfferWallLayout customUnifiedLayout) {
        customUnifiedLayout.showOptionDialog();
    }

    /**
     * Releases what this view holds: spinner, timer, dialogs, the key set, adapter views, the
     * WebView and the image caches. Errors are swallowed.
     */
    public void destroy() {
        try {
            dismissLoadingDialog();
            cancelAutoHide();
            if (autoHideRunnable != null) {
                autoHideRunnable = null;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (extraParams != null && extraParams.size() > 0) {
                extraParams.clear();
                extraParams = null;
            }
            if (campaignAdapter != null) {
                campaignAdapter.recycleViews();
            }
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
     * Reports the close, then finishes the host activity; without one it rebuilds the layout
     * through onCustomConfigurationChanged, which does not read its argument.
     */
    public void exitOfferwall() {
        try {
            if (eventTracker != null) {
                eventTracker.notifyOfferWallClosed(null);
            }
            if (hostActivity != null) {
                hostActivity.finish();
                hostActivity.overridePendingTransition(0, 0);
            } else {
                onCustomConfigurationChanged(new Configuration());
            }
        } catch (Exception e) {
        }
    }

    public int getCustomMediaNo() {
        return layoutType;
    }

    public int getOfferwallType() {
        return offerwallType;
    }

    /**
     * Runs setup, endpoints and the view tree in that order; the two custom flags are only stored.
     */
    public void initOfferwallLayout(boolean useCustomHeader, boolean useCustomFooter) {
        this.useCustomHeader = useCustomHeader;
        this.useCustomFooter = useCustomFooter;
        try {
            initialize();
            initApiUrls();
            buildContentView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the view tree after a configuration change. It resets paging to page 1, reassigns
     * the endpoints, closes every dialog, cancels the timer, removes all views, builds the tree
     * again, then calls resume(true), which reloads. The fetched campaigns stay in memory.
     */
    public void onCustomConfigurationChanged(Configuration configuration) {
        try {
            if (!customViewMode) {
                DisplayUtils.reset();
            }
            DisplayUtils.setActivity((Activity) appContext);
            screenWidth = ((WindowManager) appContext.getSystemService("window")).getDefaultDisplay().getWidth();
            currentOffset = 1;
            isBusy = false;
            isLoading = false;
            loadPage = 1;
            initApiUrls();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (campaignDialog != null && campaignDialog.isShowing()) {
                campaignDialog.dismiss();
                campaignDialog = null;
            }
            cancelAutoHide();
            removeAllViewsInLayout();
            removeAllViews();
            invalidate();
            buildContentView();
            resume(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetResponseListener(int type, NetResponse response) {
        // Routes each response by the request code it was sent with; codes 14, 28, 30, 31 and 33,
        // which this class also sends, fall to default.
        switch (type) {
            case 0:
            case 2:
                handleCampaignCheck(type, response);
                break;
            case 1:
                handleJoinCampaignResult(response);
                break;
            case 3:
            case 4:
                handleCampaignStatus(type, response);
                break;
            case 5:
                callbackRewardAppInstall(response);
                break;
            case 6:
                handleCampaignList(response);
                break;
            case 11:
                handleVideoAdDetailInfo(response);
                break;
            case 27:
                handleCpmJoinResult(response);
                break;
            case 29:
                handleJoinNewsResult(response);
                break;
            case 32:
                handleJoinWebtoonResult(response);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the web view dialog's timer while the activity is paused.
     */
    public void pause() {
        try {
            if (campaignDialog != null && campaignDialog.isShowing()) {
                campaignDialog.stopTimer();
            }
        } catch (Exception e) {
        }
    }

    public void resume() {
        resume(false);
    }

    /**
     * Order of checks: an open support dialog blocks everything; a multi-window area at or below
     * 300x260 dp closes the wall with a toast; an open web view dialog only resumes its timer.
     * Otherwise pending rewards are checked, then either the consent dialog appears or the list
     * reloads.
     */
    public void resume(boolean reload) {
        try {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
            inMultiWindow = false;
            if (Build.VERSION.SDK_INT >= 24) {
                if (hostActivity != null && hostActivity.isInMultiWindowMode()) {
                    inMultiWindow = true;
                }
            }
            // a multi-window screen below the minimum size closes the offer wall
            if (inMultiWindow && (DisplayUtils.getScreenWidth() <= DisplayUtils.dpToPx(appContext, 300)
                    || DisplayUtils.getScreenHeight() <= DisplayUtils.dpToPx(appContext, 260))) {
                Toast.makeText(appContext, config.multiWindowSizeMessage, Toast.LENGTH_LONG).show();
                closeActivity();
                return;
            }
            if (campaignDialog != null && campaignDialog.isShowing()) {
                campaignDialog.resumeTimer();
                return;
            }
            if (eventTracker != null) {
                eventTracker.checkPendingRewards(false);
            }
            // Without stored consent, queued events are flushed and a consent dialog is shown.
            // Declining shows the privacy notice and closes the wall; accepting goes to
            // AgreeClickListener with the reload flag.
            if (!PreferenceStore.getInstance().getBoolean2(appContext, "adpopcorn_parameter", "check_user_agreement", false)) {
                eventTracker.flushAdPopcornAction();
                String message = config.agreementMessage;
                String declineText = config.agreementDeclineLabel;
                String agreeText = config.agreementAcceptLabel;
                agreementDialog = new AdDialogs.ConfirmDialog(appContext, deviceType, message, "", -1, declineText,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Context context = ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this);
                                if (AdPopcornSdk.getInstance(context) != null) {
                                    AdPopcornSdk.getInstance(ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this)).showDisagreePrivacy();
                                }
                                ApRewardCustomOfferWallLayout.dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                                invokeCloseActivity(ApRewardCustomOfferWallLayout.this);
                            }
                        }, agreeText, new AgreeClickListener(this, reload), isLandscapeMode(appContext, false));
                agreementDialog.setCancelable(false);
                agreementDialog.show();
            } else {
                loadCampaigns();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before initOfferwallLayout, because initialize and the builders read
     * layoutType.
     */
    public void setCustomMediaNo(int mediaNo) {
        layoutType = mediaNo;
    }

    public void setCustomViewMode(boolean customViewMode) {
        this.customViewMode = customViewMode;
    }

    /**
     * Keys that tryAddOfferKey rejects.
     */
    public void setFilterCampaignKeyList(List<String> list) {
        excludedOfferKeys = list;
    }

    /**
     * Sets tabMode for the start tab. Landscape uses 0. Otherwise type 2 or a start tab type of 9,
     * 10, 11 or 0 gives 2, for example type 1 with start tab type 9. currentTabType is read only
     * when tabInfo was set before.
     */
    public void setOfferwallType(int type) {
        if (tabInfo != null) {
            currentTabType = tabInfo.getTabType(startTabIndex);
        }
        offerwallType = type;
        if (apOfferWallLandscape) {
            tabMode = 0;
        } else if (type == 2 || currentTabType == 9 || currentTabType == 10 || currentTabType == 11 || currentTabType == 0) {
            tabMode = 2;
        } else {
            tabMode = 0;
        }
    }

    /**
     * Stores the tab setup and its start index, which setOfferwallType reads.
     */
    public void setTabOfferwallInfo(APOfferwallTabInfo info) {
        tabInfo = info;
        startTabIndex = info.getStartTabIndex();
    }

    /**
     * Replaces any spinner with a new one unless the activity is finishing; cancelable controls
     * whether the back key closes it.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        try {
            dismissLoadingDialog();
            if (!((Activity) appContext).isFinishing()) {
                loadingIndicator = new AdDialogs.LoadingDialog(appContext, deviceType);
                loadingIndicator.setCancelable(cancelable);
                loadingIndicator.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
