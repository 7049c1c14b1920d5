package com.igaworks.adpopcorn.renewal.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.SubTab;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.adapter.OfferWallAdapter;
import com.igaworks.adpopcorn.renewal.view.SpecialOfferHeaderView;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * An offer wall frame that holds the offer list, a rotating banner and the completion requests. It
 * passes itself as the response listener to each request it sends.
 */
public class ApRewardOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

    private String cacheKey;
    private String joinCpmUrl;
    private String deviceId;
    private TextView emptyTextView;
    private String authToken;
    private Handler handler;
    private Runnable refreshRunnable;
    private int screenWidth;
    private int campaignType;
    private String cpmClickToken;
    private String authToken2;
    private String authKey2;
    private String authKey;
    private String sessionKey;
    private IViewTypeEventListener eventListener;
    private Dialog dialog;
    private List<SubTab> tabItems;
    private WebViewDialog contentDialog;
    private ApNetworkController requestManager;
    private boolean isDialogShowing;
    private boolean isAuthorized;
    private int selectedTab;
    private boolean hasActiveFlag;
    private int scrollPosition;
    private DialogStrings adConfig;
    private LinearLayout contentLayout;
    private AdRequestParams adapter;
    private SpecialOfferHeaderView specialOfferView;
    private FrameLayout rootContainer;
    private LinearLayout bottomBar;
    private LinearLayout footerLayout;
    private TextView titleView;
    private ViewFlipper bannerFlipper;
    private TextView pageIndicatorText;
    private OfferWallAdapter offerAdapter;
    private boolean choiceShown;
    private Dialog confirmDialog;
    private List<Campaign> offerList;
    private ArrayList<Campaign> campaignList;
    private ArrayList<Campaign> bannerCampaigns;
    private Campaign currentBanner;
    private OfferItemLayoutBuilder headerView;
    private AdPopcornSdk adPopcornSdk;
    private LinearLayout bottomLayout;
    private String mediaKey;
    private String appKey;
    private LinearLayout errorLayout;
    /**
     * This is a 0-based position in bannerCampaigns and always wraps back to 0 at the end.
     */
    private int bannerIndex = 0;
    private boolean isRefreshing = false;
    private boolean hideBrowser = false;
    /**
     * This starts as a blank campaign and is replaced through setDialogResource before a
     * completion is sent.
     */
    private Campaign emptyOffer = new Campaign();
    private HashMap<String, String> paramMap = new HashMap<>();
    private int campaignStep = 0;
    private int pageCount = 1;
    private int adTypeCode = 0;
    /**
     * updateRewardText reads this as the splash reward quantity.
     */
    private long lastClickTime = 0L;
    /**
     * updateRewardText stores this as the splash reward currency.
     */
    private String lastOpenedUrl = "";

    /**
     * These are host callbacks. OnCompletedWebViewCampaign is fired by the WebView, news and
     * webtoon completions, not by CPM completion.
     */
    public interface IViewTypeEventListener {
        void OnCompletedWebViewCampaign();

        void OnLoadedOfferWallPage();
    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View v = view.getChildAt(0);

            if(v != null) {
                int offset = -v.getTop();
                // Once the first visible item is past index 0, the header has scrolled away, so
                // the banner bar is always shown.
                if(firstVisibleItem >= 1) {
                    if(getBannerBar(ApRewardOfferWallLayout.this) != null)
                        getBannerBar(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                } else {
                    if(getWallOffers(ApRewardOfferWallLayout.this) != null && getWallOffers(ApRewardOfferWallLayout.this).size() > 0) {
                        // offset is how far the first child has scrolled above the list top. A top
                        // of -40 gives 40. Until that passes the header bar's height (0 if there
                        // is none), the banner bar stays hidden so it does not cover the header.
                        if(offset < (getHeaderBar(ApRewardOfferWallLayout.this) != null ? getHeaderBar(ApRewardOfferWallLayout.this).getHeight() : 0)) {
                            if(getBannerBar(ApRewardOfferWallLayout.this) != null)
                                getBannerBar(ApRewardOfferWallLayout.this).setVisibility(View.INVISIBLE);
                        } else {
                            if(getBannerBar(ApRewardOfferWallLayout.this) != null)
                                getBannerBar(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no offers loaded there is no header to give way to, so the bar is
                        // shown even at the top.
                        if(getBannerBar(ApRewardOfferWallLayout.this) != null)
                            getBannerBar(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if(getBannerBar(ApRewardOfferWallLayout.this) != null)
                    getBannerBar(ApRewardOfferWallLayout.this).setVisibility(View.INVISIBLE);
            }
            // This call has no null check of its own, so it runs even when the branches above
            // found no banner bar.
            getBannerBar(ApRewardOfferWallLayout.this).invalidate();

            if(getSelectedOffer(ApRewardOfferWallLayout.this) != null) {
                // The header view is shown only when an offer is selected and getTabType returns
                // 8. Every other case ends in GONE.
                if(getTabType(ApRewardOfferWallLayout.this) == 8) {
                    if(v != null) {
                        int itemOffset = -v.getTop();
                        if(firstVisibleItem >= 1) {
                            if(getHeaderView(ApRewardOfferWallLayout.this) != null)
                                getHeaderView(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                        } else {
                            if(!ApRewardStyle.useSpecialOffer) { // if specialOffer is false
                                if(getHeaderView(ApRewardOfferWallLayout.this) != null)
                                    getHeaderView(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                            } else {

                                if(isLoadingState(ApRewardOfferWallLayout.this)) {
                                    if(getHeaderView(ApRewardOfferWallLayout.this) != null)
                                        getHeaderView(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                                } else {
                                    // With special offers on and loading finished, the header
                                    // appears once the first row has scrolled further than the
                                    // special offer view is tall.
                                    if(itemOffset < getDataListener(ApRewardOfferWallLayout.this).getHeight()) {
                                        if(getHeaderView(ApRewardOfferWallLayout.this) != null)
                                            getHeaderView(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                                    } else {
                                        if(getHeaderView(ApRewardOfferWallLayout.this) != null)
                                            getHeaderView(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        }
                    } else {
                        if(getHeaderView(ApRewardOfferWallLayout.this) != null)
                            getHeaderView(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                    }
                } else {
                    if(getHeaderView(ApRewardOfferWallLayout.this) != null)
                        getHeaderView(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                }
            } else {
                if(getHeaderView(ApRewardOfferWallLayout.this) != null)
                    getHeaderView(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
            }

            try {

                // This runs on every scroll callback while the list is at its top and holds more
                // than one offer, not once per arrival. Any exception it throws is dropped, so
                // scrolling continues.
                if(firstVisibleItem == 0){
                    if(getWallOffers(ApRewardOfferWallLayout.this) != null && getWallOffers(ApRewardOfferWallLayout.this).size() > 1) {
                        refreshOffers(ApRewardOfferWallLayout.this);
                    }
                }
            } catch ( Exception e ) {

            }

            // True when the last item is in view. For example, 5 + 3 == 8 with 8 items. The tab
            // container shows only then.
            if(totalItemCount >= 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
                // The visibility change is posted rather than applied, so it runs after the
                // current scroll callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(getTabContainer(ApRewardOfferWallLayout.this) != null)
                            getTabContainer(ApRewardOfferWallLayout.this).setVisibility(View.VISIBLE);
                    }
                });
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(getTabContainer(ApRewardOfferWallLayout.this) != null)
                            getTabContainer(ApRewardOfferWallLayout.this).setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    private Context appContext;
    private Context layoutContext;
    private boolean isInitialized;

    private void completeCpmCampaign(String authKey) {
        try {
            // The signature is built from the campaign key and the given authKey.
            String sign = emptyOffer.getCampaignKey();
            if(emptyOffer != null) {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeCPMCampaign success", 3);
                // The controller is created on the first completion call and reused by the others.
                if(requestManager == null) requestManager = new ApNetworkController(appContext);
                JSONObject json = new JSONObject();
                json.put("auth", authKey);
                json.put("network", NetworkUtil.getNetworkType(appContext));
                // The server checks this signature against the auth value sent in the same body,
                // so both must use the same key.
                json.put("sign", NetworkUtil.makeSignature(sign, authKey));

                if (AdPopcornSdk.isTestMode) {
                    // Test mode sends to the staging endpoint; otherwise the request goes to the
                    // live endpoint.
                    requestManager.requestWithJson(28, "https://api-staging.example/ap/v1/common/conversion/CompleteCPMClick", json, this);
                } else {
                    requestManager.requestWithJson(28, "https://api.example/ap/v1/common/conversion/CompleteCPMClick", json, this);
                }
            } else {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeCPMCampaign failed", 3);
            }
        } catch (Exception e) {
            AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeCPMCampaign failed : " + e, 3);
            // A CPM failure shows the error alert to the user. The news and webtoon completions
            // only log their failures.
            showAlertDialog(adConfig.errorTitle, adConfig.errorMessage, false);
        }
    }

    private void completeWebViewCampaign(String authKey) {
        try {
            // The WebView completion signs with the click key, not the campaign key.
            String sign = emptyOffer.getClickKey();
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

                // The listener is notified as soon as requestWithJson returns, whatever the server
                // later answers.
                if(eventListener != null)
                    this.eventListener.OnCompletedWebViewCampaign();
            } else {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebViewCampaign failed", 3);
            }
        } catch (Exception e) {
            AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebViewCampaign failed : " + e, 3);
            showAlertDialog(adConfig.errorTitle, adConfig.errorMessage, false);
        }
    }

    private void completeNewsCampaign() {
        try {
            String sign = "";

            // News and webtoon completions always sign and authenticate with authKey2, never with
            // a passed-in key.
            String authKey = authKey2;

            if(emptyOffer != null) {
                sign = emptyOffer.getCampaignKey();

                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeNewsCampaign : " + sign, 3);

                if(requestManager == null) requestManager = new ApNetworkController(appContext);

                JSONObject json = new JSONObject();
                json.put("auth", authKey2);
                json.put("network", NetworkUtil.getNetworkType(appContext));
                json.put("sign", NetworkUtil.makeSignature(sign, authKey));

                if (AdPopcornSdk.isTestMode) {
                    requestManager.requestWithJson(30, "https://api-staging.example/ap/v1/common/conversion/CompleteNewsCampaign", json, this);
                } else {
                    requestManager.requestWithJson(30, "https://api.example/ap/v1/common/conversion/CompleteNewsCampaign", json, this);
                }

                // As with the WebView completion, the host hears of completion before any response
                // arrives.
                if(eventListener != null)
                    this.eventListener.OnCompletedWebViewCampaign();
            } else {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeNewsCampaign failed", 3);
            }

        }catch (Exception e){
            e.printStackTrace();
            AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeNewsCampaign failed : " + e, 3);
        }
    }

    private void completeWebtoonCampaign() {
        try {

            String sign = "";

            String authKey = authKey2;

            if(emptyOffer != null) {
                sign = emptyOffer.getCampaignKey();

                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebtoonCampaign : " + sign, 3);

                if(requestManager == null) requestManager = new ApNetworkController(appContext);

                JSONObject json = new JSONObject();
                json.put("auth", authKey2);
                json.put("network", NetworkUtil.getNetworkType(appContext));
                json.put("sign", NetworkUtil.makeSignature(sign, authKey));

                if (AdPopcornSdk.isTestMode) {
                    requestManager.requestWithJson(33, "https://api-staging.example/ap/v1/common/conversion/CompleteWebtoonCampaign", json, this);
                } else {
                    requestManager.requestWithJson(33, "https://api.example/ap/v1/common/conversion/CompleteWebtoonCampaign", json, this);
                }

                if(eventListener != null)
                    this.eventListener.OnCompletedWebViewCampaign();

            } else {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebtoonCampaign failed", 3);
            }

        }catch (Exception e){
            e.printStackTrace();
            AdLogger.log(appContext, "ApRewardOfferWallLayout", "completeWebtoonCampaign failed : " + e, 3);
        }
    }

    public ApRewardOfferWallLayout(Context context) {
        super(context);
        appContext = context;
        // appContext keeps the context as given, while layoutContext holds the application
        // context.
        layoutContext = context.getApplicationContext();
        isInitialized = false;
        // -1 is MATCH_PARENT, so the wall fills its parent both ways.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    }

    public ApRewardOfferWallLayout(Context context, AttributeSet attrs) {
        // This path sets neither context field, so both stay null and isInitialized stays false.
        super(context, attrs);
    }

    private void updateRewardText() {
        try {
            // This only applies when campaignStep is 1 and a positive quantity is held in
            // lastClickTime. Otherwise nothing is shown or stored.
            if(campaignStep != 1 || lastClickTime <= 0) return;

            String convertReward = "";
            try {
                // This groups thousands, so 12500 is shown as "12,500".
                convertReward = new DecimalFormat("###,###").format(lastClickTime);
            } catch (Exception e) {
                // the reward amount is shown empty when it cannot be formatted
            } finally {
                // This finally block runs even if formatting failed. The text then shows an empty
                // amount, and the quantity and currency are still saved to preferences.
                TextStyler.applyStyle(emptyTextView, String.format(adConfig.splashRewardFormat, convertReward), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, false);

                this.bottomLayout.setVisibility(View.VISIBLE);

                PreferenceStore.getInstance().putLong(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", lastClickTime);
                PreferenceStore.getInstance().putString(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", lastOpenedUrl);
            }
        } catch (Exception e) {
        }
    }

    /**
     * These static accessors give collaborating classes access to private state. Each reads, sets
     * or calls exactly the member in its body, whatever its name suggests.
     */
    public static boolean isChoiceShown(ApRewardOfferWallLayout layout) {
        return layout.choiceShown;
    }

    private void restartBannerTimer() {
        try {
            if (handler != null) {
                // Removing any pending run before posting keeps at most one refresh queued, so
                // banners never advance twice per interval.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 5000L);
            }
        } catch (Exception e) {}
    }

    public static void invokeRefreshTabView(ApRewardOfferWallLayout layout) {
        layout.refreshTabView();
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

    public static List getCampaignList(ApRewardOfferWallLayout layout) {
        return layout.offerList;
    }

    public static int getTotalRewards(ApRewardOfferWallLayout layout) {
        return layout.adTypeCode;
    }

    public static int getPageCount(ApRewardOfferWallLayout layout) {
        return layout.pageCount;
    }

    public static void refreshFeatured(ApRewardOfferWallLayout layout) {
        layout.initApiUrls();
    }

    public static void fetchCategories(ApRewardOfferWallLayout layout) {
        layout.updateTestModeLabel();
    }

    public static void fetchPopular(ApRewardOfferWallLayout layout) {
        layout.rebuildSubTabs();
    }

    public static void closeDialog(ApRewardOfferWallLayout layout) {
        layout.dismissActiveDialog();
    }

    public static AdRequestParams getSession(ApRewardOfferWallLayout layout) {
        return layout.adapter;
    }

    public static IViewTypeEventListener getEventListener(ApRewardOfferWallLayout layout) {
        return layout.eventListener;
    }

    public static WebViewDialog getCurrentItem(ApRewardOfferWallLayout layout) {
        return layout.contentDialog;
    }

    public static ArrayList getSpecialCampaigns(ApRewardOfferWallLayout layout) {
        return layout.campaignList;
    }

    public static String getUserKey(ApRewardOfferWallLayout layout) {
        return layout.joinCpmUrl;
    }

    public static String getSessionKey(ApRewardOfferWallLayout layout) {
        return layout.deviceId;
    }

    public static String getRewardName(ApRewardOfferWallLayout layout) {
        return layout.authToken;
    }

    public static LinearLayout getBannerBar(ApRewardOfferWallLayout layout) {
        return layout.errorLayout;
    }

    public static LinearLayout getHeaderBar(ApRewardOfferWallLayout layout) {
        return layout.footerLayout;
    }

    public static void showRewardDialog(ApRewardOfferWallLayout layout) {
        layout.showBottomBarDialog();
    }

    /**
     * Setters return the value passed in, so a caller can assign and use it in one expression.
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
        layout.contentDialog = dialog;
        return dialog;
    }

    public static Campaign setDialogResource(ApRewardOfferWallLayout layout, Campaign campaign) {
        layout.emptyOffer = campaign;
        return campaign;
    }

    public static String setTextColor(ApRewardOfferWallLayout layout, String color) {
        layout.authToken2 = color;
        return color;
    }

    public static List setDividerColor(ApRewardOfferWallLayout layout, List colors) {
        layout.tabItems = colors;
        return colors;
    }

    private void showNextBanner() {
        try {
            // The index advances before the size check, so with zero or one banner it keeps
            // counting while nothing changes on screen.
            bannerIndex++;
            if(bannerCampaigns != null && bannerCampaigns.size() > 1) {
                // This wraps around. With 3 banners, index 2 becomes 3 and then 0, and the
                // indicator reads "1/3".
                if(bannerIndex >= bannerCampaigns.size()) bannerIndex = 0;
                currentBanner = bannerCampaigns.get(bannerIndex);
                if(currentBanner != null) {
                    bannerFlipper.showNext();
                    // Re-arming here restarts the 5 second wait after every manual or timed
                    // advance.
                    restartBannerTimer();
                    // The indicator is 1-based, while bannerIndex is 0-based.
                    TextStyler.applyStyle(pageIndicatorText, ((bannerIndex + 1) + "/" + bannerCampaigns.size()), 10, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

}
