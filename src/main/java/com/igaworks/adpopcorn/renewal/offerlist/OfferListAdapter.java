/*
 * Binds a list of Campaign objects to the rows of an Android list, drawing each one either as a
 * list row or, when the layout type is 2, as a wide banner card. getView builds a row view or
 * reuses one, with its children cached in a ViewHolder. It picks one of three text and reward
 * layouts from the campaign's participation kind, loads the image through ImageLoader, and for
 * kinds 43 and 48 sends the campaign's impression URLs once. Shape drawables built in the
 * constructor serve as shared templates. Every bound view is kept by weak reference so
 * recycleViews can release them all at teardown.
 */
package com.igaworks.adpopcorn.renewal.offerlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no copy of the campaign list: the list passed in is read live by getCount and getView, so
 * changes to it show up the next time the list view asks for rows.
 */
public class OfferListAdapter extends BaseAdapter {
    private List<Campaign> offers;
    private Context context;
    private DialogStrings config;
    /**
     * A value of 2 selects the banner card in getView; any other value selects the list row.
     */
    private int layoutType;
    /**
     * Used only when createListItem builds a new row, so it shapes the built layout but not the
     * binding that follows.
     */
    private boolean compact;
    /**
     * Created on the first impression to send and reused for all later ones.
     */
    private com.igaworks.adpopcorn.network.ApNetworkController requestSender;
    /**
     * Template for the reward tag and button backgrounds. Views only ever get copies made from its
     * constant state, so one view's bounds do not change another's.
     */
    private GradientDrawable tagBackground;
    /**
     * Set directly, not copied, on the badge of each participated list row, so all those badges
     * share one drawable instance.
     */
    private GradientDrawable iconBackground;
    /**
     * Gets one entry per getView call, so a view bound several times appears several times. The
     * weak references keep no row alive.
     */
    private List<WeakReference<View>> viewRefs;

    /**
     * Stores the caller's references and builds the two shared drawables. It reads
     * ApRewardStyle.mainOfferwallColor only here for iconBackground, so a later change to that
     * color does not reach the badge.
     */
    public OfferListAdapter(Context context, List<Campaign> items, DialogStrings userConfig, boolean isMyOffer, int type,
            int displayMode) {
        this.viewRefs = new ArrayList();
        this.context = context;
        this.layoutType = displayMode;
        this.offers = items;
        this.config = userConfig;
        this.compact = isMyOffer;

        // A gradient whose two stops are equal draws as a flat fill, here with 8dp rounded
        // corners.
        this.tagBackground = new android.graphics.drawable.GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { -16737281, -16737281 });
        this.tagBackground.setShape(GradientDrawable.RECTANGLE);
        this.tagBackground.setCornerRadius(DisplayUtils.dpToPx(context, 8));
        this.tagBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // When the main color equals this default, the badge gets a fixed two-color vertical
        // gradient. For any other color both stops are that color, so the badge is a flat fill of
        // it.
        if (com.igaworks.adpopcorn.renewal.ApRewardStyle.mainOfferwallColor == Color.parseColor("#2685F4")) {
            this.iconBackground = new GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] { -10668801, -14252556 });
        } else {
            this.iconBackground = new GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                            com.igaworks.adpopcorn.renewal.ApRewardStyle.mainOfferwallColor,
                            com.igaworks.adpopcorn.renewal.ApRewardStyle.mainOfferwallColor });
        }
        this.iconBackground.setShape(GradientDrawable.RECTANGLE);
        this.iconBackground.setCornerRadius(DisplayUtils.dpToPx(context, 10));
        // Adds a 2dp white border around the badge shape.
        this.iconBackground.setStroke(DisplayUtils.dpToPx(context, 2), Color.parseColor("#ffffff"));
        this.iconBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Call this only once the adapter will bind no more rows, since getView appends to viewRefs
     * and this method sets it to null.
     */
    public void recycleViews() {
        try {
            List<WeakReference<View>> list = this.viewRefs;
            if (list != null) {
                // A view that has already been collected yields null from ref.get(), which is
                // passed on unchanged. Any exception ends the loop silently and also skips the
                // clear and null below.
                for (WeakReference<View> ref : list) {
                    com.igaworks.adpopcorn.cores.common.ViewHelper.releaseViews(ref.get());
                }
                this.viewRefs.clear();
                this.viewRefs = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only stores the value; nothing here redraws, so rows change only when the list view next
     * calls getView.
     */
    public void setLayoutType(int i) {
        this.layoutType = i;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever requested.
        if (this.offers == null) {
            return 0;
        }
        return this.offers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // position must be below getCount, since the list is indexed directly.
        final Campaign currentCampaign = this.offers.get(position);
        String iconUrl = currentCampaign.getImageUrl();
        int kind = currentCampaign.getPartiType();
        // Built fresh on every call because it goes onto one row's frame and its stroke takes the
        // current main color. Only participated rows in the last list branch use it.
        GradientDrawable frameDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 16777215, 16777215 });
        frameDrawable.setShape(GradientDrawable.RECTANGLE);
        frameDrawable.setCornerRadius(DisplayUtils.dpToPx(this.context, 10));
        frameDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        frameDrawable.setStroke(DisplayUtils.dpToPx(this.context, 2), ApRewardStyle.mainOfferwallColor);
        // A new row is built only when the list view has none to recycle. Its children are found
        // once by fixed ids and cached in the holder stored as the view's tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            View convertView = com.igaworks.adpopcorn.renewal.layout.OfferItemLayoutBuilder.createListItem(this.context,
                    this.compact);
            // These ids must match the ones the view from createListItem assigns; an id that is
            // not found gives null here.
            viewHolder.listRoot = (LinearLayout) convertView.findViewById(0);
            viewHolder.icon = (RoundImageView) convertView.findViewById(1);
            viewHolder.iconBadge = (ImageView) convertView.findViewById(2);
            viewHolder.iconContainer = (LinearLayout) convertView.findViewById(3);
            viewHolder.titleText = (TextView) convertView.findViewById(4);
            viewHolder.subtitleText = (TextView) convertView.findViewById(5);
            viewHolder.rewardText = (TextView) convertView.findViewById(6);
            viewHolder.iconFrame = (FrameLayout) convertView.findViewById(7);
            viewHolder.bannerLayout = (LinearLayout) convertView.findViewById(100);
            viewHolder.bannerImage = (ImageView) convertView.findViewById(101);
            viewHolder.bannerTitle = (TextView) convertView.findViewById(102);
            viewHolder.bannerSubtitle = (TextView) convertView.findViewById(103);
            viewHolder.bannerButton = (TextView) convertView.findViewById(106);
            convertView.setTag(viewHolder);
            view = convertView;
        } else {
            // A recycled view keeps whatever its last bind set, so the branches below set
            // visibility, text and images again for the new campaign.
            viewHolder = (ViewHolder) view.getTag();
        }
        String rewardText;
        // Both layouts live in one built view, so layout type 2 shows the banner card and hides
        // the list row, and other values do the reverse.
        if (this.layoutType == 2) {
            viewHolder.listRoot.setVisibility(8);
            viewHolder.bannerLayout.setVisibility(0);
            // setClipToOutline exists from API 21; this check calls it only above that level.
            if (Build.VERSION.SDK_INT > 21) {
                viewHolder.bannerLayout.setClipToOutline(true);
            }
            // The cast requires bannerLayout to sit in a FrameLayout. The 16dp side margins inset
            // the card.
            FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) viewHolder.bannerLayout
                    .getLayoutParams();
            bannerParams.leftMargin = DisplayUtils.dpToPx(this.context, 16);
            bannerParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
            viewHolder.bannerLayout.setLayoutParams(bannerParams);
            // Kinds 43 and 48 use the ad title and getReward, and they are the only kinds that
            // send impressions.
            if (kind == 43 || kind == 48) {
                TextStyler.applyStyle(viewHolder.bannerTitle, currentCampaign.getAdTitle(), 14,
                        Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                // The reward is grouped by DecimalFormat. With description "Install", reward 1500
                // and unit "P", the subtitle is "Install <b>1,500</b>P". If formatting throws, the
                // raw value goes inside the same tags.
                rewardText = "<b>";
                try {
                    rewardText = rewardText + new DecimalFormat("###,###").format(currentCampaign.getReward())
                            + "</b>";
                } catch (Exception e) {
                    rewardText = "<b>" + currentCampaign.getReward() + "</b>";
                }
                TextStyler.applyStyle(viewHolder.bannerSubtitle,
                        currentCampaign.getDescription() + " " + rewardText + currentCampaign.getRewardUnit(), 12,
                        Color.parseColor("#999999"), null, 0, 0, TextUtils.TruncateAt.END, false);
                TextStyler.applyStyle(viewHolder.bannerButton, this.config.participateText, 14,
                        Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                viewHolder.bannerButton.setBackgroundDrawable(null);
                viewHolder.bannerButton.setMinWidth(DisplayUtils.dpToPx(this.context, 80));
                // -2 is WRAP_CONTENT, so the button grows with its label from a minimum of 80dp,
                // at a fixed 39dp height.
                viewHolder.bannerButton.getLayoutParams().width = -2;
                viewHolder.bannerButton.getLayoutParams().height = DisplayUtils.dpToPx(this.context, 39);
                // The button's background is cleared above and then applied on a later pass of the
                // main looper, after the new size and minimum width are in place. Each button
                // gets its own copy of tagBackground, so its bounds follow its own view.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.bannerButton.setBackgroundDrawable(OfferListAdapter.this.tagBackground.getConstantState().newDrawable());
                    }
                });
                // The tag records which URL this view now shows, and the old bitmap is cleared so
                // a recycled card does not show the previous campaign's image while the new one
                // loads.
                viewHolder.bannerImage.setTag(currentCampaign.getImageUrl());
                viewHolder.bannerImage.setImageDrawable(null);
                ImageLoader.loadImage(this.context, currentCampaign.getImageUrl(), viewHolder.bannerImage, 0, 0,
                        null);
                // impressions are reported only once per campaign
                if (!currentCampaign.isImpressionSent()) {
                    // The flag is set before any request, so rebinding the row while scrolling
                    // sends nothing more. It stays set even if a request fails, since the empty
                    // listener ignores every response.
                    currentCampaign.setImpressionSent(true);
                    if (this.requestSender == null) {
                        this.requestSender = new com.igaworks.adpopcorn.network.ApNetworkController(
                                this.context);
                    }
                    // Sends one request per impression URL; an empty list sends none but still
                    // marks the campaign.
                    for (String impressionUrlString : currentCampaign.getImpressionUrls()) {
                        this.requestSender.requestCheck(14, impressionUrlString, "",
                                new com.igaworks.adpopcorn.network.ApNetworkController.NetResponseListener() {
                                    @Override
                                    public void onNetResponseListener(int netResponseCode, NetResponse netResponse
                                                                      ) {
                                    }
                                });
                    }
                }
            } else if (kind == 46 || kind == 53) {
                // Kinds 46 and 53 show the ad title and getReward like 43 and 48, but send no
                // impressions. The button reads rewardedText when getRewardQuantity is 0 and
                // participateText otherwise.
                TextStyler.applyStyle(viewHolder.bannerTitle, currentCampaign.getAdTitle(), 14,
                        Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                rewardText = "<b>";
                try {
                    rewardText = rewardText + new DecimalFormat("###,###").format(currentCampaign.getReward());
                } catch (Exception e2) {
                    rewardText = "<b>" + currentCampaign.getReward() + "</b>";
                }
                TextStyler.applyStyle(viewHolder.bannerSubtitle,
                        currentCampaign.getDescription() + " " + rewardText
                                + currentCampaign.getRewardUnit(),
                        12, Color.parseColor("#999999"), null, 0, 0, TextUtils.TruncateAt.END, false);
                if (currentCampaign.getRewardQuantity() == 0) {
                    TextStyler.applyStyle(viewHolder.bannerButton, this.config.rewardedText, 14,
                            Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                } else {
                    TextStyler.applyStyle(viewHolder.bannerButton, this.config.participateText, 14,
                            Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                }
                viewHolder.bannerButton.setBackgroundDrawable(null);
                viewHolder.bannerButton.setMinWidth(DisplayUtils.dpToPx(this.context, 80));
                viewHolder.bannerButton.getLayoutParams().width = -2;
                viewHolder.bannerButton.getLayoutParams().height = DisplayUtils.dpToPx(this.context, 39);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.bannerButton.setBackgroundDrawable(OfferListAdapter.this.tagBackground.getConstantState().newDrawable());
                    }
                });
                viewHolder.bannerImage.setTag(currentCampaign.getImageUrl());
                viewHolder.bannerImage.setImageDrawable(null);
                ImageLoader.loadImage(this.context, currentCampaign.getImageUrl(), viewHolder.bannerImage, 0, 0,
                        null);
            } else {
                // All other kinds use the campaign title and getRewardQuantity, and the button
                // reads completedText once isCompleted is true. The image is iconUrl, read from
                // getImageUrl at the top of the method.
                TextStyler.applyStyle(viewHolder.bannerTitle, currentCampaign.getTitle(), 14,
                        Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                rewardText = "<b>";
                try {
                    rewardText = rewardText + new DecimalFormat("###,###").format(currentCampaign.getRewardQuantity());
                } catch (Exception e22) {
                    rewardText = "<b>" + currentCampaign.getRewardQuantity() + "</b>";
                }
                TextStyler.applyStyle(viewHolder.bannerSubtitle,
                        currentCampaign.getDescription() + " " + rewardText + currentCampaign.getRewardUnit(),
                        12, Color.parseColor("#999999"), null, 0, 0, TextUtils.TruncateAt.END, false);
                if (currentCampaign.isCompleted()) {
                    TextStyler.applyStyle(viewHolder.bannerButton, this.config.completedText, 14,
                            Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                } else {
                    TextStyler.applyStyle(viewHolder.bannerButton, this.config.participateText, 14,
                            Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                }
                viewHolder.bannerButton.setBackgroundDrawable(null);
                viewHolder.bannerButton.setMinWidth(DisplayUtils.dpToPx(this.context, 80));
                viewHolder.bannerButton.getLayoutParams().width = -2;
                viewHolder.bannerButton.getLayoutParams().height = DisplayUtils.dpToPx(this.context, 39);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.bannerButton.setBackgroundDrawable(OfferListAdapter.this.tagBackground.getConstantState().newDrawable());
                    }
                });
                viewHolder.bannerImage.setTag(iconUrl);
                viewHolder.bannerImage.setImageDrawable(null);
                ImageLoader.loadImage(this.context, iconUrl, viewHolder.bannerImage, 0, 0, null);
            }
        } else {
            // List mode shows the row, hides the banner and resets the icon container to a
            // transparent background before the branch decides what else to draw.
            viewHolder.listRoot.setVisibility(0);
            viewHolder.bannerLayout.setVisibility(8);
            viewHolder.iconContainer.setBackgroundColor(0);
            if (Build.VERSION.SDK_INT > 21) {
                viewHolder.listRoot.setClipToOutline(true);
            }
            // Chosen per kind: the icon URL for 43, 48 and the other kinds, and the image URL for
            // 46 and 53.
            String listIconUrl;
            if (kind == 43 || kind == 48) {
                TextStyler.applyStyle(viewHolder.titleText, currentCampaign.getAdTitle(), 14,
                        Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(viewHolder.subtitleText, currentCampaign.getDescription() + " ", 13,
                        Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);
                try {
                    // The reward text here carries no markup: 1500 with unit "P" gives "1,500P" on
                    // the reward tag.
                    rewardText = new DecimalFormat("###,###").format(currentCampaign.getReward());
                } catch (Exception ex) {
                    rewardText = currentCampaign.getReward() + "";
                }
                TextStyler.applyStyle(viewHolder.rewardText, rewardText + currentCampaign.getRewardUnit(), 14, ApRewardStyle.mainOfferwallColor, null, 0, 0,
                        TextUtils.TruncateAt.END, false);
                // The background is cleared and then set at once to a fresh copy of tagBackground,
                // unlike the banner button, which gets its copy through a posted runnable.
                viewHolder.rewardText.setBackgroundDrawable(null);
                viewHolder.rewardText.setMinWidth(DisplayUtils.dpToPx(this.context, 61));
                viewHolder.rewardText.getLayoutParams().width = -2;
                viewHolder.rewardText.setBackgroundDrawable(this.tagBackground.getConstantState().newDrawable());
                // impressions are reported only once per campaign
                if (!currentCampaign.isImpressionSent()) {
                    // The flag lives on the Campaign, so a campaign counted in one mode is not
                    // counted again after setLayoutType switches modes.
                    currentCampaign.setImpressionSent(true);
                    if (this.requestSender == null) {
                        this.requestSender = new com.igaworks.adpopcorn.network.ApNetworkController(
                                this.context);
                    }
                    for (String impressionUrlString2 : currentCampaign.getImpressionUrls()) {
                        this.requestSender.requestCheck(14, impressionUrlString2, "",
                                new com.igaworks.adpopcorn.network.ApNetworkController.NetResponseListener() {
                                    @Override
                                    public void onNetResponseListener(int netResponseCode, NetResponse netResponse) {
                                    }
                                });
                    }
                }
                listIconUrl = currentCampaign.getIconUrl();
            } else if (kind == 46 || kind == 53) {
                TextStyler.applyStyle(viewHolder.titleText, currentCampaign.getAdTitle(), 14,
                        Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(viewHolder.subtitleText, currentCampaign.getDescription() + " ", 13,
                        Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);
                try {
                    rewardText = new DecimalFormat("###,###").format(currentCampaign.getReward());
                } catch (Exception ex2) {
                    rewardText = currentCampaign.getReward() + "";
                }
                // A reward quantity of 0 replaces the amount with rewardedText.
                if (currentCampaign.getRewardQuantity() == 0) {
                    TextStyler.applyStyle(viewHolder.rewardText, this.config.rewardedText, 14,
                            ApRewardStyle.mainOfferwallColor, null, 0, 0, TextUtils.TruncateAt.END, false);
                } else {
                    TextStyler.applyStyle(viewHolder.rewardText, rewardText + currentCampaign.getRewardUnit(), 14, ApRewardStyle.mainOfferwallColor, null, 0, 0,
                            TextUtils.TruncateAt.END, true);
                }
                viewHolder.rewardText.setBackgroundDrawable(null);
                viewHolder.rewardText.setMinWidth(DisplayUtils.dpToPx(this.context, 61));
                viewHolder.rewardText.getLayoutParams().width = -2;
                viewHolder.rewardText.setBackgroundDrawable(this.tagBackground.getConstantState().newDrawable());
                listIconUrl = currentCampaign.getImageUrl();
            } else {
                TextStyler.applyStyle(viewHolder.titleText, currentCampaign.getTitle(), 14,
                        Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(viewHolder.subtitleText, currentCampaign.getDescription() + " ", 13,
                        Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);
                try {
                    // Other kinds show getRewardQuantity rather than getReward.
                    rewardText = new DecimalFormat("###,###").format(currentCampaign.getRewardQuantity());
                } catch (Exception ex3) {
                    rewardText = currentCampaign.getRewardQuantity() + "";
                }
                String rewardStr = rewardText + currentCampaign.getRewardUnit();
                // A completed campaign shows completedText in place of the amount, in white on the
                // tag background.
                if (currentCampaign.isCompleted()) {
                    TextStyler.applyStyle(viewHolder.rewardText, this.config.completedText, 14,
                            Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, true);
                } else {
                    TextStyler.applyStyle(viewHolder.rewardText, rewardStr, 14, Color.parseColor("#ffffff"), null,
                            0, 0, TextUtils.TruncateAt.END, true);
                }
                viewHolder.rewardText.setBackgroundDrawable(null);
                viewHolder.rewardText.setMinWidth(DisplayUtils.dpToPx(this.context, 61));
                viewHolder.rewardText.getLayoutParams().width = -2;
                viewHolder.rewardText.setBackgroundDrawable(this.tagBackground.getConstantState().newDrawable());
                FrameLayout.LayoutParams iconParams;
                // A participated campaign shrinks the icon from 56dp to 52dp, draws the
                // 2dp-stroked frame behind it and shows the badge. (56 - 52) / 2 leaves 2dp on
                // each side for the ring. Otherwise the frame is removed and the badge hidden.
                // Gravity 17 centers the icon.
                if (currentCampaign.isParticipated()) {
                    iconParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 52),
                            DisplayUtils.dpToPx(this.context, 52));
                    iconParams.gravity = 17;
                    viewHolder.icon.setLayoutParams(iconParams);
                    viewHolder.iconFrame.setBackgroundDrawable(frameDrawable);
                    viewHolder.iconBadge.setBackgroundDrawable(this.iconBackground);
                    viewHolder.iconBadge.setVisibility(0);
                } else {
                    iconParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 56),
                            DisplayUtils.dpToPx(this.context, 56));
                    iconParams.gravity = 17;
                    viewHolder.icon.setLayoutParams(iconParams);
                    viewHolder.iconFrame.setBackgroundDrawable(null);
                    viewHolder.iconBadge.setVisibility(8);
                }
                listIconUrl = currentCampaign.getIconUrl();
            }
            // The URL tag and the cleared drawable keep a reused row from showing the previous
            // icon. The load asks for 56dp square in pixels, whatever the icon's current size.
            viewHolder.icon.setTag(listIconUrl);
            viewHolder.icon.setImageDrawable(null);
            ImageLoader.loadImage(this.context, listIconUrl, viewHolder.icon,
                    DisplayUtils.dpToPx(this.context, 56), DisplayUtils.dpToPx(this.context, 56),
                    null);
        }
        // Appended on every call, reused views included, so the list grows with each bind until
        // recycleViews clears it.
        this.viewRefs.add(new WeakReference(view));
        return view;
    }

    /**
     * Caches the children found by id when a row is first built, so later binds skip the lookups.
     * It holds the views of both layouts because one built row contains both the list row and the
     * banner card.
     */
    public class ViewHolder {
        public RoundImageView icon;
        public TextView titleText;
        public TextView subtitleText;
        public TextView rewardText;
        public ImageView iconBadge;
        public LinearLayout listRoot;
        public TextView bannerTitle;
        public TextView bannerButton;
        public ImageView bannerImage;
        public LinearLayout iconContainer;
        public LinearLayout bannerLayout;
        public FrameLayout iconFrame;
        public TextView bannerSubtitle;
    }
}
