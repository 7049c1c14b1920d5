/*
 * Binds a list of Campaign objects to Android list rows in one of two shapes: a banner card when
 * displayMode is 2, or otherwise a compact row with icon, title, description, reward and action
 * button. getView inflates a row through OfferItemLayout only when no recycled view is given,
 * caches its child views in an OfferListViewHolder stored as the view's tag, and rewrites text,
 * margins, button background and image on every bind. Campaigns whose partiType is 43 or 48 send
 * their impression URLs through a lazily created ApNetworkController, once per Campaign object.
 * Every returned view is kept through a weak reference so recycleViews can release them all; after
 * that call the list is null and getView must not run again.
 */
package com.igaworks.adpopcorn.activity.offerlist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.igaworks.adpopcorn.activity.layout.offerwall.OfferItemLayout;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.network.ApNetworkController;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Passed to OfferItemLayout.inflate only when a new row is created; recycled rows keep the
     * layout they were inflated with.
     */
    private int listStyle;
    /**
     * Read on every bind, so a change through setDisplayMode reaches existing rows the next time
     * getView runs for them.
     */
    private int displayMode;

    /**
     * Shared with the caller and read by position in getView; a null list makes getCount report
     * zero rows.
     */
    private List<Campaign> items;
    /**
     * Stays null until the first 43 or 48 campaign needs impression requests, then is reused for
     * all later ones.
     */
    private ApNetworkController requester;
    /**
     * Supplies the button labels (participateText, participatedText) and the fallback text used
     * when a campaign description is empty.
     */
    private DialogStrings callback;
    /**
     * Built once in the constructor; rows never get this instance itself, only new drawables made
     * from its constant state.
     */
    private StateListDrawable buttonBackground;
    private ColorStateList buttonTextColor;

    private boolean showTitles;
    private boolean showBadge;

    /**
     * Weak references, so the list does not keep rows alive after the ListView drops them; each
     * getView call appends one entry.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

    /**
     * Passes each row that is still reachable to ViewHelper.releaseViews, then empties the list
     * and sets it to null. Any exception is swallowed, so a failure partway leaves the remaining
     * rows unreleased with no error shown.
     */
    public void recycleViews () {
        try {
            if (viewRefs != null) {
                for (WeakReference<View> viewRef : viewRefs) {
                    ViewHelper.releaseViews(viewRef.get());
                }
                viewRefs.clear();
                viewRefs = null;
            }
        } catch (Exception e) {}
    }

    /**
     * Only stores the value and does not refresh the list; the new mode shows on rows as they are
     * bound again.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position must be within items; getCount keeps the ListView asking only for 0 to
        // items.size() - 1.
        Campaign item = items.get(position);

        String imageUrl = item.getIconUrl();
        String bannerImageUrl = item.getImageUrl();
        String title = item.getTitle();

        int adType = item.getPartiType();
        String adKey = item.getId();

        OfferListViewHolder viewHolder = null;
        View resultView = null;
        // With no recycled view, a row is inflated and its children are looked up once by the
        // fixed ids the layout assigns: 0 to 8 for the compact row, 100 to 106 for the banner
        // card.
        if (convertView == null) {
            viewHolder = new OfferListViewHolder();
            resultView = OfferItemLayout.inflate(context, showTitles, true, listStyle, displayMode, showBadge);
            viewHolder.normalRow = (LinearLayout) resultView.findViewById(0);

            viewHolder.backgroundLayout = (LinearLayout) resultView.findViewById(1);
            viewHolder.appIcon = (RoundImageView) resultView.findViewById(2);
            viewHolder.contentLayout = (LinearLayout) resultView.findViewById(3);
            viewHolder.titleText = (TextView) resultView.findViewById(4);
            viewHolder.subtitleText = (TextView) resultView.findViewById(5);

            viewHolder.rewardText = (TextView) resultView.findViewById(6);

            viewHolder.actionText = (TextView) resultView.findViewById(7);

            viewHolder.divider = (ImageView) resultView.findViewById(8);

            viewHolder.bannerLayout = (LinearLayout) resultView.findViewById(100);

            viewHolder.bannerImage = (ImageView) resultView.findViewById(101);
            viewHolder.bannerTitle = (TextView) resultView.findViewById(102);
            viewHolder.bannerSubtitle = (TextView) resultView.findViewById(103);
            viewHolder.bannerReward = (TextView) resultView.findViewById(104);
            viewHolder.bannerDescription = (TextView) resultView.findViewById(105);
            viewHolder.bannerAction = (TextView) resultView.findViewById(106);

            // Storing the holder as the tag is what lets the else branch skip findViewById; any
            // convertView given here must therefore have come from this adapter.
            resultView.setTag(viewHolder);
        } else {
            viewHolder = (OfferListViewHolder) convertView.getTag();
            resultView = convertView;
        }
        String formattedReward = "";
        try {
            // Groups digits in thousands, so a quantity of 1234567 becomes "1,234,567" with the
            // default locale's separators. If formatting throws, the raw value is turned into a
            // string instead.
            formattedReward = new DecimalFormat("###,###").format(item.getRewardQuantity());

        } catch (Exception e) {
            formattedReward = item.getRewardQuantity() + "";
        }

        // display mode 2 shows each campaign as a banner card
        if (displayMode == 2) {
            // Both parts are set every time because a recycled view may last have been bound in
            // the other mode.
            viewHolder.normalRow.setVisibility(View.GONE);
            viewHolder.bannerLayout.setVisibility(View.VISIBLE);
            // setClipToOutline is only called on devices above API level 21; older devices draw
            // the card unclipped.
            if (Build.VERSION.SDK_INT > 21) {
                viewHolder.bannerLayout.setClipToOutline(true);
            }
            int paddingValue = DisplayUtils.dpToPx(context, 20);
            // The first card gets a 20dp top and bottom margin and every later card only a 20dp
            // bottom margin, so the space between cards stays 20dp rather than 40dp. For example,
            // position 0 has top 20 and bottom 20, and position 1 has top 0 and bottom 20.
            if (position == 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.bannerLayout.getLayoutParams();
                lp.leftMargin = paddingValue;
                lp.rightMargin = paddingValue;
                lp.topMargin = DisplayUtils.dpToPx(context, 20);
                lp.bottomMargin = DisplayUtils.dpToPx(context, 20);
                viewHolder.bannerLayout.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.bannerLayout.getLayoutParams();
                lp.leftMargin = paddingValue;
                lp.rightMargin = paddingValue;
                lp.bottomMargin = DisplayUtils.dpToPx(context, 20);
                lp.topMargin = DisplayUtils.dpToPx(context, 0);
                viewHolder.bannerLayout.setLayoutParams(lp);
            }

            // Types 46, 53, 43 and 48 show getReward() formatted on its own, while every other
            // type shows the getRewardQuantity() value computed above.
            switch (adType) {
                case 46:
                case 53: {
                    // Title, subtitle and action label use fixed colors, while reward and
                    // description take their color from StyleManager, so only those two follow the
                    // style settings.
                    TextStyler.applyStyle(viewHolder.bannerTitle, item.getTitle(), 16,Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    TextStyler.applyStyle(viewHolder.bannerSubtitle, item.getDescription() + " ", 14, Color.parseColor("#6c757d"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    String netReward;
                    try {
                        netReward = new DecimalFormat("###,###").format(item.getReward());
                    } catch (Exception e) {
                        netReward = item.getReward() + "";
                    }
                    TextStyler.applyStyle(viewHolder.bannerReward, netReward, 12, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    TextStyler.applyStyle(viewHolder.bannerDescription, item.getDescription(), 12, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    TextStyler.applyStyle(viewHolder.bannerAction, callback.participateText, 11,Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    // Each view gets its own drawable made from the shared constant state, because
                    // one Drawable instance can only be attached to one view at a time.
                    viewHolder.bannerAction.setBackgroundDrawable(buttonBackground.getConstantState().newDrawable());
                    viewHolder.bannerImage.setTag(item.getImageUrl());
                    // Clearing the image before loading keeps a recycled card from showing the
                    // previous campaign's picture while the new one loads.
                    viewHolder.bannerImage.setImageDrawable(null);
                    ImageLoader.loadImage(context, item.getImageUrl(), viewHolder.bannerImage, 0, 0, null);

                    break;
                }

                case 43:
                case 48: {
                    TextStyler.applyStyle(viewHolder.bannerTitle, item.getTitle(), 16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    TextStyler.applyStyle(viewHolder.bannerSubtitle, item.getDescription() + " ", 14, Color.parseColor("#6c757d"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    String netReward;
                    try {
                        netReward = new DecimalFormat("###,###").format(item.getReward());
                    } catch (Exception e) {
                        netReward = item.getReward() + "";
                    }
                    TextStyler.applyStyle(viewHolder.bannerReward, netReward, 12, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    TextStyler.applyStyle(viewHolder.bannerDescription, item.getDescription(), 12, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    TextStyler.applyStyle(viewHolder.bannerAction, callback.participateText, 11,Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    viewHolder.bannerAction.setBackgroundDrawable(buttonBackground.getConstantState().newDrawable());
                    viewHolder.bannerImage.setTag(item.getImageUrl());
                    viewHolder.bannerImage.setImageDrawable(null);
                    ImageLoader.loadImage(context, item.getImageUrl(), viewHolder.bannerImage, 0, 0, null);
                    // the campaign's preload URLs are requested only once
                    if (!item.isImpressionSent()) {
                        item.setImpressionSent(true);
                        if (requester == null) {
                            requester = new ApNetworkController(context);
                        }
                        for (String url : item.getImpressionUrls()) {
                            // The response listener is empty; the result of each request is
                            // ignored and a failed request is not retried.
                            requester.requestCheck(14, url, "", new ApNetworkController.NetResponseListener() {
                                @Override
                                public void onNetResponseListener(int id, NetResponse response) {

                                }
                            });
                        }

                    }

                    break;
                }

                default: {
                    TextStyler.applyStyle(viewHolder.bannerTitle, item.getTitle(), 13, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    TextStyler.applyStyle(viewHolder.bannerSubtitle, item.getDescription() + " ", 12, Color.parseColor("#8c8c8c"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    TextStyler.applyStyle(viewHolder.bannerReward, formattedReward, 12, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    TextStyler.applyStyle(viewHolder.bannerDescription, item.getDescription(), 12, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
                    String buttonText = callback.participateText;
                    // The participated label replaces the default only for types 7 and 23, and
                    // only when the stored participateFlag for this campaign id is true; it
                    // defaults to false when nothing was stored.
                    boolean isParticipate = PreferenceStore.getInstance().getBoolean2(context, "participateFlag", adKey, false);
                    if ((adType == 7 || adType == 23) && isParticipate) {
                        buttonText = callback.participatedText;
                    }
                    TextStyler.applyStyle(viewHolder.bannerAction, buttonText, 11,Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                    viewHolder.bannerAction.setBackgroundDrawable(buttonBackground.getConstantState().newDrawable());
                    // This branch loads getImageUrl() read at the top of getView, which is the
                    // same URL the other banner branches use.
                    viewHolder.bannerImage.setTag(bannerImageUrl);
                    viewHolder.bannerImage.setImageDrawable(null);
                    ImageLoader.loadImage(context, bannerImageUrl, viewHolder.bannerImage, 0, 0, null);

                    break;
                }
            }
        } else {

            viewHolder.normalRow.setVisibility(View.VISIBLE);
            viewHolder.bannerLayout.setVisibility(View.GONE);

            // The content background, divider and row background are reset on every bind so a
            // recycled row carries nothing from an earlier campaign.
            viewHolder.contentLayout.setBackgroundColor(0);
            viewHolder.divider.setVisibility(View.VISIBLE);

            viewHolder.backgroundLayout.setBackgroundColor(StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.backgroundLayout.getLayoutParams();
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams();
            // Even positions get a 20dp left margin and odd positions a 20dp right margin, applied
            // the same way to the row and its divider. For example, position 4 gets left 20 and
            // right 0, and position 5 gets left 0 and right 20.
            if (position % 2 == 0) {
                lp.leftMargin = DisplayUtils.dpToPx(context, 20);
                lp.rightMargin = DisplayUtils.dpToPx(context, 0);
                lp2.leftMargin = DisplayUtils.dpToPx(context, 20);
                lp2.rightMargin = DisplayUtils.dpToPx(context, 0);
            } else {
                lp.leftMargin = DisplayUtils.dpToPx(context, 0);
                lp.rightMargin = DisplayUtils.dpToPx(context, 20);
                lp2.leftMargin = DisplayUtils.dpToPx(context, 0);
                lp2.rightMargin = DisplayUtils.dpToPx(context, 20);
            }
            viewHolder.divider.setLayoutParams(lp2);
            viewHolder.backgroundLayout.setLayoutParams(lp);

            String buttonText = callback.participateText;

            boolean isParticipate = PreferenceStore.getInstance().getBoolean2(context, "participateFlag", adKey, false);
            if ((adType == 7 || adType == 23) && isParticipate) {
                buttonText = callback.participatedText;
            }

            TextStyler.applyStyle(viewHolder.actionText, buttonText, 11,Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
            // The fresh drawable from the shared state and the shared color list give the button
            // its pressed and disabled looks on this row.
            viewHolder.actionText.setBackgroundDrawable(buttonBackground.getConstantState().newDrawable());
            viewHolder.actionText.setTextColor(this.buttonTextColor);

            switch (adType) {
                case 43:
                case 48: {
                    // The title is limited to two lines and the description to one, each cut off
                    // with an ellipsis at the end.
                    TextStyler.applyStyle(viewHolder.titleText, item.getTitle(), 13, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
                    TextStyler.applyStyle(viewHolder.subtitleText, item.getDescription(), 11,Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);

                    viewHolder.appIcon.clearColorFilter();
                    // The subtitle's layout params are replaced rather than edited: height fixed
                    // at 16dp, width wrapping its text, and a 6dp gap on the right.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 16));
                    params.rightMargin = DisplayUtils.dpToPx(context, 6);
                    viewHolder.subtitleText.setLayoutParams(params);

                    try {
                        // Overwrites the quantity-based text, so for these types the reward line
                        // built below shows getReward() followed by the reward unit.
                        formattedReward = new DecimalFormat("###,###").format(item.getReward());

                    } catch (Exception e) {
                        formattedReward = item.getReward() + "";
                    }
                    // the campaign's preload URLs are requested only once
                    if (!item.isImpressionSent()) {
                        item.setImpressionSent(true);
                        if (requester == null) {
                            requester = new ApNetworkController(context);
                        }
                        for (String url : item.getImpressionUrls()) {
                            requester.requestCheck(14, url, "", new ApNetworkController.NetResponseListener() {
                                @Override
                                public void onNetResponseListener(int id, NetResponse response) {

                                }
                            });
                        }
                    }

                    break;
                }

                default: {
                    TextStyler.applyStyle(viewHolder.titleText, title, 14, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
                    String desc = item.getDescription();
                    // An empty description is replaced by the callback's default text, so the
                    // subtitle line is never left blank.
                    if (desc.isEmpty()) {
                        desc = callback.defaultDescription;
                    }

                    TextStyler.applyStyle(viewHolder.subtitleText, desc, 12,Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);

                    viewHolder.appIcon.clearColorFilter();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 16));
                    params.rightMargin = DisplayUtils.dpToPx(context, 6);
                    viewHolder.subtitleText.setLayoutParams(params);
                    break;
                }
            }

            // Reward text and unit are joined directly with no space, so a reward of 1500 with
            // unit "P" reads "1,500P".
            TextStyler.applyStyle(viewHolder.rewardText, formattedReward + item.getRewardUnit(), 12, StyleManager.getInstance().getInt("FEED_OFFERWALL_LIST_REWARD_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
            viewHolder.appIcon.setTag(imageUrl);
            viewHolder.appIcon.setImageDrawable(null);
            // The icon is loaded at the size StyleManager gives, turned from dp to pixels.
            APSize size = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
            ImageLoader.loadImage(context, imageUrl, viewHolder.appIcon, DisplayUtils.dpToPx(context, size.getWidth()), DisplayUtils.dpToPx(context, size.getHeight()), null);
        }
        // The view is recorded again on every bind, including recycled ones, so the same view can
        // appear in the list more than once.
        viewRefs.add(new WeakReference<View>(resultView));
        return resultView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * The isGrid argument is stored as showTitles and passed to OfferItemLayout.inflate. One
     * button background and one text color list are built here. getView gives each row its own
     * copy of the background and reapplies them on every bind.
     */
    public OfferListAdapter(Context context, List<Campaign> items, DialogStrings callback, boolean isGrid, int listStyle, int mode, boolean showBadge) {
        this.context = context;
        this.listStyle = listStyle;
        this.displayMode = mode;
        this.items = items;
        this.callback = callback;
        this.showTitles = isGrid;
        this.showBadge = showBadge;

        // Normal and pressed buttons share this style color; the disabled state uses a fixed color
        // instead.
        int bgColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");


        // A gradient with two equal colors draws as a flat fill.
        GradientDrawable gdNormal = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{bgColor, bgColor}
        );
        gdNormal.setShape(GradientDrawable.RECTANGLE);
        // A 22.5dp corner radius on a 45dp tall button would give fully round ends.
        gdNormal.setCornerRadius(DisplayUtils.dpToPx(context, 22.5f));
        gdNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable gdPressed = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{bgColor, bgColor}
        );
        gdPressed.setShape(GradientDrawable.RECTANGLE);
        // Alpha 204 of 255 draws the pressed state at about 80 percent opacity.
        gdPressed.setAlpha(204);
        gdPressed.setCornerRadius(DisplayUtils.dpToPx(context, 22.5f));
        gdPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable gdDisabled = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFF272558, 0xFF272558}
        );
        // Alpha 127 of 255 draws the disabled state at about half opacity.
        gdDisabled.setAlpha(127);
        gdDisabled.setShape(GradientDrawable.RECTANGLE);
        gdDisabled.setCornerRadius(DisplayUtils.dpToPx(context, 22.5f));
        gdDisabled.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // StateListDrawable uses the first state that matches, so pressed is checked before
        // disabled, and the wildcard must come last or it would hide the other two.
        buttonBackground = new StateListDrawable();
        buttonBackground.addState(new int[]{android.R.attr.state_pressed}, gdPressed);
        buttonBackground.addState(new int[]{-android.R.attr.state_enabled}, gdDisabled);
        buttonBackground.addState(StateSet.WILD_CARD, gdNormal);

        // ColorStateList also takes the first match; the empty array matches any state and acts as
        // the default. The disabled color has alpha 0x80, which is white at about half opacity.
        buttonTextColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},  // pressed
                        new int[]{-android.R.attr.state_enabled},  // disabled
                        new int[]{}  // Default when no other states match
                },
                new int[]{
                        Color.parseColor("#ffffff"),
                        Color.parseColor("#80ffffff"),
                        Color.parseColor("#ffffff")
                }
        );

    }

    /**
     * Holds the child views of one row, found once at inflation and reused on every later bind of
     * that row. The first group belongs to the compact row and the banner group to the card, and
     * both exist in every row.
     */
    public class OfferListViewHolder {

        /**
         * The container whose visibility is switched against bannerLayout when the display mode
         * decides which part is shown.
         */
        public LinearLayout normalRow;

        public LinearLayout backgroundLayout;
        public RoundImageView appIcon;
        public LinearLayout contentLayout;

        public TextView titleText;
        public TextView subtitleText;

        public TextView rewardText;
        public TextView actionText;
        public ImageView divider;

        /**
         * Its layout params are cast to FrameLayout.LayoutParams in getView, so its parent in the
         * inflated layout has to be a FrameLayout.
         */
        public LinearLayout bannerLayout;
        public ImageView bannerImage;
        public TextView bannerTitle;
        public TextView bannerSubtitle;
        public TextView bannerReward;
        public TextView bannerDescription;
        public TextView bannerAction;
    }
}
