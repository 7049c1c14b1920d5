/*
 * Builds one campaign cell that stacks two alternative layouts in a FrameLayout. One is a compact
 * list row: icon, title and description, a button and a divider. The other is a banner card: a
 * wide image, a divider, a title, three reward texts and a button. The constructor ends by giving
 * fixed numeric ids, 0–7 in the list row and 100–106 in the banner, which callers use to find and
 * fill the views. The static create factory chooses the layout params: a half-row height when
 * halfHeight is set, otherwise full size in list params.
 */
package com.igaworks.adpopcorn.activity.layout.topbar;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

public class CampaignItemView extends FrameLayout {
   // Scales a width to the height of a 1200x628 banner
   public static int scaleHeight(int width) {
      // Example: width 450 gives 450 / 1200 * 628 = 235.5, truncated to 235. Width 960 gives 502.
      return (int)((double)width / 1200.0D * 628.0D);
   }

   /**
    * inAbsListView matters only when halfHeight is true; full-size items always get AbsListView
    * params.
    */
   public static CampaignItemView create(Context context, boolean halfHeight, boolean inAbsListView, int type, int subType, boolean option) {
      CampaignItemView itemView;
      int itemHeight;
      if (halfHeight) {
         itemView = new CampaignItemView(context, halfHeight, type, subType, option);
         // Half of the 1200x628-ratio height of one column, (screen width − 60dp) / 2. The
         // constructor repeats this calculation to size the inner list layout to the same height.
         itemHeight = scaleHeight((DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(context, 60)) / 2);
         itemHeight /= 2;
         ViewGroup.LayoutParams itemParams;
         if (inAbsListView) {
            itemParams = new AbsListView.LayoutParams(-1, itemHeight);
         } else {
            itemParams = new LinearLayout.LayoutParams(-1, itemHeight);
         }

         itemView.setLayoutParams(itemParams);
      } else {
         itemView = new CampaignItemView(context, halfHeight, type, subType, option);
         itemView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
      }

      return itemView;
   }

   private Context context;

   public CampaignItemView(Context context, boolean halfHeight, int type, int subType, boolean option) {
      super(context);
      this.context = context;
      LinearLayout listLayout = new LinearLayout(this.context);
      // OFFERWALL_LIST_ITEM_HEIGHT (dp) is used only when halfHeight is false.
      int listItemHeight = StyleManager.getInstance().getInt("OFFERWALL_LIST_ITEM_HEIGHT");
      int itemHeight;
      int dividerHeight;
      APSize iconSize;
      if (halfHeight) {
         itemHeight = scaleHeight((DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(this.context, 60)) / 2);
         // Both branches read the same divider height and icon size; only itemHeight differs.
         dividerHeight = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT"));
         iconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
         itemHeight /= 2;
      } else {
         itemHeight = DisplayUtils.dpToPx(this.context, listItemHeight);
         dividerHeight = DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("OFFERWALL_LIST_ITEM_DIVIDER_HEIGHT"));
         iconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
      }

      // The list row sits 20dp in from each side of the frame.
      FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-1, itemHeight);
      frameParams.leftMargin = DisplayUtils.dpToPx(this.context, 20);
      frameParams.rightMargin = DisplayUtils.dpToPx(this.context, 20);
      listLayout.setLayoutParams(frameParams);
      listLayout.setOrientation(1);
      LinearLayout contentLayout = new LinearLayout(this.context);
      // Content height subtracts the styled divider height, while the divider view added later is
      // a fixed 1dp.
      contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, itemHeight - dividerHeight));
      contentLayout.setOrientation(0);
      contentLayout.setGravity(16);
      Context viewContext = this.context;
      RoundImageView iconView = new RoundImageView(viewContext, DisplayUtils.dpToPx(viewContext, 18));
      // Icon size comes from CAMPAIGN_LIST_APP_ICON_SIZE in dp, with a 16dp gap before the text
      // and 1dp padding on each side.
      FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, iconSize.getWidth()), DisplayUtils.dpToPx(this.context, iconSize.getHeight()));
      iconParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
      iconParams.gravity = 19;
      iconView.setScaleType(ImageView.ScaleType.FIT_XY);
      iconView.setLayoutParams(iconParams);
      int paddingLeft = DisplayUtils.dpToPx(this.context, 1);
      int paddingTop = DisplayUtils.dpToPx(this.context, 1);
      int paddingRight = DisplayUtils.dpToPx(this.context, 1);
      iconView.setPadding(paddingLeft, paddingTop, paddingRight, DisplayUtils.dpToPx(this.context, 1));
      contentLayout.addView(iconView);
      LinearLayout textLayout = new LinearLayout(this.context);
      // Zero width with weight 1 gives the text column whatever width the icon and the fixed 58dp
      // button leave.
      LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
      linearParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
      textLayout.setLayoutParams(linearParams);
      textLayout.setOrientation(1);
      textLayout.setGravity(16);
      TextView titleView = new TextView(this.context);
      linearParams = new LinearLayout.LayoutParams(-1, -2);
      linearParams.bottomMargin = DisplayUtils.dpToPx(this.context, 4);
      titleView.setSingleLine();
      titleView.setLayoutParams(linearParams);
      titleView.setIncludeFontPadding(false);
      titleView.setMaxLines(2);
      TextView descriptionView = new TextView(this.context);
      linearParams = new LinearLayout.LayoutParams(-2, -2);
      // The description wraps its own width, so bindItem in the row view can reset its params
      // without affecting the title.
      descriptionView.setGravity(3);
      descriptionView.setLayoutParams(linearParams);
      descriptionView.setSingleLine();
      descriptionView.setIncludeFontPadding(false);
      textLayout.addView(titleView);
      textLayout.addView(descriptionView);
      contentLayout.addView(textLayout);
      TextView buttonView = new TextView(this.context);
      // The button is fixed at 58x22dp with a 10dp right margin. Its text and colours are set at
      // bind time, not here.
      linearParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 58), DisplayUtils.dpToPx(this.context, 22));
      linearParams.rightMargin = DisplayUtils.dpToPx(this.context, 10);
      buttonView.setLayoutParams(linearParams);
      buttonView.setGravity(17);
      contentLayout.addView(buttonView);
      listLayout.addView(contentLayout);
      ImageView dividerView = new ImageView(this.context);
      // The visible divider is 1dp high and light grey, whatever the styled divider height.
      dividerView.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 1)));
      dividerView.setBackgroundColor(Color.parseColor("#dddddd"));
      listLayout.addView(dividerView);
      this.addView(listLayout);
      // Banner width is the screen width less 40dp of side margins; its height keeps the 1200x628
      // ratio. Example: 1080 − 120 = 960 gives 502px.
      int bannerWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(this.context, 40);
      int bannerHeight = scaleHeight(bannerWidth);
      LinearLayout bannerLayout = new LinearLayout(this.context);
      // The card is that image height plus 59dp for the bottom strip, with a 7dp gap below.
      frameParams = new FrameLayout.LayoutParams(DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(this.context, 40), DisplayUtils.dpToPx(this.context, 59) + bannerHeight);
      frameParams.leftMargin = DisplayUtils.dpToPx(this.context, 20);
      frameParams.rightMargin = DisplayUtils.dpToPx(this.context, 20);
      frameParams.bottomMargin = DisplayUtils.dpToPx(this.context, 7);
      bannerLayout.setLayoutParams(frameParams);
      bannerLayout.setPadding(DisplayUtils.dpToPx(this.context, 1), DisplayUtils.dpToPx(this.context, 1), DisplayUtils.dpToPx(this.context, 1), DisplayUtils.dpToPx(this.context, 1));
      bannerLayout.setOrientation(1);
      ImageView bannerImage = new ImageView(this.context);
      linearParams = new LinearLayout.LayoutParams(bannerWidth, bannerHeight);
      linearParams.gravity = 17;
      bannerImage.setLayoutParams(linearParams);
      bannerLayout.addView(bannerImage);
      ImageView bannerDivider = new ImageView(this.context);
      linearParams = new LinearLayout.LayoutParams(bannerWidth, DisplayUtils.dpToPx(this.context, 1));
      linearParams.gravity = 17;
      bannerDivider.setLayoutParams(linearParams);
      bannerDivider.setBackgroundColor(Color.parseColor("#ececec"));
      bannerLayout.addView(bannerDivider);
      LinearLayout bannerBottom = new LinearLayout(this.context);
      // The strip is 59dp high, matching the 59dp added to the card height.
      linearParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 59));
      linearParams.gravity = 16;
      bannerBottom.setLayoutParams(linearParams);
      bannerBottom.setGravity(16);
      bannerBottom.setOrientation(0);
      bannerBottom.setBackgroundColor(Color.parseColor("#ffffff"));
      bannerLayout.addView(bannerBottom);
      LinearLayout bannerTextLayout = new LinearLayout(this.context);
      // Weight 1 lets the banner text take the strip width left beside the 58dp button, inset 16dp
      // left and 14dp right.
      linearParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
      linearParams.rightMargin = DisplayUtils.dpToPx(this.context, 14);
      linearParams.leftMargin = DisplayUtils.dpToPx(this.context, 16);
      linearParams.gravity = 16;
      bannerTextLayout.setLayoutParams(linearParams);
      bannerTextLayout.setGravity(16);
      bannerTextLayout.setOrientation(1);
      bannerBottom.addView(bannerTextLayout);
      TextView bannerTitle = new TextView(this.context);
      linearParams = new LinearLayout.LayoutParams(-1, -2);
      bannerTitle.setMaxLines(2);
      bannerTitle.setGravity(16);
      bannerTitle.setIncludeFontPadding(false);
      bannerTitle.setMinimumHeight(DisplayUtils.dpToPx(this.context, 19));
      bannerTitle.setLayoutParams(linearParams);
      bannerTextLayout.addView(bannerTitle);
      // The reward line holds three single-line texts side by side; the middle one sits 2dp after
      // the first.
      LinearLayout rewardLayout = new LinearLayout(this.context);
      linearParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 18));
      linearParams.gravity = 16;
      rewardLayout.setGravity(16);
      rewardLayout.setLayoutParams(linearParams);
      rewardLayout.setOrientation(0);
      bannerTextLayout.addView(rewardLayout);
      TextView firstRewardText = new TextView(this.context);
      firstRewardText.setLayoutParams(new LinearLayout.LayoutParams(-2, DisplayUtils.dpToPx(this.context, 19)));
      firstRewardText.setGravity(17);
      firstRewardText.setSingleLine();
      firstRewardText.setIncludeFontPadding(false);
      rewardLayout.addView(firstRewardText);
      TextView secondRewardText = new TextView(this.context);
      linearParams = new LinearLayout.LayoutParams(-2, DisplayUtils.dpToPx(this.context, 19));
      linearParams.leftMargin = DisplayUtils.dpToPx(this.context, 2);
      secondRewardText.setSingleLine();
      secondRewardText.setLayoutParams(linearParams);
      secondRewardText.setGravity(19);
      secondRewardText.setIncludeFontPadding(false);
      rewardLayout.addView(secondRewardText);
      TextView thirdRewardText = new TextView(this.context);
      linearParams = new LinearLayout.LayoutParams(-2, DisplayUtils.dpToPx(this.context, 19));
      thirdRewardText.setSingleLine();
      thirdRewardText.setIncludeFontPadding(false);
      thirdRewardText.setLayoutParams(linearParams);
      thirdRewardText.setGravity(17);
      thirdRewardText.setSingleLine();
      rewardLayout.addView(thirdRewardText);
      TextView bannerButton = new TextView(this.context);
      // The banner button matches the 58x22dp list button and sits 16dp from the right edge.
      RelativeLayout.LayoutParams bannerButtonParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 58), DisplayUtils.dpToPx(this.context, 22));
      bannerButtonParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
      bannerButton.setLayoutParams(bannerButtonParams);
      bannerButton.setGravity(17);
      bannerBottom.addView(bannerButton);
      // Callers find views by these ids. The row view's bindItem reads 0–7 and 100, so renumbering
      // here changes what those lookups return. The ids repeat in every item, so each lookup must
      // start from the item view itself.
      listLayout.setId(0);
      contentLayout.setId(1);
      iconView.setId(2);
      textLayout.setId(3);
      titleView.setId(4);
      descriptionView.setId(5);
      buttonView.setId(6);
      dividerView.setId(7);
      bannerLayout.setId(100);
      bannerImage.setId(101);
      bannerTitle.setId(102);
      firstRewardText.setId(103);
      secondRewardText.setId(104);
      thirdRewardText.setId(105);
      bannerButton.setId(106);
      // Added after the list layout, so the FrameLayout draws the banner on top when both are
      // visible.
      this.addView(bannerLayout);
   }
}
