package com.igaworks.adpopcorn.renewal.layout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.activity.view.CampaignGridView;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CampaignEventListener;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.renewal.adapter.OfferWallAdapter;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.renewal.dialog.RewardCardDialog;
import com.igaworks.adpopcorn.renewal.dialog.TypedClickListener;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reward offer wall view that also receives network replies as an
 * ApNetworkController.NetResponseListener. The join handlers read the campaign that
 * startCampaignRequest stored in emptyOffer.
 */
public class ApRewardOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

    private static final String TAG = "ApRewardOfferWallLayout";

    // State
    private boolean isRefreshing = false;
    /**
     * Set to true by showChoiceAd whenever that method reaches its date write.
     */
    private boolean choiceShownToday;
    private boolean needsRefresh;
    private boolean customViewMode = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * Starts at 1 and is set to 2 before each campaign request.
     */
    private int channelCode = 1;
    private int tabCount;
    private int campaignType;
    private int currentTab;
    private int currentPosition = 0;
    private int adTypeCode = 0;

    // Offer data
    private Campaign emptyOffer = new Campaign();
    private Campaign clickedCampaign;
    private ArrayList<Campaign> campaignList;
    private ArrayList<Campaign> bannerCampaigns;
    private ArrayList<Campaign> secondaryCampaigns;

    // Content references
    private String lastOpenedUrl = "";
    private String contentId;
    private String authKey;
    private String responseAuth;
    private String placementId;
    private String offerwallTitle;
    private String appKey;
    private String userKey;
    private String authToken;

    // Context
    private Context appContext;
    private Context layoutContext;

    // Components
    private DialogStrings adConfig;
    private AdRequestParams requestParams;
    private AdPopcornSdk eventTracker;
    private ApNetworkController networkController;
    private RewardCardDialog choiceDialog;
    private WebViewDialog contentDialog;
    private Dialog confirmDialog;

    // Views
    private FrameLayout rootContainer;
    private LinearLayout contentLayout;
    private LinearLayout bottomBar;
    private LinearLayout footerBar;
    private CampaignGridView campaignHolder;
    private OfferItemLayoutBuilder featuredView;
    private RoundImageView bannerImage;
    private OfferWallAdapter offerAdapter;
    private TextView titleView;
    private TextView subtitleView;


    private void showChoiceAd(boolean isVisible) {
        try {
            // Any open choice card is dismissed first, so a repeated call never stacks two cards.
            Dialog currentChoiceDialog = choiceDialog;
            if (currentChoiceDialog != null) {
                currentChoiceDialog.dismiss();
            }

            String cacheKey = clickedCampaign.getContentId();
            int todayCalendarDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // The per-day key is the content id of clickedCampaign, and the stored value is a day
            // of the year. The default of -1 can never equal a real day (1 to 366), so a content
            // never seen always passes the check below.
            int cachedCalendarDate = PreferenceStore.getInstance().getInt(appContext, "adpopcorn_choice_impression_sp", cacheKey, -1);

            // The choice card opens at most once per content per day. If today's day of year is
            // already stored for this content, the else branch binds the inline featured item
            // instead.
            if (isVisible && cachedCalendarDate != todayCalendarDate) {
                choiceDialog = new RewardCardDialog(appContext, adTypeCode, currentTab, clickedCampaign, new TypedClickListener(this, 2));

                choiceDialog.show();
                choiceDialog.setCancelable(true);
                choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            // Banner and header are reloaded only when the wall has offers;
                            // refreshAdapter below runs on every dismiss.
                            if (getWallOffers(ApRewardOfferWallLayout.this) != null && getWallOffers(ApRewardOfferWallLayout.this).size() > 0) {
                                reloadCampaigns(ApRewardOfferWallLayout.this);

                                if (getChoiceAdContainer(ApRewardOfferWallLayout.this) != null) {
                                    // The size check above keeps get(0) in range.
                                    ImageLoader.loadImage(getAppContext(ApRewardOfferWallLayout.this), ((Campaign) getWallOffers(ApRewardOfferWallLayout.this).get(0)).getImageUrl(), getChoiceAdContainer(ApRewardOfferWallLayout.this), 0, 0, null);
                                }

                                if (getHeaderView(ApRewardOfferWallLayout.this) != null) {
                                    getHeaderView(ApRewardOfferWallLayout.this).bindItem(getHeaderView(ApRewardOfferWallLayout.this), getAppContext(ApRewardOfferWallLayout.this), 
                                            getSelectedOffer(ApRewardOfferWallLayout.this), false, 
                                            isCustomViewMode(ApRewardOfferWallLayout.this), 0);

                                    getHeaderView(ApRewardOfferWallLayout.this).setOnClickListener(new OnClickListener() {
                                        @Override
                                        @SuppressLint("SuspiciousIndentation")
                                        public void onClick(View v) {
                                            try {
                                                // Clicks are ignored while the progress dialog is
                                                // showing, so one tap cannot start a second request
                                                // before the first has answered.
                                                if (getProgressDialog(ApRewardOfferWallLayout.this) == null || !getProgressDialog(ApRewardOfferWallLayout.this).isShowing()) {
                                                    setSelectedCampaign(ApRewardOfferWallLayout.this, getSelectedOffer(ApRewardOfferWallLayout.this));
                                                    setCampaignType(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignType());
                                                    setAuthKey(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getAuth());
                                                    setContentId(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getContentId());
                                                    showProgressDialog(getCommonConfig(ApRewardOfferWallLayout.this).loadingMessage, false);
                                                    getTracker(ApRewardOfferWallLayout.this).trackEvent("media_offerwall_tab_content_click", getContentId(ApRewardOfferWallLayout.this));
                                                    setChannelCode(ApRewardOfferWallLayout.this, 2);
                                                    JSONObject p = new JSONObject();
                                                    p.put("auth", getAuthKey(ApRewardOfferWallLayout.this));
                                                    p.put("network", NetworkUtil.getNetworkType(getAppContext(ApRewardOfferWallLayout.this)));
                                                    // Sends request type 0 here, while
                                                    // startCampaignRequest sends type 2 with the same
                                                    // auth and network payload.
                                                    getRequester(ApRewardOfferWallLayout.this).sendRequest(0, getAuthToken(ApRewardOfferWallLayout.this), p, ApRewardOfferWallLayout.this);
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
                AdLogger.log(appContext, TAG, "Today AdpopcornChoiceAd already showed", 3);
                // Own try block, so a failure while refreshing the banner or the adapter still
                // lets the featured item be bound and the date be stored below.
                try {
                    if (bannerCampaigns != null && bannerCampaigns.size() > 0) {
                        restartBannerTimer();
                        if(bannerImage != null)
                            ImageLoader.loadImage(appContext, bannerCampaigns.get(0).getImageUrl(), bannerImage, 0, 0, null);
                        if (featuredView != null) {
                            featuredView.refreshItem(featuredView, clickedCampaign);
                        }
                    }
                    notifyAdapterOnUiThread();
                } catch (Exception ignored) {}

                if (featuredView != null) {
                    featuredView.bindItem(featuredView, appContext, clickedCampaign, false, customViewMode, 0);
                    featuredView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Same guard as the header click: no new request while the
                                // progress dialog is showing.
                                if (getProgressDialog(ApRewardOfferWallLayout.this) == null || !getProgressDialog(ApRewardOfferWallLayout.this).isShowing()) {
                                    setSelectedCampaign(ApRewardOfferWallLayout.this, getSelectedOffer(ApRewardOfferWallLayout.this));
                                    setCampaignType(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getCampaignType());
                                    setAuthKey(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getAuth());
                                    setContentId(ApRewardOfferWallLayout.this, getEmptyOffer(ApRewardOfferWallLayout.this).getContentId());
                                    showProgressDialog(getCommonConfig(ApRewardOfferWallLayout.this).loadingMessage, false);
                                    getTracker(ApRewardOfferWallLayout.this).trackEvent("media_offerwall_tab_content_click", getContentId(ApRewardOfferWallLayout.this));
                                    setChannelCode(ApRewardOfferWallLayout.this, 2);
                                    JSONObject p = new JSONObject();
                                    p.put("auth", getAuthKey(ApRewardOfferWallLayout.this));
                                    p.put("network", NetworkUtil.getNetworkType(getAppContext(ApRewardOfferWallLayout.this)));
                                    getRequester(ApRewardOfferWallLayout.this).sendRequest(0, getAuthToken(ApRewardOfferWallLayout.this), p, ApRewardOfferWallLayout.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            // Both branches reach this line, so any call that gets this far marks the content as
            // seen for today, whether or not the card was shown. An exception earlier in the
            // method skips this write, and the card may then open again on the next call.
            choiceShownToday = true;
            PreferenceStore.getInstance().putInt(appContext, "adpopcorn_choice_impression_sp", cacheKey, todayCalendarDate);
        } catch (Exception ignored) {}
    }

    // Selects the tab whose index is stored in the clicked view's tag
    private void selectTabByTag(View view) {
        // The tag must hold an Integer tab index. A missing or non-integer tag throws here and the
        // click is dropped.
        highlightTab((int) view.getTag());
    }

    /**
     * Opens a URL in the default web browser.
     *
     * @param url The URL to open
     */
    private void openWebBrowser(String url) {
        try {
            AdLogger.log(appContext, TAG,
                    "openWebBrowser = " + url, 3);
            Intent intent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse(url));
            // Failures such as no app being able to open the URL are swallowed, so the caller gets
            // no signal that nothing opened.
            appContext.startActivity(intent);
        } catch (Exception ignored) {}
    }

    private boolean launchApp(String packageName) {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity. The exception that follows is caught and reported as false.
            Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            // FLAG_ACTIVITY_NEW_TASK lets the launch happen from a context that is not an
            // Activity.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(launchIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void startCampaignRequest(View view) {
        try {
            Dialog currentChoiceDialog = choiceDialog;
            if (currentChoiceDialog != null) {
                currentChoiceDialog.dismiss();
            }

            // The clicked campaign is kept in emptyOffer because the join handlers later build the
            // landing URL, signature and participation key from emptyOffer, not from
            // clickedCampaign.
            emptyOffer = clickedCampaign;
            campaignType = emptyOffer.getCampaignType();
            authKey = emptyOffer.getAuth();
            contentId = emptyOffer.getContentId();

            showProgressDialog(adConfig.loadingMessage, false);
            eventTracker.trackEvent("media_offerwall_tab_content_click", contentId);
            // channelCode is set to 2 before sending, so it already holds the new value when the
            // response callback runs.
            channelCode = 2;

            JSONObject p = new JSONObject();
            p.put("auth", authKey);
            p.put("network", NetworkUtil.getNetworkType(appContext));
            networkController.sendRequest(2, authToken, p, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleRewardAppResult(NetResponse jsonResult) {
        String errorTitle = null;
        String errorMessage = null;
        boolean apiSuccess = false;

        dismissActiveDialog();

        // A null response passes this test but fails the next one, so it ends in the network-error
        // alert. Only a response marked failed gets the generic error text.
        if (jsonResult == null || !jsonResult.isFailed()) {
            if (jsonResult != null && jsonResult.getResult().length() > 0) {
                try {
                    AdLogger.log(appContext, TAG,
                            "callbackRewardAppExecute result = " + jsonResult.getResult(), 3);
                    JSONObject json = new JSONObject(jsonResult.getResult());
                    apiSuccess = json.getBoolean("Result");
                    int resultCode = json.getInt("ResultCode");
                    // ResultMsg is read before Result is tested. A reply without it throws
                    // JSONException and shows the failure notice, even when Result is true.
                    errorMessage = json.getString("ResultMsg");
                    if (apiSuccess) {
                        // On success: code dialog 1004, an offer reload, and a reward-changed
                        // notice when an event tracker is set.
                        showCodeDialog(1004);
                        loadOffers(false, false);
                        if (eventTracker != null)
                            eventTracker.notifyRewardChanged(false);
                    } else {
                        // Server result codes: 2000 shows code dialog 1005 and reloads. 2050
                        // clears participateFlag for this content id and reloads without a dialog.
                        // Any other code shows the server's ResultMsg and returns without
                        // reloading.
                        switch (resultCode) {
                            case 2000:
                                showCodeDialog(1005);
                                break;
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

        // Only reached when no reply was parsed, so apiSuccess is still false here.
        showAlertDialog(errorTitle, errorMessage, apiSuccess);
    }

    private void handleNewsJoinResult(NetResponse jsonResult) {
        String errorTitle = null;
        String errorMessage = null;

        dismissActiveDialog();

        if (jsonResult == null || !jsonResult.isFailed()) {
            if (jsonResult != null && jsonResult.getResult().length() > 0) {
                try {
                    AdLogger.log(appContext, TAG,
                            "callbackJoinNewsCampaign result = " + jsonResult.getResult(), 3);
                    JSONObject json = new JSONObject(jsonResult.getResult());
                    boolean callbackSuccess = json.getBoolean("Result");
                    // Auth is required even on success: a reply without it throws and shows the
                    // failure alert. The value is kept in responseAuth for the URL and signature
                    // below.
                    responseAuth = json.getString("Auth");

                    if (callbackSuccess) {
                        if (emptyOffer.isExternalLanding()) {
                            // For external landing, participation is recorded before the browser
                            // opens, that is, on launch rather than on completion.
                            PreferenceStore.getInstance().addNewsParticipation(appContext, emptyOffer.getParticipationKey());
                            // Example: minViewSec 10 and scrollTH 80 give
                            // "...?auth=<Auth>&minViewSec=10&scrollTH=80&sign=<signature>&network=<type>".
                            // The two %d slots need integer values; anything else throws
                            // IllegalFormatConversionException, which the catch below turns into a
                            // failure alert.
                            String newsUrl = String.format(
                                    "%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                    emptyOffer.getLandingUrl(), responseAuth,
                                    emptyOffer.getMinViewSec(),
                                    emptyOffer.getScrollThreshold(),
                                    NetworkUtil.makeSignature(emptyOffer.getSignKey(), responseAuth),
                                    NetworkUtil.getNetworkType(appContext));
                            openWebBrowser(newsUrl);
                        } else {
                            contentDialog = new WebViewDialog(
                                    appContext, adTypeCode, emptyOffer, adConfig,
                                    new CampaignEventListener() {
                                        @Override
                                        public void onCompleted() {
                                            super.onCompleted();
                                            // isCompleted keeps a repeated onComplete from
                                            // completing the campaign or recording participation a
                                            // second time.
                                            if (!getEmptyOffer(ApRewardOfferWallLayout.this).isCompleted()) {
                                                completeNewsCampaign(ApRewardOfferWallLayout.this);
                                                PreferenceStore.getInstance().addNewsParticipation(
                                                        getAppContext(ApRewardOfferWallLayout.this),
                                                        getEmptyOffer(ApRewardOfferWallLayout.this).getParticipationKey());
                                                getEmptyOffer(ApRewardOfferWallLayout.this).setCompleted(true);
                                            }
                                        }
                                    });
                            contentDialog.show();
                            contentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The list is refreshed whenever the in-app viewer closes,
                                    // whether or not the content was completed.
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
                // An empty or null body uses networkErrorTitle here, while the reward handler uses
                // noticeTitle for the same case.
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
     * Same flow and rules as handleNewsJoinResult, with webtoon participation and completion calls
     * in place of the news ones.
     */
    private void handleWebtoonJoinResult(NetResponse jsonResult) {
        String errorTitle = null;
        String errorMessage = null;

        dismissActiveDialog();

        if (jsonResult == null || !jsonResult.isFailed()) {
            if (jsonResult != null && jsonResult.getResult().length() > 0) {
                try {
                    AdLogger.log(appContext, TAG,
                            "callbackJoinWebtoonCampaign result = " + jsonResult.getResult(), 3);
                    JSONObject json = new JSONObject(jsonResult.getResult());
                    boolean callbackSuccess = json.getBoolean("Result");
                    responseAuth = json.getString("Auth");

                    if (callbackSuccess) {
                        if (emptyOffer.isExternalLanding()) {
                            PreferenceStore.getInstance().addWebtoonParticipation(appContext, emptyOffer.getParticipationKey());
                            String webtoonUrl = String.format(
                                    "%s?auth=%s&minViewSec=%d&scrollTH=%d"
                                            + "&sign=%s&network=%s",
                                    emptyOffer.getLandingUrl(), responseAuth,
                                    emptyOffer.getMinViewSec(),
                                    emptyOffer.getScrollThreshold(),
                                    NetworkUtil.makeSignature(
                                            emptyOffer.getSignKey(), responseAuth),
                                    NetworkUtil.getNetworkType(appContext));
                            openWebBrowser(webtoonUrl);
                        } else {
                            contentDialog = new WebViewDialog(
                                    appContext, adTypeCode, emptyOffer,
                                    adConfig,
                                    new CampaignEventListener() {
                                        @Override
                                        public void onCompleted() {
                                            super.onCompleted();
                                            if (!getEmptyOffer(ApRewardOfferWallLayout.this).isCompleted()) {
                                                completeWebtoonCampaign(ApRewardOfferWallLayout.this);
                                                PreferenceStore
                                                        .getInstance().addWebtoonParticipation(
                                                        getAppContext(ApRewardOfferWallLayout.this),
                                                        getEmptyOffer(ApRewardOfferWallLayout.this)
                                                                .getParticipationKey());
                                                getEmptyOffer(ApRewardOfferWallLayout.this).setCompleted(true);
                                            }
                                        }
                                    });
                            contentDialog.show();
                            contentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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

    private void showConfirmDialog(boolean isError) {
        try {
            // Both kinds of active dialog are dismissed first, so the confirm dialog never opens
            // on top of another one.
            dismissActiveDialog();
            dismissDialog();

            String dialogTitle = adConfig.noticeTitle;
            String dismissLabel = adConfig.cancelLabel;
            String confirmLabel = adConfig.confirmLabel;
            String dialogMessage = null;

            // isError true selects noticeMessage; false selects errorMessage.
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
                            // Only the confirm button marks the campaign list as loaded; the
                            // cancel button just closes the dialog.
                            setCampaignListLoaded(ApRewardOfferWallLayout.this, true);
                            dismissCurrentDialog(ApRewardOfferWallLayout.this);
                        }
                    },
                    isLandscapeMode(appContext, false));
            // Neither back nor an outside touch closes it, so the user must press one of the two
            // buttons.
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

    public static void launchCampaignTarget(ApRewardOfferWallLayout layout, String target) {
        layout.openCampaignTarget(target);
    }

    public static void toggleConfirmDialog(ApRewardOfferWallLayout layout, boolean selected) {
        layout.onConfirmSelected(selected);
    }

    public static void clearLayoutState(ApRewardOfferWallLayout layout) {
        layout.clearState();
    }

    /**
     * Like the other setters here, returns the value it stores, so a caller can assign and use it
     * in one expression.
     */
    public static int setCurrentPosition(ApRewardOfferWallLayout layout, int position) {
        layout.currentPosition = position;
        return position;
    }

    /**
     * Only restarts the banner timer; no campaigns are fetched here.
     */
    public static void reloadCampaigns(ApRewardOfferWallLayout layout) {
        layout.restartBannerTimer();
    }

    public static void dispatchViewClick(ApRewardOfferWallLayout layout, View view) {
        layout.onItemViewClick(view);
    }

    public static void dispatchUrl(ApRewardOfferWallLayout layout, String url) {
        layout.handleUrl(url);
    }

    public static boolean setNeedsRefresh(ApRewardOfferWallLayout layout, boolean value) {
        layout.needsRefresh = value;
        return value;
    }

    public static LinearLayout getFooterBar(ApRewardOfferWallLayout layout) {
        return layout.footerBar;
    }

    /**
     * Returns bannerImage, the view the choice-ad image is loaded into.
     */
    public static RoundImageView getChoiceAdContainer(ApRewardOfferWallLayout layout) {
        return layout.bannerImage;
    }

    public static String setLastOpenedUrl(ApRewardOfferWallLayout layout, String url) {
        layout.lastOpenedUrl = url;
        return url;
    }

    public static void onChoiceCampaignClick(ApRewardOfferWallLayout layout, View view) {
        layout.startCampaignRequest(view);
    }

}
