/*
 * Builds a modal dialog for one ad campaign entirely in code. It has a top bar with the app icon,
 * title, status badge and reward, then a middle area with an optional banner and a scrollable
 * description, then a row of two buttons. onCreate sets the window's dim amount and animation,
 * then initDrawables fills the shared background fields that createView reads while assembling the
 * view tree, so those two calls must stay in that order. Sizes, colors and switches come from
 * StyleManager keys. The positive button runs the caller's listener and the negative one only
 * dismisses. onStop passes the decor view to ViewHelper.releaseViews.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.StateSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;

/**
 * Two layouts come from one builder: a 487dp-wide dialog centered on screen, or a 336dp-wide
 * dialog anchored to the bottom that can carry a banner image.
 */
public class CampaignDialog extends Dialog {
    /**
     * When true, the dialog is centered, 487dp wide, has a fixed 103dp description box and never
     * shows the banner. When false, it sits at the bottom, is 336dp wide, and the banner or a
     * taller description fills the extra space.
     */
    private boolean centered;
    private Context context;
    private Campaign campaign = null;
    private DialogStrings dialogTexts = null;
    /**
     * Attached only to the positive button. The dialog does not dismiss itself on that click, so
     * closing it is left to this listener.
     */
    private View.OnClickListener clickListener = null;
    /**
     * When true, the banner stays hidden even if the campaign has an image URL, and the
     * description box grows by the banner height instead.
     */
    private boolean withoutImage = false;
    /**
     * These backgrounds are built once in initDrawables and read by createView. They are null
     * until onCreate has run.
     */
    private GradientDrawable topLayoutBackground = null;
    private GradientDrawable middleLayoutBackground = null;
    private GradientDrawable bottomLayoutBackground = null;
    private GradientDrawable rewardViewBackground = null;
    /**
     * State lists for the two buttons in the non-material style. Each pairs a half-alpha variant
     * with the normal drawable.
     */
    private StateListDrawable positiveButtonBackground = null;
    private StateListDrawable negativeButtonBackground = null;
    /**
     * Used only when the material style is on, where the buttons get this text color instead of a
     * background.
     */
    private ColorStateList buttonTextColor = null;

    // Scales a width to the height of a 720x376 banner.
    private int scaleHeight(int i) {
        // Example: if dpToPx(336) is 672 px at density 2, then 672 / 720 * 376 = 350.93, and the
        // int cast truncates it to 350 px.
        return (int) ((i / 720.0d) * 376.0d);
    }

    /**
     * Only stores the arguments; no view exists until onCreate. campaign and dialogStrings are
     * dereferenced in createView, so they must not be null by then.
     */
    public CampaignDialog(Context context, int theme, Campaign campaign, DialogStrings dialogStrings, View.OnClickListener onClickListener, boolean centered, boolean withoutImage) {
        super(context, theme);
        this.context = context;
        this.campaign = campaign;
        this.dialogTexts = dialogStrings;
        this.clickListener = onClickListener;
        this.centered = centered;
        this.withoutImage = withoutImage;
    }

    @Override // android.app.Dialog
    public void onAttachedToWindow() {
        // The flag is read from stored preferences on every attach. Dialog.show runs onCreate
        // before the window is attached, so adding the flag here comes after onCreate has replaced
        // the window attributes and is not overwritten by them.
        if (PreferenceStore.getInstance().getBoolean2(this.context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The style value is treated as a 0–100 percentage, so an opacity of 60 gives a dim amount
        // of 0.6.
        float dimAmount = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0f;
        // A fresh LayoutParams replaces the window's whole attribute set, so every field not set
        // below falls back to that object's defaults.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = 2;
        layoutParams.dimAmount = dimAmount;
        // The animation style is looked up by resource name at runtime rather than through a
        // generated R constant.
        layoutParams.windowAnimations = BitmapLoader.getResourceId(this.context, "IGAWDialogAnimationFromBottom", "style");
        getWindow().setAttributes(layoutParams);
        // Must precede createView, which passes these fields to setBackgroundDrawable and
        // setTextColor.
        initDrawables();
        setContentView(createView());
    }

    private void initDrawables() {
        // A 6dp radius shared by the top bar's upper corners and the button row's lower corners,
        // so the stacked sections read as one rounded card.
        int cornerRadius = DisplayUtils.dpToPx(this.context, 6);
        // Both gradient colors are 0, so the fill is fully transparent and only the stroke set
        // below is drawn.
        this.rewardViewBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        this.rewardViewBackground.setShape(GradientDrawable.RECTANGLE);
        this.rewardViewBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_CORNER_ROUND_DP")));
        this.rewardViewBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.rewardViewBackground.setStroke(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR")));
        // Giving both gradient ends the same color yields a solid fill. The same trick is used for
        // every background in this method.
        this.topLayoutBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR")});
        this.topLayoutBackground.setShape(GradientDrawable.RECTANGLE);
        this.topLayoutBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
        this.topLayoutBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.middleLayoutBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR")});
        this.middleLayoutBackground.setShape(GradientDrawable.RECTANGLE);
        this.middleLayoutBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.bottomLayoutBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR")});
        this.bottomLayoutBackground.setShape(GradientDrawable.RECTANGLE);
        this.bottomLayoutBackground.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        this.bottomLayoutBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Four button drawables are built: a normal and a half-alpha version of the positive fill,
        // then the same pair for the negative fill.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR")});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR")});
        // An alpha of 125 out of 255 draws this variant at about 49% opacity.
        gradientDrawable2.setAlpha(125);
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setCornerRadius(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        gradientDrawable2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        GradientDrawable gradientDrawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR")});
        gradientDrawable3.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable3.setCornerRadius(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        gradientDrawable3.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Only the negative drawables get a stroke, so that button is outlined while the positive
        // one is a plain filled shape.
        gradientDrawable3.setStroke(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
        GradientDrawable gradientDrawable4 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR")});
        gradientDrawable4.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable4.setAlpha(125);
        gradientDrawable4.setCornerRadius(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_CORNER_ROUND_DP")));
        gradientDrawable4.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable4.setStroke(DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
        this.positiveButtonBackground = new StateListDrawable();
        // A StateListDrawable uses the first entry whose state set matches. The 16842919 entry
        // must therefore be added before the wildcard; in the reverse order the wildcard would
        // always win.
        this.positiveButtonBackground.addState(new int[]{16842919}, gradientDrawable2);
        this.positiveButtonBackground.addState(StateSet.WILD_CARD, gradientDrawable);
        this.negativeButtonBackground = new StateListDrawable();
        this.negativeButtonBackground.addState(new int[]{16842919}, gradientDrawable4);
        this.negativeButtonBackground.addState(StateSet.WILD_CARD, gradientDrawable3);
        // Makes a copy of the material button text color with alpha 50 for the 16842919 state.
        String pressedColor = TextStyler.toAlphaColorString(StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR"), 50);
        // An empty state array matches every state, so the plain color serves as the fallback
        // after the 16842919 entry.
        this.buttonTextColor = new ColorStateList(new int[][]{new int[]{16842919}, new int[0]}, new int[]{Color.parseColor(pressedColor), StyleManager.getInstance().getInt("MATERIAL_STYLE_DIALOG_BTN_TEXT_COLOR")});
    }

    @Override // android.app.Dialog
    public void onStop() {
        super.onStop();
        ViewHelper.releaseViews(getWindow().getDecorView());
    }

    private View createView() {
        // All campaign values are read up front. The status from getPartiType later selects the
        // badge text and colors and decides whether the play icon shows.
        String iconUrl = this.campaign.getIconUrl();
        String title = this.campaign.getTitle();
        String rewardText = this.campaign.getRewardText();
        String description = this.campaign.getDescription();
        int status = this.campaign.getPartiType();
        LinearLayout rootLayout = new LinearLayout(this.context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // Gravity 17 centers the dialog body on screen; 81 centers it horizontally and pushes it
        // to the bottom.
        if (this.centered) {
            rootLayout.setGravity(17);
        } else {
            rootLayout.setGravity(81);
        }
        boolean useMaterialStyle = StyleManager.getInstance().getBoolean("USE_MATERIAL_STYLE_CAMPAIGN_DIALOG");
        LinearLayout topLayout = new LinearLayout(this.context);
        int topHeight;
        int dialogWidth;
        // dialogWidth is reused for the middle area, the dividers and the button row, so every
        // section lines up with the top bar.
        if (this.centered) {
            topLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 487), DisplayUtils.dpToPx(this.context, 96)));
            topHeight = DisplayUtils.dpToPx(this.context, 96);
            dialogWidth = DisplayUtils.dpToPx(this.context, 487);
        } else {
            topLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 336), DisplayUtils.dpToPx(this.context, 96)));
            topHeight = DisplayUtils.dpToPx(this.context, 96);
            dialogWidth = DisplayUtils.dpToPx(this.context, 336);
        }
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(16);
        topLayout.setBackgroundDrawable(this.topLayoutBackground);
        APSize iconSize = StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_APP_ICON_SIZE");
        FrameLayout iconFrame = new FrameLayout(this.context);
        // The frame is 30dp wider than the icon, leaving about 15dp on each side of the centered
        // icon, and spans the full top-bar height.
        iconFrame.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, iconSize.getWidth() + 30), topHeight));
        RoundImageView roundImageView = new RoundImageView(this.context, DisplayUtils.dpToPx(this.context, 10));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, iconSize.getWidth()), DisplayUtils.dpToPx(this.context, iconSize.getHeight()));
        layoutParams.gravity = 17;
        roundImageView.setLayoutParams(layoutParams);
        iconFrame.addView(roundImageView);
        // The play icon is stacked over the app icon in the same frame. Its visibility is only
        // decided near the end of createView.
        ImageView playIcon = new ImageView(this.context);
        FrameLayout.LayoutParams playIconParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 37), DisplayUtils.dpToPx(this.context, 37));
        playIconParams.gravity = 17;
        playIcon.setLayoutParams(playIconParams);
        iconFrame.addView(playIcon);
        topLayout.addView(iconFrame);
        LinearLayout infoLayout = new LinearLayout(this.context);
        // Zero width with weight 1 gives the text column whatever width remains after the icon
        // frame.
        infoLayout.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setGravity(16);
        TextView titleView = new TextView(this.context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        titleParams.rightMargin = DisplayUtils.dpToPx(this.context, 16);
        titleView.setLayoutParams(titleParams);
        titleView.setMaxLines(1);
        infoLayout.addView(titleView);
        LinearLayout badgeRow = new LinearLayout(this.context);
        LinearLayout.LayoutParams badgeRowParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 20));
        badgeRowParams.topMargin = DisplayUtils.dpToPx(this.context, 9);
        badgeRow.setLayoutParams(badgeRowParams);
        badgeRow.setOrientation(LinearLayout.HORIZONTAL);
        badgeRow.setGravity(16);
        infoLayout.addView(badgeRow);
        TextView badgeView = new TextView(this.context);
        APSize badgeSize = StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_BADGE_SIZE");
        badgeView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, badgeSize.getWidth()), DisplayUtils.dpToPx(this.context, badgeSize.getHeight())));
        badgeView.setSingleLine();
        badgeView.setIncludeFontPadding(false);
        badgeView.setGravity(17);
        // Text color, background color and label all depend on the campaign status.
        int badgeTextColor = TextStyler.getBadgeTextColor(status);
        int badgeBackgroundColor = TextStyler.getBadgeBackgroundColor(status);
        String badgeText = TextStyler.getBadgeText(this.dialogTexts, status);
        GradientDrawable badgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{badgeBackgroundColor, badgeBackgroundColor});
        badgeBackground.setShape(GradientDrawable.RECTANGLE);
        // A radius of half the height gives a pill shape. For example, a 20dp badge at density 2
        // is 40 px tall, so the radius is 20 px. Integer division drops any odd pixel.
        badgeBackground.setCornerRadius(DisplayUtils.dpToPx(this.context, badgeSize.getHeight()) / 2);
        badgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        badgeView.setBackgroundDrawable(badgeBackground);
        TextStyler.applyStyle(badgeView, badgeText, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP"), badgeTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
        // Labels longer than 9 characters are drawn 6 units smaller. With a style size of 14, a
        // 10-character label is set to 8.
        if (badgeText != null && badgeText.length() > 9) {
            badgeView.setTextSize(1, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BADGE_TEXT_SIZE_DP") - 6);
        }
        badgeRow.addView(badgeView);
        TextView rewardView = new TextView(this.context);
        // Only the height comes from the style. The width fills what is left of the row after the
        // badge and the 8dp left margin.
        LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_REWARD_VIEW_SIZE").getHeight()));
        rewardParams.leftMargin = DisplayUtils.dpToPx(this.context, 8);
        rewardView.setLayoutParams(rewardParams);
        rewardView.setGravity(19);
        badgeRow.addView(rewardView);
        topLayout.addView(infoLayout);
        LinearLayout middleLayout = new LinearLayout(this.context);
        middleLayout.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, -2));
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        middleLayout.setBackgroundDrawable(this.middleLayoutBackground);
        // Always computed from the 336dp width, whatever the layout. The value is either kept to
        // enlarge the description or zeroed when the banner actually shows.
        int bannerHeight = scaleHeight(DisplayUtils.dpToPx(this.context, 336));
        ImageView bannerView = new ImageView(this.context);
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(-1, bannerHeight));
        // The banner shows only when it is not suppressed, the dialog is not centered, and the URL
        // is longer than 4 characters. A null or shorter URL takes the no-image path.
        if (this.withoutImage || this.centered || this.campaign.getImageUrl() == null || this.campaign.getImageUrl().length() <= 4) {
            // In the material style, a 1dp divider inset by the padding on both sides separates
            // the top bar from the text whenever there is no banner.
            if (useMaterialStyle) {
                int dividerPadding = StyleManager.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");
                ImageView topDivider = new ImageView(this.context);
                LinearLayout.LayoutParams topDividerParams = new LinearLayout.LayoutParams(dialogWidth - DisplayUtils.dpToPx(this.context, dividerPadding * 2), DisplayUtils.dpToPx(this.context, 1));
                topDividerParams.gravity = 17;
                topDivider.setLayoutParams(topDividerParams);
                topDivider.setBackgroundColor(Color.parseColor("#251904"));
                middleLayout.addView(topDivider);
            }
            // Visibility 8 removes the banner from layout, so it takes no height.
            bannerView.setVisibility(8);
        } else {
            ImageLoader.loadImage(this.context, this.campaign.getImageUrl(), bannerView, 0, 0, null);
            // The banner takes the space, so the description does not grow by its height.
            bannerHeight = 0;
        }
        middleLayout.addView(bannerView);
        LinearLayout descriptionLayout = new LinearLayout(this.context);
        // The centered box is a fixed 103dp. Otherwise it is 124dp plus bannerHeight. At density
        // 2, with no banner that is 248 + 350 = 598 px; with a banner, bannerHeight is 0 and the
        // box stays 248 px.
        if (this.centered) {
            descriptionLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 103)));
        } else {
            descriptionLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 124) + bannerHeight));
        }
        descriptionLayout.setOrientation(LinearLayout.HORIZONTAL);
        descriptionLayout.setVerticalScrollBarEnabled(true);
        TextView descriptionView = new TextView(this.context);
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(-1, -1);
        descriptionParams.gravity = 48;
        descriptionParams.leftMargin = DisplayUtils.dpToPx(this.context, 15);
        descriptionParams.rightMargin = DisplayUtils.dpToPx(this.context, 15);
        descriptionView.setLayoutParams(descriptionParams);
        // Lets text longer than the fixed-height box scroll inside it instead of being cut off.
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        // The leading newline leaves one blank line above the text. Java string concatenation
        // turns a null description into the text "null".
        TextStyler.applyStyle(descriptionView, "\n" + description, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, false);
        descriptionView.setPadding(0, DisplayUtils.dpToPx(this.context, 0), 0, DisplayUtils.dpToPx(this.context, 3));
        descriptionLayout.addView(descriptionView);
        middleLayout.addView(descriptionLayout);
        ImageView bottomDivider = new ImageView(this.context);
        LinearLayout.LayoutParams bottomDividerParams;
        // The bottom divider is inset like the top one in the material style and spans the full
        // dialog width otherwise.
        if (useMaterialStyle) {
            int dividerPadding = StyleManager.getInstance().getInt("DIALOG_DIVIDER_LR_PADDING");
            bottomDividerParams = new LinearLayout.LayoutParams(dialogWidth - DisplayUtils.dpToPx(this.context, dividerPadding * 2), DisplayUtils.dpToPx(this.context, 1));
            bottomDividerParams.gravity = 17;
        } else {
            bottomDividerParams = new LinearLayout.LayoutParams(dialogWidth, DisplayUtils.dpToPx(this.context, 1));
        }
        bottomDivider.setLayoutParams(bottomDividerParams);
        bottomDivider.setBackgroundColor(Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_BOTTOM_DIVIDER_COLOR")));
        middleLayout.addView(bottomDivider);
        APSize positiveButtonSize = StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_POSITIVE_BTN_SIZE");
        APSize negativeButtonSize = StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_NEGATIVE_BTN_SIZE");
        LinearLayout buttonLayout = new LinearLayout(this.context);
        // The row is 32dp taller than the positive button, giving room around the vertically
        // centered buttons, plus a 16dp bottom margin below the row.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(dialogWidth, DisplayUtils.dpToPx(this.context, positiveButtonSize.getHeight() + 32));
        // Gravity 21 aligns the buttons to the right and centers them vertically for the material
        // style; 17 centers them both ways.
        if (useMaterialStyle) {
            buttonLayout.setGravity(21);
        } else {
            buttonLayout.setGravity(17);
        }
        buttonLayoutParams.bottomMargin = DisplayUtils.dpToPx(this.context, 16);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundDrawable(this.bottomLayoutBackground);
        // When true, the negative button is added first, and the right margins below change to
        // match the new order.
        boolean exchangeButtons = StyleManager.getInstance().getBoolean("CAMPAIGN_DIALOG_EXCHANGE_BTN_POSITION");
        TextView positiveButton = new TextView(this.context);
        LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, positiveButtonSize.getWidth()), DisplayUtils.dpToPx(this.context, positiveButtonSize.getHeight()));
        positiveParams.gravity = 17;
        // Example in the default order without material style: the positive button has a 16dp
        // right margin and the negative has 0. When exchanged, the negative gets 10dp and the
        // positive 0, so the gap always sits between the two buttons.
        if (exchangeButtons) {
            positiveParams.rightMargin = useMaterialStyle ? DisplayUtils.dpToPx(this.context, 5) : 0;
        } else {
            positiveParams.rightMargin = useMaterialStyle ? DisplayUtils.dpToPx(this.context, 8) : DisplayUtils.dpToPx(this.context, 16);
        }
        positiveButton.setLayoutParams(positiveParams);
        positiveButton.setGravity(17);
        TextStyler.applyStyle(positiveButton, this.dialogTexts.positiveText, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
        // The material style keeps a plain button with the state-based text color. Otherwise the
        // state-list background supplies the visual feedback.
        if (useMaterialStyle) {
            positiveButton.setTextColor(this.buttonTextColor);
        } else {
            positiveButton.setBackgroundDrawable(this.positiveButtonBackground);
        }
        positiveButton.setOnClickListener(this.clickListener);
        TextView negativeButton = new TextView(this.context);
        LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, negativeButtonSize.getWidth()), DisplayUtils.dpToPx(this.context, negativeButtonSize.getHeight()));
        negativeParams.gravity = 17;
        if (exchangeButtons) {
            if (useMaterialStyle) {
                negativeParams.rightMargin = DisplayUtils.dpToPx(this.context, 8);
            } else {
                negativeParams.rightMargin = DisplayUtils.dpToPx(this.context, 10);
            }
        } else if (useMaterialStyle) {
            negativeParams.rightMargin = DisplayUtils.dpToPx(this.context, 15);
        } else {
            negativeParams.rightMargin = 0;
        }
        negativeButton.setLayoutParams(negativeParams);
        negativeButton.setGravity(17);
        TextStyler.applyStyle(negativeButton, this.dialogTexts.negativeText, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, false);
        if (useMaterialStyle) {
            negativeButton.setTextColor(this.buttonTextColor);
        } else {
            negativeButton.setBackgroundDrawable(this.negativeButtonBackground);
        }
        // The negative button only dismisses the dialog and never calls clickListener.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                CampaignDialog.this.dismiss();
            }
        });
        // Adding order sets the left-to-right order in the horizontal row.
        if (exchangeButtons) {
            buttonLayout.addView(negativeButton);
            buttonLayout.addView(positiveButton);
        } else {
            buttonLayout.addView(positiveButton);
            buttonLayout.addView(negativeButton);
        }
        // The sections stack top to bottom in this order inside the vertical root.
        rootLayout.addView(topLayout);
        rootLayout.addView(middleLayout);
        rootLayout.addView(buttonLayout);
        // Video campaigns show a play icon over the app icon.
        if (status != 16 && status != 26 && status != 27) {
            // For statuses other than 16, 26 and 27 the icon is hidden. For those three it is made
            // visible and filled from a bitmap loaded by file name.
            playIcon.setVisibility(8);
        } else {
            playIcon.setVisibility(0);
            BitmapLoader.showBitmap(this.context, "igaw_ap_ic_play.png", playIcon, false);
        }
        TextStyler.applyStyle(titleView, title, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TITLE_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, true);
        int rewardTextSize = StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_SIZE_DP");
        // Long reward strings shrink the text. Nine or more characters take 4 off the style size,
        // and seven or eight take 2. With a size of 14, "12,345" stays 14 while "1,234,567" drops
        // to 10.
        if (rewardText != null && rewardText.length() >= 9) {
            rewardTextSize -= 4;
        } else if (rewardText != null && rewardText.length() >= 7) {
            rewardTextSize -= 2;
        }
        // A null or empty reward hides the view. The text is still set below, so a null reward
        // becomes "+null" in a view that is not shown.
        if (rewardText == null || rewardText.length() < 1) {
            rewardView.setVisibility(8);
        }
        TextStyler.applyStyle(rewardView, "+" + rewardText, rewardTextSize, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, true);
        // The icon is loaded at the exact pixel size of its RoundImageView.
        ImageLoader.loadImage(this.context, iconUrl, roundImageView, DisplayUtils.dpToPx(this.context, iconSize.getWidth()), DisplayUtils.dpToPx(this.context, iconSize.getHeight()), null);
        // The returned root becomes the dialog's content view in onCreate.
        return rootLayout;
    }
}
