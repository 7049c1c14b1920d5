package com.igaworks.adpopcorn.renewal.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.view.OfferwallListView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.CampaignListResult;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.SubTab;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.support.AdPopcornManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.support.parser.CampaignListParser;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

    private List<TextView> stickySubTabViews;
    private int participationStatus;
    private List<TextView> subTabViews;
    private int campaignType;
    private String campaignKey;
    private String authKey2;
    private String requestAuthToken;
    private String cacheKey;
    private Dialog progressDialog;
    private List<SubTab> tabItems;
    private ApNetworkController requestManager;
    private List<String> tabNames;
    private int layoutMode;
    private int itemCount;
    private DialogStrings adConfig;
    private AdRequestParams adapter;
    private FrameLayout rootContainer;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView subtitleView;
    private boolean campaignAuthorized;
    private Dialog messageDialog;
    private List<Campaign> offerList;
    private ArrayList<Campaign> campaignList2;
    private OfferwallListView offerListView;
    private AdPopcornSdk eventTracker;
    private String mediaKey;
    private String appKey;

    // 기본값
    private boolean hideBrowser = false;
    private boolean isLoadRequestInFlight = false;

    /**
     * Starts as a non-null empty campaign, so a check result read before any selection does not
     * fail on null.
     */
    private Campaign activeCampaign = new Campaign();

    private int launchMode = 0;
    private int adTypeCode = 0;
    private int channelCode = 1;
    private int selectedSubTabIndex = 0;

    private Context appContext;
    private Context layoutContext;

    /**
     * Restyles both the top and the sticky sub-tab rows. Row 0 is subTabViews and row 1 is
     * stickySubTabViews, and each must hold at least tabItems.size() views.
     */
    private void selectSubTab(int index) {
        try {
            // Picking the already selected tab does nothing, so the filter is not reapplied.
            if (selectedSubTabIndex == index) {
                return;
            }
            // 상단 서브탭과 고정 서브탭 두 줄을 함께 갱신
            for (int row = 0; row < 2; row++) {
                for (int tab = 0; tab < tabItems.size(); tab++) {
                    TextView tabView = (row == 0 ? subTabViews : stickySubTabViews).get(tab);
                    // Layout params are rebuilt on every pass: 28dp tall, an 8dp right margin and
                    // 10dp side padding.
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            DisplayUtils.dpToPx(layoutContext, 28)
                    );
                    tabParams.gravity = Gravity.CENTER_VERTICAL;
                    tabParams.rightMargin = DisplayUtils.dpToPx(layoutContext, 8);
                    tabView.setLayoutParams(tabParams);
                    tabView.setGravity(Gravity.CENTER);
                    int backgroundRes;
                    if (index == tab) {
                        TextStyler.applyStyle(tabView, tabItems.get(tab).getTitle(), 14, Color.parseColor("#ffffff"), null, 0, 1,
                                TextUtils.TruncateAt.END, false);
                        backgroundRes = R.drawable.ap_reward_subtab_select_round_bg;
                    } else {
                        TextStyler.applyStyle(tabView, tabItems.get(tab).getTitle(), 14, Color.parseColor("#808C99"), null, 0, 1,
                                TextUtils.TruncateAt.END, false);
                        backgroundRes = R.drawable.ap_reward_subtab_unselect_round_bg;
                    }
                    tabView.setBackgroundResource(backgroundRes);
                    tabView.setPadding(DisplayUtils.dpToPx(layoutContext, 10), 0,
                            DisplayUtils.dpToPx(layoutContext, 10), 0);
                }
            }
            // Set only after both rows are styled. If an exception is swallowed partway through,
            // the old index stays and no filter is applied.
            selectedSubTabIndex = index;
            applySubTabFilter();
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles the reply to a campaign check. A request code of 2 marks the follow-up pass; any
     * other code is the first pass. A null response or an empty body shows the generic error
     * dialog, and a missing JSON field shows the error-title dialog.
     */
    private void handleCampaignResult(int requestCode, NetResponse response) {
        String title;
        String message;
        if (response != null && response.isError()) {
            dismissActiveDialog();
            title = adConfig.campaignTitle;
            message = adConfig.campaignMessage;
        } else if (response != null && response.getBody().length() > 0) {
            try {
                AdLogger.logInfo(appContext, "ApRewardOfferWallLayout", "callbackCheckCampaign result = " + response.getBody(), 3);

                JSONObject root = new JSONObject(response.getBody());
                int resultCode = root.getInt("ResultCode");
                boolean isSuccess = root.getBoolean("Result");

                // Captured before the success check, so the flag reflects the active campaign even
                // when the server rejects the request.
                campaignAuthorized = activeCampaign.isAuthorized();
                if (!isSuccess) {
                    dismissActiveDialog();
                    // Result code 2000 shows the server-error dialog and then reloads the offer
                    // list. Every other failure only shows the check-failed dialog.
                    if (resultCode == 2000) {
                        showErrorDialog(adConfig.alertTitle, adConfig.serverErrorMessage, true);
                        loadOffers(false, false);
                        return;
                    }
                    showErrorDialog(adConfig.campaignTitle, adConfig.checkFailedMessage, true);
                    return;
                }

                // Kept for the tracking request below, which sends it as "auth".
                authKey2 = root.getString("Auth");
                participationStatus = root.getInt("Status");
                campaignType = activeCampaign.getCampaignType();
                // First pass. Types 1 and 2 open the offerwall dialog only for status 0, 50 or
                // 125; any other status shows code dialog 1004. Types 6, 7 and 23 get a second
                // check with code 3; all other types open the dialog directly.
                if (requestCode != 2) {
                    if (campaignType == 1 || campaignType == 2) {
                        dismissActiveDialog();
                        if (participationStatus != 0 && participationStatus != 50 && participationStatus != 125) {
                            showCodeDialog(1004);
                            return;
                        }
                        showOfferwallDialog();
                        return;
                    }
                    if (campaignType != 6 && campaignType != 7 && campaignType != 23) {
                        showOfferwallDialog();
                        return;
                    }
                    requestManager.requestCheck(3, activeCampaign.getJoinKey(), "", this);
                    return;
                }
                // Follow-up pass. Types 6, 7 and 23 are checked again with code 4 before anything
                // is reported. Other types log the engagement event and fall through to the
                // tracking request.
                if (campaignType == 6 || campaignType == 7 || campaignType == 23) {
                    requestManager.requestCheck(4, activeCampaign.getJoinKey(), "", this);
                    return;
                }
                eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);
            } catch (JSONException e) {
                dismissActiveDialog();
                showErrorDialog(adConfig.errorTitle, adConfig.campaignTitle, true);
                e.printStackTrace();
                return;
            }
            try {
                // A failure while building or sending this request is only printed; no dialog is
                // shown.
                JSONObject trackingBody = new JSONObject();
                trackingBody.put("auth", authKey2);
                trackingBody.put("network", NetworkUtil.getNetworkName(appContext));
                trackingBody.put("channel_code", channelCode);
                requestManager.requestWithJson(1, appKey, trackingBody, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            dismissActiveDialog();
            title = adConfig.errorTitle;
            message = adConfig.alertMessage;
        }
        showErrorDialog(title, message, true);
    }

    private void onRetryClicked(View view) {
        dismissDialog();
    }

    private void updateCampaignList(final NetResponse response) {
        // The refresh runs on the calling thread, before the UI work is posted.
        if (launchMode == 1) {
            AdPopcornManager.getInstance().refresh(appContext);
        }
        // Every view change below is posted to the main looper, because this callback may arrive
        // off the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
                boolean loadFailed = false;
                // Clears any earlier empty-state text before this response decides whether to show
                // it again.
                accessShowEmptyText(layout, "", false);
                if (accessIsLandscape(layout)) {
                    DisplayUtils.applyLandscapeWidth((Activity) accessContext(layout),
                            accessRootContainer(layout).getWidth());
                } else {
                    DisplayUtils.resetLandscapeWidth();
                }
                // A restricted or suspended state wins over the response. This path returns before
                // the loaded flag and the page-loaded listener are set.
                if (accessAdapter(layout) != null
                        && (accessAdapter(layout).isRestricted() || accessAdapter(layout).isSuspended())) {
                    accessShowErrorPage(layout, accessAdConfig(layout).unavailableMessage,
                            accessAdConfig(layout).confirmButtonText, true);
                    accessShowEmptyText(layout, accessAdConfig(layout).unavailableMessage, true);
                    return;
                }
                if (response != null && response.isError()) {
                    // On page 1 a failure replaces the whole page with the error page. On later
                    // pages a notice dialog keeps the rows already shown.
                    if (accessCurrentPage(layout) == 1) {
                        accessShowErrorPage(layout, accessAdConfig(layout).loadFailedMessage,
                                accessAdConfig(layout).confirmButtonText, true);
                    } else {
                        accessShowNoticeDialog(layout, accessAdConfig(layout).campaignTitle,
                                accessAdConfig(layout).campaignMessage, false);
                    }
                    if (accessOfferList(layout) == null || accessOfferList(layout).size() == 0) {
                        accessShowEmptyText(layout, accessAdConfig(layout).loadFailedMessage, true);
                    }
                } else if (response != null && response.getBody() != null && response.getBody().length() > 0) {
                    try {
                        CampaignListResult result = CampaignListParser.parseResult(accessContext(layout), response.getBody());
                        int resultCode;
                        // An invalid or null parse result still runs the steps below with result
                        // code 0, so the list is rebound unchanged.
                        if (result != null && result.isValid()) {
                            accessUpdateOfferList(layout, result.getCampaigns(), accessCurrentPage(layout));
                            resultCode = result.getResultCode();
                            accessSetTotalPageCount(layout, result.getTotalPageCount());
                            accessSetDescription(layout, result.getDescription());
                        } else {
                            resultCode = 0;
                        }
                        AdLogger.logDebug(accessContext(layout), "AP_OFFER",
                                "callbackGetCampaignList: resultCode : " + resultCode, 3);
                        // Marks the last page once the current page reaches the total, for example
                        // page 3 of 3.
                        if (accessCurrentPage(layout) >= accessTotalPageCount(layout)) {
                            accessSetLastPage(layout, true);
                        }
                        accessSetLoadState(layout, 0);
                        accessBindOffers(layout);
                        accessUpdateHeader(layout);
                        try {
                            // Sub-tabs are parsed and built only from the first page. A failure
                            // here is ignored so the list stays usable.
                            if (accessCurrentPage(layout) == 1) {
                                accessSetTabItems(layout,
                                        CampaignListParser.parseTabList(accessContext(layout), response.getBody()));
                                accessBuildSubTabs(layout);
                            }
                        } catch (Exception ignored) {
                        }
                        // Result code 500 calls loadOffers with initialLoad set to true; every
                        // other code calls it with false.
                        if (resultCode == 500) {
                            accessLoadOffers(layout, true, true);
                        } else {
                            accessLoadOffers(layout, false, true);
                        }
                        // The page counter advances only after the list has been bound and loaded.
                        accessNextPage(layout);
                        accessFinishLoading(layout);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadFailed = true;
                    }
                } else {
                    loadFailed = true;
                }
                accessSetLoaded(layout, true);
                if (loadFailed) {
                    if (accessCurrentPage(layout) == 1) {
                        accessShowErrorPage(layout, accessAdConfig(layout).loadFailedMessage,
                                accessAdConfig(layout).confirmButtonText, true);
                        if (accessOfferList(layout) == null || accessOfferList(layout).size() == 0) {
                            accessShowEmptyText(layout, accessAdConfig(layout).loadFailedMessage, true);
                        }
                    } else {
                        // Failure on a later page shows only the retry footer, so rows that
                        // already loaded stay visible.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                accessShowRetryFooter(ApRewardOfferWallLayout.this, true);
                            }
                        });
                    }
                    accessSetLoadFailed(layout, true);
                    accessFinishLoading(layout);
                }
                // Fires after every outcome except the restricted or suspended return above.
                if (accessViewTypeEventListener(layout) != null) {
                    accessViewTypeEventListener(layout).OnLoadedOfferWallPage();
                }
            }
        });
    }

    /**
     * Static pass-throughs so the anonymous listeners and runnables can reach private members.
     */
    public static void accessOnViewClicked(ApRewardOfferWallLayout layout, View view) {
        layout.onViewClicked(view);
    }

    public static void accessShowErrorPage(ApRewardOfferWallLayout layout, String message, String buttonText, boolean visible) {
        layout.showErrorPage(message, buttonText, visible);
    }

    public static void accessShowEmptyText(ApRewardOfferWallLayout layout, String message, boolean visible) {
        layout.showEmptyText(message, visible);
    }

    public static void accessUpdateOfferList(ApRewardOfferWallLayout layout, List campaigns, int page) {
        layout.updateOfferList(campaigns, page);
    }

    public static void accessToggleLoadingView(ApRewardOfferWallLayout layout, boolean visible) {
        layout.toggleLoadingView(visible);
    }

    public static void accessLoadOffers(ApRewardOfferWallLayout layout, boolean initialLoad, boolean allowPlaceOnTop) {
        layout.loadOffers(initialLoad, allowPlaceOnTop);
    }

    private void onLinkClicked(String url, View view) {
        // The open dialog is closed before the landing page is opened.
        dismissDialog();
        openLandingPage(url);
    }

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
        // Launch failures are swallowed, so a click that cannot open the video screen does
        // nothing.
        try {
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

    private void showErrorDialog(String title, String message, boolean showAlertIcon) {
        // Both dialogs are closed first, so only this message dialog remains on screen.
        dismissActiveDialog();
        dismissDialog();
        String confirmText = adConfig.confirmButtonText;
        try {
            messageDialog = new AdDialogs.MessageDialog(
                    appContext,
                    adTypeCode,
                    title,
                    message,
                    -1,
                    confirmText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            accessOnDialogConfirmed(ApRewardOfferWallLayout.this);
                        }
                    },
                    isLandscapeMode(appContext, false),
                    false
            );
            // The dialog cannot be cancelled by back or by an outside touch; only the confirm
            // button closes it.
            messageDialog.setCancelable(false);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.show();
        } catch (Exception ignored) {
        }
    }

    private void showEmptyText(String message, boolean visible) {
        try {
            // The empty-state view is created once, on first use, and centred in rootContainer.
            // Later calls only change its text.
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
            // INVISIBLE rather than GONE, so the view keeps its place in the layout.
            subtitleView.setVisibility(visible ? VISIBLE : INVISIBLE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Page 1 replaces the list; later pages append. An empty first page clears the list, and an
     * empty later page leaves it unchanged.
     */
    private void updateOfferList(List<Campaign> campaigns, int page) {
        try {
            if (campaigns != null && campaigns.size() > 0) {
                if (page == 1) {
                    if (offerList != null) {
                        // The old list is cleared before the reference is replaced, so any holder
                        // of the old list also sees it empty.
                        offerList.clear();
                    }
                    offerList = campaigns;
                    return;
                }
                offerList.addAll(campaigns);
                return;
            }
            if (page == 1 && offerList != null) {
                offerList.clear();
            }
        } catch (Exception ignored) {
        }
    }
}
