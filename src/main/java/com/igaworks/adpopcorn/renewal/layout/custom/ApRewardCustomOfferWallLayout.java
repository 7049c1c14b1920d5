package com.igaworks.adpopcorn.renewal.layout.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.renewal.dialog.RewardCardDialog;
import com.igaworks.adpopcorn.renewal.layout.EmptyStateView;
import com.igaworks.adpopcorn.renewal.layout.OfferItemLayoutBuilder;
import com.igaworks.adpopcorn.renewal.offerlist.OfferListAdapter;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.support.SdkController;
import com.igaworks.adpopcorn.network.ApNetworkController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom offer wall layout that lists reward campaigns and handles taps on them.
 */
public class ApRewardCustomOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

    private Context viewContext, appContext;

    /**
     * Callbacks a host registers through this interface: one for a finished web view campaign, one
     * for a loaded offer wall page.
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
    private Handler handler;
    private TextView pointUnitView;
    private Runnable autoHideRunnable;
    private List<TextView> tabTitleViews;
    private int screenWidth;
    private List<TextView> tabCountViews;
    private int headerHeightDp;
    private List<TextView> subTabTitleViews;
    private List<TextView> subTabCountViews;
    private String appKey;
    private List<ImageView> tabIconViews;
    private String authToken;
    private List<ImageView> subTabIconViews;
    private String appKey2;
    private String mediaKey;
    private String channelCode;
    private Dialog confirmDialog;
    private Dialog loadingDialog;
    private IViewTypeEventListener viewTypeListener;
    private WebViewDialog campaignDialog;
    private APOfferwallTabInfo tabInfo;
    private List<SubTab> subTabs;
    private ApNetworkController apiClient;
    private boolean apOfferWallLandscape;
    private boolean isLoaded;
    private LinearLayout subTabLayout;
    private List<String> tabTitles;
    private int selectedTabIndex;
    private int offerType;
    private boolean isRefreshing;
    private int tabTextColor;
    private int selectedTabTextColor;
    private int tabBackgroundColor;
    private DialogStrings config;
    private LinearLayout contentLayout;
    private int selectedTabBackgroundColor;
    private SdkController sdkController;
    private RewardCardDialog rewardCardDialog;
    private int indicatorColor;
    private FrameLayout rootLayout;
    private OfferItemLayoutBuilder offerItemBuilder;
    private LinearLayout mainLayout;
    private LinearLayout footerLayout;
    private GradientDrawable tabBackground;
    private TextView titleView;
    private ViewFlipper bannerFlipper;
    private TextView rewardView;
    private TextView emptyTextView;
    private OfferListAdapter campaignAdapter;
    private boolean isFirstLoad;
    private CampaignGridView campaignGrid;
    private boolean isPaused;
    private CampaignGridView subCampaignGrid;
    private Dialog progressDialog;
    private List<Campaign> campaigns;
    private AdDialogs.LoadingDialog loadingIndicator;
    private ArrayList<Campaign> allCampaigns;
    private ArrayList<Campaign> completedCampaigns;
    private ArrayList<Campaign> shownCampaigns;
    private Campaign selectedCampaign;
    private Activity hostActivity;
    private Campaign lastCampaign;
    private WebView webView;
    private EmptyStateView emptyStateView;
    private ArrayList<String> impressionCampaignIds;
    private boolean isEmpty;
    private ArrayList<String> clickedCampaignIds;
    private RoundImageView roundImageView;
    private AdPopcornSdk adPopcornSdk;
    private LinearLayout topTabLayout;
    private String offerTitle;
    private LinearLayout bottomTabLayout;
    private String offerDescription;
    private LinearLayout menuLayout;
    private String offerIconUrl;
    private LinearLayout listLayout;
    private int deviceType = 0;
    private boolean isBusy = false;
    private boolean isDirty = false;
    private Campaign currentCampaign = new Campaign();
    private HashMap<String, String> extraParams = new HashMap<>();
    private int currentTabIndex = 0;
    private int currentPage = 1;
    private int retryCount = 0;
    private boolean isLoading = false;
    private boolean isDetached = false;
    private boolean isWebViewOpened = false;
    private int viewMode = 1;
    private int rewardType = 0;
    private int maxRetry = 0;
    private int rewardCount = 0;
    private boolean isRewardPending = false;
    private long rewardAmount = 0L;
    private String lastTabTag = "";
    private int tabScrollX = 0;
    private int subTabScrollX = 0;
    private int listScrollPosition = 0;

    /**
     * Handles taps on the action controls: id 1 opens the option dialog, other ids refresh the
     * wall or send the engagement request.
     */
    View.OnClickListener onActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a view whose id is exactly 1 opens the option dialog. Every other clicked view
            // falls through to the refresh-or-engage path.
            if (v.getId() == 1) {
                triggerOptionDialog(ApRewardCustomOfferWallLayout.this);
                return;
            }
            // Any failure in this handler is printed and swallowed, so a failed click leaves the
            // wall as it was.
            try {
                if (isRewardReady(ApRewardCustomOfferWallLayout.this)) {
                    refreshOfferWall(ApRewardCustomOfferWallLayout.this);
                } else {
                    // Types 7 and 23 store "participateFlag" before the request is sent, then
                    // redraw the list. The rows therefore reflect participation even if the
                    // request later fails.
                    if (getCampaignType(ApRewardCustomOfferWallLayout.this) == 7 || getCampaignType(ApRewardCustomOfferWallLayout.this) == 23) {
                        PreferenceStore.getInstance().putBoolean(getAppContext(ApRewardCustomOfferWallLayout.this), "participateFlag", getAppKey2(ApRewardCustomOfferWallLayout.this), true);
                        if (getOfferListAdapter(ApRewardCustomOfferWallLayout.this) != null) {
                            getOfferListAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();
                        }
                    }

                    getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_engagement", getAppKey2(ApRewardCustomOfferWallLayout.this));
                    try {
                        JSONObject js = new JSONObject();
                        js.put("auth", getAuthToken(ApRewardCustomOfferWallLayout.this));
                        js.put("network", NetworkUtil.getNetworkType(getContext(ApRewardCustomOfferWallLayout.this)));
                        js.put("channel_code", getChannelCode(ApRewardCustomOfferWallLayout.this));

                        // Each request in this layout passes a different first argument (0, 1, 2,
                        // 27, 29, 32) and passes this layout as the response listener.
                        getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(1, getAppKey(ApRewardCustomOfferWallLayout.this), js, ApRewardCustomOfferWallLayout.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The dialog is dismissed and the stored reference is then cleared with null.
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
     * Handles a tap on a campaign row. Each campaign type takes its own request path, and every
     * path logs a click event.
     */
    AdapterView.OnItemClickListener onCampaignItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int p, long id) {

            try {

                // Taps are dropped while the progress dialog is up. The branches below show it
                // before sending their request, so repeated taps cannot start a second request.
                if (getProgressDialog(ApRewardCustomOfferWallLayout.this) != null && getProgressDialog(ApRewardCustomOfferWallLayout.this).isShowing())
                    return;

                // Taps are also dropped while the campaign dialog stored by setRewardListener is
                // showing.
                if (getRewardListener(ApRewardCustomOfferWallLayout.this) != null && getRewardListener(ApRewardCustomOfferWallLayout.this).isShowing())
                    return;

                // The row position is used directly as an index into the campaign list, so that
                // list must stay in the same order and size as the adapter's rows. If it does not,
                // the wrong campaign is picked, or the index error is swallowed by the outer catch
                // and the tap does nothing.
                setCampaign(ApRewardCustomOfferWallLayout.this, (Campaign) getCampaignList(ApRewardCustomOfferWallLayout.this).get(p));
                // The selection is stored before this check, so tapping a disabled row still
                // replaces the current campaign. Nothing else happens after that.
                if (getCampaignData(ApRewardCustomOfferWallLayout.this).isDisabled())
                    return;

                // Type 43 sends request 27 straight away. It shows no progress dialog and leaves
                // the view mode unchanged.
                if (getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignType() == 43) {

                    JSONObject js = new JSONObject();
                    js.put("app_key", getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).getUserInfo().getAppKey());
                    js.put("adid", getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).getUserInfo().getAdid());
                    js.put("usn", getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).getUserInfo().getUsn());
                    js.put("integration_type_no", getCampaignData(ApRewardCustomOfferWallLayout.this).getIntegrationTypeNo());
                    js.put("point", getCampaignData(ApRewardCustomOfferWallLayout.this).getPoint());

                    // Unlike the other branches, the click is logged only after the request has
                    // been issued.
                    getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(27, getOfferUrl(ApRewardCustomOfferWallLayout.this), js, ApRewardCustomOfferWallLayout.this);

                    getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignId());

                }else if(getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignType() == 48){
                    // The progress dialog goes up before the request, so the first guard in this
                    // handler blocks taps until it is dismissed.
                    showProgressDialog(getAppConfig(ApRewardCustomOfferWallLayout.this).loadingMessage, false);

                    getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignId());
                    setViewMode(ApRewardCustomOfferWallLayout.this, 1);

                    JSONObject js = new JSONObject();
                    // Type 48 authenticates with the campaign's own auth value. The default branch
                    // uses getMediaKey instead.
                    js.put("auth", getCampaignData(ApRewardCustomOfferWallLayout.this).getAuth());
                    js.put("network", NetworkUtil.getNetworkType(getContext(ApRewardCustomOfferWallLayout.this)));

                    getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(2, getRequestUrl(ApRewardCustomOfferWallLayout.this), js, ApRewardCustomOfferWallLayout.this);
                }else if(getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignType() == 46){

                    // Already joined: open the landing page or show the campaign dialog; otherwise join first
                    if (getCampaignData(ApRewardCustomOfferWallLayout.this).isJoined()) {
                        if (getCampaignData(ApRewardCustomOfferWallLayout.this).isDirectLanding()) {
                            // The content is marked completed before its page is opened, so it
                            // counts as completed even if opening the URL fails.
                            PreferenceStore.getInstance().markNewsCompleted(getContext(ApRewardCustomOfferWallLayout.this), getCampaignData(ApRewardCustomOfferWallLayout.this).getContentId());
                            String opType = getCampaignData(ApRewardCustomOfferWallLayout.this).getLandingUrl();

                            // A "?" is always added after the landing URL, so that URL is expected
                            // to carry no query of its own. The minViewSec and scrollTH values are
                            // formatted with %d and must be integers. For example, 10 and 70 give
                            // "minViewSec=10&scrollTH=70".
                            opType = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", opType, "",
                                    getCampaignData(ApRewardCustomOfferWallLayout.this).getMinViewSec(), getCampaignData(ApRewardCustomOfferWallLayout.this).getScrollThreshold(), "", NetworkUtil.getNetworkType(getContext(ApRewardCustomOfferWallLayout.this)));
                            openUrl(ApRewardCustomOfferWallLayout.this, opType);

                        }else{
                            // The dialog is stored before show() is called, so the guard at the
                            // top of this handler sees it showing and ignores further taps.
                            setRewardListener(ApRewardCustomOfferWallLayout.this, new WebViewDialog(getContext(ApRewardCustomOfferWallLayout.this), getRetryLimit(ApRewardCustomOfferWallLayout.this), getCampaignData(ApRewardCustomOfferWallLayout.this), getAppConfig(ApRewardCustomOfferWallLayout.this), new CampaignEventListener() {
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();

                                }
                            }));

                            getRewardListener(ApRewardCustomOfferWallLayout.this).show();
                        }
                    }else{
                            // Not joined yet: this sends the join request instead of opening
                            // anything. The content id goes out under "newsId" here, while the 53
                            // branch uses "webtoon_id".
                            JSONObject js = new JSONObject();
                            js.put("app_key", getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).getUserInfo().getAppKey());
                            js.put("adid", getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).getUserInfo().getAdid());
                            js.put("usn", getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).getUserInfo().getUsn());
                            js.put("integration_type_no", getCampaignData(ApRewardCustomOfferWallLayout.this).getIntegrationTypeNo());
                            js.put("point", getCampaignData(ApRewardCustomOfferWallLayout.this).getPoint());
                            js.put("newsId", getCampaignData(ApRewardCustomOfferWallLayout.this).getContentId());

                            getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(29, getOfferImageUrl(ApRewardCustomOfferWallLayout.this), js, ApRewardCustomOfferWallLayout.this);
                    }

                    // The click is logged whether or not the campaign was already joined.
                    getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignId());
                }else if(getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignType() == 53){
                    // Same flow as type 46, except the join request carries the content id as
                    // "webtoon_id" and uses request 32.
                    if (getCampaignData(ApRewardCustomOfferWallLayout.this).isJoined()) {
                            if (getCampaignData(ApRewardCustomOfferWallLayout.this).isDirectLanding()) {
                            PreferenceStore.getInstance().markNewsCompleted(getContext(ApRewardCustomOfferWallLayout.this), getCampaignData(ApRewardCustomOfferWallLayout.this).getContentId());
                            String opType = getCampaignData(ApRewardCustomOfferWallLayout.this).getLandingUrl();

                            opType = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s", opType, "",
                                    getCampaignData(ApRewardCustomOfferWallLayout.this).getMinViewSec(), getCampaignData(ApRewardCustomOfferWallLayout.this).getScrollThreshold(), "", NetworkUtil.getNetworkType(getContext(ApRewardCustomOfferWallLayout.this)));
                            openUrl(ApRewardCustomOfferWallLayout.this, opType);

                        }else{
                            setRewardListener(ApRewardCustomOfferWallLayout.this, new WebViewDialog(getContext(ApRewardCustomOfferWallLayout.this), getRetryLimit(ApRewardCustomOfferWallLayout.this), getCampaignData(ApRewardCustomOfferWallLayout.this), getAppConfig(ApRewardCustomOfferWallLayout.this), new CampaignEventListener() {
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();

                                }
                            }));
                            getRewardListener(ApRewardCustomOfferWallLayout.this).show();
                        }

                    }else{
                        JSONObject js = new JSONObject();
                        js.put("app_key", getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).getUserInfo().getAppKey());
                        js.put("adid", getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).getUserInfo().getAdid());
                        js.put("usn", getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).getUserInfo().getUsn());
                        js.put("integration_type_no", getCampaignData(ApRewardCustomOfferWallLayout.this).getIntegrationTypeNo());
                        js.put("point", getCampaignData(ApRewardCustomOfferWallLayout.this).getPoint());
                        js.put("webtoon_id", getCampaignData(ApRewardCustomOfferWallLayout.this).getContentId());

                        getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(32, getOfferDescription(ApRewardCustomOfferWallLayout.this), js, ApRewardCustomOfferWallLayout.this);
                    }

                    getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignId());
                }else{
                    // The page index, offer id and campaign key are all stored before the request
                    // that depends on this selection is sent.
                    setPageIndex(ApRewardCustomOfferWallLayout.this, getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignType());
                    setSelectedOfferId(ApRewardCustomOfferWallLayout.this, getCampaignData(ApRewardCustomOfferWallLayout.this).getAuth());
                    setCampaignKey(ApRewardCustomOfferWallLayout.this, getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignKey());

                    showProgressDialog(getAppConfig(ApRewardCustomOfferWallLayout.this).loadingMessage, false);
                    // This branch logs the click with getAppKey2, where the other branches log the
                    // campaign id.
                    getAdPopcornSdk(ApRewardCustomOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getAppKey2(ApRewardCustomOfferWallLayout.this));
                    setViewMode(ApRewardCustomOfferWallLayout.this, 1);

                    JSONObject js = new JSONObject();
                    js.put("auth", getMediaKey(ApRewardCustomOfferWallLayout.this));
                    js.put("network", NetworkUtil.getNetworkType(getContext(ApRewardCustomOfferWallLayout.this)));

                    getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(0, getRequestUrl(ApRewardCustomOfferWallLayout.this), js, ApRewardCustomOfferWallLayout.this);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
