/*
 * Builds a full-screen detail dialog for one campaign entirely in code. It has a top bar with a
 * back control, a header image, the title and reward line, an optional banner or description
 * block, a point-info box and caution text. A scrolling body sits under a pinned reward button.
 * onCreate sets the window attributes, then initDrawables creates the shared gradient drawables
 * and reads a point-text flag, and only then does createContentView build the tree, because the
 * views take those drawables and that flag while being built. The participation type splits how
 * text is filled, and a few steps are posted so they can read sizes measured after layout.
 */
package com.igaworks.adpopcorn.activity.campaigndialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.text.DecimalFormat;

/**
 * Holds the campaign and its string source for the life of the dialog; the view fields are filled
 * by createContentView and read later by posted runnables and the download callback through the
 * static accessors.
 */
public class FeedDetailDialog extends Dialog {
    /**
     * Kept apart from the Dialog's own context and used to create the views and convert dp sizes;
     * getOwnerContext exposes it to the anonymous runnables.
     */
    private Context context;
    private Campaign feedItem;
    /**
     * Source of the fixed labels and format strings (section titles, caution text, point info,
     * reward formats) that createContentView writes into the views alongside the campaign's own
     * fields.
     */
    private DialogStrings eventCallback;
    private View.OnClickListener rewardClickListener;
    /**
     * bannerImage, titleView and descriptionView stay null unless the matching branch of
     * createContentView creates them, so later code checks for null before using them.
     */
    private ImageView bannerImage;
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Created in initDrawables; they must exist before createContentView runs, since it sets them
     * as backgrounds and the posted overlay step reads overlayBackground.
     */
    private GradientDrawable buttonBackground;
    private GradientDrawable fadeBackground;
    private GradientDrawable overlayBackground;
    /**
     * Chooses which of the two point-info strings is shown; read from the style settings in
     * initDrawables.
     */
    private boolean useOneStorePoint;

    public FeedDetailDialog(Context context, int themeId, Campaign feedItem, DialogStrings eventCallback,
                            View.OnClickListener rewardClickListener, View.OnClickListener movePresentScreenClickListener) {
        super(context, themeId);
        this.context = context;
        this.feedItem = feedItem;
        this.eventCallback = eventCallback;
        // The reward listener becomes the click handler of the pinned bottom button built in
        // createContentView.
        this.rewardClickListener = rewardClickListener;
    }

    // scales a height designed for a 720px wide screen to the given width
    private int scaledHeight(boolean isLandscape, int displayWidth) {
        // The int cast truncates. On a 1080px screen, true gives 1080/720*780 = 1170 and false
        // gives 1080/720*376 = 564. Callers pass true when a detail image URL is present, not
        // according to the screen orientation.
        double baseWidth = 720.0;
        double baseHeight = isLandscape ? 780.0 : 376.0;
        return (int) ((displayWidth / baseWidth) * baseHeight);
    }

    private RelativeLayout createTopBar() {
        RelativeLayout topBar = new RelativeLayout(context);
        // The height setting is in dp and is reused for the transparent tap strip below, so the
        // strip spans the full bar height.
        int topBarHeight = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
        topBar.setLayoutParams(new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, topBarHeight)));
        topBar.setBackgroundColor(StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR"));

        ImageView backArrow = new ImageView(context);
        RelativeLayout.LayoutParams backParams;
        // A style value of -100 selects the bundled arrow asset at a fixed 24dp square; any other
        // value uses the packaged drawable at the configured width and height.
        if (StyleManager.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID") == -100) {
            backParams = new RelativeLayout.LayoutParams
                    (DisplayUtils.dpToPx(context, 24), DisplayUtils.dpToPx(context, 24));
            BitmapLoader.showBitmap(this.context, "igaw_ap_ic_arrow_back.png", backArrow, false);
        } else {
            APSize backSize = StyleManager.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
            backParams = new RelativeLayout.LayoutParams
                    (DisplayUtils.dpToPx(context, backSize.getWidth()), DisplayUtils.dpToPx(context, backSize.getHeight()));
            backArrow.setScaleType(ImageView.ScaleType.FIT_XY);
            backArrow.setImageResource(com.igaworks.adpopcorn.R.drawable.onestore_gnb_gnb_back);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FeedDetailDialog.this.dismiss();
            }
        });
        backParams.leftMargin = DisplayUtils.dpToPx(context, 16);
        backParams.rightMargin = DisplayUtils.dpToPx(context, 8);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backArrow.setLayoutParams(backParams);
        // Set after the branch, so FIT_XY applies to both arrow sources and stretches the image to
        // the chosen box.
        backArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        topBar.addView(backArrow);

        // A 42dp-wide transparent strip over the left edge. It is added after the arrow, so it
        // sits above it and receives touches first, which widens the area that dismisses the
        // dialog.
        LinearLayout clickableBar = new LinearLayout(context);
        RelativeLayout.LayoutParams clickParams =
                new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 42), DisplayUtils.dpToPx(context, topBarHeight));
        clickParams.addRule(RelativeLayout.CENTER_VERTICAL);
        clickParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clickableBar.setLayoutParams(clickParams);
        clickableBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FeedDetailDialog.this.dismiss();
            }
        });
        topBar.addView(clickableBar);

        return topBar;
    }

    private View createContentView() {
        // The root stacks the scroll view, the fade strip and the reward button, added in that
        // order near the end so the button draws and takes touches on top.
        FrameLayout root = new FrameLayout(this.context);
        FrameLayout.LayoutParams rootParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);
        root.setBackgroundColor(Color.parseColor("#ffffff"));

        ScrollView scrollView = new ScrollView(this.context);
        scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout.LayoutParams scrollParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 70dp bottom margin keeps the end of the scrolling content above the pinned button,
        // which needs 50dp of height plus a 16dp margin, 66dp in all.
        scrollParams.bottomMargin = DisplayUtils.dpToPx(context, 70);
        scrollView.setLayoutParams(scrollParams);
        // fillViewport stretches the content to at least the visible height, which lets the
        // weighted grey filler at the end absorb leftover space.
        scrollView.setFillViewport(true);

        LinearLayout contentWrapper = new LinearLayout(context);
        contentWrapper.setOrientation(LinearLayout.VERTICAL);
        contentWrapper.setLayoutParams(new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
        contentWrapper.addView(this.createTopBar());

        int imageHeight;
        // A detail image URL longer than four characters selects the taller base height; on a
        // 720px screen the image is 780px tall instead of 376px.
        if (feedItem.getFeedDetailImgUrl() != null && feedItem.getFeedDetailImgUrl().length() > 4) {
            imageHeight = this.scaledHeight(true, DisplayUtils.getScreenWidth());
        } else {
            imageHeight = this.scaledHeight(false, DisplayUtils.getScreenWidth());
        }
        ImageView decorImage = new ImageView(context);
        decorImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
        contentWrapper.addView(decorImage);

        LinearLayout divider = new LinearLayout(context);
        LinearLayout.LayoutParams dividerParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1));
        divider.setBackgroundColor(Color.parseColor("#0a000000"));
        divider.setLayoutParams(dividerParams);
        contentWrapper.addView(divider);

        LinearLayout topSection = new LinearLayout(context);
        topSection.setOrientation(LinearLayout.VERTICAL);
        topSection.setLayoutParams
                (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, -2)));
        topSection.setBackgroundColor(Color.parseColor("#ffffff"));
        contentWrapper.addView(topSection);

        LinearLayout horizontalLayout = new LinearLayout(context);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams horizontalParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalParams.leftMargin = DisplayUtils.dpToPx(context, 20);
        horizontalParams.rightMargin = DisplayUtils.dpToPx(context, 20);
        horizontalLayout.setLayoutParams(horizontalParams);
        topSection.addView(horizontalLayout);

        // Header box for the title and reward line, 92dp tall by default; a posted step raises it
        // to 115dp when the title wraps.
        final RelativeLayout relativeLayout3 = new RelativeLayout(context);
        LinearLayout.LayoutParams rel3Params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 92));
        relativeLayout3.setGravity(Gravity.CENTER_VERTICAL);
        relativeLayout3.setLayoutParams(rel3Params);
        horizontalLayout.addView(relativeLayout3);

        final TextView mainTitle = new TextView(context);
        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.bottomMargin = DisplayUtils.dpToPx(context, 2);
        mainTitle.setLayoutParams(titleParams);
        // The two-line cap bounds the title, and the posted line-count check relies on it to pick
        // the taller header.
        mainTitle.setMaxLines(2);
        // Each id must be set before another view's BELOW or RIGHT_OF rule calls getId, or that
        // rule would point at no view. The metrics are chained left to right on a row below the
        // title.
        mainTitle.setId(1);

        TextView leftMetric = new TextView(context);
        RelativeLayout.LayoutParams leftMetricParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 19));
        leftMetricParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftMetricParams.addRule(RelativeLayout.BELOW, mainTitle.getId());
        leftMetricParams.rightMargin = DisplayUtils.dpToPx(context, 2);
        leftMetric.setLayoutParams(leftMetricParams);
        leftMetric.setGravity(Gravity.CENTER_VERTICAL);
        leftMetric.setId(2);
        leftMetric.setSingleLine();

        TextView rightMetric = new TextView(context);
        RelativeLayout.LayoutParams rightMetricParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 19));
        rightMetricParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rightMetricParams.addRule(RelativeLayout.BELOW, mainTitle.getId());
        rightMetricParams.addRule(RelativeLayout.RIGHT_OF, leftMetric.getId());
        rightMetric.setLayoutParams(rightMetricParams);
        rightMetric.setGravity(Gravity.CENTER_VERTICAL);
        rightMetric.setId(3);
        rightMetric.setSingleLine();

        TextView extraMetric = new TextView(context);
        RelativeLayout.LayoutParams extraMetricParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 19));
        extraMetricParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        extraMetricParams.addRule(RelativeLayout.BELOW, mainTitle.getId());
        extraMetricParams.addRule(RelativeLayout.RIGHT_OF, rightMetric.getId());
        extraMetric.setLayoutParams(extraMetricParams);
        extraMetric.setGravity(Gravity.CENTER_VERTICAL);
        extraMetric.setId(4);
        extraMetric.setSingleLine();

        relativeLayout3.addView(mainTitle);
        relativeLayout3.addView(leftMetric);
        relativeLayout3.addView(rightMetric);
        relativeLayout3.addView(extraMetric);

        // Participation type 35 adds three notice lines under the header, filled from the string
        // source.
        if (feedItem.getPartiType() == 35) {
            Drawable bullet = this.getContext().getResources().getDrawable(R.drawable.igaw_ap_list_bullet);
            // setCompoundDrawables draws with the bounds already on the drawable, so the 4dp
            // square is set first; the same bullet instance is shared by the first two lines.
            bullet.setBounds(0,
                    0,
                    DisplayUtils.dpToPx(this.context, 4),
                    DisplayUtils.dpToPx(this.context, 4));

            LinearLayout infoContainer = new LinearLayout(context);
            infoContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams infoParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            infoParams.leftMargin = DisplayUtils.dpToPx(context, 24);
            infoParams.rightMargin = DisplayUtils.dpToPx(context, 24);
            infoParams.bottomMargin = DisplayUtils.dpToPx(context, 16);
            infoParams.gravity = Gravity.CENTER;
            infoContainer.setLayoutParams(infoParams);
            infoContainer.setGravity(Gravity.CENTER);
            infoContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            contentWrapper.addView(infoContainer);

            TextView line1 = new TextView(context);
            LinearLayout.LayoutParams line1Params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            line1Params.gravity = Gravity.CENTER_VERTICAL;
            line1.setLayoutParams(line1Params);
            line1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            line1.setIncludeFontPadding(false);
            line1.setCompoundDrawables(bullet, null, null, null);
            line1.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 8));
            line1.setMinimumHeight(DisplayUtils.dpToPx(context, 24));
            infoContainer.addView(line1);

            TextView line2 = new TextView(context);
            LinearLayout.LayoutParams line2Params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            line2Params.topMargin = DisplayUtils.dpToPx(context, 4);
            line2Params.gravity = Gravity.CENTER_VERTICAL;
            line2.setLayoutParams(line2Params);
            line2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            line2.setCompoundDrawables(bullet, null, null, null);
            line2.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 8));
            line2.setMinimumHeight(DisplayUtils.dpToPx(context, 24));
            line2.setIncludeFontPadding(false);
            infoContainer.addView(line2);

            TextView line3 = new TextView(context);
            LinearLayout.LayoutParams line3Params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            line3Params.gravity = Gravity.CENTER_VERTICAL;
            // The 12dp margin equals the 4dp bullet plus its 8dp padding, so this unbulleted line
            // lines up with the text of the lines above.
            line3Params.leftMargin = DisplayUtils.dpToPx(context, 12);
            line3.setLayoutParams(line3Params);
            line3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            line3.setIncludeFontPadding(false);
            infoContainer.addView(line3);

            TextStyler.applyStyle(line1, eventCallback.bulletText1, 14, Color.parseColor("#343940"), null, 0, 0,
                    TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(line2, eventCallback.bulletText2, 14, Color.parseColor("#343940"), null, 0, 0,
                    TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(line3, eventCallback.bulletText3, 14, Color.parseColor("#343940"), null, 0, 0,
                    TextUtils.TruncateAt.END, false);
            line3.setLineSpacing(DisplayUtils.dpToPx(context, 5), 1);
        }

        // A non-empty main image URL creates an empty banner view, which the download callback
        // sizes and fills later. Otherwise a description block is built only for types 43 and 48
        // or when the campaign has a description.
        if (feedItem.getMainImgUrl() != null && feedItem.getMainImgUrl().length() > 0) {
            bannerImage = new ImageView(context);
            LinearLayout.LayoutParams bannerParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bannerImage.setLayoutParams(bannerParams);
            contentWrapper.addView(bannerImage);
        } else if (feedItem.getPartiType() == 43 || feedItem.getPartiType() == 48
                || feedItem.getDescription() != null && feedItem.getDescription().length() > 0) {
            LinearLayout divider2 = new LinearLayout(context);
            LinearLayout.LayoutParams div2Params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1));
            div2Params.leftMargin = DisplayUtils.dpToPx(context, 20);
            div2Params.rightMargin = DisplayUtils.dpToPx(context, 20);
            divider2.setBackgroundColor(Color.parseColor("#eeeeee"));
            divider2.setLayoutParams(div2Params);
            contentWrapper.addView(divider2);

            LinearLayout descContainer = new LinearLayout(context);
            descContainer.setLayoutParams
                    (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            descContainer.setOrientation(LinearLayout.VERTICAL);
            descContainer.setPadding
                    (DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 24), DisplayUtils.dpToPx(context, 20), 0);
            descContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            contentWrapper.addView(descContainer);

            // Single-line section label above the multi-line description body.
            titleView = new TextView(context);
            LinearLayout.LayoutParams titleViewParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleViewParams.bottomMargin = DisplayUtils.dpToPx(context, 8);
            titleView.setLayoutParams(titleViewParams);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView.setIncludeFontPadding(false);
            titleView.setSingleLine();
            descContainer.addView(titleView);

            descriptionView = new TextView(context);
            LinearLayout.LayoutParams descViewParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descriptionView.setLayoutParams(descViewParams);
            descriptionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            descriptionView.setIncludeFontPadding(false);
            descriptionView.setLineSpacing
                    (TypedValue.applyDimension(2, 7.0F, context.getResources().getDisplayMetrics()), 1.0F);
            descContainer.addView(descriptionView);
        }

        // Point-info box with the icon and title on one row and the detail text below; a tinted
        // overlay is laid over it once its height is known.
        final RelativeLayout pointInfoBox = new RelativeLayout(context);
        LinearLayout.LayoutParams rootRelativeParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootRelativeParams.topMargin = DisplayUtils.dpToPx(context, 24);
        rootRelativeParams.leftMargin = DisplayUtils.dpToPx(context, 20);
        rootRelativeParams.rightMargin = DisplayUtils.dpToPx(context, 20);
        rootRelativeParams.bottomMargin = DisplayUtils.dpToPx(context, 20);
        rootRelativeParams.gravity = Gravity.CENTER_VERTICAL;
        pointInfoBox.setLayoutParams(rootRelativeParams);
        contentWrapper.addView(pointInfoBox);

        // Posted so the box height is read after layout has had a chance to measure it, since it
        // reads zero before then. The overlay is added as the last child, so it draws over the
        // icon and texts. Any exception is swallowed and leaves the box without an overlay.
        pointInfoBox.post(new Runnable() {
            public void run() {
                try {
                    TextView overlayView = new TextView(getOwnerContext(FeedDetailDialog.this));
                    RelativeLayout.LayoutParams overlayParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pointInfoBox.getHeight());
                    overlayView.setBackgroundDrawable(overlayBackground);
                    // A view alpha of 0.1 multiplies the drawable's own half-opaque fill, so the
                    // tint stays faint.
                    overlayView.setAlpha(0.1F);
                    overlayView.setLayoutParams(overlayParams);
                    pointInfoBox.addView(overlayView);
                } catch (Exception ignored) {
                }
            }
        });

        // Ids 10 to 12 let infoText sit to the right of the icon and detailInfoText sit below it.
        ImageView sourceIcon = new ImageView(context);
        RelativeLayout.LayoutParams sourceIconParams =
                new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 19), DisplayUtils.dpToPx(context, 19));
        sourceIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        sourceIconParams.topMargin = DisplayUtils.dpToPx(context, 21);
        sourceIconParams.bottomMargin = DisplayUtils.dpToPx(context, 9);
        sourceIconParams.leftMargin = DisplayUtils.dpToPx(context, 20);
        sourceIconParams.rightMargin = DisplayUtils.dpToPx(context, 6);
        sourceIcon.setLayoutParams(sourceIconParams);
        sourceIcon.setImageResource(R.drawable.onestore_ic_sc_appicon);
        sourceIcon.setId(10);
        pointInfoBox.addView(sourceIcon);

        TextView infoText = new TextView(context);
        RelativeLayout.LayoutParams infoTextParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 21));
        infoTextParams.addRule(RelativeLayout.RIGHT_OF, sourceIcon.getId());
        infoTextParams.bottomMargin = DisplayUtils.dpToPx(context, 7);
        infoTextParams.topMargin = DisplayUtils.dpToPx(context, 21);
        infoText.setLayoutParams(infoTextParams);
        infoText.setMaxLines(1);
        infoText.setIncludeFontPadding(false);
        infoText.setId(11);
        infoText.setGravity(Gravity.TOP);
        pointInfoBox.addView(infoText);

        TextView detailInfoText = new TextView(context);
        RelativeLayout.LayoutParams detailInfoParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailInfoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        detailInfoParams.addRule(RelativeLayout.BELOW, sourceIcon.getId());
        detailInfoParams.leftMargin = DisplayUtils.dpToPx(context, 20);
        detailInfoParams.rightMargin = DisplayUtils.dpToPx(context, 20);
        detailInfoText.setLayoutParams(detailInfoParams);
        detailInfoText.setId(12);
        detailInfoText.setLineSpacing(DisplayUtils.dpToPx(context, 6), 1.0F);
        detailInfoText.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 20));
        pointInfoBox.addView(detailInfoText);

        LinearLayout bottomDivider = new LinearLayout(context);
        LinearLayout.LayoutParams bottomDividerParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1));
        bottomDivider.setBackgroundColor(Color.parseColor("#dddddd"));
        bottomDivider.setLayoutParams(bottomDividerParams);

        // Caution section: a single-line title, then a multi-line body whose text is chosen at the
        // end of the method.
        LinearLayout bottomSection = new LinearLayout(context);
        bottomSection.setLayoutParams
                (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bottomSection.setOrientation(LinearLayout.VERTICAL);
        bottomSection.setPadding
                (DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 0), DisplayUtils.dpToPx(context, 20), 0);
        bottomSection.setBackgroundColor(Color.parseColor("#ffffff"));
        contentWrapper.addView(bottomSection);

        TextView caution = new TextView(context);
        LinearLayout.LayoutParams cautionParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 21));
        cautionParams.bottomMargin = DisplayUtils.dpToPx(context, 9);
        caution.setLayoutParams(cautionParams);
        caution.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        caution.setIncludeFontPadding(false);
        caution.setSingleLine();
        bottomSection.addView(caution);

        TextView caution2 = new TextView(context);
        LinearLayout.LayoutParams caution2Params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        caution2.setLayoutParams(caution2Params);
        caution2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        caution2.setIncludeFontPadding(false);
        caution2.setLineSpacing
                (TypedValue.applyDimension(2, 3.0F, context.getResources().getDisplayMetrics()), 1.0F);
        bottomSection.addView(caution2);

        // Zero height with weight 1 makes this last child of the content column take up whatever
        // height remains when the content is shorter than the screen, showing as a grey band.
        View spacingView = new View(context);
        LinearLayout.LayoutParams spacingParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        spacingParams.weight = 1.0F;
        spacingView.setLayoutParams(spacingParams);
        spacingView.setBackgroundColor(Color.parseColor("#eceff1"));
        contentWrapper.addView(spacingView);

        LinearLayout button1Layout = new LinearLayout(context);
        button1Layout.setOrientation(LinearLayout.HORIZONTAL);
        // Reward button, 50dp high, pinned 16dp above the bottom with 20dp side margins.
        FrameLayout.LayoutParams button1Params =
                new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 50));
        button1Params.bottomMargin = DisplayUtils.dpToPx(context, 16);
        button1Params.leftMargin = DisplayUtils.dpToPx(context, 20);
        button1Params.rightMargin = DisplayUtils.dpToPx(context, 20);
        button1Params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        button1Layout.setLayoutParams(button1Params);
        button1Layout.setGravity(Gravity.CENTER);
        button1Layout.setBackgroundDrawable(buttonBackground);
        button1Layout.setElevation(DisplayUtils.dpToPx(context, 6));

        TextView button1Text = new TextView(context);
        LinearLayout.LayoutParams button1TextParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        button1TextParams.gravity = Gravity.CENTER_VERTICAL;
        button1Text.setLayoutParams(button1TextParams);
        button1Text.setGravity(Gravity.CENTER);
        button1Text.setIncludeFontPadding(false);
        button1Text.setSingleLine();
        button1Layout.addView(button1Text);
        // Clicks on the whole button area go to the listener passed to the constructor.
        button1Layout.setOnClickListener(this.rewardClickListener);

        LinearLayout button2Layout = new LinearLayout(context);
        button2Layout.setOrientation(LinearLayout.HORIZONTAL);
        // The fade strip spans 58dp to 100dp above the bottom. It overlaps the button's top 8dp
        // and fades the last 30dp of the scroll area, which ends at 70dp.
        FrameLayout.LayoutParams button2Params =
                new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 42));
        button2Params.bottomMargin = DisplayUtils.dpToPx(context, 58);
        button2Params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        button2Layout.setLayoutParams(button2Params);
        button2Layout.setBackgroundDrawable(fadeBackground);

        scrollView.addView(contentWrapper);
        root.addView(scrollView);
        root.addView(button2Layout);
        root.addView(button1Layout);

        // metricText is reused: it holds reward text first and ends as the caution body written to
        // caution2 after both branches.
        String metricText;
        // Types 43 and 48 take the item branch, which uses grouped reward text in the header and
        // the button. Every other type uses the campaign reward fields and may load a banner.
        if (feedItem.getPartiType() != 43 && feedItem.getPartiType() != 48) {
            if (feedItem.getFeedDetailImgUrl() != null && feedItem.getFeedDetailImgUrl().length() > 4) {
                // Uses the same URL rule that chose the image height above, so the image and its
                // box match.
                ImageLoader.loadImage
                        (this.context, feedItem.getFeedDetailImgUrl(), decorImage, 0, 0, null);
            } else {
                ImageLoader.loadImage
                        (this.context, feedItem.getImageUrl(), decorImage, 0, 0, null);
            }

            if (bannerImage != null) {
                // No target view is passed; the callback places the bitmap itself because the
                // banner height depends on the bitmap's size.
                ImageLoader.loadImage(
                        this.context,
                        feedItem.getMainImgUrl(),
                        null, 0, 0,
                        new ImageLoader.ImageDownloadCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (bitmap != null) {
                                    // The bitmap height is scaled by screen width over 720; a
                                    // 400px-tall banner on a 1080px screen gets 600px, and FIT_XY
                                    // stretches the image to fill it. A null bitmap leaves the
                                    // banner empty.
                                    int imageHeight = (int) ((DisplayUtils.getScreenWidth() / 720.0) * bitmap.getHeight());
                                    LinearLayout.LayoutParams bannerParams =
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                                    FeedDetailDialog.getBannerImage(FeedDetailDialog.this).setLayoutParams(bannerParams);
                                    FeedDetailDialog.getBannerImage(FeedDetailDialog.this).setScaleType(ImageView.ScaleType.FIT_XY);
                                    FeedDetailDialog.getBannerImage(FeedDetailDialog.this).setImageBitmap(bitmap);
                                }
                            }
                        }
                );
            } else if (titleView != null && descriptionView != null) {
                // Reached only when there is no banner and the description block was built; it
                // fills a fixed label and the campaign description.
                TextStyler.applyStyle(titleView, eventCallback.descriptionTitle, 15, Color.parseColor("#343940"),
                        null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(descriptionView, feedItem.getDescription(), 14, Color.parseColor("#343940"),
                        null, 0, 0, TextUtils.TruncateAt.END, false);
            }

            TextStyler.applyStyle(infoText, eventCallback.pointInfoTitle, 15, Color.parseColor("#4b469c"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);
            // The flag read in initDrawables picks which point-info string appears.
            TextStyler.applyStyle(detailInfoText, useOneStorePoint ? eventCallback.oneStorePointInfo : eventCallback.pointInfo,
                    13, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(mainTitle, feedItem.getTitle(), 17, Color.parseColor("#000000"), null,
                    0, 2, TextUtils.TruncateAt.END, false);

            // The line count is known only after the text is laid out, so the check is posted; a
            // wrapped title grows the header from 92dp to 115dp.
            mainTitle.post(new Runnable() {
                public void run() {
                    if (mainTitle.getLineCount() > 1) {
                        LinearLayout.LayoutParams boxParams =
                                new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getOwnerContext(FeedDetailDialog.this), 115));
                        relativeLayout3.setLayoutParams(boxParams);
                    }
                }
            });

            TextStyler.applyStyle(leftMetric, feedItem.getFeedDesc(), 12, Color.parseColor("#8c8c8c"), null, 0,
                    2, TextUtils.TruncateAt.END, false);
            String priceText;
            try {
                // Groups digits by thousands, so 1234567 becomes "1,234,567" in a locale that uses
                // commas; on any exception the raw number is used instead.
                DecimalFormat priceFormat = new DecimalFormat("###,###");
                priceText = priceFormat.format(feedItem.getRewardQuantity());
            } catch (Exception e) {
                priceText = "" + feedItem.getRewardQuantity();
            }

            // The middle metric shows the grouped quantity and the right metric the unit, both in
            // the configured reward-info color.
            TextStyler.applyStyle(rightMetric, priceText, 12, StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, true);
            TextStyler.applyStyle(extraMetric, feedItem.getRewardUnit(), 12, StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);

            // The button text joins the ungrouped quantity directly to the unit before formatting,
            // so 1500 appears as "1500" followed by the unit, unlike the grouped header.
            metricText = String.format(this.eventCallback.rewardButtonFormat,
                    feedItem.getRewardQuantity() + feedItem.getRewardUnit());
            TextStyler.applyStyle(button1Text, metricText, 16, StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, true);
            TextStyler.applyStyle(caution, eventCallback.cautionTitle, 15, Color.parseColor("#000000"), null, 0,
                    0, TextUtils.TruncateAt.END, false);
            // The default caution body comes from the string source and is replaced by the
            // campaign's must-read text when that is non-empty.
            metricText = eventCallback.cautionText;
            if (feedItem.getFeedMustReadDesc() != null && feedItem.getFeedMustReadDesc().length() > 0) {
                metricText = feedItem.getFeedMustReadDesc();
            }
        } else {
            // Item branch: the image is chosen the same way, while leftMetric and extraMetric get
            // no text.
            if (feedItem.getFeedDetailImgUrl() != null && feedItem.getFeedDetailImgUrl().length() > 4) {
                ImageLoader.loadImage(
                        this.context,
                        feedItem.getFeedDetailImgUrl(),
                        decorImage, 0, 0, null);
            } else {
                ImageLoader.loadImage(
                        this.context,
                        feedItem.getImageUrl(),
                        decorImage, 0, 0, null);
            }

            // The item description is a fixed label, then the campaign name joined to a fixed
            // suffix.
            if (titleView != null && descriptionView != null) {
                TextStyler.applyStyle(titleView, this.eventCallback.itemDescriptionTitle, 15,
                        Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(descriptionView, feedItem.getName() + this.eventCallback.itemDescriptionSuffix, 14,
                        Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);
            }

            TextStyler.applyStyle(infoText, this.eventCallback.pointInfoTitle, 15, Color.parseColor("#4b469c"),
                    null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(detailInfoText, useOneStorePoint ? eventCallback.oneStorePointInfo : eventCallback.pointInfo,
                    13, Color.parseColor("#4b469c"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(mainTitle, this.feedItem.getTitle(), 17, Color.parseColor("#000000"),
                    null, 0, 2, TextUtils.TruncateAt.END, false);

            mainTitle.post(new Runnable() {
                public void run() {
                    if (mainTitle.getLineCount() > 1) {
                        LinearLayout.LayoutParams boxParams =
                                new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getOwnerContext(FeedDetailDialog.this), 115));
                        relativeLayout3.setLayoutParams(boxParams);
                    }
                }
            });

            String priceText;
            try {
                DecimalFormat priceFormat = new DecimalFormat("###,###");
                // Formats getReward, whereas the other branch formats getRewardQuantity.
                priceText = priceFormat.format(feedItem.getReward());
            } catch (Exception e) {
                priceText = "" + this.feedItem.getReward();
            }

            // The grouped reward plus the unit, for example "1,500" and the unit, goes through
            // itemRewardFormat for the header; the button is given the same resulting string.
            metricText = String.format(this.eventCallback.itemRewardFormat,
                    priceText + feedItem.getRewardUnit());
            TextStyler.applyStyle(rightMetric, metricText, 12, StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, true);
            metricText = String.format(eventCallback.itemRewardFormat,
                    priceText + feedItem.getRewardUnit());
            TextStyler.applyStyle(button1Text, metricText, 16, StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR"),
                    null, 0, 0, TextUtils.TruncateAt.END, true);
            TextStyler.applyStyle(caution, eventCallback.cautionTitle, 15, Color.parseColor("#000000"), null, 0,
                    0, TextUtils.TruncateAt.END, false);
            metricText = eventCallback.cautionText;
            if (feedItem.getFeedMustReadDesc() != null && feedItem.getFeedMustReadDesc().length() > 0) {
                metricText = feedItem.getFeedMustReadDesc();
            }
        }

        // Runs after either branch; metricText now holds the caution body chosen above.
        TextStyler.applyStyle(caution2, metricText, 13, Color.parseColor("#8c8c8c"), null, 0, 0, TextUtils.TruncateAt.END, false);
        return root;
    }

    /**
     * These static accessors let the anonymous runnables and the download callback read instance
     * fields through a dialog reference.
     */
    public static Context getOwnerContext(FeedDetailDialog dialog) {
        return dialog.context;
    }

    public static GradientDrawable getOverlayBackground(FeedDetailDialog dialog) {
        return dialog.overlayBackground;
    }

    private void initDrawables() {
        // Both gradient stops use the same configured color, so the result is a flat fill; the
        // 15dp radius rounds the button's corners.
        this.buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_BTN_COLOR"),
                        StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_BTN_COLOR")});
        this.buttonBackground.setShape(0);
        this.buttonBackground.setCornerRadius((float) DisplayUtils.dpToPx(this.context, 15));
        this.buttonBackground.setGradientType(0);

        // Runs top to bottom from fully transparent white, through alpha 179 of 255 (about 70%),
        // to opaque white, fading out the content beneath the strip.
        this.fadeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.argb(0, 255, 255, 255), Color.argb(179, 255, 255, 255), Color.rgb(255, 255, 255)});
        this.fadeBackground.setShape(0);
        this.fadeBackground.setGradientType(0);

        // Half-opaque fill (alpha 128 of 255) with 15dp corners; the overlay view applies its own
        // 0.1 alpha on top.
        this.overlayBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.argb(128, 39, 37, 88), Color.argb(128, 39, 37, 88)});
        this.overlayBackground.setShape(0);
        this.overlayBackground.setCornerRadius((float) DisplayUtils.dpToPx(this.context, 15));
        this.overlayBackground.setGradientType(0);
        // Read here, so the flag is set before createContentView chooses the point-info text.
        this.useOneStorePoint = StyleManager.getInstance().getBoolean("USE_ONESTORE_COMMON_POINT");
    }

    public static ImageView getBannerImage(FeedDetailDialog dialog) {
        return dialog.bannerImage;
    }

    @Override
    public void onAttachedToWindow() {
        // When the stored preference flag is true, an extra flag is added to the window as it
        // attaches; otherwise the window is left as it is.
        if (PreferenceStore.getInstance().getBoolean2(this.context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            this.getWindow().addFlags(524288);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style opacity is a percentage; a setting of 60 gives a dim amount of 0.6.
        float dimAmount = (float) StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0F;
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.flags = 2;
        windowParams.dimAmount = dimAmount;
        // The animation style is looked up by name at run time rather than through a generated
        // resource constant.
        windowParams.windowAnimations = BitmapLoader.getResourceId(this.context, "IGAWFeedDialogAnimation", "style");
        this.getWindow().setAttributes(windowParams);
        // From API 23 the status bar is painted white and given the light-status-bar flag, so its
        // icons stay visible against the white background.
        if (Build.VERSION.SDK_INT >= 23) {
            this.getWindow().addFlags(-2147483648);
            this.getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Order matters: the drawables and the point flag must exist before the views that use
        // them are built.
        this.initDrawables();
        this.setContentView(this.createContentView());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once the dialog stops, the whole window view tree is handed to ViewHelper.releaseViews.
        ViewHelper.releaseViews(this.getWindow().getDecorView());
    }
}
