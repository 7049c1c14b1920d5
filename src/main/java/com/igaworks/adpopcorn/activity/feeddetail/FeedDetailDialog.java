/*
 * Shows one campaign's detail screen as a dialog whose whole view tree is built in code from a
 * Campaign, a DialogStrings holder and two click listeners given to the constructor. onCreate
 * first sets the window's dim level and enter/exit animation, then builds a gradient drawable and
 * calls createContentView. createContentView puts the bar from createTopBar above a scroll view
 * holding the image, the tappable item row, optional mission bullets, an optional description and
 * the caution tips. The constructor must store every argument before onCreate runs, because view
 * building reads them all. onAttachedToWindow may let the window show over the lock screen, and
 * onStop hands the decor view to ViewHelper.releaseViews.
 */
package com.igaworks.adpopcorn.activity.feeddetail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;


import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;

import java.text.DecimalFormat;

/**
 * Dialog tied to a single campaign: the campaign field is set only by the constructor and the
 * views that show it are built in onCreate, so showing another campaign takes a new instance.
 */
public class FeedDetailDialog extends Dialog {
    /**
     * Kept for building every view, converting dp to pixels, resolving resources by name and
     * reading the stored preference.
     */
    private Context context;
    private Campaign campaign;
    /**
     * Supplies the fixed texts read during view building: the three mission bullet lines, the
     * description title, the caution title and the default caution body.
     */
    private DialogStrings callback;
    /**
     * Set as the click listener of the white item row that holds the icon, title, description and
     * reward line.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Set on the support icon at the right end of the top bar.
     */
    private View.OnClickListener supportClickListener;

    /**
     * Assigned only inside the non-empty description branch of createContentView, so both stay
     * null for campaigns without a description; the later styling step checks them for null before
     * use.
     */
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Built in setupButtonBackground as a rectangle with 3dp corners whose two gradient stops use
     * the same style color, so it renders as a single solid fill.
     */
    private GradientDrawable gradientBackground;

    /**
     * Works in two passes: it first creates and nests every view with its layout parameters, then
     * fills in texts, images and the reward label. The root is vertical with the top bar added
     * first and the scroll view added last, so the bar stays in place while only the content below
     * it scrolls.
     */
    private View createContentView() {
        LinearLayout contentRoot = new LinearLayout(this.context);
        contentRoot.setOrientation(LinearLayout.VERTICAL);
        contentRoot.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentRoot.setBackgroundColor(Color.parseColor("#F1F5F8"));

        contentRoot.addView(createTopBar());

        ScrollView scrollView = new ScrollView(this.context);
        scrollView.setBackgroundColor(Color.parseColor("#F1F5F8"));
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.setBackgroundResource(R.drawable.lottemem_card_round_bg);
        // Fill viewport stretches the inner layout to at least the scroll view's height, which
        // lets the weighted spacer at the bottom take up leftover space when the content is short.
        scrollView.setFillViewport(true);

        LinearLayout innerContentRoot = new LinearLayout(this.context);
        innerContentRoot.setOrientation(LinearLayout.VERTICAL);
        innerContentRoot.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        innerContentRoot.setBackgroundColor(Color.parseColor("#F1F5F8"));

        // Clipping to the outline makes the scroll view's background outline also clip its
        // children; the call is made only on API levels above 21.
        if (Build.VERSION.SDK_INT > 21) {
            scrollView.setClipToOutline(true);
        }

        // 이미지
        int contentImageHeight = 0;
        // A URL of four or fewer characters counts as absent. The detail image wins over the main
        // image and each gets its own aspect ratio; with neither, the height stays 0 and the image
        // view takes no space. The same test chooses which URL to load further down, so both
        // places must change together.
        if (campaign.getFeedDetailImgUrl() != null && campaign.getFeedDetailImgUrl().length() > 4) {
            contentImageHeight = calculateImageHeight(true, DisplayUtils.getScreenWidth());
        } else if (campaign.getMainImgUrl() != null && campaign.getMainImgUrl().length() > 4) {
            contentImageHeight = calculateImageHeight(false, DisplayUtils.getScreenWidth());
        }
        ImageView imageView = new ImageView(this.context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentImageHeight));
        innerContentRoot.addView(imageView);

        // 구분선
        LinearLayout divider = new LinearLayout(this.context);
        // One-dp line; #0a000000 is black at alpha 0x0a (about 4 percent), a faint shade over the
        // light background.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 1));
        divider.setBackgroundColor(Color.parseColor("#0a000000"));
        divider.setLayoutParams(dividerParams);
        innerContentRoot.addView(divider);

        LinearLayout itemAreaLayout = new LinearLayout(this.context);
        // Fixed 128dp row on white; children are centered vertically, and the whole row carries
        // the item click listener.
        LinearLayout.LayoutParams itemMainAreaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 128));
        itemAreaLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        itemAreaLayout.setLayoutParams(itemMainAreaLayoutParams);
        itemAreaLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemAreaLayout.setGravity(Gravity.CENTER_VERTICAL);
        innerContentRoot.addView(itemAreaLayout);
        itemAreaLayout.setOnClickListener(itemClickListener);

        // 아이콘
        APSize appIconSize = StyleManager.getInstance().getSize("CAMPAIGN_LIST_APP_ICON_SIZE");
        RoundImageView iconImageView = new RoundImageView(this.context, DisplayUtils.dpToPx(this.context, 48));
        // The frame size comes from the CAMPAIGN_LIST_APP_ICON_SIZE style in dp, and the same size
        // converted to pixels is passed to the icon load near the end, so the bitmap request
        // matches the frame.
        FrameLayout.LayoutParams iconImageLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, appIconSize.getWidth()), DisplayUtils.dpToPx(this.context, appIconSize.getHeight()));
        iconImageLayoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 16);
        iconImageLayoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 17);
        iconImageView.setLayoutParams(iconImageLayoutParams);
        itemAreaLayout.addView(iconImageView);

        LinearLayout innerItemInfoMainAreaLayout = new LinearLayout(this.context);
        // Zero width with weight 1 gives this column all horizontal space left after the icon and
        // its 16dp and 17dp margins, minus its own 32dp right margin.
        LinearLayout.LayoutParams innerItemInfoMainAreaLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        innerItemInfoMainAreaLayoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 32);
        innerItemInfoMainAreaLayout.setLayoutParams(innerItemInfoMainAreaLayoutParams);
        innerItemInfoMainAreaLayout.setOrientation(LinearLayout.VERTICAL);
        innerItemInfoMainAreaLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemAreaLayout.addView(innerItemInfoMainAreaLayout);

        TextView innerItemTitleTextView = new TextView(this.context);
        LinearLayout.LayoutParams innerItemTitleTextViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        innerItemTitleTextViewLayoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 4);
        innerItemTitleTextView.setLayoutParams(innerItemTitleTextViewLayoutParams);
        innerItemTitleTextView.setMaxLines(1);
        innerItemInfoMainAreaLayout.addView(innerItemTitleTextView);

        TextView innerItemDescTextView = new TextView(this.context);
        LinearLayout.LayoutParams innerItemDescTextViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        innerItemDescTextViewLayoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 2);
        innerItemDescTextView.setLayoutParams(innerItemDescTextViewLayoutParams);
        innerItemDescTextView.setMaxLines(1);
        innerItemInfoMainAreaLayout.addView(innerItemDescTextView);

        LinearLayout inneritemInfoSubAreaLayout = new LinearLayout(this.context);
        inneritemInfoSubAreaLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        inneritemInfoSubAreaLayout.setOrientation(LinearLayout.HORIZONTAL);
        inneritemInfoSubAreaLayout.setGravity(Gravity.CENTER_VERTICAL);
        innerItemInfoMainAreaLayout.addView(inneritemInfoSubAreaLayout);

        ImageView paybackIcon = new ImageView(this.context);
        // Fixed 16 by 18dp icon with a 6dp gap before the reward text beside it.
        FrameLayout.LayoutParams paybackIconParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 16), DisplayUtils.dpToPx(this.context, 18));
        paybackIcon.setImageResource(R.drawable.lottemem_payback);
        paybackIconParams.rightMargin =DisplayUtils.dpToPx(this.context, 6);
        paybackIcon.setLayoutParams(paybackIconParams);
        inneritemInfoSubAreaLayout.addView(paybackIcon);

        TextView innerItemVerifyTextView = new TextView(this.context);
        // Zero width with weight 1 lets the reward text take the rest of the sub-row at a fixed
        // 26dp height; its text is set after the reward is formatted.
        LinearLayout.LayoutParams innerItemVerifyTextViewLayoutParams = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(this.context, 26), 1.0f);
        innerItemVerifyTextView.setLayoutParams(innerItemVerifyTextViewLayoutParams);
        innerItemVerifyTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        inneritemInfoSubAreaLayout.addView(innerItemVerifyTextView);

        // Only when getPartiType() returns exactly 35 is the three-line mission block inserted
        // after the item row; any other value skips the whole block.
        if (campaign.getPartiType() == 35) {

            Drawable drawable;
            // The bullet drawable is found by name at runtime, and its bounds are set by hand to
            // 4dp square because setCompoundDrawables draws a drawable at the bounds it already
            // has instead of its intrinsic size.
            drawable = getContext().getResources().getDrawable(BitmapLoader.getResourceId(this.context, "igaw_ap_list_bullet", "drawable"));
            drawable.setBounds( 0, 0, DisplayUtils.dpToPx(this.context, 4), DisplayUtils.dpToPx(this.context, 4));

            // Block inset 24dp on both sides and 16dp above and below, sharing the page background
            // color.
            LinearLayout missionDialogMissionTextMainLayout = new LinearLayout(this.context);
            missionDialogMissionTextMainLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
            mainParams.leftMargin = DisplayUtils.dpToPx(this.context, 24);
            mainParams.rightMargin = DisplayUtils.dpToPx(this.context, 24);
            mainParams.bottomMargin = DisplayUtils.dpToPx(this.context, 16);
            mainParams.topMargin = DisplayUtils.dpToPx(this.context, 16);
            mainParams.gravity = Gravity.CENTER;
            missionDialogMissionTextMainLayout.setLayoutParams(mainParams);
            missionDialogMissionTextMainLayout.setGravity(Gravity.CENTER);
            missionDialogMissionTextMainLayout.setBackgroundColor(Color.parseColor("#F1F5F8"));
            innerContentRoot.addView(missionDialogMissionTextMainLayout);

            TextView missionDialogMissionTextView1 = new TextView(this.context);
            LinearLayout.LayoutParams missionText1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            missionText1Params.gravity = Gravity.CENTER_VERTICAL;
            missionDialogMissionTextView1.setLayoutParams(missionText1Params);
            missionDialogMissionTextView1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            missionDialogMissionTextView1.setIncludeFontPadding(false);
            missionDialogMissionTextView1.setCompoundDrawables(drawable, null, null, null);
            missionDialogMissionTextView1.setCompoundDrawablePadding(DisplayUtils.dpToPx(this.context, 8));
            missionDialogMissionTextView1.setMinimumHeight(DisplayUtils.dpToPx(this.context, 24));
            missionDialogMissionTextMainLayout.addView(missionDialogMissionTextView1);

            TextView missionDialogMissionTextView2 = new TextView(this.context);
            LinearLayout.LayoutParams missionText2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            missionText2Params.topMargin = DisplayUtils.dpToPx(this.context, 4);
            missionText2Params.gravity = Gravity.CENTER_VERTICAL;
            missionDialogMissionTextView2.setLayoutParams(missionText2Params);
            missionDialogMissionTextView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            missionDialogMissionTextView2.setCompoundDrawables(drawable, null, null, null);
            missionDialogMissionTextView2.setCompoundDrawablePadding(DisplayUtils.dpToPx(this.context, 8));
            missionDialogMissionTextView2.setMinimumHeight(DisplayUtils.dpToPx(this.context, 24));
            missionDialogMissionTextView2.setIncludeFontPadding(false);
            missionDialogMissionTextMainLayout.addView(missionDialogMissionTextView2);

            TextView missionDialogMissionTextView3 = new TextView(this.context);
            LinearLayout.LayoutParams missionText3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            missionText3Params.gravity = Gravity.CENTER_VERTICAL;
            // The third line has no bullet; its 12dp left margin lines its text up with the text
            // of the lines above, which starts after the 4dp bullet plus 8dp drawable padding (4 +
            // 8 = 12dp).
            missionText3Params.leftMargin = DisplayUtils.dpToPx(this.context, 12);
            missionDialogMissionTextView3.setLayoutParams(missionText3Params);
            missionDialogMissionTextView3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            missionDialogMissionTextView3.setIncludeFontPadding(false);
            missionDialogMissionTextMainLayout.addView(missionDialogMissionTextView3);

            // All three lines take their text straight from the DialogStrings holder at size 14 in
            // dark gray, cut with an ellipsis at the end.
            TextStyler.applyStyle(missionDialogMissionTextView1, callback.bulletText1, (int) 14, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(missionDialogMissionTextView2, callback.bulletText2, (int) 14, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(missionDialogMissionTextView3, callback.bulletText3, (int) 14, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);
            // Only the third line gets extra line spacing, 5dp converted to pixels, which matters
            // when its text wraps.
            missionDialogMissionTextView3.setLineSpacing(DisplayUtils.dpToPx(this.context, 5), 1f);
        }

        // The light inset separator and the titled description block appear only for a non-null,
        // non-empty description; this branch is the only place titleView and descriptionView get
        // created.
        if (campaign.getDescription() != null && campaign.getDescription().length() > 0) {
            LinearLayout dimArea = new LinearLayout(this.context);
            LinearLayout.LayoutParams feedCampaignDialogLinearLayout2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 1));
            feedCampaignDialogLinearLayout2Params.leftMargin = DisplayUtils.dpToPx(this.context, 16);
            feedCampaignDialogLinearLayout2Params.rightMargin = DisplayUtils.dpToPx(this.context, 16);
            dimArea.setBackgroundColor(Color.parseColor("#eeeeee"));
            dimArea.setLayoutParams(feedCampaignDialogLinearLayout2Params);
            innerContentRoot.addView(dimArea);

            LinearLayout contentArea = new LinearLayout(this.context);
            contentArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            contentArea.setOrientation(LinearLayout.VERTICAL);
            contentArea.setPadding(DisplayUtils.dpToPx(this.context, 16), DisplayUtils.dpToPx(this.context, 16), DisplayUtils.dpToPx(this.context, 16), DisplayUtils.dpToPx(this.context, 17));
            contentArea.setBackgroundColor(Color.parseColor("#F1F5F8"));
            innerContentRoot.addView(contentArea);

            titleView = new TextView(this.context);
            LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleTextViewParams.bottomMargin = DisplayUtils.dpToPx(this.context, 11);
            titleView.setLayoutParams(titleTextViewParams);
            titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            titleView.setIncludeFontPadding(false);
            titleView.setSingleLine();
            contentArea.addView(titleView);

            descriptionView = new TextView(this.context);
            LinearLayout.LayoutParams descriptionViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descriptionView.setLayoutParams(descriptionViewParams);
            descriptionView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            descriptionView.setIncludeFontPadding(false);
            // The extra spacing is given in sp, so it grows with the user's font scale: 7sp at
            // font scale 1.0 on a density-3.0 screen adds 21px between lines.
            descriptionView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7, this.context.getResources().getDisplayMetrics()), 1f);
            contentArea.addView(descriptionView);
        }

        // This darker full-width separator and the caution block below it are added for every
        // campaign, with or without a description.
        LinearLayout dimArea = new LinearLayout(this.context);
        LinearLayout.LayoutParams feedCampaignDialogLinearLayout2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 1));
        dimArea.setBackgroundColor(Color.parseColor("#dddddd"));
        dimArea.setLayoutParams(feedCampaignDialogLinearLayout2Params);
        innerContentRoot.addView(dimArea);

        LinearLayout MissionDialogTipMainLayout = new LinearLayout(this.context);
        MissionDialogTipMainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        MissionDialogTipMainLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding of 16dp on the sides and 15dp on top, with none at the bottom.
        MissionDialogTipMainLayout.setPadding(DisplayUtils.dpToPx(this.context, 16), DisplayUtils.dpToPx(this.context, 15), DisplayUtils.dpToPx(this.context, 16), 0);
        MissionDialogTipMainLayout.setBackgroundColor(Color.parseColor("#F1F5F8"));
        innerContentRoot.addView(MissionDialogTipMainLayout);

        LinearLayout missionDialogInfoTop = new LinearLayout(this.context);
        // Header row of fixed 21dp height with a 7dp gap before the caution body; it holds the
        // info icon and the caution title.
        LinearLayout.LayoutParams missionDialogInfoTopParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 21));
        missionDialogInfoTopParams.bottomMargin = DisplayUtils.dpToPx(this.context, 7);
        missionDialogInfoTop.setLayoutParams(missionDialogInfoTopParams);
        missionDialogInfoTop.setOrientation(LinearLayout.HORIZONTAL);
        MissionDialogTipMainLayout.addView(missionDialogInfoTop);

        ImageView missionDialogInfoImageView = new ImageView(this.context);
        LinearLayout.LayoutParams missionDialogInfoImageViewParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 14), DisplayUtils.dpToPx(this.context, 14));
        missionDialogInfoImageViewParams.rightMargin = DisplayUtils.dpToPx(this.context, 4);
        missionDialogInfoImageViewParams.gravity = Gravity.CENTER_VERTICAL;
        missionDialogInfoImageView.setLayoutParams(missionDialogInfoImageViewParams);
        missionDialogInfoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The info icon is loaded by file name through BitmapLoader and stretched to its 14dp
        // square frame by FIT_XY.
        BitmapLoader.showBitmap(this.context, "igaw_ap_ic_info_circle_fill.png", missionDialogInfoImageView, false);
        missionDialogInfoTop.addView(missionDialogInfoImageView);

        TextView missionDialogInfoTitle = new TextView(this.context);
        LinearLayout.LayoutParams missionDialogInfoTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        missionDialogInfoTitle.setLayoutParams(missionDialogInfoTitleParams);
        missionDialogInfoTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        missionDialogInfoTitle.setIncludeFontPadding(false);
        missionDialogInfoTitle.setSingleLine();
        missionDialogInfoTop.addView(missionDialogInfoTitle);

        TextView missionDialogInfoTextView = new TextView(this.context);
        LinearLayout.LayoutParams missionDialogInfoTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        missionDialogInfoTextView.setLayoutParams(missionDialogInfoTextViewParams);
        missionDialogInfoTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        missionDialogInfoTextView.setIncludeFontPadding(false);
        missionDialogInfoTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, this.context.getResources().getDisplayMetrics()), 1f);
        MissionDialogTipMainLayout.addView(missionDialogInfoTextView);

        View spaceView = new View(this.context);
        // With zero height and weight 1 this view takes whatever height the fill-viewport stretch
        // leaves over, so the background color reaches the bottom when the content is short.
        spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        spaceView.setBackgroundColor(Color.parseColor("#F1F5F8"));
        innerContentRoot.addView(spaceView);

        // Added only after all children exist; a ScrollView holds a single direct child, which is
        // why everything sits inside this one layout.
        scrollView.addView(innerContentRoot);

        // 콘텐츠 삽입
        if (campaign.getFeedDetailImgUrl() != null && campaign.getFeedDetailImgUrl().length() > 4) {
            // Uses the same length-over-4 test as the height calculation, so the loaded image
            // always matches the aspect ratio chosen above.
            ImageLoader.loadImage(this.context, campaign.getFeedDetailImgUrl(), imageView, 0, 0, null);
        } else if (campaign.getMainImgUrl() != null && campaign.getMainImgUrl().length() > 4) {
            ImageLoader.loadImage(this.context, campaign.getMainImgUrl(), imageView, 0, 0, null);
        }

        if(titleView != null && descriptionView != null){
            // The description title is drawn at 16 with the last argument true, the slot where the
            // top bar passes its bold flag; the body is drawn at 14 without it.
            TextStyler.applyStyle(titleView, callback.descriptionTitle, (int) 16, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, true);
            TextStyler.applyStyle(descriptionView, campaign.getDescription(), (int) 14, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END,false);
        }
        TextStyler.applyStyle(innerItemTitleTextView, campaign.getTitle(),20, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
        TextStyler.applyStyle(innerItemDescTextView, campaign.getDescription(), 20, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END,false);

        String cost = "";
        // The ###,### pattern groups digits by thousands: a reward of 1234567 becomes "1,234,567"
        // and 500 stays "500".
        DecimalFormat decimalFormat = new DecimalFormat("###,###");
        try {
            cost = decimalFormat.format(campaign.getReward());
        } catch (Exception e) {
            // If formatting throws, the plain string form of the reward is used, so the reward
            // line is still filled.
            cost = campaign.getReward() + "";
        }

        // Title size and color come from the campaign-list style keys, with a serif typeface; the
        // description uses size 14 and the same title color.
        TextStyler.applyStyle(innerItemTitleTextView, campaign.getTitle(), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), Typeface.SERIF, 0, 1, TextUtils.TruncateAt.END, false);
        TextStyler.applyStyle(innerItemDescTextView, campaign.getDescription(), 14, StyleManager.getInstance().getInt("CAMPAIGN_LIST_TITLE_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
        // The reward line is a plus sign, the formatted amount and the unit joined with no spaces:
        // a reward of 1500 with unit "P" reads "+1,500P".
        TextStyler.applyStyle(innerItemVerifyTextView, new StringBuilder("+").append(cost).append(campaign.getRewardUnit()).toString(), (int) 16, StyleManager.getInstance().getInt("CAMPAIGN_LIST_REWARD_VIEW_TEXT_COLOR"), null, 0, 0,TextUtils.TruncateAt.END, true);


        TextStyler.applyStyle(missionDialogInfoTitle, callback.cautionTitle,(int) 14, Color.parseColor("#000000"), null, 0, 0,TextUtils.TruncateAt.END, false);
        String s2 = callback.cautionText;
        // The caution body keeps the shared DialogStrings text unless the campaign's own must-read
        // text is non-null and non-empty, in which case that text replaces it.
        if( !(campaign.getFeedMustReadDesc() == null || campaign.getFeedMustReadDesc().length() <= 0) ){
            s2 = campaign.getFeedMustReadDesc();
        }
        TextStyler.applyStyle(missionDialogInfoTextView, s2, (int) 12, Color.parseColor("#666666"), null, 0, 0, TextUtils.TruncateAt.END,false);

        // The icon is requested at the pixel size of its frame, derived from the same style size
        // used for its layout.
        ImageLoader.loadImage(this.context, campaign.getIconUrl(), iconImageView, DisplayUtils.dpToPx(this.context, appIconSize.getWidth()), DisplayUtils.dpToPx(this.context, appIconSize.getHeight()), null);

        contentRoot.addView(scrollView);
        return contentRoot;
    }

    /**
     * return RelativeLayout with top bar style.
     */
    private RelativeLayout createTopBar() {
        // Bar height comes from the TOP_BAR_HEIGHT style in dp; the same value sizes the
        // transparent back area, so that area spans the full bar height.
        RelativeLayout topBar = new RelativeLayout(this.context);
        int topBarHeight = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
        RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, topBarHeight));
        // A 16dp gap under the bar separates it from the scrolling card.
        topBarLayoutParams.bottomMargin = DisplayUtils.dpToPx(context, 16);
        topBar.setLayoutParams(topBarLayoutParams);
        topBar.setBackgroundColor(Color.parseColor("#F1F5F8"));

        ImageView backButton = new ImageView(this.context);
        int backButtonResourceId = StyleManager.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID");
        RelativeLayout.LayoutParams backButtonParams;
        // -100 means no custom back button resource, so the bundled arrow image is shown
        if (backButtonResourceId == -100) {
            // The bundled arrow sits in a 24dp square; a custom resource instead uses the size
            // from TOP_BAR_BACK_BTN_RESOURCE_SIZE.
            backButtonParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 24), DisplayUtils.dpToPx(this.context, 24));
            BitmapLoader.showBitmap(this.context, "igaw_ap_ic_arrow_back.png", backButton, false);
        } else {
            APSize backSize = StyleManager.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
            backButtonParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.context, backSize.getWidth()), DisplayUtils.dpToPx(this.context, backSize.getHeight()));
            backButton.setScaleType(ImageView.ScaleType.FIT_XY);
            backButton.setImageResource(backButtonResourceId);
        }
        // Both this icon and the transparent area added after it dismiss the dialog, so a tap that
        // either one receives closes it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailDialog.this.dismiss();
            }
        });
        backButtonParams.leftMargin = DisplayUtils.dpToPx(this.context, 16);
        backButtonParams.rightMargin = DisplayUtils.dpToPx(this.context, 8);
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButton.setLayoutParams(backButtonParams);
        // FIT_XY is set again here for both branches, so the bundled arrow is also stretched to
        // its 24dp frame.
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        topBar.addView(backButton);

        LinearLayout backArea = new LinearLayout(this.context);
        // Transparent strip 42dp wide on the left edge, added after the arrow so it lies above it
        // in the RelativeLayout and gets touches first; it covers the 16dp margin plus the 24dp
        // default arrow (40dp), widening the tap target.
        RelativeLayout.LayoutParams backAreaParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 42), DisplayUtils.dpToPx(this.context, topBarHeight));
        backAreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backAreaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backArea.setLayoutParams(backAreaParams);
        backArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailDialog.this.dismiss();
            }
        });
        topBar.addView(backArea);


        TextView titleText = new TextView(this.context);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 56dp side margins keep the centered title clear of the 42dp back area on the left
        // and the support icon on the right, which takes 16 + 24 + 6 = 46dp.
        titleTextParams.leftMargin = DisplayUtils.dpToPx(this.context, 56);
        titleTextParams.rightMargin = DisplayUtils.dpToPx(this.context, 56);
        titleText.setLayoutParams(titleTextParams);
        int textColor = StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR");
        int titleTextSize = StyleManager.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
        boolean isBold = StyleManager.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");

        // Text comes from the OFFERWALL_TITLE_TEXT style string, with color, size and bold flag
        // from the top bar style keys read just above.
        TextStyler.applyStyle(titleText, StyleManager.getInstance().getString("OFFERWALL_TITLE_TEXT"), titleTextSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, isBold);

        titleText.setGravity(Gravity.CENTER);

        topBar.addView(titleText);

        // Built with the application context instead of the dialog's context, given the fixed id
        // 2, and pinned to the right edge behind a 16dp margin.
        ImageView btnSupport = new ImageView(this.context.getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 24), DisplayUtils.dpToPx(this.context, 24));
        layoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
        layoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 6);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnSupport.setLayoutParams(layoutParams);
        btnSupport.setImageResource(R.drawable.lottemem_cs);
        btnSupport.setId(2);
        btnSupport.setOnClickListener(supportClickListener);
        topBar.addView(btnSupport);


        return topBar;
    }

    /**
     * Only stores its arguments and passes the theme to Dialog; every view is built later in
     * onCreate from the fields set here.
     */
    public FeedDetailDialog(Context context, int theme, Campaign campaign, DialogStrings callback,  View.OnClickListener itemClickListener, View.OnClickListener supportClickListener) {
        super(context, theme);
        this.context = context;
        this.campaign = campaign;
        this.callback = callback;
        this.itemClickListener = itemClickListener;
        this.supportClickListener = supportClickListener;
    }

    private int calculateImageHeight(boolean isLargeImage, int viewWidth) {
        // Scales a 720-wide reference size to the given width, using height 780 for the detail
        // image and 376 for the main image. For a 1080px screen that gives 1080 / 720 × 780 =
        // 1170px or 1080 / 720 × 376 = 564px; the cast drops any fraction.
        return (int) (viewWidth / 720.0 * (isLargeImage ? 780.0 : 376.0));
    }

    private void setupButtonBackground() {
        // Both gradient stops read the same FEED_DETAIL_DIALOG_BTN_COLOR value, so the
        // top-to-bottom gradient shows one flat color.
        gradientBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_BTN_COLOR"),
                        StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_BTN_COLOR")});
        gradientBackground.setShape(GradientDrawable.RECTANGLE);
        gradientBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, 3));
        gradientBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    public void onAttachedToWindow() {
        // Reads a stored boolean (false when absent) and, when it is true, adds
        // FLAG_SHOW_WHEN_LOCKED so the dialog can appear above the lock screen; this runs each
        // time the window attaches, when the window already exists.
        boolean use_flag_show_When_locked_sp = PreferenceStore.getInstance().getBoolean2(
                this.context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp",
                false);
        if (use_flag_show_When_locked_sp) {
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DIALOG_BG_OPACITY is a percentage; casting to float before dividing keeps the fraction,
        // so 70 gives a dim amount of 0.7f instead of 0.
        float bgOpacity = (float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0f;

        // A fresh params object carries only the dim flag, the dim amount and the animation style
        // into setAttributes.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = bgOpacity;
        // The enter and exit animation style is resolved by name at runtime through
        // BitmapLoader.getResourceId.
        layoutParams.windowAnimations = BitmapLoader.getResourceId(context, "IGAWFeedDialogAnimation", "style");
        getWindow().setAttributes(layoutParams);

        setupButtonBackground();

        // The whole content view is built here rather than in the constructor, so the window is
        // set up before the views are created and set.
        View contentView = createContentView();
        setContentView(contentView);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After the default stop handling, the entire decor view tree is passed to
        // ViewHelper.releaseViews.
        ViewHelper.releaseViews(this.getWindow().getDecorView());
    }
}
