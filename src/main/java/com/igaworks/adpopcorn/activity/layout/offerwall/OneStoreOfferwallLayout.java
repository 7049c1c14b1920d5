package com.igaworks.adpopcorn.activity.layout.offerwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.offerlist.OfferListAdapter;
import com.igaworks.adpopcorn.activity.dialog.CampaignDialog;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes;
import com.igaworks.adpopcorn.activity.dialog.SplashDialog;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.activity.campaigndialog.CustomerServiceDialog;
import com.igaworks.adpopcorn.activity.campaigndialog.FaqDialog;
import com.igaworks.adpopcorn.activity.campaigndialog.FeedDetailDialog;
import com.igaworks.adpopcorn.activity.campaigndialog.RewardHistoryDialog;
import com.igaworks.adpopcorn.activity.layout.LoadingView;
import com.igaworks.adpopcorn.activity.view.CampaignGridView;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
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
import com.igaworks.adpopcorn.cores.model.VideoAdDetail;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.campaign.parser.CampaignJsonParser;
import com.igaworks.adpopcorn.campaign.parser.VideoAdParser;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStoreOfferwallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {
    /**
     * Posted on mainHandler by scheduleFlip to advance the featured banner; it is created once in
     * initHandlers and set to null in destroy, after which scheduleFlip can no longer post a
     * rotation.
     */
    private Runnable flipRunnable;
    /**
     * Status from the last successful check-campaign reply; handleCheckCampaignResponse and
     * handleCampaignStatusResponse branch on the values 0, 50 and 125, and any other value ends
     * most of their paths without a dialog.
     */
    private int resultStatus;
    /**
     * Participation type of the campaign in progress, copied from selectedCampaign on a click and
     * again after the check reply; the join, status and install handlers branch on it, and
     * startVideoAdActivity sends it as the PartiTypeCode extra.
     */
    private int campaignType;
    private APOfferwallTabInfo tabInfo;
    private String campaignKey;
    /**
     * Auth string from the clicked campaign, sent only with the first check request (type 0).
     */
    private String clickAuth;
    /**
     * Keys set through setFilterCampaignKeyList; isCampaignAllowed rejects any campaign whose key
     * is in this list, and null means nothing is filtered.
     */
    private List<String> filterCampaignKeys;
    /**
     * Auth returned by the latest check or join reply; the join, install-completion, web-view
     * completion and video-detail requests all send whatever value it holds when they are built,
     * so the order of replies decides which token is used.
     */
    private String authToken;
    private GradientDrawable totalRewardBackground;
    private String redirectUrl;
    private GradientDrawable tabIndicatorDrawable;
    /**
     * Participation id from a join reply, stored as a string; it is only overwritten when the
     * reply has a non-null ParticipatedTid field.
     */
    private String participatedTid;
    private String appKey;
    /**
     * The campaign detail dialog currently open; while it is showing, list and banner clicks are
     * ignored, and its dismiss listener resets the field to null.
     */
    private Dialog currentDialog;
    private boolean fullscreenTheme;
    private Dialog menuDialog;
    private int topBarHeight;
    private int rewardSummaryBarHeight;
    private ApNetworkController apiClient;
    private int tabBarHeight;
    /**
     * Set to true after each list reply is handled and to false right before the next page is
     * requested, so the scroll listener sends at most one page request at a time.
     */
    private boolean canLoadMore;
    private int bottomBarHeight;
    /**
     * Becomes true once the handled page number reaches maxLoadStep; from then on the scroll
     * listener only hides the footer instead of requesting more pages.
     */
    private boolean loadingMore;
    private WebViewDialog webViewCampaignDialog;
    /**
     * Set when a page fails to load or the network is missing during paging; while true, scrolling
     * never requests another page.
     */
    private boolean listEnded;
    /**
     * Progress row inside the footer built by createEmptyView; busytext toggles its visibility, so
     * it must exist before any scroll event or list reply reaches busytext.
     */
    private LinearLayout loadingView;
    private CampaignRowView bannerView;
    private LinearLayout bannerLayout;
    private int screenWidth;
    private ViewFlipper bannerFlipper;
    /**
     * True selects the grid layout with a 48 dp top bar and a 36 dp bottom bar, banner rows and a
     * plain tab bar; false selects the single-column list with a fixed header and a total-reward
     * bar.
     */
    private boolean apOfferWallOrientation;
    private boolean campaignCompleted;
    private DialogStrings strings;
    private Dialog alertDialog;
    private AdRequestParams sessionManager;
    private DialogThemes.LoadingDialog loadingDialog;
    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView testModeLabel;
    private TextView messageView;
    private Activity activity;
    private OfferListAdapter listAdapter;
    private CampaignGridView listView;
    /**
     * Keys of featured campaigns whose banner was on screen while the list was scrolled to its
     * top; each key is added once.
     */
    private ArrayList<String> shownCampaignKeys;
    private CampaignGridView gridView;
    /**
     * Keys recorded after banner clicks, used to send the click tracking event only once.
     */
    private ArrayList<String> clickedCampaignKeys;
    /**
     * Every campaign loaded so far across pages: page 1 replaces the list, later pages are
     * appended in page order.
     */
    private List<Campaign> campaigns;
    /**
     * The rows shown for the current tab; this one instance is created in initViews and handed to
     * OfferListAdapter in buildLayout, and refreshCampaignLists clears and refills it in place.
     */
    private ArrayList<Campaign> visibleCampaigns;
    private LinearLayout rewardSummaryLayout;
    /**
     * Special-offer campaigns of the current tab, in load order; bannerFlipper holds one image per
     * entry in the same order.
     */
    private ArrayList<Campaign> featuredCampaigns;
    private LinearLayout headerLayout;
    /**
     * Visible campaigns of type 43 or 48 for the current tab; refreshCampaigns switches away from
     * tab 0 of type 10 when this list is empty.
     */
    private ArrayList<Campaign> engagementCampaigns;
    private LinearLayout tabLayout;
    /**
     * Featured campaign whose banner is shown: the first special offer found by
     * refreshCampaignLists, then whichever entry advanceBanner moves to; a banner click with tag 0
     * selects it.
     */
    private Campaign featuredCampaign;
    private TextView rewardLabelView;
    /**
     * In grid mode, up to two campaigns taken from the front of visibleCampaigns and shown in
     * bannerView; a banner click with tag n selects entry n-1.
     */
    private ArrayList<Campaign> bannerCampaigns;
    private TextView rewardValueView;
    /**
     * Tab titles of the inline bar placed inside the list header (row 1 of createTabLayout),
     * indexed by tab position.
     */
    private List<TextView> footerTabTexts;
    private AdPopcornSdk eventTracker;
    /**
     * Tab titles of the floating bar added to rootLayout (row 0 of createTabLayout), indexed by
     * tab position.
     */
    private List<TextView> headerTabTexts;
    private String checkCampaignUrl;
    private List<ImageView> footerTabIndicators;
    private String joinCampaignUrl;
    private List<ImageView> headerTabIndicators;
    private String completeInstallUrl;
    private String rewardVideoDetailUrl;
    private String joinCpmUrl;
    /**
     * Main-thread handler that runs the banner rotation; created once in initHandlers.
     */
    private Handler mainHandler;
    /**
     * Position in featuredCampaigns of the banner on screen; reset to 0 whenever the flipper is
     * rebuilt and wrapped to 0 by advanceBanner.
     */
    private int bannerIndex = 0;
    /**
     * Set by the status handler when an installed app of type 7 or 23 has status 125; the next
     * successful join reply then sends the install completion instead of its usual handling, and
     * clears the flag.
     */
    private boolean pendingInstall = false;
    private boolean hideBrowser = false;
    private Campaign selectedCampaign = new Campaign();
    /**
     * Keys already accepted during the current refreshCampaignLists pass, used by
     * isCampaignAllowed to drop duplicates; destroy sets it to null.
     */
    private HashMap<String, String> handledCampaignKeys = new HashMap<>();
    /**
     * Number of the next page to request, starting at 1; it is incremented only after a list reply
     * parses, and the value 1 also means that page replaces campaigns and that the adapter is
     * attached.
     */
    private int loadStep = 0;
    /**
     * Total page count from the last list reply; it starts at 1 so the first page is always
     * allowed.
     */
    private int maxLoadStep = 1;
    private int dialogTheme = 0;
    /**
     * When true, closeOfferwall only sends the close notification and leaves the activity running.
     */
    private boolean finishOnClose = false;
    /**
     * When true, createHeader hides the close button but keeps its space.
     */
    private boolean hideHeaderInfo = false;
    private boolean customViewMode = false;
    /**
     * Sent as channel_code with join requests: list clicks set 1 and banner clicks set 3, and
     * initViews and applyConfiguration reset it to 1.
     */
    private int channelCode = 1;
    /**
     * Layout variant: 2 lists only campaigns that have a main image and always uses listMode 2, 3
     * puts special offers first and refuses landscape outside multi-window, 1 adds padding in
     * applyConfiguration, and any value other than 2 runs banner rotation.
     */
    private int offerwallType = 0;
    /**
     * Display mode passed to the adapter; values 2 and 3 turn off special offers, keep only
     * campaigns with a main image and open FeedDetailDialog instead of CampaignDialog.
     */
    private int listMode = 0;
    /**
     * True when the activity is in multi-window mode on API 24 or later; it is passed to
     * CampaignDialog and relaxes the landscape check.
     */
    private boolean multiWindow = false;
    private String rewardCurrency = "";
    /**
     * Sum of reward quantities of the campaigns counted during the last refresh; refreshCampaigns
     * sets it to 0 first, and showTotalReward displays and stores it.
     */
    private long totalReward = 0L;
    /**
     * Tab type of the selected tab; refreshCampaignLists filters campaigns with
     * TextStyler.matchesTabType against it.
     */
    private int currentTabType = 0;
    private int currentTabIndex = 0;
    /**
     * Opened in the browser by the feed detail dialog's button with tag 1.
     */
    private String termsUrl = "https://m.onestore.co.kr/mobilepoc/web/clause/page.omp?termsCode=US010605";
    /**
     * Opened in the browser by the FAQ button of the no-campaign dialog.
     */
    private String faqUrl = "https://m.onestore.co.kr/mobilepoc/web/customer/faqList.omp?category=MW000406";
    private Context context;
    private Context appContext;
    /**
     * True when the splash reward dialog should not be shown on this load; initCampaignLoading
     * sets it.
     */
    private boolean splashShown;

    /**
     * Participate button shared by every CampaignDialog and FeedDetailDialog opened by
     * showOfferDialog. Type 43 joins through the CPM endpoint (request 27), type 48 sends a fresh
     * check (request 2) with the campaign's own auth, and every other type joins (request 1) with
     * the authToken from the earlier check reply.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // campaignCompleted holds the selected campaign's isUseRedirectUrl flag, set in
                // handleCheckCampaignResponse. When it is set, joining waits for the confirm
                // dialog instead of starting here.
                if (campaignCompleted) {
                    showConfirmDialog();
                } else if (selectedCampaign.getPartiType() == 43) {
                    // The CPM join body comes from SDK settings plus the campaign's integration
                    // type and reward, not from an auth token.
                    JSONObject object = new JSONObject();
                    object.put("app_key", eventTracker.getSettings().getAppKey());
                    object.put("adid", eventTracker.getSettings().getAdId());
                    object.put("usn", eventTracker.getSettings().getUsn());
                    object.put("integration_type_no", selectedCampaign.getIntegrationType());
                    object.put("point", selectedCampaign.getReward());
                    apiClient.requestWithJson(27, joinCpmUrl, object, OneStoreOfferwallLayout.this);
                    // The dialog is dismissed but the field is not reset here; the dismiss
                    // listener set in showOfferDialog sets it to null.
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                } else if (selectedCampaign.getPartiType() == 48) {
                    // Type 48 is tracked by campaign id, while the other branches use the campaign
                    // key.
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", selectedCampaign.getId());
                    try {
                        JSONObject object = new JSONObject();
                        object.put("auth", selectedCampaign.getAuth());
                        object.put("network", NetworkUtil.getNetworkType(context));
                        object.put("channel_code", channelCode);
                        apiClient.requestWithJson(2, checkCampaignUrl, object, OneStoreOfferwallLayout.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For types 7 and 23 a participate flag is saved under the campaign key before
                    // joining, and the adapter is refreshed so the row is redrawn right away.
                    if (campaignType == 7 || campaignType == 23) {
                        PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("auth", authToken);
                        object.put("network", NetworkUtil.getNetworkType(context));
                        object.put("channel_code", channelCode);
                        apiClient.requestWithJson(1, joinCampaignUrl, object, OneStoreOfferwallLayout.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Here the dialog reference is reset at once, so a click arriving before the
                    // dismiss callback is not blocked by it.
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens a campaign from the list or grid; the position is used directly as an index into
     * visibleCampaigns.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Ignoring clicks while a detail dialog is showing keeps two dialogs and two check
                // requests from overlapping.
                if (currentDialog != null && currentDialog.isShowing()) {
                    return;
                }
                selectedCampaign = visibleCampaigns.get(position);
                // Campaigns already marked completed on the object, such as type 48 after a join,
                // cannot be opened again.
                if (selectedCampaign.isCompleted()) {
                    return;
                }
                // Types 43 and 48 open their dialog at once from the data already loaded; all
                // other types first need a server check (request 0), and the loading dialog stays
                // up until handleCheckCampaignResponse hides it.
                if (selectedCampaign.getPartiType() != 43 && selectedCampaign.getPartiType() != 48) {
                    campaignType = selectedCampaign.getPartiType();
                    clickAuth = selectedCampaign.getAuth();
                    campaignKey = selectedCampaign.getCampaignKey();
                    showLoadingDialog(strings.progressMessage, false);
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_click", campaignKey);
                    // List clicks use channel 1; the banner click handler sets 3 instead.
                    channelCode = 1;
                    JSONObject object = new JSONObject();
                    object.put("auth", clickAuth);
                    object.put("network", NetworkUtil.getNetworkType(context));
                    apiClient.requestWithJson(0, checkCampaignUrl, object, OneStoreOfferwallLayout.this);
                } else {
                    campaignKey = selectedCampaign.getCampaignKey();
                    showOfferDialog();
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_click", selectedCampaign.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the floating tab bar only once the inline tabs in the list header have scrolled out of
     * view, and requests the next page when the last row becomes visible.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstChild = view.getChildAt(0);
            if (firstChild != null) {
                // Distance in pixels that the first row's top has moved above the list's top; for
                // example, a child top of -120 gives 120.
                int scrolledY = -firstChild.getTop();
                if (firstVisibleItem >= 1) {
                    if (tabLayout != null) {
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                } else if (apOfferWallOrientation) {
                    // Grid mode hides the floating bar until the header has moved by topBarHeight
                    // dp; list mode waits for tabBarHeight + 10 dp, so with a 40 dp tab bar the
                    // threshold is 50 dp, which is 100 px at density 2.
                    if (scrolledY < DisplayUtils.dpToPx(appContext, topBarHeight)) {
                        if (tabLayout != null) {
                            tabLayout.setVisibility(View.GONE);
                        }
                    } else if (tabLayout != null) {
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                } else if (scrolledY < DisplayUtils.dpToPx(appContext, tabBarHeight + 10)) {
                    if (tabLayout != null) {
                        tabLayout.setVisibility(View.GONE);
                    }
                } else if (tabLayout != null) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
            } else if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
            try {
                // While the header row (position 0) is on screen and more than one special offer
                // exists, the banner on display is recorded as shown.
                if (firstVisibleItem == 0 && featuredCampaigns != null && featuredCampaigns.size() > 1) {
                    markCurrentCampaignShown();
                }
            } catch (Exception ignored) {
            }
            // Paging needs canLoadMore (no request in flight) and not listEnded; then either a
            // page is still left to fetch or the footer is hidden.
            if (canLoadMore && !listEnded) {
                if (!loadingMore && loadStep <= maxLoadStep) {
                    // The last row is visible when first + visible equals total; for example,
                    // first 10 plus 5 visible with 15 rows starts a request.
                    if (totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
                        // Posting defers the request until after the scroll callback; canLoadMore
                        // is set to false before the request, so more scroll events add no second
                        // request until the reply sets it back to true.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                busytext(false);
                                if (NetworkUtil.isNetworkConnected(context)) {
                                    canLoadMore = false;
                                    loadingMore = false;
                                    apiClient.requestOfferwall(loadStep, OneStoreOfferwallLayout.this);
                                } else {
                                    // Without a network, paging ends for this session instead of
                                    // retrying on every scroll.
                                    listEnded = true;
                                    busytext(true);
                                }
                            }
                        });
                    }
                } else {
                    // Reached when the last page has already been handled: the footer progress row
                    // is hidden.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            busytext(true);
                        }
                    });
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    /**
     * Only fills the parent and records the contexts; no views or state exist until initialize
     * runs.
     */
    public OneStoreOfferwallLayout(Context context) {
        super(context);
        this.context = context;
        appContext = context.getApplicationContext();
        splashShown = false;
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Reports a type-40 CPM conversion (request 28) with a signature built from the campaign id
     * and auth; onNetResponseListener has no case for 28, so the reply is ignored.
     */
    private void completeCpmCampaign(String auth) {
        try {
            String campaignId = selectedCampaign.getId();
            if (selectedCampaign == null) {
                AdLogger.log(context, "ApOneStoreOfferWallLayout", "completeCampaign failed", 3);
                return;
            }
            AdLogger.log(context, "ApOneStoreOfferWallLayout", "completeCampaign success", 3);
            if (apiClient == null) {
                apiClient = new ApNetworkController(context);
            }
            JSONObject object = new JSONObject();
            object.put("auth", auth);
            object.put("network", NetworkUtil.getNetworkType(context));
            object.put("sign", NetworkUtil.makeSignature(campaignId, auth));
            // The test-mode flag selects the test endpoint; the payload is the same for both
            // endpoints.
            if (AdPopcornSdk.isTestMode) {
                apiClient.requestWithJson(28, "https://apapi-staging.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", object, this);
            } else {
                apiClient.requestWithJson(28, "https://apapi.offerwall.example/ap/v1/common/conversion/CompleteCPMClick", object, this);
            }
        } catch (Exception e) {
            AdLogger.log(context, "ApOneStoreOfferWallLayout", "completeCampaign failed : " + e, 3);
            // A failure building or sending the request shows the generic error dialog.
            showInfoDialog(strings.alertTitle, strings.errorMessage, false);
        }
    }

    /**
     * Reports a completed web-view campaign (request 31) with a signature built from the campaign
     * key and auth; request 31 also falls to the default case of onNetResponseListener.
     */
    private void completeWebViewCampaign(String auth) {
        try {
            String key = selectedCampaign.getCampaignKey();
            if (selectedCampaign != null) {
                AdLogger.log(context, "ApOneStoreOfferWallLayout", "completeWebViewCampaign success", 3);
                if (apiClient == null) {
                    apiClient = new ApNetworkController(context);
                }
                JSONObject object = new JSONObject();
                object.put("auth", auth);
                object.put("network", NetworkUtil.getNetworkType(context));
                object.put("sign", NetworkUtil.makeSignature(key, auth));
                if (AdPopcornSdk.isTestMode) {
                    apiClient.requestWithJson(31, "https://apapi-staging.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign", object, this);
                } else {
                    apiClient.requestWithJson(31, "https://apapi.offerwall.example/ap/v1/common/conversion/CompleteCpc20Campaign", object, this);
                }
            } else {
                AdLogger.log(context, "ApOneStoreOfferWallLayout", "completeWebViewCampaign failed", 3);
            }
        } catch (Exception e) {
            AdLogger.log(context, "ApOneStoreOfferWallLayout", "completeWebViewCampaign failed : " + e, 3);
            showInfoDialog(strings.alertTitle, strings.errorMessage, false);
        }
    }

    /**
     * Rebuilds the derived lists for the current tab from campaigns. Each campaign must pass
     * isCampaignAllowed, which also drops duplicate keys, and must not be locally marked
     * completed; then the tab rules, the offerwall type and listMode decide whether it is shown,
     * featured or counted in totalReward. In grid mode the first two rows then move into the
     * banner, and the flipper gets one image per featured campaign.
     */
    private void refreshCampaignLists() {
        try {
            // Starts with no featured campaign, so only a special offer found in this pass becomes
            // the banner.
            if (featuredCampaign != null) {
                featuredCampaign = null;
            }
            if (featuredCampaigns != null) {
                featuredCampaigns.clear();
            }
            if (visibleCampaigns.size() != 0) {
                visibleCampaigns.clear();
            }
            // The key map is cleared at the start of each pass; without that, every campaign
            // accepted in an earlier pass would be rejected as a duplicate.
            if (handledCampaignKeys != null) {
                handledCampaignKeys.clear();
            }
            if (engagementCampaigns.size() != 0) {
                engagementCampaigns.clear();
            }
            // Special offers are turned off by the style flag or by the feed modes 2 and 3, in
            // which case every row is plain.
            boolean specialOfferDisabled = StyleManager.getInstance().getBoolean("DISABLE_SPECIAL_OFFER");
            if (listMode == 2 || listMode == 3) {
                specialOfferDisabled = true;
            }
            for (int i = 0; i < campaigns.size(); i++) {
                Campaign campaign = campaigns.get(i);
                if (isCampaignAllowed(campaign.getCampaignKey())
                        && !PreferenceStore.getInstance().isCompleted(context, campaign.getCampaignKey())) {
                    boolean visible;
                    // On a tab of type 8, a campaign is shown only if no other tab of a type other
                    // than 8 and 0 matches it; with tabs of types 8, 9 and 10, a campaign that
                    // matches type 9 appears on tab 9 and not on tab 8.
                    if (currentTabType == 8) {
                        visible = true;
                        for (int tab = 0; tab < tabInfo.getTabCount(); tab++) {
                            if (tabInfo.getTabType(tab) != 8 && tabInfo.getTabType(tab) != 0
                                    && TextStyler.matchesTabType(tabInfo.getTabType(tab), campaign.getPartiType())) {
                                visible = false;
                            }
                        }
                    } else {
                        visible = TextStyler.matchesTabType(currentTabType, campaign.getPartiType());
                    }
                    // Engagement campaigns are collected before the type-46 rule, so they are
                    // gathered even though later rules may keep them off the list.
                    if (visible && (campaign.getPartiType() == 43 || campaign.getPartiType() == 48)) {
                        engagementCampaigns.add(campaign);
                    }
                    // Type 46 never gets a row, but it can still add to totalReward below.
                    if (campaign.getPartiType() == 46) {
                        visible = false;
                    }
                    // Type 2 shows only campaigns that are not completed and have a non-empty main
                    // image; the others are skipped without adding to totalReward.
                    if (offerwallType == 2) {
                        if (campaign.isCompleted() || campaign.getMainImgUrl() == null
                                || campaign.getMainImgUrl().length() <= 0) {
                            continue;
                        }
                        if (visible) {
                            visibleCampaigns.add(campaign);
                        }
                    } else if (offerwallType == 3) {
                        // Type 3: the first special offer goes to the front and becomes
                        // featuredCampaign, and later ones are appended. For example, P, S1 and S2
                        // in load order give [S1, P, S2].
                        if (visible && !campaign.isCompleted()) {
                            if (!specialOfferDisabled && campaign.isSpecialOffer()) {
                                featuredCampaigns.add(campaign);
                                if (featuredCampaigns != null && featuredCampaigns.size() <= 1) {
                                    featuredCampaign = campaign;
                                    visibleCampaigns.add(0, campaign);
                                } else {
                                    visibleCampaigns.add(campaign);
                                }
                            } else {
                                visibleCampaigns.add(campaign);
                            }
                        }
                        // Completed campaigns are not counted toward the total reward.
                        if (campaign.isCompleted()) {
                            continue;
                        }
                    } else {
                        if (visible && !campaign.isCompleted()) {
                            if (listMode != 2 && listMode != 3) {
                                if (!specialOfferDisabled && campaign.isSpecialOffer()) {
                                    featuredCampaigns.add(campaign);
                                    if (featuredCampaigns != null && featuredCampaigns.size() <= 1) {
                                        featuredCampaign = campaign;
                                        visibleCampaigns.add(0, campaign);
                                    } else {
                                        visibleCampaigns.add(campaign);
                                    }
                                } else {
                                    visibleCampaigns.add(campaign);
                                }
                            } else if (campaign.getMainImgUrl() != null && campaign.getMainImgUrl().length() > 0) {
                                visibleCampaigns.add(campaign);
                            }
                        }
                        // with several tabs, feed campaigns only count toward the total when they are listable
                        if (tabInfo != null && tabInfo.getTabCount() > 1
                                && (TextStyler.matchesTabType(9, campaign.getPartiType())
                                || TextStyler.matchesTabType(10, campaign.getPartiType()))
                                && (campaign.isCompleted() || campaign.getMainImgUrl() == null
                                || campaign.getMainImgUrl().length() <= 0)) {
                            continue;
                        }
                    }
                    // A campaign whose reward quantity cannot be read is left out of the sum
                    // instead of ending the pass.
                    try {
                        totalReward += campaign.getRewardQuantity();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Grid mode with a special offer: the first two rows, the first being the featured
            // campaign itself, move to bannerCampaigns. For example, [S1, P, S2] becomes banner
            // [S1, P] and list [S2].
            if (apOfferWallOrientation) {
                if (bannerCampaigns != null) {
                    bannerCampaigns.clear();
                }
                if (featuredCampaign != null) {
                    if (visibleCampaigns != null && visibleCampaigns.size() > 0) {
                        bannerCampaigns.add(visibleCampaigns.get(0));
                        visibleCampaigns.remove(0);
                    }
                    if (visibleCampaigns != null && visibleCampaigns.size() > 0) {
                        bannerCampaigns.add(visibleCampaigns.get(0));
                        visibleCampaigns.remove(0);
                    }
                    bannerView.setItems(bannerCampaigns, customViewMode);
                }
            }
            // The flipper is rebuilt on every pass with one image per special offer in
            // featuredCampaigns order, so banner position i always shows featuredCampaigns entry
            // i.
            if (featuredCampaigns != null) {
                bannerIndex = 0;
                if (bannerFlipper != null) {
                    bannerFlipper.removeAllViews();
                }
                for (int i = 0; i < featuredCampaigns.size(); i++) {
                    RoundImageView imageView = new RoundImageView(context, DisplayUtils.dpToPx(context, 15));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(params);
                    bannerFlipper.addView(imageView);
                    ImageLoader.loadImage(context, featuredCampaigns.get(i).getMainImgUrl(), imageView, 0, 0, null);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Switches tabs: restyles both tab bars, sets listMode for the new tab type, refreshes the
     * lists, then stores the index. Selecting the tab that is already current does nothing.
     */
    private void selectTab(int index) {
        try {
            if (currentTabIndex == index) {
                return;
            }
            FrameLayout.LayoutParams selectedParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(appContext, 86),
                    DisplayUtils.dpToPx(appContext, 3));
            // The selected tab gets an 86 by 3 dp indicator; unselected tabs get one with zero
            // height, so no underline is seen.
            selectedParams.gravity = 81;
            FrameLayout.LayoutParams unselectedParams = new FrameLayout.LayoutParams(-1, 0);
            unselectedParams.gravity = 81;
            // Both rows are updated so the floating bar and the inline bar always show the same
            // selection.
            for (int row = 0; row < 2; row++) {
                for (int tab = 0; tab < tabInfo.getTabCount(); tab++) {
                    TextView textView;
                    List<ImageView> indicators;
                    if (row == 0) {
                        textView = headerTabTexts.get(tab);
                        indicators = headerTabIndicators;
                    } else {
                        textView = footerTabTexts.get(tab);
                        indicators = footerTabIndicators;
                    }
                    ImageView indicator = indicators.get(tab);
                    FrameLayout.LayoutParams params;
                    if (index == tab) {
                        textView.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
                        indicator.setBackgroundDrawable(tabIndicatorDrawable);
                        params = selectedParams;
                    } else {
                        textView.setTextColor(Color.parseColor("#8c8c8c"));
                        indicator.setBackgroundColor(Color.parseColor("#00000000"));
                        params = unselectedParams;
                    }
                    indicator.setLayoutParams(params);
                }
            }
            currentTabType = tabInfo.getTabType(index);
            // Type 0 uses listMode 2 only on tabs of type 9 and 0 elsewhere; type 2 always uses 2;
            // other types keep their listMode.
            if (offerwallType == 0) {
                listMode = 0;
                if (currentTabType == 9) {
                    listMode = 2;
                }
            } else if (offerwallType == 2) {
                listMode = 2;
            }
            if (listAdapter != null) {
                listAdapter.setDisplayMode(listMode);
            }
            // The index is stored after the refresh because refreshCampaigns reads currentTabIndex
            // == 0 to decide whether to fall back to tab 1.
            refreshCampaigns(false);
            currentTabIndex = index;
            if (eventTracker != null) {
                eventTracker.collectAdPopcornAction("media_offerwall_tab_visit", "" + currentTabType);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles check replies for request 0 (opening a campaign) and request 2 (the check sent
     * before joining). A failed result ends with a dialog; otherwise Auth and Status are stored,
     * and the campaign type decides whether to open the offer dialog, ask whether the app is
     * installed, or join.
     */
    private void handleCheckCampaignResponse(int requestType, NetResponse response) {
        // A timeout closes the loading dialog and shows the generic error.
        if (response != null && response.isTimeout()) {
            hideLoadingDialog();
            showInfoDialog(strings.errorTitle, strings.errorMessage, true);
            return;
        }
        if (response != null && response.getBody().length() > 0) {
            try {
                AdLogger.log(context, "ApOneStoreOfferWallLayout", "callbackCheckCampaign result = " + response.getBody(), 3);
                JSONObject object = new JSONObject(response.getBody());
                int resultCode = object.getInt("ResultCode");
                boolean result = object.getBoolean("Result");
                campaignCompleted = selectedCampaign.isUseRedirectUrl();
                if (!result) {
                    hideLoadingDialog();
                    // Result code 2000 shows the 1005 message and reloads the list; any other
                    // failure shows the check-failed message.
                    if (resultCode == 2000) {
                        showInfoDialog(strings.alertTitle, strings.code1005Message, true);
                        refreshCampaigns(false);
                        return;
                    }
                    showInfoDialog(strings.errorTitle, strings.checkFailedMessage, true);
                    return;
                }
                authToken = object.getString("Auth");
                resultStatus = object.getInt("Status");
                campaignType = selectedCampaign.getPartiType();
                // After a request 0 check: types 1 and 2 open the offer dialog for status 0, 50 or
                // 125 and otherwise show result 1004; types 6, 7 and 23 ask for the app's install
                // state by package name (request 3); any other type opens the dialog at once.
                if (requestType != 2) {
                    if (campaignType == 1 || campaignType == 2) {
                        hideLoadingDialog();
                        if (resultStatus != 0 && resultStatus != 50 && resultStatus != 125) {
                            showResultDialog(1004);
                            return;
                        }
                        showOfferDialog();
                        return;
                    }
                    if (campaignType != 6 && campaignType != 7 && campaignType != 23) {
                        showOfferDialog();
                        return;
                    }
                    apiClient.requestCheck(3, selectedCampaign.getPackageName(), "", this);
                    return;
                }
                // After a request 2 check, install types re-check the install state with request
                // 4, whose reply may join; other types are tracked and joined below.
                if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
                    apiClient.requestCheck(4, selectedCampaign.getPackageName(), "", this);
                    return;
                }
                eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);
            } catch (JSONException e) {
                hideLoadingDialog();
                showInfoDialog(strings.noticeTitle, strings.errorTitle, true);
                e.printStackTrace();
                return;
            }
            // This join is reached only by request 2 replies for types outside 6, 7 and 23, and it
            // uses the Auth just stored.
            try {
                JSONObject object = new JSONObject();
                object.put("auth", authToken);
                object.put("network", NetworkUtil.getNetworkType(context));
                object.put("channel_code", channelCode);
                apiClient.requestWithJson(1, joinCampaignUrl, object, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // A null reply or an empty body is treated as a network error.
        hideLoadingDialog();
        showInfoDialog(strings.noticeTitle, strings.networkErrorMessage, true);
    }

    /**
     * Handles the offerwall page reply (request 6). On the first page,
     * PreferenceStore.clearCompleteFlag runs before parsing; the rest is posted to the main looper
     * because it updates views.
     */
    private void handleCampaignListResponse(final NetResponse response) {
        if (loadStep == 1) {
            PreferenceStore.getInstance().clearCompleteFlag(context);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean failed = false;
                setStatusText("", false);
                // Custom-view mode sizes DisplayUtils from rootLayout's width instead of resetting
                // it.
                if (customViewMode) {
                    DisplayUtils.applyLandscapeWidth((Activity) context, rootLayout.getWidth());
                } else {
                    DisplayUtils.reset();
                }
                // When the session carries sign2 or sign3, the blocked message is shown and
                // confirming it closes the offerwall; returning here also leaves canLoadMore
                // false, so scrolling stops requesting pages.
                if (sessionManager != null && (sessionManager.isSign2() || sessionManager.isSign3())) {
                    showErrorDialog(strings.blockedMessage, strings.confirmText, true);
                    setStatusText(strings.blockedMessage, true);
                    return;
                }
                // A timeout on the first page shows an error whose confirm closes the offerwall;
                // on later pages only an info dialog appears. In both cases the empty message is
                // set if no campaigns are loaded.
                if (response != null && response.isTimeout()) {
                    if (loadStep == 1) {
                        showErrorDialog(strings.failMessage, strings.confirmText, true);
                        if (campaigns == null || campaigns.size() == 0) {
                            setStatusText(strings.failMessage, true);
                        }
                    } else {
                        showInfoDialog(strings.errorTitle, strings.errorMessage, false);
                        if (campaigns == null || campaigns.size() == 0) {
                            setStatusText(strings.failMessage, true);
                        }
                    }
                } else if (response != null && response.getBody() != null && response.getBody().length() > 0) {
                    try {
                        CampaignListResult result = CampaignJsonParser.parseCampaignList(context, response.getBody());
                        int resultCode;
                        // A result flagged as failed gives code 0 and keeps the campaigns already
                        // loaded, which are still refreshed below.
                        if (result != null && result.isResult()) {
                            updateCampaignList(result.getCampaigns(), loadStep);
                            resultCode = result.getResultCode();
                            maxLoadStep = result.getTotalPageIdx();
                            rewardCurrency = result.getRewardCurrency();
                        } else {
                            resultCode = 0;
                        }
                        AdLogger.log(context, "AP_OFFER", "callbackGetCampaignList: resultCode : " + resultCode, 3);
                        // Once the handled page reaches the page total, the scroll listener stops
                        // requesting.
                        if (loadStep >= maxLoadStep) {
                            loadingMore = true;
                        }
                        initUrls();
                        updateTestModeLabel();
                        // Result code 500 makes refreshCampaigns use the code-500 wording if the
                        // list turns out empty.
                        if (resultCode == 500) {
                            refreshCampaigns(true);
                        } else {
                            refreshCampaigns(false);
                        }
                        // The page number is raised only after the refresh, so during
                        // refreshCampaigns it still equals the page just handled; the adapter and
                        // the total reward are set up only when that is 1.
                        loadStep++;
                        hideLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                    }
                } else {
                    failed = true;
                }
                // Paging is turned back on for every outcome except the blocked session.
                canLoadMore = true;
                if (failed) {
                    // A failed first page shows an error that closes the offerwall; a failed later
                    // page only hides the footer.
                    if (loadStep == 1) {
                        showErrorDialog(strings.failMessage, strings.confirmText, true);
                        if (campaigns == null || campaigns.size() == 0) {
                            setStatusText(strings.failMessage, true);
                        }
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                busytext(true);
                            }
                        });
                    }
                    // After a failure, paging stops until initViews or a new screen resets the
                    // state.
                    listEnded = true;
                    hideLoadingDialog();
                }
            }
        });
    }

    /**
     * Starts ApVideoAdActivity with the video details as intent extras; PartiTypeCode comes from
     * the campaignType field rather than a parameter, and fromVideoAPI is always false. If
     * starting fails, nothing is shown.
     */
    private void startVideoAdActivity(String campaignKey, String joinAuth, double averageRating, String landscapeImageUrl,
            String clickAction, String description, String iconImageUrl, String campaignName, String numberOfDownloads,
            String redirectUrl, String videoUrl, int adType, boolean autoRedirect, String rewardName,
            int skipAllowSeconds, String videoImpressionUrl, String moreClickReportUrl, String campaignCondition) {
        try {
            Intent intent = new Intent(context, ApVideoAdActivity.class).putExtra("cKey", campaignKey)
                    .putExtra("joinAuth", joinAuth).putExtra("averageRating", averageRating)
                    .putExtra("landscapeImageURL", landscapeImageUrl).putExtra("clickAction", clickAction)
                    .putExtra("campaignDescription", description).putExtra("iconImageURL", iconImageUrl)
                    .putExtra("campaignName", campaignName).putExtra("numberOfDownloads", numberOfDownloads)
                    .putExtra("redirectURL", redirectUrl).putExtra("videoURL", videoUrl).putExtra("ADType", adType)
                    .putExtra("AutoRedirect", autoRedirect).putExtra("fromVideoAPI", false)
                    .putExtra("rewardName", rewardName).putExtra("skipAllowSeconds", skipAllowSeconds)
                    .putExtra("videoImpressionURL", videoImpressionUrl)
                    .putExtra("moreClickReportURL", moreClickReportUrl).putExtra("PartiTypeCode", campaignType)
                    .putExtra("campaignCondition", campaignCondition);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces any loading or alert dialog with a one-button message whose button only dismisses
     * it; back and outside touches are disabled.
     */
    private void showInfoDialog(String title, String message, boolean unused) {
        hideLoadingDialog();
        dismissAlertDialog();
        String confirmText = strings.confirmText;
        try {
            alertDialog = new DialogThemes.CommonMessageDialog(context, dialogTheme, title, message, -1, confirmText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAlertDialog();
                }
            }, apOfferWallOrientation, false);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Merges one page into campaigns: a non-empty page 1 replaces the list object and later pages
     * are appended. An empty page 1 clears the list, and an empty later page changes nothing.
     */
    private void updateCampaignList(List<Campaign> list, int step) {
        try {
            if (list != null && list.size() > 0) {
                if (step == 1) {
                    if (campaigns != null) {
                        campaigns.clear();
                    }
                    campaigns = list;
                    return;
                }
                campaigns.addAll(list);
                return;
            }
            if (step == 1 && campaigns != null) {
                campaigns.clear();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests the reward video details (request 11) with the auth from the latest join; the retry
     * button passes true so a loading dialog is shown again.
     */
    private void requestRewardVideo(boolean showLoading) {
        try {
            if (showLoading) {
                showLoadingDialog(strings.progressMessage, false);
            }
            if (apiClient == null) {
                apiClient = new ApNetworkController(context);
            }
            JSONObject object = new JSONObject();
            object.put("auth", authToken);
            object.put("network", NetworkUtil.getNetworkType(context));
            apiClient.requestWithJson(11, rewardVideoDetailUrl, object, this);
        } catch (Exception e) {
            hideLoadingDialog();
        }
    }

    /**
     * Returns whether a campaign may be listed in the current pass, and records accepted keys. An
     * empty key is always allowed and never recorded; a filtered key is rejected. For example,
     * keys A, A and B with filter [B] give true, false, false.
     */
    private boolean isCampaignAllowed(String key) {
        if (!TextStyler.isNotEmpty(key)) {
            return true;
        }
        if (handledCampaignKeys != null && handledCampaignKeys.containsKey(key)) {
            return false;
        }
        if (filterCampaignKeys != null && filterCampaignKeys.contains(key)) {
            return false;
        }
        if (handledCampaignKeys != null) {
            handledCampaignKeys.put(key, key);
        }
        return true;
    }

    /**
     * Builds the bottom loading footer. View ids 0 and 1 inside LoadingView are the progress
     * row and its label. loadingView must be set here before busytext is called.
     */
    private LoadingView createEmptyView(int height) {
        LoadingView footerView = new LoadingView(appContext, height);
        loadingView = (LinearLayout) footerView.findViewById(0);
        TextView textView = (TextView) footerView.findViewById(1);
        loadingView.setVisibility(View.GONE);
        textView.setText(strings.loadingMoreText);
        return footerView;
    }

    /**
     * Moves the banner to the next featured campaign and schedules the next move; the index wraps,
     * so with 3 entries position 2 goes to 0. With one or no entries nothing is scheduled, so
     * rotation stops.
     */
    private void advanceBanner() {
        try {
            bannerIndex++;
            if (featuredCampaigns != null && featuredCampaigns.size() > 1) {
                if (bannerIndex >= featuredCampaigns.size()) {
                    bannerIndex = 0;
                }
                // featuredCampaign follows the banner on screen, so a click on banner tag 0 opens
                // the campaign being shown.
                if ((featuredCampaign = featuredCampaigns.get(bannerIndex)) != null) {
                    bannerFlipper.showNext();
                    scheduleFlip();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the installed-state reply for request 3 (after a click check) and request 4 (after a
     * join check), using resultStatus and campaignType from the earlier check reply. Paths that
     * reach the end open the offer dialog; the other paths show a result dialog, join, send the
     * install completion, or return.
     */
    private void handleCampaignStatusResponse(int requestType, NetResponse response) {
        try {
            if (response != null && response.isInstalled()) {
                // Installed apps of types 7 and 23: status 0 shows result 1002; status 50 shows
                // the open-app dialog (1013) for type 23 and sends the install completion for type
                // 7; status 125 joins first and completes afterwards through pendingInstall.
                if (campaignType != 6) {
                    if (campaignType != 7 && campaignType != 23) {
                        // An installed app of any type other than 6, 7 and 23 ends here and leaves
                        // the loading dialog up.
                        return;
                    }
                    if (resultStatus == 0) {
                        hideLoadingDialog();
                        showResultDialog(1002);
                        return;
                    }
                    if (resultStatus == 50) {
                        if (campaignType == 23) {
                            hideLoadingDialog();
                            showResultDialog(1013);
                            return;
                        }
                        completeInstallCampaign(selectedCampaign.getPackageName());
                        return;
                    }
                    if (resultStatus != 125) {
                        return;
                    }
                    pendingInstall = true;
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("auth", authToken);
                        object.put("network", NetworkUtil.getNetworkType(context));
                        object.put("channel_code", channelCode);
                        apiClient.requestWithJson(1, joinCampaignUrl, object, this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Installed app of type 6: status 0 shows result 1002; status 50 or 125 joins
                // after request 4 and opens the offer dialog after request 3.
                hideLoadingDialog();
                if (resultStatus == 0) {
                    showResultDialog(1002);
                    return;
                }
                if (resultStatus != 50 && resultStatus != 125) {
                    return;
                }
                if (requestType == 4) {
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("auth", authToken);
                        object.put("network", NetworkUtil.getNetworkType(context));
                        object.put("channel_code", channelCode);
                        apiClient.requestWithJson(1, joinCampaignUrl, object, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            } else {
                // Not installed after request 4: join at once with the auth from the check.
                if (requestType == 4) {
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("auth", authToken);
                        object.put("network", NetworkUtil.getNetworkType(context));
                        object.put("channel_code", channelCode);
                        apiClient.requestWithJson(1, joinCampaignUrl, object, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                hideLoadingDialog();
                // Not installed after request 3: type 6 opens the offer dialog for status 0, 50 or
                // 125; types 7 and 23 open it for status 0 and show result 1003 (which also opens
                // it) for 50 or 125.
                if (campaignType == 6) {
                    if (resultStatus != 0 && resultStatus != 50 && resultStatus != 125) {
                        return;
                    }
                } else {
                    if (campaignType != 7 && campaignType != 23) {
                        return;
                    }
                    if (resultStatus != 0) {
                        if (resultStatus != 50 && resultStatus != 125) {
                            return;
                        }
                        showResultDialog(1003);
                        return;
                    }
                }
            }
            showOfferDialog();
        } catch (Exception e) {
            hideLoadingDialog();
        }
    }

    /**
     * Handles the CPM join reply (request 27): on success it reports the participation URL with
     * the returned CPMParticipatedTid and then fires the campaign's click-tracking URLs.
     */
    private void handleJoinCpmCampaignResponse(NetResponse response) {
        hideLoadingDialog();
        if (response != null && response.isTimeout()) {
            showInfoDialog(strings.errorTitle, strings.errorMessage, false);
            return;
        }
        if (response != null && response.getBody().length() > 0) {
            try {
                AdLogger.log(context, "ApOneStoreOfferWallLayout", "callbackJoinCPMCampaign result = " + response.getBody(), 3);
                JSONObject object = new JSONObject(response.getBody());
                boolean result = object.getBoolean("Result");
                String tid = object.getString("CPMParticipatedTid");
                campaignKey = selectedCampaign.getCampaignKey();
                if (!result) {
                    showInfoDialog(strings.errorTitle, strings.errorMessage, false);
                    return;
                }
                String url;
                // Integration type 16 carries the participation tid in a URL-encoded custom JSON
                // parameter. Type 40 also reports the click once per campaign object, guarded by
                // isCompleted.
                if (selectedCampaign.getIntegrationType() != 16) {
                    if (selectedCampaign.getIntegrationType() == 40) {
                        if (!selectedCampaign.isCompleted()) {
                            completeCpmCampaign(object.getString("Auth"));
                            selectedCampaign.setCompleted(true);
                        } else {
                            AdLogger.log(context, "ApOneStoreOfferWallLayout", "callbackJoinCPMCampaign already completed", 3);
                        }
                    }
                    url = selectedCampaign.getClickUrl();
                } else {
                    JSONObject custom = new JSONObject();
                    custom.put("tid", tid);
                    String customValue = custom.toString();
                    try {
                        customValue = URLEncoder.encode(custom.toString(), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: a tid of 77 adds &custom=%7B%22tid%22%3A%2277%22%7D to the click
                    // URL; if encoding fails, the raw JSON is appended.
                    url = selectedCampaign.getClickUrl() + "&custom=" + customValue;
                }
                eventTracker.notifyOnestoreParticipated(url, campaignKey, tid, appKey);
            } catch (JSONException e) {
                showInfoDialog(strings.errorTitle, strings.errorMessage, false);
                e.printStackTrace();
                return;
            }
            try {
                // Tracking requests use request type 14 with a listener that does nothing;
                // failures are ignored, so they never affect the dialogs.
                for (String trackingUrl : selectedCampaign.getClickTrackingUrls()) {
                    apiClient.requestCheck(14, trackingUrl, "", new ApNetworkController.NetResponseListener() {
                        @Override
                        public void onNetResponseListener(int requestType, NetResponse trackingResponse) {
                        }
                    });
                }
            } catch (Exception ignored) {
            }
            return;
        }
        // A null reply or empty body gives the network error dialog.
        showInfoDialog(strings.alertTitle, strings.networkErrorMessage, false);
    }

    /**
     * One-button notice; closeOnConfirm true makes the button also close the offerwall, which is
     * how fatal load errors end the screen.
     */
    private void showErrorDialog(String message, String buttonText, final boolean closeOnConfirm) {
        try {
            hideLoadingDialog();
            dismissAlertDialog();
            String title = strings.noticeTitle;
            alertDialog = new DialogThemes.CommonMessageDialog(context, dialogTheme, title, message, 1, buttonText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAlertDialog();
                    if (closeOnConfirm) {
                        closeOfferwall();
                    }
                }
            }, apOfferWallOrientation, false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Only in custom-view mode: creates a centred label in rootLayout on first use and then only
     * updates its text; hiding uses INVISIBLE, so the label keeps its place.
     */
    private void setStatusText(String text, boolean visible) {
        try {
            if (!customViewMode) {
                return;
            }
            if (messageView == null) {
                messageView = new TextView(appContext);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                params.gravity = 17;
                messageView.setLayoutParams(params);
                messageView.setGravity(17);
                messageView.setText(text);
                messageView.setTextColor(Color.parseColor("#000000"));
                messageView.setTextSize(15.0F);
                rootLayout.addView(messageView);
            } else {
                messageView.setText(text);
            }
            if (visible) {
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * True hides the footer progress row and false shows it; loadingView must already be set by
     * createEmptyView.
     */
    private void busytext(boolean hidden) {
        if (hidden) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds two tab bars with one cell per tab: the floating bar, stored in tabLayout and added
     * to rootLayout over the list, and an inline bar that is returned for the list header. Tab 0
     * starts selected in both bars, and each cell's tag holds its index for selectTab.
     */
    private LinearLayout createTabLayout(int topPadding) {
        tabLayout = new LinearLayout(appContext);
        LinearLayout inlineTabLayout = new LinearLayout(appContext);
        try {
            int tabCount = tabInfo.getTabCount();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                    DisplayUtils.dpToPx(appContext, tabBarHeight + topPadding));
            params.gravity = 49;
            // In list mode the floating bar sits below the fixed top header and gets the same top
            // padding as the inline bar; in grid mode it has no offset.
            if (!apOfferWallOrientation) {
                params.topMargin = DisplayUtils.dpToPx(appContext, topBarHeight);
                tabLayout.setPadding(0, DisplayUtils.dpToPx(appContext, topPadding), 0, 0);
            } else {
                tabLayout.setPadding(0, 0, 0, 0);
            }
            tabLayout.setOrientation(0);
            tabLayout.setGravity(17);
            tabLayout.setLayoutParams(params);
            tabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            LinearLayout.LayoutParams inlineParams = new LinearLayout.LayoutParams(-1,
                    DisplayUtils.dpToPx(appContext, tabBarHeight));
            inlineTabLayout.setOrientation(0);
            inlineTabLayout.setGravity(17);
            inlineTabLayout.setLayoutParams(inlineParams);
            inlineTabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            // The four lists are reused and cleared, so after a rebuild they hold only the current
            // views, in tab order.
            if (footerTabTexts == null) {
                footerTabTexts = new ArrayList<>();
            } else {
                footerTabTexts.clear();
            }
            if (headerTabTexts == null) {
                headerTabTexts = new ArrayList<>();
            } else {
                headerTabTexts.clear();
            }
            if (footerTabIndicators == null) {
                footerTabIndicators = new ArrayList<>();
            } else {
                footerTabIndicators.clear();
            }
            if (headerTabIndicators == null) {
                headerTabIndicators = new ArrayList<>();
            } else {
                headerTabIndicators.clear();
            }
            // row 0 is the floating tab bar, row 1 the tab bar inside the list header
            for (int row = 0; row < 2; row++) {
                for (int tab = 0; tab < tabCount; tab++) {
                    FrameLayout tabFrame = new FrameLayout(appContext);
                    LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(0,
                            DisplayUtils.dpToPx(appContext, tabBarHeight), 1.0F);
                    frameParams.gravity = 17;
                    tabFrame.setLayoutParams(frameParams);
                    tabFrame.setTag(Integer.valueOf(tab));
                    tabFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectTab(((Integer) view.getTag()).intValue());
                        }
                    });
                    ImageView divider = new ImageView(appContext);
                    FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(-1,
                            DisplayUtils.dpToPx(appContext, 1.0F));
                    dividerParams.gravity = 80;
                    divider.setLayoutParams(dividerParams);
                    divider.setBackgroundColor(Color.parseColor("#ececec"));
                    tabFrame.addView(divider);
                    TextView titleView = new TextView(appContext);
                    titleView.setLayoutParams(new FrameLayout.LayoutParams(-1,
                            DisplayUtils.dpToPx(appContext, tabBarHeight)));
                    titleView.setGravity(17);
                    titleView.setTextSize(1, 15.0F);
                    titleView.setText(tabInfo.getTabTitle(tab));
                    titleView.setTag(Integer.valueOf(tab));
                    tabFrame.addView(titleView);
                    ImageView indicator = new ImageView(appContext);
                    indicator.setTag(Integer.valueOf(tab));
                    FrameLayout.LayoutParams indicatorParams;
                    if (tab == 0) {
                        indicatorParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(appContext, 86),
                                DisplayUtils.dpToPx(appContext, 3));
                        titleView.setTextColor(StyleManager.getInstance().getInt("OFFERWALL_TAB_SELECT_TEXT_COLOR"));
                        indicator.setBackgroundDrawable(tabIndicatorDrawable);
                    } else {
                        indicatorParams = new FrameLayout.LayoutParams(-1, 0);
                        titleView.setTextColor(Color.parseColor("#8c8c8c"));
                        indicator.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    indicatorParams.gravity = 81;
                    indicator.setLayoutParams(indicatorParams);
                    tabFrame.addView(indicator);
                    if (row == 0) {
                        tabLayout.addView(tabFrame);
                        headerTabTexts.add(titleView);
                        headerTabIndicators.add(indicator);
                    } else {
                        inlineTabLayout.addView(tabFrame);
                        footerTabTexts.add(titleView);
                        footerTabIndicators.add(indicator);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // The floating bar is added even if the loop failed, so selectTab may find fewer entries
        // than tabs.
        rootLayout.addView(tabLayout);
        return inlineTabLayout;
    }

    /**
     * Records the key of the banner on display once, and only while bannerFlipper is visible on
     * screen.
     */
    private void markCurrentCampaignShown() {
        try {
            if (shownCampaignKeys != null && !shownCampaignKeys.contains(featuredCampaign.getCampaignKey())
                    && TextStyler.isVisibleOnScreen(bannerFlipper)) {
                shownCampaignKeys.add(featuredCampaign.getCampaignKey());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles a join reply (request 1). A failure shows a join-fail dialog. On success the new
     * Auth is stored and the campaign type picks the next step: install completion, browser, video
     * detail or web-view dialog; otherwise it reports the participation URL.
     */
    private void handleJoinCampaignResponse(NetResponse response) {
        if (response != null && response.isTimeout()) {
            hideLoadingDialog();
            showInfoDialog(strings.errorTitle, strings.errorMessage, false);
            return;
        }
        if (response != null && response.getBody().length() > 0) {
            try {
                AdLogger.log(context, "ApOneStoreOfferWallLayout", "callbackJoinCampaign result = " + response.getBody(), 3);
                JSONObject object = new JSONObject(response.getBody());
                boolean result = object.getBoolean("Result");
                String resultMsg = object.getString("ResultMsg");
                int resultCode = object.getInt("ResultCode");
                // Missing or null fields fall back to an empty redirect URL and no hidden browser.
                if (object.has("RedirectURL") && !object.isNull("RedirectURL")) {
                    redirectUrl = object.getString("RedirectURL");
                } else {
                    redirectUrl = "";
                }
                if (object.has("HideBrowser") && !object.isNull("HideBrowser")) {
                    hideBrowser = object.getBoolean("HideBrowser");
                } else {
                    hideBrowser = false;
                }
                if (object.has("ParticipatedTid") && !object.isNull("ParticipatedTid")) {
                    // The tid arrives as a number and is kept as a string for notifyOnestoreParticipated.
                    participatedTid = "" + object.getLong("ParticipatedTid");
                }
                if (!result) {
                    hideLoadingDialog();
                    // Codes 999 and 1000 show the fixed join-fail text; other codes show the
                    // server's ResultMsg.
                    if (resultCode != 999 && resultCode != 1000) {
                        showInfoDialog(strings.joinFailTitle, resultMsg, true);
                        return;
                    }
                    showInfoDialog(strings.joinFailTitle, strings.joinFailMessage, true);
                    return;
                }
                AdLogger.log(context, "ApOneStoreOfferWallLayout",
                        "callbackJoinCampaign success, useHiddenBrowser = " + hideBrowser + ", redirectURL = " + redirectUrl, 3);
                // The join's Auth replaces the check token and is used by every completion request
                // that follows.
                authToken = object.getString("Auth");
                // An installed app with status 125 joined first; now the install completion is
                // sent and the flag cleared, and the loading dialog stays up for that reply.
                if (pendingInstall) {
                    completeInstallCampaign(selectedCampaign.getPackageName());
                    pendingInstall = false;
                    return;
                }
                // Type 10 opens the redirect URL in an external browser.
                if (campaignType == 10) {
                    hideLoadingDialog();
                    startBrowser(redirectUrl);
                    return;
                }
                // Video types fetch the video details with the new auth and keep the loading
                // dialog up.
                if (campaignType == 16 || campaignType == 26 || campaignType == 27) {
                    requestRewardVideo(false);
                    return;
                }
                // Type 51 loads the redirect URL in a web-view dialog; when it reports completion,
                // the completion request is sent, the campaign is marked completed locally, the
                // list is refreshed and pending rewards are checked.
                if (campaignType == 51) {
                    hideLoadingDialog();
                    selectedCampaign.setRedirectUrl(redirectUrl);
                    webViewCampaignDialog = new WebViewDialog(context, dialogTheme, selectedCampaign, strings,
                            new CampaignEventListener() {
                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            completeWebViewCampaign(authToken);
                            PreferenceStore.getInstance().markCompleted(context, selectedCampaign.getCampaignKey());
                            refreshCampaigns(false);
                            if (eventTracker != null) {
                                eventTracker.checkPendingRewards(false);
                            }
                        }
                    });
                    webViewCampaignDialog.show();
                    webViewCampaignDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    return;
                }
                hideLoadingDialog();
                // Type 48 is marked completed on the object so the item click handler ignores it
                // from now on, and its click-tracking URLs are fired.
                if (selectedCampaign.getPartiType() == 48) {
                    selectedCampaign.setCompleted(true);
                    try {
                        for (String trackingUrl : selectedCampaign.getClickTrackingUrls()) {
                            apiClient.requestCheck(14, trackingUrl, "", new ApNetworkController.NetResponseListener() {
                                @Override
                                public void onNetResponseListener(int requestType, NetResponse trackingResponse) {
                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }
                }
                // A campaign's own redirect URL takes priority over the redirect URL returned by
                // the server.
                if (selectedCampaign.isUseRedirectUrl()) {
                    redirectUrl = selectedCampaign.getRedirectUrl();
                }
                eventTracker.notifyOnestoreParticipated(redirectUrl, campaignKey, participatedTid, appKey);
            } catch (JSONException e) {
                hideLoadingDialog();
                showInfoDialog(strings.errorTitle, strings.errorMessage, false);
                e.printStackTrace();
            }
            return;
        }
        hideLoadingDialog();
        showInfoDialog(strings.alertTitle, strings.networkErrorMessage, false);
    }

    /**
     * Reports an app install (request 5) with the package's installer name, or null if the lookup
     * fails, and a signature built from the campaign key and the current auth.
     */
    private void completeInstallCampaign(String packageName) {
        String auth = authToken;
        String key = campaignKey;
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(packageName);
        } catch (Exception ignored) {
        }
        try {
            AdLogger.log(context, "ApOneStoreOfferWallLayout", "completeInstallCampaign installer = " + installer, 3);
            JSONObject object = new JSONObject();
            object.put("auth", authToken);
            object.put("network", NetworkUtil.getNetworkType(context));
            object.put("sign", NetworkUtil.makeSignature(key, auth));
            object.put("installer", installer);
            apiClient.requestWithJson(5, completeInstallUrl, object, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the loaded campaigns to the screen: it resets the total, shows the no-campaign
     * dialog when there is nothing to show, rebuilds the derived lists, may switch tabs, starts
     * banner rotation, attaches the adapter on the first page, and updates the total reward.
     * restricted picks the code-500 wording for the empty dialog.
     */
    private void refreshCampaigns(boolean restricted) {
        try {
            totalReward = 0L;
            hideLoadingDialog();
            if (campaigns == null || campaigns.size() == 0) {
                showNoCampaignDialog(restricted);
                setStatusText(strings.emptyMessage, true);
                return;
            }
            setStatusText("", false);
            // A session flagged sign1 clears the cache before the lists are rebuilt.
            if (sessionManager != null && sessionManager.isSign1()) {
                AdLogger.log(context, "ApOneStoreOfferWallLayout", "sign1 : true", 3);
                CacheManager.reset(context);
            }
            refreshCampaignLists();
            // If the first tab has type 10 and no engagement campaigns, tab 1 is selected instead;
            // selectTab runs this method again for that tab, so this pass stops.
            if (currentTabIndex == 0 && currentTabType == 10
                    && (engagementCampaigns == null || engagementCampaigns.size() == 0)) {
                selectTab(1);
                return;
            }
            // The list layout needs at least one row; the grid may have an empty list because its
            // campaigns can all be in the banner.
            if (!apOfferWallOrientation && (visibleCampaigns == null || visibleCampaigns.size() == 0)) {
                showNoCampaignDialog(restricted);
                setStatusText(strings.emptyMessage, true);
                return;
            }
            // Read as (type 3 and tab type 0) or (not type 3 and tab type 8); in grid mode the
            // empty dialog appears only if the banner is empty too.
            if (offerwallType == 3 && currentTabType == 0 || offerwallType != 3 && currentTabType == 8) {
                if (visibleCampaigns == null || visibleCampaigns.size() == 0) {
                    if (!apOfferWallOrientation) {
                        showNoCampaignDialog(false);
                        setStatusText(strings.emptyMessage, true);
                        return;
                    }
                    if (bannerCampaigns == null || bannerCampaigns.size() == 0) {
                        showNoCampaignDialog(false);
                        setStatusText(strings.emptyMessage, true);
                        return;
                    }
                }
            }
            // Types other than 2 restart the 5-second rotation and show the banner block only when
            // a featured campaign exists.
            if (offerwallType != 2) {
                scheduleFlip();
                if (featuredCampaign != null && bannerLayout != null) {
                    bannerLayout.setVisibility(View.VISIBLE);
                } else if (bannerLayout != null) {
                    bannerLayout.setVisibility(View.GONE);
                }
            }
            // The adapter is attached only while handling page 1; later pages only notify it,
            // which keeps the scroll position.
            if (apOfferWallOrientation) {
                if (loadStep == 1) {
                    gridView.setAdapter(listAdapter);
                }
            } else if (loadStep == 1) {
                listView.setAdapter(listAdapter);
            }
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            showTotalReward();
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingDialog();
        }
    }

    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Shows the dialog for a result code. Codes 1000, 1001, 1002, 1004 and 1005 show a one-button
     * message; 1003 and 1012 open the offer dialog; 1013 offers to open the installed app. Any
     * other code shows nothing.
     */
    private void showResultDialog(final int code) {
        try {
            dismissAlertDialog();
            hideLoadingDialog();
            String title = strings.alertTitle;
            String message;
            if (code == 1000) {
                message = strings.code1000Message;
            } else if (code == 1001) {
                message = strings.code1001Message;
            } else if (code == 1002) {
                message = strings.code1002Message;
            } else if (code == 1004) {
                message = strings.code1004Message;
            } else if (code == 1003) {
                message = strings.code1003Message;
            } else if (code == 1005) {
                message = strings.code1005Message;
            } else if (code == 1012) {
                message = strings.code1012Message;
            } else if (code == 1013) {
                message = strings.code1013Message;
            } else {
                message = "";
            }
            if (code == 1000 || code == 1001 || code == 1002 || code == 1004 || code == 1005) {
                String confirmText = strings.confirmText;
                try {
                    alertDialog = new DialogThemes.CommonMessageDialog(context, dialogTheme, title, message, -1, confirmText,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Confirming result 1004 requests the offerwall again at the
                                // current loadStep if online, and shows the network error
                                // otherwise.
                                if (code == 1004) {
                                    if (NetworkUtil.isNetworkConnected(context)) {
                                        showLoadingDialog(strings.loadingMessage, false);
                                        apiClient.requestOfferwall(loadStep, OneStoreOfferwallLayout.this);
                                    } else {
                                        showErrorDialog(strings.networkErrorMessage, strings.confirmText, false);
                                    }
                                }
                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                }
                                dismissAlertDialog();
                            } catch (Exception ignored) {
                            }
                        }
                    }, apOfferWallOrientation, false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (code == 1003 || code == 1012) {
                try {
                    showOfferDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (code == 1013) {
                try {
                    String cancelText = strings.cancelText;
                    String openAppText = strings.openAppText;
                    alertDialog = new DialogThemes.CommonMessageDialog(context, dialogTheme, title, message, -1, cancelText,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissAlertDialog();
                        }
                    }, openAppText, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The install completion is sent only if the app's launch intent
                                // started.
                                if (launchApp(selectedCampaign.getPackageName())) {
                                    completeInstallCampaign(selectedCampaign.getPackageName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dismissAlertDialog();
                        }
                    }, apOfferWallOrientation);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a reward-app-execute reply (request 19): success shows result 1004, refreshes the
     * list and checks pending rewards; code 2000 shows 1005 and refreshes; 2050 clears the
     * participate flag and refreshes; other codes show the server's message.
     */
    private void handleRewardAppExecuteResponse(NetResponse response) {
        hideLoadingDialog();
        if (response != null && response.isTimeout()) {
            showInfoDialog(strings.errorTitle, strings.errorMessage, false);
            return;
        }
        if (response != null && response.getBody().length() > 0) {
            try {
                AdLogger.log(context, "ApOneStoreOfferWallLayout", "callbackRewardAppExecute result = " + response.getBody(), 3);
                JSONObject object = new JSONObject(response.getBody());
                boolean result = object.getBoolean("Result");
                int resultCode = object.getInt("ResultCode");
                String resultMsg = object.getString("ResultMsg");
                if (result) {
                    showResultDialog(1004);
                    refreshCampaigns(false);
                    if (eventTracker != null) {
                        eventTracker.checkPendingRewards(false);
                    }
                    return;
                }
                if (resultCode == 2000) {
                    showResultDialog(1005);
                } else {
                    if (resultCode != 2050) {
                        showInfoDialog(strings.joinFailTitle, resultMsg, true);
                        return;
                    }
                    PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
                }
                refreshCampaigns(false);
            } catch (JSONException e) {
                showInfoDialog(strings.noticeTitle, strings.errorTitle, true);
                e.printStackTrace();
            }
            return;
        }
        showInfoDialog(strings.noticeTitle, strings.networkErrorMessage, false);
    }

    /**
     * Error dialog for video details with a confirm button and a retry button; the retry button
     * requests the details again with a loading dialog. loadFailed picks the failure wording over
     * the generic error.
     */
    private void showCompletionDialog(boolean loadFailed) {
        try {
            hideLoadingDialog();
            dismissAlertDialog();
            String title = strings.noticeTitle;
            String confirmText = strings.confirmText;
            String retryText = strings.retryText;
            String message = loadFailed ? strings.failMessage : strings.errorMessage;
            alertDialog = new DialogThemes.CommonMessageDialog(context, dialogTheme, title, message, -1, confirmText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAlertDialog();
                }
            }, retryText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestRewardVideo(true);
                    dismissAlertDialog();
                }
            }, apOfferWallOrientation);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the main-thread handler and the rotation task once; later calls keep the existing
     * objects, so removeCallbacks still matches what was posted.
     */
    private void initHandlers() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (flipRunnable == null) {
            flipRunnable = new Runnable() {
                @Override
                public void run() {
                    advanceBanner();
                }
            };
        }
    }

    /**
     * Handles the install-completion reply (request 5). Type 23 never shows dialogs: it marks the
     * campaign completed on success or code 2000 and clears the participate flag on 2050. Other
     * types show result 1004 or 1005 and refresh, clear the flag on 2050, or show the server's
     * message.
     */
    private void handleRewardAppInstallResponse(NetResponse response) {
        hideLoadingDialog();
        if (response != null && response.isTimeout()) {
            if (campaignType == 23) {
                return;
            }
            showInfoDialog(strings.errorTitle, strings.errorMessage, false);
            return;
        }
        if (response != null && response.getBody().length() > 0) {
            try {
                AdLogger.log(context, "ApOneStoreOfferWallLayout", "callbackRewardAppInstall result = " + response.getBody(), 3);
                JSONObject object = new JSONObject(response.getBody());
                boolean result = object.getBoolean("Result");
                int resultCode = object.getInt("ResultCode");
                String resultMsg = object.getString("ResultMsg");
                if (result) {
                    if (campaignType != 23) {
                        showResultDialog(1004);
                        PreferenceStore.getInstance().markCompleted(context, selectedCampaign.getCampaignKey());
                        refreshCampaigns(false);
                        if (eventTracker != null) {
                            eventTracker.checkPendingRewards(false);
                        }
                        return;
                    }
                } else {
                    if (campaignType != 23) {
                        if (resultCode == 2000) {
                            showResultDialog(1005);
                            PreferenceStore.getInstance().markCompleted(context, selectedCampaign.getCampaignKey());
                        } else {
                            if (resultCode != 2050) {
                                showInfoDialog(strings.joinFailTitle, resultMsg, true);
                                return;
                            }
                            PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
                        }
                        refreshCampaigns(false);
                        return;
                    }
                    if (resultCode != 2000) {
                        if (resultCode == 2050) {
                            PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, false);
                        }
                        return;
                    }
                }
                // Reached only for type 23 on success or code 2000.
                PreferenceStore.getInstance().markCompleted(context, selectedCampaign.getCampaignKey());
            } catch (JSONException e) {
                if (campaignType != 23) {
                    showInfoDialog(strings.noticeTitle, strings.errorTitle, true);
                }
                e.printStackTrace();
            }
            return;
        }
        if (campaignType == 23) {
            return;
        }
        showInfoDialog(strings.noticeTitle, strings.networkErrorMessage, false);
    }

    /**
     * Empty-list dialog with confirm and FAQ buttons; restricted switches the message to the
     * code-500 text. Both messages end with the FAQ guide line.
     */
    private void showNoCampaignDialog(boolean restricted) {
        try {
            hideLoadingDialog();
            dismissAlertDialog();
            String title = strings.noticeTitle;
            String defaultMessage = strings.emptyMessage + "\n" + strings.faqGuideMessage;
            String confirmText = strings.confirmText;
            String faqButtonText = strings.faqTabText;
            String message = restricted ? strings.code500Message + "\n" + strings.faqGuideMessage : defaultMessage;
            alertDialog = new DialogThemes.CommonMessageDialog(context, dialogTheme, title, message, -1, confirmText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAlertDialog();
                }
            }, faqButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAlertDialog();
                    startBrowser(faqUrl);
                }
            }, apOfferWallOrientation);
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only if a launch intent was found and started; a package with no launch intent
     * throws on setFlags and gives false.
     */
    private boolean launchApp(String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(268435456);
            context.startActivity(launchIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Handles the video detail reply (request 11): only a reply with Result true that parses to
     * details starts the video activity. Any other outcome, including a JSON error, shows the
     * retry dialog; a timeout uses the failure wording.
     */
    private void handleVideoDetailResponse(NetResponse response) {
        if (response != null && response.isTimeout()) {
            showCompletionDialog(true);
            return;
        }
        if (response != null && response.getBody().length() > 0) {
            try {
                AdLogger.log(context, "ApOneStoreOfferWallLayout", "callbackVideoAdDetailInfoRequest result = " + response.getBody(), 3);
                if (new JSONObject(response.getBody()).getBoolean("Result")) {
                    VideoAdDetail detail = VideoAdParser.parse(response.getBody());
                    if (detail != null) {
                        startVideoAdActivity(selectedCampaign.getCampaignKey(), authToken, detail.getAverageRating(),
                                detail.getLandscapeImageUrl(), detail.getClickAction(), detail.getCampaignDescription(),
                                detail.getIconImageUrl(), detail.getCampaignName(), detail.getNumberOfDownloads(),
                                detail.getRedirectUrl(), detail.getVideoUrl(), detail.getAdType(), detail.isAutoRedirect(),
                                detail.getRewardName(), detail.getSkipAllowSeconds(),
                                detail.getVideoImpressionUrl(), detail.getMoreClickReportUrl(),
                                detail.getCampaignCondition());
                        return;
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        showCompletionDialog(false);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; if no app can handle it, nothing happens.
     */
    private void startBrowser(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Dismisses and forgets the loading dialog; calling it when none is showing does nothing.
     */
    private void hideLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the close notification for appKey, then finishes the activity without a transition
     * unless finishOnClose is true or no activity was set.
     */
    private void closeOfferwall() {
        try {
            if (eventTracker != null) {
                eventTracker.notifyOfferWallClosed(appKey);
            }
            if (!finishOnClose && activity != null) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks test or live endpoints from the SDK test flag; the list reply handler calls it again,
     * so a change of the flag applies from the next page on.
     */
    private void initUrls() {
        if (AdPopcornSdk.isTestMode) {
            checkCampaignUrl = "https://apapi-staging.offerwall.example/ap/v1/sdk/media/checkcampaign";
            joinCampaignUrl = "https://apapi-staging.offerwall.example/ap/v1/sdk/media/joincampaign";
            completeInstallUrl = "https://apapi-staging.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
            rewardVideoDetailUrl = "https://apapi-staging.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
            joinCpmUrl = "https://apapi-staging.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
        } else {
            checkCampaignUrl = "https://apapi.offerwall.example/ap/v1/sdk/media/checkcampaign";
            joinCampaignUrl = "https://apapi.offerwall.example/ap/v1/sdk/media/joincampaign";
            completeInstallUrl = "https://apapi.offerwall.example/ap/v1/common/conversion/completeinstallcampaign";
            rewardVideoDetailUrl = "https://apapi.offerwall.example/ap/v1/sdk/video/getrewardvideodetail";
            joinCpmUrl = "https://apapi.offerwall.example/ap/v1/sdk/media/joincpmcampaign";
        }
    }

    /**
     * Resets paging to page 1, decides whether the splash reward dialog appears, and sends the
     * first page request. The splash uses the reward total and currency that showTotalReward
     * stored on an earlier visit.
     */
    private void initCampaignLoading() {
        canLoadMore = false;
        loadingMore = false;
        loadStep = 1;
        long splashReward = PreferenceStore.getInstance()
                .getLong2(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);
        boolean alwaysShowSplash = StyleManager.getInstance().getBoolean("ALWAYS_SHOW_SPLASH_DIALOG");
        int today = Calendar.getInstance().get(6);
        // Unless the style forces the splash, it is suppressed when the stored stamp equals the
        // current value of Calendar field 6.
        if (!alwaysShowSplash) {
            if (today == PreferenceStore.getInstance()
                    .getInt2(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0)) {
                splashShown = true;
            }
        } else {
            splashShown = false;
        }
        if (!loadingMore && loadStep <= maxLoadStep) {
            AdLogger.log(context, "ApOneStoreOfferWallLayout", "initCampaignLoading", 3);
            if (NetworkUtil.isNetworkConnected(context)) {
                // If a splash will appear, the loading dialog is left for the splash's dismiss
                // listener; otherwise it is shown now.
                if (offerwallType == 3 || splashReward == 0L || splashShown) {
                    showLoadingDialog(strings.loadingMessage, false);
                }
                // The first page is requested here only while isParamsReady() is false.
                if (!sessionManager.isParamsReady()) {
                    apiClient.requestOfferwall(loadStep, this);
                }
            } else {
                showErrorDialog(strings.networkErrorMessage, strings.confirmText, true);
            }
        } else {
            busytext(true);
        }
        try {
            // The splash needs a stored reward above 0 and is never shown on type 3; once shown,
            // the stamp is saved so the same stamp suppresses it next time.
            if (offerwallType != 3 && !splashShown && splashReward > 0L) {
                String currency = PreferenceStore.getInstance()
                        .getString2(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");
                Dialog dialog = new SplashDialog(context, splashReward, currency, dialogTheme);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        if (sessionManager.isParamsReady()) {
                            showLoadingDialog(strings.loadingMessage, true);
                        }
                    }
                });
                PreferenceStore.getInstance()
                        .putInt(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", today);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the view tree into rootLayout. Grid mode puts the header, tabs and banner in the
     * grid's header and adds a footer spacer; list mode keeps the header fixed above a list whose
     * header holds the reward bar and tabs. Both add the loading footer and the bottom bar over
     * the content.
     */
    private void buildLayout() {
        rootLayout = new FrameLayout(appContext);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-1, -1);
        rootLayout.setLayoutParams(rootParams);
        if (apOfferWallOrientation) {
            rootLayout.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("OFFERWALL_BG_COLOR")));
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#f7f7f8"));
        }
        contentLayout = new LinearLayout(appContext);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, -1);
        contentLayout.setOrientation(1);
        contentLayout.setLayoutParams(contentParams);
        if (apOfferWallOrientation) {
            // Grid mode replaces the style bar heights read in initViews, so initViews must run
            // before this method.
            topBarHeight = 48;
            bottomBarHeight = 36;
            contentLayout.setBackgroundColor(StyleManager.getInstance().getInt("OFFERWALL_BG_COLOR"));
        } else {
            contentLayout.setBackgroundColor(Color.parseColor("#f7f7f8"));
        }
        rootLayout.addView(contentLayout);
        rootLayout.addView(createEmptyView(bottomBarHeight));
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -1);
        if (apOfferWallOrientation) {
            gridView = new CampaignGridView(appContext);
            gridView.setLayoutParams(listParams);
            gridView.setSelector(new StateListDrawable());
            gridView.setNumColumns(2);
            gridView.setHorizontalSpacing(DisplayUtils.dpToPx(context, 20));
            gridView.setVerticalSpacing(0);
            gridView.addHeaderView(createListContent());
            contentLayout.addView(gridView);
            // The adapter shares visibleCampaigns and is attached to the grid only when page 1 is
            // handled.
            listAdapter = new OfferListAdapter(appContext, visibleCampaigns, strings, true, offerwallType, listMode, customViewMode);
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setOnScrollListener(scrollListener);
            int footerMargin = StyleManager.getInstance().getInt("CAMPAIGN_LIST_FOOTER_MARGIN_DP");
            LinearLayout footer = new LinearLayout(appContext);
            // The spacer is the style footer margin plus the bottom bar height, so the last rows
            // can scroll above the bottom bar.
            footer.setLayoutParams(new FrameLayout.LayoutParams(-1,
                    DisplayUtils.dpToPx(context, footerMargin + bottomBarHeight)));
            footer.setOrientation(1);
            footer.setGravity(80);
            gridView.addFooterView(footer);
            rootLayout.addView(createBottomBar());
        } else {
            contentLayout.addView(createHeader());
            listView = new CampaignGridView(appContext);
            listView.setVerticalScrollBarEnabled(false);
            listView.setLayoutParams(listParams);
            listView.setSelector(new StateListDrawable());
            listView.setNumColumns(1);
            listView.setHorizontalSpacing(0);
            listView.setVerticalSpacing(0);
            listView.addHeaderView(createListLayout());
            contentLayout.addView(listView);
            rootLayout.addView(createBottomBar());
            listAdapter = new OfferListAdapter(appContext, visibleCampaigns, strings, false, offerwallType, listMode, customViewMode);
            listView.setSelector(new StateListDrawable());
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnScrollListener(scrollListener);
        }
        addView(rootLayout);
    }

    /**
     * Prepares state that buildLayout and loading need: SDK handles, strings, empty lists,
     * drawables, the screen width, apiClient, the dialog theme and the bar heights. It also clears
     * the choice-impression preferences when the stored visit stamp changes.
     */
    private void initViews() {
        eventTracker = AdPopcornSdk.getInstance(context);
        sessionManager = eventTracker.getSettings();
        if (!customViewMode) {
            DisplayUtils.reset();
        }
        DisplayUtils.setActivity((Activity) context);
        strings = DialogStrings.getInstance();
        strings.load();
        loadStep = 1;
        loadingMore = false;
        campaignCompleted = false;
        listEnded = false;
        channelCode = 1;
        visibleCampaigns = new ArrayList<>();
        featuredCampaigns = new ArrayList<>();
        // The banner campaign starts as an empty object, not null; refreshCampaignLists sets it to
        // null on the first pass.
        featuredCampaign = new Campaign();
        bannerCampaigns = new ArrayList<>();
        engagementCampaigns = new ArrayList<>();
        shownCampaignKeys = new ArrayList<>();
        clickedCampaignKeys = new ArrayList<>();
        totalRewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-15199176, -15199176});
        totalRewardBackground.setShape(0);
        totalRewardBackground.setCornerRadius(DisplayUtils.dpToPx(context, 15));
        totalRewardBackground.setGradientType(0);
        tabIndicatorDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-14211752, -14211752});
        tabIndicatorDrawable.setShape(0);
        tabIndicatorDrawable.setCornerRadius(DisplayUtils.dpToPx(context, 17.5F));
        tabIndicatorDrawable.setGradientType(0);
        screenWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
        if (apiClient == null) {
            apiClient = new ApNetworkController(context);
        }
        dialogTheme = DialogThemes.getDialogTheme(context);
        PreferenceStore.getInstance().putBoolean(context, "adpopcorn_sdk_flag", "isAdPopcornUser", true);
        initHandlers();
        try {
            int today = Calendar.getInstance().get(6);
            // The default of -1 means a first visit always clears the preferences and stores the
            // stamp.
            if (today != PreferenceStore.getInstance().getInt2(context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", -1)) {
                PreferenceStore.getInstance().clearPreferences(context, "adpopcorn_choice_impression_sp");
                PreferenceStore.getInstance().putInt(context, "adpopcorn_sdk_flag", "adpopcorn_last_visit_day", today);
            }
        } catch (Exception ignored) {
        }
        fullscreenTheme = false;
        // The fullscreen flag is passed to the history and customer-service dialogs.
        if (dialogTheme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
            fullscreenTheme = true;
        }
        topBarHeight = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
        bottomBarHeight = StyleManager.getInstance().getInt("BOTTOM_BAR_HEIGHT");
        tabBarHeight = StyleManager.getInstance().getInt("OFFERWALL_TAB_BAR_HEIGHT");
        rewardSummaryBarHeight = StyleManager.getInstance().getInt("OFFERWALL_REWARD_SUMMARY_BAR_HEIGHT");
    }

    /**
     * Grid header: the top header, then the tab block (without the reward bar in grid mode), then
     * the banner.
     */
    private View createListContent() {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        layout.setOrientation(1);
        layout.addView(createHeader());
        layout.addView(createListLayout());
        layout.addView(createBannerView());
        return layout;
    }

    /**
     * Wires the header built by OfferwallHeaderView: ID 1 is the close button and ID 2 opens
     * FaqDialog. In grid mode IDs 3 to 5 give the reward summary views, which createTotalRewardBar
     * provides in list mode.
     */
    private RelativeLayout createHeader() {
        OfferwallHeaderView header = new OfferwallHeaderView(context, apOfferWallOrientation);
        View closeButton = (LinearLayout) header.findViewById(1);
        View serviceButton = (TextView) header.findViewById(2);
        if (apOfferWallOrientation) {
            rewardSummaryLayout = (LinearLayout) header.findViewById(3);
            rewardLabelView = (TextView) header.findViewById(4);
            rewardValueView = (TextView) header.findViewById(5);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOfferwall();
            }
        });
        if (serviceButton != null) {
            serviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        new FaqDialog(context, DialogThemes.getDialogTheme(context), strings,
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMenuDialog();
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (hideHeaderInfo) {
            // INVISIBLE keeps the button's space, so the header layout does not shift.
            closeButton.setVisibility(View.INVISIBLE);
        }
        return header;
    }

    /**
     * Builds the list-mode reward bar with an icon, a label, a value and a cash icon; it stays
     * unfilled until showTotalReward sets its texts.
     */
    private LinearLayout createTotalRewardBar() {
        rewardSummaryLayout = new LinearLayout(appContext);
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                    DisplayUtils.dpToPx(appContext, rewardSummaryBarHeight));
            params.gravity = 17;
            params.leftMargin = DisplayUtils.dpToPx(context, 20);
            params.rightMargin = DisplayUtils.dpToPx(context, 20);
            params.bottomMargin = DisplayUtils.dpToPx(context, 10);
            rewardSummaryLayout.setOrientation(0);
            rewardSummaryLayout.setGravity(17);
            rewardSummaryLayout.setLayoutParams(params);
            rewardSummaryLayout.setBackgroundDrawable(totalRewardBackground);
            ImageView iconView = new ImageView(appContext);
            APSize size = StyleManager.getInstance().getSize("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_SIZE");
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, size.getWidth()),
                    DisplayUtils.dpToPx(context, size.getHeight()));
            iconParams.rightMargin = DisplayUtils.dpToPx(context, 6);
            iconView.setLayoutParams(iconParams);
            rewardSummaryLayout.addView(iconView);
            // A style resource ID of -100 selects the bundled asset image instead of a resource.
            if (StyleManager.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID") == -100) {
                BitmapLoader.showBitmap(context, "igaw_ap_ic_reward.png", iconView, false);
            } else {
                iconView.setImageResource(StyleManager.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_ICON_RESOURCE_ID"));
            }
            rewardLabelView = new TextView(appContext);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -1);
            labelParams.rightMargin = DisplayUtils.dpToPx(context, 16);
            rewardLabelView.setLayoutParams(labelParams);
            rewardLabelView.setGravity(17);
            rewardLabelView.setSingleLine();
            rewardSummaryLayout.addView(rewardLabelView);
            rewardValueView = new TextView(appContext);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(-2, -1);
            rewardValueView.setLayoutParams(valueParams);
            rewardValueView.setGravity(17);
            rewardValueView.setSingleLine();
            rewardSummaryLayout.addView(rewardValueView);
            ImageView cashView = new ImageView(appContext);
            LinearLayout.LayoutParams cashParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 10),
                    DisplayUtils.dpToPx(context, 15));
            cashParams.leftMargin = DisplayUtils.dpToPx(context, 2);
            cashView.setLayoutParams(cashParams);
            cashView.setScaleType(ImageView.ScaleType.FIT_XY);
            cashView.setImageResource(R.drawable.onestore_ic_my_cash);
            rewardSummaryLayout.addView(cashView);
        } catch (Exception ignored) {
        }
        return rewardSummaryLayout;
    }

    /**
     * Builds the banner row and its click handling. A click with tag 0 opens featuredCampaign and
     * tag n opens bannerCampaigns entry n-1; both send a check request with channel 3. If building
     * fails, a zero-height view is returned so the header still builds.
     */
    private View createBannerView() {
        try {
            if (bannerLayout != null) {
                bannerLayout.removeAllViews();
                bannerLayout = null;
            }
            bannerView = new CampaignRowView(appContext, screenWidth, apOfferWallOrientation, offerwallType, strings,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (currentDialog != null && currentDialog.isShowing()) {
                            return;
                        }
                        int index = (Integer) view.getTag();
                        if (NetworkUtil.isNetworkConnected(context)) {
                            if (index == 0) {
                                selectedCampaign = featuredCampaign;
                            } else {
                                selectedCampaign = bannerCampaigns.get(index - 1);
                            }
                            campaignType = selectedCampaign.getPartiType();
                            clickAuth = selectedCampaign.getAuth();
                            campaignKey = selectedCampaign.getCampaignKey();
                            showLoadingDialog(strings.progressMessage, false);
                            channelCode = 3;
                            JSONObject object = new JSONObject();
                            object.put("auth", clickAuth);
                            object.put("network", NetworkUtil.getNetworkType(context));
                            apiClient.requestWithJson(0, checkCampaignUrl, object, OneStoreOfferwallLayout.this);
                            // The click event is sent while featuredCampaign's key is not yet in
                            // clickedCampaignKeys, and then the selected campaign's key is added.
                            if (clickedCampaignKeys != null
                                    && !clickedCampaignKeys.contains(featuredCampaign.getCampaignKey())) {
                                eventTracker.collectAdPopcornAction("media_offerwall_tab_content_click", campaignKey);
                                clickedCampaignKeys.add(campaignKey);
                            }
                        } else {
                            showErrorDialog(strings.networkErrorMessage, strings.confirmText, false);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
            bannerLayout = (LinearLayout) bannerView.findViewById(0);
            bannerFlipper = (ViewFlipper) bannerView.findViewById(1);
            // Both banner animations last 1000 ms; only the incoming one keeps its end state.
            Animation inAnimation = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
            inAnimation.setFillAfter(true);
            inAnimation.setDuration(1000L);
            Animation outAnimation = new TranslateAnimation(1, 0.0F, 1, -1.0F, 1, 0.0F, 1, 0.0F);
            outAnimation.setFillAfter(false);
            outAnimation.setDuration(1000L);
            bannerFlipper.setInAnimation(inAnimation);
            bannerFlipper.setOutAnimation(outAnimation);
            return bannerView;
        } catch (Exception e) {
            e.printStackTrace();
            View view = new View(appContext);
            view.setLayoutParams(new FrameLayout.LayoutParams(-1, 0));
            return view;
        }
    }

    /**
     * Builds the white block above the rows; list mode adds the reward bar and pads the tab bar by
     * 10 dp, and grid mode adds a 20 dp bottom margin instead.
     */
    private LinearLayout createListLayout() {
        headerLayout = new LinearLayout(appContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        if (apOfferWallOrientation) {
            params.bottomMargin = DisplayUtils.dpToPx(appContext, 20);
        }
        params.gravity = 17;
        headerLayout.setOrientation(1);
        headerLayout.setGravity(17);
        headerLayout.setLayoutParams(params);
        headerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        int topPadding;
        if (!apOfferWallOrientation) {
            headerLayout.addView(createTotalRewardBar());
            topPadding = 10;
        } else {
            topPadding = 0;
        }
        headerLayout.addView(createTabLayout(topPadding));
        return headerLayout;
    }

    /**
     * Builds the bottom bar from style values: the help icon and text open the customer-service
     * dialog, and the lock icon and history text open RewardHistoryDialog. When icons are
     * disabled, only the help text, divider, history text and brand image are added.
     */
    private LinearLayout createBottomBar() {
        String language = Locale.getDefault().getLanguage();
        int textColor = StyleManager.getInstance().getInt("BOTTOM_BAR_TEXT_COLOR");
        int iconColor = StyleManager.getInstance().getInt("BOTTOM_BAR_ICON_COLOR");
        int textSize = StyleManager.getInstance().getInt("BOTTOM_BAR_TEXT_SIZE_DP");
        int dividerColor = StyleManager.getInstance().getInt("BOTTOM_BAR_TEXT_DIVIDER_COLOR");
        boolean iconDisabled = StyleManager.getInstance().getBoolean("DISABLE_BOTTOM_BAR_ICON");
        boolean textBold = StyleManager.getInstance().getBoolean("BOTTOM_BAR_TEXT_BOLD");
        LinearLayout layout = new LinearLayout(appContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                DisplayUtils.dpToPx(appContext, bottomBarHeight));
        params.gravity = 80;
        layout.setLayoutParams(params);
        layout.setBackgroundColor(StyleManager.getInstance().getInt("BOTTOM_BAR_BG_COLOR"));
        int horizontalPadding;
        if (apOfferWallOrientation) {
            horizontalPadding = 36;
        } else {
            horizontalPadding = 20;
        }
        layout.setPadding(DisplayUtils.dpToPx(context, horizontalPadding), 0,
                DisplayUtils.dpToPx(context, horizontalPadding), 0);
        layout.setOrientation(0);
        layout.setGravity(16);
        ImageView helpIcon = new ImageView(context);
        LinearLayout.LayoutParams helpIconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 11),
                DisplayUtils.dpToPx(context, 11));
        helpIconParams.rightMargin = DisplayUtils.dpToPx(context, 4);
        helpIcon.setLayoutParams(helpIconParams);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuDialog();
            }
        });
        BitmapLoader.showBitmap(context, "igaw_ap_ic_ques.png", helpIcon, false);
        helpIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        TextView helpText = new TextView(appContext);
        LinearLayout.LayoutParams helpTextParams = new LinearLayout.LayoutParams(-2, -1);
        helpTextParams.rightMargin = DisplayUtils.dpToPx(context, 12);
        helpText.setLayoutParams(helpTextParams);
        helpText.setGravity(17);
        TextStyler.applyStyle(helpText, strings.bottomLeftText, textSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, textBold);
        helpText.setIncludeFontPadding(false);
        // Japanese and English locales shrink both labels to 8 sp.
        if (language.contains("ja") || language.contains("en")) {
            helpText.setTextSize(1, 8.0F);
        }
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuDialog();
            }
        });
        View divider = new TextView(appContext);
        divider.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 1),
                DisplayUtils.dpToPx(context, 10)));
        divider.setBackgroundColor(dividerColor);
        ImageView lockIcon = new ImageView(appContext);
        LinearLayout.LayoutParams lockIconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 11),
                DisplayUtils.dpToPx(context, 11));
        lockIconParams.leftMargin = DisplayUtils.dpToPx(context, 7);
        lockIconParams.rightMargin = DisplayUtils.dpToPx(context, 5);
        lockIcon.setLayoutParams(lockIconParams);
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RewardHistoryDialog(context, dialogTheme, apOfferWallOrientation, strings, fullscreenTheme,
                        offerwallType).show();
            }
        });
        BitmapLoader.showBitmap(context, "igaw_ap_ic_lock.png", lockIcon, false);
        lockIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        TextView historyText = new TextView(appContext);
        LinearLayout.LayoutParams historyTextParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
        if (iconDisabled) {
            historyTextParams.leftMargin = DisplayUtils.dpToPx(context, 12);
        }
        historyText.setLayoutParams(historyTextParams);
        historyText.setGravity(19);
        TextStyler.applyStyle(historyText, strings.bottomRightText, textSize, textColor, null, 0, 1,
                TextUtils.TruncateAt.END, textBold);
        if (language.contains("ja") || language.contains("en")) {
            historyText.setTextSize(1, 8.0F);
        }
        historyText.setIncludeFontPadding(false);
        historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RewardHistoryDialog(context, dialogTheme, apOfferWallOrientation, strings, fullscreenTheme,
                        offerwallType).show();
            }
        });
        ImageView brandView = new ImageView(appContext);
        LinearLayout.LayoutParams brandParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 70),
                DisplayUtils.dpToPx(context, 14));
        brandParams.gravity = 21;
        brandView.setLayoutParams(brandParams);
        brandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        brandView.setImageResource(R.drawable.onestore_ic_bi_white);
        if (iconDisabled) {
            layout.addView(helpText);
            layout.addView(divider);
        } else {
            layout.addView(helpIcon);
            layout.addView(helpText);
            layout.addView(divider);
            layout.addView(lockIcon);
        }
        layout.addView(historyText);
        layout.addView(brandView);
        return layout;
    }

    /**
     * Confirmation asked before joining a campaign with the redirect-URL flag; accepting sets the
     * participate flag for types 7 and 23 and joins with the stored auth, without sending the
     * engagement event.
     */
    private void showConfirmDialog() {
        try {
            dismissAlertDialog();
            String title = strings.noticeTitle;
            String message = strings.confirmMessage;
            String cancelText = strings.cancelText;
            String participateText = strings.participateText;
            alertDialog = new DialogThemes.CommonMessageDialog(context, dialogTheme, title, message, -1, cancelText,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAlertDialog();
                }
            }, participateText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (campaignType == 7 || campaignType == 23) {
                        PreferenceStore.getInstance().putBoolean(appContext, "participateFlag", campaignKey, true);
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                    try {
                        JSONObject object = new JSONObject();
                        object.put("auth", authToken);
                        object.put("network", NetworkUtil.getNetworkType(context));
                        object.put("channel_code", channelCode);
                        apiClient.requestWithJson(1, joinCampaignUrl, object, OneStoreOfferwallLayout.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                    dismissAlertDialog();
                }
            }, apOfferWallOrientation);
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the customer-service dialog and pauses banner rotation; dismissing it calls
     * advanceBanner, which moves the banner once and resumes rotation.
     */
    private void showMenuDialog() {
        try {
            menuDialog = new CustomerServiceDialog(context, dialogTheme, apOfferWallOrientation, strings, fullscreenTheme, this);
            menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    advanceBanner();
                }
            });
            menuDialog.show();
            cancelFlip();
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the detail dialog for selectedCampaign. Feed layouts (type 2 or listMode 2 or 3) use
     * FeedDetailDialog, whose tag 0 opens the menu and tag 1 the terms page; the others use
     * CampaignDialog with landscape taken from the current configuration. The dismiss listener
     * resets currentDialog.
     */
    private void showOfferDialog() {
        hideLoadingDialog();
        try {
            if (offerwallType != 2 && listMode != 2 && listMode != 3) {
                if (offerwallType == 3) {
                    currentDialog = isLandscape(context, true)
                            ? new CampaignDialog(context, dialogTheme, selectedCampaign, strings, buttonClickListener, true, multiWindow)
                            : new CampaignDialog(context, dialogTheme, selectedCampaign, strings, buttonClickListener, false, multiWindow);
                    currentDialog.show();
                } else {
                    currentDialog = isLandscape(context, true)
                            ? new CampaignDialog(context, dialogTheme, selectedCampaign, strings, buttonClickListener, true, multiWindow)
                            : new CampaignDialog(context, dialogTheme, selectedCampaign, strings, buttonClickListener, false, multiWindow);
                    currentDialog.show();
                }
            } else {
                currentDialog = new FeedDetailDialog(context, dialogTheme, selectedCampaign, strings, buttonClickListener,
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int tag = (Integer) view.getTag();
                            if (tag == 0) {
                                showMenuDialog();
                            } else if (tag == 1) {
                                startBrowser(termsUrl);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
                currentDialog.show();
            }
            currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    if (currentDialog != null) {
                        currentDialog = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the centred test label once and then only toggles its visibility from the test flag.
     */
    private void updateTestModeLabel() {
        try {
            if (testModeLabel == null) {
                testModeLabel = new TextView(appContext);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                params.gravity = 17;
                testModeLabel.setLayoutParams(params);
                testModeLabel.setGravity(17);
                TextStyler.applyStyle(testModeLabel, "Test Mode", 20, StyleManager.getInstance().getInt("OFFERWALL_THEME_COLOR"),
                        null, 0, 1, TextUtils.TruncateAt.END, false);
                rootLayout.addView(testModeLabel);
            }
            if (AdPopcornSdk.isTestMode) {
                testModeLabel.setVisibility(View.VISIBLE);
            } else {
                testModeLabel.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the summed reward only for the first page and only if it is above 0, e.g. 1234567
     * appears as 1,234,567 in an English locale. It also stores the total and currency that
     * initCampaignLoading reads for the splash dialog.
     */
    private void showTotalReward() {
        try {
            if (loadStep != 1) {
                return;
            }
            if (totalReward <= 0L) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        String formattedReward = "";
        try {
            formattedReward = new DecimalFormat("###,###").format(totalReward);
        } catch (Exception ignored) {
        }
        try {
            TextStyler.applyStyle(rewardLabelView, strings.totalRewardLabel, 14,
                    StyleManager.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_PRE_TEXT_COLOR"), null, 0, 0,
                    TextUtils.TruncateAt.END, false);
            int rewardTextSize;
            if (apOfferWallOrientation) {
                rewardTextSize = 15;
            } else {
                rewardTextSize = 17;
            }
            TextStyler.applyStyle(rewardValueView, formattedReward, rewardTextSize,
                    StyleManager.getInstance().getInt("FEED_OFFERWALL_TOTAL_REWARD_TEXT_COLOR"), null, 0, 0,
                    TextUtils.TruncateAt.END, false);
            rewardSummaryLayout.setVisibility(View.VISIBLE);
            PreferenceStore.getInstance()
                    .putLong(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", totalReward);
            PreferenceStore.getInstance()
                    .putString(context, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", rewardCurrency);
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops any pending rotation before posting a new one, so only one rotation is pending, 5000
     * ms ahead.
     */
    private void scheduleFlip() {
        try {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(flipRunnable);
                mainHandler.postDelayed(flipRunnable, 5000L);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops the pending rotation; advanceBanner or scheduleFlip restart it.
     */
    private void cancelFlip() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(flipRunnable);
        }
    }

    /**
     * Rebuilds the whole screen for a new configuration: it refreshes display metrics, adds
     * padding and reduces the width for type 1, resets paging, closes open dialogs, rebuilds the
     * views and reloads page 1 with the keys already set.
     */
    public void applyConfiguration(Configuration configuration) {
        try {
            if (!customViewMode) {
                DisplayUtils.reset();
            }
            DisplayUtils.setActivity((Activity) context);
            screenWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
            if (offerwallType == 1) {
                setPadding(DisplayUtils.dpToPx(context, 9), DisplayUtils.dpToPx(context, 15),
                        DisplayUtils.dpToPx(context, 9), DisplayUtils.dpToPx(context, 15));
                screenWidth -= DisplayUtils.dpToPx(context, 9);
            }
            loadStep = 1;
            loadingMore = false;
            channelCode = 1;
            initUrls();
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
                currentDialog = null;
            }
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
                menuDialog = null;
            }
            cancelFlip();
            removeAllViewsInLayout();
            removeAllViews();
            invalidate();
            buildLayout();
            initWithKeys(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies non-empty keys to the SDK, refuses layouts it cannot fit, then checks pending
     * rewards and starts loading. Type 3 closes in landscape outside multi-window; in
     * multi-window, a window no wider than 300 dp or no taller than 260 dp closes the offerwall
     * with a toast.
     */
    public void initWithKeys(String appKey, String hashKey) {
        try {
            if (eventTracker != null) {
                if (TextStyler.isNotEmpty(appKey)) {
                    this.appKey = appKey;
                    eventTracker.changeKey("adpopcorn_app_key", appKey);
                }
                if (TextStyler.isNotEmpty(hashKey)) {
                    eventTracker.changeKey("adpopcorn_hash_key", hashKey);
                }
            }
            multiWindow = false;
            if (Build.VERSION.SDK_INT >= 24 && activity != null && activity.isInMultiWindowMode()) {
                multiWindow = true;
            }
            if (!multiWindow && offerwallType == 3) {
                if (isLandscape(context, true)) {
                    Toast.makeText(context, strings.landscapeNotSupportedMessage, Toast.LENGTH_LONG).show();
                    closeOfferwall();
                    return;
                }
            } else if (multiWindow && (DisplayUtils.getScreenWidth() <= DisplayUtils.dpToPx(context, 300)
                    || DisplayUtils.getScreenHeight() <= DisplayUtils.dpToPx(context, 260))) {
                Toast.makeText(context, strings.multiWindowSizeMessage, Toast.LENGTH_LONG).show();
                closeOfferwall();
                return;
            }
            if (eventTracker != null) {
                eventTracker.checkPendingRewards(false);
            }
            initCampaignLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any loading dialog with a new one unless the activity is finishing; the context
     * must be an Activity.
     */
    public void showLoadingDialog(String message, boolean cancelable) {
        try {
            hideLoadingDialog();
            if (!((Activity) context).isFinishing()) {
                loadingDialog = new DialogThemes.LoadingDialog(context, dialogTheme);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after the setters and before initWithKeys: initViews creates the strings, apiClient
     * and session used later, initUrls sets endpoints, and buildLayout builds the views.
     */
    public void initialize(boolean finishOnClose, boolean hideHeaderInfo) {
        this.finishOnClose = finishOnClose;
        this.hideHeaderInfo = hideHeaderInfo;
        try {
            initViews();
            initUrls();
            buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multi-window always counts as not landscape; with checkConfiguration true the answer comes
     * from the activity's configuration, and otherwise it is the apOfferWallOrientation flag.
     */
    public boolean isLandscape(Context context, boolean checkConfiguration) {
        if (Build.VERSION.SDK_INT >= 24 && activity != null && activity.isInMultiWindowMode()) {
            return false;
        }
        if (checkConfiguration) {
            Configuration configuration = ((Activity) context).getResources().getConfiguration();
            return configuration != null && configuration.orientation == 2;
        }
        return apOfferWallOrientation;
    }

    /**
     * Stores the key used in close notifications, participation reports and listener removal.
     */
    public void setAppKey(String appKey, String hashKey) {
        this.appKey = appKey;
    }

    /**
     * Releases resources: it closes the dialogs, stops and drops the rotation task, clears the
     * dedupe map, recycles the adapter's views, removes the SDK listener and clears the image
     * caches.
     */
    public void destroy() {
        try {
            hideLoadingDialog();
            cancelFlip();
            if (flipRunnable != null) {
                flipRunnable = null;
            }
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
                currentDialog = null;
            }
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
                menuDialog = null;
            }
            if (handledCampaignKeys != null && handledCampaignKeys.size() > 0) {
                handledCampaignKeys.clear();
                handledCampaignKeys = null;
            }
            if (listAdapter != null) {
                listAdapter.recycleViews();
            }
            if (eventTracker != null) {
                eventTracker.removeOnestoreListener(appKey);
            }
            BitmapLoader.clearCache();
            ImageLoader.clear(context);
            ViewHelper.releaseViews(this);
        } catch (Exception ignored) {
        }
    }

    public int getOfferwallType() {
        return offerwallType;
    }

    /**
     * Sends the close notification, then finishes the activity; with no activity, it rebuilds the
     * screen from a blank configuration instead.
     */
    public void close() {
        try {
            if (eventTracker != null) {
                eventTracker.notifyOfferWallClosed(appKey);
            }
            if (activity != null) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            } else {
                applyConfiguration(new Configuration());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Routes replies by request type: 0 and 2 are checks, 1 is a join, 3 and 4 are install-state
     * checks, 5 is install completion, 6 is a page, 11 is video detail, 19 is app execution and 27
     * is a CPM join. Other types are ignored.
     */
    @Override
    public void onNetResponseListener(int requestType, NetResponse response) {
        switch (requestType) {
            case 0:
            case 2:
                handleCheckCampaignResponse(requestType, response);
                break;
            case 1:
                handleJoinCampaignResponse(response);
                break;
            case 3:
            case 4:
                handleCampaignStatusResponse(requestType, response);
                break;
            case 5:
                handleRewardAppInstallResponse(response);
                break;
            case 6:
                handleCampaignListResponse(response);
                break;
            case 11:
                handleVideoDetailResponse(response);
                break;
            case 19:
                handleRewardAppExecuteResponse(response);
                break;
            case 27:
                handleJoinCpmCampaignResponse(response);
                break;
            default:
                break;
        }
    }

    public void setApOfferWallOrientation(boolean apOfferWallOrientation) {
        this.apOfferWallOrientation = apOfferWallOrientation;
    }

    public void setCustomViewMode(boolean customViewMode) {
        this.customViewMode = customViewMode;
    }

    public void setFilterCampaignKeyList(List<String> list) {
        filterCampaignKeys = list;
    }

    public void setOfferwallActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Type 0 resets listMode to 0 and type 2 sets it to 2; the first tab's type is taken only if
     * tab info is already set, so setTabOfferwallInfo must be called first.
     */
    public void setOfferwallType(int offerwallType) {
        this.offerwallType = offerwallType;
        if (offerwallType == 0) {
            listMode = 0;
        } else if (offerwallType == 2) {
            listMode = 2;
        }
        if (tabInfo != null) {
            currentTabType = tabInfo.getTabType(0);
        }
    }

    /**
     * Supplies the tab count, titles and types used by createTabLayout, selectTab and the filter
     * in refreshCampaignLists.
     */
    public void setTabOfferwallInfo(APOfferwallTabInfo info) {
        tabInfo = info;
    }
}
