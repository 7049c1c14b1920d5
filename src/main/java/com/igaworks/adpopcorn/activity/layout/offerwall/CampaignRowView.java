/*
 * Builds one offerwall list row and fills it with up to two campaigns. The constructor first
 * prepares a rounded button background and a text-colour state list, which every bound button
 * shares. initLayout then builds one of two layouts: a two-column row with a ViewFlipper beside a
 * vertical item column, or a single full-width flipper under a top spacer. On its first non-null
 * call, setItems creates two CampaignItemView children in that column. On every non-null call it
 * hands the first two campaigns to bindItem, which finds each child's views by numeric id and
 * writes the text, button label and icon. The flipper and both items share one click listener and
 * carry the tags 0, 1 and 2.
 */
package com.igaworks.adpopcorn.activity.layout.offerwall;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;


import com.igaworks.adpopcorn.activity.layout.topbar.CampaignItemView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.text.DecimalFormat;
import java.util.List;

public class CampaignRowView extends LinearLayout {
   private Context context;
   /**
    * Width read only by the single-column branch of initLayout to size the flipper.
    */
   private int availableWidth;
   /**
    * Selects which layout initLayout builds; rowLayout, flipper and itemColumn are assigned only
    * in the two-column branch.
    */
   private boolean twoColumn;
   private int listType;
   private LinearLayout rowLayout;
   private ViewFlipper flipper;
   private LinearLayout itemColumn;
   private CampaignItemView firstItem;
   private CampaignItemView secondItem;
   private OnClickListener clickListener;
   private DialogStrings strings;
   /**
    * Stays false until one setItems call runs to its end; it gates the one-time resizing and
    * creation of the two item views, so later calls only rebind.
    */
   private boolean initialized;
   /**
    * One drawable instance, set by bindItem on the button of both item views.
    */
   private StateListDrawable buttonBackground;
   private ColorStateList buttonTextColor;

   public CampaignRowView(Context context, int availableWidth, boolean twoColumn, int listType, DialogStrings strings, OnClickListener clickListener) {
      super(context);
      this.context = context;
      this.availableWidth = availableWidth;
      this.twoColumn = twoColumn;
      this.listType = listType;
      this.clickListener = clickListener;
      this.strings = strings;
      this.initialized = false;
      // All three state drawables use a 22.5dp corner radius. Pressed is the style colour at alpha
      // 204 of 255 (80%), and disabled is a fixed colour at alpha 127, about half.
      int buttonColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");
      GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, buttonColor});
      normalDrawable.setShape(0);
      normalDrawable.setCornerRadius(DisplayUtils.dpToPx(context, 22.5F));
      normalDrawable.setGradientType(0);
      GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, buttonColor});
      pressedDrawable.setShape(0);
      pressedDrawable.setAlpha(204);
      pressedDrawable.setCornerRadius(DisplayUtils.dpToPx(context, 22.5F));
      pressedDrawable.setGradientType(0);
      GradientDrawable disabledDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-14211752, -14211752});
      disabledDrawable.setAlpha(127);
      disabledDrawable.setShape(0);
      disabledDrawable.setCornerRadius(DisplayUtils.dpToPx(context, 22.5F));
      disabledDrawable.setGradientType(0);
      this.buttonBackground = new StateListDrawable();
      // StateListDrawable returns the first state that matches, so the wildcard entry must stay
      // last or it would hide the pressed and disabled entries.
      this.buttonBackground.addState(new int[]{16842919}, pressedDrawable);
      this.buttonBackground.addState(new int[]{-16842910}, disabledDrawable);
      this.buttonBackground.addState(StateSet.WILD_CARD, normalDrawable);
      // Colours pair by index with the state sets. The empty final set matches every state, so it
      // comes last. The first and last entries give opaque white; the middle entry gives white
      // with alpha 0x80.
      this.buttonTextColor = new ColorStateList(new int[][]{{16842919}, {-16842910}, new int[0]}, new int[]{Color.parseColor("#ffffff"), Color.parseColor("#80ffffff"), Color.parseColor("#ffffff")});
      this.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
      this.setOrientation(1);
      // Color.parseColor throws if the style string is not a valid colour, which aborts
      // construction.
      this.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("OFFERWALL_BG_COLOR")));
      this.initLayout();
   }

   // Scales a width to the height of a 720x376 banner
   private int scaleHeight(int width) {
      // Example: width 360 gives 360 / 720 * 376 = 188. The cast truncates toward zero, so 450
      // gives exactly 235.
      return (int)((double)width / 720.0D * 376.0D);
   }

   private void initLayout() {
      if (this.twoColumn) {
         // Column width is the screen width less 60dp (two 20dp outer margins plus the 20dp gap
         // after the flipper), halved. Example on a 1080px screen at 3x density: (1080 - 180) / 2
         // = 450, so rowHeight is 235.
         int rowHeight = this.scaleHeight((DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(this.context, 60)) / 2);
         LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, rowHeight);
         rowParams.leftMargin = DisplayUtils.dpToPx(this.context, 20);
         rowParams.rightMargin = DisplayUtils.dpToPx(this.context, 20);
         this.rowLayout = new LinearLayout(this.context);
         this.rowLayout.setLayoutParams(rowParams);
         this.rowLayout.setOrientation(0);
         this.rowLayout.setId(0);
         this.flipper = new ViewFlipper(this.context);
         // The flipper is 1dp shorter than the row and the item column is 2dp taller; weight 1 on
         // both splits the width equally.
         LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, rowHeight - DisplayUtils.dpToPx(this.context, 1), 1.0F);
         columnParams.rightMargin = DisplayUtils.dpToPx(this.context, 20);
         this.flipper.setLayoutParams(columnParams);
         this.flipper.setId(1);
         this.flipper.setTag(0);
         // Tag 0 marks the flipper for the shared click listener; setItems tags the two items 1
         // and 2.
         this.flipper.setOnClickListener(this.clickListener);
         this.rowLayout.addView(this.flipper);
         this.itemColumn = new LinearLayout(this.context);
         columnParams = new LinearLayout.LayoutParams(0, rowHeight + DisplayUtils.dpToPx(this.context, 2), 1.0F);
         this.itemColumn.setLayoutParams(columnParams);
         this.itemColumn.setOrientation(1);
         this.itemColumn.setGravity(48);
         this.rowLayout.addView(this.itemColumn);
         this.addView(this.rowLayout);
      } else {
         // A positive OFFERWALL_TOP_PADDING is taken as dp. Zero or a negative value gives a
         // zero-height spacer.
         int topPadding = StyleManager.getInstance().getInt("OFFERWALL_TOP_PADDING");
         int width = this.availableWidth;
         View topSpacer = new View(this.context);
         if (topPadding > 0) {
            topSpacer.setLayoutParams(new LayoutParams(-1, DisplayUtils.dpToPx(this.context, topPadding)));
         } else {
            topPadding = 0;
            topSpacer.setLayoutParams(new LayoutParams(-1, topPadding));
         }

         // Flipper height keeps the 720x376 ratio of the width less 17dp. Example: width 1080 with
         // 17dp = 51px gives 1029 / 720 * 376 = 537.37, truncated to 537.
         int flipperHeight = this.scaleHeight(width - DisplayUtils.dpToPx(this.context, 17));
         LinearLayout offerLayout = new LinearLayout(this.context);
         offerLayout.setLayoutParams(new LayoutParams(-1, -2));
         offerLayout.setOrientation(1);
         int bottomMargin = StyleManager.getInstance().getInt("SPECIAL_OFFER_BOTTOM_MARGIN_DP");
         // The bottom gap is applied as padding inside offerLayout, converted from dp.
         offerLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(this.context, bottomMargin));
         offerLayout.setId(0);
         ViewFlipper offerFlipper = new ViewFlipper(this.context);
         offerFlipper.setLayoutParams(new LayoutParams(-1, flipperHeight));
         offerFlipper.setId(1);
         // Gets the same id 1 and tag 0 as the two-column flipper.
         offerFlipper.setTag(0);
         offerFlipper.setOnClickListener(this.clickListener);
         offerLayout.addView(offerFlipper);
         this.addView(topSpacer);
         this.addView(offerLayout);
      }
   }

   /**
    * Writes one campaign into firstItem when position is 0, and into secondItem for any other
    * position. It needs setItems to have created both items first. The views are found by the ids
    * that CampaignItemView's constructor assigns. With a null campaign only the layout resets run,
    * so the previous title, texts and icon stay on screen.
    */
   private void bindItem(int position, Campaign campaign) {
      CampaignItemView item;
      LinearLayout listLayout;
      ImageView iconView;
      LinearLayout contentLayout;
      LinearLayout textLayout;
      TextView titleView;
      TextView descriptionView;
      TextView rewardView;
      TextView buttonView;
      LinearLayout bannerLayout;
      // The two branches do the same lookups and resets and differ only in the target item.
      if (position == 0) {
         item = this.firstItem;
         listLayout = (LinearLayout)item.findViewById(0);
         contentLayout = (LinearLayout)this.firstItem.findViewById(1);
         iconView = (ImageView)this.firstItem.findViewById(2);
         textLayout = (LinearLayout)this.firstItem.findViewById(3);
         titleView = (TextView)this.firstItem.findViewById(4);
         descriptionView = (TextView)this.firstItem.findViewById(5);
         rewardView = (TextView)this.firstItem.findViewById(6);
         buttonView = (TextView)this.firstItem.findViewById(7);
         bannerLayout = (LinearLayout)item.findViewById(100);
         // Each bind sets the visibility of the list and banner layouts and resets both
         // backgrounds, so nothing from an earlier bind carries over.
         listLayout.setVisibility(0);
         bannerLayout.setVisibility(8);
         textLayout.setBackgroundColor(0);
         contentLayout.setBackgroundColor(StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
      } else {
         item = this.secondItem;
         listLayout = (LinearLayout)item.findViewById(0);
         contentLayout = (LinearLayout)this.secondItem.findViewById(1);
         iconView = (ImageView)this.secondItem.findViewById(2);
         textLayout = (LinearLayout)this.secondItem.findViewById(3);
         titleView = (TextView)this.secondItem.findViewById(4);
         descriptionView = (TextView)this.secondItem.findViewById(5);
         rewardView = (TextView)this.secondItem.findViewById(6);
         buttonView = (TextView)this.secondItem.findViewById(7);
         bannerLayout = (LinearLayout)item.findViewById(100);
         listLayout.setVisibility(0);
         bannerLayout.setVisibility(8);
         textLayout.setBackgroundColor(0);
         contentLayout.setBackgroundColor(StyleManager.getInstance().getInt("CAMPAIGN_LIST_BG_COLOR"));
      }

      if (campaign != null) {
         String iconUrl = campaign.getIconUrl();
         String title = campaign.getTitle();
         int campaignType = campaign.getPartiType();
         String campaignKey = campaign.getCampaignKey();
         String buttonText;
         // Types 7 and 23 read a per-campaign participateFlag from PreferenceStore, keyed by
         // campaign key, and show participatedText when it is set. Every other type shows
         // participateText.
         if (campaignType != 7) {
            if (campaignType != 23) {
               buttonText = this.strings.participateText;
            } else if (PreferenceStore.getInstance().getBoolean2(this.context, "participateFlag", campaignKey, false)) {
               buttonText = this.strings.participatedText;
            } else {
               buttonText = this.strings.participateText;
            }
         } else if (PreferenceStore.getInstance().getBoolean2(this.context, "participateFlag", campaignKey, false)) {
            buttonText = this.strings.participatedText;
         } else {
            buttonText = this.strings.participateText;
         }

         TextStyler.applyStyle(buttonView, buttonText, 11, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
         buttonView.setBackgroundDrawable(this.buttonBackground);
         // Replaces the white passed to applyStyle above, so the button text follows the pressed
         // and disabled colours.
         buttonView.setTextColor(this.buttonTextColor);
         TextStyler.applyStyle(titleView, title, 14, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
         String description = campaign.getDescription();
         // An empty description falls back to strings.defaultDescription.
         if (description.isEmpty()) {
            description = this.strings.defaultDescription;
         }

         TextStyler.applyStyle(descriptionView, description, 12, Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);
         iconView.clearColorFilter();
         // The description is fixed at 16dp high with a 6dp right margin; its width wraps the
         // content.
         LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(-2, DisplayUtils.dpToPx(this.context, 16));
         descriptionParams.rightMargin = DisplayUtils.dpToPx(this.context, 6);
         descriptionView.setLayoutParams(descriptionParams);

         String rewardText;
         try {
            // Groups thousands, so 12500 becomes "12,500". If formatting throws, the plain value
            // is used without grouping.
            rewardText = new DecimalFormat("###,###").format(campaign.getReward());
         } catch (Exception e) {
            rewardText = "" + campaign.getReward();
         }

         // The unit is appended with no space between number and unit.
         String formattedReward = rewardText + campaign.getRewardUnit();
         TextStyler.applyStyle(rewardView, formattedReward, 12, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, true);
         iconView.setTag(iconUrl);
         // Clears the previous campaign's icon before the new load is requested.
         iconView.setImageDrawable(null);
         APSize iconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
         Context viewContext = this.context;
         // The requested size is CAMPAIGN_LIST_APP_ICON_SIZE converted from dp to pixels.
         ImageLoader.loadImage(viewContext, iconUrl, iconView, DisplayUtils.dpToPx(viewContext, iconSize.getWidth()), DisplayUtils.dpToPx(this.context, iconSize.getHeight()), null);
      }

   }

   /**
    * Binds up to two campaigns; a null list returns with nothing changed. The first non-null call
    * also resizes the row and flipper and creates both item views; later calls only rebind. A list
    * shorter than two binds null to the empty slots, and a longer list is cut at two. Any
    * exception is printed and swallowed. The views must come from the two-column layout, because
    * rowLayout, flipper and itemColumn are read here.
    */
   public void setItems(List<Campaign> campaigns, boolean option) {
      int index = 0;
      try {
         if (campaigns != null && !this.initialized) {
            // Same row height as initLayout, but the flipper now takes the full row height instead
            // of 1dp less.
            int rowHeight = this.scaleHeight((DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(this.context, 60)) / 2);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, rowHeight);
            rowParams.leftMargin = DisplayUtils.dpToPx(this.context, 20);
            rowParams.rightMargin = DisplayUtils.dpToPx(this.context, 20);
            this.rowLayout.setLayoutParams(rowParams);
            LinearLayout.LayoutParams flipperParams = new LinearLayout.LayoutParams(0, rowHeight, 1.0F);
            flipperParams.rightMargin = DisplayUtils.dpToPx(this.context, 20);
            this.flipper.setLayoutParams(flipperParams);
            // Each item is half of a 1200x628-ratio height. In the 1080px example that is (450 /
            // 1200 * 628 = 235) / 2 = 117px, so the two stacked items fill the 235px row to within
            // a pixel.
            this.firstItem = CampaignItemView.create(this.context, true, false, this.listType, 0, option);
            // Tags 1 and 2 tell the items apart for the shared click listener.
            this.firstItem.setTag(1);
            this.firstItem.setOnClickListener(this.clickListener);
            this.itemColumn.addView(this.firstItem);
            this.secondItem = CampaignItemView.create(this.context, true, false, this.listType, 0, option);
            this.secondItem.setTag(2);
            this.secondItem.setOnClickListener(this.clickListener);
            this.itemColumn.addView(this.secondItem);
            for (; index < 2; index++) {
               if (index < campaigns.size()) {
                  this.bindItem(index, campaigns.get(index));
               } else {
                  this.bindItem(index, null);
               }
            }
         } else {
            if (campaigns == null) {
               return;
            }
            for (; index < 2; index++) {
               if (index < campaigns.size()) {
                  this.bindItem(index, campaigns.get(index));
               } else {
                  this.bindItem(index, null);
               }
            }
         }
         // Reached only when nothing above threw.
         this.initialized = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
