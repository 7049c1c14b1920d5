package com.igaworks.adpopcorn.renewal.layout;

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
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.cores.model.SubTab;
import com.igaworks.adpopcorn.renewal.adapter.OfferWallAdapter;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.renewal.dialog.ChoiceDialog;
import com.igaworks.adpopcorn.renewal.dialog.CustomerSupportDialog;
import com.igaworks.adpopcorn.renewal.dialog.RewardCardDialog;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 보상형 오퍼월 - 동적 서브탭 UI
 */
public class ApRewardOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {
    private Context appContext;
    private Context layoutContext;
    private Campaign emptyOffer = new Campaign();
    private DialogStrings adConfig;

    private FrameLayout rootContainer;
    private LinearLayout mainContainer;

    private HorizontalScrollView topTabScroll;      // 서브탭 첫 번째 행
    private HorizontalScrollView bottomTabScroll;   // 서브탭 두 번째 행

    private List<TextView> firstRowTabViews;
    private List<TextView> secondRowTabViews;
    private CampaignGridView footerInfo;
    private TextView titleView;
    private TextView footerText;

    private int adTypeCode = 0;

    private WebView webView;

    private Runnable refreshRunnable;
    private AdPopcornSdk eventTracker;

    private APOfferwallTabInfo apOfferwallTabInfo;

    // 동적 탭 목록
    private List<SubTab> subTabs;
    private List<String> mCampaignKeys;
    private boolean customViewMode = false;

    private int channelCode = 1;
    private int baseTabType = 0;

    private int activeSubTabIndex = 0;
    private boolean isDialogShowing;
    private HashMap<String, String> extraParams = new HashMap<>();
    private boolean isCompact;
    private List<Campaign> campaignList;
    private CampaignGridView campaignHolder;
    private OfferWallAdapter adapterObj;
    private AdDialogs.LoadingDialog loadingDialog;
    private Dialog offerwallDialog;
    private ChoiceDialog choiceDialog;
    private Dialog localDialog;
    private WebViewDialog webViewDialog;
    private int currentMainTab = 0;
    private int currentTabType = 0;
    private Dialog confirmDialog;
    private int screenWidth;
    private Activity hostActivity;
    private boolean choiceShownToday;
    private int contentOffsetY = 0;
    private boolean showBackground = false;
    private boolean autoLoadFirstPage = false;
    private int emptyRetryCount;
    private int campaignLoadAttempts = 0;
    private AdRequestParams requestParams;
    private int incompleteCampaignCount;
    private boolean inMultiWindow = false;
    private LayoutController layoutController;

    private String deviceId;
    private String authToken;
    private String userId;

    private String appKey;

    private IViewTypeEventListener eventListener;

    public interface IViewTypeEventListener {
        void OnCompletedWebViewCampaign();
        void OnLoadedOfferWallPage();
    }

    // =========================================================================
    // 서브탭 UI 생성 (두 행 모두 같은 탭 목록으로 구성)
    // =========================================================================

    private void rebuildSubTabs() {
        try {
            if (topTabScroll != null) topTabScroll.removeAllViews();
            if (bottomTabScroll != null) bottomTabScroll.removeAllViews();

            if (secondRowTabViews == null) secondRowTabViews = new ArrayList<>();
            else secondRowTabViews.clear();

            if (firstRowTabViews == null) firstRowTabViews = new ArrayList<>();
            else firstRowTabViews.clear();

            activeSubTabIndex = 0;

            int rowIndex = 0;

            // Both rows are filled from the same subTabs list, so index i refers to the same
            // sub-tab in firstRowTabViews and secondRowTabViews. An empty list leaves both rows
            // with no tabs.
            while (rowIndex < 2) {
                LinearLayout rowLayout = new LinearLayout(layoutContext);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );

                rowLayout.setLayoutParams(rowParams);
                rowLayout.setPadding(DisplayUtils.dpToPx(layoutContext, 16), 0, DisplayUtils.dpToPx(layoutContext, 8), 0);
                rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                if(rowIndex == 0){
                    topTabScroll.addView(rowLayout);
                } else if(rowIndex == 1){
                    bottomTabScroll.addView(rowLayout);
                }


                int i = 0;

                while (true) {
                    if (i < subTabs.size()) {
                        // 서브탭 TextView 생성 (rounded pill 스타일)
                        TextView tabtxv = new TextView(layoutContext);

                        // LayoutParams: WRAP_CONTENT → 텍스트 너비에 맞춤
                        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                DisplayUtils.dpToPx(layoutContext, 28)
                        );
                        tabParams.gravity = Gravity.CENTER_VERTICAL;
                        tabParams.rightMargin = DisplayUtils.dpToPx(layoutContext, 8);
                        tabtxv.setLayoutParams(tabParams);
                        tabtxv.setGravity(Gravity.CENTER);

                        // Tab 0 is drawn as selected, matching activeSubTabIndex being reset to 0
                        // above. Any other initial selection would need both the style and the
                        // index changed together.
                        if (i == 0) {
                            TextStyler.applyStyle(tabtxv, subTabs.get(i).getTitle(), 14, Color.parseColor("#ffffff"),
                                    null, 0, 1, TextUtils.TruncateAt.END, false);
                            tabtxv.setBackgroundResource(R.drawable.ap_reward_subtab_select_round_bg);
                        } else {
                            TextStyler.applyStyle(tabtxv, subTabs.get(i).getTitle(), 14, Color.parseColor("#808C99"),
                                    null, 0, 1, TextUtils.TruncateAt.END, false);
                            tabtxv.setBackgroundResource(R.drawable.ap_reward_subtab_unselect_round_bg);
                        }

                        // The tag holds the sub-tab's position in subTabs, so reordering subTabs
                        // after this point changes what a tag refers to.
                        tabtxv.setTag(i);
                        rowLayout.addView(tabtxv);
                        tabtxv.setPadding(DisplayUtils.dpToPx(layoutContext, 10), 0, DisplayUtils.dpToPx(layoutContext, 10), 0);

                        if(rowIndex== 0){
                            firstRowTabViews.add(tabtxv);
                        } else if(rowIndex ==1){
                            secondRowTabViews.add(tabtxv);
                        }


                        tabtxv.setOnClickListener(new OfferwallClickListener(ApRewardOfferWallLayout.this, 1));

                        ++i;


                    } else {
                        ++rowIndex;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getCampaignLoadAttempts(ApRewardOfferWallLayout layout) {
        return layout.campaignLoadAttempts;
    }

    private void showSubDialog() {
        try {
            // adTypeCode is compared with a platform theme id, so the dialog goes fullscreen only
            // when the layout uses that exact theme.
            boolean useFullscreen = (adTypeCode == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            localDialog = new CustomerSupportDialog(appContext, adTypeCode, isLandscapeMode(appContext, false), adConfig, useFullscreen, this);
            localDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the customer support dialog triggers a main refresh. This is also
                    // what unblocks resume(), which returns early while this dialog is showing.
                    ApRewardOfferWallLayout.runMainRefresh(ApRewardOfferWallLayout.this);
                }
            });
            localDialog.show();
            // The banner timer is stopped after the dialog is shown. The dismiss listener's
            // refresh runs when the dialog closes.
            stopBannerTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 현재 값을 돌려준 뒤 1 증가시킨다. */
    public static int incrementCampaignLoadAttempts(ApRewardOfferWallLayout layout) {
        // Post-increment: the caller gets the count before the bump. For example, a count of 1
        // returns 1 and leaves the field at 2.
        return layout.campaignLoadAttempts++;
    }

    private void showOfferwallDialog() {
        // Any active dialog is closed first, so only one of these dialogs is on screen at a time.
        dismissActiveDialog();
        try {
            offerwallDialog = new RewardCardDialog(appContext, adTypeCode, emptyOffer, adConfig, isCompact, clickListener, false);
            offerwallDialog.show();
            offerwallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On dismiss, the stored dialog is cleared only when getProgressDialog returns
                    // non-null.
                    if (getProgressDialog(ApRewardOfferWallLayout.this) != null) {
                        setDialog(ApRewardOfferWallLayout.this, (Dialog) null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTestModeLabel() {
        try {
            // The label is created once and added to rootContainer. Later calls only switch its
            // visibility with the test-mode flag.
            if (titleView == null) {
                titleView = new TextView(layoutContext);
                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                labelParams.gravity = Gravity.CENTER;
                titleView.setLayoutParams(labelParams);
                titleView.setGravity(Gravity.CENTER);
                TextStyler.applyStyle(titleView, "Test Mode", 20,
                        StyleManager.getInstance().getColor("OFFERWALL_THEME_COLOR"),
                        null, 0, 1, TextUtils.TruncateAt.END, false);
                rootContainer.addView(titleView);
            }
            titleView.setVisibility(AdPopcornSdk.isTestMode ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    public static void openSubDialog(ApRewardOfferWallLayout layout) {
        layout.showSubDialog();
    }

    @Override
    public void onNetResponseListener(int responseCode, NetResponse responseVO) {
        // Codes 0 and 2, and codes 3 and 4, share a handler that receives the code to tell them
        // apart. Unlisted codes are ignored.
        switch (responseCode) {
            case 0:
            case 2:
                handleCampaignResult(responseCode, responseVO);
                return;
            case 1:
                handleJoinResult(responseVO);
                return;
            case 3:
            case 4:
                handleWatchResult(responseCode, responseVO);
                return;
            case 5:
                handleInstallResult(responseVO);
                return;
            case 6:
                updateCampaignList(responseVO);
                return;
            case 11:
                handleVideoDetailResult(responseVO);
                return;
            case 19:
                handleRewardAppResult(responseVO);
                return;
            case 27:
                handleCpmJoinResult(responseVO);
                return;
            case 29:
                handleNewsJoinResult(responseVO);
                return;
            case 32:
                handleWebtoonJoinResult(responseVO);
                return;
            default:
                return;
        }
    }

    // =========================================================================
    // Lifecycle
    // =========================================================================

    public void destroy() {
        try {
            dismissActiveDialog();
            stopBannerTimer();

            // Dialogs are closed before the web view is destroyed and the image caches are
            // cleared. Any exception silently skips the remaining steps.
            if (refreshRunnable != null) refreshRunnable = null;
            if (offerwallDialog != null && offerwallDialog.isShowing()) {
                offerwallDialog.dismiss();
                offerwallDialog = null;
            }
            if (localDialog != null && localDialog.isShowing()) {
                localDialog.dismiss();
                localDialog = null;
            }
            if (choiceDialog != null && choiceDialog.isShowing()) {
                choiceDialog.dismiss();
                choiceDialog = null;
            }
            // Only a non-empty map is cleared and nulled, so an empty map is kept as it is.
            if (extraParams != null && extraParams.size() > 0) {
                extraParams.clear();
                extraParams = null;
            }
            if (adapterObj != null) adapterObj.recycleViews();
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            BitmapLoader.clearCache();
            ImageLoader.clear(appContext);
            ViewHelper.releaseViews(this);
        } catch (Exception e) {
        }
    }

    public void exitOfferwall() {
        try {
            if (eventTracker != null) {
                eventTracker.notifyOfferWallClosed((String) null);
            }
            if (hostActivity != null) {
                hostActivity.finish();
                // overridePendingTransition(0, 0) right after finish() suppresses the close
                // animation.
                hostActivity.overridePendingTransition(0, 0);
            } else {
                // With no host activity, an empty Configuration is passed, which rebuilds the
                // layout in place instead of closing anything.
                onCustomConfigurationChanged(new Configuration());
            }
        } catch (Exception e) {
        }
    }



    public int getOfferwallType() {
        return baseTabType;
    }

    public void initOfferwallLayout(boolean autoLoadFirstPage, boolean showBackground) {
        // The flags are stored before the init steps so that buildLayout sees them. The order
        // initState, initApiUrls, buildLayout is kept.
        this.autoLoadFirstPage = autoLoadFirstPage;
        this.showBackground = showBackground;
        try {
            initState();
            initApiUrls();
            buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLandscapeMode(Context ctx, boolean checkFromContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, multi-window mode always counts as portrait, whatever the other
            // settings say.
            if (hostActivity != null && hostActivity.isInMultiWindowMode()) {
                return false;
            }
        }
        // With checkFromContext set, ctx must be an Activity, because it is cast. Otherwise the
        // value set by setApOfferWallOrientation is returned.
        if (checkFromContext) {
            Configuration config = ((Activity) ctx).getResources().getConfiguration();
            return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return isCompact;
    }

    // =========================================================================
    // Responsive Layout
    // =========================================================================

    public void onCustomConfigurationChanged(Configuration newConfig) {
        try {
            // In custom view mode the display metrics are not reset before init, so earlier values
            // can persist.
            if (!customViewMode) {
                DisplayUtils.reset();
            }
            // appContext must be an Activity here, because of the cast.
            DisplayUtils.init((Activity) appContext);
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            // Per-session state is reset as for a fresh open: the load attempt count goes back to
            // 1, and the dialog and choice flags are cleared.
            campaignLoadAttempts = 1;
            isDialogShowing = false;
            choiceShownToday = false;
            channelCode = 1;
            initApiUrls();
            // Every dialog is dismissed before the views are removed and rebuilt, so no dialog
            // stays attached to the old view tree.
            if (offerwallDialog != null && offerwallDialog.isShowing()) {
                offerwallDialog.dismiss();
                offerwallDialog = null;
            }
            if (choiceDialog != null && choiceDialog.isShowing()) {
                choiceDialog.dismiss();
                choiceDialog = null;
            }
            if (localDialog != null && localDialog.isShowing()) {
                localDialog.dismiss();
                localDialog = null;
            }
            if (webViewDialog != null && webViewDialog.isShowing()) {
                webViewDialog.dismiss();
                webViewDialog = null;
            }
            stopBannerTimer();
            removeAllViewsInLayout();
            removeAllViews();
            invalidate();
            buildLayout();
            // force=true is passed so the rebuilt layout reloads through the agreement and loading
            // path.
            resume(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (webViewDialog != null && webViewDialog.isShowing()) {
                webViewDialog.pauseTimer();
            }
        } catch (Exception e) {
        }
    }

    public void resume() {
        resume(false);
    }

    public void resume(boolean force) {
        try {
            // While the customer support dialog is open, resume does nothing: no multi-window
            // check, no pending-reward check and no reload.
            if (localDialog != null && localDialog.isShowing()) {
                return;
            }
            inMultiWindow = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (hostActivity != null && hostActivity.isInMultiWindowMode()) {
                    inMultiWindow = true;
                }
            }
            if (inMultiWindow) {
                // In multi-window mode, a window 300dp wide or narrower, or 260dp tall or shorter,
                // shows a message and closes instead of loading.
                if (DisplayUtils.getScreenWidth() <= DisplayUtils.dpToPx(appContext, 300)
                        || DisplayUtils.getScreenHeight() <= DisplayUtils.dpToPx(appContext, 260)) {
                    Toast.makeText(appContext, adConfig.multiWindowSizeMessage, Toast.LENGTH_LONG).show();
                    closeActivity();
                    return;
                }
            }
            // A showing web view dialog only gets its timer resumed, which pairs with pauseTimer
            // in pause(). The campaign list is not reloaded.
            if (webViewDialog != null && webViewDialog.isShowing()) {
                webViewDialog.resumeTimer();
                return;
            }
            if (eventTracker != null) {
                eventTracker.checkPendingRewards(false);
            }
            // The agreement flag defaults to false when it was never stored, so the first run
            // always shows the agreement dialog.
            boolean isAgreed = PreferenceStore.getInstance().getBoolean2(appContext, "adpopcorn_parameter", "check_user_agreement", false);
            if (!isAgreed) {
                dismissDialog();
                String message = adConfig.agreementMessage;
                String cancelBtn = adConfig.agreementDeclineLabel;
                String okBtn = adConfig.agreementAcceptLabel;
                confirmDialog = new AdDialogs.ConfirmDialog(appContext, adTypeCode, message, "", -1,
                        cancelBtn,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (AdPopcornSdk.getInstance(getAppContext(ApRewardOfferWallLayout.this)) != null) {
                                    AdPopcornSdk.getInstance(getAppContext(ApRewardOfferWallLayout.this)).declineUserAgreement();
                                }
                                handleAgreementDeclined(ApRewardOfferWallLayout.this);
                                closeOfferwall(ApRewardOfferWallLayout.this);
                            }
                        },
                        okBtn,
                        new AgreementClickListener(this, force),
                        isLandscapeMode(appContext, false));
                // The dialog cannot be cancelled, so the user must pick decline, which closes the
                // offerwall, or accept, which is handled with the same force flag.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            } else {
                startCampaignLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void setApOfferWallOrientation(boolean isLandscape) {
        this.isCompact = isLandscape;
    }

    public void setCustomViewMode(boolean customViewMode) {
        this.customViewMode = customViewMode;
    }

    public void setFilterCampaignKeyList(List<String> campaignKeys) {
        this.mCampaignKeys = campaignKeys;
    }

    public void setOfferwallActivity(Activity activity) {
        this.hostActivity = activity;
    }

    public void setOfferwallType(int offerwallType) {
        // This reads the tab type of currentMainTab. setTabOfferwallInfo must run first, otherwise
        // currentTabType keeps its previous value.
        if (apOfferwallTabInfo != null) {
            currentTabType = apOfferwallTabInfo.getTabType(currentMainTab);
        }
        baseTabType = offerwallType;
        // Compact mode always gets offset 0. Otherwise the offset is 2 for offerwall type 2 or for
        // tab types 0, 9, 10 and 11, and 0 for everything else.
        if (isCompact) {
            contentOffsetY = 0;
        } else if (offerwallType == 2 || currentTabType == 9 || currentTabType == 10 || currentTabType == 11 || currentTabType == 0) {
            contentOffsetY = 2;
        } else {
            contentOffsetY = 0;
        }
    }

    public void setTabOfferwallInfo(APOfferwallTabInfo tabInfo) {
        apOfferwallTabInfo = tabInfo;
        // tabInfo must not be null. The start tab becomes the current main tab used by
        // setOfferwallType.
        currentMainTab = tabInfo.getStartTabIndex();
    }

    public void setViewTypeLoadListener(IViewTypeEventListener listener) {
        eventListener = listener;
    }

    public void showProgressDialog(String message, boolean cancelable) {
        try {
            dismissActiveDialog();
            // No loading dialog is created once the activity is finishing. appContext must be an
            // Activity, because of the cast.
            if (!((Activity) appContext).isFinishing()) {
                loadingDialog = new AdDialogs.LoadingDialog(appContext, adTypeCode);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
