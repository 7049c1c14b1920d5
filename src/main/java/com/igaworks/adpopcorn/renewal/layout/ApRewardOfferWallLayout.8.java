package com.igaworks.adpopcorn.renewal.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.activity.widget.CampaignGridView;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.SubTab;
import com.igaworks.adpopcorn.renewal.adapter.OfferWallAdapter;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

    private String appKey;
    private HorizontalScrollView secondTabScroll;
    private HorizontalScrollView firstTabScroll;
    private String userId;
    private TextView emptyTextView;
    private String deviceId;
    private List<TextView> secondRowTabTexts;
    private Handler handler;
    private List<TextView> firstRowTabTexts;
    private List<TextView> firstRowSubTexts;
    private List<TextView> secondRowSubTexts;
    private List<ImageView> secondRowIndicators;
    private List<ImageView> firstRowIndicators;
    private String campaignKey;
    private APOfferwallTabInfo tabInfo;
    private List<SubTab> tabItems;
    private ApNetworkController requestManager;
    private LinearLayout footerBar;
    private boolean offerLoaded;
    private int tabTopMargin;
    private int tabHeightDp;
    private int scrollHeightDp;
    private int headerHeight;
    private int screenWidth;
    private int footerHeight;
    private int extraHeight;
    private DialogStrings adConfig;
    private FrameLayout rootContainer;
    private BannerHeaderView bannerHeader;
    private LinearLayout contentLayout;
    private LinearLayout bannerContainer;
    private TextView titleText;
    private ViewFlipper bannerFlipper;
    private TextView pageIndicatorText;
    private OfferWallAdapter offerAdapter;
    private boolean isCompact;
    private CampaignGridView campaignHolder;
    private CampaignGridView subCampaignHolder;
    private Dialog confirmDialog;
    /**
     * campaignList is always a subset of offerList, picked by the selected sub-tab's category.
     */
    private List<Campaign> offerList;                     // 전체 오퍼 리스트
    private ArrayList<Campaign> campaignList;             // 현재 탭에 노출할 오퍼
    private ArrayList<Campaign> bannerCampaigns;
    private ArrayList<Campaign> featuredCampaigns;
    private Campaign selectedCampaign;
    private Activity hostActivity;
    private Campaign targetCampaign;
    private OfferDataListener dataListener;
    private boolean adapterReady;
    private ArrayList<String> clickedIds;                 // 클릭한 오퍼 리스트
    private RoundImageView bannerImage;
    private AdPopcornSdk eventTracker;
    private LinearLayout bottomLayout;
    private String requestUrl;
    private LinearLayout contentContainer;
    private String rewardKey;
    private LinearLayout secondTabLayout;
    private String placementId;
    private LinearLayout firstTabLayout;
    /**
     * channelCode starts at 1 and is switched to 3 only by a banner click.
     */
    private int bannerIndex = 0;
    private boolean isRefreshing = false;
    private int adTypeCode = 0;
    private boolean isCompact2 = false;
    private int channelCode = 1;
    private int currentTabIndex = 0;
    private int currentSubTabIndex = 0;
    private Context appContext;
    private Context layoutContext;

    private LinearLayout createBottomLayout() {
        bottomLayout = new LinearLayout(layoutContext);
        try {
            LinearLayout.LayoutParams layoutParams2;
            if (isCompact) {
                // Compact mode takes 12dp off the height and adds a 6dp top margin, so the text
                // stays centered. For headerHeight 50 the row is 38dp, with 6dp above and 6dp
                // below.
                layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, (headerHeight - 12)));
                layoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams2.topMargin = DisplayUtils.dpToPx(layoutContext, 6);
                bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
                bottomLayout.setGravity(Gravity.CENTER);
            } else {
                layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, headerHeight));
                layoutParams2.gravity = Gravity.CENTER;
                bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
                bottomLayout.setGravity(Gravity.CENTER);
            }

            bottomLayout.setLayoutParams(layoutParams2);
            bottomLayout.setBackgroundColor(Color.parseColor("#ffffff"));

            emptyTextView = new TextView(layoutContext);
            LinearLayout.LayoutParams LayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            LayoutParams3.leftMargin = DisplayUtils.dpToPx(layoutContext, 16);
            emptyTextView.setLayoutParams(LayoutParams3);
            emptyTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            emptyTextView.setSingleLine();

            // Exceptions are swallowed, so the caller may get a layout without the text view.
            bottomLayout.addView(emptyTextView);
        } catch (Exception e) {

        }

        return bottomLayout;
    }

    public static String getCampaignKey(ApRewardOfferWallLayout layout) {
        return layout.campaignKey;
    }

    // 탭 영역
    private LinearLayout createTabBar() {
        firstTabLayout = new LinearLayout(layoutContext);
        LinearLayout tabIconLayout = new LinearLayout(layoutContext);
        firstTabScroll = new HorizontalScrollView(layoutContext);
        secondTabLayout = new LinearLayout(layoutContext);
        LinearLayout tabIconLayout2 = new LinearLayout(layoutContext);
        secondTabScroll = new HorizontalScrollView(layoutContext);

        try {
            FrameLayout.LayoutParams layoutParams3;
            int tabCount = tabInfo.getTabCount();
            // The compact variant drops the top margin above the tab row.
            int tabTextTopMargin = isCompact2 ? 0 : tabTopMargin;

            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            firstTabLayout.setOrientation(LinearLayout.VERTICAL);
            firstTabLayout.setGravity(Gravity.CENTER);
            firstTabLayout.setLayoutParams(layoutParams6);

            layoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, tabHeightDp));
            layoutParams3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams3.topMargin = DisplayUtils.dpToPx(layoutContext, tabTextTopMargin);
            tabIconLayout.setOrientation(LinearLayout.HORIZONTAL);
            tabIconLayout.setGravity(Gravity.CENTER);
            tabIconLayout.setLayoutParams(layoutParams3);
            tabIconLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            firstTabLayout.addView(tabIconLayout);

            LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            secondTabLayout.setOrientation(LinearLayout.VERTICAL);
            secondTabLayout.setGravity(Gravity.CENTER);
            secondTabLayout.setLayoutParams(layoutParams8);

            LinearLayout.LayoutParams tabRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, tabHeightDp));
            tabIconLayout2.setOrientation(LinearLayout.HORIZONTAL);
            tabIconLayout2.setGravity(Gravity.CENTER);
            tabIconLayout2.setLayoutParams(tabRowParams);
            tabIconLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
            secondTabLayout.addView(tabIconLayout2);

            // The six lists are cleared rather than replaced so repeated builds do not pile up
            // entries. Position i in each row's text and indicator lists is tab i, because both
            // are appended in the same order.
            if (secondRowTabTexts == null) {
                secondRowTabTexts = new ArrayList<>();
            } else {
                secondRowTabTexts.clear();
            }

            if (firstRowTabTexts == null) {
                firstRowTabTexts = new ArrayList<>();
            } else {
                firstRowTabTexts.clear();
            }

            if (secondRowIndicators == null) {
                secondRowIndicators = new ArrayList<>();
            } else {
                secondRowIndicators.clear();
            }

            if (firstRowIndicators == null) {
                firstRowIndicators = new ArrayList<>();
            } else {
                firstRowIndicators.clear();
            }

            if (firstRowSubTexts == null) {
                firstRowSubTexts = new ArrayList<>();
            } else {
                firstRowSubTexts.clear();
            }

            if (secondRowSubTexts == null) {
                secondRowSubTexts = new ArrayList<>();
            } else {
                secondRowSubTexts.clear();
            }

            // 같은 탭을 두 줄로 생성: 첫 줄은 rootContainer에 올리고 두 번째 줄은 반환
            for (int row = 0; row < 2; row++) {
                // Each row builds tabCount cells. The tab index is stored as the tag on the cell,
                // title and indicator, and the click listener reads the cell's tag, so cells must
                // keep Integer tags.
                for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
                    FrameLayout tabItemContainer = new FrameLayout(layoutContext);
                    LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(layoutContext, tabHeightDp), 1.0F);
                    layoutParams16.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    tabItemContainer.setLayoutParams(layoutParams16);
                    tabItemContainer.setTag(Integer.valueOf(tabIndex));

                    // 탭 이동 버튼
                    tabItemContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApRewardOfferWallLayout.selectTab(ApRewardOfferWallLayout.this, ((Integer) v.getTag()).intValue());
                        }
                    });

                    // 탭 타이틀
                    TextView titleTextView = new TextView(layoutContext);
                    FrameLayout.LayoutParams layoutParams17 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, tabHeightDp));
                    titleTextView.setLayoutParams(layoutParams17);
                    titleTextView.setGravity(Gravity.CENTER);

                    TextStyler.applyStyle(titleTextView, tabInfo.getTabTitle(tabIndex), 16, Color.parseColor("#212529"), null, 0, 1, TextUtils.TruncateAt.END, false);
                    titleTextView.setTag(Integer.valueOf(tabIndex));
                    tabItemContainer.addView(titleTextView);

                    View indicatorView;
                    indicatorView = new ImageView(layoutContext);
                    indicatorView.setTag(Integer.valueOf(tabIndex));

                    // A currentTabIndex outside 0..tabCount-1 leaves every tab drawn as
                    // unselected.
                    if (tabIndex == currentTabIndex) {
                        // The selected tab gets a 2dp dark indicator and a bold title. Both the
                        // BOLD typeface and the fake-bold paint flag are set, and the else branch
                        // clears both, so a reused TextView never keeps stale boldness.
                        layoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, 2));
                        titleTextView.setTextColor(Color.parseColor("#212529"));
                        indicatorView.setBackgroundColor(Color.parseColor("#212529"));
                        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
                        titleTextView.setPaintFlags(titleTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    } else {
                        layoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.floatDpToPx(layoutContext, 1.0F));
                        titleTextView.setTextColor(Color.parseColor("#808C99"));
                        indicatorView.setBackgroundColor(Color.parseColor("#F1F2F4"));
                        titleTextView.setTypeface(null, Typeface.NORMAL);
                        titleTextView.setPaintFlags(titleTextView.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                    }

                    // layoutParams3 is reused for the row, then each indicator, then the scroll
                    // views. Each use assigns a new instance before it is attached.
                    layoutParams3.gravity = Gravity.BOTTOM;
                    indicatorView.setLayoutParams(layoutParams3);
                    tabItemContainer.addView(indicatorView);

                    if (row == 0) {
                        tabIconLayout.addView(tabItemContainer);
                        firstRowTabTexts.add(titleTextView);
                        firstRowIndicators.add((ImageView) indicatorView);
                    } else {
                        tabIconLayout2.addView(tabItemContainer);
                        secondRowTabTexts.add(titleTextView);
                        secondRowIndicators.add((ImageView) indicatorView);
                    }
                }
            }

            layoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, scrollHeightDp));
            firstTabScroll.setLayoutParams(layoutParams3);
            firstTabScroll.setVisibility(View.GONE);
            firstTabScroll.setHorizontalScrollBarEnabled(false);
            firstTabScroll.setBackgroundColor(Color.parseColor("#ffffff"));
            firstTabLayout.addView(firstTabScroll);

            // Both scroll views share one LayoutParams instance of scrollHeightDp height. Changing
            // it for one changes the other.
            secondTabScroll.setLayoutParams(layoutParams3);
            secondTabScroll.setVisibility(View.GONE);
            secondTabScroll.setHorizontalScrollBarEnabled(false);
            secondTabScroll.setBackgroundColor(Color.parseColor("#ffffff"));
            secondTabLayout.addView(secondTabScroll);
            secondTabLayout.invalidate();
            firstTabLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs outside the try. If building fails partway, rootContainer still receives a
        // partly filled first row, and a null rootContainer throws to the caller.
        rootContainer.addView(firstTabLayout);
        return secondTabLayout;
    }

    public static AdPopcornSdk getTracker(ApRewardOfferWallLayout layout) {
        return layout.eventTracker;
    }

    public static int getChannelCode(ApRewardOfferWallLayout layout) {
        return layout.channelCode;
    }

    // 배너 헤더 영역
    private View createFlipperHeader() {
        try {
            // The old banner container's children are detached before a new header is built, so no
            // view keeps two parents across rebuilds.
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
                bannerContainer = null;
            }

            bannerHeader = new BannerHeaderView(layoutContext, screenWidth, isLandscapeMode(appContext, false), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Clicks are ignored while the progress dialog is showing, so one banner
                        // tap sends at most one request until that dialog closes.
                        if (ApRewardOfferWallLayout.getProgressDialog(ApRewardOfferWallLayout.this) != null
                                && ApRewardOfferWallLayout.getProgressDialog(ApRewardOfferWallLayout.this).isShowing()) {
                            return;
                        }

                        ((Integer) v.getTag()).intValue();
                        if (NetworkUtil.isConnected(ApRewardOfferWallLayout.getNetworkContext(ApRewardOfferWallLayout.this))) {

                            // The target campaign must be set first, because the three following
                            // setters read their values from it.
                            ApRewardOfferWallLayout.setTargetCampaign(ApRewardOfferWallLayout.this,
                                    ApRewardOfferWallLayout.getSelectedCampaign(ApRewardOfferWallLayout.this));
                            ApRewardOfferWallLayout.setClickValue(ApRewardOfferWallLayout.this,
                                    ApRewardOfferWallLayout.getTargetCampaign(ApRewardOfferWallLayout.this).getClickValue());
                            ApRewardOfferWallLayout.setClickDetail(ApRewardOfferWallLayout.this,
                                    ApRewardOfferWallLayout.getTargetCampaign(ApRewardOfferWallLayout.this).getClickDetail());
                            ApRewardOfferWallLayout.setClickedCampaignKey(ApRewardOfferWallLayout.this,
                                    ApRewardOfferWallLayout.getTargetCampaign(ApRewardOfferWallLayout.this).getCampaignKey());
                            showProgressDialog(ApRewardOfferWallLayout.getCommonConfig(ApRewardOfferWallLayout.this).loadingMessage, false);
                            // Channel code 3 marks a banner-originated click. It stays in the
                            // field and is later sent as channel_code by the confirm request.
                            ApRewardOfferWallLayout.setChannelCode(ApRewardOfferWallLayout.this, 3);

                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("auth", ApRewardOfferWallLayout.getUserAuth(ApRewardOfferWallLayout.this));
                            jsonObj.put("network",
                                    NetworkUtil.getNetworkName(ApRewardOfferWallLayout.getNetworkContext(ApRewardOfferWallLayout.this)));

                            // This layout is the listener for both requests in this file. They are
                            // sent with codes 0 here and 1 from the confirm dialog.
                            ApRewardOfferWallLayout.getRequester(ApRewardOfferWallLayout.this)
                                    .requestWithJson(0, ApRewardOfferWallLayout.getRequestUrl(ApRewardOfferWallLayout.this), jsonObj,
                                    ApRewardOfferWallLayout.this);

                            // Tracking is skipped when the tracked-key list is null.
                            if (ApRewardOfferWallLayout.getTrackedKeys(ApRewardOfferWallLayout.this) != null
                                    && !ApRewardOfferWallLayout.getTrackedKeys(ApRewardOfferWallLayout.this)
                                    .contains(ApRewardOfferWallLayout.getSelectedCampaign(ApRewardOfferWallLayout.this).getCampaignKey())) {
                                ApRewardOfferWallLayout.getTracker(ApRewardOfferWallLayout.this)
                                        .collectAdPopcornAction("media_offerwall_tab_content_click",
                                        ApRewardOfferWallLayout.getCampaignKey(ApRewardOfferWallLayout.this));
                                ApRewardOfferWallLayout.getTrackedKeys(ApRewardOfferWallLayout.this)
                                        .add(ApRewardOfferWallLayout.getCampaignKey(ApRewardOfferWallLayout.this));
                            }

                        } else {
                            // Without a connection no request is made, and only an error dialog is
                            // shown.
                            ApRewardOfferWallLayout.showErrorDialog(ApRewardOfferWallLayout.this,
                                    ApRewardOfferWallLayout.getCommonConfig(ApRewardOfferWallLayout.this).errorTitle,
                                    ApRewardOfferWallLayout.getCommonConfig(ApRewardOfferWallLayout.this).errorMessage, false);
                        }

                    } catch (Exception e) {

                    }
                }
            });

            // The header is looked up by ids 0, 1 and 2. If any is absent, findViewById returns
            // null and the setup below throws into the catch.
            bannerContainer = (LinearLayout) bannerHeader.findViewById(0);
            bannerFlipper = (ViewFlipper) bannerHeader.findViewById(1);
            pageIndicatorText = (TextView) bannerHeader.findViewById(2);

            // Each new banner slides in from one full width to the right over 1000 ms and keeps
            // its final position. The old banner slides one width to the left without fill-after.
            Animation slideInRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f );
            slideInRight.setFillAfter(true);
            slideInRight.setDuration(1000);

            Animation slideOutLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f );
            slideOutLeft.setFillAfter(false);
            slideOutLeft.setDuration(1000);

            bannerFlipper.setInAnimation(slideInRight);
            bannerFlipper.setOutAnimation(slideOutLeft);

            return bannerHeader;
        } catch(Exception e) {
            e.printStackTrace();
        }

        // On any failure an empty view of zero height stands in for the header, so the content
        // column still gets a child in first position.
        View rv = new View(layoutContext);
        rv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        return rv;
    }

    // 컨텐츠 영역: 배너 헤더, 탭, 하단 텍스트 순서
    private LinearLayout createContentLayout() {
        // The order is banner header, second tab row, then bottom text. createTabBar also adds the
        // first tab row to rootContainer, so rootContainer must exist before this runs.
        contentContainer = new LinearLayout(layoutContext);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;

        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setGravity(Gravity.CENTER);
        contentContainer.setLayoutParams(contentParams);
        contentContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        contentContainer.addView(createFlipperHeader());
        contentContainer.addView(createTabBar());
        contentContainer.addView(createBottomLayout());

        return contentContainer;
    }

    public static String getRequestUrl(ApRewardOfferWallLayout layout) {
        return layout.requestUrl;
    }

    // 저작권 문구와 개인정보 처리방침 링크가 있는 하단 바
    private LinearLayout createFooter() {
        footerBar = new LinearLayout(layoutContext);
        FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(layoutContext, footerHeight));
        footerParams.gravity = Gravity.BOTTOM;
        footerBar.setLayoutParams(footerParams);
        footerBar.setBackgroundColor(Color.parseColor("#F8F9FA"));
        footerBar.setOrientation(LinearLayout.HORIZONTAL);
        footerBar.setGravity(Gravity.CENTER_VERTICAL);

        TextView copyrightText = new TextView(layoutContext);
        LinearLayout.LayoutParams copyrightParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        copyrightParams.leftMargin = DisplayUtils.dpToPx(appContext, 16);
        copyrightText.setLayoutParams(copyrightParams);
        copyrightText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(copyrightText, "Rewardwall All Rights Reserved", 12, Color.parseColor("#9CA6AF"), null, 0, 1, TextUtils.TruncateAt.END, false);
        copyrightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ApRewardOfferWallLayout.refreshHeader(ApRewardOfferWallLayout.this);
            }
        });

        TextView privacyText = new TextView(layoutContext);
        LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        privacyParams.rightMargin = DisplayUtils.dpToPx(appContext, 16);
        privacyText.setLayoutParams(privacyParams);
        privacyText.setGravity(Gravity.CENTER);
        // adConfig must be set before the footer is built, or this line throws.
        TextStyler.applyStyle(privacyText, adConfig.privacyPolicyLabel, 12, Color.parseColor("#9CA6AF"), null, 0, 1, TextUtils.TruncateAt.END, false);
        privacyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ApRewardOfferWallLayout.openExternalLink(ApRewardOfferWallLayout.this, "https://www.rewardwall.example/policy/privacy");
            }
        });

        footerBar.addView(copyrightText);
        footerBar.addView(privacyText);

        return footerBar;
    }

    public static ApNetworkController getRequester(ApRewardOfferWallLayout layout) {
        return layout.requestManager;
    }

    private void showConfirmDialog() {
        try {
            // Any open dialog is dismissed first, so only one confirm dialog is referenced at a
            // time.
            dismissDialog();
            String title = adConfig.confirmTitle;
            String message = adConfig.confirmMessage;
            String negativeButton = adConfig.cancelLabel;
            String positiveButton = adConfig.confirmLabel;

            confirmDialog = new AdDialogs.MessageDialog(
                    appContext,
                    adTypeCode,
                    title,
                    message,
                    -1,
                    negativeButton,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApRewardOfferWallLayout.dismissCurrentDialog(ApRewardOfferWallLayout.this);
                        }
                    },
                    positiveButton,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // For offer types 7 and 23 the participation flag is stored under the
                            // campaign key, and the list is refreshed before the request is sent.
                            // The change shows even if the request fails.
                            if (ApRewardOfferWallLayout.getOfferType(ApRewardOfferWallLayout.this) == 7
                                    || ApRewardOfferWallLayout.getOfferType(ApRewardOfferWallLayout.this) == 23) {
                                PreferenceStore.getInstance().putBoolean(ApRewardOfferWallLayout.getPreferenceContext(ApRewardOfferWallLayout.this),
                                        "participateFlag", ApRewardOfferWallLayout.getCampaignKey(ApRewardOfferWallLayout.this), true);
                                ApRewardOfferWallLayout.refreshAdapter(ApRewardOfferWallLayout.this);
                            }

                            try {
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("auth", ApRewardOfferWallLayout.getConfirmAuth(ApRewardOfferWallLayout.this));
                                jsonObj.put("network",
                                        NetworkUtil.getNetworkName(ApRewardOfferWallLayout.getNetworkContext(ApRewardOfferWallLayout.this)));
                                // channel_code carries whatever the last click path set: 1 by
                                // default, 3 after a banner click.
                                jsonObj.put("channel_code", ApRewardOfferWallLayout.getChannelCode(ApRewardOfferWallLayout.this));
                                ApRewardOfferWallLayout.getRequester(ApRewardOfferWallLayout.this)
                                        .requestWithJson(1, ApRewardOfferWallLayout.getConfirmUrl(ApRewardOfferWallLayout.this), jsonObj,
                                        ApRewardOfferWallLayout.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The progress dialog is closed and its reference cleared, so the
                            // banner click guard no longer blocks taps.
                            if (ApRewardOfferWallLayout.getProgressDialog(ApRewardOfferWallLayout.this) != null) {
                                ApRewardOfferWallLayout.getProgressDialog(ApRewardOfferWallLayout.this).dismiss();
                                ApRewardOfferWallLayout.setProgressDialog(ApRewardOfferWallLayout.this, (Dialog) null);
                            }

                            ApRewardOfferWallLayout.dismissCurrentDialog(ApRewardOfferWallLayout.this);
                        }
                    },
                    isLandscapeMode(appContext, false));

            // The dialog is not cancelable, so it closes only through one of its two buttons.
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } catch(Exception e) {

        }
    }

    public static void refreshAdapter(ApRewardOfferWallLayout layout) {
        layout.notifyAdapterOnUiThread();
    }

    public static Campaign getSelectedCampaign(ApRewardOfferWallLayout layout) {
        return layout.selectedCampaign;
    }

    private void notifyAdapterOnUiThread() {
        try {
            // notifyDataSetChanged is posted to the UI thread, so this may be called from network
            // callbacks. The adapter is checked inside the runnable because it may be set or
            // cleared before the post runs. A null hostActivity is caught, and no refresh happens.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ApRewardOfferWallLayout.getOfferAdapter(ApRewardOfferWallLayout.this) != null) {
                        ApRewardOfferWallLayout.getOfferAdapter(ApRewardOfferWallLayout.this).notifyDataSetChanged();
                    }
                }
            });
        }catch(Exception e) {

        }
    }

    public static ArrayList getTrackedKeys(ApRewardOfferWallLayout layout) {
        return layout.clickedIds;
    }

    // 선택된 하위 탭의 카테고리에 맞는 오퍼만 현재 리스트에 남김
    private void filterItemsByTab() {
        try {
            if(tabItems == null) {
                return;
            }

            int filterCode = tabItems.get(currentSubTabIndex).getCategory();
            // Category 0 means no filter, so the full offer load runs instead of filtering.
            if(filterCode == 0) {
                loadOffers(false, false);
            }
            else {
                // campaignList is rebuilt in place, because the adapter may hold this same list.
                // Order follows offerList. For example, categories [1, 2, 1] with filter 1 keep
                // the first and third offers. An empty offerList yields an empty list that is
                // still pushed to the adapter.
                if(campaignList.size() != 0) {
                    campaignList.clear();
                }

                int tabItemFilter = tabItems.get(currentSubTabIndex).getCategory();

                for(int i = 0;  i < offerList.size(); i++) {
                    Campaign item = offerList.get(i);
                    if(item.getCategory() == tabItemFilter) {
                        campaignList.add(item);
                    }
                }

                notifyAdapterOnUiThread();
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static DialogStrings getCommonConfig(ApRewardOfferWallLayout layout) {
        return layout.adConfig;
    }
}
