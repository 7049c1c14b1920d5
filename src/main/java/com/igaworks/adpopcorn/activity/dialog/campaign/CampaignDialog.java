/*
 * Builds and shows a modal card that offers one reward campaign: an app icon with title and reward
 * line on top, a scrollable description in the middle, and cancel and reward buttons at the
 * bottom. The constructor only stores its inputs. onCreate sets window dimming and animation,
 * calls setupDrawables to fill the background fields, then calls createContentView, which reads
 * those fields, so the drawables must exist first. Sizes, colours and texts come from StyleManager
 * keys and the DialogStrings passed in, converted from dp to pixels against the stored context.
 * Cancel dismisses the dialog, while the reward button hands its click to the caller's listener.
 */
package com.igaworks.adpopcorn.activity.dialog.campaign;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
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

public class CampaignDialog extends Dialog {

  /**
   * Source of the description title, the cancel label and the reward button format string.
   */
  private DialogStrings dialogStrings;
  /**
   * Used for every dp-to-pixel conversion, resource lookup and view constructor in this class.
   */
  private Context context;
  private Campaign campaign;
  /**
   * When true the description block gets a fixed 103 dp height instead of wrapping its content.
   */
  private boolean compact;
  /**
   * Attached only to the reward button; cancel uses its own listener that just dismisses.
   */
  private View.OnClickListener buttonListener;
  /**
   * These five drawables are created in setupDrawables and only read by createContentView, so they
   * stay null until onCreate runs.
   */
  private GradientDrawable appIconBackground;
  private GradientDrawable rewardBackground;
  private GradientDrawable topBackground;
  private GradientDrawable middleBackground;
  private GradientDrawable bottomBackground;

  /**
   * Stores the campaign, strings, listener and layout mode; no window settings or views are
   * touched until the dialog is attached and created.
   */
  public CampaignDialog(
      Context context,
      int theme,
      Campaign campaign,
      DialogStrings dialogStrings,
      View.OnClickListener buttonListener,
      boolean compact,
      boolean darkTheme) {
    super(context, theme);
    this.context = context;
    this.campaign = campaign;
    this.dialogStrings = dialogStrings;
    this.buttonListener = buttonListener;
    this.compact = compact;
  }

  @Override
  public void onAttachedToWindow() {
    // Reads a stored boolean from the SDK preference section, falling back to false when nothing
    // is saved.
    PreferenceStore prefs = PreferenceStore.getInstance();
    boolean showOnLock =
        prefs.getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
    // The extra window flag is added only when the preference is set, so by default the window
    // flags are left as they are.
    if (showOnLock) {
      getWindow().addFlags(524288);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Opacity is stored as a whole percentage; for example 60 gives a dimAmount of 0.6f, 0 gives
    // no dimming and 100 gives full dimming.
    float alpha = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0f;
    // Built from scratch and applied by setAttributes below, carrying only the flags, dim amount
    // and animation set here.
    WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    windowParams.flags = 2;
    windowParams.dimAmount = alpha;

    String windowAnimationsString =
        "IGAWDialogAnimationFromBottom";
    // Looks up the animation style by name at runtime; the resulting id goes straight into the
    // window attributes.
    int windowAnimations =
        BitmapLoader.getResourceId(context, windowAnimationsString, "style");
    windowParams.windowAnimations = windowAnimations;
    getWindow().setAttributes(windowParams);

    // Must run before createContentView, which attaches these drawables as backgrounds and would
    // otherwise get nulls.
    setupDrawables();

    View contentView = createContentView();

    setContentView(contentView);
  }

  @Override
  public void onStop() {
    super.onStop();

    // Hands the whole decor view tree to ViewHelper.releaseViews each time the dialog stops.
    ViewHelper.releaseViews(getWindow().getDecorView());
  }

  /**
   * Creates the backgrounds for the icon, the reward area and the three stacked card sections.
   * Each gradient uses the same colour at both ends, so it paints a flat fill; a pair of zeros
   * gives a transparent fill that shows only the stroke.
   */
  private void setupDrawables() {
    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    // Holds the 8 dp corner radius after conversion, shared by the top and bottom sections.
    int cornerRadiusDp = DisplayUtils.dpToPx(context, 8);

    // The 18 dp radius matches the radius given to RoundImageView in createContentView, and the 1
    // dp stroke outlines the icon.
    appIconBackground = new GradientDrawable(orientation, new int[] {0, 0});
    appIconBackground.setShape(0);
    appIconBackground.setCornerRadius(DisplayUtils.dpToPx(context, 18));
    appIconBackground.setGradientType(0);
    appIconBackground.setStroke(DisplayUtils.dpToPx(context, 1), Color.parseColor("#ececec"));

    // Radius, stroke width and stroke colour all come from StyleManager; the colour string must be
    // one Color.parseColor accepts, or it throws.
    rewardBackground = new GradientDrawable(orientation, new int[] {0, 0});
    rewardBackground.setShape(0);
    int cornerRadiusDp_ =
        DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_CORNER_ROUND_DP"));
    rewardBackground.setCornerRadius(cornerRadiusDp_);
    rewardBackground.setGradientType(0);
    rewardBackground.setStroke(
        DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_REWARD_VIEW_STROKE_DP")),
        Color.parseColor(StyleManager.getInstance().getString("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR")));

    // Colour keys are read as ints and used directly as ARGB colour values.
    int dialogTopColorInt = StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR");
    int[] colorArray = new int[] {dialogTopColorInt, dialogTopColorInt};

    topBackground = new GradientDrawable(orientation, colorArray);
    topBackground.setShape(0);
    // Radii go in x/y pairs clockwise from the top-left corner, so only the two top corners are
    // rounded; the bottom section mirrors this so the three pieces read as one card.
    topBackground.setCornerRadii(
        new float[] {
          (float) cornerRadiusDp, (float) cornerRadiusDp,
          (float) cornerRadiusDp, (float) cornerRadiusDp,
          0, 0,
          0, 0
        });
    topBackground.setGradientType(0);

    int dialogMiddleColorInt = StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_MIDDLE_LAYOUT_BG_COLOR");
    int[] colorArray_ = new int[] {dialogMiddleColorInt, dialogMiddleColorInt};

    // The middle section has no radii, giving square corners that join the rounded top and bottom
    // pieces.
    middleBackground = new GradientDrawable(orientation, colorArray_);
    middleBackground.setShape(0);
    middleBackground.setGradientType(0);

    int dialogBottomColorInt = StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR");
    int[] colorArray__ = new int[] {dialogBottomColorInt, dialogBottomColorInt};
    bottomBackground = new GradientDrawable(orientation, colorArray__);
    bottomBackground.setShape(0);
    bottomBackground.setCornerRadii(
        new float[] {
          0, 0,
          0, 0,
          (float) cornerRadiusDp, (float) cornerRadiusDp,
          (float) cornerRadiusDp, (float) cornerRadiusDp
        });
    bottomBackground.setGradientType(0);
  }

  /**
   * Builds the tree top to bottom: header row, a 1 dp splitter, the middle block holding the
   * description and a second splitter, then the button row, all added to a vertical root. Each
   * section is the screen width minus 20 dp on each side.
   */
  private View createContentView() {
    // The title feeds both the title line and the start of the reward line below.
    String iconUrl = campaign.getIconUrl();
    String title = campaign.getTitle();
    campaign.getReward();
    String appName = campaign.getTitle();
    String description = campaign.getDescription();

    int screenWidthPx = DisplayUtils.getScreenWidth();

    LinearLayout rootLayout = new LinearLayout(context);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    rootLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    int sideMarginDp = 20;
    // Two side margins of 20 dp each; with a 1080 px screen and 120 px of padding, the content
    // width is 960 px.
    int horizontalPadding = DisplayUtils.dpToPx(context, sideMarginDp * 2);
    int contentWidth = screenWidthPx - horizontalPadding;

    int layoutHeightPx = DisplayUtils.dpToPx(context, 65.5f);
    LinearLayout topLayout = new LinearLayout(context);
    LinearLayout.LayoutParams topLayoutParams =
        new LinearLayout.LayoutParams(
            contentWidth, layoutHeightPx);
    // Pushes the whole card 162 dp below the top of the root layout.
    topLayoutParams.topMargin = DisplayUtils.dpToPx(context, 162);
    topLayout.setLayoutParams(topLayoutParams);
    topLayout.setOrientation(LinearLayout.HORIZONTAL);
    topLayout.setGravity(Gravity.CENTER_VERTICAL);
    // Only the top corners of this row are rounded.
    topLayout.setBackgroundDrawable(topBackground);

    APSize appIconSize = StyleManager.getInstance().getSize("CAMPAIGN_DIALOG_APP_ICON_SIZE");
    // The 18 dp rounding matches the icon background's corner radius.
    RoundImageView appIcon = new RoundImageView(context, DisplayUtils.dpToPx(context, 18));

    // Icon size comes from StyleManager in dp; the same converted pixel size is passed to
    // ImageLoader at the end.
    FrameLayout.LayoutParams iconLayoutParams =
        new FrameLayout.LayoutParams(
            DisplayUtils.dpToPx(context, appIconSize.getWidth()),
            DisplayUtils.dpToPx(context, appIconSize.getHeight()));
    iconLayoutParams.leftMargin = DisplayUtils.dpToPx(context, sideMarginDp);
    iconLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 12);
    iconLayoutParams.gravity = Gravity.CENTER;

    appIcon.setBackgroundDrawable(appIconBackground);
    // The 1 dp padding keeps the image inside the 1 dp stroke drawn by the background.
    appIcon.setPadding(
        DisplayUtils.dpToPx(context, 1),
        DisplayUtils.dpToPx(context, 1),
        DisplayUtils.dpToPx(context, 1),
        DisplayUtils.dpToPx(context, 1));
    appIcon.setLayoutParams(iconLayoutParams);
    topLayout.addView(appIcon);

    LinearLayout titleRewardWrapperLayout = new LinearLayout(context);
    // Zero width with weight 1 lets the title and reward column take whatever width is left after
    // the icon and its margins.
    titleRewardWrapperLayout.setLayoutParams(
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

    titleRewardWrapperLayout.setOrientation(LinearLayout.VERTICAL);
    titleRewardWrapperLayout.setGravity(Gravity.CENTER_VERTICAL);

    TextView titleTextView = new TextView(context);
    LinearLayout.LayoutParams titleTvParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    titleTvParams.rightMargin = DisplayUtils.dpToPx(context, 16);
    titleTvParams.bottomMargin = DisplayUtils.dpToPx(context, 4);
    titleTextView.setLayoutParams(titleTvParams);
    titleTextView.setMaxLines(1);
    titleRewardWrapperLayout.addView(titleTextView);

    TextView rewardTextView = new TextView(context);
    LinearLayout.LayoutParams rewardTvParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rewardTvParams.rightMargin = DisplayUtils.dpToPx(context, 20);
    rewardTextView.setLayoutParams(rewardTvParams);
    rewardTextView.setSingleLine(true);
    rewardTextView.setIncludeFontPadding(false);
    rewardTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    titleRewardWrapperLayout.addView(rewardTextView);

    // The reward line joins title, reward and unit with single spaces; title "Quiz", reward 100
    // and unit "P" give "Quiz 100 P", cut with an ellipsis at the end when it does not fit.
    StringBuilder builder = new StringBuilder();
    builder.append(appName);
    builder.append(" ");
    builder.append(campaign.getReward());
    builder.append(" ");

    String formatted = builder.append(campaign.getRewardUnit()).toString();
    TextStyler.applyStyle(
        rewardTextView, formatted, 10, Color.parseColor("#969696"), null,
        Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false);

    topLayout.addView(titleRewardWrapperLayout);

    LinearLayout topGraySplitterLayout = new LinearLayout(context);

    // Same value as contentWidth, so the splitter lines up with the sections above and below.
    int splitterWidthPx = screenWidthPx - DisplayUtils.dpToPx(context, sideMarginDp * 2);
    int splitterHeightPx = DisplayUtils.dpToPx(context, 1);

    topGraySplitterLayout.setLayoutParams(
        new LinearLayout.LayoutParams(splitterWidthPx, splitterHeightPx));

    topGraySplitterLayout.setOrientation(LinearLayout.HORIZONTAL);
    topGraySplitterLayout.setBackgroundColor(Color.parseColor("#ececec"));

    LinearLayout middleLayout = new LinearLayout(context);

    LinearLayout.LayoutParams middleLayoutParams =
        new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

    middleLayout.setLayoutParams(middleLayoutParams);
    middleLayout.setOrientation(LinearLayout.VERTICAL);
    middleLayout.setBackgroundDrawable(middleBackground);

    LinearLayout descriptionWrapperLayout = new LinearLayout(context);

    // Compact mode fixes the block at 103 dp; otherwise it wraps the description title and text.
    if (compact) {
      descriptionWrapperLayout.setLayoutParams(
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 103)));
    } else {
      descriptionWrapperLayout.setLayoutParams(
          new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    descriptionWrapperLayout.setOrientation(LinearLayout.VERTICAL);
    // The 124 dp minimum is set in both modes.
    descriptionWrapperLayout.setMinimumHeight(DisplayUtils.dpToPx(context, 124));
    descriptionWrapperLayout.setVerticalScrollBarEnabled(true);
    // Once laid out, caps the description area so the dialog fits on screen.
    descriptionWrapperLayout.post(
        new Runnable() {
          @Override
          public void run() {
            // Worked case: a 2000 px screen gives 1800 px, and if 300 dp converts to 900 px the
            // cap is 900 px, so a block measured at 900 px or more is fixed to exactly 900 px.
            int maxHeight = (int)(DisplayUtils.getScreenHeight() * 0.9);
            int screenReducePx = DisplayUtils.dpToPx(context, 300);
            maxHeight = maxHeight - screenReducePx;

            // Runs after layout, so getHeight reflects the measured size; a shorter block keeps
            // its existing params.
            if (descriptionWrapperLayout != null && descriptionWrapperLayout.getHeight() >= maxHeight) {
              LinearLayout.LayoutParams wrapLayoutParams =
                  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
              descriptionWrapperLayout.setLayoutParams(wrapLayoutParams);
            }
          }
        });

    TextView descriptionTitleTextView = new TextView(context);
    LinearLayout.LayoutParams descTitleParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    descTitleParams.gravity = Gravity.TOP;

    descriptionTitleTextView.setLayoutParams(descTitleParams);
    // The same 20 dp side padding as the icon's left margin lines this text up with the icon.
    descriptionTitleTextView.setPadding(
        DisplayUtils.dpToPx(context, sideMarginDp),
        DisplayUtils.dpToPx(context, 16.5f),
        DisplayUtils.dpToPx(context, sideMarginDp),
        DisplayUtils.dpToPx(context, 10));

    TextStyler.applyStyle(
        descriptionTitleTextView,
        dialogStrings.descriptionTitle,
        12,
        Color.parseColor("#232532"),
        null,
        Typeface.NORMAL,
        0,
        TextUtils.TruncateAt.END,
        false);
    descriptionWrapperLayout.addView(descriptionTitleTextView);

    TextView descriptionTextView = new TextView(context);
    LinearLayout.LayoutParams descTvParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    descTvParams.gravity = Gravity.TOP;

    descriptionTextView.setLayoutParams(descTvParams);
    // Lets the description scroll within its own box when it is taller than the space given, such
    // as after the post-layout cap shrinks the wrapper.
    descriptionTextView.setMovementMethod(new ScrollingMovementMethod());

    // Size and colour come from StyleManager, unlike the fixed size 12 passed for the description
    // title.
    int descriptionSize =
        StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP");
    int descriptionColor =
        StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_COLOR");

    TextStyler.applyStyle(
        descriptionTextView,
        description,
        descriptionSize,
        descriptionColor,
        null,
        Typeface.NORMAL,
        0,
        TextUtils.TruncateAt.END,
        false);
    descriptionTextView.setPadding(
        DisplayUtils.dpToPx(context, sideMarginDp), DisplayUtils.dpToPx(context, 0), DisplayUtils.dpToPx(context, sideMarginDp), 0);

    descriptionWrapperLayout.addView(descriptionTextView);

    middleLayout.addView(descriptionWrapperLayout);

    LinearLayout middleGraySplitterLayout = new LinearLayout(context);
    LinearLayout.LayoutParams splitterParams =
        new LinearLayout.LayoutParams(splitterWidthPx, splitterHeightPx);
    // A 19.5 dp gap separates the description from the lower splitter.
    splitterParams.topMargin = DisplayUtils.dpToPx(context, 19.5f);
    middleGraySplitterLayout.setLayoutParams(splitterParams);
    middleGraySplitterLayout.setOrientation(LinearLayout.HORIZONTAL);
    middleGraySplitterLayout.setBackgroundColor(Color.parseColor("#ececec"));
    middleLayout.addView(middleGraySplitterLayout);

    LinearLayout buttonLayout = new LinearLayout(context);
    // Same width as the other sections, 49.5 dp high; only its bottom corners are rounded.
    LinearLayout.LayoutParams buttonParams =
        new LinearLayout.LayoutParams(
            screenWidthPx - DisplayUtils.dpToPx(context, sideMarginDp * 2),
            DisplayUtils.dpToPx(context, 49.5f));
    buttonLayout.setLayoutParams(buttonParams);
    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    buttonLayout.setGravity(Gravity.CENTER);
    buttonLayout.setBackgroundDrawable(bottomBackground);

    TextView cancelButton = new TextView(context);
    // Cancel and reward buttons each take weight 1, splitting the row in half.
    LinearLayout.LayoutParams cancelParams =
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    cancelButton.setGravity(Gravity.CENTER);
    TextStyler.applyStyle(
        cancelButton,
        dialogStrings.cancelText,
        12,
        Color.parseColor("#929292"),
        null,
        Typeface.NORMAL,
        1,
        TextUtils.TruncateAt.END,
        false);
    cancelButton.setLayoutParams(cancelParams);
    // Cancel only closes the dialog and never calls buttonListener.
    cancelButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
          }
        });

    TextView confirmButton = new TextView(context);
    confirmButton.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams confirmParams =
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    confirmButton.setLayoutParams(confirmParams);

    String rewardFormat = dialogStrings.rewardButtonFormat;
    // Reward and unit are joined without a space and passed as the single format argument; reward
    // 100, unit "P" and format "Get %s" give "Get 100P". A format with more than one placeholder
    // would throw here.
    Object[] args = new Object[] {new StringBuilder().append(campaign.getReward()).append(campaign.getRewardUnit()).toString()};
    rewardFormat = String.format(rewardFormat, args);
    TextStyler.applyStyle(
        confirmButton,
        rewardFormat,
        12,
        Color.parseColor("#6280e3"),
        null,
        Typeface.NORMAL,
        1,
        TextUtils.TruncateAt.END,
        false);
    confirmButton.setOnClickListener(buttonListener);

    // Children go in display order: cancel left of the reward button, then header, splitter,
    // middle block and buttons from top to bottom.
    buttonLayout.addView(cancelButton);
    buttonLayout.addView(confirmButton);
    rootLayout.addView(topLayout);
    rootLayout.addView(topGraySplitterLayout);
    rootLayout.addView(middleLayout);
    rootLayout.addView(buttonLayout);

    // The title is styled only after the tree is assembled, as a single line truncated at the end.
    int titleSize = StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TITLE_TEXT_SIZE_DP");
    int titleColor = StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR");
    TextStyler.applyStyle(
        titleTextView,
        title,
        titleSize,
        titleColor,
        null,
        Typeface.NORMAL,
        1,
        TextUtils.TruncateAt.END,
        false);

    // The icon loads from the campaign URL at the same pixel size as its layout params, with no
    // callback passed.
    ImageLoader.loadImage(
        context,
        iconUrl,
        appIcon,
        DisplayUtils.dpToPx(context, appIconSize.getWidth()),
        DisplayUtils.dpToPx(context, appIconSize.getHeight()),
        null);
    // onCreate sets this root as the dialog's content view.
    return rootLayout;
  }
}
