package com.igaworks.adpopcorn.renewal.layout.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.widget.CampaignGridView;
import com.igaworks.adpopcorn.activity.widget.RoundImageView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.renewal.offerlist.OfferListAdapter;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.renewal.dialog.RewardCardDialog;
import com.igaworks.adpopcorn.renewal.layout.EmptyStateView;
import com.igaworks.adpopcorn.renewal.layout.OfferItemLayoutBuilder;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardCustomOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

    private String currentTag;
    private Handler handler;
    private Runnable autoHideRunnable;
    private int bottomMarginDp;
    private int campaignType;
    private String adKey;
    /* authKey sent with the participation request */
    private String authKey;
    private ApNetworkController apiClient;
    private int screenWidth;
    private boolean isFinish;
    private int offerType;
    private int offerCount;
    private DialogStrings config;
    private LinearLayout footerLayout;
    private int retryCount;
    private AdRequestParams adapterHelper;
    /* choice ad dialog */
    private RewardCardDialog alertDialog;
    private int footerHeightDp;
    private FrameLayout container;
    private EmptyStateView emptyStateView;
    private LinearLayout contentContainer;
    private LinearLayout bottomBar;
    private TextView titleView;
    private TextView countView;
    private TextView subtitleText;
    /* offer list adapter */
    private OfferListAdapter campaignAdapter;
    private boolean isCompleted;
    private CampaignGridView gridView;
    private Dialog loadingDialog;
    private List<Campaign> campaigns;
    private ArrayList<Campaign> campaignList;
    private ArrayList<Campaign> carouselOffers;
    private Campaign selectedCampaign;
    /* campaign shown in the choice ad */
    private Campaign currentCampaign2;
    private WebView webView;
    /* choice ad layout */
    private OfferItemLayoutBuilder adView;
    private boolean impressionSent;
    private RoundImageView activityHelper;
    private AdPopcornSdk eventTracker;
    private String authToken2;
    private int carouselIndex = 0;
    private boolean isDirty = false;
    /* campaign the user is currently participating in */
    private Campaign currentCampaign = new Campaign();
    private int deviceType = 0;
    private boolean customViewMode = false;
    private int channelCode = 1;
    private String lastTabTag = "";
    /* application context */
    private Context appContext;
    /* Activity or fragment context */
    private Context viewContext;

    /* Shows the choice ad dialog at most once a day; otherwise binds the choice ad layout directly. */
    private void showChoiceAd(boolean allowDialog) {
        try {
            // A choice dialog still on screen is dismissed first, so there is never more than one
            // choice dialog.
            Dialog choiceDialog = this.alertDialog;
            if (choiceDialog != null) {
                choiceDialog.dismiss();
            }

            String campaignKey = this.currentCampaign2.getCampaignKey();
            // Only the day of the year is stored and compared, not the year. A stored value of -1
            // means the choice ad has never been recorded for this campaign key.
            int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int oldDay = PreferenceStore.getInstance().getInt(this.appContext, "adpopcorn_choice_impression_sp", campaignKey, -1);

            if (allowDialog && oldDay != todayDay) {
                this.alertDialog = new RewardCardDialog(this.appContext, this.deviceType, this.screenWidth, this.currentCampaign2, new OfferCloseListener(this, 0));
                this.alertDialog.show();
                // This is applied after show(). Back and outside taps can close the dialog, which
                // triggers the dismiss listener below.
                this.alertDialog.setCancelable(true);
                this.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            ApRewardCustomOfferWallLayout layout = ApRewardCustomOfferWallLayout.this;
                            if (getCarouselOffers(layout) != null && getCarouselOffers(layout).size() > 0) {
                                refreshChoiceAd(layout);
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
                                                // The click is ignored while loadingDialog is
                                                // showing, so repeated taps cannot send a second
                                                // request. The no-ad message dialog is stored in the
                                                // same field, so it blocks clicks too.
                                                if (getLoadingDialog(layout) != null && getLoadingDialog(layout).isShowing()) {
                                                    return;
                                                }
                                                setCurrentCampaign(layout, getCurrentCampaign2(layout));
                                                setCampaignType(layout, getCurrentCampaign(layout).getCampaignType());
                                                setAuthKey(layout, getCurrentCampaign(layout).getAuth());
                                                setAdKey(layout, getCurrentCampaign(layout).getCampaignKey());
                                                layout.showProgressDialog(getConfig(layout).loadingMessage, false);
                                                getEventTracker(layout).trackEvent("media_offerwall_tab_content_click", getAdKey(layout));
                                                setChannelCode(layout, 2);
                                                JSONObject authTokenRequestParam = new JSONObject();
                                                authTokenRequestParam.put("auth", getAuthKey(layout));
                                                authTokenRequestParam.put("network", NetworkUtil.getNetworkType(getAppContext(layout)));
                                                getApiClient(layout).request(0, getAuthToken2(layout), authTokenRequestParam, layout);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                            // The adapter is invalidated whether or not carousel offers exist, so
                            // the list redraws after every dismiss.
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
                // Reached when allowDialog is false or the dialog was already shown today for this
                // campaign key. The choice ad is then bound directly into the layout.
                AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "Today AdpopcornChoiceAd already showed", 3);

                try {
                    ArrayList<Campaign> offers = this.carouselOffers;
                    if (offers != null && offers.size() > 0) {
                        updateCarousel();
                        if (this.activityHelper != null) {
                            ImageLoader.loadImage(this.appContext, this.carouselOffers.get(0).getImageUrl(), this.activityHelper, 0, 0, null);
                        }
                        OfferItemLayoutBuilder itemView = this.adView;
                        if (itemView != null) {
                            itemView.bindCampaign(itemView, this.currentCampaign2);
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
                                // Same guard as the dialog path. A click during a pending request
                                // or an open message dialog does nothing.
                                if (getLoadingDialog(layout) != null && getLoadingDialog(layout).isShowing()) {
                                    return;
                                }
                                setCurrentCampaign(layout, getCurrentCampaign2(layout));
                                setCampaignType(layout, getCurrentCampaign(layout).getCampaignType());
                                setAuthKey(layout, getCurrentCampaign(layout).getAuth());
                                setAdKey(layout, getCurrentCampaign(layout).getCampaignKey());
                                layout.showProgressDialog(getConfig(layout).loadingMessage, false);
                                getEventTracker(layout).trackEvent("media_offerwall_tab_content_click", getAdKey(layout));
                                setChannelCode(layout, 2);
                                JSONObject authTokenRequestParam = new JSONObject();
                                authTokenRequestParam.put("auth", getAuthKey(layout));
                                authTokenRequestParam.put("network", NetworkUtil.getNetworkType(getAppContext(layout)));
                                getApiClient(layout).request(0, getAuthToken2(layout), authTokenRequestParam, layout);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
            // Today's day is recorded whichever branch ran, so the dialog is shown at most once a
            // day per campaign key even when allowDialog was false. If anything above throws, the
            // outer catch skips this write and the dialog may appear again.
            this.impressionSent = true;
            PreferenceStore.getInstance().putInt(this.appContext, "adpopcorn_choice_impression_sp", campaignKey, todayDay);
        } catch (Exception ex) {
        }
    }

    /**
     * These static accessors let the anonymous listeners read and write private state. Each setter
     * returns the value it stored.
     */
    public static boolean setFinish(ApRewardCustomOfferWallLayout layout, boolean finish) {
        layout.isFinish = finish;
        return finish;
    }

    private boolean launchApp(String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher activity. The
            // resulting exception is caught and reported as false.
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

    private void participateChoiceAd(View v) {
        try {
            Dialog choiceDialog = this.alertDialog;
            if (choiceDialog != null) {
                choiceDialog.dismiss();
            }
            // The response callbacks read currentCampaign, adKey and campaignType. These fields
            // must be copied from the choice campaign before the request is sent.
            this.currentCampaign = this.currentCampaign2;
            this.campaignType = this.currentCampaign.getCampaignType();
            this.authKey = this.currentCampaign.getAuth();
            this.adKey = this.currentCampaign.getCampaignKey();
            showProgressDialog(this.config.loadingMessage, false);
            this.eventTracker.trackEvent("media_offerwall_tab_content_click", this.adKey);
            this.channelCode = 2;
            JSONObject authTokenRequestParam = new JSONObject();
            authTokenRequestParam.put("auth", this.authKey);
            authTokenRequestParam.put("network", NetworkUtil.getNetworkType(this.appContext));
            // This path sends request type 2, while the card click listeners in showChoiceAd send
            // type 0 for the same campaign.
            this.apiClient.request(2, this.authToken2, authTokenRequestParam, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the participation response to UI. A null or empty result shows the unknown-error alert.
     * A network error shows retry-later. Result true shows message 1004, refreshes the list and
     * notifies a reward change. Code 2000 shows 1005 and refreshes. Code 2050 clears
     * participateFlag for adKey and refreshes. Any other code shows the server's ResultMsg and
     * leaves the list as is.
     */
    private void callbackRewardAppExecute(NetResponse result) {
        hideProgressDialog();
        String title;
        String message;
        if (result != null && result.isNetworkError()) {
            title = this.config.networkErrorText;
            message = this.config.retryLaterText;
        } else {
            if (result != null && result.getResult().length() > 0) {
                try {
                    AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "callbackRewardAppExecute result = " + result.getResult(), 3);
                    JSONObject jsonObj = new JSONObject(result.getResult());
                    // getBoolean, getInt and getString throw JSONException when a key is missing.
                    // A reply lacking any of the three fields therefore lands in the generic error
                    // alert below.
                    boolean isAdOpen = jsonObj.getBoolean("Result");
                    int resultCode = jsonObj.getInt("ResultCode");
                    String resultMsg = jsonObj.getString("ResultMsg");
                    if (isAdOpen) {
                        showResultMessage(1004);
                        requestOfferList(false, false);
                        if (this.eventTracker != null) {
                            this.eventTracker.notifyRewardChanged(false);
                        }
                        return;
                    }
                    if (resultCode == 2000) {
                        showResultMessage(1005);
                    } else if (resultCode != 2050) {
                        showAlertDialog(this.config.participateFailTitle, resultMsg, true);
                        return;
                    } else {
                        PreferenceStore.getInstance().putBoolean(this.viewContext, "participateFlag", this.adKey, false);
                    }
                    requestOfferList(false, false);
                    return;
                } catch (JSONException ex) {
                    showAlertDialog(this.config.errorTitle, this.config.networkErrorText, true);
                    ex.printStackTrace();
                    return;
                }
            }
            title = this.config.errorTitle;
            message = this.config.unknownErrorText;
        }
        showAlertDialog(title, message, false);
    }

    public static void performOfferViewClick(ApRewardCustomOfferWallLayout layout, View view) {
        layout.onOfferViewClick(view);
    }

    /**
     * This starts from the application context. A malformed URL or a missing handler activity is
     * swallowed without any message to the user.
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

    private void showNoAdDialog(boolean useAlternateMessage) {
        try {
            hideProgressDialog();
            prepareDialog();
            String alertTitle = this.config.errorTitle;
            String defaultMessage = this.config.noAdMessage + this.config.supportGuideText;
            String leftBtnText = this.config.confirmButtonText;
            String rightBtnText = this.config.helpButtonText;
            // The alternate message puts the support guide on its own line. The default message
            // joins the two strings with no separator.
            String alertMsg = useAlternateMessage ? this.config.alternateNoAdMessage + "\n" + this.config.supportGuideText : defaultMessage;
            Context context = this.appContext;
            // The message dialog replaces the loading dialog in the same field. hideProgressDialog
            // above must run first, or the progress dialog reference would be lost while it is
            // still showing.
            this.loadingDialog = new AdDialogs.MessageDialog(context, this.deviceType, alertTitle, alertMsg, -1, leftBtnText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog(ApRewardCustomOfferWallLayout.this);
                    handleNoAdConfirm(ApRewardCustomOfferWallLayout.this);
                }
            }, rightBtnText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog(ApRewardCustomOfferWallLayout.this);
                    String landingUrl = PreferenceStore.getInstance().getString(getAppContext(ApRewardCustomOfferWallLayout.this), "adpopcorn_sdk_flag", "no_ad_landingurl", "https://help.example/offerwall-faq");
                    // The fixed help URL is used when the stored landing URL is missing or empty.
                    String qnaUrl = landingUrl != null && landingUrl.length() > 0 ? landingUrl : "https://help.example/offerwall-faq";
                    openWebBrowser(ApRewardCustomOfferWallLayout.this, qnaUrl);
                }
            }, isLandscapeMode(context, false));
            // Not cancelable, so the dialog closes only through one of its two buttons.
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
     * This is idempotent: the handler and runnable are created once and reused. The handler is
     * tied to the main looper, so the runnable always runs on the UI thread whichever thread posts
     * it.
     */
    private void initHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        if (this.autoHideRunnable == null) {
            this.autoHideRunnable = new Runnable() {
                @Override
                public void run() {
                    runDelayedTask(ApRewardCustomOfferWallLayout.this);
                }
            };
        }
    }

    /**
     * Campaign type 23 is handled silently. It shows no dialog, result message or list refresh. It
     * only records the install on success or code 2000, and clears participateFlag on 2050.
     */
    private void callbackRewardAppInstall(NetResponse result) {
        hideProgressDialog();
        String title;
        String message;
        if (result != null && result.isNetworkError()) {
            if (this.campaignType == 23) {
                return;
            }
            title = this.config.networkErrorText;
            message = this.config.retryLaterText;
        } else {
            if (result != null && result.getResult().length() > 0) {
                try {
                    AdLogger.log(this.appContext, "ApRewardCustomOfferWallLayout", "callbackRewardAppInstall result = " + result.getResult(), 3);
                    JSONObject jsonObj = new JSONObject(result.getResult());
                    boolean isAdOpen = jsonObj.getBoolean("Result");
                    int resultCode = jsonObj.getInt("ResultCode");
                    String resultMsg = jsonObj.getString("ResultMsg");
                    if (isAdOpen) {
                        if (this.campaignType != 23) {
                            showResultMessage(1004);
                            PreferenceStore.getInstance().saveInstalledCampaign(this.appContext, this.currentCampaign.getCampaignKey());
                            requestOfferList(false, false);
                            if (this.eventTracker != null) {
                                this.eventTracker.notifyRewardChanged(false);
                            }
                            return;
                        }
                        PreferenceStore.getInstance().saveInstalledCampaign(this.appContext, this.currentCampaign.getCampaignKey());
                        return;
                    }
                    if (this.campaignType != 23) {
                        if (resultCode == 2000) {
                            showResultMessage(1005);
                            PreferenceStore.getInstance().saveInstalledCampaign(this.appContext, this.currentCampaign.getCampaignKey());
                        } else {
                            if (resultCode != 2050) {
                                showAlertDialog(this.config.participateFailTitle, resultMsg, true);
                                return;
                            }
                            PreferenceStore.getInstance().putBoolean(this.viewContext, "participateFlag", this.adKey, false);
                        }
                        requestOfferList(false, false);
                        return;
                    }
                    // For type 23, a failed response other than 2050 is dropped without any
                    // message or change.
                    if (resultCode != 2000) {
                        if (resultCode == 2050) {
                            PreferenceStore.getInstance().putBoolean(this.viewContext, "participateFlag", this.adKey, false);
                        }
                        return;
                    }
                    PreferenceStore.getInstance().saveInstalledCampaign(this.appContext, this.currentCampaign.getCampaignKey());
                    return;
                } catch (JSONException ex) {
                    // For type 23, malformed JSON is only logged and the user sees nothing.
                    if (this.campaignType != 23) {
                        showAlertDialog(this.config.errorTitle, this.config.networkErrorText, true);
                    }
                    ex.printStackTrace();
                    return;
                }
            }
            if (this.campaignType == 23) {
                return;
            }
            title = this.config.errorTitle;
            message = this.config.unknownErrorText;
        }
        showAlertDialog(title, message, false);
    }

    public static void performChoiceViewClick(ApRewardCustomOfferWallLayout layout, View view) {
        layout.onChoiceViewClick(view);
    }

    public static void openWebBrowser(ApRewardCustomOfferWallLayout layout, String url) {
        layout.openWebBrowser(url);
    }

    private void openWebViewBrowser(String appOpenUrl) {
        try {
            // The WebView is created once, attached invisible to this layout and reused by later
            // calls. Only the URL changes between calls.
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

                            // Only Play Store web links at the start of the URL are rewritten to
                            // the market scheme. Other URLs pass through unchanged.
                            if (url != null && url.startsWith("http://play.google.com/store/apps/")) {
                                url = url.replace("http://play.google.com/store/apps/", "market://");
                            } else if (url != null && url.startsWith("https://play.google.com/store/apps/")) {
                                url = url.replace("https://play.google.com/store/apps/", "market://");
                            }

                            // Market links are handed to an external activity instead of being
                            // loaded in the hidden WebView.
                            if (url != null && url.contains("market://")) {
                                openWebBrowser(ApRewardCustomOfferWallLayout.this, url);
                                return false;
                            }
                            view.loadUrl(url);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // True tells the WebView the navigation was handled, which matches the
                        // explicit loadUrl call above. This value is also returned after an
                        // exception.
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
        layout.refreshOfferwall();
    }
}
