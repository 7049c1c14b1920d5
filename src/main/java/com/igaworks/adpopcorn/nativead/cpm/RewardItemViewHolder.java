/*
 * Fills one reward campaign row built by RewardItemAdapter from a Campaign, using colors, text
 * sizes and icon settings of an ApNativeReward. The constructor creates the CTA and row
 * backgrounds and the optional reward icon once. It then finds the views by the ids 0 to 4 that
 * the adapter assigned. bind sets texts, visibility, the CTA look and the icon image each time the
 * row is reused.
 */
package com.igaworks.adpopcorn.nativead.cpm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.nativead.ApNativeReward;
import com.igaworks.adpopcorn.style.APSize;

public class RewardItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private LinearLayout container;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView ctaView;
    private ApNativeReward reward;
    private GradientDrawable ctaBackground;
    private GradientDrawable contentsBackground;
    private Drawable rewardIconDrawable = null;

    public RewardItemViewHolder(Context context, View itemView, ApNativeReward reward) {
        super(itemView);

        this.context = context;
        this.reward = reward;

        // Create background
        if (reward.isCtaBtnLineType()) {
            ctaBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{16777215, 16777215});
            ctaBackground.setShape(GradientDrawable.RECTANGLE);
            ctaBackground.setCornerRadius(DisplayUtils.dpToPx(context, 16));
            ctaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            ctaBackground.setStroke(DisplayUtils.dpToPx(context, 1), reward.getCtaBtnColor());

        } else {
            ctaBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{reward.getCtaBtnColor(), reward.getCtaBtnColor()});
            ctaBackground.setShape(GradientDrawable.RECTANGLE);
            ctaBackground.setCornerRadius(DisplayUtils.dpToPx(context, 16));
            ctaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }

        // Row background: a fill in the contents color with a 1dp border in the contents line
        // color and 16dp corners.
        contentsBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{reward.getContentsBgColor(), reward.getContentsBgColor()});
        contentsBackground.setShape(GradientDrawable.RECTANGLE);
        contentsBackground.setCornerRadius(DisplayUtils.dpToPx(context, 16));
        contentsBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        contentsBackground.setStroke(DisplayUtils.dpToPx(context, 1), reward.getContentsLineColor());


        // An id of -100 leaves the icon null, which bind checks before using it.
        if (reward.getRewardIconResourceId() != -100) {
            rewardIconDrawable = context.getResources().getDrawable(reward.getRewardIconResourceId());
        }

        container = itemView.findViewById(0);
        iconView = itemView.findViewById(1);
        titleView = itemView.findViewById(2);
        descView = itemView.findViewById(3);
        ctaView = itemView.findViewById(4);
    }

    public void bind(Campaign item) {
        // Applied on each bind so a recycled row always shows the configured background.
        container.setBackgroundDrawable(contentsBackground);

        if (item.getTitle() != null) {
            titleView.setVisibility(View.VISIBLE);
            TextStyler.applyStyle(titleView, item.getTitle(), reward.getTitleTextSizeDp(), reward.getTitleTextColor(), null, 0, 1, TextUtils.TruncateAt.END, true);
        } else {
            // The title falls back to the feed title; with neither, INVISIBLE hides it but keeps
            // its space.
            if (item.getFeedTitle() == null) {
                titleView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                TextStyler.applyStyle(titleView, item.getFeedTitle(), reward.getTitleTextSizeDp(), reward.getTitleTextColor(), null, 0, 1, TextUtils.TruncateAt.END, true);
            }
        }


        // The description has no fallback: a null description simply hides the view.
        if (item.getDescription() != null) {
            descView.setVisibility(View.VISIBLE);
            TextStyler.applyStyle(descView, item.getDescription(), reward.getDescTextSizeDp(), reward.getDescTextColor(), null, 0, 1, TextUtils.TruncateAt.END, false);

        } else {
            descView.setVisibility(View.INVISIBLE);
        }

        // String concatenation turns any reward value into text, so a null reward text shows as
        // the word null.
        String rewardText = "" + item.getRewardText();
        TextStyler.applyStyle(ctaView, rewardText, 12, reward.getCtaTextColor(), null, 0, 1, TextUtils.TruncateAt.END, true);
        ctaView.setVisibility(View.VISIBLE);
        ctaView.setPadding(DisplayUtils.dpToPx(context, 12), 0, DisplayUtils.dpToPx(context, 12), 0);
        ctaView.setBackgroundDrawable(ctaBackground);

        // With an icon, the CTA shows it left of the text at the configured dp size converted to
        // pixels. Without one, a 66dp minimum width keeps short labels from shrinking the button.
        // Exceptions are caught so the row image still loads.
        try {
            if (rewardIconDrawable != null) {
                APSize iconSizeObj = reward.getRewardIconResourceSize();
                int iconWidth = DisplayUtils.dpToPx(context, iconSizeObj.getWidth());
                int iconHeight = DisplayUtils.dpToPx(context, iconSizeObj.getHeight());
                rewardIconDrawable.setBounds(0, 0, iconWidth, iconHeight);
                ctaView.setCompoundDrawables(rewardIconDrawable, null, null, null);
                ctaView.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 4));
            } else {
                ctaView.setMinWidth(DisplayUtils.dpToPx(context, 66));
            }
        } catch (Exception e) {
        }

        ImageLoader.loadImage(context, item.getIconUrl(), iconView, 0, 0, null);

    }
}
