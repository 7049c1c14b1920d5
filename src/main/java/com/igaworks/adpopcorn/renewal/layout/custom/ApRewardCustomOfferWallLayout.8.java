package com.igaworks.adpopcorn.renewal.layout.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drareza.quickcam.activity.ViewClickAction;
import com.drareza.quickcam.activity.ViewClickHandler;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.campaign.parser.VideoAdParser;
import com.igaworks.adpopcorn.activity.widget.CampaignGridView;
import com.igaworks.adpopcorn.activity.widget.RoundImageView;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.VideoAdDetail;
import com.igaworks.adpopcorn.renewal.offerlist.OfferListAdapter;
import com.igaworks.adpopcorn.renewal.layout.OfferItemLayoutBuilder;
import com.igaworks.adpopcorn.renewal.layout.TitleBarView;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.renewal.dialog.SplashProgressDialog;
import com.igaworks.adpopcorn.renewal.dialog.DialogClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardCustomOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {
    private String videoDetailUrl;
    private String joinCpmCampaignUrl;
    private String joinNewsCampaignUrl;
    private TextView rewardTextView;
    private String joinWebtoonCampaignUrl;
    private ImageView couponIcon;
    private TextView couponText;
    private int campaignType;
    private String appKey;
    private String authKey;
    private String authToken;
    private Dialog progressDialog;
    private ApNetworkController apiClient;
    private boolean busy;
    private boolean isCampaignLoaded;
    private LinearLayout headerLayout;
    private int headerHeightDp;
    private int screenWidth;
    private boolean isCompleted;
    private int offerCount;
    private int bottomMarginDp;
    private int displayPage;
    private DialogStrings config;
    private int footerHeightDp;
    private AdRequestParams adapterHelper;
    private int retryCount;
    private FrameLayout container;
    private LinearLayout contentContainer;
    private GradientDrawable headerBackground;
    private TextView titleView;
    private ViewFlipper offerFlipper;
    private TextView titleView2;
    private TextView subtitleText;
    private OfferListAdapter campaignAdapter;
    private boolean apOfferWallLandscape;
    private CampaignGridView listView;
    private boolean isLoadComplete;
    private CampaignGridView gridView;
    private List<Campaign> campaigns;
    private AdDialogs.LoadingDialog loadingDialog;
    private ArrayList<Campaign> campaignList;
    private ArrayList<Campaign> carouselOffers;
    private ArrayList<Campaign> campaignList2;
    private Campaign selectedCampaign;
    private Activity hostActivity;
    private Campaign currentCampaign2;
    private OfferItemLayoutBuilder adView;
    private ArrayList<String> impressionCampaignIds;
    private boolean impressionSent;
    private ArrayList<String> clickedCampaignIds;
    private RoundImageView activityHelper;
    private AdPopcornSdk eventTracker;
    private LinearLayout rewardBar;
    private String checkCampaignUrl;
    private String joinCampaignUrl;
    private String completeInstallCampaignUrl;
    private int carouselIndex = 0;
    private Campaign currentCampaign = new Campaign();
    private int currentOffset = 0;
    private int loadThreshold = 1;
    private int deviceType = 0;
    private boolean isBusy = false;
    private boolean isButtonsHidden = false;
    private boolean customViewMode = false;
    private int channelCode = 1;
    private int itemOffsetX = 0;
    private int tabMode = 0;
    private int layoutType = 0;
    private Context appContext;
    private Context viewContext;
    private boolean isRewardShownToday;

    private void initialize() {
        eventTracker = AdPopcornSdk.getInstance(appContext);
        adapterHelper = eventTracker.getSettings();
        ImageLoader.init(appContext);
        // In custom view mode the earlier display state is kept and only initialized again. In
        // every other mode it is reset first.
        if (!customViewMode) {
            DisplayUtils.reset();
        }
        // appContext must be an Activity here, or this cast throws ClassCastException.
        DisplayUtils.init((Activity) appContext);
        config = DialogStrings.getInstance();
        config.load();
        // Paging starts at offset 1, the first page.
        currentOffset = 1;
        isCampaignLoaded = false;
        isLoadComplete = false;
        isCompleted = false;
        impressionSent = false;
        channelCode = 1;
        retryCount = 0;
        campaignList = new ArrayList<>();
        carouselOffers = new ArrayList<>();
        campaignList2 = new ArrayList<>();
        selectedCampaign = new Campaign();
        impressionCampaignIds = new ArrayList<>();
        clickedCampaignIds = new ArrayList<>();
        screenWidth = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int[] colors = new int[]{0xFFF2FAFF, 0xFFF2FAFF};
        headerBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        headerBackground.setShape(GradientDrawable.RECTANGLE);
        headerBackground.setCornerRadius(DisplayUtils.dpToPx(appContext, 8));
        headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // apiClient is created only once and is reused across later initialize calls.
        if (apiClient == null) apiClient = new ApNetworkController(appContext);
        deviceType = AdDialogs.getDialogTheme(appContext);
        PreferenceStore.getInstance().putBoolean(appContext, "adpopcorn_sdk_flag", "isAdPopcornUser", true);
        ensureHandler();

        // Any exception from preference access is swallowed, so initialization still reaches the
        // layout dimensions below.
        try {
            Calendar calendar = Calendar.getInstance();
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            // The default of -1 never equals a DAY_OF_YEAR, so the first launch always clears the
            // impression records.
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
        // All sizes here are in dp. layoutType 4 uses a taller item area and reward bar and a
        // smaller bottom margin.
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

        container.addView(createTabView(footerHeightDp));
        int topMarginDp = headerHeightDp;
        // heightDp holds pixels, since it is the output of dpToPx. By default it is 42 + 48 - 12 =
        // 78dp. With layoutType 4 it is 62 + 34 - 12 = 84dp, and the branch below raises that to
        // 100dp.
        int heightDp = DisplayUtils.dpToPx(viewContext, offerCount + bottomMarginDp - 12);
        if (layoutType == 4) {
            heightDp += DisplayUtils.dpToPx(viewContext, 16);
        }
        // When isBusy is set, no title bar is added, so the ad view height leaves out the title
        // bar. Otherwise it adds headerHeightDp, which is 46dp in portrait and 44dp in landscape.
        if (isBusy) {
            adView = OfferItemLayoutBuilder.create(appContext, heightDp);
        } else {
            adView = OfferItemLayoutBuilder.create(appContext, heightDp + DisplayUtils.dpToPx(appContext, topMarginDp));
        }
        adView.setVisibility(GONE);
        container.addView(adView);
        // The title bar is added only when the ad view height left it out above.
        if (!isBusy) {
            contentContainer.addView(createTitleBar());
        }
        LinearLayout listContainer = new LinearLayout(viewContext);
        // This spacer sits at the end of the list and is footerHeightDp tall (38dp).
        int footerHeight = DisplayUtils.dpToPx(appContext, footerHeightDp);
        FrameLayout.LayoutParams listContainerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                footerHeight
        );
        listContainer.setLayoutParams(listContainerParams);

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // Landscape uses a two-column grid with 14dp side padding and 8dp column spacing. Portrait
        // uses one column with no spacing.
        if (isLandscapeMode(appContext, false)) {
            gridView = new CampaignGridView(viewContext);
            gridView.setLayoutParams(listParams);
            gridView.setSelector(new StateListDrawable());
            gridView.setPadding(DisplayUtils.dpToPx(appContext, 14), 0, DisplayUtils.dpToPx(appContext, 14), 0);
            gridView.setNumColumns(2);
            gridView.setHorizontalSpacing(DisplayUtils.dpToPx(appContext, 8));
            gridView.addHeaderView(buildHeaderView());
            gridView.addFooterView(listContainer);
            contentContainer.addView(gridView);
            campaignAdapter = new OfferListAdapter(viewContext, campaignList, config, true, itemOffsetX, tabMode);
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setOnScrollListener(scrollListener);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            container.addView(buildFooterView());
        } else {
            listView = new CampaignGridView(viewContext);
            listView.setVerticalScrollBarEnabled(false);
            listView.setLayoutParams(listParams);
            listView.setSelector(new StateListDrawable());
            listView.setNumColumns(1);
            listView.setHorizontalSpacing(0);
            listView.setVerticalSpacing(0);
            listView.addHeaderView(buildHeaderView());
            contentContainer.addView(listView);
            listView.addFooterView(listContainer);
            container.addView(buildFooterView());
            campaignAdapter = new OfferListAdapter(viewContext, campaignList, config, false, itemOffsetX, tabMode);
            listView.setSelector(new StateListDrawable());
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnScrollListener(scrollListener);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        addView(container);
    }

    private RelativeLayout createTitleBar() {
        TitleBarView titleBar = new TitleBarView(viewContext, headerHeightDp);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dpToPx(appContext, headerHeightDp)
        ));
        // This relies on TitleBarView giving its children the ids 0, 1 and 2 with these view
        // types. A different id or type makes the cast or the later setOnClickListener fail.
        ImageView leftButton = (ImageView) titleBar.findViewById(0);
        LinearLayout centerTitle = (LinearLayout) titleBar.findViewById(1);
        ImageView rightButton = (ImageView) titleBar.findViewById(2);
        leftButton.setOnClickListener(new DialogClickListener(this, 2));
        centerTitle.setOnClickListener(new ViewClickAction(this, 5));
        rightButton.setOnClickListener(new ViewClickHandler(this, 3));
        // INVISIBLE keeps the hidden views' space, so the title stays in place. The right button
        // always stays visible.
        if (isButtonsHidden) {
            leftButton.setVisibility(View.INVISIBLE);
            centerTitle.setVisibility(View.INVISIBLE);
        }
        return titleBar;
    }
    
    /**
     * Nothing happens while isBusy is set or when there is no host activity.
     * overridePendingTransition(0, 0) right after finish turns off the exit animation. The tracker
     * is told only after finish, and any exception is swallowed.
     */
    private void closeActivity() {
        try {
            if (!isBusy) {
                if (hostActivity != null) {
                    hostActivity.finish();
                    hostActivity.overridePendingTransition(0, 0);
                    if (eventTracker != null) {
                        eventTracker.onOfferwallClosed((String) null);
                    }
                }
                
            }
        } catch (Exception ignored) {
        }
    }

    private void loadCampaigns() {
        busy = false;
        isCampaignLoaded = false;
        currentOffset = 1;
        Calendar c = Calendar.getInstance();
        int curDay = c.get(Calendar.DAY_OF_YEAR);
        long splashRewardQuantity = PreferenceStore.getInstance().getLong2(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_quantity", 0L);
        // Each stored day defaults to 0, which never equals a DAY_OF_YEAR (1 to 366). So the first
        // run always clears the completed records, and a later run clears them when the day has
        // changed.
        if(PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_news_sp", "adpopcorn_news_imp_day", 0) != curDay) {
            PreferenceStore.getInstance().clearNewsCompleted(appContext);
        }
        PreferenceStore.getInstance().putInt(appContext, "adpopcorn_news_sp", "adpopcorn_news_imp_day", curDay);
        if(PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", 0) != curDay) {
            PreferenceStore.getInstance().clearWebtoonCompleted(appContext);
        }
        PreferenceStore.getInstance().putInt(appContext, "adpopcorn_webtoon_sp", "adpopcorn_webtoon_imp_day", curDay);
        if(curDay == PreferenceStore.getInstance().getInt2(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", 0)) isRewardShownToday = true;
        // isCampaignLoaded and currentOffset were reset just above, so this branch is taken only
        // when loadThreshold is below 1.
        if (isCampaignLoaded || currentOffset > loadThreshold) {
            setEmptyViewVisible(true);
        } else {
            AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "initCampaignLoading", 3);
            if (!NetworkUtil.isNetworkConnected(appContext)) {
                showDialog(config.networkErrorTitle, config.networkErrorMessage, true);
            } else {
                // The progress dialog is shown here only when no splash reward is pending or the
                // splash reward was already shown today. In the other case the splash reward
                // dialog appears first, and its dismiss listener shows the progress dialog.
                if(splashRewardQuantity == 0L || isRewardShownToday) showProgressDialog(config.loadingMessage, false);
                if(!adapterHelper.isParamsReady()) apiClient.requestOfferwall(currentOffset, this);
            }
        }
        try {
            if (!isRewardShownToday && splashRewardQuantity > 0) {
                String splashRewardCurrency = PreferenceStore.getInstance().getString2(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_currency", "");
                Dialog rewardDialog = new SplashProgressDialog(appContext, splashRewardQuantity, splashRewardCurrency, deviceType);
                rewardDialog.show();
                // The listener is attached after show(). When the dialog closes, the loading
                // dialog appears only if the request params are ready.
                rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AdRequestParams adRequestParams = getAdRequestParams(ApRewardCustomOfferWallLayout.this);
                        if(adRequestParams.isParamsReady()) showProgressDialog(getAppConfig(ApRewardCustomOfferWallLayout.this).loadingMessage, true);
                    }
                });
                // Storing today's day number limits the splash reward dialog to once per day.
                // DAY_OF_YEAR has no year in it, so day 45 of one year matches day 45 of the next.
                PreferenceStore.getInstance().putInt(appContext, "adpopcorn_splash_reward_sp", "adpopcorn_splash_reward_imp_day", curDay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a response with Result true and a parsed detail opens the video and returns. An error
     * response calls setLoadFailed(true). Every other path calls setLoadFailed(false): a null
     * response, an empty result, Result false, a null detail, or a JSONException (for example a
     * missing "Result" key).
     */
    private void handleVideoAdDetailInfo(NetResponse response) {
        if (response != null && response.hasError()) {
            setLoadFailed(true);
        } else if (response != null && response.getResult().length() > 0) {
            try {
                AdLogger.log(appContext, "ApRewardCustomOfferWallLayout", "callbackVideoAdDetailInfoRequest result = " + response.getResult(), 3);
                boolean isSuccess = new JSONObject(response.getResult()).getBoolean("Result");
                if (isSuccess) {
                    VideoAdDetail videoAdDetail = VideoAdParser.parse(response.getResult());
                    if (videoAdDetail != null) {
                        openVideoAd(currentCampaign.getCampaignKey(),
                                authToken,
                                videoAdDetail.getAdType(),
                                videoAdDetail.getTitle(),
                                videoAdDetail.getVideoUrl(),
                                videoAdDetail.getLandingUrl(),
                                videoAdDetail.getImpTrackingUrl(),
                                videoAdDetail.getClickTrackingUrl(),
                                videoAdDetail.getMissionId(),
                                videoAdDetail.getPercentile(),
                                videoAdDetail.getOrientation(),
                                videoAdDetail.getRewardAmount(),
                                videoAdDetail.isOmsdk(),
                                currentCampaign.getOmidEsn(),
                                videoAdDetail.getOmidReturnInterval(),
                                videoAdDetail.getVerificationParams(),
                                videoAdDetail.getVerificationJson(),
                                currentCampaign.getVerificationResource());
                        return;
                    }
                }
            } catch (JSONException e) {
            }
        }
        setLoadFailed(false);
    }

    /**
     * The field is cleared after dismiss, so a second call does nothing. Exceptions thrown by
     * dismiss are swallowed.
     */
    private void dismissLoadingDialog() {
        try {
            Dialog dialog = this.loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
                this.loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The staging flag switches all seven endpoints together, so one host is never mixed with
     * another.
     */
    private void initApiUrls() {
        String joinWebtoonUrl;
        if (AdPopcornSdk.useStagingServer) {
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
     * Any exception while building is swallowed. The bar is still returned, and it may be only
     * partly filled.
     */
    private LinearLayout buildRewardBar() {
        this.rewardBar = new LinearLayout(viewContext);
        try {
            LinearLayout.LayoutParams barParams;
            LinearLayout bar;
            if (apOfferWallLandscape) {
                // In landscape the bar is 12dp shorter than displayPage: 42 - 12 = 30dp by
                // default, and 48 - 12 = 36dp with layoutType 4. Gravity 49 is TOP |
                // CENTER_HORIZONTAL.
                barParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(viewContext, displayPage - 12));
                barParams.gravity = 49;
                barParams.topMargin = DisplayUtils.dpToPx(viewContext, 6);
                this.rewardBar.setOrientation(0);
                bar = this.rewardBar;
            } else {
                barParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(viewContext, displayPage));
                // Gravity 17 is CENTER. -1 is MATCH_PARENT and orientation 0 is HORIZONTAL.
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
                // With layoutType 4 the text gets weight 1 and zero width, so the coupon icon and
                // text after it keep their room at the right. Otherwise the text fills the whole
                // bar.
                textParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
                leftMargin = DisplayUtils.dpToPx(viewContext, 12);
            } else {
                textParams = new LinearLayout.LayoutParams(-1, -1);
                leftMargin = DisplayUtils.dpToPx(viewContext, 16);
            }
            textParams.leftMargin = leftMargin;
            rewardTextView.setLayoutParams(textParams);
            // Gravity 19 is CENTER_VERTICAL | LEFT, so the single line of text is vertically
            // centred and starts at the left margin.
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
                // -2 is WRAP_CONTENT, so the coupon text is as wide as its content and is 20dp
                // tall.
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

    /**
     * These static accessors expose private state and actions to helper classes, such as the click
     * listeners that receive this layout in createTitleBar.
     */
    public static boolean isCustomViewMode(ApRewardCustomOfferWallLayout layout) {
        return layout.customViewMode;
    }

    public static LinearLayout getHeaderLayout(ApRewardCustomOfferWallLayout layout) {
        return layout.headerLayout;
    }

    public static Dialog getProgressDialog(ApRewardCustomOfferWallLayout layout) {
        return layout.progressDialog;
    }

    public static void invokeRefresh(ApRewardCustomOfferWallLayout layout) {
        layout.refresh();
    }

    public static Campaign getCurrentCampaign(ApRewardCustomOfferWallLayout layout) {
        return layout.currentCampaign;
    }

    public static int getCampaignType(ApRewardCustomOfferWallLayout layout) {
        return layout.campaignType;
    }

    public static String getAuthKey(ApRewardCustomOfferWallLayout layout) {
        return layout.authKey;
    }

    public static void invokeCloseActivity(ApRewardCustomOfferWallLayout layout) {
        layout.closeActivity();
    }

    public static String getAppKey(ApRewardCustomOfferWallLayout layout) {
        return layout.appKey;
    }

    public static AdPopcornSdk getEventTracker(ApRewardCustomOfferWallLayout layout) {
        return layout.eventTracker;
    }

    public static int getChannelCode(ApRewardCustomOfferWallLayout layout) {
        return layout.channelCode;
    }
}
