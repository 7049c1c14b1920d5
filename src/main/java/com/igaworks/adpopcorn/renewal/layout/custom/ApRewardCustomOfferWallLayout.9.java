package com.igaworks.adpopcorn.renewal.layout.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.activity.ui.CampaignGridView;
import com.igaworks.adpopcorn.activity.ui.OfferwallTexts;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.renewal.layout.EmptyStateView;
import com.igaworks.adpopcorn.renewal.layout.OfferItemLayoutBuilder;
import com.igaworks.adpopcorn.renewal.offerlist.OfferListAdapter;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A FrameLayout that builds the offerwall screen in code. It is passed as the response listener on
 * the requests it starts.
 */
public class ApRewardCustomOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {
    // --- Constants ---
    private static final int LAYOUT_TYPE_TAB = 0;
    /**
     * layoutType defaults to LAYOUT_TYPE_TAB. Any value other than these two builds no body
     * content.
     */
    private static final int LAYOUT_TYPE_GRID = 4;

    private String authKey;
    private HorizontalScrollView lowerTabScrollView;
    private String joinCpmCampaignUrl;
    private HorizontalScrollView filterScrollView;
    private String joinWebtoonCampaignUrl;
    private String callbackUrl;
    private List<TextView> secondaryTabTexts;
    private List<TextView> categoryTextViews;
    private List<TextView> lowerTabViews;
    private List<TextView> badgeTextViews;
    private List<ImageView> secondaryTabIndicators;
    private List<ImageView> iconImageViews;
    private APOfferwallTabInfo tabInfo;
    private ApNetworkController apiClient;
    private boolean impressionSent;
    private LinearLayout headerLayout;
    private int headerHeightDp;
    private int screenWidth;
    private int offerCount;
    private int bottomMarginDp;
    private DialogStrings config;
    private int footerHeightDp;
    private int lastScrollPosition;
    private FrameLayout container;
    private EmptyStateView emptyStateView;
    private LinearLayout contentContainer;
    private LinearLayout footerLayout;
    private TextView titleView;
    private ViewFlipper offerFlipper;
    private TextView messageView;
    private TextView countView;
    private OfferListAdapter campaignAdapter;
    private CampaignGridView gridView;
    private CampaignGridView listView;
    private Dialog loadingDialog;
    private ArrayList<Campaign> campaignList;
    private ArrayList<Campaign> carouselOffers;
    private ArrayList<Campaign> campaignList2;
    private Campaign selectedCampaign;
    private Campaign currentCampaign2;
    private OfferItemLayoutBuilder adView;
    private boolean isCampaignLoaded;
    private OfferwallTexts appConfig;
    private String authToken2;
    private LinearLayout toolbar;
    private String appKey2;
    private LinearLayout footer;
    private String sessionKey;
    private LinearLayout menuRow;
    private int carouselIndex = 0;
    private boolean isDirty = false;
    private int loadThreshold = 1;
    private int deviceType = 0;
    private boolean isBusy = false;
    private int layoutType = 0;
    private int maxRetry = 0;
    private Context activityContext;
    private Context context;

    /**
     * Builds the two-row tab panel. Precondition: tabInfo and container are set. If an exception
     * is thrown midway, it is only logged, so the lists may be partly filled.
     */
    private LinearLayout buildLowerTabPanel() {

        this.menuRow = new LinearLayout(this.context);
        LinearLayout tabRow1 = new LinearLayout(this.context);
        this.filterScrollView = new HorizontalScrollView(this.context);
        this.footer = new LinearLayout(this.context);
        LinearLayout tabRow2 = new LinearLayout(this.context);
        this.lowerTabScrollView = new HorizontalScrollView(this.context);

        try {
            int tabCount = this.tabInfo.getTabCount(); // tab 개수

            // When isBusy is set, the panel has no top margin. Otherwise the margin is
            // headerHeightDp converted to pixels.
            int tabPaddingPx = DisplayUtils.dpToPx(this.context, this.isBusy ? 0 : this.headerHeightDp);

            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            this.menuRow.setOrientation(LinearLayout.VERTICAL);

            tabParams.topMargin = tabPaddingPx;
            this.menuRow.setGravity(Gravity.CENTER);
            this.menuRow.setBackgroundColor(Color.parseColor("#"+"ffffff"));
            this.menuRow.setLayoutParams(tabParams);

            // offerCount is used as a height in dp for the tab rows and every tab item, so a value
            // of 0 collapses them.
            FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, this.offerCount));
            rowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            if (this.layoutType == LAYOUT_TYPE_GRID) {
                rowParams.leftMargin = DisplayUtils.dpToPx(this.context, 16);
                rowParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
            }

            tabRow1.setOrientation(LinearLayout.HORIZONTAL);
            tabRow1.setGravity(Gravity.CENTER);
            tabRow1.setLayoutParams(rowParams);
            tabRow1.setBackgroundColor(Color.parseColor("#"+"ffffff"));
            this.menuRow.addView(tabRow1);

            LinearLayout.LayoutParams rowParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (this.layoutType == LAYOUT_TYPE_GRID) {
                rowParams2.leftMargin = DisplayUtils.dpToPx(this.context, 16);
                rowParams2.rightMargin = DisplayUtils.dpToPx(this.context, 16);
            }

            this.footer.setOrientation(LinearLayout.VERTICAL);
            this.footer.setGravity(Gravity.CENTER);
            this.footer.setLayoutParams(rowParams2);

            LinearLayout.LayoutParams rowParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, this.offerCount));

            tabRow2.setOrientation(LinearLayout.HORIZONTAL);
            tabRow2.setGravity(Gravity.CENTER);
            tabRow2.setLayoutParams(rowParams3);
            tabRow2.setBackgroundColor(Color.parseColor("#"+"ffffff"));
            this.footer.addView(tabRow2);

            // Existing lists are cleared, not replaced, so any holder of these list references
            // sees the rebuilt views and entries from an earlier build do not pile up.
            if (this.secondaryTabTexts == null) this.secondaryTabTexts = new ArrayList<>();
            else this.secondaryTabTexts.clear();

            if (this.categoryTextViews == null) this.categoryTextViews = new ArrayList<>();
            else this.categoryTextViews.clear();

            if (this.secondaryTabIndicators == null) this.secondaryTabIndicators = new ArrayList<>();
            else this.secondaryTabIndicators.clear();

            if (this.iconImageViews == null) this.iconImageViews = new ArrayList<>();
            else this.iconImageViews.clear();

            if (this.lowerTabViews == null) this.lowerTabViews = new ArrayList<>();
            else this.lowerTabViews.clear();

            if (this.badgeTextViews == null) this.badgeTextViews = new ArrayList<>();
            else this.badgeTextViews.clear();

            // Two identical passes over the tabs. Pass 0 fills tabRow1, categoryTextViews and
            // iconImageViews; pass 1 fills tabRow2, secondaryTabTexts and secondaryTabIndicators.
            // In every list the position equals the tab index, so with 3 tabs each list holds 3
            // entries and 6 containers are built.
            for(int row = 0; row < 2; row++) {
                for(int ti = 0; ti < tabCount; ti++) {

                    FrameLayout textViewContainer = new FrameLayout(this.context);

                    LinearLayout.LayoutParams tabItemParams;
                    if (this.layoutType == LAYOUT_TYPE_GRID) {
                        // In grid mode the first tab wraps its text and keeps 16dp to its right.
                        // The others split the remaining width equally by weight 1.
                        if (ti == 0) {
                            tabItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(this.context, this.offerCount));
                            tabItemParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
                        } else {
                            tabItemParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(this.context, this.offerCount), 1.0F);
                        }
                    } else {
                        tabItemParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(this.context, this.offerCount), 1.0F);
                    }

                    tabItemParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

                    textViewContainer.setLayoutParams(tabItemParams);
                    // The tab index is stored as an Integer tag and cast back in the click
                    // handler, so the tag must stay an Integer.
                    textViewContainer.setTag(ti);
                    textViewContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApRewardCustomOfferWallLayout.setTabMode(ApRewardCustomOfferWallLayout.this, (Integer)v.getTag());
                        }
                    });

                    TextView tabItemTextView = new TextView(this.context);
                    tabItemTextView.setLayoutParams(
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, offerCount))
                    );
                    tabItemTextView.setGravity(Gravity.CENTER);

                    int textColor;

                    TextStyler.applyStyle(tabItemTextView, this.tabInfo.getTabTitle(ti), 16, Color.parseColor("#212529"), null, 0, 1, TextUtils.TruncateAt.END, false);

                    tabItemTextView.setTag(ti);

                    textViewContainer.addView(tabItemTextView);

                    FrameLayout.LayoutParams lineParams;

                    ImageView indicatorView = new ImageView(this.context);
                    indicatorView.setTag(ti);

                    // 선택된 인덱스 ( ti == maxRetry )
                    if(ti == maxRetry) {
                        // The selected tab gets a 2dp indicator and bold text; the others get a
                        // 1dp indicator and normal text.
                        lineParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 2));

                        if(this.layoutType == LAYOUT_TYPE_GRID) {
                            tabItemTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            textColor = Color.parseColor("#000000");
                        } else {
                            textColor = Color.parseColor("#212529");
                        }

                        tabItemTextView.setTextColor(textColor);
                        indicatorView.setBackgroundColor(Color.parseColor("#212529"));

                        tabItemTextView.setTypeface(tabItemTextView.getTypeface(), Typeface.BOLD);
                        // The fake-bold flag synthesizes bold strokes when the current typeface
                        // has no bold style of its own.
                        tabItemTextView.setPaintFlags(tabItemTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    } else {
                        lineParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 1.0F));

                        if(this.layoutType == LAYOUT_TYPE_GRID) {
                            tabItemTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            textColor = Color.parseColor("#999999");
                        } else {
                            textColor = Color.parseColor("#808C99");
                        }

                        tabItemTextView.setTextColor(textColor);
                        indicatorView.setBackgroundColor(Color.parseColor("#F1F2F4"));

                        tabItemTextView.setTypeface((Typeface)null, Typeface.NORMAL);
                        tabItemTextView.setPaintFlags(tabItemTextView.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                    }

                    lineParams.gravity = Gravity.BOTTOM;

                    indicatorView.setLayoutParams(lineParams);
                    textViewContainer.addView(indicatorView);

                    if (row == 0) {
                        tabRow1.addView(textViewContainer);
                        this.categoryTextViews.add(tabItemTextView);
                        this.iconImageViews.add(indicatorView);
                    } else {
                        tabRow2.addView(textViewContainer);
                        this.secondaryTabTexts.add(tabItemTextView);
                        this.secondaryTabIndicators.add(indicatorView);
                    }

                    // INVISIBLE rather than GONE keeps the indicator's layout slot in grid mode,
                    // while hiding the line.
                    if (this.layoutType == LAYOUT_TYPE_GRID) {
                        indicatorView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            int innerPadding = DisplayUtils.dpToPx(this.context, 16);

            // Both scroll views start hidden, with a height of bottomMarginDp and a 20dp bottom
            // margin. Only the filter row gets 16dp side insets.
            FrameLayout.LayoutParams filterParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, this.bottomMarginDp));
            filterParams.bottomMargin = DisplayUtils.dpToPx(this.context, 20);
            filterParams.leftMargin = innerPadding;
            filterParams.rightMargin = innerPadding;

            this.filterScrollView.setLayoutParams(filterParams);
            this.filterScrollView.setVisibility(View.GONE);
            this.filterScrollView.setHorizontalScrollBarEnabled(false);
            this.filterScrollView.setBackgroundColor(Color.parseColor("#"+"ffffff"));
            this.menuRow.addView(this.filterScrollView);

            FrameLayout.LayoutParams tabParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, this.bottomMarginDp));
            tabParams2.bottomMargin = DisplayUtils.dpToPx(this.context, 20);

            this.lowerTabScrollView.setLayoutParams(tabParams2);
            this.lowerTabScrollView.setVisibility(View.GONE);
            this.lowerTabScrollView.setHorizontalScrollBarEnabled(false);
            this.lowerTabScrollView.setBackgroundColor(Color.parseColor("#"+"ffffff"));
            this.footer.addView(this.lowerTabScrollView);

            this.footer.invalidate();
            this.menuRow.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // menuRow is attached to container here, not returned, and this runs even after a caught
        // exception. The caller only receives footer, so each call adds another menuRow to
        // container.
        this.container.addView(this.menuRow);

        return this.footer;
    }

    /**
     * Any previous footerLayout is emptied and dropped before a new empty state view is created.
     * On failure a zero-height placeholder is returned, so the caller's addView never receives
     * null.
     */
    private View buildEmptyStateView() {
        try {
            if (this.footerLayout != null) {
                this.footerLayout.removeAllViews();
                this.footerLayout = null;
            }

            this.emptyStateView = new EmptyStateView(
                    this.context,
                    this.screenWidth,
                    isLandscapeMode(this.activityContext, false),
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                // Clicks are ignored while the progress dialog is showing, so a
                                // second tap cannot start a second request.
                                if (ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this) == null || !ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this).isShowing()) {
                                    int viewId = (Integer)v.getTag();
                                    // Without a connection an alert is shown and no state is
                                    // changed or request sent.
                                    if (NetworkUtil.isNetworkConnected(ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this))) {
                                        // Selection state is copied from the selected campaign
                                        // before the request is sent, and this instance is passed
                                        // as the listener that receives the response.
                                        ApRewardCustomOfferWallLayout.setCampaign(ApRewardCustomOfferWallLayout.this, ApRewardCustomOfferWallLayout.getSelectedCampaign(ApRewardCustomOfferWallLayout.this));
                                        ApRewardCustomOfferWallLayout.setCampaignInfo(ApRewardCustomOfferWallLayout.this, ApRewardCustomOfferWallLayout.getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignInfo());
                                        ApRewardCustomOfferWallLayout.setSelectedOfferId(ApRewardCustomOfferWallLayout.this, ApRewardCustomOfferWallLayout.getCampaignData(ApRewardCustomOfferWallLayout.this).getOfferId());
                                        ApRewardCustomOfferWallLayout.setSessionKey(ApRewardCustomOfferWallLayout.this, ApRewardCustomOfferWallLayout.getCampaignData(ApRewardCustomOfferWallLayout.this).getCampaignKey());
                                        ApRewardCustomOfferWallLayout.this.showProgressDialog(ApRewardCustomOfferWallLayout.getAppConfig(ApRewardCustomOfferWallLayout.this).loadingMessage, false);
                                        ApRewardCustomOfferWallLayout.setViewMode(ApRewardCustomOfferWallLayout.this, 3);
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("auth", ApRewardCustomOfferWallLayout.getMediaKey(ApRewardCustomOfferWallLayout.this));
                                        jsonObject.put("network", NetworkUtil.getNetworkType(ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this)));
                                        ApRewardCustomOfferWallLayout.getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(0, ApRewardCustomOfferWallLayout.getAuthToken2(ApRewardCustomOfferWallLayout.this), jsonObject, ApRewardCustomOfferWallLayout.this);
                                        // The click event is tracked only when the key set exists
                                        // and lacks the selected campaign's key. A null set skips
                                        // tracking entirely.
                                        if (ApRewardCustomOfferWallLayout.getSelectedKeys(ApRewardCustomOfferWallLayout.this) != null && !ApRewardCustomOfferWallLayout.getSelectedKeys(ApRewardCustomOfferWallLayout.this).contains(ApRewardCustomOfferWallLayout.getSelectedCampaign(ApRewardCustomOfferWallLayout.this).getCampaignKey())) {
                                            ApRewardCustomOfferWallLayout.getEventTracker(ApRewardCustomOfferWallLayout.this).trackEvent("media_offerwall_tab_content_click", ApRewardCustomOfferWallLayout.getAppKey2(ApRewardCustomOfferWallLayout.this));
                                            ApRewardCustomOfferWallLayout.getSelectedKeys(ApRewardCustomOfferWallLayout.this).add(ApRewardCustomOfferWallLayout.getAppKey2(ApRewardCustomOfferWallLayout.this));
                                        }
                                    } else {
                                        ApRewardCustomOfferWallLayout.showAlertDialogFor(ApRewardCustomOfferWallLayout.this, ApRewardCustomOfferWallLayout.getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorTitle, ApRewardCustomOfferWallLayout.getAppConfig(ApRewardCustomOfferWallLayout.this).networkErrorMessage, false);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
            );
            // child views are looked up by the ids the view assigns to them
            this.footerLayout = (LinearLayout) this.emptyStateView.findViewById(0);
            this.offerFlipper = (ViewFlipper) this.emptyStateView.findViewById(1);
            this.countView = (TextView) this.emptyStateView.findViewById(2);

            // Incoming views slide in from one full width to the right, and outgoing ones slide
            // one width to the left, each over 1000 ms. Only the incoming view keeps its end
            // position.
            Animation inAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            inAnimation.setFillAfter(true);
            inAnimation.setDuration(1000);

            Animation outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            outAnimation.setFillAfter(false);
            outAnimation.setDuration(1000);

            this.offerFlipper.setInAnimation(inAnimation);
            this.offerFlipper.setOutAnimation(outAnimation);

            return this.emptyStateView;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        View placeholderView = new View(this.context);
        // -1 is MATCH_PARENT; the height of 0 keeps the placeholder from taking space.
        placeholderView.setLayoutParams(new FrameLayout.LayoutParams(-1, 0));
        return placeholderView;
    }

    public static String getAuthToken2(ApRewardCustomOfferWallLayout apRewardCustomOfferWallLayout) {
        return apRewardCustomOfferWallLayout.authToken2;
    }

    /**
     * Child order depends on layoutType. The tab type stacks the empty state view, the lower tab
     * footer, then the tab layout. The grid type stacks the tab layout, then the footer. Any other
     * type returns an empty toolbar.
     */
    private LinearLayout buildBodyLayout() {
        this.toolbar = new LinearLayout(this.context);

         LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbarParams.gravity = Gravity.CENTER;
        this.toolbar.setOrientation(LinearLayout.VERTICAL);
        this.toolbar.setGravity(Gravity.CENTER);
        this.toolbar.setLayoutParams(toolbarParams);
        this.toolbar.setBackgroundColor(Color.parseColor("#"+"ffffff"));

        if (this.layoutType != LAYOUT_TYPE_TAB) {
            if (this.layoutType == LAYOUT_TYPE_GRID) {
                this.toolbar.addView(this.buildTabLayout());
                this.toolbar.addView(this.buildLowerTabPanel());
            }
        } else {
            this.toolbar.addView(this.buildEmptyStateView());
            this.toolbar.addView(this.buildLowerTabPanel());
            this.toolbar.addView(this.buildTabLayout());
        }

        return this.toolbar;
    }

    public static ApNetworkController getApiClient(ApRewardCustomOfferWallLayout apRewardCustomOfferWallLayout) {
        return apRewardCustomOfferWallLayout.apiClient;
    }

    private LinearLayout buildCopyrightBar() {

        this.headerLayout = new LinearLayout(this.context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, this.footerHeightDp));
        layoutParams.gravity = Gravity.BOTTOM;
        this.headerLayout.setLayoutParams(layoutParams);
        this.headerLayout.setBackgroundColor(Color.parseColor("#F8F9FA"));
        this.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.headerLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView copyrightTextView = new TextView(this.context);
        LinearLayout.LayoutParams copyrightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        copyrightParams.leftMargin = DisplayUtils.dpToPx(this.activityContext, 16);
        copyrightTextView.setLayoutParams(copyrightParams);
        copyrightTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextStyler.applyStyle(copyrightTextView, "Acme Rewards All Rights Reserved", 12, Color.parseColor("#9CA6AF"), null, 0, 1, TextUtils.TruncateAt.END, false);
        copyrightTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ApRewardCustomOfferWallLayout.openBottomBar(ApRewardCustomOfferWallLayout.this);
            }
        });

        TextView privacyTextView = new TextView(this.context);
        LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        privacyParams.rightMargin = DisplayUtils.dpToPx(this.activityContext, 16);
        privacyTextView.setLayoutParams(privacyParams);
        privacyTextView.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(privacyTextView, this.config.privacyPolicyText, 12, Color.parseColor("#9CA6AF"), null, 0, 1, TextUtils.TruncateAt.END, false);
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ApRewardCustomOfferWallLayout.openUrl(ApRewardCustomOfferWallLayout.this, "https://www.acme-rewards.example/policy/privacy");
            }
        });

        this.headerLayout.addView(copyrightTextView);
        this.headerLayout.addView(privacyTextView);

        return this.headerLayout;
    }

    public static OfferListAdapter getCampaignAdapter(ApRewardCustomOfferWallLayout apRewardCustomOfferWallLayout) {
        return apRewardCustomOfferWallLayout.campaignAdapter;
    }

    public static Campaign getSelectedCampaign(ApRewardCustomOfferWallLayout apRewardCustomOfferWallLayout) {
        return apRewardCustomOfferWallLayout.selectedCampaign;
    }

    /**
     * Any open dialog is dismissed first, so only one is held in loadingDialog. The new dialog
     * cannot be cancelled, so it closes only through one of its two buttons.
     */
    private void showMessageDialog() {
        try {
            this.dismissDialog();

            String messagePositive = this.config.confirmTitle;
            String messageContent = this.config.confirmMessage;
            String messageOk = this.config.okButtonText;
            String messageCancel = this.config.cancelButtonText;

            this.loadingDialog = new AdDialogs.MessageDialog(this.activityContext, this.deviceType, messagePositive, messageContent, -1,
                    messageOk, new View.OnClickListener() {
                public void onClick(View v) {
                    ApRewardCustomOfferWallLayout.dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                }
            },
                    messageCancel, new View.OnClickListener() {
                public void onClick(View v) {
                    // these campaign types are marked as participated locally
                    if (ApRewardCustomOfferWallLayout.getCampaignType(ApRewardCustomOfferWallLayout.this) == 7 || ApRewardCustomOfferWallLayout.getCampaignType(ApRewardCustomOfferWallLayout.this) == 23) {
                        PreferenceStore.getInstance().putBoolean(ApRewardCustomOfferWallLayout.getAppContext(ApRewardCustomOfferWallLayout.this), "participateFlag", ApRewardCustomOfferWallLayout.getAppKey2(ApRewardCustomOfferWallLayout.this), true);
                        if (ApRewardCustomOfferWallLayout.getCampaignAdapter(ApRewardCustomOfferWallLayout.this) != null) {
                            ApRewardCustomOfferWallLayout.getCampaignAdapter(ApRewardCustomOfferWallLayout.this).notifyDataSetChanged();
                        }
                    }

                    // The request is sent whether or not the campaign type matched above.
                    try {
                        JSONObject requestData = new JSONObject();
                        requestData.put("auth", ApRewardCustomOfferWallLayout.getAuthToken(ApRewardCustomOfferWallLayout.this));
                        requestData.put("network", NetworkUtil.getNetworkType(ApRewardCustomOfferWallLayout.getContext(ApRewardCustomOfferWallLayout.this)));
                        requestData.put("channel_code", ApRewardCustomOfferWallLayout.getDisplayMode(ApRewardCustomOfferWallLayout.this));
                        ApRewardCustomOfferWallLayout.getApiClient(ApRewardCustomOfferWallLayout.this).requestWithJson(1, ApRewardCustomOfferWallLayout.getAppKey(ApRewardCustomOfferWallLayout.this), requestData, ApRewardCustomOfferWallLayout.this);
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                    }

                    // The progress dialog is dismissed and its reference cleared before the
                    // message dialog itself is closed.
                    if (ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this) != null) {
                        ApRewardCustomOfferWallLayout.getProgressDialog(ApRewardCustomOfferWallLayout.this).dismiss();
                        ApRewardCustomOfferWallLayout.setDialog(ApRewardCustomOfferWallLayout.this, (Dialog)null);
                    }

                    ApRewardCustomOfferWallLayout.dismissCurrentDialogStatic(ApRewardCustomOfferWallLayout.this);
                }
            }, isLandscapeMode(this.activityContext, false));
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.show();
        } catch (Exception ignored) {
        }

    }
}
