/*
 * Fetches a list of reward campaigns from the server, shows them as swipeable cards in a
 * ViewPager2 under an optional header, with a dot or "n/N" page indicator, and runs the
 * participation flow when a card is clicked. loadAd sends the list request, and replies to the
 * list, check, join and completion requests all arrive in onNetResponseListener, which routes them
 * by request code. Those handlers either build the views or continue a join flow. A click stores
 * the chosen campaign in currentCampaign, and every later reply handler reads that shared field
 * before it opens a browser or an in-app web dialog and marks the card done. The first impression
 * is reported when the view becomes visible and later ones on each page change, once per campaign
 * object. Header and indicator options, including the indicator colours, take effect only if they
 * are set before the views or drawables they shape are first built.
 */
package com.igaworks.adpopcorn.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.activity.dialog.DialogThemes;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.campaign.parser.CampaignParser;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CampaignEventListener;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CampaignInfo;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.nativead.cpm.RewardCpmAdapter;
import com.igaworks.adpopcorn.nativead.cpm.SpacingItemDecoration;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApNativeRewardCPM extends LinearLayout implements ApNetworkController.NetResponseListener {

    /**
     * Held weakly, and every use calls get() again. When the reference has been cleared, the call
     * made on null throws into the surrounding catch, so many steps then fail silently or end in
     * the generic error path.
     */
    private WeakReference<Context> contextRef;

    /**
     * Created lazily by whichever method first needs it and shared by every request. This view is
     * the listener for the list, check, join and completion calls, while tracking pings use empty
     * anonymous listeners.
     */
    private ApNetworkController requester;
    /**
     * Optional host callback. Every notification site checks it for null, so without one the load,
     * impression and click events are simply dropped.
     */
    private ApNativeRewardCPMEventListener eventListener;

    /**
     * Dialog texts, fetched and loaded in loadAd. The error and join paths read titles and
     * messages from it, and showErrorDialog reads it before its try block, so loadAd has to run
     * before any of them.
     */
    private DialogStrings messageConfig;
    private DialogThemes.CommonMessageDialog errorDialog;
    private DialogThemes.LoadingDialog loadingDialog;
    /**
     * Holds the in-app web dialog used for news campaigns, opened either from the news join reply
     * or when a completed news campaign is reopened. Each opening replaces the reference.
     */
    private WebViewDialog offerwallDialog;

    private ViewPager2 viewPager;
    private RewardCpmAdapter adapter;

    //Indicator
    private boolean impressed;
    /**
     * Drives only the first, visibility-based impression. It does nothing once impressed is true,
     * and sendImpression detaches both observers. callbackLoadNativeAd resets the flag and re-adds
     * both observers after each successful load. Exceptions are swallowed so that a failing check
     * never disturbs layout.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                if (ApNativeRewardCPM.this.impressed) {
                    return;
                }
                checkImpression();

            } catch (Exception e) {

            }
        }
    };
    /**
     * Uses the same gate as the layout observer, so scrolling the host can also trigger the first
     * impression.
     */
    ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            try {
                if (ApNativeRewardCPM.this.impressed) {
                    return;
                }
                checkImpression();

            } catch (Exception e) {

            }
        }
    };
    /**
     * Row that holds either the two page-number texts or one dot per campaign. setupIndicator
     * clears it before each rebuild.
     */
    private LinearLayout indicatorLayout;
    private TextView currentPageText, totalPageText;
    /**
     * Dots in page order, where index i belongs to campaign i. The page-change callback recolours
     * them by that index, so the list has to stay the same size as campaigns.
     */
    private List<ImageView> indicatorViews = new ArrayList<>();
    /**
     * Index of the page on screen. It is reset to 0 when the views are built and kept in step by
     * onPageSelected and autoRoll. The join callbacks use it to refresh the card they just
     * completed.
     */
    private int currentPage = 0;

    //Data
    private List<CampaignInfo> campaigns;
    /**
     * The campaign clicked last. Replies to check, join and completion requests all act on it, so
     * a click made before an earlier reply arrives changes which campaign that reply updates.
     */
    private CampaignInfo currentCampaign;
    /**
     * Passed to CampaignParser as the list limit. It stays -1 unless setMaxCampaignCount receives
     * a positive value.
     */
    private int maxCampaignCount = -1;

    //AutoRolling
    private Handler handler;
    /**
     * Read only by startAutoRolling. Turning it off later does not cancel a running loop, which
     * stops only through destroy, a non-positive trigger time, or a list of at most one campaign.
     */
    private boolean enableAutoRolling = false;
    /**
     * Seconds between automatic page moves, so the default 4 gives a delay of 4000 ms. A value of
     * zero or below keeps auto-rolling from starting at all.
     */
    private int autoRollingTriggerTime = 4;
    /**
     * Created once and reused, so removeCallbacks in startAutoRolling and destroy can find the
     * pending tick by identity.
     */
    private Runnable autoRollingRunnable;

    //textFields
    private String nameText = "클릭하고 적립받기";
    private int nameTextColor = Color.parseColor("#191919");

    private boolean enableOfferwallShortcut = true;
    private String offerwallShortcutText = "더 보기";
    private int offerwallShortcutTextColor = Color.parseColor("#292A2E");
    private String offerwallShortcutLandingURL = "";

    private boolean enableTextBoxOutLine = true;
    private int titleTextColor = Color.parseColor("#191919"),
            titleTextSizeDp = 16;

    private int descTextColor = Color.parseColor("#191919"),
            descTextSizeDp = 14;

    private boolean ctaBtnLineType = false;
    private int ctaRewardIconResourceId = -100;
    private APSize ctaRewardIconResourceSize = new APSize(0, 0);
    private String ctaDefaultText = "더 알아보기",
            ctaCompleteDefaultText = "참여완료";
    private int ctaTextColor = Color.parseColor("#ffffff"),
            ctaBtnColor = Color.parseColor("#3d5cff");

    private boolean indicatorTextMode = false;
    private int indicatorCurrentPageTextColor = Color.parseColor("#191919"),
            indicatorTotalPageTextColor = Color.parseColor("#dbdbdb"),
            indicatorUnselectedColor = Color.parseColor("#dbdbdb"),
            indicatorSelectedColor = Color.parseColor("#191919");

    private boolean hiddenTopArea = false,
            hiddenIndicatorArea = false;

    /**
     * Shared background drawables for the dots, built once in loadAd from the indicator colours.
     * Colour setters called after the first loadAd therefore do not change the dots.
     */
    private GradientDrawable selectedIndicator, unselectedIndicator;

    /**
     * Both constructors only set vertical orientation and a white background. Children are added
     * later, in setupViews, after the first successful load.
     */
    public ApNativeRewardCPM(Context context) {
        super(context);
        contextRef = new WeakReference<Context>(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffff"));
    }

    public ApNativeRewardCPM(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<Context>(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * One tick of auto-rolling: advances currentPage, wraps past the end, moves the pager and
     * schedules the next tick after interval ms. Example with 3 campaigns: page 2 becomes 3, which
     * is reset to 0, so the pager returns to the first card. With one campaign or none it returns
     * without rescheduling, which ends the loop.
     */
    private void autoRoll(int interval) {
        try {
            currentPage++;

            if (campaigns == null || campaigns.size() <= 1) {
                return;
            }

            if (currentPage >= campaigns.size()) {
                currentPage = 0;

            }
            // Moving the pager fires onPageSelected, which sets currentPage to the same index and
            // reports that page's impression.
            viewPager.setCurrentItem(currentPage);

            //advance
            handler.postDelayed(autoRollingRunnable, interval);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts or restarts the timed page loop when it is enabled and the trigger time is positive.
     * setupIndicator calls it each time it registers its page-change callback.
     */
    private void startAutoRolling() {
        try {
            if (!enableAutoRolling) {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "Disable autoRolling", 3);
                return;
            }

            if (autoRollingTriggerTime <= 0) {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "autoRolling time 0", 3);
                return;
            }

            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "Enable autoRolling : " + autoRollingTriggerTime, 3);

            // Bound to the main looper, so each tick moves the pager on the UI thread even when
            // the start happens elsewhere.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            if (autoRollingRunnable == null) {
                autoRollingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The interval is read again on every tick, so a changed trigger time
                        // applies from the next page. Zero or below stops the loop.
                        if (autoRollingTriggerTime <= 0) {
                            return;
                        }
                        autoRoll(autoRollingTriggerTime * 1000);
                    }
                };
            }

            // Dropping any pending tick first leaves a single loop running after repeated calls
            // from setupIndicator. The first move comes after the full interval, not at once.
            handler.removeCallbacks(autoRollingRunnable);
            handler.postDelayed(autoRollingRunnable, autoRollingTriggerTime * 1000);

        } catch (Exception e) {

        }
    }

    /**
     * Non-positive values are ignored, so once set the limit can be changed but never returned to
     * -1. The parser reads it on the next successful list reply.
     */
    public void setMaxCampaignCount(int maxCampaignCount) {
        if (maxCampaignCount > 0) {
            this.maxCampaignCount = maxCampaignCount;
        }
    }

    /**
     * Entry point. It prepares the indicator drawables and dialog strings, then sends the list
     * request with code 26, whose answer arrives asynchronously in onNetResponseListener. Call it
     * after the style setters. An exception while preparing or sending is reported as load failure
     * 9999.
     */
    public void loadAd() {
        try {
           // Built only when null, so repeated loadAd calls keep the first colours. Each drawable
           // is a solid rectangle with 3 dp corners, because its gradient has the same colour at
           // both ends.
           if(selectedIndicator == null) {
               selectedIndicator =  new GradientDrawable(
                       GradientDrawable.Orientation.TOP_BOTTOM,
                       new int[]{indicatorSelectedColor, indicatorSelectedColor});

               selectedIndicator.setShape(GradientDrawable.RECTANGLE);
               selectedIndicator.setCornerRadius(DisplayUtils.dpToPx(contextRef.get(), 3));
               selectedIndicator.setGradientType(GradientDrawable.LINEAR_GRADIENT);
           }

           if(unselectedIndicator == null) {
               unselectedIndicator =  new GradientDrawable(
                       GradientDrawable.Orientation.TOP_BOTTOM,
                       new int[]{indicatorUnselectedColor, indicatorUnselectedColor});

               unselectedIndicator.setShape(GradientDrawable.RECTANGLE);
               unselectedIndicator.setCornerRadius(DisplayUtils.dpToPx(contextRef.get(), 3));
               unselectedIndicator.setGradientType(GradientDrawable.LINEAR_GRADIENT);
           }

            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "Native View loadAd", 3);
            messageConfig = DialogStrings.getInstance();
            messageConfig.load();


            if (requester == null) {
                requester = new ApNetworkController(contextRef.get());
            }


            String url = "";

            // Test mode switches only the host. Both branches send the same request code to the
            // same listener.
            if (AdPopcornSdk.isTestMode) {
                url = "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/nativerewardcpm";
                requester.requestWithString(26, url, this);
            } else {
                url = "https://apapi.adpopcorn.com/ap/v1/sdk/media/nativerewardcpm";
                requester.requestWithString(26, url, this);
            }


            if (contextRef.get() != null) {
                AdPopcornSdk.getInstance(contextRef.get()).collectAdPopcornAction("load_native_ad", "");
            }

        } catch (Exception e) {
            ApNativeRewardCPMError error = new ApNativeRewardCPMError(9999, "Unknown exception");
            if (eventListener != null) {
                eventListener.onNativeAdLoadFailed(error);
            }
        }

    }

    /**
     * Single entry for replies sent with this view as listener. The request code picks the
     * handler: 26 loads the list, 2 checks a campaign, 1 joins it, 29 joins a news campaign and 27
     * joins a CPM campaign. Each handler runs in its own try, so a throw in one leaves the view
     * usable.
     */
    @Override
    public void onNetResponseListener(int requestCode, NetResponse netResponse) {
        switch (requestCode){
            case 26:
                try {
                    callbackLoadNativeAd(netResponse);
                }catch (Exception e){

                }
                break;
            case 1:
                try {
                    callbackJoinCampaign(netResponse);
                }catch (Exception e){

                }
                break;
            case 2:
                try {
                    callbackCheckCampaign(netResponse);
                }catch (Exception e){

                }
                break;
            case 29:
                try {
                    callbackJoinNewsCampaign(netResponse);
                }catch (Exception e){

                }
                break;
            case 27:
                try {
                    callbackJoinCpmCampaign(netResponse);
                }catch (Exception e){

                }
                break;
            // The completion requests use codes 28 and 30 with this listener but reach this
            // default, so their replies are not inspected.
            default:
                break;
        }
    }

    /**
     * Second step of the check-then-join flow that joinCampaign starts for non-default
     * participation types. On success the loading dialog stays up and a join request with code 1
     * carries the returned Auth. A timeout, a null or empty reply, a false Result and unparseable
     * JSON each close the dialog and show an error.
     */
    private void callbackCheckCampaign(NetResponse result){
        if (result != null && result.isTimeout()) {
            dismissLoadingDialog();
            showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
        } else if (result != null && result.getBody().length() > 0) {
            try {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "callbackCheckCampaign result = " + result.getBody(),
                        3);
                JSONObject jsonResult = new JSONObject(result.getBody());

                // getInt and getBoolean throw JSONException when a key is missing. The catch below
                // turns that into the generic error dialog.
                int resultCode = jsonResult.getInt("ResultCode");
                boolean bResult = jsonResult.getBoolean("Result");

                if (bResult) {
                    String auth = jsonResult.getString("Auth");
                    if (contextRef.get() != null) {
                        AdPopcornSdk.getInstance(contextRef.get()).collectAdPopcornAction("media_offerwall_tab_content_engagement", currentCampaign.getKey());
                    }
                    JSONObject json = new JSONObject();
                    json.put("auth", auth);
                    json.put("network", NetworkUtil.getNetworkType(contextRef.get()));
                    json.put("channel_code", 6);

                    if (AdPopcornSdk.isTestMode) {
                        requester.requestWithJson(1, "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/joincampaign", json, this);
                    } else {
                        requester.requestWithJson(1, "https://apapi.adpopcorn.com/ap/v1/sdk/media/joincampaign", json, this);
                    }

                } else {
                    dismissLoadingDialog();
                    String ErrorTitle = messageConfig.errorTitle;
                    String ErrorMessage = messageConfig.checkFailedMessage;

                    // Result code 2000 switches to the notice title and the join-error text. Any
                    // other failure code shows the check-failed message.
                    if (resultCode == 2000) {
                        ErrorTitle = messageConfig.noticeTitle;
                        ErrorMessage = messageConfig.joinErrorMessage;
                    }

                    showErrorDialog(ErrorTitle, ErrorMessage);

                }

            } catch (JSONException e) {
                dismissLoadingDialog();
                showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
                e.printStackTrace();

            }
        } else {
            dismissLoadingDialog();
            showErrorDialog(messageConfig.noticeTitle, messageConfig.networkErrorMessage);

        }
    }

    /**
     * Handles the list reply. A timeout reports error 5000, a false Result reports the server's
     * code and message, a null parse reports 1000, and any exception reports 9999. A null result
     * or an empty body reaches none of these branches, so no callback fires at all.
     */
    private void callbackLoadNativeAd(NetResponse result) {
        try {
            if (result != null && result.isTimeout()) {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "callbackLoadNativeAd timeout",
                        3);
                if (eventListener != null) {
                    ApNativeRewardCPMError error = new ApNativeRewardCPMError(5000, "Server Timeout");
                    eventListener.onNativeAdLoadFailed(error);
                }
            } else if (result != null && result.getBody().length() > 0) {
                JSONObject jsonResult = new JSONObject(result.getBody());

                boolean bResult = false;
                int resultCode = 0;
                String resultMessage = "";

                // Missing fields keep their defaults, so a reply without Result counts as a
                // failure with code 0 and an empty message.
                if (jsonResult.has("Result")) {
                    bResult = jsonResult.getBoolean("Result");
                }
                if (jsonResult.has("ResultCode")) {
                    resultCode = jsonResult.getInt("ResultCode");
                }
                if (jsonResult.has("ResultMsg")) {
                    resultMessage = jsonResult.getString("ResultMsg");
                }

                if (bResult) {
                    AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "callbackLoadNativeAd success",
                            3);

                    // Replaces the whole list. The parser applies the count limit.
                    campaigns = CampaignParser.parseCampaigns(result.getBody(), maxCampaignCount);
                    if (campaigns != null) {
                        // The flag is reset and the observers re-added after setupViews, so the
                        // new list's first visible layout can report an impression. The success
                        // callback comes last, once the views exist.
                        impressed = false;
                        setupViews();
                        try {
                            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                            getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
                        } catch (Exception ex) {

                        }


                        if (eventListener != null) {
                            eventListener.onNativeAdLoadSuccess();
                        }

                    } else {
                        AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "callbackLoadNativeAd success, but no Ad",
                                3);

                        ApNativeRewardCPMError error = new ApNativeRewardCPMError(1000, "Can not find available campaign");
                        if (eventListener != null) {
                            eventListener.onNativeAdLoadFailed(error);
                        }
                    }
                } else {
                    AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "callbackLoadNativeAd fail",
                            3);

                    ApNativeRewardCPMError error = new ApNativeRewardCPMError(resultCode, resultMessage);
                    if (eventListener != null) {
                        eventListener.onNativeAdLoadFailed(error);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (eventListener != null) {
                ApNativeRewardCPMError error = new ApNativeRewardCPMError(9999, "Unknown exception");
                eventListener.onNativeAdLoadFailed(error);
            }
        }
    }

    /**
     * Last step of the check-then-join flow. On success it fires click tracking, opens the
     * returned RedirectURL in an external activity, then marks the campaign completed and
     * refreshes its card. A false Result shows a join-failure dialog, and timeouts, empty replies
     * and exceptions show generic ones.
     */
    private void callbackJoinCampaign(NetResponse result) {
        if (result != null && result.isTimeout()) {
            dismissLoadingDialog();
            showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
        } else if (result != null && result.getBody().length() > 0) {
            try {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "callbackJoinCampaign result = " + result.getBody(),
                        3);
                JSONObject jsonResult = new JSONObject(result.getBody());
                boolean bResult = jsonResult.getBoolean("Result");
                String resultMessage = jsonResult.getString("ResultMsg");
                int resultCode = jsonResult.getInt("ResultCode");
                String redirectURL = "";
                // A missing or JSON-null RedirectURL leaves the empty default.
                if (jsonResult.has("RedirectURL") && !jsonResult.isNull("RedirectURL")) {
                    redirectURL = jsonResult.getString("RedirectURL");
                }

                if (bResult == true) {
                    sendClickTracking();

                    AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "callbackJoinCampaign success, redirectURL = " + redirectURL,
                            3);
                    dismissLoadingDialog();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri u = Uri.parse(redirectURL);
                    intent.setData(u);
                    contextRef.get().startActivity(intent);
                    // Completion is recorded only after startActivity returns. If the launch
                    // throws, the catch shows the generic error and the card keeps its uncompleted
                    // state.
                    currentCampaign.setCompleted(true);
                    adapter.setItems(campaigns);
                    adapter.notifyItemChanged(currentPage);
                } else {
                    dismissLoadingDialog();
                    // Codes 999 and 1000 show the local closed-campaign text. Other codes show the
                    // server's ResultMsg as sent.
                    if(resultCode == 999 || resultCode == 1000){
                        showErrorDialog(messageConfig.joinFailTitle, messageConfig.joinClosedMessage);
                    }else{
                        showErrorDialog(messageConfig.joinFailTitle, resultMessage);
                    }

                }
            } catch (Exception e) {
                dismissLoadingDialog();
                showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
                e.printStackTrace();
            }
        } else {
            dismissLoadingDialog();
            showErrorDialog(messageConfig.noticeTitle, messageConfig.networkErrorMessage);
        }
    }

    /**
     * Handles the news join reply, closing the loading dialog first on every path. With a true
     * Result it opens the article either in an external browser, using the signed query built
     * here, or in the in-app web dialog. The web dialog's completion callback sends the completion
     * request.
     */
    private void callbackJoinNewsCampaign(NetResponse result) {
        dismissLoadingDialog();
        if (result != null && result.isTimeout()) {
            showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
        } else if (result != null && result.getBody().length() > 0) {
            try {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "callbackJoinNewsCampaign result = " + result.getBody(),
                        3);
                JSONObject json = new JSONObject(result.getBody());

                boolean Result = json.getBoolean("Result");
                // Auth is read before Result is tested. A reply without it goes to the JSON catch,
                // which shows the same generic error as a false Result.
                String auth = json.getString("Auth");

                if (Result) {

                    if (currentCampaign.isNewsLandingWebBrowser()) {
                        // In the browser path the news item is marked completed locally before the
                        // page opens. Example query: with click URL u, auth a, 10 seconds and a
                        // threshold of 50, the string begins u?auth=a&minViewSec=10&scrollTH=50.
                        // It continues with sign, built from the news key and auth, and then the
                        // network type.
                        PreferenceStore.getInstance().markNewsCompleted(contextRef.get(), currentCampaign.getNewsId());
                        String url = "";
                        url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                                currentCampaign.getNewsClickUrl(),
                                auth,
                                currentCampaign.getRewardConditionSec(),
                                currentCampaign.getWebViewScrollThreshold(),
                                NetworkUtil.makeSignature(currentCampaign.getNewsKey(), auth),
                                NetworkUtil.getNetworkType(contextRef.get()));

                        openWebBrowser(url);
                    } else {
                        offerwallDialog = new WebViewDialog(contextRef.get(),
                                AdDialogs.getDialogTheme(contextRef.get()),
                                currentCampaign,
                                messageConfig,
                                new CampaignEventListener() {
                                    @Override
                                    public void onCompleted() {
                                        super.onCompleted();

                                        // Guarded by the campaign's news-completed flag, so
                                        // repeated completion events from the dialog send the
                                        // completion request and store the mark only once.
                                        if (!currentCampaign.isNewsCompleted()) {
                                            completeNewsCampaign(auth);
                                            PreferenceStore.getInstance().markNewsCompleted(contextRef.get(), currentCampaign.getNewsId());
                                            currentCampaign.setNewsCompleted(true);
                                        }
                                    }

                                });
                        offerwallDialog.show();
                        // Refreshes the current card when the dialog closes, so a news item
                        // completed inside it shows its new state.
                        offerwallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                adapter.setItems(campaigns);
                                adapter.notifyItemChanged(currentPage);
                            }
                        });
                    }


                } else {
                    showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
                }
            } catch (JSONException e) {
                showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
                e.printStackTrace();
            } catch (Exception e) {
                showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
                e.printStackTrace();
            }
        } else {
            showErrorDialog(messageConfig.noticeTitle, messageConfig.networkErrorMessage);
        }
    }

    /**
     * Handles the CPM join reply with code 27, closing the loading dialog first. On success it
     * fires click tracking and picks the landing URL by integration type. Type 16 appends the
     * participation id as an encoded custom parameter, type 40 also sends the completion request,
     * and other types use the click URL as is. The campaign is then marked completed and its card
     * refreshed.
     */
    private void callbackJoinCpmCampaign(NetResponse result) {
        dismissLoadingDialog();
        if (result != null && result.isTimeout()) {
            showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
        } else if (result != null && result.getBody().length() > 0) {
            try {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "callbackJoinCPMCampaign result = " + result.getBody(),
                        3);
                JSONObject json = new JSONObject(result.getBody());

                boolean Result = json.getBoolean("Result");
                // CPMParticipatedTid is read for every integration type. Without it the JSON catch
                // shows the generic error, even for types that never use the value.
                String auth = json.getString("CPMParticipatedTid");


                if (Result) {
                    sendClickTracking();

                    String url = "";
                    if (currentCampaign.getIntegrationTypeCode() == 16) {
                        JSONObject json2 = new JSONObject();

                        json2.put("tid", auth);
                        // The JSON is URL-encoded, and if encoding throws the raw string is kept.
                        // Example: tid abc gives {"tid":"abc"}, which encodes to
                        // %7B%22tid%22%3A%22abc%22%7D, so the URL ends with
                        // &custom=%7B%22tid%22%3A%22abc%22%7D.
                        String strCustom = json2.toString();
                        try {
                            strCustom = URLEncoder.encode(json2.toString(), "utf-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        url = currentCampaign.getClickUrl() + "&custom=" + strCustom;
                    } else if (currentCampaign.getIntegrationTypeCode() == 40) {
                        // For type 40 the completion request uses the reply's Auth value, not the
                        // participation id, and is skipped when the campaign is already completed.
                        // The browser opens either way.
                        if (!currentCampaign.isCompleted()) {
                            String impId = json.getString("Auth");
                            completeCampaign(impId);
                        } else {
                            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "callbackJoinCPMCampaign already completed",
                                    3);
                        }

                        url = currentCampaign.getClickUrl();


                    } else {
                        url = currentCampaign.getClickUrl();
                    }
                    openWebBrowser(url);
                    currentCampaign.setCompleted(true);
                    adapter.setItems(campaigns);
                    adapter.notifyItemChanged(currentPage);

                } else {
                    showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
                }
            } catch (JSONException e) {
                showErrorDialog(messageConfig.errorTitle, messageConfig.errorMessage);
                e.printStackTrace();
            }
        } else {
            showErrorDialog(messageConfig.noticeTitle, messageConfig.networkErrorMessage);
        }
    }

    /**
     * Builds the view tree on the first successful load: the optional header row, then the pager,
     * then the indicator row, in that vertical order. On later loads the adapter already exists,
     * so it only resets the pager to page 0, swaps in the new items and rebuilds the indicator.
     * The header stays as first built.
     */
    private void setupViews() {
        if (adapter != null) {
            viewPager.setCurrentItem(0);
            adapter.setItems(campaigns);

            setupIndicator();

            currentPage = 0;
            adapter.notifyDataSetChanged();
            return;
        }

        // The cast needs an Activity context. Any other context throws here, and
        // callbackLoadNativeAd turns that into load failure 9999.
        Activity act = (Activity) contextRef.get();
        DisplayUtils.setActivity(act);

        // The header is the screen width minus 48 dp, centred, which leaves 24 dp on each side. On
        // a screen 360 dp wide it is 312 dp, the same width setupIndicator budgets for its dots.
        int width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(contextRef.get(), 48);


        if (!hiddenTopArea) {
            LinearLayout topArea = new LinearLayout(contextRef.get());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, DisplayUtils.dpToPx(contextRef.get(), 21));
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = DisplayUtils.dpToPx(contextRef.get(), 24);
            layoutParams.bottomMargin = DisplayUtils.dpToPx(contextRef.get(), 12);

            topArea.setLayoutParams(layoutParams);
            topArea.setOrientation(LinearLayout.HORIZONTAL);
            topArea.setGravity(Gravity.CENTER);
            addView(topArea);

            TextView nameTextView = new TextView(contextRef.get());
            LinearLayout.LayoutParams lpNameView = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lpNameView.rightMargin = DisplayUtils.dpToPx(contextRef.get(), 8);

            nameTextView.setLayoutParams(lpNameView);
            nameTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            topArea.addView(nameTextView);

            TextStyler.applyStyle(nameTextView, nameText, 18, nameTextColor, null, 0, 1, TextUtils.TruncateAt.END, true);


            if (enableOfferwallShortcut) {
                TextView offerwallShortcutText = new TextView(contextRef.get());
                LinearLayout.LayoutParams lpOfferwallShortcutText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

                offerwallShortcutText.setLayoutParams(lpOfferwallShortcutText);
                offerwallShortcutText.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

                offerwallShortcutText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text link reads offerwallShortcutLandingURL at click time. When the
                        // URL is not empty it opens it, doing nothing if the launch fails;
                        // otherwise it opens the offerwall. The arrow icon beside it always opens
                        // the offerwall.
                        if (TextStyler.isNotEmpty(offerwallShortcutLandingURL)) {
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                Uri u = Uri.parse(offerwallShortcutLandingURL);
                                intent.setData(u);
                                contextRef.get().startActivity(intent);
                            } catch (Exception e) {

                            }
                        } else {
                            Adpopcorn.openCPMOfferwall(contextRef.get());
                        }


                    }
                });


                TextStyler.applyStyle(offerwallShortcutText, this.offerwallShortcutText, 14, offerwallShortcutTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

                topArea.addView(offerwallShortcutText);


                ImageView offerwallShortcutIcon = new ImageView(contextRef.get());
                LinearLayout.LayoutParams lpOfferwallShortcutIcon = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(contextRef.get(), 5), DisplayUtils.dpToPx(contextRef.get(), 8));
                lpOfferwallShortcutIcon.leftMargin = DisplayUtils.dpToPx(contextRef.get(), 6);
                lpOfferwallShortcutIcon.bottomMargin = DisplayUtils.dpToPx(contextRef.get(), 5);
                lpOfferwallShortcutIcon.gravity = Gravity.BOTTOM;

                offerwallShortcutIcon.setLayoutParams(lpOfferwallShortcutIcon);
                offerwallShortcutIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                offerwallShortcutIcon.setImageResource(R.drawable.ap_reward_native_more);
                // Tinted with the shortcut text colour so the arrow matches its label.
                offerwallShortcutIcon.setColorFilter(offerwallShortcutTextColor, PorterDuff.Mode.SRC_ATOP);
                offerwallShortcutIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Adpopcorn.openCPMOfferwall(contextRef.get());
                    }
                });
                topArea.addView(offerwallShortcutIcon);



            }

        }

        viewPager = new ViewPager2(contextRef.get());

        FrameLayout.LayoutParams lpViewPager = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpViewPager.bottomMargin=DisplayUtils.dpToPx(contextRef.get(), 14);
        viewPager.setLayoutParams(lpViewPager);

        adapter = new RewardCpmAdapter(contextRef.get(), campaigns, pageClickListener, this);

        viewPager.setAdapter(adapter);
        // Keeps three pages on each side bound, so neighbouring cards are already laid out when
        // they slide in.
        viewPager.setOffscreenPageLimit(3);

        float pageMarginPx = DisplayUtils.dpToPx(contextRef.get(), 12);
        float offsetPx = DisplayUtils.dpToPx(contextRef.get(), 24);
        // Shifts each page toward the centre by 36 dp per page of distance, which is the 12 dp
        // margin plus the 24 dp offset. The page at position 1 moves 36 dp left, the one at -1
        // moves 36 dp right, and the current page at 0 stays put, so its neighbours peek in at the
        // edges.
        viewPager.setPageTransformer((view, position) -> {
            float pos = position;
            float offset = (pageMarginPx + offsetPx) * pos;

            view.setTranslationX(-offset);
        });

        viewPager.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dpToPx(contextRef.get(), 24)));
        addView(viewPager);

        // Called after the pager is added, so the indicator row sits below it.
        setupIndicator();
        currentPage = 0;

    }

    /**
     * Builds the page indicator and registers the page-change callback, which records currentPage,
     * reports impressions and updates the indicator, then starts auto-rolling. With the indicator
     * hidden it sets up only the callback and auto-rolling. Otherwise, with fewer than two
     * campaigns, it clears any old indicator and returns before registering a callback or starting
     * auto-rolling.
     */
    private void setupIndicator() {

        if (hiddenIndicatorArea) {
            startAutoRolling();

            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int selectedPage) {
                    AdLogger.log(contextRef.get(),
                            "ApNativeRewardCPM",
                            "onPageSelected = " + selectedPage,
                            3);

                    currentPage = selectedPage;
                    sendImpression(selectedPage);

                }
            });

            return;
        }


        // Old dots and texts are removed before the rebuild, so a reload with a different count
        // leaves no stale entries in indicatorViews.
        if(indicatorLayout != null){
            indicatorLayout.removeAllViews();
        }

        if(indicatorViews != null){
            indicatorViews.clear();
        }


        if (campaigns == null || campaigns.size() <= 1) {
            return;
        }

        indicatorLayout = new LinearLayout(contextRef.get());

        LinearLayout.LayoutParams lpIndicatorLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpIndicatorLayout.gravity=Gravity.CENTER;
        indicatorLayout.setLayoutParams(lpIndicatorLayout);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        addView(indicatorLayout);


        if (indicatorTextMode) {
            currentPageText = new TextView(contextRef.get());
            LinearLayout.LayoutParams lpCurrentText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);


            currentPageText.setLayoutParams(lpCurrentText);
            currentPageText.setIncludeFontPadding(false);

            indicatorLayout.addView(currentPageText);

            totalPageText = new TextView(contextRef.get());
            LinearLayout.LayoutParams lpTotalText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);


            totalPageText.setLayoutParams(lpTotalText);
            totalPageText.setIncludeFontPadding(false);

            indicatorLayout.addView(totalPageText);


            // Text mode starts at "1" and shows the total as "/N", for example "1" and "/5" for
            // five campaigns. The callback rewrites only the first part.
            TextStyler.applyStyle(currentPageText, "1", 12, indicatorCurrentPageTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(totalPageText, "/" + campaigns.size(), 12, indicatorTotalPageTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

        } else {


            int margin = DisplayUtils.dpToPx(contextRef.get(), 8);        // 기본값

            if (campaigns != null && campaigns.size() > 0) {
                // 최대 가용 너비
                int containerWidth = DisplayUtils.dpToPx(contextRef.get(), 312);

                int indicatorSize = DisplayUtils.dpToPx(contextRef.get(), 6); // W/H

                // 인디케이터당 남는 폭이 기본값보다 작으면 → 오른쪽 마진 조정
                int availableMargin = (containerWidth - (indicatorSize * campaigns.size())) / campaigns.size();
                // Example at a scale of 1 dp to 1 px: 10 dots give (312 − 60) / 10 = 25, which is
                // above 8, so the margin stays 8. 30 dots give (312 − 180) / 30 = 4 with integer
                // division, so each dot gets a 4 px right margin.
                if (availableMargin < margin) {
                    margin = availableMargin;
                }
            }

            for (int i = 0; i < campaigns.size(); i++) {

                RoundImageView indicatorView = new RoundImageView(contextRef.get(), DisplayUtils.dpToPx(contextRef.get(), 3));
                LinearLayout.LayoutParams lpMarkView = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(contextRef.get(), 6), DisplayUtils.dpToPx(contextRef.get(), 6));
                lpMarkView.rightMargin = margin;


                indicatorView.setLayoutParams(lpMarkView);
                indicatorLayout.addView(indicatorView);


                // The first dot starts selected, matching page 0 as set in setupViews.
                indicatorView.setBackgroundDrawable(i == 0 ? selectedIndicator : unselectedIndicator);
                indicatorViews.add(indicatorView);
            }


        }
        // onPageSelected fires for swipes, programmatic moves and autoRoll alike. Each one updates
        // currentPage and reports that page's impression.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int selectedPage) {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "onPageSelected = " + selectedPage, 3);
                currentPage = selectedPage;

                sendImpression(selectedPage);

                if (indicatorTextMode) {

                    TextStyler.applyStyle(currentPageText, "" + (selectedPage + 1), 12, indicatorCurrentPageTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);

                } else {

                    // Recolouring is posted to run after this callback rather than inline. Each
                    // dot gets the shared selected or unselected drawable by comparing its index
                    // with the selected page. Failures such as a size mismatch with campaigns are
                    // swallowed.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < campaigns.size(); i++) {
                                    if (selectedPage == i) {
                                        indicatorViews.get(i).setBackgroundDrawable(selectedIndicator);
                                    } else {
                                        indicatorViews.get(i).setBackgroundDrawable(unselectedIndicator);
                                    }
                                    ApNativeRewardCPM.this.invalidate();
                                }
                            } catch (Exception ex) {

                            }

                        }
                    });

                }
            }
        });

        startAutoRolling();

    }

    /**
     * Every card click joins the campaign at the pager's current item. The adapter receives this
     * listener when it is constructed in setupViews.
     */
    View.OnClickListener pageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (viewPager != null) {
                joinCampaign(viewPager.getCurrentItem());
            }
        }
    };


    /**
     * Starts participation for the campaign at position and routes by its state. Unfinished
     * campaigns, and type 16 campaigns even when completed, go through one of these: check then
     * join, a CPM join, a news join, the in-app news dialog, or the browser. Completed campaigns
     * of other types only fire click tracking and reopen the click URL. Any exception shows the
     * notice dialog.
     */
    private void joinCampaign(int position) {

        try {
            // An out-of-range position throws from get() and ends in the catch below rather than
            // at this log line.
            if (campaigns == null || campaigns.get(position) == null) {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "JoinCampaign failed", 3);
                return;
            }

            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "JoinCampaign", 3);
            String url;
            if (requester == null) {
                requester = new ApNetworkController(contextRef.get());
            }

            // Stored before any request is sent, so the reply handlers act on this campaign.
            currentCampaign = campaigns.get(position);


            if (!currentCampaign.isCompleted() || currentCampaign.getIntegrationTypeCode() == 16) {

                // Non-default participation types first send a check request with code 2.
                // callbackCheckCampaign then sends the actual join.
                if (currentCampaign.isNonDefaultPartiType()) {
                    showLoadingDialog();

                    JSONObject json = new JSONObject();
                    json.put("auth", currentCampaign.getAuth());
                    json.put("network", NetworkUtil.getNetworkType(contextRef.get()));

                    if (AdPopcornSdk.isTestMode) {
                        requester.requestWithJson(2, "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/checkcampaign", json, this);
                    } else {
                        requester.requestWithJson(2, "https://apapi.adpopcorn.com/ap/v1/sdk/media/checkcampaign", json, this);
                    }

                } else if (!currentCampaign.isNewsCampaign()) {  //CPM
                    // Sends app_key, adid, usn, the integration type and the reward point value
                    // with code 27. callbackJoinCpmCampaign chooses the landing page from the
                    // reply.
                    showLoadingDialog();

                    JSONObject json = new JSONObject();
                    json.put("app_key", AdPopcornSdk.getInstance(contextRef.get()).getSettings().getAppKey());
                    json.put("adid", AdPopcornSdk.getInstance(contextRef.get()).getSettings().getAdId());
                    json.put("usn", AdPopcornSdk.getInstance(contextRef.get()).getSettings().getUsn());
                    json.put("integration_type_no", currentCampaign.getIntegrationTypeCode());
                    json.put("point", currentCampaign.getReward());

                    if (AdPopcornSdk.isTestMode) {
                        requester.requestWithJson(27, "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/joincpmcampaign", json, this);
                    } else {
                        requester.requestWithJson(27, "https://apapi.adpopcorn.com/ap/v1/sdk/media/joincpmcampaign", json, this);
                    }

                } else if (!currentCampaign.isNewsCompleted()) {


                    // A news campaign not yet completed joins with its news integration type, news
                    // reward and newsId using code 29. callbackJoinNewsCampaign then opens the
                    // article.
                    showLoadingDialog();

                    JSONObject json = new JSONObject();
                    json.put("app_key", AdPopcornSdk.getInstance(contextRef.get()).getSettings().getAppKey());
                    json.put("adid", AdPopcornSdk.getInstance(contextRef.get()).getSettings().getAdId());
                    json.put("usn", AdPopcornSdk.getInstance(contextRef.get()).getSettings().getUsn());
                    json.put("integration_type_no", currentCampaign.getNewsIntegrationTypeCode());
                    json.put("point", currentCampaign.getNewsReward());
                    json.put("newsId", currentCampaign.getNewsId());

                    if (AdPopcornSdk.isTestMode) {
                        requester.requestWithJson(29, "https://apapi-staging.adpopcorn.com/ap/v1/sdk/media/joinnewscampaign", json, this);
                    } else {
                        requester.requestWithJson(29, "https://apapi.adpopcorn.com/ap/v1/sdk/media/joinnewscampaign", json, this);
                    }

                } else if (!currentCampaign.isNewsLandingWebBrowser()) {



                    // A completed news campaign set for in-app viewing reopens the web dialog. Its
                    // completion callback adds nothing, so no second completion request is sent.
                    offerwallDialog = new WebViewDialog(contextRef.get(),
                            AdDialogs.getDialogTheme(contextRef.get()),
                            currentCampaign,
                            messageConfig,
                            new CampaignEventListener() {
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();

                                }


                            });

                    offerwallDialog.show();

                } else {
                    // A completed news campaign set for the browser is marked again and reopened
                    // with the same query shape as the first visit. Auth and sign are left empty,
                    // so no auth or signature is sent.
                    PreferenceStore.getInstance().markNewsCompleted(contextRef.get(), currentCampaign.getNewsId());

                    url = String.format("%s?auth=%s&minViewSec=%d&scrollTH=%d&sign=%s&network=%s",
                            currentCampaign.getNewsClickUrl(),
                            "",
                            currentCampaign.getRewardConditionSec(),
                            currentCampaign.getWebViewScrollThreshold(),
                            "",
                            NetworkUtil.getNetworkType(contextRef.get()));
                    openWebBrowser(url);
                }


            } else {
                // Completed campaigns of other types skip the server. They only report the click
                // and then open the click URL.
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "JoinCampaign already rewarded", 3);
                sendClickTracking();
                url = currentCampaign.getClickUrl();
                openWebBrowser(url);
            }

        } catch (Exception e) {
            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "JoinCampaign failed : " + e, 3);
            showErrorDialog(messageConfig.noticeTitle, messageConfig.errorMessage);
        }
    }

    /**
     * Sends the CPM completion request with code 28 for the current campaign, signed from the
     * campaign key and the given auth. The reply reaches onNetResponseListener, which has no case
     * for 28. A failure while building or sending shows the notice dialog.
     */
    private void completeCampaign(String auth) {
        try {

            String appKey = currentCampaign.getKey();
            if (currentCampaign == null) {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "completeCampaign failed", 3);
                return;
            }

            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "completeCampaign success", 3);

            if (requester == null) {
                requester = new ApNetworkController(contextRef.get());
            }

            JSONObject jobj = new JSONObject();
            jobj.put("auth", auth);
            jobj.put("network", NetworkUtil.getNetworkType(contextRef.get()));
            jobj.put("sign", NetworkUtil.makeSignature(appKey, auth));


            if (AdPopcornSdk.isTestMode) {
                requester.requestWithJson(28, "https://apapi-staging.adpopcorn.com/ap/v1/common/conversion/CompleteCPMClick", jobj, this);
            } else {
                requester.requestWithJson(28, "https://apapi.adpopcorn.com/ap/v1/common/conversion/CompleteCPMClick", jobj, this);
            }


        } catch (Exception e) {
            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "completeCampaign failed : " + e, 3);
            showErrorDialog(messageConfig.noticeTitle, messageConfig.errorMessage);
        }
    }

    /**
     * Builds the same request shape as completeCampaign, but takes the key from getNewsKey and
     * sends code 30 to the news endpoint. A null currentCampaign and any failure are only logged,
     * with no dialog.
     */
    private void completeNewsCampaign(String auth) {
        try {
            String appKey = "";
            if (currentCampaign != null) {
                appKey = currentCampaign.getNewsKey();
            } else {
                AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "completeNewsCampaign failed", 3);
                return;
            }

            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "completeNewsCampaign : " + appKey, 3);

            if (requester == null) {
                requester = new ApNetworkController(contextRef.get());
            }

            JSONObject jobj = new JSONObject();
            jobj.put("auth", auth);
            jobj.put("network", NetworkUtil.getNetworkType(contextRef.get()));
            jobj.put("sign", NetworkUtil.makeSignature(appKey, auth));

            if (AdPopcornSdk.isTestMode) {
                requester.requestWithJson(30, "https://apapi-staging.adpopcorn.com/ap/v1/common/conversion/CompleteNewsCampaign", jobj, this);
            } else {
                requester.requestWithJson(30, "https://apapi.adpopcorn.com/ap/v1/common/conversion/CompleteNewsCampaign", jobj, this);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "completeNewsCampaign failed : " + e, 3);
        }
    }

    /**
     * Decides the first impression. When the view counts as visible on screen it reports page 0,
     * the page shown right after a load. If the visibility check throws, the impression is
     * reported anyway.
     */
    private void checkImpression() {
        try {
            boolean isComplete = TextStyler.isVisibleOnScreen(this);
            if (isComplete) {
                sendImpression(0);
            }
        } catch (Exception e) {
            sendImpression(0);
        }
    }

    /**
     * Reports an impression for the campaign at position. Before anything else it sets impressed
     * and detaches both observers, so the first call ends the visibility checks. Each campaign
     * object is then reported once: the host's onImpression fires and every impression URL is
     * pinged with code 14, with replies ignored.
     */
    private void sendImpression(int position) {
        try {
            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "impression", 3);

            impressed = true;
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);

            if (campaigns == null || campaigns.get(position) == null) {
                return;
            }

            CampaignInfo campaignInfo = campaigns.get(position);
            // The per-campaign flag stops repeat reports when the user swipes back to a card or
            // auto-rolling wraps around.
            boolean isAlreadyImpression = campaignInfo.isImpressed();
            if (isAlreadyImpression) {
                return;
            }

            campaignInfo.setImpressed(true);

            if (eventListener != null) {
                eventListener.onImpression();
            }

            if (requester == null) {
                requester = new ApNetworkController(contextRef.get());
            }

            for (String send : campaignInfo.getImpressionUrls()) {
                requester.requestCheck(14, send, "", new ApNetworkController.NetResponseListener() {
                    @Override
                    public void onNetResponseListener(int requestCode, NetResponse netResponse) {

                    }
                });

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies onClicked first, even when currentCampaign is null, then pings each click-tracking
     * URL with code 14 and ignores the replies. There is no once-only flag here, so every call
     * sends again.
     */
    private void sendClickTracking() {
        try {
            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "clickTracking", 3);

            if (eventListener != null) {
                eventListener.onClicked();
            }

            if (currentCampaign == null) {
                return;
            }

            if (requester == null) {
                requester = new ApNetworkController(contextRef.get());
            }

            for (String send : currentCampaign.getClickTrackingUrls()) {
                requester.requestCheck(14, send, "", new ApNetworkController.NetResponseListener() {
                    @Override
                    public void onNetResponseListener(int requestCode, NetResponse netResponse) {

                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the loading dialog and drops the reference. When none is set, it does nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Closes the loading dialog and any error dialog still showing before building a new one. The
     * dialog ignores back presses and outside touches, so only its confirm button, which dismisses
     * it, closes it. Errors while building or showing it are swallowed.
     */
    private void showErrorDialog(String windowTitle, String message) {
        dismissLoadingDialog();
        dismissErrorDialog();
        String dismiss = messageConfig.confirmText;

        try {
            errorDialog = new DialogThemes.CommonMessageDialog(
                    contextRef.get(),
                    DialogThemes.getDialogTheme(contextRef.get()),
                    windowTitle,
                    message,
                    -1,
                    dismiss,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissErrorDialog();
                        }
                    }, isLandscape(contextRef.get()),false);

            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * Reads the orientation through an Activity cast. For any other context the cast throws and
     * the method returns false.
     */
    private boolean isLandscape(Context context) {
        try {
            Configuration config = ((Activity) context).getResources().getConfiguration();
            if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Clears the reference only when the dialog was showing. A hidden dialog is left in place
     * until the next showErrorDialog overwrites it.
     */
    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }


    /**
     * Shown only for an Activity context that is not finishing. Otherwise, including when the cast
     * fails, no dialog appears.
     */
    private void showLoadingDialog() {
        try {
            Activity act = (Activity) contextRef.get();
            if (!act.isFinishing()) {
                loadingDialog = new DialogThemes.LoadingDialog(contextRef.get(), DialogThemes.getDialogTheme(contextRef.get()));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Opens the URL with a generic VIEW intent. Any failure, such as no activity able to handle it
     * or a cleared context, is swallowed without a message.
     */
    private void openWebBrowser(String landingUrl) {
        try {
            AdLogger.log(contextRef.get(), "ApNativeRewardCPM", "openWebBrowser = " + landingUrl, 3);

            Intent intent = new Intent("android.intent.action.VIEW");
            // NEW_TASK lets the launch work from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri u = Uri.parse(landingUrl);
            intent.setData(u);
            contextRef.get().startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Resets the impression flag, detaches the two visibility observers and stops auto-rolling.
     */
    public void destroy() {
        // Leaves the list, the views and any open dialog in place, so loadAd can run again
        // afterwards and re-attach the observers on success.
        try {
            impressed = false;

            if (handler != null && autoRollingRunnable != null) {
                handler.removeCallbacks(autoRollingRunnable);
            }

            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);

        } catch (Exception e) {

        }
    }


    //getter setter..
    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public void setNameTextColor(int nameTextColor) {
        this.nameTextColor = nameTextColor;
    }

    /**
     * Like the other header options, this is read only when setupViews builds the header on the
     * first successful load. Later changes do not alter a header already shown.
     */
    public void setEnableOfferwallShortcut(boolean enableOfferwallShortcut) {
        this.enableOfferwallShortcut = enableOfferwallShortcut;
    }

    public void setOfferwallShortcutText(String offerwallShortcutText) {
        this.offerwallShortcutText = offerwallShortcutText;
    }

    public void setOfferwallShortcutTextColor(int offerwallShortcutTextColor) {
        this.offerwallShortcutTextColor = offerwallShortcutTextColor;
    }

    /**
     * Read at click time, so it takes effect even after the header is built. An empty value sends
     * the text link to the offerwall.
     */
    public void setOfferwallShortcutLandingURL(String offerwallShortcutLandingURL) {
        this.offerwallShortcutLandingURL = offerwallShortcutLandingURL;
    }

    /**
     * This and the title, description and CTA options are only stored and exposed through getters.
     * No code in this class reads them.
     */
    public void setEnableTextBoxOutLine(boolean enableTextBoxOutLine) {
        this.enableTextBoxOutLine = enableTextBoxOutLine;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setTitleTextSizeDp(int titleTextSizeDp) {
        this.titleTextSizeDp = titleTextSizeDp;
    }

    public void setDescTextColor(int descTextColor) {
        this.descTextColor = descTextColor;
    }

    public void setDescTextSizeDp(int descTextSizeDp) {
        this.descTextSizeDp = descTextSizeDp;
    }

    public void setCtaBtnLineType(boolean ctaBtnLineType) {
        this.ctaBtnLineType = ctaBtnLineType;
    }

    public void setCtaRewardIconResourceId(int ctaRewardIconResourceId) {
        this.ctaRewardIconResourceId = ctaRewardIconResourceId;
    }

    public void setCtaRewardIconResourceSize(APSize ctaRewardIconResourceSize) {
        this.ctaRewardIconResourceSize = ctaRewardIconResourceSize;
    }

    public void setCtaDefaultText(String ctaDefaultText) {
        this.ctaDefaultText = ctaDefaultText;
    }

    public void setCtaCompleteDefaultText(String ctaCompleteDefaultText) {
        this.ctaCompleteDefaultText = ctaCompleteDefaultText;
    }

    public void setCtaTextColor(int ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
    }

    public void setCtaBtnColor(int ctaBtnColor) {
        this.ctaBtnColor = ctaBtnColor;
    }

    /**
     * Read each time the indicator is rebuilt and by the page-change callback.
     */
    public void setIndicatorTextMode(boolean indicatorTextMode) {
        this.indicatorTextMode = indicatorTextMode;
    }

    public void setIndicatorCurrentPageTextColor(int indicatorCurrentPageTextColor) {
        this.indicatorCurrentPageTextColor = indicatorCurrentPageTextColor;
    }

    public void setIndicatorTotalPageTextColor(int indicatorTotalPageTextColor) {
        this.indicatorTotalPageTextColor = indicatorTotalPageTextColor;
    }

    /**
     * Indicator colours feed the shared dot drawables built in the first loadAd, so set them
     * before that call.
     */
    public void setIndicatorUnselectedColor(int indicatorUnselectedColor) {
        this.indicatorUnselectedColor = indicatorUnselectedColor;
    }

    public void setIndicatorSelectedColor(int indicatorSelectedColor) {
        this.indicatorSelectedColor = indicatorSelectedColor;
    }

    /**
     * Checked only when setupIndicator starts or restarts auto-rolling.
     */
    public void setEnableAutoRolling(boolean enableAutoRolling) {
        this.enableAutoRolling = enableAutoRolling;
    }

    public void setAutoRollingTriggerTime(int autoRollingTriggerTime) {
        this.autoRollingTriggerTime = autoRollingTriggerTime;
    }

    public int getIndicatorSelectedColor() {
        return indicatorSelectedColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleTextSizeDp() {
        return titleTextSizeDp;
    }

    public int getNameTextColor() {
        return nameTextColor;
    }

    public String getNameText() {
        return nameText;
    }

    public int getOfferwallShortcutTextColor() {
        return offerwallShortcutTextColor;
    }

    public String getOfferwallShortcutText() {
        return offerwallShortcutText;
    }

    public String getOfferwallShortcutLandingURL() {
        return offerwallShortcutLandingURL;
    }

    public int getCtaRewardIconResourceId() {
        return ctaRewardIconResourceId;
    }

    public APSize getCtaRewardIconResourceSize() {
        return ctaRewardIconResourceSize;
    }

    public int getCtaBtnColor() {
        return ctaBtnColor;
    }

    public int getCtaTextColor() {
        return ctaTextColor;
    }

    public String getCtaCompleteDefaultText() {
        return ctaCompleteDefaultText;
    }

    public String getCtaDefaultText() {
        return ctaDefaultText;
    }

    public int getIndicatorTotalPageTextColor() {
        return indicatorTotalPageTextColor;
    }

    public int getIndicatorUnselectedColor() {
        return indicatorUnselectedColor;
    }

    public int getIndicatorCurrentPageTextColor() {
        return indicatorCurrentPageTextColor;
    }

    public int getAutoRollingTriggerTime() {
        return autoRollingTriggerTime;
    }

    public int getDescTextColor() {
        return descTextColor;
    }

    public int getDescTextSizeDp() {
        return descTextSizeDp;
    }

    public boolean isHiddenTopArea() {
        return hiddenTopArea;
    }

    public boolean isHiddenIndicatorArea() {
        return hiddenIndicatorArea;
    }

    public boolean isEnableAutoRolling() {
        return enableAutoRolling;
    }

    public boolean isIndicatorTextMode() {
        return indicatorTextMode;
    }

    public boolean isEnableOfferwallShortcut() {
        return enableOfferwallShortcut;
    }

    public boolean isCtaBtnLineType() {
        return ctaBtnLineType;
    }

    public boolean isEnableTextBoxOutLine() {
        return enableTextBoxOutLine;
    }

    /**
     * Only the first successful load builds the header, so set this before it.
     */
    public void setHiddenTopArea(boolean hiddenTopArea) {
        this.hiddenTopArea = hiddenTopArea;
    }

    /**
     * Read on each indicator rebuild. In hidden mode pages are still tracked, impressions still
     * reported and auto-rolling still started.
     */
    public void setHiddenIndicatorArea(boolean hiddenIndicatorArea) {
        this.hiddenIndicatorArea = hiddenIndicatorArea;
    }

    public void setNativeRewardEventListener(ApNativeRewardCPMEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
