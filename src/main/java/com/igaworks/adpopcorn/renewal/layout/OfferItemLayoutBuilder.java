/*
 * Builds an offerwall item as a frame holding a horizontal row card (icon with a corner badge,
 * title and subtitle column, reward label). Outside home-screen mode it also holds a vertical
 * media card with a wide image above its own title column and reward label. After building, each
 * card's children get fixed integer ids (0 to 7 for the row, 100 to 106 for the media card) by
 * walking child indexes, so the ids depend on the add order. bindCampaign and bindAppIcon later
 * find the row's views through those ids on the view they are given. The two factory methods pick
 * home or list mode and attach matching layout params.
 */
package com.igaworks.adpopcorn.renewal.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.text.DecimalFormat;

/**
 * Frame layout for an offerwall item, with factory methods to create it.
 */
public class OfferItemLayoutBuilder extends FrameLayout {
    /**
     * Kept so bindAppIcon, which takes no context argument, can size and load images.
     */
    private Context context;

    /**
     * isHomeScreen picks the smaller row and skips the media card; isGridList only narrows the
     * row's side margins, from 16dp to 6dp, in list mode.
     */
    public OfferItemLayoutBuilder(Context context, boolean isHomeScreen, boolean isGridList) {
        super(context);
        this.context = context;
        // Row card height: 72dp on the home screen, 88dp in lists.
        int screenHeight;
        if (isHomeScreen) {
            screenHeight = DisplayUtils.dpToPx(this.context, 72);
        } else {
            screenHeight = DisplayUtils.dpToPx(this.context, 88);
        }

        int frameBackgroundColor = Color.parseColor("#ffffff");
        setBackgroundColor(frameBackgroundColor);

        // -1 is LayoutParams.MATCH_PARENT; despite its name, this value is also used for widths
        // below.
        int height = -1;

        // Offwerwall Item
        {
            LinearLayout item = new LinearLayout(this.context);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(height, screenHeight);
            item.setLayoutParams(itemLayoutParams);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setGravity(Gravity.CENTER_VERTICAL);

            // List rows are rounded cards with 6dp vertical margins plus side margins; home rows
            // are plain white with the same vertical margins but no side margins.
            if (!isHomeScreen) {
                if (!isGridList) {
                    itemLayoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 16);
                    itemLayoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
                } else {
                    itemLayoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 6);
                    itemLayoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 6);
                }
                itemLayoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 6);
                itemLayoutParams.topMargin = DisplayUtils.dpToPx(this.context, 6);
                item.setBackgroundResource(R.drawable.ap_reward_card_round_bg);
            } else {
                item.setBackgroundColor(Color.parseColor("#ffffff"));
                itemLayoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 6);
                itemLayoutParams.topMargin = DisplayUtils.dpToPx(this.context, 6);
            }
            // Elevation is 3dp here and 6dp on the media card.
            item.setElevation(DisplayUtils.dpToPx(this.context, 3));

            // Icon size in dp: 44 square at home and 56 square in lists.
            APSize imageSize = null;
            if (isHomeScreen) {
                imageSize = new APSize(44, 44);
            } else {
                imageSize = new APSize(56, 56);
            }

            FrameLayout itemIconContainer = new FrameLayout(this.context);

            // The container is 4dp larger than the icon in each direction, e.g. 60dp for a 56dp
            // list icon. This leaves room around the icon for the stroked background that
            // bindCampaign sets on the container (id 7).
            LinearLayout.LayoutParams itemIconContainerLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, imageSize.getWidth() + 4), DisplayUtils.dpToPx(this.context, imageSize.getHeight() + 4));
            itemIconContainerLayoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 12);
            itemIconContainerLayoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 16);
            itemIconContainerLayoutParams.gravity = Gravity.CENTER;

            itemIconContainer.setLayoutParams(itemIconContainerLayoutParams);

            {
                RoundImageView itemIcon = new RoundImageView(this.context, DisplayUtils.dpToPx(this.context, 8));

                FrameLayout.LayoutParams itemIconLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, imageSize.getWidth()), DisplayUtils.dpToPx(this.context, imageSize.getHeight()));
                itemIconLayoutParams.gravity = Gravity.CENTER;
                itemIcon.setLayoutParams(itemIconLayoutParams);

                // The icon is child 0 of the container; the id pass below relies on this order.
                itemIconContainer.addView(itemIcon);

                {

                    ImageView itemChoiceSelected;
                    itemChoiceSelected = new ImageView(this.context);
                    FrameLayout.LayoutParams itemChoiceSelectedLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 18), DisplayUtils.dpToPx(this.context, 18));
                    // An 18dp badge pinned to the container's bottom-right corner; it is added
                    // after the icon, so the frame draws it on top.
                    itemChoiceSelectedLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    itemChoiceSelected.setLayoutParams(itemChoiceSelectedLayoutParams);
                    itemChoiceSelected.setImageResource(R.drawable.ap_reward_choice_icon);
                    // The badge is child 1 of the container and receives id 2 below.
                    itemIconContainer.addView(itemChoiceSelected);
                }
            }

            item.addView(itemIconContainer);

            {
                LinearLayout itemTitleContainer = new LinearLayout(this.context);
                // Zero width with weight 1 lets the text column take all the width left between
                // the icon container and the reward label.
                LinearLayout.LayoutParams itemTitleContainerLayoutParams = new LinearLayout.LayoutParams(0, height, 1);
                itemTitleContainerLayoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
                itemTitleContainer.setLayoutParams(itemTitleContainerLayoutParams);
                itemTitleContainer.setOrientation(LinearLayout.VERTICAL);
                itemTitleContainer.setGravity(Gravity.CENTER_VERTICAL);
                {
                    TextView title = new TextView(this.context);
                    // Full-width, wrap-height title with a 20dp minimum and a 2dp gap to the
                    // subtitle.
                    LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(height, -2);
                    titleLayoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 2);
                    title.setSingleLine();
                    title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    title.setMinimumHeight(DisplayUtils.dpToPx(this.context, 20));
                    title.setLayoutParams(titleLayoutParams);

                    itemTitleContainer.addView(title);
                }
                {
                    TextView subTitle = new TextView(this.context);
                    // The subtitle gets a fixed 16dp height, unlike the wrap-height title.
                    LinearLayout.LayoutParams subTitleLayoutParams = new LinearLayout.LayoutParams(height, DisplayUtils.dpToPx(this.context, 16));

                    subTitle.setLayoutParams(subTitleLayoutParams);
                    subTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                    subTitle.setSingleLine();
                    itemTitleContainer.addView(subTitle);
                }
                item.addView(itemTitleContainer);
            }
            {
                TextView rewardButton = new TextView(this.context);
                // Reward label: 34dp high, wraps its text but stays at least 61dp wide with 8dp
                // side padding, and is the row's last child.
                LinearLayout.LayoutParams rewardButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(this.context, 34));
                rewardButtonLayoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
                rewardButton.setLayoutParams(rewardButtonLayoutParams);

                rewardButton.setMinWidth(DisplayUtils.dpToPx(this.context, 61));
                rewardButton.setSingleLine();
                rewardButton.setPadding(DisplayUtils.dpToPx(this.context, 8), 0, DisplayUtils.dpToPx(this.context, 8), 0);
                rewardButton.setGravity(Gravity.CENTER);

                item.addView(rewardButton);
            }

            // Ids are assigned through child indexes: the row's children are icon container (0),
            // text column (1) and reward label (2). Reordering the addView calls above breaks
            // these casts and the lookups in bindCampaign.
            item.setId(0);
            ((RoundImageView) itemIconContainer.getChildAt(0)).setId(1);
            ((ImageView) itemIconContainer.getChildAt(1)).setId(2);
            ((LinearLayout) item.getChildAt(1)).setId(3);
            ((TextView) ((LinearLayout) item.getChildAt(1)).getChildAt(0)).setId(4);
            ((TextView) ((LinearLayout) item.getChildAt(1)).getChildAt(1)).setId(5);
            ((TextView) item.getChildAt(2)).setId(6);
            ((FrameLayout) item.getChildAt(0)).setId(7);

            addView(item);
        }

        // Only list mode adds the media card, as a second child of this frame after the row.
        if (!isHomeScreen) {
            // MediaView Item
            int screenWidth = DisplayUtils.getScreenWidth();
            // 32dp covers the card's 16dp left and right margins.
            int screenContentMargin = DisplayUtils.dpToPx(this.context, 32);
            int mediaWidth = screenWidth - screenContentMargin;
            // The image width is capped at 400dp but the card width below is not, so on wide
            // screens the image sits centered inside a wider card.
            if (mediaWidth >= DisplayUtils.dpToPx(this.context, 400)) {
                mediaWidth = DisplayUtils.dpToPx(this.context, 400);
            }
            // Example: a 904px media width gives scaleHeight 473px.
            int mediaHeight = scaleHeight(mediaWidth);
            int containerWidth = screenWidth - screenContentMargin;
            // Card height is the image plus the 70dp info row built below.
            int containerHeight = mediaHeight + DisplayUtils.dpToPx(this.context, 70);

            LinearLayout mediaViewItem = new LinearLayout(this.context);

            FrameLayout.LayoutParams mediaViewLayoutParams = new FrameLayout.LayoutParams(containerWidth, containerHeight);
            mediaViewLayoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 16);
            mediaViewLayoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
            mediaViewLayoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 12);

            mediaViewItem.setLayoutParams(mediaViewLayoutParams);
            mediaViewItem.setOrientation(LinearLayout.VERTICAL);

            mediaViewItem.setBackgroundResource(R.drawable.ap_reward_card_round_bg);

            mediaViewItem.setElevation(DisplayUtils.dpToPx(this.context, 6));

            {
                // Child 0 of the media card: the image area, later given id 101.
                ImageView mediaViewContainer = new ImageView(this.context);

                LinearLayout.LayoutParams mediaWindowLayoutParams = new LinearLayout.LayoutParams(mediaWidth, mediaHeight);
                mediaWindowLayoutParams.gravity = Gravity.CENTER;

                mediaViewContainer.setLayoutParams(mediaWindowLayoutParams);

                mediaViewItem.addView(mediaViewContainer);
            }

            {
                LinearLayout mediaViewItemContainer;
                mediaViewItemContainer = new LinearLayout(this.context);

                // Info row: full width, fixed 70dp high, white background, child 1 of the media
                // card.
                LinearLayout.LayoutParams mediaViewItemContainerLayoutParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 70));
                mediaViewItemContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;

                mediaViewItemContainer.setLayoutParams(mediaViewItemContainerLayoutParams);
                mediaViewItemContainer.setGravity(Gravity.CENTER_VERTICAL);
                mediaViewItemContainer.setOrientation(LinearLayout.HORIZONTAL);
                mediaViewItemContainer.setBackgroundColor(Color.parseColor("#ffffff"));

                mediaViewItem.addView(mediaViewItemContainer);

                {
                    LinearLayout itemTitleContainer = new LinearLayout(this.context);
                    // The text column fills the row height and the width left of the reward label.
                    LinearLayout.LayoutParams itemTitleContainerLayoutParams = new LinearLayout.LayoutParams(0, -1, 1);

                    itemTitleContainerLayoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
                    itemTitleContainerLayoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 16);
                    itemTitleContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;

                    itemTitleContainer.setLayoutParams(itemTitleContainerLayoutParams);
                    itemTitleContainer.setGravity(Gravity.CENTER_VERTICAL);
                    itemTitleContainer.setOrientation(LinearLayout.VERTICAL);

                    {
                        TextView title = new TextView(this.context);
                        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(height, -2);
                        titleLayoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 2);

                        title.setSingleLine();
                        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        title.setMinimumHeight(DisplayUtils.dpToPx(this.context, 20));
                        title.setLayoutParams(titleLayoutParams);

                        itemTitleContainer.addView(title);
                    }
                    {
                        TextView subTitle = new TextView(this.context);
                        LinearLayout.LayoutParams subTitleLayoutParams = new LinearLayout.LayoutParams(height, DisplayUtils.dpToPx(this.context, 16));

                        subTitle.setLayoutParams(subTitleLayoutParams);
                        subTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        subTitle.setSingleLine();

                        itemTitleContainer.addView(subTitle);
                    }

                    mediaViewItemContainer.addView(itemTitleContainer);
                }

                {
                    // Reward label sized like the row card's: 34dp high, at least 61dp wide, with
                    // 8dp padding.
                    TextView rewardButton = new TextView(this.context);
                    LinearLayout.LayoutParams rewardButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(this.context, 34));

                    rewardButtonLayoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
                    rewardButton.setLayoutParams(rewardButtonLayoutParams);

                    rewardButton.setMinWidth(DisplayUtils.dpToPx(this.context, 61));
                    rewardButton.setSingleLine();
                    rewardButton.setPadding(DisplayUtils.dpToPx(this.context, 8), 0, DisplayUtils.dpToPx(this.context, 8), 0);
                    rewardButton.setGravity(Gravity.CENTER);

                    mediaViewItemContainer.addView(rewardButton);
                }
            }

            // Ids follow the media card's child order: image 101, the text column's title 102 and
            // subtitle 103, reward label 106. The info row and the text column themselves get no
            // id.
            mediaViewItem.setId(100);
            mediaViewItem.getChildAt(0).setId(101);
            ((LinearLayout) ((LinearLayout) mediaViewItem.getChildAt(1)).getChildAt(0)).getChildAt(0).setId(102);
            ((LinearLayout) ((LinearLayout) mediaViewItem.getChildAt(1)).getChildAt(0)).getChildAt(1).setId(103);
            ((LinearLayout) mediaViewItem.getChildAt(1)).getChildAt(1).setId(106);

            addView(mediaViewItem);
        }
    }

    /**
     * Height for a media width at a 1200:628 width-to-height ratio.
     */
    public static int scaleHeight(int mediaWidth) {
        // Divides in double, then truncates: 1200 gives 628, 600 gives 314, and 100 gives 52
        // (52.33 cut off).
        return (int) ((double) mediaWidth / 1200 * 628);
    }

    /**
     * Home-screen item, full width and wrap height, for use inside a FrameLayout parent.
     */
    public static OfferItemLayoutBuilder createWithTopMargin(Context context, int topMargin) {
        OfferItemLayoutBuilder layout = new OfferItemLayoutBuilder(context, true, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A zero topMargin leaves the params' default margin untouched.
        if (topMargin != 0)
            layoutParams.topMargin = topMargin;
        layout.setLayoutParams(layoutParams);
        return layout;
    }

    /**
     * List-mode item, which includes the media card.
     */
    public static OfferItemLayoutBuilder createListItem(Context context, boolean isGridList) {
        OfferItemLayoutBuilder layout = new OfferItemLayoutBuilder(context, false, isGridList);
        // AbsListView params let the item be placed directly in a ListView or GridView.
        layout.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        return layout;
    }

    /**
     * Binds a campaign's icon, title, description and reward to the item view.
     */
    public void bindCampaign(View itemView, Context context, Campaign campaign, boolean isHomeScreen, boolean isGridList, int pos) {
        // Any exception, such as a null from findViewById when itemView lacks one of the row ids,
        // is printed and stops binding part way.
        try {

            // Both gradient stops use the same color, so the reward label gets a solid rounded
            // fill in the offerwall color.
            int vec[] = new int[2];
            vec[0] = ApRewardStyle.mainOfferwallColor;
            vec[1] = ApRewardStyle.mainOfferwallColor;


            GradientDrawable buttonGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, vec);
            buttonGradient.setShape(GradientDrawable.RECTANGLE);
            buttonGradient.setCornerRadius(DisplayUtils.dpToPx(context, 6));
            buttonGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // Alpha 0, so the icon container background is transparent and only its 1dp
            // offerwall-color stroke shows.
            int colorVal = 0x00ffffff;
            GradientDrawable iconBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorVal, colorVal});
            iconBackground.setShape(GradientDrawable.RECTANGLE);
            iconBackground.setCornerRadius(DisplayUtils.dpToPx(context, 10));
            iconBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            iconBackground.setStroke(DisplayUtils.dpToPx(context, 1), ApRewardStyle.mainOfferwallColor);


            GradientDrawable iconSelectedBackground = null;
            // When the offerwall color equals this one particular value, the badge gets a
            // two-color vertical gradient; any other color gives a solid badge in that color.
            if (ApRewardStyle.mainOfferwallColor != Color.parseColor("#2685f4")) {
                int vecMask[] = new int[2];
                vecMask[0] = ApRewardStyle.mainOfferwallColor;
                vecMask[1] = ApRewardStyle.mainOfferwallColor;
                iconSelectedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, vecMask);
            } else {
                int vecMask[] = new int[2];
                vecMask[0] = 0xFF5D34FF;
                vecMask[1] = 0xFF2685F4;
                iconSelectedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, vecMask);
            }

            iconSelectedBackground.setShape(GradientDrawable.RECTANGLE);
            iconSelectedBackground.setCornerRadius(DisplayUtils.dpToPx(context, 10));
            // Both badge variants get a 10dp radius and a 2dp white stroke.
            iconSelectedBackground.setStroke(DisplayUtils.dpToPx(context, 2), Color.parseColor("#ffffff"));
            iconSelectedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            // A null campaign binds nothing.
            if (campaign != null) {

                String appIcon = campaign.getIconUrl();
                String title = campaign.getTitle();
                int campaignType = campaign.getPartiType();
                String campaignKey = campaign.getCampaignKey();
                DialogStrings ds = DialogStrings.getInstance();


                // Views are found by the fixed ids set in the constructor, so itemView must
                // contain a row card built by this class.
                LinearLayout itemLayout = (LinearLayout) itemView.findViewById(0);

                RoundImageView itemIcon = (RoundImageView) itemView.findViewById(1);
                ImageView itemSelectIcon = (ImageView) itemView.findViewById(2);

                TextView itemTitle = (TextView) itemView.findViewById(4);
                TextView itemSubTitle = (TextView) itemView.findViewById(5);
                TextView itemPrice = (TextView) itemView.findViewById(6);


                // Id 7 is the icon container, so the transparent stroked background rings the
                // icon.
                FrameLayout itemIconMaskLayout = (FrameLayout) itemView.findViewById(7);
                itemIconMaskLayout.setBackgroundDrawable(iconBackground);
                // The icon is resized to a fixed 40dp square in both modes and centered in its
                // 48dp or 60dp container.
                FrameLayout.LayoutParams itemIconLayout = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 40), DisplayUtils.dpToPx(context, 40));

                itemIconLayout.gravity = Gravity.CENTER;

                itemIcon.setLayoutParams(itemIconLayout);


                itemSelectIcon.setBackgroundDrawable(iconSelectedBackground);

                TextStyler.applyStyle(itemTitle, title, 14, Color.parseColor("#212529"), null, 0, 0, TextUtils.TruncateAt.END, true);
                // The subtitle is the campaign description with a space appended, set smaller and
                // in grey.
                TextStyler.applyStyle(itemSubTitle, campaign.getDescription() + " ", 13, Color.parseColor("#808C99"), null, 0, 0, TextUtils.TruncateAt.END, false);

                String priceText;
                // Groups thousands: 12345 becomes "12,345" where the grouping separator is a
                // comma. If formatting throws, the plain number text is used.
                try {
                    priceText = new DecimalFormat("###,###").format(campaign.getRewardQuantity());
                } catch (Exception e) {
                    priceText = "" + campaign.getRewardQuantity();
                }
                // The unit follows with no space, e.g. 1,500 and unit P give "1,500P".
                priceText += campaign.getRewardUnit();

                String valueString = priceText;
                // For participation types 7 and 23, a stored true under this campaign key in the
                // participateFlag preferences replaces the reward text with the participated text.
                if ((campaignType == 7 || campaignType == 23) && PreferenceStore.getInstance().getBoolean2(context, "participateFlag", campaignKey, false)) {
                    valueString = ds.participatedText;
                }
                TextStyler.applyStyle(itemPrice, valueString, 14, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, true);

                // The min width and gradient are reapplied and the width is reset to wrap content
                // on every bind, so a reused view resizes to the new text.
                itemPrice.setBackgroundDrawable(null);
                itemPrice.setMinWidth(DisplayUtils.dpToPx(context, 61));
                itemPrice.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                itemPrice.setBackgroundDrawable(buttonGradient);
                // The tag records the icon URL being requested. The old image is cleared first, so
                // a reused view does not keep the previous campaign's icon.
                itemIcon.setTag(appIcon);
                itemIcon.setImageDrawable(null);
                // The image is requested at 56dp square whatever the mode.
                ImageLoader.loadImage(context, appIcon, itemIcon, DisplayUtils.dpToPx(context, 56), DisplayUtils.dpToPx(context, 56), null);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the campaign's app icon into the item view.
     */
    public void bindAppIcon(View itemView, Campaign campaign) {
        // Uses the context from the constructor and an icon size read from StyleManager; a null
        // campaign does nothing and any exception is printed.
        if (campaign != null) {
            try {
                String appIcon = campaign.getIconUrl();

                RoundImageView itemIcon = (RoundImageView) itemView.findViewById(1);
                APSize imageSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
                ImageLoader.loadImage(context, appIcon, itemIcon, DisplayUtils.dpToPx(context, imageSize.getWidth()), DisplayUtils.dpToPx(context, imageSize.getHeight()), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
