/*
 * Shows one campaign as a card anchored to the bottom of the window. The card has a wide image, an
 * icon with a check badge, a title and description, and a close button beside a reward button.
 * onCreate first builds the four GradientDrawable fields from style colors and then calls
 * createContentView. That order matters because createContentView reads those fields, along with
 * the offer and the caller's listener. The caller's listener gets taps on the card image and the
 * reward button, while the close button only dismisses. onStop hands the window's view tree to
 * ViewHelper.releaseViews.
 */
package com.igaworks.adpopcorn.renewal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.drareza.quickcam.activity.ViewClickAction;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.text.DecimalFormat;

public class RewardCardDialog extends Dialog {

    /**
     * These backgrounds stay null until onCreate builds them, so createContentView must not run
     * before that point.
     */
    private GradientDrawable primaryButtonBackground;
    private GradientDrawable secondaryButtonBackground;
    private GradientDrawable checkIconBackground;
    private GradientDrawable avatarBackground;
    private Context context;
    /**
     * The offer is dereferenced throughout createContentView, so it must be non-null by the time
     * the dialog is created.
     */
    private Campaign offer;
    /**
     * The caller's handler is shared by the card image and the reward button; the close button
     * uses its own dismissing listener instead.
     */
    private View.OnClickListener clickListener;

    /**
     * Builds the whole tree in code and returns the root for setContentView. The root FrameLayout
     * holds a bottom-aligned card column with the image, then the icon and title row, then the
     * button row. Text and images come from the offer.
     */
    private View createContentView() {
        DialogStrings strings = DialogStrings.getInstance();

        // The card width is the screen width capped at DisplayUtils.dpToPx(context, 400). The
        // height follows from that width, so a width of 1080 gives a height of 564.
        int imageWidth = DisplayUtils.getScreenWidth();
        if (imageWidth >= DisplayUtils.dpToPx(context, 400)) imageWidth = DisplayUtils.dpToPx(context, 400);
        int imageHeight = scaleCardImageHeight(imageWidth);

        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The root fills the window, so taps that no child view consumes reach this
        // ViewClickAction with type 2.
        rootLayout.setOnClickListener(new ViewClickAction(this, 2));

        // This white strip, dpToPx(50) high, is added before bodyLayout and shares its bottom
        // gravity, so it is drawn underneath the card.
        LinearLayout clickLayout = new LinearLayout(context);
        FrameLayout.LayoutParams clickLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 50));
        clickLayoutParams.gravity = Gravity.BOTTOM;
        clickLayout.setLayoutParams(clickLayoutParams);
        clickLayout.setOrientation(LinearLayout.VERTICAL);
        clickLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        rootLayout.addView(clickLayout);

        LinearLayout bodyLayout = new LinearLayout(context);
        FrameLayout.LayoutParams bodyLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayoutParams.gravity = Gravity.BOTTOM;
        bodyLayout.setLayoutParams(bodyLayoutParams);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundResource(R.drawable.ap_reward_card_round_bg);
        // Applied only above LOLLIPOP, this clips children such as the card image to the outline
        // of the ap_reward_card_round_bg background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            bodyLayout.setClipToOutline(true);
        }
        rootLayout.addView(bodyLayout);


        final ImageView cardImage = new ImageView(context);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
        cardImage.setLayoutParams(imageLayoutParams);
        // The callback sets the bitmap only when it is non-null, so a null result leaves the
        // ImageView blank at its computed height.
        ImageLoader.loadImage(context, offer.getImageUrl(), cardImage, 0, 0, new ImageLoader.ImageDownloadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) cardImage.setImageBitmap(bitmap);
            }
        });
        bodyLayout.addView(cardImage);
        cardImage.setOnClickListener(clickListener);

        LinearLayout componentLayout = new LinearLayout(context);
        // This is a white row of fixed height dpToPx(94) that holds the icon frame and the title
        // column.
        componentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 94)));
        componentLayout.setOrientation(LinearLayout.HORIZONTAL);
        componentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        componentLayout.setGravity(Gravity.CENTER_VERTICAL);
        bodyLayout.addView(componentLayout);

        APSize iconSize = new APSize(52, 52);

        FrameLayout avatarBackgroundView = new FrameLayout(context);

        // The 58 frame is 6 larger than the 52 icon centred inside it. That leaves 3 on each side,
        // where the avatarBackground stroke shows.
        LinearLayout.LayoutParams avatarBackgroundLayout = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 58), DisplayUtils.dpToPx(context, 58));
        avatarBackgroundLayout.rightMargin = DisplayUtils.dpToPx(context, 12);
        avatarBackgroundLayout.leftMargin = DisplayUtils.dpToPx(context, 16);


        avatarBackgroundView.setBackgroundDrawable(avatarBackground);
        avatarBackgroundView.setLayoutParams(avatarBackgroundLayout);

        RoundImageView avatarImage = new RoundImageView(context, DisplayUtils.dpToPx(context, 8));
        FrameLayout.LayoutParams cardImageLayoutParamsM = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, iconSize.getWidth()), DisplayUtils.dpToPx(context, iconSize.getHeight()));
        cardImageLayoutParamsM.gravity = Gravity.CENTER;
        avatarImage.setLayoutParams(cardImageLayoutParamsM);
        ImageLoader.loadImage(context, offer.getIconUrl(), avatarImage, 0, 0, new ImageLoader.ImageDownloadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) avatarImage.setImageBitmap(bitmap);
            }
        });
        avatarBackgroundView.addView(avatarImage);


        // The badge is added after the icon, so it is drawn over the icon's bottom-right corner.
        ImageView checkIcon = new ImageView(context);
        FrameLayout.LayoutParams checkIconParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 18), DisplayUtils.dpToPx(context, 18));
        checkIconParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        checkIcon.setLayoutParams(checkIconParams);
        checkIcon.setImageResource(R.drawable.ap_reward_choice_icon);
        checkIcon.setBackgroundDrawable(checkIconBackground);
        avatarBackgroundView.addView(checkIcon);

        componentLayout.addView(avatarBackgroundView);


        LinearLayout titlesLayout = new LinearLayout(context);
        // Width 0 with weight 1 makes the title column take all the row width left over after the
        // icon frame and its margins.
        LinearLayout.LayoutParams titlesLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        titlesLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 16);

        titlesLayout.setLayoutParams(titlesLayoutParams);
        titlesLayout.setOrientation(LinearLayout.VERTICAL);
        titlesLayout.setGravity(Gravity.CENTER_VERTICAL);
        componentLayout.addView(titlesLayout);

        TextView titleText = new TextView(context);
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleTextParams.bottomMargin = DisplayUtils.dpToPx(context, 2);
        // Title and description are single-line; long text is cut at the end through the
        // TruncateAt.END argument in the TextStyler calls below.
        titleText.setSingleLine();
        titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleText.setMinimumHeight(DisplayUtils.dpToPx(context, 20));
        titleText.setLayoutParams(titleTextParams);
        titlesLayout.addView(titleText);

        TextView subTitleText = new TextView(context);
        subTitleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 16)));
        subTitleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        subTitleText.setSingleLine();

        titlesLayout.addView(subTitleText);

        //버튼 레이올
        LinearLayout dualButtonLayout = new LinearLayout(context);
        dualButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 62)));
        dualButtonLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        dualButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        dualButtonLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        TextView closeButton = new TextView(context);
        closeButton.setGravity(Gravity.CENTER);

        // Both buttons use width 0 and weight 1, so they split the leftover width equally. The
        // margins give 16 at each outer edge and 10 between the buttons.
        LinearLayout.LayoutParams closeButtonLayout = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(context, 50), 1);
        closeButtonLayout.rightMargin = DisplayUtils.dpToPx(context, 10);
        closeButtonLayout.leftMargin = DisplayUtils.dpToPx(context, 16);

        closeButton.setBackgroundDrawable(secondaryButtonBackground);
        closeButton.setLayoutParams(closeButtonLayout);
        // The close button only dismisses the dialog and never calls the caller's listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView confirmButton = new TextView(context);
        confirmButton.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams confirmButtonLayout = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(context, 50), 1);
        confirmButtonLayout.rightMargin = DisplayUtils.dpToPx(context, 16);
        confirmButton.setLayoutParams(confirmButtonLayout);
        confirmButton.setBackgroundDrawable(primaryButtonBackground);
        confirmButton.setOnClickListener(clickListener);


        dualButtonLayout.addView(closeButton);
        dualButtonLayout.addView(confirmButton);

        bodyLayout.addView(dualButtonLayout);

        TextStyler.applyStyle(
                titleText,
                offer.getTitle(),
                16,
                Color.parseColor("#212529"),
                null, 0, 0, TextUtils.TruncateAt.END,
                true
        );


        TextStyler.applyStyle(
                subTitleText,
                offer.getDescription() + " ",
                14,
                Color.parseColor("#808C99"),
                null,
                0, 0, TextUtils.TruncateAt.END,
                false
        );


        TextStyler.applyStyle(
                closeButton,
                strings.closeText,
                16,
                Color.parseColor("#9CA6AF"),
                null,
                0, 1, TextUtils.TruncateAt.END,
                false
        );

        // The reward quantity is grouped with DecimalFormat("###,###"), using the default locale's
        // separator, so 12345 becomes 12,345. If format throws, for example on a non-numeric
        // value, the plain string form is used instead.
        String price = "";
        try {
            DecimalFormat decimalFormat = new DecimalFormat("###,###");
            price = decimalFormat.format(offer.getRewardQuantity());
        } catch (Exception e) {
            price = offer.getRewardQuantity() + "";
        }

        // The label is the price, then the unit, a space and the localized suffix. For a quantity
        // of 1500 with unit "P", it reads "1,500P " followed by rewardButtonSuffix.
        TextStyler.applyStyle(
                confirmButton,
                new StringBuilder(price).append(offer.getRewardUnit()).append(" ").append(strings.rewardButtonSuffix).toString(),
                16,
                Color.parseColor("#ffffff"),
                null, 0, 0, TextUtils.TruncateAt.END,
                true
        );


        return rootLayout;
    }

    /**
     * The int argument is passed to Dialog as its theme resource. The stored fields are read only
     * later, when onCreate builds the view.
     */
    public RewardCardDialog(Context context, int imageRes, int buttonNum, Campaign offer, View.OnClickListener listener) {
        super(context, imageRes);
        this.context = context;
        this.offer = offer;
        this.clickListener = listener;
    }

    // Keeps the card image at a 720:376 aspect ratio.
    private int scaleCardImageHeight(int width) {
        return (int) ((double) width / 720 * 376);
    }

    /**
     * The view argument is ignored; any click routed here simply dismisses the dialog.
     */
    private void dismissDialog(View view){
        dismiss();
    }

    // Invoked by the root layout's click listener.
    public static void onOutsideClick(RewardCardDialog dialog, View view) {
        dialog.dismissDialog(view);
    }

    @Override
    public void onAttachedToWindow() {
        // The lock-screen flag is added only when the stored preference is true; a missing value
        // counts as false.
        if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style value is a percentage, so 60 gives a dim amount of 0.6 behind the dialog.
        float DIALOG_BG_OPACITY = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = DIALOG_BG_OPACITY;
        getWindow().setAttributes(lp);

        // Both gradient stops use the same color, so the drawable is a solid rectangle with corner
        // radius dpToPx(8).
        primaryButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor });
        primaryButtonBackground.setShape(GradientDrawable.RECTANGLE);
        primaryButtonBackground.setCornerRadius(DisplayUtils.dpToPx(context, 8));
        primaryButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        secondaryButtonBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -920844, -920844 });
        secondaryButtonBackground.setShape(GradientDrawable.RECTANGLE);
        secondaryButtonBackground.setCornerRadius(DisplayUtils.dpToPx(context, 8));
        secondaryButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // When the main color equals #2685F4, the badge uses a fixed two-stop gradient; any other
        // main color gives a solid badge in that color.
        if(ApRewardStyle.mainOfferwallColor != Color.parseColor("#2685F4") ) {
            checkIconBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {ApRewardStyle.mainOfferwallColor, ApRewardStyle.mainOfferwallColor});
        } else {
            checkIconBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {-10668801, -14252556});
        }


        checkIconBackground.setShape(GradientDrawable.RECTANGLE);
        checkIconBackground.setCornerRadius(DisplayUtils.dpToPx(context, 10));
        // The badge and avatar frames both get a stroke of dpToPx(2): white for the badge, and the
        // main color for the avatar frame.
        checkIconBackground.setStroke(DisplayUtils.dpToPx(context, 2), Color.parseColor("#ffffff"));
        checkIconBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        avatarBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {16777215, 16777215});
        avatarBackground.setShape(GradientDrawable.RECTANGLE);
        avatarBackground.setCornerRadius(DisplayUtils.dpToPx(context, 10));
        avatarBackground.setStroke(DisplayUtils.dpToPx(context, 2), ApRewardStyle.mainOfferwallColor);
        avatarBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        setContentView(createContentView());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the dialog stops, ViewHelper.releaseViews receives the decor view, which is
        // the root of the whole tree built in createContentView.
        ViewHelper.releaseViews(getWindow().getDecorView());
    }
}
