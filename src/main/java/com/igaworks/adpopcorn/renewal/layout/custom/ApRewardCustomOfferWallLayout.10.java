package com.igaworks.adpopcorn.renewal.layout.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.dialog.WebViewDialog;
import com.igaworks.adpopcorn.activity.view.CampaignGridView;
import com.igaworks.adpopcorn.activity.view.OfferDetailView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageCache;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewReleaser;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.SubTab;
import com.igaworks.adpopcorn.renewal.dialog.CampaignInfoDialog;
import com.igaworks.adpopcorn.renewal.dialog.CustomerSupportDialog;
import com.igaworks.adpopcorn.renewal.dialog.RewardCardDialog;
import com.igaworks.adpopcorn.renewal.dialog.TypedClickListener;
import com.igaworks.adpopcorn.renewal.dialog.ConfirmDialog;
import com.igaworks.adpopcorn.renewal.dialog.LoadingDialog;
import com.igaworks.adpopcorn.renewal.offerlist.OfferListAdapter;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.support.SdkState;
import com.igaworks.adpopcorn.support.net.ApiClient;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Offer wall view that builds its own content and receives network results through
 * onNetResponseListener. Most methods catch every exception, so a failed step ends that method
 * without reaching the caller.
 */
public class ApRewardCustomOfferWallLayout extends FrameLayout implements ApiClient.NetResponseListener {

    public interface IViewTypeEventListener {
        void OnLoadedOfferWallPage();
        void OnCompletedWebViewCampaign();
    }

    private HorizontalScrollView lowerTabScrollView;
    private String joinCpmCampaignUrl;
    private HorizontalScrollView filterScrollView;
    private TextView rewardTextView;
    private TextView couponText;
    private Runnable autoHideRunnable;
    private List<TextView> lowerTabViews;
    private List<TextView> badgeTextViews;
    private Dialog progressDialog;
    private Dialog confirmDialog;
    private IViewTypeEventListener viewTypeEventListener;
    private WebViewDialog campaignDialog;
    private APOfferwallTabInfo tabInfo;
    private List<SubTab> tabItems;
    private boolean isBusy;
    private LinearLayout headerLayout;
    private List<String> excludedOfferKeys;
    private int screenWidth;
    private int itemOffsetX;
    private int itemOffsetY;
    private DialogStrings config;
    private int footerHeightDp;
    private AdRequestParams requestParams;
    private RewardCardDialog alertDialog;
    private int bottomMarginDp;
    private FrameLayout container;
    private LinearLayout contentContainer;
    private TextView titleView;
    private TextView subtitleText;
    private TextView countView;
    private OfferListAdapter campaignAdapter;
    private boolean apOfferWallLandscape;
    private CampaignGridView gridView;
    private boolean isLoadComplete;
    private CampaignGridView listView;
    private Dialog agreementDialog;
    private List<Campaign> campaigns;
    private LoadingDialog loadingDialog;
    private ArrayList<Campaign> campaignList;
    private Activity hostActivity;
    private WebView webView;
    private boolean isLoading;
    private ArrayList<String> clickedCampaignIds;
    private OfferDetailView offerDetailView;
    private AdPopcornSdk eventTracker;
    private LinearLayout rewardBar;
    private String appKey;
    private String mediaKey;
    private String authToken;
    private Campaign currentCampaign = new Campaign();
    private HashMap<String, String> extraParams = new HashMap<>();
    private int currentOffset = 0;
    private int deviceType = 0;
    private boolean useCustomHeader = false;
    private boolean useCustomFooter = false;
    private boolean customViewMode = false;
    private int loadPage = 1;
    private int offerwallType = 0;
    private int tabMode = 0;
    private int layoutType = 0;
    private boolean inMultiWindow = false;
    private long rewardAmount = 0L;
    private String rewardCurrency = "";
    private int currentTabType = 0;
    private int startTabIndex = 0;
    private int currentTabIndex = 0;  // 현재 선택된 탭 인덱스 추적
    private Context appContext;
    private Context viewContext;

    public void setOfferwallActivity(Activity act) {
        this.hostActivity = act;
    }

    public void setViewTypeLoadListener(IViewTypeEventListener listener) {
        this.viewTypeEventListener = listener;
    }

    public void setApOfferWallOrientation(boolean portraitMode) {
        this.apOfferWallLandscape = portraitMode;
    }

    public static ArrayList getSelectedKeys(ApRewardCustomOfferWallLayout apRewardCustomOfferWallLayout) {
        return apRewardCustomOfferWallLayout.clickedCampaignIds;
    }

    /**
     * Shows only the campaigns whose sub tab id matches the selected tab. currentTabIndex must be
     * within tabItems, or the caught exception leaves the list unchanged.
     */
    private void filterCampaignsByTab() {
        try {
            if (tabItems == null) {
                return;
            }

            int tabType = tabItems.get(currentTabIndex).getId();

            // A tab id of 0 is passed to refreshLayout instead of being filtered here.
            if (tabType == 0) {
                refreshLayout(false, false);
                return;
            }
            // campaignList is rebuilt from campaigns on every call, so earlier filters never pile
            // up.
            if (campaignList.size() != 0) {
                campaignList.clear();
            }
            int subId = tabItems.get(currentTabIndex).getId();

            for (int i = 0; i < campaigns.size(); i++) {
                Campaign newCampaign = campaigns.get(i);
                if (newCampaign.getSubTabId() == subId) {
                    campaignList.add(newCampaign);
                }
            }
            campaignAdapter.notifyDataSetInvalidated();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the tab strips. Row 0 goes into filterScrollView and row 1 into lowerTabScrollView,
     * and each row gets one view per tab item. Both scroll views must already exist; a null one
     * throws, and the caught exception leaves the tabs half built.
     */
    private void buildTabViews() {
        try {
            if (filterScrollView != null) {
                filterScrollView.removeAllViews();
            }
            if (lowerTabScrollView != null) {
                lowerTabScrollView.removeAllViews();
            }

            // The lists are emptied before refilling so a rebuild never leaves views from an
            // earlier build in them.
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

            int tabsPerRow = 2; // 2줄로 표시
            int selectedIndex = 0; // 첫 번째 탭이 기본 선택

            // Building always selects the first tab, whatever tab was selected before.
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
                        TextStyler.setStyledText(tabView, tabItems.get(i).getName(), 14, Color.parseColor("#ffffff"), null, 0, 1, TextUtils.TruncateAt.END, false);
                        if(layoutType == 4) {
                            tabView.setBackgroundResource(R.drawable.ap_reward_subtab_timespread_select_round_bg);
                        } else  {
                            tabView.setBackgroundResource(R.drawable.ap_reward_subtab_select_round_bg);
                        }
                    } else {
                        // Every tab except the first is drawn with the unselected colour and
                        // background. Only index 0 starts out selected, matching currentTabIndex
                        // being reset to 0 above.
                        TextStyler.setStyledText(tabView, tabItems.get(i).getName(), 14, Color.parseColor("#808C99"), null, 0, 1, TextUtils.TruncateAt.END, false);
                        if(layoutType == 4) {
                            tabView.setBackgroundResource(R.drawable.ap_reward_subtab_timespread_unselect_round_bg);
                        } else  {
                            tabView.setBackgroundResource(R.drawable.ap_reward_subtab_unselect_round_bg);
                        }
                    }

                    // The tab index is stored as the tag so the shared click listener can tell
                    // which tab was pressed.
                    tabView.setTag(i);

                    rowContainer.addView(tabView);

                    tabView.setPadding(DisplayUtils.dpToPx(viewContext, 10), 0, DisplayUtils.dpToPx(viewContext, 10), 0);

                    // Both rows hold the same tabs in the same order. Row 0 views go to
                    // badgeTextViews and row 1 views to lowerTabViews, so position i in either
                    // list is tab i.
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
     * In multi-window mode on API 24 and up this always reports portrait. With useContext the
     * context must be an Activity, because it is cast. Without it the stored orientation flag is
     * returned.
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

    private void updateTestModeLabel() {
        try {
            // The label is created and added to the container only once. Later calls just switch
            // its visibility. INVISIBLE keeps its space in the layout, unlike GONE.
            if (titleView == null) {
                titleView = new TextView(viewContext);
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-2, -2);
                p.gravity = Gravity.CENTER;
                titleView.setLayoutParams(p);
                titleView.setGravity(Gravity.CENTER);
                TextStyler.setStyledText(titleView, "Test Mode", 20, StyleManager.getInstance().getColor("OFFERWALL_THEME_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);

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

    private void showOfferDialog() {
        // Any loading dialog is closed first so it does not sit behind the offer dialog.
        dismissLoadingDialog();
        try {
            progressDialog = new CampaignInfoDialog(appContext, deviceType, currentCampaign, config, apOfferWallLandscape,
                    buttonClickListener, false);
            progressDialog.show();
            // On dismissal the field is cleared through the static accessors, so a closed dialog
            // is not dismissed again later.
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

            boolean isTabletTablet = deviceType == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;

            if (isTabletTablet) {
                confirmDialog = new CustomerSupportDialog(appContext, deviceType, isLandscapeMode(appContext, false), config, true, ApRewardCustomOfferWallLayout.this);
            } else {
                confirmDialog = new CustomerSupportDialog(appContext, deviceType, isLandscapeMode(appContext, false), config, false, ApRewardCustomOfferWallLayout.this);
            }
            // The listener is attached before show(). Closing the support dialog starts a campaign
            // load, and resume() holds back its own load while this dialog is showing.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dg) {
                    startCampaignLoad(ApRewardCustomOfferWallLayout.this);
                }
            });
            confirmDialog.show();

            cancelAutoHide();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only writes when currentOffset is 1 and the reward is positive. The amount and currency are
     * also saved to preferences for later reads.
     */
    private void updateRewardText() {
        try {
            // the reward label is only filled in for the first page
            if (currentOffset != 1) return;
            if (rewardAmount <= 0) return;

            String formattedReward = "";
            try {
                // Groups thousands with the locale's separator, so 1234567 becomes "1,234,567" in
                // an English locale.
                formattedReward = new DecimalFormat("###,###").format(rewardAmount);
            } catch (Exception ninners) {
            } finally {
                // This runs in finally, so the labels and preferences are written even if
                // formatting throws. In that case the amount text is an empty string.
                if(layoutType == 4) {
                    TextStyler.setStyledText(rewardTextView, config.rewardGuideText, 14, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    TextStyler.setStyledText(couponText, formattedReward, 14, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, true);
                } else {
                    TextStyler.setStyledText(rewardTextView, String.format(config.maxCouponFormat, formattedReward), 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, false);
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

    public static int incrementReloadState(ApRewardCustomOfferWallLayout customUnifiedLayout) {
        // Post-increment, so the value returned is the one before the increase. A state of 1
        // yields 1 and leaves 2 behind.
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

    public void destroy() {
        try {
            dismissLoadingDialog();
            cancelAutoHide();
            if (autoHideRunnable != null) {
                autoHideRunnable = null;
            }
            // Each dialog is dismissed only while showing. A dialog that is already hidden keeps
            // its reference.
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
            // The map is cleared and nulled only when it has entries. An empty map stays non-null.
            if (extraParams != null && extraParams.size() > 0) {
                extraParams.clear();
                extraParams = null;
            }
            if (campaignAdapter != null) {
                campaignAdapter.release();
            }
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            // These shared resets run after this view's own dialogs and web view are released.
            SdkState.reset();
            ImageCache.clear(appContext);
            ViewReleaser.release(this);
        } catch (Exception e) {
        }
    }

    public void exitOfferwall() {
        try {
            if (eventTracker != null) {
                eventTracker.notifyClose(null);
            }
            if (hostActivity != null) {
                hostActivity.finish();
                hostActivity.overridePendingTransition(0, 0);
            } else {
                // Without a host activity nothing is finished. The view instead resets and
                // rebuilds itself in place.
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
     * The order matters: initialize, then initUrls, then buildContentView. The header and footer
     * flags are set before any of them run.
     */
    public void initOfferwallLayout(boolean useCustomHeader, boolean useCustomFooter) {
        this.useCustomHeader = useCustomHeader;
        this.useCustomFooter = useCustomFooter;
        try {
            initialize();
            initUrls();
            buildContentView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging and busy flags, closes every dialog, then clears and rebuilds the content
     * before reloading with resume(true). appContext must be an Activity because it is cast, and a
     * failure anywhere stops the rebuild.
     */
    public void onCustomConfigurationChanged(Configuration configuration) {
        try {
            // Display metrics are reset before re-reading only when not in custom view mode.
            if (!customViewMode) {
                DisplayUtils.reset();
            }
            DisplayUtils.init((Activity) appContext);
            // "window" is Context.WINDOW_SERVICE.
            screenWidth = ((WindowManager) appContext.getSystemService("window")).getDefaultDisplay().getWidth();
            currentOffset = 1;
            isBusy = false;
            isLoading = false;
            loadPage = 1;
            initUrls();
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
        // Routes each response by its request type. Types 0 and 2, and 3 and 4, share a handler
        // that also receives the type. Unknown types are ignored.
        switch (type) {
            case 0:
            case 2:
                handleCampaignCheck(type, response);
                break;
            case 1:
                handleCampaignList(response);
                break;
            case 3:
            case 4:
                handleCampaignStatus(type, response);
                break;
            case 5:
                handleJoinCampaignResult(response);
                break;
            case 6:
                handleRewardAppInstall(response);
                break;
            case 11:
                handleRewardAppExecute(response);
                break;
            case 19:
                handleCpmJoinResult(response);
                break;
            case 27:
                handleVideoAdDetailInfo(response);
                break;
            case 29:
                handleMissionResult(response);
                break;
            case 32:
                handleRewardCheckResult(response);
                break;
            default:
                break;
        }
    }

    public void pause() {
        try {
            if (campaignDialog != null && campaignDialog.isShowing()) {
                campaignDialog.pause();
            }
        } catch (Exception e) {
        }
    }

    public void resume() {
        resume(false);
    }

    /**
     * reload is passed to the agreement handler, which receives it after the user agrees.
     */
    public void resume(boolean reload) {
        try {
            // While the support dialog is showing nothing is reloaded here, because its dismiss
            // listener starts the load.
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
                Toast.makeText(appContext, config.screenTooSmallMessage, Toast.LENGTH_LONG).show();
                closeActivity();
                return;
            }
            // A campaign web dialog that is already open is resumed instead of reloading the list.
            if (campaignDialog != null && campaignDialog.isShowing()) {
                campaignDialog.resume();
                return;
            }
            if (eventTracker != null) {
                eventTracker.notifyResume(false);
            }
            // Until the stored agreement flag is true, the agreement dialog is shown on every
            // resume instead of loading campaigns.
            if (!PreferenceStore.getInstance().getBoolean(appContext, "adpopcorn_parameter", "check_user_agreement", false)) {
                flushAdPopcornAction();
                String message = config.agreementMessage;
                String declineText = config.declineButtonText;
                String agreeText = config.agreeButtonText;
                agreementDialog = new ConfirmDialog(appContext, deviceType, message, "", -1, declineText,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Declining notifies the SDK, closes the dialog and then closes
                                // the offer wall.
                                Context context = ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this);
                                if (AdPopcornSdk.getInstance(context) != null) {
                                    AdPopcornSdk.getInstance(ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this)).onAgreementDeclined();
                                }
                                ApRewardCustomOfferWallLayout.dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                                ApRewardCustomOfferWallLayout.closeOfferWall(ApRewardCustomOfferWallLayout.this);
                            }
                        }, agreeText, new AgreeClickListener(this, reload), isLandscapeMode(appContext, false));
                // The dialog cannot be cancelled, so the user must pick one of its two buttons.
                agreementDialog.setCancelable(false);
                agreementDialog.show();
            } else {
                loadCampaigns();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCustomMediaNo(int mediaNo) {
        layoutType = mediaNo;
    }

    public void setCustomViewMode(boolean customViewMode) {
        this.customViewMode = customViewMode;
    }

    public void setFilterCampaignKeyList(List<String> list) {
        excludedOfferKeys = list;
    }

    /**
     * The tab type comes from the start tab, so setTabOfferwallInfo must run first. Otherwise
     * currentTabType keeps its previous value, which starts at 0 and selects tabMode 2. A
     * landscape flag always gives tabMode 0.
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

    public void setTabOfferwallInfo(APOfferwallTabInfo info) {
        tabInfo = info;
        startTabIndex = info.getStartTabIndex();
    }

    /**
     * Any earlier loading dialog is closed first, so only one is held. Nothing is shown if the
     * activity is finishing. appContext must be an Activity because it is cast.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        try {
            dismissLoadingDialog();
            if (!((Activity) appContext).isFinishing()) {
                loadingDialog = new LoadingDialog(appContext, deviceType);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
