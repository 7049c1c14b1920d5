/*
 * Shows a campaign's details as a dialog anchored to the bottom of the window. It has an icon, a
 * title, reward text, a tinted hint block, a notice section and a two-button bar. onCreate first
 * sets the window's dim, entry animation and status bar. It then calls initDrawables, which builds
 * the shared backgrounds and text colour selectors from StyleManager values, and only after that
 * calls buildContentView, which reads those fields while building the view tree in code. The
 * campaign type picks the content: two types show point amounts, and all others show category,
 * description and subtitle. A check posted after layout and a scroll listener show or hide a fade
 * overlay; the negative button dismisses the dialog and the positive one runs the listener passed
 * to the constructor.
 */
package com.igaworks.adpopcorn.activity.campaigndialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.t0_2;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.text.DecimalFormat;

/**
 * Builds its whole layout in code. The constructor only stores its inputs, so no view or drawable
 * exists until onCreate runs.
 */
public class CampaignDialog extends Dialog {
    private Context context;
    private Campaign campaign;
    /**
     * Pressed and normal backgrounds for the two buttons. They are built in initDrawables and stay
     * null until then.
     */
    private StateListDrawable positiveBackground;
    private StateListDrawable negativeBackground;
    private ColorStateList positiveTextColor;
    private ColorStateList negativeTextColor;
    /**
     * White cap with 15dp rounded top corners and square bottom corners, so the dialog looks
     * rounded only above the scroll area.
     */
    private GradientDrawable topBackground;
    private GradientDrawable shadowGradient;
    /**
     * Overlay that is assigned near the end of buildContentView. It is read by a posted runnable
     * and a scroll listener that are created earlier in that method; both only run after layout,
     * by which time the field is set.
     */
    private LinearLayout scrollHintView;

    private GradientDrawable highlightDrawable;
    private DialogStrings strings;
    private View.OnClickListener positiveClickListener;
    /**
     * Copied from the USE_ONESTORE_COMMON_POINT style flag in initDrawables. It picks which hint
     * string the warning block shows.
     */
    private boolean useOnestorePoints;

    /**
     * Must run before buildContentView, which reads every drawable, colour list and flag set here.
     * StyleManager is queried again for each use rather than cached, so one style key drives every
     * button that reads it.
     */
    private void initDrawables() {
        GradientDrawable toolbarGradient;
        int type = GradientDrawable.LINEAR_GRADIENT;
        int white = Color.WHITE;
        int bgColors[] = new int[]{white, white};
        toolbarGradient = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, bgColors);
        toolbarGradient.setShape(type);
        final float topLeft = DisplayUtils.dpToPx(context, 15);
        final float topRight = DisplayUtils.dpToPx(context, 15);

        final float bottomRight = 0 * 1.0F;
        final float bottomLeft = 0 * 1.0F;
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. With 15dp
        // on a density-3 screen this gives {45,45,45,45,0,0,0,0} px.
        float roundRect[] = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        toolbarGradient.setCornerRadii(roundRect);
        toolbarGradient.setGradientType(type);
        topBackground = toolbarGradient;
        // Fades from fully transparent white at the top to opaque white at the bottom, so content
        // under the scroll hint fades out instead of ending at a hard edge.
        int shadowColors[] = new int[]{0x00ffffff, 0xb3ffffff, 0xffffffff};
        shadowGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        shadowGradient.setShape(GradientDrawable.LINEAR_GRADIENT);
        shadowGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int highlightColors[] = new int[]{0x80272558, 0x80272558};
        highlightDrawable = new GradientDrawable((GradientDrawable.Orientation.TOP_BOTTOM), highlightColors);
        highlightDrawable.setShape(GradientDrawable.LINEAR_GRADIENT);
        float highlightRadius = DisplayUtils.dpToPx(context, 15);
        highlightDrawable.setCornerRadius(highlightRadius);
        highlightDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        final int positiveColor = StyleManager.getInstance().getInt("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR");
        GradientDrawable positiveDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveColor, positiveColor});
        positiveDrawable.setShape(GradientDrawable.LINEAR_GRADIENT);
        final float positiveRadius = DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP"));
        positiveDrawable.setCornerRadius(positiveRadius);
        positiveDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        GradientDrawable positivePressedDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[]{positiveColor, positiveColor});
        positivePressedDrawable.setShape(GradientDrawable.LINEAR_GRADIENT);
        // Alpha 204 of 255 draws the pressed background at 80% opacity, a lighter shade of the
        // normal colour.
        positivePressedDrawable.setAlpha(204);
        positivePressedDrawable.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
        positivePressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        GradientDrawable negativeDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")});
        negativeDrawable.setShape(GradientDrawable.LINEAR_GRADIENT);
        final float negativeRadius = DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP"));
        negativeDrawable.setCornerRadius(negativeRadius);
        negativeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Color.parseColor throws IllegalArgumentException if this style string is not a valid
        // colour, which would make onCreate fail.
        negativeDrawable.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
        GradientDrawable negativePressedDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")});
        negativePressedDrawable.setShape(GradientDrawable.LINEAR_GRADIENT);
        negativePressedDrawable.setAlpha(204);
        final float negativePressedRadius = DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP"));
        negativePressedDrawable.setCornerRadius(negativePressedRadius);
        negativePressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        negativePressedDrawable.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
        // The pressed state is added before the WILD_CARD entry because StateListDrawable uses the
        // first entry that matches. In the reverse order the wildcard would match every state and
        // the pressed look would never show.
        positiveBackground = new StateListDrawable();
        positiveBackground.addState(new int[]{android.R.attr.state_pressed}, positivePressedDrawable);
        positiveBackground.addState(StateSet.WILD_CARD, positiveDrawable);
        negativeBackground = new StateListDrawable();
        negativeBackground.addState(new int[]{android.R.attr.state_pressed}, negativePressedDrawable);
        negativeBackground.addState(StateSet.WILD_CARD, negativeDrawable);
        // The empty state set {} matches any state, so it acts as the fallback after the pressed
        // entry. Positive text stays white in both states.
        final ColorStateList positiveSelector = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")});
        positiveTextColor = positiveSelector;
        // Pressed negative text uses the same colour with a 0x7f alpha, which is about half
        // opacity.
        final ColorStateList negativeSelector = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.parseColor("#7f4b469c"), Color.parseColor("#4b469c")});
        negativeTextColor = negativeSelector;
        final boolean use_onestore_common_point = StyleManager.getInstance().getBoolean("USE_ONESTORE_COMMON_POINT");
        useOnestorePoints = use_onestore_common_point;
    }

    /**
     * Only stores its arguments; themeResId goes to Dialog. positiveClickListener is attached
     * unchanged to the yes button, so whether that click closes the dialog is up to the listener.
     */
    public CampaignDialog(Context context, int themeResId, Campaign campaign, DialogStrings strings, View.OnClickListener positiveClickListener) {
        super(context, themeResId);
        this.context = context;
        this.campaign = campaign;
        this.strings = strings;
        this.positiveClickListener = positiveClickListener;
    }

    /**
     * The root FrameLayout holds a vertical column: a 15dp top cap, a scroll area capped in
     * height, and a 55dp button bar. The scroll hint is laid over the column. Every fixed width is
     * 480dp. Text is filled in per campaign type after all views exist, and the icon load starts
     * last.
     */
    private View buildContentView() {
        final Campaign item = campaign;
        final String iconUrl = item.getIconUrl();
        final String title = item.getTitle();
        final String subtitle = item.getSubtitle();
        final String desc = item.getDescription();
        final FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        final LinearLayout wrapLayout = new LinearLayout(context);
        wrapLayout.setOrientation(LinearLayout.VERTICAL);
        wrapLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Bottom gravity pushes the column to the bottom of the window when it is shorter than the
        // root.
        wrapLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        root.addView(wrapLayout);
        final LinearLayout topLayer = new LinearLayout(context);
        topLayer.setOrientation(LinearLayout.VERTICAL);
        // This 15dp strip exists only to carry the rounded white cap above the scroll view.
        topLayer.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), DisplayUtils.dpToPx(context, 15)));
        topLayer.setBackgroundDrawable(topBackground);
        wrapLayout.addView(topLayer);
        final ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), LinearLayout.LayoutParams.WRAP_CONTENT));
        wrapLayout.addView(scrollView);
        // Posted so the check runs after the scroll view has been measured. maxHeight is 90% of
        // the screen height minus 95dp; for example, a 2000 px screen at density 3 gives 1800 -
        // 285 = 1515 px. Content at least that tall is clamped to it and the hint shown; shorter
        // content keeps the hint invisible.
        scrollView.post(new Runnable() {
            public void run() {
                final int maxHeight = (int) (DisplayUtils.getScreenHeight() * 0.9) - DisplayUtils.dpToPx(context, 95);
                if (scrollView != null && scrollView.getHeight() >= maxHeight) {
                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), maxHeight));
                    scrollHintView.setVisibility(View.VISIBLE);
                } else {
                    scrollHintView.setVisibility(View.INVISIBLE);
                }
            }
        });
        try {
            // The listener is registered on the tree observer, so scroll changes anywhere in the
            // window trigger it. canScrollVertically(1) turns false once the content reaches its
            // bottom, which hides the hint; scrolling back up shows it again. Errors inside the
            // listener are printed and go no further.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    try {
                        if (!scrollView.canScrollVertically(1)) {
                            if (scrollHintView != null) {
                                scrollHintView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (scrollHintView != null) {
                                scrollHintView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inner column of the scroll view. It receives the header row and the middle section only
        // near the end of the method.
        final LinearLayout scrollContentLayer = new LinearLayout(context);
        scrollContentLayer.setOrientation(LinearLayout.VERTICAL);
        scrollContentLayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollContentLayer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        scrollView.addView(scrollContentLayer);
        // 상단
        final LinearLayout topHorizontalLayout = new LinearLayout(context);
        // Header row: a 50dp icon with 25dp left and 18dp right margins, then a weight-1 column
        // that takes the rest of the 480dp width.
        final FrameLayout.LayoutParams LP_TOP_LAYOUT = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), FrameLayout.LayoutParams.WRAP_CONTENT);
        LP_TOP_LAYOUT.bottomMargin = DisplayUtils.dpToPx(context, 19);
        topHorizontalLayout.setLayoutParams(LP_TOP_LAYOUT);
        topHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        topHorizontalLayout.setGravity(Gravity.TOP);
        final RoundImageView icon = new RoundImageView(context, DisplayUtils.dpToPx(context, 15));
        final FrameLayout.LayoutParams LP_ICON = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 50), DisplayUtils.dpToPx(context, 50));
        LP_ICON.leftMargin = DisplayUtils.dpToPx(context, 25);
        LP_ICON.rightMargin = DisplayUtils.dpToPx(context, 18);
        LP_ICON.gravity = Gravity.CENTER;
        icon.setLayoutParams(LP_ICON);
        topHorizontalLayout.addView(icon);
        final LinearLayout topVerticalLayout2 = new LinearLayout(context);
        final LinearLayout.LayoutParams LP_VERTICAL_LAYOUT2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        topVerticalLayout2.setLayoutParams(LP_VERTICAL_LAYOUT2);
        topVerticalLayout2.setOrientation(LinearLayout.VERTICAL);
        topVerticalLayout2.setGravity(Gravity.TOP);
        final TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.TOP);
        final LinearLayout.LayoutParams LP_TITLE = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LP_TITLE.topMargin = DisplayUtils.dpToPx(context, 4);
        LP_TITLE.rightMargin = DisplayUtils.dpToPx(context, 25);
        LP_TITLE.gravity = Gravity.TOP;
        titleView.setLayoutParams(LP_TITLE);
        titleView.setIncludeFontPadding(false);
        // The title is capped at two lines so the header height stays bounded.
        titleView.setMaxLines(2);
        topVerticalLayout2.addView(titleView);
        // 19dp-high row under the title. It holds the category label and, beside it with weight 1,
        // the sub text that fills the remaining width.
        final LinearLayout horizontalLayoutPoint = new LinearLayout(context);
        final LinearLayout.LayoutParams LP_HORIZONTAL_POINT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 19));
        horizontalLayoutPoint.setLayoutParams(LP_HORIZONTAL_POINT);
        horizontalLayoutPoint.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLayoutPoint.setGravity(Gravity.CENTER_VERTICAL);
        topVerticalLayout2.addView(horizontalLayoutPoint);
        final TextView categoryView = new TextView(context);
        final LinearLayout.LayoutParams LP_CATEGORY = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LP_CATEGORY.rightMargin = DisplayUtils.dpToPx(context, 2);
        categoryView.setLayoutParams(LP_CATEGORY);
        categoryView.setSingleLine();
        categoryView.setIncludeFontPadding(false);
        categoryView.setGravity(Gravity.CENTER);
        horizontalLayoutPoint.addView(categoryView);
        final TextView subPointView = new TextView(context);
        subPointView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        subPointView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        horizontalLayoutPoint.addView(subPointView);
        topHorizontalLayout.addView(topVerticalLayout2);
        // 중단
        final LinearLayout bottomLayoutWrapping = new LinearLayout(context);
        // Middle section, stacked top to bottom: divider, heading, description, warning block,
        // notice block and a filler view.
        final FrameLayout.LayoutParams LP_BOTTOM_LAYOUT_WRAP = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutWrapping.setLayoutParams(LP_BOTTOM_LAYOUT_WRAP);
        bottomLayoutWrapping.setOrientation(LinearLayout.VERTICAL);
        bottomLayoutWrapping.setBackgroundColor(Color.parseColor("#ffffff"));
        final ImageView lineView = new ImageView(context);
        // Divider width is 480 - 50 = 430dp, which matches the 25dp side margins used by the
        // heading and description below.
        final LinearLayout.LayoutParams LP_LINE_VIEW = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480) - DisplayUtils.dpToPx(context, 50), DisplayUtils.dpToPx(context, 1));
        LP_LINE_VIEW.gravity = Gravity.CENTER;
        lineView.setLayoutParams(LP_LINE_VIEW);
        lineView.setBackgroundColor(Color.parseColor("#dddddd"));
        bottomLayoutWrapping.addView(lineView);
        final TextView actionOrPointView = new TextView(context);
        final int topHeadingMargin = DisplayUtils.dpToPx(context, 24);
        final int horizontalPadding = DisplayUtils.dpToPx(context, 25);
        // Heading has a fixed 21dp height with 24dp above and 8dp below, so long heading text is
        // cut rather than growing the row.
        final LinearLayout.LayoutParams LP_ACTIONORPOINT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 21));
        LP_ACTIONORPOINT.topMargin = topHeadingMargin;
        LP_ACTIONORPOINT.leftMargin = horizontalPadding;
        LP_ACTIONORPOINT.rightMargin = horizontalPadding;
        LP_ACTIONORPOINT.bottomMargin = DisplayUtils.dpToPx(context, 8);
        actionOrPointView.setLayoutParams(LP_ACTIONORPOINT);
        actionOrPointView.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayoutWrapping.addView(actionOrPointView);
        final TextView descriptionView = new TextView(context);
        final LinearLayout.LayoutParams LP_DESCRIPTION = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LP_DESCRIPTION.leftMargin = horizontalPadding;
        LP_DESCRIPTION.rightMargin = horizontalPadding;
        descriptionView.setLayoutParams(LP_DESCRIPTION);
        bottomLayoutWrapping.addView(descriptionView);
        // A RelativeLayout lets the caption sit to the right of the icon and the description sit
        // below it.
        final RelativeLayout warningLayout = new RelativeLayout(context);
        final LinearLayout.LayoutParams LP_WARNING_LAYOUT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LP_WARNING_LAYOUT.topMargin = DisplayUtils.dpToPx(context, 24);
        LP_WARNING_LAYOUT.leftMargin = DisplayUtils.dpToPx(context, 20);
        LP_WARNING_LAYOUT.rightMargin = DisplayUtils.dpToPx(context, 20);
        LP_WARNING_LAYOUT.bottomMargin = DisplayUtils.dpToPx(context, 20);
        LP_WARNING_LAYOUT.gravity = Gravity.CENTER_VERTICAL;
        warningLayout.setLayoutParams(LP_WARNING_LAYOUT);
        bottomLayoutWrapping.addView(warningLayout);
        // Posted so warningLayout.getHeight() is already the measured height. The tint view is
        // added last, so it is drawn over the icon and texts. Its height is fixed at that moment
        // and does not follow later size changes. The 0.1 view alpha multiplies the drawable's own
        // half alpha into a faint tint. Any failure is swallowed, and the block then shows without
        // the tint.
        warningLayout.post(new Runnable() {
            public void run() {
                try {
                    final TextView highlightView = new TextView(context);
                    final RelativeLayout.LayoutParams LP_HIGHLIGHT_VIEW = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, warningLayout.getHeight());
                    highlightView.setBackgroundDrawable(highlightDrawable);
                    highlightView.setAlpha(0.1F);
                    highlightView.setLayoutParams(LP_HIGHLIGHT_VIEW);
                    warningLayout.addView(highlightView);
                } catch (Exception ignored) {
                }
            }
        });
        final ImageView warningIconView = new ImageView(context);
        final RelativeLayout.LayoutParams LP_WARNING_ICON = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 19), DisplayUtils.dpToPx(context, 19));
        LP_WARNING_ICON.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LP_WARNING_ICON.topMargin = DisplayUtils.dpToPx(context, 21);
        LP_WARNING_ICON.bottomMargin = DisplayUtils.dpToPx(context, 9);
        LP_WARNING_ICON.leftMargin = DisplayUtils.dpToPx(context, 20);
        LP_WARNING_ICON.rightMargin = DisplayUtils.dpToPx(context, 6);
        warningIconView.setLayoutParams(LP_WARNING_ICON);
        // Ids 10, 11 and 12 let RelativeLayout rules refer to these children. The caption's
        // RIGHT_OF rule and the description's BELOW rule both read the icon id, so it must be set
        // before those rules call getId().
        warningIconView.setId(10);
        warningIconView.setImageResource(R.drawable.onestore_ic_sc_appicon);
        warningLayout.addView(warningIconView);
        TextView warningCaptionView = new TextView(context);
        // Caption is fixed at 21dp high and one line, lined up with the icon's 21dp top margin.
        final RelativeLayout.LayoutParams LP_WARNING_CAPTION = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 21));
        LP_WARNING_CAPTION.addRule(RelativeLayout.RIGHT_OF, warningIconView.getId());
        LP_WARNING_CAPTION.bottomMargin = DisplayUtils.dpToPx(context, 7);
        LP_WARNING_CAPTION.topMargin = DisplayUtils.dpToPx(context, 21);
        warningCaptionView.setLayoutParams(LP_WARNING_CAPTION);
        warningCaptionView.setMaxLines(1);
        warningCaptionView.setId(11);
        warningCaptionView.setIncludeFontPadding(false);
        warningCaptionView.setGravity(Gravity.TOP);
        warningLayout.addView(warningCaptionView);
        TextView warningDescriptionView = new TextView(context);
        final RelativeLayout.LayoutParams LP_WARNING_DEC = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LP_WARNING_DEC.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LP_WARNING_DEC.addRule(RelativeLayout.BELOW, warningIconView.getId());
        LP_WARNING_DEC.leftMargin = DisplayUtils.dpToPx(context, 20);
        LP_WARNING_DEC.rightMargin = DisplayUtils.dpToPx(context, 20);
        warningDescriptionView.setLayoutParams(LP_WARNING_DEC);
        warningDescriptionView.setId(12);
        warningDescriptionView.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1.0F);
        // Bottom padding of 20dp keeps the hint text off the lower edge of the tinted area.
        warningDescriptionView.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 20));
        warningLayout.addView(warningDescriptionView);
        final LinearLayout linearLayoutGuideline = new LinearLayout(context);
        LinearLayout.LayoutParams LP_GUIDELINE_LAYOUT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutGuideline.setLayoutParams(LP_GUIDELINE_LAYOUT);
        linearLayoutGuideline.setOrientation(LinearLayout.VERTICAL);
        linearLayoutGuideline.setPadding(DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 0), DisplayUtils.dpToPx(context, 20), 0);
        linearLayoutGuideline.setBackgroundColor(Color.parseColor("#ffffff"));
        bottomLayoutWrapping.addView(linearLayoutGuideline);
        final TextView guidelineHeaderView = new TextView(context);
        final LinearLayout.LayoutParams LP_GUIDELINE_HEADER = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 21));
        LP_GUIDELINE_HEADER.bottomMargin = DisplayUtils.dpToPx(context, 9);
        guidelineHeaderView.setLayoutParams(LP_GUIDELINE_HEADER);
        guidelineHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        guidelineHeaderView.setIncludeFontPadding(false);
        guidelineHeaderView.setSingleLine();
        linearLayoutGuideline.addView(guidelineHeaderView);
        final TextView guidelineTextView = new TextView(context);
        final LinearLayout.LayoutParams LP_GUIDELINE_TEXT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        guidelineTextView.setLayoutParams(LP_GUIDELINE_TEXT);
        guidelineTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        guidelineTextView.setIncludeFontPadding(false);
        // Converts 3sp to pixels with the display metrics, so the extra line spacing scales with
        // the user's font-size setting.
        guidelineTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) 3, context.getResources().getDisplayMetrics()), 1);
        linearLayoutGuideline.addView(guidelineTextView);
        final View guidelineBottomView = new View(context);

        // Zero height with weight 1 makes this view take whatever vertical space the section has
        // left after its other children.
        guidelineBottomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        guidelineBottomView.setBackgroundColor(Color.parseColor("#eceff1"));
        bottomLayoutWrapping.addView(guidelineBottomView);
        // Button bar, 55dp high. The scroll hint's 55dp bottom margin below places the hint just
        // above this bar.
        final LinearLayout bottomLayerWrap = new LinearLayout(context);
        bottomLayerWrap.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), DisplayUtils.dpToPx(context, 55)));
        bottomLayerWrap.setBackgroundColor(Color.parseColor("#ffffff"));
        bottomLayerWrap.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayerWrap.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        final TextView noButtonTextView = new TextView(context);
        noButtonTextView.setGravity(Gravity.CENTER);
        // The buttons take 100 + 10 + 260 = 370dp, centred in the 480dp bar.
        final LinearLayout.LayoutParams LP_NOBUTTON = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 100), DisplayUtils.dpToPx(context, 40));
        LP_NOBUTTON.rightMargin = DisplayUtils.dpToPx(context, 10);
        noButtonTextView.setLayoutParams(LP_NOBUTTON);
        noButtonTextView.setBackgroundDrawable(negativeBackground);
        // This only calls dismiss(); no listener supplied by the caller runs on this button.
        noButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final TextView yesButtonTextView = new TextView(context);
        yesButtonTextView.setGravity(Gravity.CENTER);
        yesButtonTextView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 260), DisplayUtils.dpToPx(context, 40)));
        yesButtonTextView.setOnClickListener(positiveClickListener);
        yesButtonTextView.setBackgroundDrawable(positiveBackground);
        noButtonTextView.setTextColor(negativeTextColor);
        yesButtonTextView.setTextColor(positiveTextColor);
        bottomLayerWrap.addView(noButtonTextView);
        bottomLayerWrap.addView(yesButtonTextView);
        // 레이아웃 쌓기
        scrollContentLayer.addView(topHorizontalLayout);
        scrollContentLayer.addView(bottomLayoutWrapping);
        // The button bar goes into wrapLayout, outside the scroll view, so it stays fixed while
        // the content scrolls.
        wrapLayout.addView(bottomLayerWrap);
        scrollHintView = new LinearLayout(context);
        final FrameLayout.LayoutParams LP_SCROLL_HINT = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), DisplayUtils.dpToPx(context, 42));
        // Sits at the bottom of the root FrameLayout, lifted 55dp, so it covers the last 42dp of
        // the scroll area rather than the buttons.
        LP_SCROLL_HINT.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        LP_SCROLL_HINT.bottomMargin = DisplayUtils.dpToPx(context, 55);
        scrollHintView.setLayoutParams(LP_SCROLL_HINT);
        scrollHintView.setOrientation(LinearLayout.VERTICAL);
        scrollHintView.setBackgroundDrawable(shadowGradient);
        root.addView(scrollHintView);
        // Set in both branches below and applied once to the notice text after them.
        String noticeText;
        // campaign types 43 and 48 show a point reward instead of the regular campaign details
        if (item.getType() == 43 || item.getType() == 48) {
            // Point branch: the title comes from getAlternateTitle() instead of getTitle().
            TextStyler.applyStyle(titleView, item.getAlternateTitle(), 17, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
            // After layout, resets the title's params to the 4dp top and 25dp right margins set
            // earlier, whatever was assigned to them in between.
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    final LinearLayout.LayoutParams LP_TITLE = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LP_TITLE.topMargin = DisplayUtils.dpToPx(context, 4);
                    LP_TITLE.rightMargin = DisplayUtils.dpToPx(context, 25);
                    LP_TITLE.gravity = Gravity.TOP;
                    titleView.setLayoutParams(LP_TITLE);
                }
            });

            String pointStr;
            try {
                // Groups thousands using the default locale's symbols; for example, 1234567
                // becomes "1,234,567" in an English locale. If formatting throws, the raw
                // getPointAmount value is used instead, without grouping.
                final DecimalFormat formatter = new DecimalFormat("###,###");
                pointStr = formatter.format(item.getPoints());
            } catch (Exception e) {
                pointStr = "" + item.getPointAmount();
            }
            TextStyler.applyStyle(actionOrPointView, strings.pointHeading, 15, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
            // Here the description shows the point unit followed by strings.pointsUnit, not the
            // campaign description.
            TextStyler.applyStyle(descriptionView, item.getPointUnit() + strings.pointsUnit, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(noButtonTextView, strings.buttonLabel, 15, Color.parseColor("#3e3877"), null, 0, 0, TextUtils.TruncateAt.END, false);

            // The same formatted string fills both the yes button and the sub text under the
            // title. strings.pointsFormat must have a conversion that fits the value passed, or
            // String.format throws.
            TextStyler.applyStyle(yesButtonTextView, String.format(strings.pointsFormat, t0_2.f(item, t0_2.j(pointStr))), 15, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(subPointView, String.format(strings.pointsFormat, t0_2.f(item, t0_2.j(pointStr))), 12, Color.parseColor("#3e3877"), null, 0, 1, TextUtils.TruncateAt.END, false);

            TextStyler.applyStyle(warningCaptionView, strings.appNameLabel, 15, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, false);
            // The USE_ONESTORE_COMMON_POINT flag picks between the two hint strings; the other
            // branch makes the same choice.
            TextStyler.applyStyle(warningDescriptionView, useOnestorePoints ? strings.hintOnestore : strings.hintDefault, 13, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, false);

            TextStyler.applyStyle(guidelineHeaderView, strings.infoTitle, 15, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
            // A null or empty campaign notice falls back to strings.defaultNotice.
            noticeText = (strings.defaultNotice);
            if (item.getNotice() != null && item.getNotice().length() > 0) {
                noticeText = item.getNotice();
            }
        } else {
            // Regular branch: uses getTitle() and shows the category, the description and the
            // subtitle.
            TextStyler.applyStyle(titleView, title, 17, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    final LinearLayout.LayoutParams LP_TITLE = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LP_TITLE.topMargin = DisplayUtils.dpToPx(context, 4);
                    LP_TITLE.rightMargin = DisplayUtils.dpToPx(context, 25);
                    LP_TITLE.gravity = Gravity.TOP;
                    titleView.setLayoutParams(LP_TITLE);
                }
            });
            final String category = item.getCategory();
            String categoryDisplay;
            // getCategory() must not return null here, because isEmpty() is called on it. An empty
            // category shows strings.defaultCategory.
            if (category.isEmpty()) {
                categoryDisplay = strings.defaultCategory;
            } else {
                categoryDisplay = category;
            }

            TextStyler.applyStyle(categoryView, categoryDisplay, 13, Color.parseColor("#8c8c8c"), null, 0, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(actionOrPointView, strings.heading, 15, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(descriptionView, desc, StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_SIZE_DP"), StyleManager.getInstance().getInt("CAMPAIGN_DIALOG_DESC_TEXT_COLOR"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(noButtonTextView, strings.buttonLabel, 15, Color.parseColor("#3e3877"), null, 0, 0, TextUtils.TruncateAt.END, false);
            // The yes button shows the raw point amount through strings.pointsFormatShort, so
            // unlike the point branch there is no thousands grouping.
            TextStyler.applyStyle(yesButtonTextView, String.format(strings.pointsFormatShort, t0_2.f(item, new StringBuilder().append(item.getPointAmount()))), 15, Color.parseColor("#ffffff"), null, 0, 0, TextUtils.TruncateAt.END, false);
            // The sub text under the title shows the subtitle here instead of a point amount.
            TextStyler.applyStyle(subPointView, subtitle, 12, Color.parseColor("#3e3877"), null, 0, 1, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(warningCaptionView, strings.appNameLabel, 15, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(warningDescriptionView, useOnestorePoints ? strings.hintOnestore : strings.hintDefault, 13, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(guidelineHeaderView, strings.infoTitle, 15, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
            noticeText = strings.defaultNotice;
            if (item.getNotice() != null && item.getNotice().length() > 0) {
                noticeText = item.getNotice();
            }
        }
        // Runs after the branch, so both paths share this one call for the notice text.
        TextStyler.applyStyle(
                guidelineTextView,
                noticeText,
                12,
                Color.parseColor("#8c8c8c"),
                null,
                0,
                0,
                TextUtils.TruncateAt.END,
                false
        );
        // The loader is initialised before each load. The 56dp request size is larger than the
        // 50dp view that shows the image.
        ImageLoader.initialize(context);
        ImageLoader.loadImage(context, iconUrl, icon, DisplayUtils.dpToPx(context, 56), DisplayUtils.dpToPx(context, 56), null);
        // The returned tree is fully populated. The runnables posted above run only once it is
        // attached and laid out.
        return root;

    }

    /**
     * Shows the dialog over the lock screen only when the stored preference flag is true; it
     * defaults to false when absent.
     */
    @Override
    public void onAttachedToWindow() {
        if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DIALOG_BG_OPACITY is a percentage turned into a dim amount; for example, 60 gives 0.6.
        final int bgOpacity = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY");
        final float bgOpacityChangeVal = bgOpacity / 100.0F;
        // The window attributes are set from a new LayoutParams that carries the dim flag, the dim
        // amount and the entry animation.
        final WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.dimAmount = bgOpacityChangeVal;
        // The animation style is looked up by name at runtime through BitmapLoader.getResourceId,
        // not through a compiled R reference.
        windowLayoutParams.windowAnimations = BitmapLoader.getResourceId(context, "IGAWDialogAnimationFromBottom", "style");
        getWindow().setAttributes(windowLayoutParams);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the M check. It makes the
        // status bar icons dark so they stay visible on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#ffffff"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Swapping these two calls would give the views null backgrounds and leave
        // useOnestorePoints at false.
        initDrawables();
        setContentView(buildContentView());


    }

    /**
     * Each time the dialog stops, the whole window view tree is passed to
     * ViewHelper.releaseDrawables. The drawables built in initDrawables remain referenced by this
     * dialog's fields.
     */
    @Override
    public void onStop() {
        super.onStop();
        final View decorView = getWindow().getDecorView();
        ViewHelper.releaseDrawables(decorView);
    }
}
