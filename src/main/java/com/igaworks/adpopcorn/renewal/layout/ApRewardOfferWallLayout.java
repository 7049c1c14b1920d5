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
import com.igaworks.adpopcorn.activity.widget.CampaignGridView;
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
import com.igaworks.adpopcorn.support.AdPopcornHelper;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

    private Context context;
    private Context appContext;
    private String authKey;
    private HorizontalScrollView tabScrollView;
    private String campaignKey;
    private HorizontalScrollView subTabScrollView;
    private String contentKey;
    private TextView titleTextView;
    private String placementKey;
    private List<TextView> tabTextViews;
    private Handler handler;
    private List<TextView> subTabTextViews;
    private Runnable pendingRunnable;
    private List<TextView> tabBadgeViews;
    private int campaignType;
    private List<TextView> subTabBadgeViews;
    private int channelCode;
    private List<ImageView> tabIconViews;
    private List<ImageView> subTabIconViews;
    private String sessionKey;
    private String userKey;
    private String offerTokenUrl;
    private String campaignListUrl;
    private String connectUrl;
    private IViewTypeEventListener viewTypeEventListener;
    private APOfferwallTabInfo tabInfo;
    private Dialog progressDialog;
    private List<SubTab> subTabs;
    private Dialog alertDialog;
    private WebViewDialog webViewDialog;
    private ApNetworkController networkController;
    private LinearLayout subTabContainer;
    private boolean isLoading;
    private List<String> tabNames;
    private boolean isRefreshing;
    private int selectedTabIndex;
    private int selectedSubTabIndex;
    private int tabTextColor;
    private int selectedTabTextColor;
    private int screenWidth;
    private boolean hasNextPage;
    private int subTabTextColor;
    private int selectedSubTabTextColor;
    private DialogStrings dialogStrings;
    private LinearLayout footerLayout;
    private AdPopcornHelper adPopcornHelper;
    private AdDialogs adDialogs;
    private FrameLayout rootLayout;
    private OfferWallTabBar tabBar;
    private LinearLayout contentLayout;
    private LinearLayout bannerLayout;
    private TextView headerTextView;
    private ViewFlipper bannerFlipper;
    private TextView rewardTextView;
    private TextView emptyTextView;
    private OfferWallAdapter offerWallAdapter;
    private boolean isBannerVisible;
    private CampaignGridView campaignGridView;
    private boolean isSubTabVisible;
    private CampaignGridView specialGridView;
    private Dialog rouletteDialog;
    private List<Campaign> campaigns;
    private RewardCardDialog.Callback rewardCardCallback;
    private ArrayList<Campaign> campaignList;
    private ArrayList<Campaign> bannerCampaigns;
    private ArrayList<Campaign> specialCampaigns;
    private Campaign currentCampaign;
    private Activity activity;
    private Campaign selectedCampaign;
    private WebView webView;
    private OfferWallViewHolder viewHolder;
    private ArrayList<String> tabKeys;
    private boolean isInitialized;
    private ArrayList<String> subTabKeys;
    private RoundImageView profileImageView;
    private AdPopcornSdk adPopcornSdk;
    private LinearLayout tabLayout;
    private String mediaKey;
    private LinearLayout tabUnderlineLayout;
    private String userId;
    private LinearLayout subTabLayout;
    private String cacheKey;
    private LinearLayout subTabUnderlineLayout;
    private int campaignStep = 0;
    private boolean isPaused = false;
    private boolean isFinished = false;
    private Campaign emptyCampaign = new Campaign();
    private HashMap<String, String> extraParams = new HashMap<>();
    private int pageOffset = 0;
    private int pageIndex = 1;
    private int totalReward = 0;
    private boolean isTabChanged = false;
    private boolean isScrolling = false;
    private boolean isWebViewOpen = false;
    private int subTabIndex = 1;
    private int tabScrollX = 0;
    private int subTabScrollX = 0;
    private boolean isClicked = false;
    private long lastClickTime = 0L;
    private String lastTabKey = "";
    private int tabWidth = 0;
    private int subTabWidth = 0;
    private int tabPadding = 0;

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // View id 1 opens the sub dialog; every other view takes the busy check and engagement
            // path below.
            if (v.getId() == 1) {
                openSubDialog(ApRewardOfferWallLayout.this);
            } else {

                try {

                    // While busy, a click only refreshes the tabs and sends no engagement request.
                    if (isBusy(ApRewardOfferWallLayout.this)) {
                        refreshTabs(ApRewardOfferWallLayout.this);
                    } else {

                        // For offer types 7 and 23 only, the participation flag for this placement
                        // is stored before the adapter is refreshed, so the refresh runs after the
                        // stored state has changed.
                        if (getOfferType(ApRewardOfferWallLayout.this) == 7 || getOfferType(ApRewardOfferWallLayout.this) == 23) {
                            PreferenceStore.getInstance().putBoolean(getContext(ApRewardOfferWallLayout.this), "participateFlag", getPlacementKey(ApRewardOfferWallLayout.this), true);
                            refreshAdapter(ApRewardOfferWallLayout.this);
                        }

                        // Engagement tracking happens before the request, so it is recorded even
                        // if building the JSON fails.
                        getTracker(ApRewardOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_engagement", getPlacementKey(ApRewardOfferWallLayout.this));

                        // A JSON failure is only logged. The progress dialog below is still
                        // dismissed either way.
                        try {
                            JSONObject jData = new JSONObject();

                            jData.put("auth", getCampaignUserKey(ApRewardOfferWallLayout.this));
                            jData.put("network", NetworkUtil.getNetworkType(getContext2(ApRewardOfferWallLayout.this)));
                            jData.put("channel_code", getChannelCode(ApRewardOfferWallLayout.this));

                            // The response comes back through this layout's NetResponseListener
                            // callback under request code 1.
                            getRequester(ApRewardOfferWallLayout.this).requestWithJson(1, getAppKey(ApRewardOfferWallLayout.this), jData, ApRewardOfferWallLayout.this);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }

                        // Dismiss the dialog and clear the field, so the progress guard in
                        // onItemClick no longer sees a dialog.
                        if (getProgressDialog(ApRewardOfferWallLayout.this) != null) {
                            getProgressDialog(ApRewardOfferWallLayout.this).dismiss();
                            setDialog(ApRewardOfferWallLayout.this, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long rowid) {

            try {
                // Taps are ignored while a progress dialog or the current web view dialog is
                // showing, so one campaign cannot start two requests at once.
                if (getProgressDialog(ApRewardOfferWallLayout.this) != null && getProgressDialog(ApRewardOfferWallLayout.this).isShowing()) return;
                if (getCurrentItem(ApRewardOfferWallLayout.this) != null && getCurrentItem(ApRewardOfferWallLayout.this).isShowing()) return;
                // The position indexes the special campaigns list. An out-of-range position throws
                // and is swallowed by the catch at the end.
                setSelectedCampaign(ApRewardOfferWallLayout.this, (Campaign) getSpecialCampaigns(ApRewardOfferWallLayout.this).get(position));

                // Completed campaigns do nothing: no request and no click tracking.
                if (getEmptyOffer(ApRewardOfferWallLayout.this).isCompleted()) return;

                // Type 43 sends the user identity and campaign point data under request code 27.
                // Click tracking for this type happens after the branch chain.
                if (getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignType() == 43) {
                    JSONObject dragonOfferInfo = new JSONObject();
                    dragonOfferInfo.put("app_key", getTracker(ApRewardOfferWallLayout.this).getUserInfo().getAppKey());
                    dragonOfferInfo.put("adid", getTracker(ApRewardOfferWallLayout.this).getUserInfo().getAdId());
                    dragonOfferInfo.put("usn", getTracker(ApRewardOfferWallLayout.this).getUserInfo().getUsn());
                    dragonOfferInfo.put("integration_type_no", getEmptyOffer(ApRewardOfferWallLayout.this).getIntegrationTypeNo());
                    dragonOfferInfo.put("point", getEmptyOffer(ApRewardOfferWallLayout.this).getPoint());

                    getRequester(ApRewardOfferWallLayout.this).requestWithJson(27, getSessionKey(ApRewardOfferWallLayout.this), dragonOfferInfo, ApRewardOfferWallLayout.this);

                } else if (getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignType() == 48) {
                    // Type 48 shows the progress dialog before the request, which also blocks
                    // further taps through the guard above.
                    showProgressDialog(getCommonConfig(ApRewardOfferWallLayout.this).loadingMessage, false);

                    getTracker(ApRewardOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignKey());

                    // The channel code is set to 1 before the request is sent.
                    setChannelCode(ApRewardOfferWallLayout.this, 1);

                    JSONObject jData = new JSONObject();
                    jData.put("auth", getEmptyOffer(ApRewardOfferWallLayout.this).getAuth());
                    jData.put("network", NetworkUtil.getNetworkType(getContext2(ApRewardOfferWallLayout.this)));

                    getRequester(ApRewardOfferWallLayout.this).requestWithJson(2, getAuthToken(ApRewardOfferWallLayout.this), jData, ApRewardOfferWallLayout.this);

                    // Returning here skips the trailing click tracking, which this branch has
                    // already done.
                    return;

                } else if (getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignType() == 53) {

                    // Type 53, when connected, either opens the landing URL outside the app or
                    // shows it in a WebViewDialog. When not connected, it sends a connect request
                    // first.
                    if (getEmptyOffer(ApRewardOfferWallLayout.this).isConnected()) {
                        if (getEmptyOffer(ApRewardOfferWallLayout.this).isDirectOpen()) {
                            // The webtoon is marked completed locally before the link opens, so
                            // the mark is stored even if opening fails.
                            PreferenceStore.getInstance().markWebtoonCompleted(getContext2(ApRewardOfferWallLayout.this), getEmptyOffer(ApRewardOfferWallLayout.this).getContentId());

                            String campUrl = getEmptyOffer(ApRewardOfferWallLayout.this).getLandingUrl();

                            // '?' is always appended, so the landing URL must not carry its own
                            // query string. minViewSec and scrollTH are formatted with %d; for
                            // example, 10 and 70 give "&minViewSec=10&scrollTH=70".
                            campUrl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                    campUrl,
                                    "",
                                    getEmptyOffer(ApRewardOfferWallLayout.this).getMinViewSec(),
                                    getEmptyOffer(ApRewardOfferWallLayout.this).getScrollThreshold(),
                                    "",
                                    NetworkUtil.getNetworkType(getContext2(ApRewardOfferWallLayout.this)));

                            openExternalLink(ApRewardOfferWallLayout.this, campUrl);

                        } else {
                            // The dialog is kept as the current item, so the showing check at the
                            // top of this method blocks taps while it is open.
                            setCurrentItem(ApRewardOfferWallLayout.this, new WebViewDialog(getContext2(ApRewardOfferWallLayout.this), getTotalRewards(ApRewardOfferWallLayout.this), getEmptyOffer(ApRewardOfferWallLayout.this), getCommonConfig(ApRewardOfferWallLayout.this), new CampaignEventListener() {
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();
                                }
                            }));
                            getCurrentItem(ApRewardOfferWallLayout.this).show();
                        }
                    } else {
                        JSONObject webtoonOfferInfo = new JSONObject();
                        webtoonOfferInfo.put("app_key", getTracker(ApRewardOfferWallLayout.this).getUserInfo().getAppKey());
                        webtoonOfferInfo.put("adid", getTracker(ApRewardOfferWallLayout.this).getUserInfo().getAdId());
                        webtoonOfferInfo.put("usn", getTracker(ApRewardOfferWallLayout.this).getUserInfo().getUsn());
                        webtoonOfferInfo.put("integration_type_no", getEmptyOffer(ApRewardOfferWallLayout.this).getIntegrationTypeNo());
                        webtoonOfferInfo.put("point", getEmptyOffer(ApRewardOfferWallLayout.this).getPoint());
                        webtoonOfferInfo.put("webtoon_id", getEmptyOffer(ApRewardOfferWallLayout.this).getContentId());

                        // The connect request for webtoons uses code 32 and also sends webtoon_id.
                        getRequester(ApRewardOfferWallLayout.this).requestWithJson(32, getWebtoonConnectUrl(ApRewardOfferWallLayout.this), webtoonOfferInfo, ApRewardOfferWallLayout.this);
                    }

                } else if (getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignType() == 46) {

                    // Type 46 follows the type 53 flow, but for news: markNewsCompleted, a
                    // "newsId" key, and request code 29.
                    if (getEmptyOffer(ApRewardOfferWallLayout.this).isConnected()) {
                        if (getEmptyOffer(ApRewardOfferWallLayout.this).isDirectOpen()) {
                            PreferenceStore.getInstance().markNewsCompleted(getContext2(ApRewardOfferWallLayout.this), getEmptyOffer(ApRewardOfferWallLayout.this).getContentId());

                            String campUrl = getEmptyOffer(ApRewardOfferWallLayout.this).getLandingUrl();

                            campUrl = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                    campUrl,
                                    "",
                                    getEmptyOffer(ApRewardOfferWallLayout.this).getMinViewSec(),
                                    getEmptyOffer(ApRewardOfferWallLayout.this).getScrollThreshold(),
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
                        newsOfferInfo.put("app_key", getTracker(ApRewardOfferWallLayout.this).getUserInfo().getAppKey());
                        newsOfferInfo.put("adid", getTracker(ApRewardOfferWallLayout.this).getUserInfo().getAdId());
                        newsOfferInfo.put("usn", getTracker(ApRewardOfferWallLayout.this).getUserInfo().getUsn());
                        newsOfferInfo.put("integration_type_no", getEmptyOffer(ApRewardOfferWallLayout.this).getIntegrationTypeNo());
                        newsOfferInfo.put("point", getEmptyOffer(ApRewardOfferWallLayout.this).getPoint());
                        newsOfferInfo.put("newsId", getEmptyOffer(ApRewardOfferWallLayout.this).getContentId());

                        getRequester(ApRewardOfferWallLayout.this).requestWithJson(29, getNewsConnectUrl(ApRewardOfferWallLayout.this), newsOfferInfo, ApRewardOfferWallLayout.this);
                    }

                } else {
                    // For all other types, the campaign type, auth and content key are stored on
                    // the layout before request code 0 is sent.
                    setPageOffset(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignType());
                    setAppKey(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getAuth());
                    setContentId(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getContentKey());

                    showProgressDialog(getCommonConfig(ApRewardOfferWallLayout.this).loadingMessage, false);

                    // This branch tracks by placement key rather than campaign key. It then
                    // returns, skipping the trailing tracking.
                    getTracker(ApRewardOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getPlacementKey(ApRewardOfferWallLayout.this));

                    setChannelCode(ApRewardOfferWallLayout.this, 1);

                    JSONObject jData = new JSONObject();
                    jData.put("auth", getUserKey2(ApRewardOfferWallLayout.this));
                    jData.put("network", NetworkUtil.getNetworkType(getContext2(ApRewardOfferWallLayout.this)));

                    getRequester(ApRewardOfferWallLayout.this).requestWithJson(0, getAuthToken(ApRewardOfferWallLayout.this), jData, ApRewardOfferWallLayout.this);

                    return;
                }

                // Only types 43, 53 and 46 reach this point; the other branches return earlier.
                getTracker(ApRewardOfferWallLayout.this).collectAdPopcornAction("media_offerwall_tab_content_click", getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignKey());

            } catch (Exception e) {
                // Any failure, including a JSONException from put, is logged and swallowed, and
                // the tap is dropped.
                e.printStackTrace();
            }
        }
    };

    public interface IViewTypeEventListener {
        void OnLoadedOfferWallPage();

        void OnCompletedWebViewCampaign();
    }
}
