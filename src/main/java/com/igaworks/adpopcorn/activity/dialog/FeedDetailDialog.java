/*
 * Builds a campaign detail dialog entirely in code, with no layout resources. onCreate dims the
 * window and prepares the shared button background. It then calls createContentView, which stacks
 * several sections inside a ScrollView: the top bar, a header image, a reward summary with an
 * action button, optional guide bullets, either a content banner or a description block, a notice
 * block, a filler and the bottom bar. Most sizes go through dp conversion, while image heights
 * scale against a 720-pixel-wide baseline. Clicks go back to the two caller-supplied listeners,
 * and the back controls dismiss the dialog.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.r0_2;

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
import java.util.Locale;

/**
 * Holds the campaign and text resources passed at construction, and builds no views until onCreate
 * runs.
 */
public class FeedDetailDialog extends Dialog {

    /**
     * Campaign whose title, subtitle, reward, image URLs, description, notice and type drive every
     * section of the layout.
     */
    private Campaign item;
    private Context context;
    /**
     * Localized strings for fixed labels: guide bullets, description headline, reward suffix,
     * button text, notice texts and bottom bar labels.
     */
    private DialogStrings textResources;
    /**
     * Attached to the whole action button container, so a tap anywhere in its 328x48dp area
     * reaches it.
     */
    private View.OnClickListener detailClickListener;
    /**
     * Shared by all clickable bottom bar items, which tell themselves apart through their view
     * tags 0, 1 and 2.
     */
    private View.OnClickListener bottomBarClickListener;
    /**
     * Built by setupButtonBackground and read by createContentView, so it must exist before the
     * content view is built.
     */
    private GradientDrawable buttonBackground;
    /**
     * Set only when the campaign has a non-empty content image URL; otherwise it stays null and
     * the image download callback is skipped.
     */
    private ImageView bannerView;
    /**
     * Created only in the description branch, so both stay null when a content banner is shown or
     * when there is no description.
     */
    private TextView headlineView, bodyView;

    /**
     * Returns a bar whose height comes from the TOP_BAR_HEIGHT style value in dp, with a back
     * arrow, an invisible tap area over it and the campaign title.
     */
    private RelativeLayout createTopBar() {

        // 가장 외곽.
        RelativeLayout topBar = new RelativeLayout(context);
        // Read once and reused, so the tap area below gets exactly the same height as the bar.
        int topBarHeight = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");
        RelativeLayout.LayoutParams topBarLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, topBarHeight));
        topBar.setLayoutParams(topBarLayoutParams);
        topBar.setBackgroundColor(StyleManager.getInstance().getInt("TOP_BAR_BG_COLOR"));

        // 뒤로 가기 버튼
        ImageView backButton = new ImageView(context);

        // Left unassigned here because each branch below creates it with its own size.
        RelativeLayout.LayoutParams backButtonLayoutParams;

        int backButtonResourceId = StyleManager.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID");
        // -100: 기본 이미지 사용
        if (backButtonResourceId == -100) {
            // Default arrow: fixed 24x24dp box, with the image loaded from a bundled asset by file
            // name.
            backButtonLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 24), DisplayUtils.dpToPx(context, 24));
            BitmapLoader.showBitmap(context, "igaw_ap_ic_arrow_back.png", backButton, false);

        } else {
            // Custom arrow: the box size comes from the style, so the configured drawable can have
            // any aspect ratio.
            APSize backButtonResourceSize = StyleManager.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
            backButtonLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, backButtonResourceSize.getWidth()), DisplayUtils.dpToPx(context, backButtonResourceSize.getHeight()));
            backButton.setScaleType(ImageView.ScaleType.FIT_XY);
            backButton.setImageResource(backButtonResourceId);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // With 16dp to the left and 24dp of width, the icon ends 40dp from the edge, inside the
        // 42dp tap area added below.
        backButtonLayoutParams.leftMargin = DisplayUtils.dpToPx(context, 16);
        backButtonLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 8);
        r0_2.l(backButtonLayoutParams, 15, 9, backButton, backButtonLayoutParams);
        // Applied after both branches, so the default asset is also stretched to fill its box, not
        // just the custom resource.
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        topBar.addView(backButton);


        // 클릭 레이아웃
        LinearLayout clickLayout = new LinearLayout(context);

        // This strip is added after the back button, so it draws above it and catches taps across
        // 42dp of width and the full bar height instead of only the small icon; both paths call
        // dismiss().
        RelativeLayout.LayoutParams clickLayoutParams =
                new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 42), DisplayUtils.dpToPx(context, topBarHeight));
        clickLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        clickLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clickLayout.setLayoutParams(clickLayoutParams);

        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        topBar.addView(clickLayout);

        // 제목
        TextView topBarTitle = new TextView(context);
        RelativeLayout.LayoutParams topBarTitleParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topBarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topBarTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // The 56dp left margin clears the back control, which spans 16 + 24 + 8 = 48dp from the
        // left edge.
        topBarTitleParams.leftMargin = DisplayUtils.dpToPx(context, 56);
        topBarTitleParams.rightMargin = DisplayUtils.dpToPx(context, 56);

        topBarTitle.setLayoutParams(topBarTitleParams);
        final int titleColor = StyleManager.getInstance().getInt("TOP_BAR_TEXT_COLOR");
        final int titleTextSize = StyleManager.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
        final boolean textBoldEnable = StyleManager.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");

        // Title color, size and boldness all come from StyleManager, so the top bar follows the
        // host style rather than the dialog's fixed colors.
        TextStyler.applyStyle(topBarTitle, item.getTitle(), titleTextSize, titleColor, null, 0, 1, TextUtils.TruncateAt.END, textBoldEnable);

        topBarTitle.setGravity(Gravity.CENTER);
        topBar.addView(topBarTitle);

        return topBar;

    }

    /**
     * Only stores the arguments; the views are built later in onCreate, which is also when the
     * style values are read.
     */
    public FeedDetailDialog(Context context, int themeResId, Campaign views, DialogStrings langList, View.OnClickListener detailClickListener, View.OnClickListener bottomBarClickListener) {
        super(context, themeResId);

        this.context = context;
        this.item = views;
        this.textResources = langList;
        this.detailClickListener = detailClickListener;
        this.bottomBarClickListener = bottomBarClickListener;

    }

    /**
     * Scales a design height drawn for a 720px-wide screen to the real width. For example, at
     * 1080px the factor is 1.5, giving 1170px with a detail image or 564px without one.
     */
    private int scaledHeight(boolean hasBanner, int screenWidth) {
        // Divides by 720d as a double so narrow screens keep a fractional factor; the result is
        // truncated by the int cast.
        return (int) ((screenWidth / 720d) * (hasBanner ? 780d : 376d));
    }


    /**
     * Builds the whole content tree in a fixed vertical order, starts the image downloads, and
     * then fills in every text once the views exist.
     */
    private View createContentView() {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollViewParams);
        // Stretches the child to at least the viewport height, which the weighted filler near the
        // end needs in order to push the bottom bar down on short content.
        scrollView.setFillViewport(true);

        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams options = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(options);
        parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // The top bar sits inside the scroll view, so it scrolls away with the content rather than
        // staying pinned.
        parentLayout.addView(createTopBar());

        // 1.1 CONTENT

        int topHeight = 0;
        // A detail image URL counts only when it is longer than 4 characters. The same test picks
        // the image source after the tree is built, so the height and the loaded image always
        // agree.
        if (item.getDetailImageUrl() != null && item.getDetailImageUrl().length() > 4) {
            topHeight = scaledHeight(true, DisplayUtils.getScreenWidth());
        } else {
            topHeight = scaledHeight(false, DisplayUtils.getScreenWidth());
        }

        ImageView headerBanner = new ImageView(context);
        // The height is fixed in pixels before any image arrives, so the header keeps its space
        // while the download runs.
        headerBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topHeight));
        parentLayout.addView(headerBanner);

        // 1.1 DIVIDER
        LinearLayout divider = new LinearLayout(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1));
        // Near-transparent black, giving a faint 1dp line under the header image.
        divider.setBackgroundColor(Color.parseColor("#0a000000"));
        divider.setLayoutParams(dividerParams);
        parentLayout.addView(divider);

        // 1.2 CONTENT

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams infoLayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, LinearLayout.LayoutParams.WRAP_CONTENT));
        infoLayout.setLayoutParams(infoLayParams);
        infoLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        parentLayout.addView(infoLayout);

        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams titleConrainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleConrainerParams.topMargin = DisplayUtils.dpToPx(context, 16);
        titleConrainerParams.bottomMargin = DisplayUtils.dpToPx(context, 16);
        titleConrainerParams.leftMargin = DisplayUtils.dpToPx(context, 16);
        titleConrainerParams.rightMargin = DisplayUtils.dpToPx(context, 16);
        titleConrainerParams.gravity = Gravity.CENTER_VERTICAL;

        titleContainer.setLayoutParams(titleConrainerParams);
        infoLayout.addView(titleContainer);

        // title container
        RelativeLayout topContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams topContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        topContainer.setGravity(Gravity.CENTER_VERTICAL);
        topContainer.setLayoutParams(topContainerParams);
        titleContainer.addView(topContainer);

        // topContainer - title
        TextView title = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.bottomMargin = DisplayUtils.dpToPx(context, 4);
        title.setLayoutParams(titleParams);
        // IDs are set before the rules below call getId(); any later and those calls would return
        // no ID and the BELOW and RIGHT_OF rules would break. IDs 1 to 4 only need to be unique
        // within topContainer.
        title.setId(1);

        // topContainer - subtitle
        TextView localOffer = new TextView(context);
        RelativeLayout.LayoutParams localOfferParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 30));
        localOfferParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The subtitle, reward amount and reward unit all sit below the title and chain left to
        // right through RIGHT_OF: subtitle, then amount, then unit.
        localOfferParams.addRule(RelativeLayout.BELOW, title.getId());
        localOfferParams.rightMargin = DisplayUtils.dpToPx(context, 6);
        localOffer.setLayoutParams(localOfferParams);
        localOffer.setGravity(Gravity.CENTER_VERTICAL);
        localOffer.setId(2);
        localOffer.setSingleLine();

        // topContainer - reward amount
        TextView topOfferPrice = new TextView(context);
        RelativeLayout.LayoutParams topOfferPriceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 30));
        topOfferPriceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topOfferPriceParams.addRule(RelativeLayout.BELOW, title.getId());
        topOfferPriceParams.addRule(RelativeLayout.RIGHT_OF, localOffer.getId());
        topOfferPrice.setLayoutParams(topOfferPriceParams);
        topOfferPrice.setGravity(Gravity.CENTER_VERTICAL);
        topOfferPrice.setId(3);
        topOfferPrice.setSingleLine();

        // topContainer - reward unit
        TextView topOfferMessage = new TextView(context);
        RelativeLayout.LayoutParams topOfferMessageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 30));
        topOfferMessageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topOfferMessageParams.addRule(RelativeLayout.BELOW, title.getId());
        topOfferMessageParams.addRule(RelativeLayout.RIGHT_OF, topOfferPrice.getId());
        topOfferMessage.setLayoutParams(topOfferMessageParams);
        topOfferMessage.setGravity(Gravity.CENTER_VERTICAL);
        topOfferMessage.setId(4);
        topOfferMessage.setSingleLine();

        topContainer.addView(title);
        topContainer.addView(localOffer);
        topContainer.addView(topOfferPrice);
        topContainer.addView(topOfferMessage);

        // action button
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Fixed 328x48dp button centered in the info section; its rounded background is the shared
        // buttonBackground.
        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 328), DisplayUtils.dpToPx(context, 48));
        buttonContainerParams.bottomMargin = DisplayUtils.dpToPx(context, 16);

        buttonContainerParams.gravity = Gravity.CENTER;
        buttonContainer.setLayoutParams(buttonContainerParams);
        buttonContainer.setGravity(Gravity.CENTER);

        buttonContainer.setBackgroundDrawable(buttonBackground);
        infoLayout.addView(buttonContainer);

        TextView actionButton = new TextView(context);
        LinearLayout.LayoutParams actionButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionButtonParams.gravity = Gravity.CENTER_VERTICAL;
        actionButton.setLayoutParams(actionButtonParams);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setIncludeFontPadding(false);
        actionButton.setSingleLine();

        buttonContainer.addView(actionButton);
        // The listener goes on the container, not the text, so the whole button area is clickable.
        buttonContainer.setOnClickListener(detailClickListener);

        // Only campaigns whose type equals 35 get the three-line guide block, placed between the
        // info section and the banner or description.
        if (item.getCampaignType() == 35) {
            Resources res = getContext().getResources();
            // The bullet image is looked up by name as a drawable resource, and one Drawable
            // instance is shared by the first two bullets.
            Drawable bulletDrawable = res.getDrawable(BitmapLoader.getResourceId(context, "igaw_ap_list_bullet", "drawable"));
            // Explicit bounds are required because setCompoundDrawables, unlike the
            // intrinsic-bounds variant, draws nothing without them.
            bulletDrawable.setBounds(0, 0, DisplayUtils.dpToPx(context, 4), DisplayUtils.dpToPx(context, 4));

            final LinearLayout signUpBulletContainer = new LinearLayout(context);
            signUpBulletContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams signUpBulletContainerParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            signUpBulletContainerParams.leftMargin = DisplayUtils.dpToPx(context, 24);
            signUpBulletContainerParams.rightMargin = DisplayUtils.dpToPx(context, 24);
            signUpBulletContainerParams.bottomMargin = DisplayUtils.dpToPx(context, 16);
            signUpBulletContainerParams.gravity = Gravity.CENTER;

            signUpBulletContainer.setLayoutParams(signUpBulletContainerParams);
            signUpBulletContainer.setGravity(Gravity.CENTER);
            signUpBulletContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            parentLayout.addView(signUpBulletContainer);

            TextView bullet1 = new TextView(context);
            LinearLayout.LayoutParams bullet1Params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bullet1Params.gravity = Gravity.CENTER_VERTICAL;

            bullet1.setLayoutParams(bullet1Params);
            bullet1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bullet1.setIncludeFontPadding(false);

            bullet1.setCompoundDrawables(bulletDrawable, null, null, null);
            bullet1.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 8));
            bullet1.setMinimumHeight(DisplayUtils.dpToPx(context, 24));

            signUpBulletContainer.addView(bullet1);

            TextView bullet2 = new TextView(context);
            LinearLayout.LayoutParams bullet2Params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bullet2Params.topMargin = DisplayUtils.dpToPx(context, 4);
            bullet2Params.gravity = Gravity.CENTER_VERTICAL;
            bullet2.setLayoutParams(bullet2Params);
            bullet2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bullet2.setCompoundDrawables(bulletDrawable, null, null, null);
            bullet2.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 8));
            bullet2.setMinimumHeight(DisplayUtils.dpToPx(context, 24));
            bullet2.setIncludeFontPadding(false);

            signUpBulletContainer.addView(bullet2);

            TextView bullet3 = new TextView(context);
            LinearLayout.LayoutParams bullet3Params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bullet3Params.gravity = Gravity.CENTER_VERTICAL;

            // The 12dp left margin lines this unbulleted text up with the bulleted lines above,
            // since their text starts after a 4dp bullet plus 8dp padding.
            bullet3Params.leftMargin = DisplayUtils.dpToPx(context, 12);
            bullet3.setLayoutParams(bullet3Params);

            bullet3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bullet3.setIncludeFontPadding(false);
            signUpBulletContainer.addView(bullet3);

            TextStyler.applyStyle(bullet1, textResources.signUpGuideText1, 14, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(bullet2, textResources.signUpGuideText2, 14, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);
            TextStyler.applyStyle(bullet3, textResources.signUpGuideText3, 14, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);
            // The 5dp spacing is converted to pixels because setLineSpacing takes a pixel value.
            bullet3.setLineSpacing(DisplayUtils.dpToPx(context, 5), 1);

        }

        // content Banner
        if (item.getContentImageUrl() != null && item.getContentImageUrl().length() > 0) {

            // Its height stays WRAP_CONTENT until the download callback replaces the layout params
            // with a height scaled from the bitmap.
            bannerView = new ImageView(context);
            LinearLayout.LayoutParams bannerViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerView.setLayoutParams(bannerViewParams);
            parentLayout.addView(bannerView);

        } else if (item.getDescription() != null && item.getDescription().length() > 0) {

            // Reached only without a content image and with a non-empty description; when neither
            // is present, this area is left empty.
            LinearLayout descriptionTopDivider = new LinearLayout(context);
            LinearLayout.LayoutParams descriptionDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1));
            descriptionDividerParams.leftMargin = DisplayUtils.dpToPx(context, 16);
            descriptionDividerParams.rightMargin = DisplayUtils.dpToPx(context, 16);
            descriptionTopDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
            descriptionTopDivider.setLayoutParams(descriptionDividerParams);
            parentLayout.addView(descriptionTopDivider);

            LinearLayout descriptionContainer = new LinearLayout(context);
            descriptionContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            descriptionContainer.setOrientation(LinearLayout.VERTICAL);
            descriptionContainer.setPadding(DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 17));
            descriptionContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            parentLayout.addView(descriptionContainer);

            // The headline and body are created empty here; their text is applied after the image
            // loads start, guarded by a null check on both fields.
            headlineView = new TextView(context);
            LinearLayout.LayoutParams headlineViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            headlineViewParams.bottomMargin = DisplayUtils.dpToPx(context, 11);
            headlineView.setLayoutParams(headlineViewParams);
            headlineView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            headlineView.setIncludeFontPadding(false);
            headlineView.setSingleLine();
            descriptionContainer.addView(headlineView);

            bodyView = new TextView(context);
            LinearLayout.LayoutParams bodyViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bodyView.setLayoutParams(bodyViewParams);
            bodyView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bodyView.setIncludeFontPadding(false);
            // The 7sp spacing is converted to pixels through display metrics, so the gap follows
            // the user's font scale.
            bodyView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7, context.getResources().getDisplayMetrics()), 1.0f);

            descriptionContainer.addView(bodyView);

        }

        // This divider and the notice block below are added for every campaign, whichever branch
        // ran above.
        LinearLayout descriptionDoubleBottomDivider = new LinearLayout(context);
        LinearLayout.LayoutParams descriptionDoubleBottomDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 1));
        descriptionDoubleBottomDivider.setBackgroundColor(Color.parseColor("#dddddd"));
        descriptionDoubleBottomDivider.setLayoutParams(descriptionDoubleBottomDividerParams);
        parentLayout.addView(descriptionDoubleBottomDivider);

        LinearLayout descriptionDoubleBottomContainer = new LinearLayout(context);
        LinearLayout.LayoutParams descriptionDoubleBottomParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionDoubleBottomContainer.setOrientation(LinearLayout.VERTICAL);
        descriptionDoubleBottomContainer.setLayoutParams(descriptionDoubleBottomParams);
        descriptionDoubleBottomContainer.setBackgroundColor(Color.parseColor("#eceff1"));
        // No bottom padding, so the notice text runs straight into the filler, which has the same
        // background color.
        descriptionDoubleBottomContainer.setPadding(DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 16), 0);
        parentLayout.addView(descriptionDoubleBottomContainer);

        LinearLayout titleLayout = new LinearLayout(context);
        // Fixed 21dp row for the info icon and notice title; the 14dp icon is centered vertically
        // in it.
        LinearLayout.LayoutParams titleLayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 21));
        titleLayParams.bottomMargin = DisplayUtils.dpToPx(context, 7);
        titleLayout.setLayoutParams(titleLayParams);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        descriptionDoubleBottomContainer.addView(titleLayout);

        ImageView infoImage = new ImageView(context);
        LinearLayout.LayoutParams infoImageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 14), DisplayUtils.dpToPx(context, 14));
        infoImageParams.rightMargin = DisplayUtils.dpToPx(context, 4);
        infoImageParams.gravity = Gravity.CENTER_VERTICAL;
        infoImage.setLayoutParams(infoImageParams);
        infoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        BitmapLoader.showBitmap(context, "igaw_ap_ic_info_circle_fill.png", infoImage, false);

        titleLayout.addView(infoImage);

        TextView descriptionDoubleBottomTitle = new TextView(context);
        descriptionDoubleBottomTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        descriptionDoubleBottomTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        descriptionDoubleBottomTitle.setIncludeFontPadding(false);
        descriptionDoubleBottomTitle.setSingleLine();

        titleLayout.addView(descriptionDoubleBottomTitle);

        TextView descriptionDoubleBottomMessage = new TextView(context);
        descriptionDoubleBottomMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        descriptionDoubleBottomMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        descriptionDoubleBottomMessage.setIncludeFontPadding(false);
        descriptionDoubleBottomMessage.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics()), 1.0f);
        descriptionDoubleBottomContainer.addView(descriptionDoubleBottomMessage);

        // filler that takes the remaining height
        View descriptionContent2 = new View(context);
        // Zero height with weight 1 lets it absorb any leftover viewport height, keeping the
        // bottom bar at the bottom of the screen when the content is short. It works only together
        // with setFillViewport(true).
        LinearLayout.LayoutParams descriptionCont2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        descriptionContent2.setLayoutParams(descriptionCont2Params);
        descriptionContent2.setBackgroundColor(Color.parseColor("#eceff1"));
        parentLayout.addView(descriptionContent2);


        // The bottom bar is the last child inside the scroll view, so on long content it is
        // reached by scrolling rather than staying fixed.
        parentLayout.addView(createBottomBar());
        scrollView.addView(parentLayout);

        // CONTENT LOAD
        ImageLoader.loadImage(context, item.getDetailImageUrl() != null && item.getDetailImageUrl().length() > 4 ? item.getDetailImageUrl() : item.getImageUrl(), headerBanner, 0, 0, null);

        // The header load just above uses the same length > 4 test as the height choice, falling
        // back to getImageUrl(). The content banner is loaded with no target view so its height
        // can be set from the bitmap before it is shown.
        if (bannerView != null) {
            ImageLoader.loadImage(context, item.getContentImageUrl(), null, 0, 0, new ImageLoader.ImageDownloadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap loadedBitmap) {
                    // A null bitmap leaves the banner at WRAP_CONTENT with no image, so it takes
                    // no visible space.
                    if (loadedBitmap != null) {
                        int originHeight = loadedBitmap.getHeight();

                        // Uses the same 720px baseline as scaledHeight. For example, a 1000px-tall
                        // image on a 1080px screen becomes 1000 x 1.5 = 1500px tall, with the
                        // width matching the parent.
                        double ratio = DisplayUtils.getScreenWidth() / 720d;
                        int newHeight = (int) (originHeight * ratio);
                        LinearLayout.LayoutParams bitmapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);

                        // Reaches the field through the static accessor from inside the anonymous
                        // callback; the field is non-null here because the callback is registered
                        // only after the null check.
                        getBannerView(FeedDetailDialog.this).setLayoutParams(bitmapParams);
                        getBannerView(FeedDetailDialog.this).setScaleType(ImageView.ScaleType.FIT_XY);
                        getBannerView(FeedDetailDialog.this).setImageBitmap(loadedBitmap);
                    }
                }
            });
        } else {
            // Both fields are null when the content banner branch ran or when there was no
            // description, and then no description text is applied.
            if (headlineView != null && bodyView != null) {
                TextStyler.applyStyle(headlineView, textResources.descriptionTitle, 16, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, true);
                TextStyler.applyStyle(bodyView, item.getDescription(), 14, Color.parseColor("#343940"), null, 0, 0, TextUtils.TruncateAt.END, false);

            }
        }

        // Despite the names, the first color is used for the action button text and the second for
        // the reward amount and unit.
        final int contentTitleColor = StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_TEXT_COLOR");
        final int selectionColor = StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_REWARD_INFO_TEXT_COLOR");
        TextStyler.applyStyle(title, item.getTitle(), 20, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);
        TextStyler.applyStyle(localOffer, item.getSubTitle(), 20, Color.parseColor("#000000"), null, 0, 2, TextUtils.TruncateAt.END, false);

        // Formats the reward with grouping, for example 12345 becomes "12,345" under a locale that
        // groups with commas. If formatting throws, the raw value is concatenated into a string
        // instead.
        String rewardValueString = null;
        try {
            DecimalFormat myFormatter = new DecimalFormat("###,###");
            rewardValueString = myFormatter.format(item.getRewardQuantity());
        } catch (Exception e) {
            rewardValueString = item.getRewardQuantity() + "";
        }

        TextStyler.applyStyle(topOfferPrice, rewardValueString, 22, selectionColor, null, 0, 0, TextUtils.TruncateAt.END, true);
        // The reward unit is wrapped in <b> tags ahead of the localized suffix, so TextStyler
        // receives an HTML-style string here, unlike the plain strings elsewhere.
        TextStyler.applyStyle(topOfferMessage, "<b>" + item.getRewardUnit() + "</b> " + textResources.rewardSuffix, 22, selectionColor, null, 0, 0, TextUtils.TruncateAt.END, false);

        TextStyler.applyStyle(actionButton, textResources.participateButtonText, 16, contentTitleColor, null, 0, 0, TextUtils.TruncateAt.END, true);

        // The notice title is always the localized label; only the message below can come from the
        // campaign.
        String title2 = textResources.noticeTitle;
        TextStyler.applyStyle(descriptionDoubleBottomTitle, title2, 14, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
        String message2 = textResources.noticeDefaultMessage;
        // A null or empty campaign notice falls back to the localized default message, so the
        // notice block always has text.
        if (item.getNoticeMessage() != null && item.getNoticeMessage().length() > 0) {
            message2 = item.getNoticeMessage();
        }
        TextStyler.applyStyle(descriptionDoubleBottomMessage, message2, 12, Color.parseColor("#666666"), null, 0, 0, TextUtils.TruncateAt.END, false);

        return scrollView;
    }

    /**
     * Static accessor for the banner field, used by the download callback; it returns null when no
     * content banner was built.
     */
    public static ImageView getBannerView(FeedDetailDialog dialog) {
        return dialog.bannerView;
    }

    /**
     * Both gradient ends read the same style key, so the button gets a flat fill with 3dp rounded
     * corners. Must run before createContentView, which assigns this drawable to the action
     * button.
     */
    private void setupButtonBackground() {
        int BGGradientStart = StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_BTN_COLOR");
        int BGGradientEnd = StyleManager.getInstance().getInt("FEED_DETAIL_DIALOG_BTN_COLOR");
        buttonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{BGGradientStart, BGGradientEnd});
        buttonBackground.setShape(GradientDrawable.RECTANGLE);
        buttonBackground.setCornerRadius(DisplayUtils.dpToPx(context, 3));
        buttonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Builds a horizontal bar with a help item, a divider, a privacy item and a right-aligned link
     * text. Colors, height and link behavior come from StyleManager.
     */
    private LinearLayout createBottomBar() {
        // Only the ISO language code is needed, to shrink the labels for some languages below.
        String language = Locale.getDefault().getLanguage();

        // BOTTOM BAR
        final int bottomBarTextColor = StyleManager.getInstance().getInt("BOTTOM_BAR_TEXT_COLOR");
        final int bottomBarIconColor = StyleManager.getInstance().getInt("BOTTOM_BAR_ICON_COLOR");

        LinearLayout bottom = new LinearLayout(context);
        // Read in dp and converted, like the top bar height.
        int bottomBarHeight = StyleManager.getInstance().getInt("BOTTOM_BAR_HEIGHT");

        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, bottomBarHeight));
        bottomParams.gravity = Gravity.BOTTOM;

        bottom.setLayoutParams(bottomParams);
        bottom.setBackgroundColor(StyleManager.getInstance().getInt("BOTTOM_BAR_BG_COLOR"));
        bottom.setPadding(DisplayUtils.dpToPx(context, 13), 0, DisplayUtils.dpToPx(context, 13), 0);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);


        ImageView leftTopHelpImage = new ImageView(context);
        LinearLayout.LayoutParams leftTopHelpImageParams =
                new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 11), DisplayUtils.dpToPx(context, 11));
        leftTopHelpImageParams.rightMargin = DisplayUtils.dpToPx(context, 4);
        leftTopHelpImage.setLayoutParams(leftTopHelpImageParams);
        // Tag 0 marks the help item; its icon and text carry the same tag so the shared listener
        // treats a tap on either one the same way.
        leftTopHelpImage.setTag(0);
        leftTopHelpImage.setOnClickListener(bottomBarClickListener);

        BitmapLoader.showBitmap(context, "igaw_ap_ic_ques.png", leftTopHelpImage, false);
        // MULTIPLY tints the bundled icon with the configured icon color.
        leftTopHelpImage.setColorFilter(bottomBarIconColor, PorterDuff.Mode.MULTIPLY);

        TextView leftTopHelpText = new TextView(context);
        LinearLayout.LayoutParams leftTopHelpTextParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        leftTopHelpTextParams.rightMargin = DisplayUtils.dpToPx(context, 8);

        leftTopHelpText.setLayoutParams(leftTopHelpTextParams);
        leftTopHelpText.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(leftTopHelpText, textResources.helpText, 10, bottomBarTextColor, null, 0, 1, TextUtils.TruncateAt.END, true);
        leftTopHelpText.setIncludeFontPadding(false);
        leftTopHelpText.setTag(0);
        // For languages whose code contains "ja" or "en", the label drops from the 10dp size set
        // just above to 8dp; other languages keep 10dp.
        if (language.contains("ja") || language.contains("en"))
            leftTopHelpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        leftTopHelpText.setOnClickListener(bottomBarClickListener);


        TextView centerDivider = new TextView(context);
        // A 1x9dp white bar between the help and privacy items.
        LinearLayout.LayoutParams centerDividerParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 1), DisplayUtils.dpToPx(context, 9));
        centerDivider.setLayoutParams(centerDividerParams);
        centerDivider.setBackgroundColor(Color.parseColor("#ffffff"));


        ImageView rightTopHelpImage = new ImageView(context);
        LinearLayout.LayoutParams rightTopHelpImageParams
                = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 11), DisplayUtils.dpToPx(context, 11));

        rightTopHelpImageParams.leftMargin = DisplayUtils.dpToPx(context, 7);
        rightTopHelpImageParams.rightMargin = DisplayUtils.dpToPx(context, 5);

        rightTopHelpImage.setLayoutParams(rightTopHelpImageParams);
        // Tag 1 marks the privacy item, shared by its icon and its text.
        rightTopHelpImage.setTag(1);
        rightTopHelpImage.setOnClickListener(bottomBarClickListener);

        BitmapLoader.showBitmap(context, "igaw_ap_ic_lock.png", rightTopHelpImage, false);
        rightTopHelpImage.setColorFilter(bottomBarIconColor, PorterDuff.Mode.MULTIPLY);

        TextView rightTopHelpText = new TextView(context);
        LinearLayout.LayoutParams rightTopHelpTextParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        rightTopHelpText.setLayoutParams(rightTopHelpTextParams);
        rightTopHelpText.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(rightTopHelpText, textResources.privacyText, 10, bottomBarTextColor, null, 0, 1, TextUtils.TruncateAt.END, true);

        // Same language rule as the help label, so both labels stay the same size.
        if (language.contains("ja") || language.contains("en"))
            rightTopHelpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

        rightTopHelpText.setIncludeFontPadding(false);
        rightTopHelpText.setTag(1);
        rightTopHelpText.setOnClickListener(bottomBarClickListener);

        // link text
        boolean clickableLinkEnabled = StyleManager.getInstance().getBoolean("BOTTOM_BAR_CLICKABLE_LINK_TEXT");
        // Both the link text and whether it is clickable come from the style, so a host can show
        // plain text with no click handling.
        String text = StyleManager.getInstance().getString("BOTTOM_BAR_LINK_TEXT");

        TextView rightBottomHelpText = new TextView(context);
        // Zero width with weight 1 makes this text take all remaining width, and right gravity
        // pushes it to the bar's right edge.
        LinearLayout.LayoutParams rightBottomHelpTextParams
                = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        rightBottomHelpText.setLayoutParams(rightBottomHelpTextParams);
        rightBottomHelpText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // When disabled, the text gets no tag and no listener, so taps on it reach nobody.
        if (clickableLinkEnabled) {
            rightBottomHelpText.setTag(2);
            rightBottomHelpText.setOnClickListener(bottomBarClickListener);
        }
        TextStyler.applyStyle(rightBottomHelpText, text, 10, bottomBarTextColor, null, 0, 1, TextUtils.TruncateAt.END, true);

        rightBottomHelpText.setIncludeFontPadding(false);

        // bottom view add

        bottom.addView(leftTopHelpImage);
        // Children are added in left-to-right display order, ending with the weighted link text so
        // it fills the remaining space.
        bottom.addView(leftTopHelpText);
        bottom.addView(centerDivider);
        bottom.addView(rightTopHelpImage);
        bottom.addView(rightTopHelpText);
        bottom.addView(rightBottomHelpText);

        return bottom;
    }

    @Override
    public void onAttachedToWindow() {
        // Shows the dialog over the lock screen only when the stored preference flag is true,
        // defaulting to false when the flag was never saved.
        if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style stores the opacity as a percentage; for example, 60 becomes a dim amount of
        // 0.6.
        final float opacity = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // A fresh WindowManager.LayoutParams is applied, with dim-behind as its only flag; the
        // enter and exit animation style is looked up by resource name.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = opacity;
        lp.windowAnimations = BitmapLoader.getResourceId(context, "IGAWFeedDialogAnimation", "style");
        getWindow().setAttributes(lp);
        // Must come before createContentView, which reads buttonBackground when building the
        // action button.
        setupButtonBackground();
        setContentView(createContentView());

    }

    @Override
    public void onStop() {
        super.onStop();

        // Passes the decor view, the root of the whole window tree, to ViewHelper.releaseViews
        // each time the dialog stops.
        final View decorView = getWindow().getDecorView();
        ViewHelper.releaseViews(decorView);
    }

}
