/*
 * Fills one reusable list row from a CampaignInfo for the CPM reward ad, taking text sizes,
 * colors, CTA texts and icon settings from the ApNativeRewardCPM given at construction. The
 * constructor builds the CTA background and the optional reward icon once and finds the child
 * views by integer ids. Each later bind call then only sets texts, visibility, images and the
 * privacy-icon click. Title and description fall back to a second field when the first is null,
 * and the CTA label depends on participation type, completion state and reward currency.
 */
package com.igaworks.adpopcorn.nativead.cpm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CampaignInfo;
import com.igaworks.adpopcorn.nativead.ApNativeRewardCPM;
import com.igaworks.adpopcorn.style.APSize;

public class CpmItemViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView ctaView;
    private ImageView promoImage;

    /**
     * Source of all styling values, read again on every bind, except the CTA background and icon,
     * which are built once in the constructor.
     */
    private ApNativeRewardCPM reward;
    private GradientDrawable ctaBackground;
    private Drawable ctaRewardIcon = null;

    public CpmItemViewHolder(Context context, View itemView, ApNativeRewardCPM reward) {
        super(itemView);

        this.context = context;
        this.reward = reward;

        // Line type draws a 1dp stroke in the CTA color over a fixed fill; otherwise the whole
        // button is filled with the CTA color, both with 6dp corners.
        if (reward.isCtaBtnLineType()) {
            ctaBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{16777215, 16777215});
            ctaBackground.setShape(GradientDrawable.RECTANGLE);
            ctaBackground.setCornerRadius(DisplayUtils.dpToPx(context, 6));
            ctaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            ctaBackground.setStroke(DisplayUtils.dpToPx(context, 1), reward.getCtaBtnColor());

        } else {
            ctaBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{reward.getCtaBtnColor(), reward.getCtaBtnColor()});
            ctaBackground.setShape(GradientDrawable.RECTANGLE);
            ctaBackground.setCornerRadius(DisplayUtils.dpToPx(context, 6));
            ctaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }

        // When the id equals -100 no drawable is loaded and ctaRewardIcon stays null, which bind
        // checks before drawing it.
        if (reward.getCtaRewardIconResourceId() != -100) {
            ctaRewardIcon = context.getResources().getDrawable(reward.getCtaRewardIconResourceId());
        }
        // Views are looked up by the integer ids 0 to 5, so the row layout passed in must carry
        // exactly these ids.
        iconView = itemView.findViewById(0);
        LinearLayout descrContainer = itemView.findViewById(1);

        titleView = itemView.findViewById(2);
        descView = itemView.findViewById(3);
        ctaView = itemView.findViewById(4);
        promoImage = itemView.findViewById(5);
    }

    /**
     * Every branch sets visibility itself because the holder is recycled and would otherwise keep
     * the previous campaign's state.
     */
    public void bind(CampaignInfo campaignInfo) {

        // 1. Title
        if (campaignInfo.getTitle() != null) {
            titleView.setVisibility(View.VISIBLE);
            TextStyler.applyStyle(titleView, campaignInfo.getTitle(), reward.getTitleTextSizeDp(), reward.getTitleTextColor(), null, 0, 1, TextUtils.TruncateAt.END, true);

        } else {
            // Without a title the name is shown in the same style; with neither, INVISIBLE hides
            // the text but keeps its space so the row height stays the same.
            if (campaignInfo.getName() == null) {
                titleView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                TextStyler.applyStyle(titleView, campaignInfo.getName(), reward.getTitleTextSizeDp(), reward.getTitleTextColor(), null, 0, 1, TextUtils.TruncateAt.END, true);
            }

        }

        // 2. Description
        if (campaignInfo.getDescription() != null) {
            descView.setVisibility(View.VISIBLE);
            TextStyler.applyStyle(descView, campaignInfo.getDescription(), reward.getDescTextSizeDp(), reward.getDescTextColor(), null, 0, 1, TextUtils.TruncateAt.END, false);
        } else {
            // Same fallback for the description: the news description when the plain one is null,
            // hidden when both are null.
            if (campaignInfo.getNewsDescription() == null) {
                descView.setVisibility(View.INVISIBLE);
            } else {
                descView.setVisibility(View.VISIBLE);
                TextStyler.applyStyle(descView, campaignInfo.getNewsDescription(), reward.getDescTextSizeDp(), reward.getDescTextColor(), null, 0, 1, TextUtils.TruncateAt.END, false);
            }
        }

        // 3. Reward
        if (campaignInfo.isNonDefaultPartiType()) {
            // Campaigns of a non-default participation type show only the default CTA text, with
            // no amount.
            String rewardText = reward.getCtaDefaultText();
            TextStyler.applyStyle(ctaView, rewardText, 14, reward.getCtaTextColor(), null, 0, 1, TextUtils.TruncateAt.END, false);
        } else {
            if (!campaignInfo.isCompleted()) {
                String s;

                StringBuilder stringBuilder = new StringBuilder();

                // With a currency, reward 100 and currency P give +100 P, while zero or less shows
                // the currency alone. Without a currency the default CTA text follows the amount,
                // taking the news reward for news campaigns, so news reward 50 and text Point give
                // +50 Point, even +0 when the amount is 0.
                if (campaignInfo.getRewardCurrency() != null) {
                    if (campaignInfo.getReward() > 0) {
                        stringBuilder.append("+" + campaignInfo.getReward()+" ");
                        stringBuilder.append(campaignInfo.getRewardCurrency());
                        s = stringBuilder.toString();
                    } else {
                        s = campaignInfo.getRewardCurrency();
                    }

                } else if (campaignInfo.getRewardCurrency() != null) {
                    if (campaignInfo.getNewsReward() > 0) {
                        stringBuilder.append("+" + campaignInfo.getNewsReward() + " ");
                        stringBuilder.append(campaignInfo.getRewardCurrency());
                        s = stringBuilder.toString();
                    } else {
                        s = campaignInfo.getRewardCurrency();
                    }
                } else {
                    String ctaDefaultText = reward.getCtaDefaultText();
                    if (campaignInfo.isNewsCampaign()) {
                        stringBuilder.append("+" + campaignInfo.getNewsReward()+" ");
                        stringBuilder.append(ctaDefaultText);
                        s = stringBuilder.toString();
                    } else {
                        stringBuilder.append("+" + campaignInfo.getReward()+" ");
                        stringBuilder.append(ctaDefaultText);
                        s = stringBuilder.toString();
                    }
                }

                TextStyler.applyStyle(ctaView, s, 14, reward.getCtaTextColor(), null, 0, 1, TextUtils.TruncateAt.END, false);


            } else {
                // Completed campaigns show the completion text instead of an amount.
                String rewardText = reward.getCtaCompleteDefaultText();
                TextStyler.applyStyle(ctaView, rewardText, 14, reward.getCtaTextColor(), null, 0, 1, TextUtils.TruncateAt.END, false);
            }
        }



        // Whatever label branch ran, the CTA is made visible with 12dp side padding and the shared
        // background.
        ctaView.setVisibility(View.VISIBLE);
        ctaView.setPadding(DisplayUtils.dpToPx(context, 12), 0, DisplayUtils.dpToPx(context, 12), 0);
        ctaView.setBackgroundDrawable(ctaBackground);

        // The icon's dp size is converted to pixel bounds, which setCompoundDrawables requires; an
        // exception here is caught so the images below still load.
        try {
            if (ctaRewardIcon != null) {
                APSize iconSizeObj = reward.getCtaRewardIconResourceSize();
                int iconWidth = DisplayUtils.dpToPx(context, iconSizeObj.getWidth());
                int iconHeight = DisplayUtils.dpToPx(context, iconSizeObj.getHeight());
                ctaRewardIcon.setBounds(0, 0, iconWidth, iconHeight);
                ctaView.setCompoundDrawables(ctaRewardIcon, null, null, null);
                ctaView.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 4));
            }
        } catch (Exception e) {
        }

        if (campaignInfo.isNewsCampaign()) {
            ImageLoader.loadImage(context, campaignInfo.getNewsImageUrl(), iconView, 0, 0, null);
        } else {
            ImageLoader.loadImage(context, campaignInfo.getIconUrl(), iconView, 0, 0, null);
        }

        // The privacy badge appears only when both its image and its link are non-empty; a tap
        // opens the link with ACTION_VIEW.
        if (TextStyler.isNotEmpty(campaignInfo.getPrivacyIconImage()) && TextStyler.isNotEmpty(campaignInfo.getPrivacyIconUrl())) {
            promoImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, campaignInfo.getPrivacyIconImage(), promoImage, 0, 0, null);
            promoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets startActivity work when context is not an Activity, such as an
                    // application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(campaignInfo.getPrivacyIconUrl()));
                    context.startActivity(intent);
                }
            });
        } else {
            promoImage.setVisibility(View.INVISIBLE);
        }
    }
}
