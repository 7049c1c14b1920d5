/*
 * Binds a list of Campaign records to rows for an Android list view, choosing between two row
 * arrangements by layout type. The constructor builds shared rounded backgrounds once from
 * StyleManager values. getView then reuses or builds a row through CampaignItemView, caches its
 * children in a ViewHolder, and fills in titles, formatted reward text and images according to the
 * campaign's participation type. For some types getView also reports impression URLs once per
 * campaign, through a network controller that is created on first use and shared by all rows.
 * Every row handed out is remembered weakly so recycleViews can release them; that call sets the
 * list to null, so it must come after the adapter stops producing rows.
 */
package com.igaworks.adpopcorn.activity.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.igaworks.adpopcorn.activity.layout.item.CampaignItemView;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CampaignListAdapter extends BaseAdapter {
    private Context context;
    private List<Campaign> campaigns;
    /**
     * Supplies the coming-soon button text and the reward unit text used in the layout type 2
     * rows.
     */
    private DialogStrings rewardInfo;
    /**
     * Fixed by the constructor when choosing the reward drawable style and passed to
     * CampaignItemView.create for new rows; getView compares it with 2 on every bind to pick the
     * row arrangement.
     */
    private int layoutType;
    private boolean showBadge;
    /**
     * Stays null until the first campaign needing an impression report is bound, then is reused
     * for all later reports.
     */
    private ApNetworkController requestSender;
    private boolean compact;
    /**
     * These drawables are built once in the constructor and set as backgrounds directly, so any
     * row using one shares the same Drawable object with every other row that uses it.
     */
    private GradientDrawable rewardDrawable;
    private GradientDrawable rewardPressedDrawable;
    private GradientDrawable comingSoonBadge;
    private GradientDrawable rewardBorder;
    private GradientDrawable campaignTopBg;
    private GradientDrawable campaignBottomBg;
    private GradientDrawable comingSoonTopBg;
    private GradientDrawable comingSoonBottomBg;
    private GradientDrawable offerwallButtonBg;
    private GradientDrawable offerwallButtonBorder;
    private int mode;
    /**
     * Grows by one entry per getView call, reused rows included, so the same view can appear
     * several times; weak references let rows be garbage collected while still listed.
     */
    private List<WeakReference<View>> viewRefs = new ArrayList();

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * getCount and getView. Color.parseColor throws IllegalArgumentException if a color string
     * from StyleManager cannot be parsed, which makes construction fail.
     */
    public CampaignListAdapter(Context context, List<Campaign> list, DialogStrings dialogStrings, boolean showBadge, int mode, int layoutType, boolean compact) {
        this.context = context;
        this.mode = mode;
        this.layoutType = layoutType;
        this.campaigns = list;
        this.rewardInfo = dialogStrings;
        this.showBadge = showBadge;
        this.compact = compact;
        // For layout types other than 4 the reward shapes have a transparent fill and only a
        // stroke in the line color; for type 4 they are filled solid with that color and have no
        // stroke.
        if (layoutType != 4) {
            this.rewardDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
            this.rewardDrawable.setShape(0);
            // Radius and stroke width are style values in dp, converted to pixels for this context
            // before use.
            this.rewardDrawable.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            this.rewardDrawable.setGradientType(0);
            this.rewardDrawable.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
            this.rewardPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            this.rewardPressedDrawable.setShape(0);
            this.rewardPressedDrawable.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            this.rewardPressedDrawable.setGradientType(0);
            this.rewardPressedDrawable.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
        } else {
            this.rewardDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            this.rewardDrawable.setShape(0);
            this.rewardDrawable.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            this.rewardDrawable.setGradientType(0);
            this.rewardPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
            this.rewardPressedDrawable.setShape(0);
            this.rewardPressedDrawable.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
            this.rewardPressedDrawable.setGradientType(0);
        }
        APSize badgeSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");
        this.comingSoonBadge = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("COMING_SOON_BADGE_COLOR"), StyleManager.getInstance().getInt("COMING_SOON_BADGE_COLOR")});
        this.comingSoonBadge.setShape(0);
        // Half the converted badge height as the radius fully rounds both ends; dpToPx returns an
        // int, so integer division applies, and a height of 41 px gives a 20 px radius.
        this.comingSoonBadge.setCornerRadius(DisplayUtils.dpToPx(context, badgeSize.getHeight()) / 2);
        this.comingSoonBadge.setGradientType(0);
        this.comingSoonBadge.setStroke(DisplayUtils.dpToPx(context, 1), Color.parseColor(StyleManager.getInstance().getString("COMING_SOON_BADGE_LINE_COLOR")));
        this.rewardBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        this.rewardBorder.setShape(0);
        this.rewardBorder.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
        this.rewardBorder.setGradientType(0);
        this.rewardBorder.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
        // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. The top backgrounds therefore round only their upper corners and the bottom
        // ones only their lower corners, so a top piece stacked on a bottom piece forms one card
        // with rounded corners.
        int cornerRadius = DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_CORNER_ROUND_DP"));
        this.campaignTopBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR")});
        this.campaignTopBg.setShape(0);
        this.campaignTopBg.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
        this.campaignTopBg.setGradientType(0);
        this.campaignBottomBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR")});
        this.campaignBottomBg.setShape(0);
        this.campaignBottomBg.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        this.campaignBottomBg.setGradientType(0);
        this.comingSoonTopBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR")});
        this.comingSoonTopBg.setShape(0);
        this.comingSoonTopBg.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
        this.comingSoonTopBg.setGradientType(0);
        this.comingSoonBottomBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("COMING_SOON_LAYOUT_BG_COLOR")});
        this.comingSoonBottomBg.setShape(0);
        this.comingSoonBottomBg.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        this.comingSoonBottomBg.setGradientType(0);
        // The button background radius is a fixed 8 dp and does not come from StyleManager; the
        // border below uses a 3 dp radius with a 1 dp stroke in the same button color.
        this.offerwallButtonBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("FEED_OFFERWALL_BTN_COLOR"), StyleManager.getInstance().getInt("FEED_OFFERWALL_BTN_COLOR")});
        this.offerwallButtonBg.setShape(0);
        this.offerwallButtonBg.setCornerRadius(DisplayUtils.dpToPx(context, 8));
        this.offerwallButtonBg.setGradientType(0);
        this.offerwallButtonBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        this.offerwallButtonBorder.setShape(0);
        this.offerwallButtonBorder.setCornerRadius(DisplayUtils.dpToPx(context, 3));
        this.offerwallButtonBorder.setGradientType(0);
        this.offerwallButtonBorder.setStroke(DisplayUtils.dpToPx(context, 1), Color.parseColor(StyleManager.getInstance().getString("FEED_OFFERWALL_BTN_COLOR")));
    }

    /**
     * Returns 0 for every position, so row ids do not tell campaigns apart.
     */
    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns null for every position; getView reads campaigns directly from the list instead.
     */
    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        List<Campaign> list = this.campaigns;
        // A null list counts as empty, so no rows are requested and getView is never reached with
        // a null list.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        View itemView;
        String amount;
        ViewHolder viewHolder;
        Campaign campaign = this.campaigns.get(position);
        String iconUrl = campaign.getIconUrl();
        String title = campaign.getTitle();
        String description = campaign.getDescription();
        int type = campaign.getPartiType();
        int typeColor = TextStyler.getBadgeTextColor(type);
        APSize badgeSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{typeColor, typeColor});
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(this.context, badgeSize.getHeight()) / 2);
        gradientDrawable.setGradientType(0);
        // With no row to reuse, a new one is built from the adapter's current settings. Each child
        // is looked up once by the fixed numeric id CampaignItemView gives it, and the holder is
        // stored as the row's tag for later reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            itemView = CampaignItemView.create(this.context, this.showBadge, true, this.mode, this.layoutType, this.compact);
            viewHolder.container = (LinearLayout) itemView.findViewById(0);
            viewHolder.contentLayout = (LinearLayout) itemView.findViewById(1);
            viewHolder.appIcon = (RoundImageView) itemView.findViewById(2);
            viewHolder.backgroundLayout = (LinearLayout) itemView.findViewById(3);
            viewHolder.titleView = (TextView) itemView.findViewById(4);
            viewHolder.descriptionView = (TextView) itemView.findViewById(5);
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(6);
            viewHolder.rewardView = (TextView) itemView.findViewById(7);
            ImageView imageView = (ImageView) itemView.findViewById(8);
            viewHolder.comingSoonLayout = (LinearLayout) itemView.findViewById(100);
            viewHolder.comingSoonIcon = (ImageView) itemView.findViewById(101);
            viewHolder.comingSoonTitle = (TextView) itemView.findViewById(102);
            viewHolder.comingSoonDescription = (TextView) itemView.findViewById(103);
            viewHolder.actionButton = (TextView) itemView.findViewById(106);
            itemView.setTag(viewHolder);
        } else {
            // A reused row must come from this adapter because its tag is cast to ViewHolder. It
            // keeps the structure it was created with, even if setLayoutType has changed since.
            viewHolder = (ViewHolder) view.getTag();
            itemView = view;
        }
        // Layout type 2 hides the standard container (GONE) and shows the coming-soon layout;
        // other types do the reverse. Both visibilities are set on every bind because a reused row
        // may last have shown the other arrangement.
        if (this.layoutType == 2) {
            viewHolder.container.setVisibility(8);
            viewHolder.comingSoonLayout.setVisibility(0);
            // Clipping to the outline keeps children inside the rounded background; it is applied
            // only on SDK levels above 21.
            if (Build.VERSION.SDK_INT > 21) {
                viewHolder.comingSoonLayout.setClipToOutline(true);
            }
            // For these types, a scheduled campaign shows the default coming-soon text on the
            // button instead of a reward amount.
            if (type == 46 || type == 53) {
                TextStyler.applyStyle(viewHolder.comingSoonTitle, campaign.getName(), 16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                TextStyler.applyStyle(viewHolder.comingSoonDescription, campaign.getDescription() + " ", 14, Color.parseColor("#626669"), null, 0, 0, TextUtils.TruncateAt.END, false);
                try {
                    // Grouping by thousands turns a reward of 1234567 into "1,234,567". If
                    // formatting throws, the raw value is concatenated instead, with no grouping.
                    amount = new DecimalFormat("###,###").format(campaign.getReward());
                } catch (Exception unused) {
                    amount = "" + campaign.getReward();
                }
                if (campaign.isScheduled()) {
                    TextStyler.applyStyle(viewHolder.actionButton, this.rewardInfo.comingSoonDefaultText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                } else {
                    // Builds a plus sign, the amount, a space and the unit text; an amount of
                    // "1,500" with unit text "pts" reads "+1,500 pts".
                    TextStyler.applyStyle(viewHolder.actionButton, new StringBuilder("+").append(amount).append(" ").append(this.rewardInfo.rewardUnitText).toString(), 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                }
                viewHolder.actionButton.setBackgroundDrawable(this.offerwallButtonBg);
                // Overwrites the width on the button's existing layout params on every bind,
                // fixing it at 97 dp in pixels.
                viewHolder.actionButton.getLayoutParams().width = DisplayUtils.dpToPx(this.context, 97);
                // The tag records the URL this image view now expects. Clearing the drawable first
                // stops a reused row from showing the previous campaign's image while the new one
                // loads.
                viewHolder.comingSoonIcon.setTag(campaign.getImageUrl());
                viewHolder.comingSoonIcon.setImageDrawable(null);
                ImageLoader.loadImage(this.context, campaign.getImageUrl(), viewHolder.comingSoonIcon, 0, 0, null);
            } else if (type == 43 || type == 48) {
                TextStyler.applyStyle(viewHolder.comingSoonTitle, campaign.getName(), 16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
                TextStyler.applyStyle(viewHolder.comingSoonDescription, campaign.getDescription() + " ", 14, Color.parseColor("#626669"), null, 0, 0, TextUtils.TruncateAt.END, false);
                try {
                    amount = new DecimalFormat("###,###").format(campaign.getReward());
                } catch (Exception unused2) {
                    amount = "" + campaign.getReward();
                }
                if (campaign.isScheduled()) {
                    TextStyler.applyStyle(viewHolder.actionButton, this.rewardInfo.comingSoonDefaultText, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                } else {
                    TextStyler.applyStyle(viewHolder.actionButton, new StringBuilder("+").append(amount).append(" ").append(this.rewardInfo.rewardUnitText).toString(), 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                }
                viewHolder.actionButton.setBackgroundDrawable(this.offerwallButtonBg);
                viewHolder.actionButton.getLayoutParams().width = DisplayUtils.dpToPx(this.context, 97);
                viewHolder.comingSoonIcon.setTag(campaign.getImageUrl());
                viewHolder.comingSoonIcon.setImageDrawable(null);
                ImageLoader.loadImage(this.context, campaign.getImageUrl(), viewHolder.comingSoonIcon, 0, 0, null);
                // Impression URLs are reported only once per campaign
                if (!campaign.isImpressionSent()) {
                    // The flag is set before any request is sent, so the campaign is reported only
                    // once even if the requests fail or the row is bound again. The flag lives on
                    // the Campaign object, so a new Campaign instance for the same campaign would
                    // be reported again.
                    campaign.setImpressionSent(true);
                    if (this.requestSender == null) {
                        this.requestSender = new ApNetworkController(this.context);
                    }
                    // Each URL is requested on its own, and the listener ignores the response.
                    for (String impressionUrl : campaign.getImpressionUrls()) {
                        this.requestSender.requestCheck(14, impressionUrl, "", new ApNetworkController.NetResponseListener() {
                            @Override
                            public void onNetResponseListener(int code, NetResponse response) {
                            }
                        });
                    }
                }
            } else {
                // All remaining types use the feed title and smaller text sizes, and always show
                // the reward on the button, whether or not the campaign is scheduled.
                TextStyler.applyStyle(viewHolder.comingSoonTitle, campaign.getFeedTitle(), 14, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(viewHolder.comingSoonDescription, campaign.getDescription() + " ", 13, Color.parseColor("#626669"), null, 0, 0, TextUtils.TruncateAt.END, false);
                try {
                    amount = new DecimalFormat("###,###").format(campaign.getReward());
                } catch (Exception unused3) {
                    amount = "" + campaign.getReward();
                }
                TextStyler.applyStyle(viewHolder.actionButton, new StringBuilder("+").append(amount).append(" ").append(this.rewardInfo.rewardUnitText).toString(), 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
                viewHolder.actionButton.setBackgroundDrawable(this.offerwallButtonBg);
                viewHolder.actionButton.getLayoutParams().width = DisplayUtils.dpToPx(this.context, 97);
                viewHolder.comingSoonIcon.setTag(campaign.getImageUrl());
                viewHolder.comingSoonIcon.setImageDrawable(null);
                ImageLoader.loadImage(this.context, campaign.getImageUrl(), viewHolder.comingSoonIcon, 0, 0, null);
            }
        } else {
            viewHolder.container.setVisibility(0);
            viewHolder.comingSoonLayout.setVisibility(8);
            if (Build.VERSION.SDK_INT > 21) {
                viewHolder.container.setClipToOutline(true);
            }
            // Both backgrounds are reset on every bind so a reused row does not keep colors from
            // its previous content.
            viewHolder.backgroundLayout.setBackgroundColor(0);
            viewHolder.contentLayout.setBackgroundColor(StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
            // Here the reward text is the amount followed directly by the campaign's own reward
            // unit, with no plus sign or space: 2000 with unit "P" reads "2,000P".
            if (type == 43 || type == 48) {
                try {
                    amount = new DecimalFormat("###,###").format(campaign.getReward());
                } catch (Exception unused4) {
                    amount = "" + campaign.getReward();
                }
                TextStyler.applyStyle(viewHolder.titleView, campaign.getName(), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, 0, 2, TextUtils.TruncateAt.END, false);
                TextStyler.applyStyle(viewHolder.descriptionView, campaign.getDescription(), 14, StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
                TextStyler.applyStyle(viewHolder.rewardView, new StringBuilder(amount).append(campaign.getRewardUnit()).toString(), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
                viewHolder.appIcon.setTag(iconUrl);
                viewHolder.appIcon.setImageDrawable(null);
                APSize iconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                // The icon is requested at the style's icon size converted to pixels, unlike the
                // coming-soon image, which passes 0 for both sizes.
                ImageLoader.loadImage(this.context, campaign.getIconUrl(), viewHolder.appIcon, DisplayUtils.dpToPx(this.context, iconSize.getWidth()), DisplayUtils.dpToPx(this.context, iconSize.getHeight()), null);
                // Impression URLs are reported only once per campaign
                if (!campaign.isImpressionSent()) {
                    // The same once-per-campaign rule applies: the flag is set first, then every
                    // impression URL is requested through the shared controller.
                    campaign.setImpressionSent(true);
                    if (this.requestSender == null) {
                        this.requestSender = new ApNetworkController(this.context);
                    }
                    for (String impressionUrl : campaign.getImpressionUrls()) {
                        this.requestSender.requestCheck(14, impressionUrl, "", new ApNetworkController.NetResponseListener() {
                            @Override
                            public void onNetResponseListener(int code, NetResponse response) {
                            }
                        });
                    }
                }
            } else {
                // All other types show the title in a serif typeface, the description with
                // surrounding whitespace trimmed, and the reward as a plus sign followed by the
                // grouped amount, such as "+300".
                try {
                    amount = new DecimalFormat("###,###").format(campaign.getReward());
                } catch (Exception unused5) {
                    amount = "" + campaign.getReward();
                }
                TextStyler.applyStyle(viewHolder.titleView, title, StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), Typeface.SERIF, 0, 1, TextUtils.TruncateAt.END, false);
                TextStyler.applyStyle(viewHolder.descriptionView, description.trim(), 14, StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
                TextStyler.applyStyle(viewHolder.rewardView, "+" + amount, 16, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, true);
                viewHolder.appIcon.setTag(iconUrl);
                viewHolder.appIcon.setImageDrawable(null);
                APSize iconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                ImageLoader.loadImage(this.context, iconUrl, viewHolder.appIcon, DisplayUtils.dpToPx(this.context, iconSize.getWidth()), DisplayUtils.dpToPx(this.context, iconSize.getHeight()), null);
            }
        }
        // The row is appended even when it was reused, so one view can be listed several times;
        // recycleViews later walks every entry.
        this.viewRefs.add(new WeakReference<>(itemView));
        return itemView;
    }

    /**
     * Holds a row's children so a reused row is rebound without repeated findViewById calls. As a
     * non-static inner class, each holder also refers to the adapter instance.
     */
    public class ViewHolder {
        public TextView actionButton;
        public LinearLayout backgroundLayout;
        public RoundImageView appIcon;
        public TextView titleView;
        public TextView descriptionView;
        public TextView rewardView;
        public TextView comingSoonTitle;
        public TextView comingSoonDescription;
        public LinearLayout container;
        public LinearLayout contentLayout;
        public LinearLayout comingSoonLayout;
        public ImageView comingSoonIcon;

        public ViewHolder() {
        }
    }

    /**
     * Passes each remembered view to ViewHelper.releaseViews, including null for rows already
     * collected, since WeakReference.get returns null then. It then empties the list and sets it
     * to null, so later calls do nothing. Any exception is swallowed; a failure part-way stops the
     * loop, and the list is then neither cleared nor set to null.
     */
    public void recycleViews() {
        try {
            List<WeakReference<View>> list = this.viewRefs;
            if (list != null) {
                for (WeakReference<View> weakReference : list) {
                    ViewHelper.releaseViews(weakReference.get());
                }
                this.viewRefs.clear();
                this.viewRefs = null;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Affects only the branch getView takes on later binds. The reward drawables chosen in the
     * constructor, and rows already created by CampaignItemView, keep the type they were built
     * with.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
