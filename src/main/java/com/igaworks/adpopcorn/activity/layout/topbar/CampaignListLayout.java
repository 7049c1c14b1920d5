/*
 * Builds one header row for a campaign list in one of two shapes. In flipper mode it is a
 * ViewFlipper beside a vertical column that holds two campaign item views. Otherwise it is a
 * padded, full-width ViewFlipper whose height follows a 720:376 ratio. The constructor builds
 * shared reward backgrounds from StyleManager values and then calls buildLayout once. setCampaigns
 * later resizes the flipper row, recreates the two CampaignItemView children and passes each
 * campaign to bindItem, which fills that item's title, reward label, type badge, coming-soon
 * texts, corner badge image and icon. Sizes, colors and keys come from StyleManager, and labels
 * come from the DialogStrings given at construction.
 */
package com.igaworks.adpopcorn.activity.layout.topbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;


import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.util.List;

public class CampaignListLayout extends LinearLayout {
    private Context context;
    /**
     * Set only by the flipper-mode branch of buildLayout and resized by setCampaigns; in the other
     * mode buildLayout keeps its ViewFlipper in a local, so this stays null.
     */
    private ViewFlipper flipper;
    private LinearLayout flipperRow;
    /**
     * Column on the right of the flipper row that receives the two item views; it is emptied and
     * refilled on each setCampaigns call.
     */
    private LinearLayout listContainer;
    /**
     * Pixel width used only by the non-flipper branch to derive the special offer height.
     */
    private int width;
    private boolean flipperMode;
    /**
     * Both item views are replaced on every setCampaigns call, and bindItem reads child views from
     * whichever pair is current, so binding has to happen after they are created.
     */
    private CampaignItemView firstItemView;
    private CampaignItemView secondItemView;
    private View.OnClickListener clickListener;
    private ImageView separatorImage;
    /**
     * A value of 1 selects the 600 by 316 design size and item mode 1; any other value gets 618 by
     * 326 and item mode 0.
     */
    private int variant;
    private DialogStrings offerData;
    /**
     * Created once and shared by the reward labels of both items: the normal one has a transparent
     * fill with an outline, and the checked one fills with the line color.
     */
    private GradientDrawable normalRewardBackground;
    private GradientDrawable checkedRewardBackground;

    public CampaignListLayout(Context context, int width, boolean flipperMode, int variant, DialogStrings offerData, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.width = width;
        this.flipperMode = flipperMode;
        this.variant = variant;
        this.clickListener = clickListener;
        this.offerData = offerData;

        // The two reward backgrounds use the same corner radius and stroke, so only their fill
        // separates a plain reward from a participated one.
        normalRewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        normalRewardBackground.setShape(GradientDrawable.RECTANGLE);
        normalRewardBackground.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
        normalRewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        normalRewardBackground.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));
        checkedRewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")});
        checkedRewardBackground.setShape(GradientDrawable.RECTANGLE);
        checkedRewardBackground.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
        checkedRewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        checkedRewardBackground.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));

        // AbsListView.LayoutParams let this layout act as a row of an AbsListView: it spans the
        // full width and wraps its content in height.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("OFFERWALL_BG_COLOR")));
        // buildLayout runs last because it reads flipperMode, variant, width and clickListener,
        // which are assigned above.
        buildLayout();
    }

    /**
     * 아이템 하나에 캠페인 데이터를 채워넣음.
     * index 0은 firstItemView, 그 외에는 secondItemView에 채움.
     */
    private void bindItem(int index, Campaign campaign) {
        // All campaign values are read up front; a null campaign throws here, which setCampaigns
        // catches.
        boolean isComingSoon;
        int labelItemMode;
        String comingSoonDescription;
        String extraImageUrl = campaign.getIconUrl();
        String extraText1 = campaign.getTitle();
        String extraText2 = campaign.getRewardText();
        int extraInt1 = campaign.getPartiType();
        String campaignKey = campaign.getCampaignKey();
        isComingSoon = campaign.isScheduled();
        labelItemMode = campaign.getScheduleTypeCode();
        comingSoonDescription = campaign.getScheduleTime();
        int comingSoonBadgeType = campaign.getBadgeType();

        // Badge text color, fill color and label are all chosen from the participation type, so
        // two campaigns of the same type get identical type badges.
        int textColor = TextStyler.getBadgeTextColor(extraInt1);
        int backgroundColor = TextStyler.getBadgeBackgroundColor(extraInt1);
        String sBadgeText = TextStyler.getBadgeText(this.offerData, extraInt1);

        APSize campaignListBadgeSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_BADGE_SIZE");
        APSize comingSoonBadgeSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_COMING_SOON_BADGE_SIZE");

        // These three drawables are new on each call and belong to this item alone, unlike the two
        // reward backgrounds built in the constructor.
        GradientDrawable baseItemBadgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{backgroundColor, backgroundColor});
        baseItemBadgeBackground.setShape(GradientDrawable.RECTANGLE);
        // The radius is half the badge height in pixels, which rounds the ends fully; for example,
        // a 20dp badge at density 2 is 40px tall and gets a radius of 20.
        baseItemBadgeBackground.setCornerRadius(DisplayUtils.dpToPx(context, campaignListBadgeSize.getHeight()) / 2);
        baseItemBadgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The coming-soon badge has a 1dp outline; the base badge above has none.
        GradientDrawable comingSoonBadgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("COMING_SOON_BADGE_COLOR"), StyleManager.getInstance().getInt("COMING_SOON_BADGE_COLOR")});
        comingSoonBadgeBackground.setShape(GradientDrawable.RECTANGLE);
        comingSoonBadgeBackground.setCornerRadius(DisplayUtils.dpToPx(context, comingSoonBadgeSize.getHeight()) / 2);
        comingSoonBadgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        comingSoonBadgeBackground.setStroke(DisplayUtils.dpToPx(context, 1), Color.parseColor(StyleManager.getInstance().getString("COMING_SOON_BADGE_LINE_COLOR")));

        GradientDrawable comingSoonRewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        comingSoonRewardBackground.setShape(GradientDrawable.RECTANGLE);
        comingSoonRewardBackground.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CORNER_ROUND_DP")));
        comingSoonRewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        comingSoonRewardBackground.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_LIST_REWARD_VIEW_LINE_COLOR")));


        LinearLayout itemView;
        ImageView appIconImageView;
        ImageView playIconImageView;
        LinearLayout playIconLayout;
        LinearLayout layoutForItem;
        TextView itemTitleTextView;
        TextView descriptionTextView;
        TextView rewardsAdventure2FamiliarComingSoonTextView;
        ImageView badgeImageView;
        TextView badgeTextTextView;

        // Child views are found by the integer ids 1 to 10 and 100 inside the chosen item; if an
        // id is absent, findViewById returns null and a later call on that view throws.
        if(index == 0){ // item 1
            itemView = (LinearLayout)firstItemView.findViewById(1);
            appIconImageView = (ImageView)firstItemView.findViewById(2);
            playIconImageView = (ImageView)firstItemView.findViewById(3);
            layoutForItem = (LinearLayout)firstItemView.findViewById(4);
            itemTitleTextView = (TextView)firstItemView.findViewById(5);
            descriptionTextView = (TextView)firstItemView.findViewById(6);
            rewardsAdventure2FamiliarComingSoonTextView = (TextView)firstItemView.findViewById(8);
            badgeImageView = (ImageView) firstItemView.findViewById(9);
            badgeTextTextView = (TextView)firstItemView.findViewById(10);
            playIconLayout = (LinearLayout) firstItemView.findViewById(100);
        }
        else{ // item 2
            itemView = (LinearLayout)secondItemView.findViewById(1);
            appIconImageView = (ImageView)secondItemView.findViewById(2);
            playIconImageView = (ImageView)secondItemView.findViewById(3);
            layoutForItem = (LinearLayout)secondItemView.findViewById(4);
            itemTitleTextView = (TextView)secondItemView.findViewById(5);
            descriptionTextView = (TextView)secondItemView.findViewById(6);
            rewardsAdventure2FamiliarComingSoonTextView = (TextView)secondItemView.findViewById(8);
            badgeImageView = (ImageView) secondItemView.findViewById(9);
            badgeTextTextView = (TextView)secondItemView.findViewById(10);
            playIconLayout = (LinearLayout) secondItemView.findViewById(100);
        }

        // The play icon container is hidden for every campaign, while the play image inside it is
        // still toggled below.
        playIconLayout.setVisibility(View.GONE);

        itemView.setBackgroundColor(StyleManager.getInstance().getInt(isComingSoon ? "COMING_SOON_LAYOUT_BG_COLOR" : "CAMPAIGN_LIST_BG_COLOR"));
        layoutForItem.setBackgroundColor(Color.TRANSPARENT);

        // The play image is shown only for participation types 16, 26 and 27 and hidden for all
        // others.
        if (extraInt1 == 16 || extraInt1 == 26 || extraInt1 == 27) {
            playIconImageView.setVisibility(View.VISIBLE);
            BitmapLoader.showBitmap(context, "igaw_ap_ic_play.png", playIconImageView, false);
        } else {
            playIconImageView.setVisibility(View.GONE);
        }

        String participate = "";
        boolean isParticipated = false;
        // Only types 7 and 23 look up a stored participation flag, keyed by "participateFlag" and
        // the campaign key with a default of false, so any other type always shows its reward
        // text.
        if (extraInt1 == 7 || extraInt1 == 23) {
            if (PreferenceStore.getInstance().getBoolean2(context, "participateFlag", campaignKey, false)) {
                isParticipated = true;
                participate = offerData.participatedText;
            }
        }

        if (isParticipated) {
            // The participated label is padded with one space on each side and uses the checked
            // text color on the filled background.
            TextStyler.applyStyle(rewardsAdventure2FamiliarComingSoonTextView, " " + participate + " ", StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_CHECKED_TEXT_COLOR"), null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, false);
            rewardsAdventure2FamiliarComingSoonTextView.setBackgroundDrawable(checkedRewardBackground);
        } else {
            int rewardSize = StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_SIZE_DP");

            // Longer reward strings get a smaller font: 9 or more characters take 4 off the base
            // size, 7 or 8 take 2, and shorter or null text keeps the base size.
            if (extraText2 != null && extraText2.length() >= 9) {
                rewardSize -= 4;
            } else if (extraText2 != null && extraText2.length() >= 7) {
                rewardSize -= 2;
            }

            TextStyler.applyStyle(rewardsAdventure2FamiliarComingSoonTextView, extraText2, rewardSize, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR"), null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, false);
            rewardsAdventure2FamiliarComingSoonTextView.setBackgroundDrawable(normalRewardBackground);
        }

        TextStyler.applyStyle(itemTitleTextView, extraText1, StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, Typeface.NORMAL, 2, TextUtils.TruncateAt.END, false);

        // A campaign that is not scheduled shows its type badge and hides the description. A
        // scheduled one shows coming-soon text in the badge and its schedule time as the
        // description.
        if (!isComingSoon) {
            TextStyler.applyStyle(badgeTextTextView, sBadgeText, StyleManager.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), textColor, null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);
            badgeTextTextView.setBackgroundDrawable(baseItemBadgeBackground);
            descriptionTextView.setVisibility(View.GONE);

            // Badge text longer than 9 characters is forced to 9dp after applyStyle, overriding
            // the configured badge size; a label of exactly 9 characters keeps it.
            if (sBadgeText != null && sBadgeText.length() > 9) {
                badgeTextTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            }
        } else {
            // Schedule type code 1 picks the first coming-soon label, and every other code picks
            // the default one.
            String comingSoonText = (labelItemMode == 1) ? offerData.comingSoonModeOneText : offerData.comingSoonDefaultText;
            TextStyler.applyStyle(badgeTextTextView, comingSoonText, StyleManager.getInstance().getInt("CAMPAIGN_LIST_BADGE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMING_SOON_BADGE_TEXT_COLOR"), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(descriptionTextView, comingSoonDescription, StyleManager.getInstance().getInt("COMING_SOON_BADGE_DESC_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("COMING_SOON_BADGE_DESC_TEXT_COLOR"), null, Typeface.NORMAL, 2, TextUtils.TruncateAt.END, false);
            badgeTextTextView.setBackgroundDrawable(comingSoonBadgeBackground);
            descriptionTextView.setVisibility(View.VISIBLE);

            // This runs after the participated or normal branch above, so a scheduled item always
            // ends with the coming-soon outline background, while the reward text and color chosen
            // there remain.
            rewardsAdventure2FamiliarComingSoonTextView.setBackgroundDrawable(comingSoonRewardBackground);
        }

        // The corner badge image is chosen by badge type: 1, 2 and 3 load three different bitmaps,
        // and any other type, or the DISABLE_CAMPAIGN_BADGE style flag, hides it.
        if (!StyleManager.getInstance().getBoolean("DISABLE_CAMPAIGN_BADGE")) {
            if (comingSoonBadgeType == 1) {
                badgeImageView.setVisibility(View.VISIBLE);
                BitmapLoader.showBitmap(context, "igaw_ap_badge_new.png", badgeImageView, false);
            } else if (comingSoonBadgeType == 2) {
                badgeImageView.setVisibility(View.VISIBLE);
                BitmapLoader.showBitmap(context, "igaw_ap_badge_hot.png", badgeImageView, false);
            } else if (comingSoonBadgeType == 3) {
                badgeImageView.setVisibility(View.VISIBLE);
                BitmapLoader.showBitmap(context, "igaw_ap_badge_end.png", badgeImageView, false);
            } else {
                badgeImageView.setVisibility(View.GONE);
            }
        } else {
            badgeImageView.setVisibility(View.GONE);
        }

        // The icon URL is stored as the view's tag before the load starts, so the view carries the
        // URL it was asked to show.
        appIconImageView.setTag(extraImageUrl);

        APSize campaignListAppIconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");

        // The icon is requested at the configured icon size converted from dp to pixels.
        ImageLoader.loadImage(context, extraImageUrl, appIconImageView, DisplayUtils.dpToPx(context, campaignListAppIconSize.getWidth()), DisplayUtils.dpToPx(context, campaignListAppIconSize.getHeight()), null);
    }

    /**
     * 720:376 비율로 주어진 너비에 맞는 높이를 계산합니다.
     */
    private int scaleDesignWidth(int designWidthDp) {
        // The input is scaled by 376/720 and truncated; for example 720 gives 376 and 1000 gives
        // 522. The only caller passes a pixel width, so the result is also in pixels.
        return (int) (designWidthDp / 720.0 * 376.0);
    }

    private void buildLayout() {
        // Flipper mode lays out one horizontal row: flipper, separator, then the item column.
        // setCampaigns depends on the fields created in this branch.
        if (flipperMode) {

            // A zero-height spacer is added first, so the row sits directly at the top in this
            // mode.
            View view = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            view.setLayoutParams(lp);

            this.addView(view);


            // Item sizes are design values scaled by the display's width and height factors, and
            // both the flipper and the item column use the same width.
            int itemWidth = (int)(DisplayUtils.getWidthScale() * 618.0);
            int itemHeight = (int)(DisplayUtils.getHeightScale() * 326.0);

            if(variant == 1){
                itemWidth = (int)(DisplayUtils.getWidthScale() * 600.0);
                itemHeight = (int)(DisplayUtils.getHeightScale() * 316.0);
            }

            flipperRow = new LinearLayout(context);
            LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            flipperRow.setLayoutParams(scrollLayoutParams);
            flipperRow.setOrientation(HORIZONTAL);
            // Ids 0 and 1 and flipper tag 0 separate the row and flipper from the item views,
            // which are tagged 1 and 2 in setCampaigns for the shared click listener.
            flipperRow.setId(0);

            flipper = new ViewFlipper(context);

            // The flipper is 1dp shorter than the row that holds it.
            LinearLayout.LayoutParams flipperLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight - (DisplayUtils.dpToPx(context, 1)));
            flipper.setLayoutParams(flipperLayoutParams);
            flipper.setId(1);
            flipper.setTag(0);
            flipper.setOnClickListener(clickListener);

            flipperRow.addView(flipper);

            separatorImage = new ImageView(context);
            // The separator starts at 8dp wide; setCampaigns later resets it to 15 times the width
            // scale.
            separatorImage.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 8), LinearLayout.LayoutParams.MATCH_PARENT));
            flipperRow.addView(separatorImage);

            listContainer = new LinearLayout(context);
            LinearLayout.LayoutParams listContainerLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            listContainer.setLayoutParams(listContainerLayoutParams);
            listContainer.setOrientation(VERTICAL);
            listContainer.setGravity(Gravity.TOP);
            flipperRow.addView(listContainer);

            this.addView(flipperRow);


        } else {

            // The non-flipper branch adds a top spacer that is OFFERWALL_TOP_PADDING dp tall when
            // positive, and zero height otherwise.
            int space = StyleManager.getInstance().getInt("OFFERWALL_TOP_PADDING");

            View view = new View(context);

            if (space > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, space));
                view.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                view.setLayoutParams(lp);
            }


            // The height is derived from the total width minus 17dp; for example, with width 1080
            // and density 3 that gives 1029, and 1029/720*376 truncates to 537.
            int specialOfferHeight = scaleDesignWidth(this.width - DisplayUtils.dpToPx(context, 17));

            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutLp);
            layout.setOrientation(LinearLayout.VERTICAL);

            int idb = StyleManager.getInstance().getInt("SPECIAL_OFFER_BOTTOM_MARGIN_DP");
            // 20dp of padding is applied on the left and right, and the bottom uses the configured
            // special offer margin.
            layout.setPadding(DisplayUtils.dpToPx(context, 20), 0, DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, idb)); // 가로 20dp
            layout.setId(0);

            // This flipper is held only by the local variable, so the flipper, flipperRow,
            // listContainer and separatorImage fields stay null in this mode.
            ViewFlipper viewFlipper = new ViewFlipper(context);
            LinearLayout.LayoutParams paramsForFlipper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, specialOfferHeight);
            viewFlipper.setLayoutParams(paramsForFlipper);
            viewFlipper.setId(1);
            viewFlipper.setTag(0);
            viewFlipper.setOnClickListener(clickListener);

            layout.addView(viewFlipper);

            this.addView(view);
            this.addView(layout);
        }
    }

    public void setCampaigns(List<Campaign> campaigns, boolean isFirstResume) {
        // A null list does nothing. Otherwise the method expects flipper mode, because it uses
        // flipperRow, flipper, separatorImage and listContainer; if they are null, the resulting
        // exception is caught below and printed.
        if (campaigns != null) {
            try {
                int itemWidth = (int)(DisplayUtils.getWidthScale() * 618.0);
                int itemHeight = (int)(DisplayUtils.getHeightScale() * 326.0);
                if (variant == 1) {
                    itemWidth = (int) (DisplayUtils.getWidthScale() * 600.0);
                    itemHeight = (int) (DisplayUtils.getHeightScale() * 316.0);
                }

                // Item sizes are recomputed the same way as in buildLayout, so the row and flipper
                // follow the current scale factors.
                LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                flipperRow.setLayoutParams(scrollLayoutParams);

                LinearLayout.LayoutParams flipperLayoutParams;
                // On the first resume the flipper is shortened by twice the height scale; on later
                // calls it is shortened by 1dp, as in buildLayout.
                if (isFirstResume) {
                    flipperLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight - (int) (DisplayUtils.getHeightScale() * 2.0));
                } else {
                    flipperLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight - (DisplayUtils.dpToPx(context, 1)));
                }
                flipper.setLayoutParams(flipperLayoutParams);

                separatorImage.setLayoutParams(new LinearLayout.LayoutParams((int) (DisplayUtils.getWidthScale() * 15.0), LinearLayout.LayoutParams.MATCH_PARENT));

                // The item mode follows the variant: 1 for variant 1 and 0 for any other value.
                int itemMode = variant == 1 ? 1 : 0;

                // A new pair of item views is created on every call. The earlier views are
                // removed from listContainer first, so repeated calls do not stack rows.
                listContainer.removeAllViews();
                // Tags 1 and 2 identify the two item views to the shared click listener, which is
                // also attached to the flipper with tag 0.
                firstItemView = CampaignItemView.create(context, true, false, variant, itemMode, isFirstResume);
                firstItemView.setTag(Integer.valueOf(1));
                firstItemView.setOnClickListener(clickListener);
                listContainer.addView(firstItemView);

                secondItemView = CampaignItemView.create(context, true, false, variant, itemMode, isFirstResume);
                secondItemView.setTag(Integer.valueOf(2));
                secondItemView.setOnClickListener(clickListener);
                listContainer.addView(secondItemView);

                // Index 0 binds the first view and every later index binds the second, so with
                // three campaigns the second view ends up showing the third. An empty list leaves
                // both new views unfilled.
                for (int index = 0; index < campaigns.size(); ++index) {
                    bindItem(index, campaigns.get(index));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
