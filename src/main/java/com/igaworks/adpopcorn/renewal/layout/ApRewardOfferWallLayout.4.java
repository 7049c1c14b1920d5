package com.igaworks.adpopcorn.renewal.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.igaworks.adpopcorn.activity.view.CampaignGridView;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CacheManager;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.renewal.adapter.OfferWallAdapter;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.AdRequestParams;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApRewardOfferWallLayout extends FrameLayout implements ApNetworkController.NetResponseListener {

    private String headerText;
    private HorizontalScrollView bottomScrollView;
    private String footerText;
    private HorizontalScrollView firstTabScrollView;
    private List<TextView> lowerTabTitles;
    private List<TextView> lowerTabTexts;
    private int actionType;
    private int campaignType;
    private List<ImageView> lowerTabIndicators;
    private List<ImageView> iconViews;
    private String campaignKey;
    private String authKey2;
    private APOfferwallTabInfo tabInfo;
    private ApNetworkController requestManager;
    private List<String> tabKeys;
    private int defaultHeight;
    private int screenMode;
    private boolean isLoaded;
    private int extraHeight;
    private DialogStrings adConfig;
    private AdRequestParams requestParams;
    private FrameLayout errorContainer;
    private OfferBannerLayout listControlPanel;
    private LinearLayout errorLayout;
    private LinearLayout bannerLayout;
    private TextView titleView;
    private ViewFlipper bannerFlipper;
    private TextView listControlText;
    private OfferWallAdapter campaignAdapter;
    private boolean isCompact;
    private CampaignGridView campaignListView;
    private CampaignGridView campaignListView2;
    private Dialog confirmDialog;
    private List<Campaign> offerList;
    private ArrayList<Campaign> campaignList;
    private ArrayList<Campaign> bannerCampaigns;
    private ArrayList<Campaign> campaignList2;
    private Campaign currentBanner;
    private Campaign clickedCampaign;
    private OfferItemLayoutBuilder featuredViewBuilder;
    private ArrayList<String> shownOfferIds;
    private boolean choiceShownToday;
    private RoundImageView bannerImage;
    private AdPopcornSdk eventTracker;
    private LinearLayout bottomLayout;
    private String appKey;
    private LinearLayout contentLayout;
    private LinearLayout errorViewContainer;
    private int pageIndex = 0;
    private boolean isBuyMode = false;
    private Campaign emptyOffer = new Campaign();
    private HashMap<String, String> offerKeyMap = new HashMap<>();
    private int campaignStep = 0;
    private boolean customViewMode = false;
    private int channelCode = 1;
    private int baseTabType = 0;
    private int listStyle = 0;
    private long lastClickTime = 0L;
    private int currentTabType = 0;
    private int currentTabIndex = 0;
    private Context appContext;
    private Context layoutContext;

    private void rebuildOfferLists(boolean showLoading) {
        try {
            // Every pass rebuilds the lists from offerList, and clearing offerKeyMap restarts
            // duplicate detection.
            if (campaignList.size() != 0) {
                campaignList.clear();
            }

            if (campaignList2.size() != 0) {
                campaignList2.clear();
            }

            if (offerKeyMap != null) {
                offerKeyMap.clear();
            }

            // Banner and featured state are reset only when showLoading is set, so a tab switch
            // keeps what the last full load found.
            if (showLoading) {
                if (currentBanner != null) {
                    currentBanner = null;
                }

                if (clickedCampaign != null) {
                    clickedCampaign = null;
                }

                if (bannerCampaigns != null) {
                    bannerCampaigns.clear();
                }
            }

            // Number of already joined CPE offers; featured offers are inserted right after them
            extraHeight = 0;

            for (int i = 0; i < offerList.size(); i++) {
                Campaign campaignInfo = offerList.get(i);

                // Order matters here. claimOfferKey records the key as a side effect, so it runs
                // only for offers that are not hidden. A completed offer still claims its key, so
                // a later offer with the same key is dropped as well.
                if (campaignInfo.isHidden() || !claimOfferKey(campaignInfo.getCampaignKey()) || PreferenceStore.getInstance().isCompleted(appContext, campaignInfo.getCampaignKey())) {
                    continue;
                }

                boolean isMatch;

                // Tab type 8 collects the leftovers. An offer matches unless some other tab, not
                // of type 8 or 0, already claims its campaign type.
                if (currentTabType == 8) {
                    isMatch = true;
                    for (int y = 0; y < tabInfo.getTabCount(); y++) {
                        if (tabInfo.getTabType(y) != 8 && tabInfo.getTabType(y) != 0 && TextStyler.matchesTabType(tabInfo.getTabType(y), campaignInfo.getCampaignType())) {
                            isMatch = false;
                        }
                    }
                } else {
                    isMatch = TextStyler.matchesTabType(currentTabType, campaignInfo.getCampaignType());
                }

                // Types 43 and 48 go to campaignList2, but isMatch stays true, so the block below
                // also adds them to campaignList.
                if (isMatch && (campaignInfo.getCampaignType() == 43 || campaignInfo.getCampaignType() == 48)) {
                    campaignList2.add(campaignInfo);
                } else {
                    if (isMatch && campaignInfo.getCampaignType() == 46) {
                        isMatch = !PreferenceStore.getInstance().isNewsCompleted(appContext, campaignInfo.getContentId());
                    } else {
                        if (isMatch && campaignInfo.getCampaignType() == 53) {
                            isMatch = !PreferenceStore.getInstance().isWebtoonCompleted(appContext, campaignInfo.getContentId());
                        } else {
                            // This test does not check isMatch, so a joined CPE offer outside the
                            // current tab still raises extraHeight and moves the insertion point
                            // for featured offers.
                            if ((campaignInfo.getCampaignType() == 7 || campaignInfo.getCampaignType() == 23) && PreferenceStore.getInstance().getBoolean2(appContext, "participateFlag", campaignInfo.getCampaignKey(), false)) {
                                campaignInfo.setParticipated(true);
                                extraHeight++;
                            }
                        }
                    }
                }

                // Pinned offers always go to index 0, so several pinned offers end up in reverse
                // order. Pinned A followed by pinned B gives [B, A, ...].
                if (isMatch) {
                    if (showLoading) {
                        if (!campaignInfo.isFeatured()) {
                            if (ApRewardStyle.useSpecialOffer && campaignInfo.isSpecialOffer()) {
                                bannerCampaigns.add(campaignInfo);

                                // The offer was just added, so a size of at most 1 means this is
                                // the first special offer. It becomes currentBanner only when no
                                // featured offer has been seen yet.
                                if (bannerCampaigns != null && bannerCampaigns.size() <= 1) {
                                    if (clickedCampaign != null) {
                                        if (!campaignInfo.isPinned()) {
                                            campaignList.add(campaignInfo);
                                        } else {
                                            campaignList.add(0, campaignInfo);
                                        }
                                    } else {
                                        currentBanner = campaignInfo;
                                        if (!campaignInfo.isPinned()) {
                                            campaignList.add(extraHeight, campaignInfo);
                                        } else {
                                            campaignList.add(0, campaignInfo);
                                        }
                                    }
                                } else {
                                    if (!campaignInfo.isPinned()) {
                                        campaignList.add(campaignInfo);
                                    } else {
                                        campaignList.add(0, campaignInfo);
                                    }
                                }
                            } else {
                                // In list style 2, only offers with a non-empty category are
                                // listed.
                                if (listStyle == 2) {
                                    if (campaignInfo.getCategory() != null && campaignInfo.getCategory().length() > 0) {
                                        if (!campaignInfo.isPinned()) {
                                            campaignList.add(campaignInfo);
                                        } else {
                                            campaignList.add(0, campaignInfo);
                                        }
                                    }
                                } else {
                                    if (!campaignInfo.isPinned()) {
                                        campaignList.add(campaignInfo);
                                    } else {
                                        campaignList.add(0, campaignInfo);
                                    }
                                }
                            }
                        } else {
                            clickedCampaign = campaignInfo;

                            if (!campaignInfo.isPinned()) {
                                // A featured offer goes right after the joined CPE offers counted
                                // so far. With two such offers earlier in offerList, it lands at
                                // index 2. The last featured offer in the pass ends up in
                                // clickedCampaign.
                                campaignList.add(extraHeight, campaignInfo);
                            } else {
                                campaignList.add(0, campaignInfo);
                            }

                            // The featured offer is also a banner slide, and it replaces any
                            // currentBanner set by an earlier special offer.
                            if (ApRewardStyle.useSpecialOffer) {
                                if (!campaignInfo.isPinned()) {
                                    bannerCampaigns.add(extraHeight, campaignInfo);
                                } else {
                                    bannerCampaigns.add(0, campaignInfo);
                                }
                                currentBanner = campaignInfo;
                            }
                        }
                    } else if (listStyle == 2) {
                        if (campaignInfo.getCategory() != null && campaignInfo.getCategory().length() > 0) {
                            if (!campaignInfo.isFeatured()) {
                                if (!campaignInfo.isPinned()) {
                                    campaignList.add(campaignInfo);
                                } else {
                                    campaignList.add(0, campaignInfo);
                                }
                            } else {
                                if (!campaignInfo.isPinned()) {
                                    campaignList.add(extraHeight, campaignInfo);
                                } else {
                                    campaignList.add(0, campaignInfo);
                                }
                            }
                        }
                    } else {
                        if (!campaignInfo.isFeatured()) {
                            if (!campaignInfo.isPinned()) {
                                campaignList.add(campaignInfo);
                            } else {
                                campaignList.add(0, campaignInfo);
                            }
                        } else {
                            if (!campaignInfo.isPinned()) {
                                campaignList.add(extraHeight, campaignInfo);
                            } else {
                                campaignList.add(0, campaignInfo);
                            }
                        }
                    }
                }

                try {
                    // On a wall with more than one tab, offers matching tab types 9, 10 or 11
                    // without a category are left out of the sum.
                    if (tabInfo != null && tabInfo.getTabCount() > 1) {
                        if (TextStyler.matchesTabType(9, campaignInfo.getCampaignType()) ||
                                TextStyler.matchesTabType(10, campaignInfo.getCampaignType()) ||
                                TextStyler.matchesTabType(11, campaignInfo.getCampaignType())) {
                            if (campaignInfo.getCategory() == null || campaignInfo.getCategory().length() <= 0) {
                                continue;
                            }
                        }
                    }
                    // lastClickTime holds a running sum of rewards over every offer that passed
                    // the filter at the top, whether or not it matches the tab. loadOffers resets
                    // it to 0 before each pass.
                    lastClickTime += campaignInfo.getReward();
                } catch (Exception e) {}
            }

            // Banner slides are rebuilt only on a non-compact pass with showLoading. A pass
            // without showLoading, such as a tab switch, leaves the flipper as it is.
            if (isCompact || bannerCampaigns == null || !showLoading) {
                if (!showLoading || listControlPanel == null) {
                    return;
                }
                listControlPanel.setVisibility(View.GONE);
                return;
            }

            if (bannerFlipper != null) {
                bannerFlipper.removeAllViews();
            }

            for (int j = 0; j < bannerCampaigns.size(); j++) {
                RoundImageView bannerContainer1;
                // Every slide loads its image at once, except the first one when a featured offer
                // exists, the screen is not landscape and the choice ad has not been shown today.
                if (j != 0 || clickedCampaign == null || isLandscapeMode(appContext, false) || choiceShownToday) {
                    RoundImageView bannerContainer2 = new RoundImageView(appContext, DisplayUtils.dpToPx(appContext, 10));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    bannerContainer2.setScaleType(ImageView.ScaleType.FIT_XY);
                    bannerContainer2.setLayoutParams(params);
                    bannerFlipper.addView(bannerContainer2);

                    ImageLoader.loadImage(appContext, bannerCampaigns.get(j).getImageUrl(), bannerContainer2, 0, 0, null);
                } else {
                    // The first slide's image is loaded later, once the featured offer state is known
                    bannerContainer1 = new RoundImageView(appContext, DisplayUtils.dpToPx(appContext, 10));
                    this.bannerImage = bannerContainer1;
                    FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(-1, -1);
                    bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
                    bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    bannerImage.setLayoutParams(bannerParams);
                    bannerFlipper.addView(bannerImage);
                }
            }

            if (bannerCampaigns.size() > 0) {
                // The counter starts at the first slide, e.g. "1/3" for three banners.
                TextStyler.applyStyle(listControlText, "1/" + bannerCampaigns.size(), 10, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                listControlText.setVisibility(View.VISIBLE);
            } else {
                listControlText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the lists and banners from offerList and refreshes the adapter. withNetwork is only
     * used for the error dialog on an empty offerList. showLoading is passed to rebuildOfferLists
     * and also decides whether the banner timer restarts.
     */
    private void loadOffers(boolean withNetwork, boolean showLoading) {
        try {
            // This must be reset before the rebuild, because rebuildOfferLists adds each offer's
            // reward to it.
            lastClickTime = 0L;
            dismissActiveDialog();

            // Returns before the rebuild, so the lists from the previous pass stay in place.
            if (offerList == null || offerList.size() == 0) {
                showErrorDialog(withNetwork);
                showEmptyText(adConfig.emptyMessage, true);
                return;
            }

            showEmptyText("", false);
            showProgressDialog(adConfig.loadingMessage, false);

            if (requestParams != null && requestParams.isSignRequired()) {
                AdLogger.log(appContext, "ApRewardOfferWallLayout", "sign1 : true", 3);
                CacheManager.refresh(appContext);
            }

            rebuildOfferLists(showLoading);

            // Only tab type 8 treats an empty result as an error and stops. Other tabs show the
            // empty text and still refresh the adapter, which clears the list.
            if (currentTabType == 8) {
                if (campaignList == null || campaignList.size() == 0) {
                    showErrorDialog(false);
                    showEmptyText(adConfig.emptyMessage, true);
                    dismissActiveDialog();
                    return;
                }
            } else if (campaignList == null || campaignList.size() == 0) {
                showEmptyText(adConfig.emptyMessage, true);
            }

            if (clickedCampaign != null) {
                if (choiceShownToday || isLandscapeMode(appContext, false)) {
                    // The timer restarts only when the slides were rebuilt in this pass.
                    if (showLoading) {
                        restartBannerTimer();
                    }
                    if (bannerImage != null) {
                        ImageLoader.loadImage(appContext, bannerCampaigns.get(0).getImageUrl(), bannerImage, 0, 0, null);
                    }
                } else { // 추천광고를 보여줘야하는 경우,
                    showChoiceAd(true);
                }
            } else {
                // With no featured offer there is no choice ad to show, so it counts as shown and
                // later passes load every slide image at once.
                choiceShownToday = true;

                if (showLoading) {
                    restartBannerTimer();
                }

                if (bannerImage != null) {
                    ImageLoader.loadImage(appContext, bannerCampaigns.get(0).getImageUrl(), bannerImage, 0, 0, null);
                }
            }

            if (currentBanner == null || bannerLayout == null) {
                if (bannerLayout != null) {
                    bannerLayout.setVisibility(View.GONE);
                }
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
            }

            if (isLandscapeMode(appContext, false)) {
                if (campaignStep == 1) {
                    campaignListView2.setAdapter(campaignAdapter);
                }
            } else {
                if (campaignStep == 1) {
                    campaignListView.setAdapter(campaignAdapter);
                }
            }

            notifyAdapterOnUiThread();
            updateRewardText();
            // Closes the progress dialog opened above. The catch does the same, so a failed pass
            // does not leave it showing.
            dismissActiveDialog();
        } catch (Exception error) {
            error.printStackTrace();
            dismissActiveDialog();
        }
    }

    /**
     * Returns false for a key already seen in this pass or listed in tabKeys. Otherwise it records
     * the key and returns true, so only the first offer with a given key is kept. An empty key is
     * always accepted and never recorded. When offerKeyMap is null, only tabKeys filters.
     */
    private boolean claimOfferKey(String offerKey) {
        if (!TextStyler.hasText(offerKey)) {
            return true;
        }

        if (offerKeyMap != null && offerKeyMap.containsKey(offerKey)) {
            return false;
        }

        if (tabKeys != null && tabKeys.contains(offerKey)) {
            return false;
        }

        if (offerKeyMap != null) {
            offerKeyMap.put(offerKey, offerKey);
        }

        return true;
    }

    public static int getTabType(ApRewardOfferWallLayout wall) {
        return wall.currentTabType;
    }

    public static int setChannelCode(ApRewardOfferWallLayout wall, int value) {
        wall.channelCode = value;
        return value;
    }

    public static Dialog setConfirmDialog(ApRewardOfferWallLayout inst, Dialog dialog) {
        inst.confirmDialog = dialog;
        return dialog;
    }

    public static String setContentId(ApRewardOfferWallLayout inst, String key) {
        inst.campaignKey = key;
        return key;
    }

    /**
     * Records the current banner's key once, and only while the flipper is visible on screen. A
     * null currentBanner ends in the empty catch, so nothing is recorded.
     */
    private void addShownOfferId() {
        try {
            if (shownOfferIds != null && !shownOfferIds.contains(currentBanner.getCampaignKey()) && TextStyler.isVisibleOnScreen(bannerFlipper)) {
                shownOfferIds.add(currentBanner.getCampaignKey());
            }
        } catch (Exception e) {}
    }

    /**
     * Reselecting the current tab does nothing. The reload below runs without network and without
     * showLoading, so banner and featured state from the last full load are kept.
     */
    private void selectTab(int index) {
        try {
            if (currentTabIndex == index) {
                return;
            }

            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(layoutContext, 2));
            titleParams.gravity = Gravity.BOTTOM;

            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(-1, DisplayUtils.dpToPx(layoutContext, 1.0F));
            iconParams.gravity = Gravity.BOTTOM;

            // Two rows of tab views are kept in step. Pass 0 styles lowerTabTexts and iconViews,
            // and pass 1 styles lowerTabTitles and lowerTabIndicators. Each list needs at least
            // getTabCount() entries.
            for (int z = 0; z < 2; z++) {
                for (int index1 = 0; index1 < tabInfo.getTabCount(); index1++) {
                    TextView title;
                    ImageView icon;

                    if (z == 0) {
                        title = lowerTabTexts.get(index1);
                        icon = iconViews.get(index1);
                    } else {
                        title = lowerTabTitles.get(index1);
                        icon = lowerTabIndicators.get(index1);
                    }

                    if (index == index1) {
                        title.setTextColor(Color.parseColor("#212529"));
                        icon.setBackgroundColor(Color.parseColor("#212529"));
                        title.setTypeface(title.getTypeface(), Typeface.BOLD);
                        title.setPaintFlags(title.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                        // The selected tab gets a 2 dp underline, the others a 1 dp line.
                        icon.setLayoutParams(titleParams);
                    } else {
                        title.setTextColor(Color.parseColor("#808C99"));
                        icon.setBackgroundColor(Color.parseColor("#F1F2F4"));
                        // Passing null drops the tab's own typeface, not just the bold style.
                        title.setTypeface(null, Typeface.NORMAL);
                        title.setPaintFlags(title.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
                        icon.setLayoutParams(iconParams);
                    }
                }
            }

            int tabType = tabInfo.getTabType(index);

            currentTabType = tabType;

            if (isCompact) {
                listStyle = 0;
                if (tabType == 8) {
                    firstTabScrollView.setVisibility(View.VISIBLE);
                    bottomScrollView.setVisibility(View.VISIBLE);
                } else {
                    firstTabScrollView.setVisibility(View.GONE);
                    bottomScrollView.setVisibility(View.GONE);
                }
            } else {
                // baseTabType 2 uses list style 2 for every tab. Otherwise only tab types 9, 10,
                // 11 and 0 use it. The scroll views show only where style 0 applies, or only for
                // tab 8 in compact and baseTabType 2 walls.
                if (baseTabType == 2) {
                    listStyle = 2;
                    if (tabType == 8) {
                        firstTabScrollView.setVisibility(View.VISIBLE);
                        bottomScrollView.setVisibility(View.VISIBLE);
                    } else {
                        firstTabScrollView.setVisibility(View.GONE);
                        bottomScrollView.setVisibility(View.GONE);
                    }
                } else {
                    listStyle = 0;
                    if (tabType == 9 || tabType == 10 || tabType == 11 || tabType == 0) {
                        listStyle = 2;
                    }
                    if (listStyle != 0) {
                        firstTabScrollView.setVisibility(View.GONE);
                        bottomScrollView.setVisibility(View.GONE);
                    } else {
                        firstTabScrollView.setVisibility(View.VISIBLE);
                        bottomScrollView.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (!isCompact) {
                LinearLayout.LayoutParams listParams;
                if (currentTabType == 8) {
                    // Tab type 8 is 12 dp shorter and aligned to the top, e.g. a defaultHeight of
                    // 60 gives 48 dp.
                    listParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(layoutContext, defaultHeight - 12));
                    listParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else {
                    listParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(layoutContext, defaultHeight));
                    listParams.gravity = Gravity.CENTER;
                }
                bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
                bottomLayout.setGravity(Gravity.CENTER);
                bottomLayout.setLayoutParams(listParams);
            }

            contentLayout.invalidate();
            errorViewContainer.invalidate();

            if (campaignAdapter != null) {
                campaignAdapter.setListStyle(listStyle);
            }

            // Hidden before the reload and bound again below only if a featured offer is still
            // set.
            if (featuredViewBuilder != null) {
                featuredViewBuilder.setVisibility(View.GONE);
            }

            loadOffers(false, false);
            // This is set only after the reload. The filtering reads currentTabType, which was
            // switched above.
            currentTabIndex = index;

            if (clickedCampaign != null && featuredViewBuilder != null) {
                featuredViewBuilder.bindCampaign(featuredViewBuilder, appContext, clickedCampaign, false, customViewMode, 0);
                featuredViewBuilder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Taps are ignored while the progress dialog shows, so repeated taps
                            // do not send a second request while one is open.
                            if (ApRewardOfferWallLayout.getProgressDialog(ApRewardOfferWallLayout.this) != null
                                    && ApRewardOfferWallLayout.getProgressDialog(ApRewardOfferWallLayout.this).isShowing()) {
                                return;
                            }

                            ApRewardOfferWallLayout layout = ApRewardOfferWallLayout.this;
                            ApRewardOfferWallLayout.setSelectedCampaign(layout, ApRewardOfferWallLayout.getSelectedOffer(layout));
                            ApRewardOfferWallLayout.setCampaignType(layout, ApRewardOfferWallLayout.getSelectedCampaign(layout).getCampaignType());
                            ApRewardOfferWallLayout.setAppKey(layout, ApRewardOfferWallLayout.getSelectedCampaign(layout).getAppKey());
                            ApRewardOfferWallLayout.setContentId(layout, ApRewardOfferWallLayout.getSelectedCampaign(layout).getCampaignKey());

                            layout.showProgressDialog(ApRewardOfferWallLayout.getCommonConfig(layout).loadingMessage, false);

                            ApRewardOfferWallLayout.getEventTracker(layout)
                                    .collectAdPopcornAction("media_offerwall_tab_content_click", ApRewardOfferWallLayout.getPlacementKey(layout));

                            // handleWatchResult sends this value as channel_code with its
                            // follow-up request. The field starts at 1.
                            ApRewardOfferWallLayout.setChannelCode(layout, 2);

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("auth", ApRewardOfferWallLayout.getUserKey2(layout));
                            jsonObject.put("network", NetworkUtil.getNetworkType(ApRewardOfferWallLayout.getContext2(layout)));

                            ApRewardOfferWallLayout.getRequester(layout)
                                    .requestWithJson(0, ApRewardOfferWallLayout.getAuthToken(layout), jsonObject, layout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (eventTracker != null) {
                // The tab type is sent as a string, not the tab index.
                eventTracker.collectAdPopcornAction("media_offerwall_tab_visit", "" + currentTabType);
            }
        } catch (Exception e) {}
    }

    /**
     * Dispatches on campaignType (6, or 7 and 23) and actionType (0, 50, 125). On success, other
     * campaign types and action types return without closing the progress dialog.
     */
    private void handleWatchResult(int requestType, NetResponse response) {
        try {
            if (response != null && response.isSuccess()) {
                if (campaignType != 6) {
                    if (campaignType != 7 && campaignType != 23) {
                        return;
                    }
                    if (actionType == 0) {
                        dismissActiveDialog();
                        showCodeDialog(1002);
                        return;
                    }
                    if (actionType == 50) {
                        if (campaignType == 23) {
                            dismissActiveDialog();
                            showCodeDialog(1013);
                            return;
                        }
                        // Type 7 with action 50 shows a message layout instead of a code dialog,
                        // and the progress dialog is not closed first.
                        createMessageLayout(emptyOffer.getDisplayType());
                        return;
                    }
                    if (actionType != 125) {
                        return;
                    }
                    // For action 125, the progress dialog stays open while the follow-up request
                    // of type 1 is sent.
                    isBuyMode = true;
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("auth", authKey2);
                        jsonObject.put("network", NetworkUtil.getNetworkType(appContext));
                        jsonObject.put("channel_code", channelCode);

                        requestManager.requestWithJson(1, appKey, jsonObject, this);
                    } catch (JSONException error) {
                        error.printStackTrace();
                    }
                    return;
                }

                dismissActiveDialog();

                if (actionType == 0) {
                    showCodeDialog(1002);
                    return;
                }
                // For type 6, actions 50 and 125 either send the follow-up request (requestType 4)
                // or fall through to the offerwall dialog.
                if (actionType != 50 && actionType != 125) {
                    return;
                }
                if (requestType == 4) {
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("auth", authKey2);
                        jsonObject.put("network", NetworkUtil.getNetworkType(appContext));
                        jsonObject.put("channel_code", channelCode);

                        requestManager.requestWithJson(1, appKey, jsonObject, this);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    return;
                }
            } else {
                // Even a failed requestType 4 response sends the follow-up request, and the
                // progress dialog is not closed.
                if (requestType == 4) {
                    eventTracker.collectAdPopcornAction("media_offerwall_tab_content_engagement", campaignKey);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("auth", authKey2);
                        jsonObject.put("network", NetworkUtil.getNetworkType(appContext));
                        jsonObject.put("channel_code", channelCode);

                        requestManager.requestWithJson(1, appKey, jsonObject, this);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    return;
                }

                dismissActiveDialog();

                if (campaignType == 6) {
                    if (actionType != 0 && actionType != 50 && actionType != 125) {
                        return;
                    }
                } else {
                    if (campaignType != 7 && campaignType != 23) {
                        return;
                    }
                    if (actionType != 0) {
                        if (actionType != 50 && actionType != 125) {
                            return;
                        }
                        // A failed result for types 7 and 23 with action 50 or 125 shows code
                        // dialog 1003. Action 0 falls through to the offerwall dialog.
                        showCodeDialog(1003);
                        return;
                    }
                }
            }
            // This is reached on success for type 6 with action 50 or 125 when requestType is not
            // 4. On failure, it is reached for type 6 with action 0, 50 or 125, and for types 7
            // and 23 with action 0.
            showOfferwallDialog();
        } catch (Exception error) {
            dismissActiveDialog();
        }
    }
}
