/*
 * Builds a bottom-anchored FAQ dialog in code, with a picture, a title, a description carrying one
 * tappable link and a confirm button that dismisses the dialog. The constructor fixes the
 * orientation once. onCreate sets up the window, then calls initBackgrounds before
 * createContentView, because the layout code reads the drawables and colors that initBackgrounds
 * stores in fields. In landscape the content sits in a ScrollView whose height is capped after
 * layout, and a fading overlay above the button bar is hidden whenever the list is scrolled to its
 * end. Taps on the link go to the caller's listener, and onStop passes the view tree to
 * ViewHelper.releaseViews.
 */
package com.igaworks.adpopcorn.activity.campaigndialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;

public class FaqDialog extends Dialog {
    /**
     * Must be an Activity: isLandscape casts it, so any other Context type throws
     * ClassCastException in the constructor.
     */
    private Context context;
    /**
     * Read once at construction and used for every layout choice, so a rotation after that point
     * does not change which branch createContentView takes.
     */
    private boolean landscape;
    private DialogStrings dialogData;
    private ColorStateList buttonTextColors;
    private StateListDrawable buttonBackground;
    private GradientDrawable topBackground;
    private LinearLayout contentLayout;
    /**
     * Run only from the clickable span in the description; a null listener makes a link tap do
     * nothing.
     */
    private View.OnClickListener clickListener;
    private GradientDrawable shadowBackground;
    /**
     * Assigned only in the landscape branch of createContentView, so it stays null in portrait;
     * the scroll listener checks for that.
     */
    private LinearLayout shadowLayout;

    public FaqDialog(Context context, int theme, DialogStrings data, View.OnClickListener clickListener) {
        super(context, theme);
        this.context = context;
        this.dialogData = data;
        this.landscape = isLandscape(context);
        this.clickListener = clickListener;
    }

    private void initBackgrounds() {
        topBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.WHITE, Color.WHITE
        });
        topBackground.setShape(GradientDrawable.RECTANGLE);
        // Corner radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded by 15dp and the strip joins the square content below
        // it.
        topBackground.setCornerRadii(new float[]{
                DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15),
                DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15),
                0, 0, 0, 0
        });
        topBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Fade from transparent to white, drawn above the bottom button bar
        shadowBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#00ffffff"), Color.parseColor("#b3ffffff"), Color.WHITE
        });
        shadowBackground.setShape(GradientDrawable.RECTANGLE);
        shadowBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        GradientDrawable buttonNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")
        });
        buttonNormal.setShape(GradientDrawable.RECTANGLE);
        buttonNormal.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
        buttonNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        buttonNormal.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
        // Uses the same fill, corners and stroke as the normal state; the pressed look differs
        // only in alpha 204 of 255, about 80% opacity.
        GradientDrawable buttonPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR"), StyleManager.getInstance().getInt("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR")
        });
        buttonPressed.setShape(GradientDrawable.RECTANGLE);
        buttonPressed.setAlpha(204);
        buttonPressed.setCornerRadius(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_CORNER_ROUND_DP")));
        buttonPressed.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        buttonPressed.setStroke(DisplayUtils.dpToPx(context, StyleManager.getInstance().getInt("COMMON_DIALOG_BTN_STROKE_DP")), Color.parseColor(StyleManager.getInstance().getString("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR")));
        buttonBackground = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the pressed entry must be
        // added before the WILD_CARD entry or the wildcard would win in every state.
        buttonBackground.addState(new int[]{
                android.R.attr.state_pressed
        }, buttonPressed);
        buttonBackground.addState(StateSet.WILD_CARD, buttonNormal);
        // An empty state set matches every state, so the pressed entry must come first here too;
        // the pressed color is the normal color with alpha 0x7f, about half opacity.
        buttonTextColors = new ColorStateList(new int[][]{
                new int[]{
                        android.R.attr.state_pressed
                }, new int[0]
        }, new int[]{
                Color.parseColor("#7f4b469c"), Color.parseColor("#4b469c")
        });
    }

    public static LinearLayout getShadowLayout(FaqDialog dialog) {
        return dialog.shadowLayout;
    }

    // Keeps the 310:120 aspect ratio of the portrait image
    private int scaleHeight(int originalWidth) {
        // Divides by 310dp in pixels and multiplies by the plain number 120, so the result is in
        // dp and the caller converts it again. At density 2, a width of 620px gives 620 / 620 *
        // 120 = 120, and dpToPx(120) = 240px, which keeps 620:240 = 310:120. The cast drops any
        // fraction.
        return (int) ((double) originalWidth / DisplayUtils.dpToPx(context, 310) * 120);
    }

    private View createContentView() {
        // A FrameLayout root lets the landscape shadow overlay be stacked on top of the main
        // column rather than placed in its flow.
        FrameLayout rootFrame = new FrameLayout(this.context);
        rootFrame.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        LinearLayout mainLayout = new LinearLayout(this.context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // Bottom gravity keeps the card at the lower edge of the dialog window. In the layout
        // params that follow, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        mainLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        rootFrame.addView(mainLayout);
        // The same width rule repeats for each block: landscape always uses 480dp; portrait uses
        // 480dp when the screen is at least 480dp wide and otherwise fills the width.
        int screenWidth = DisplayUtils.getScreenWidth();
        LinearLayout topSpacer = new LinearLayout(this.context);
        topSpacer.setOrientation(LinearLayout.VERTICAL);
        if (landscape) {
            topSpacer.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 480), DisplayUtils.dpToPx(this.context, 30)));
        } else {
            if (screenWidth >= DisplayUtils.dpToPx(this.context, 480)) {
                topSpacer.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 480), DisplayUtils.dpToPx(this.context, 25)));
            } else {
                topSpacer.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 25)));
            }
        }
        // This white strip with rounded top corners forms the card's rounded top edge above the
        // content.
        topSpacer.setBackgroundDrawable(topBackground);
        mainLayout.addView(topSpacer);
        ScrollView scrollView = new ScrollView(this.context);
        if (landscape) {
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 480), -2));
        } else {
            if (screenWidth >= DisplayUtils.dpToPx(this.context, 480)) {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 480), -2));
            } else {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            }
        }
        mainLayout.addView(scrollView);
        this.contentLayout = new LinearLayout(this.context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (landscape) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 480), -1);
            this.contentLayout.setLayoutParams(params);
            scrollView.addView(this.contentLayout);
            // Posted so it runs after the first layout pass, when getHeight reports the measured
            // content height and not 0.
            scrollView.post(new Runnable() {
                public void run() {
                    // Limit the scroll area to 90% of the screen minus the top spacer and button bar
                    int maxHeight = (int) (0.9 * DisplayUtils.getScreenHeight())
                            - DisplayUtils.dpToPx(FaqDialog.this.context, 25)
                            - DisplayUtils.dpToPx(FaqDialog.this.context, 80);
                    // The view only shrinks to the cap when the content reaches it; shorter
                    // content keeps WRAP_CONTENT.
                    if (scrollView != null && scrollView.getHeight() >= maxHeight) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 480), maxHeight);
                        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
                        scrollView.setLayoutParams(params);
                    }
                }
            });
            // canScrollVertically(1) is false once nothing more is below, so the overlay hides at
            // the end of the content and shows again when scrolled back up. Until the first scroll
            // event the overlay keeps its default visibility.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                public void onScrollChanged() {
                    if (!scrollView.canScrollVertically(1)) {
                        // The field is assigned later in this method and only in landscape, so the
                        // check covers the case where it is still unset.
                        if (FaqDialog.getShadowLayout(FaqDialog.this) == null) {
                            return;
                        }
                        FaqDialog.getShadowLayout(FaqDialog.this).setVisibility(View.INVISIBLE);
                    } else {
                        if (FaqDialog.getShadowLayout(FaqDialog.this) == null) {
                            return;
                        }
                        FaqDialog.getShadowLayout(FaqDialog.this).setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // In portrait the content goes straight into the main column below the top strip, with
            // WRAP_CONTENT height.
            mainLayout.addView(this.contentLayout);
            if (screenWidth >= DisplayUtils.dpToPx(this.context, 480)) {
                this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 480), -2));
            } else {
                this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            }
        }
        this.contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        this.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(this.context);
        LinearLayout.LayoutParams imageParams;
        if (landscape) {
            imageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 430), DisplayUtils.dpToPx(this.context, 120));
            imageView.setImageResource(R.drawable.onestore_faq_landscape);
        } else {
            // Leaves 25dp each side and caps at 430dp (480 - 50). At density 2 on a 1200px-wide
            // screen, 1200 - 100 = 1100 exceeds 960, so the width becomes 960 - 100 = 860px.
            int imageWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(this.context, 50);
            if (imageWidth > DisplayUtils.dpToPx(this.context, 480)) {
                imageWidth = DisplayUtils.dpToPx(this.context, 480) - DisplayUtils.dpToPx(this.context, 50);
            }
            int imageHeight = scaleHeight(imageWidth);
            imageParams = new LinearLayout.LayoutParams(imageWidth, DisplayUtils.dpToPx(this.context, imageHeight));
            imageView.setImageResource(R.drawable.onestore_faq_portrait);
        }
        imageParams.bottomMargin = DisplayUtils.dpToPx(this.context, 20);
        imageView.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image, title and description are added to contentLayout in this order, which sets
        // the vertical order on screen.
        this.contentLayout.addView(imageView);
        TextView titleView = new TextView(this.context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        titleParams.bottomMargin = DisplayUtils.dpToPx(this.context, 11);
        titleParams.leftMargin = DisplayUtils.dpToPx(this.context, 25);
        titleParams.rightMargin = DisplayUtils.dpToPx(this.context, 25);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.LEFT);
        TextStyler.applyStyle(titleView, dialogData.faqTitle, 16, Color.parseColor("#000000"), null, 0, 0, TextUtils.TruncateAt.END, false);
        titleView.setLineSpacing(DisplayUtils.dpToPx(this.context, 6), 1f);
        this.contentLayout.addView(titleView);
        TextView descView = new TextView(this.context);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(-1, -2);
        descParams.leftMargin = DisplayUtils.dpToPx(this.context, 25);
        descParams.rightMargin = DisplayUtils.dpToPx(this.context, 25);
        descView.setLayoutParams(descParams);
        descView.setGravity(Gravity.LEFT);
        // Starts with empty text; the real text is set later as a SpannableString so the link span
        // can be attached.
        TextStyler.applyStyle(descView, "", 13, Color.parseColor("#8c8c8c"), null, 0, 0, TextUtils.TruncateAt.END, false);
        descView.setLineSpacing(DisplayUtils.dpToPx(this.context, 6), 1f);
        String html = dialogData.faqDescription;
        String targetText = dialogData.faqLinkText;
        // indexOf gives the first occurrence, or -1 when the link text is absent.
        int start = html.indexOf(targetText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
        SpannableString spannableString = new SpannableString(html);
        // The span always covers four characters from that position, whatever the link text's
        // length. If the text is absent (start = -1) or fewer than four characters follow it,
        // setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(clickableSpan, start, start + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        descView.setText(spannableString);
        descView.setClickable(true);
        // Without LinkMovementMethod the TextView does not send touches to the ClickableSpan, so
        // onClick would never run.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        // The bottom padding separates the description from the button bar, which lies outside
        // contentLayout.
        descView.setPadding(0, 0, 0, DisplayUtils.dpToPx(this.context, 25));
        this.contentLayout.addView(descView);
        LinearLayout bottomLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams bottomParams;
        if (landscape) {
            // The landscape bar is 55dp high, and the shadow overlay's bottom margin below uses
            // the same 55dp so it sits just above the bar.
            bottomParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 480), DisplayUtils.dpToPx(this.context, 55));
        } else {
            if (screenWidth >= DisplayUtils.dpToPx(this.context, 480)) {
                bottomParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 480), DisplayUtils.dpToPx(this.context, 70));
            } else {
                bottomParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 70));
            }
        }
        bottomLayout.setLayoutParams(bottomParams);
        bottomLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Top gravity places the button at the top of the taller bar and leaves the spare height
        // below it.
        bottomLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        TextView confirmButton = new TextView(this.context);
        confirmButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonParams;
        if (landscape) {
            buttonParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 180), DisplayUtils.dpToPx(this.context, 40));
        } else {
            buttonParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 180), DisplayUtils.dpToPx(this.context, 45));
        }
        confirmButton.setLayoutParams(buttonParams);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing the dialog is the only action of this button; the caller's listener is
                // not invoked here.
                FaqDialog.this.dismiss();
            }
        });
        bottomLayout.addView(confirmButton);
        TextStyler.applyStyle(confirmButton, dialogData.confirmText, 16, Color.parseColor("#3e3877"), null, 0, 0, TextUtils.TruncateAt.END, false);
        confirmButton.setBackgroundDrawable(buttonBackground);
        // Replaces the single color set by applyStyle above with the pressed-aware list, so this
        // call must come after it.
        confirmButton.setTextColor(buttonTextColors);
        mainLayout.addView(bottomLayout);
        if (landscape) {
            this.shadowLayout = new LinearLayout(this.context);
            // The overlay is 42dp high and centered on the 480dp column. It is added to the root
            // frame last so it draws over the bottom of the scrolling content.
            FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this.context, 480), DisplayUtils.dpToPx(this.context, 42));
            shadowParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
            shadowParams.bottomMargin = DisplayUtils.dpToPx(this.context, 55);
            this.shadowLayout.setLayoutParams(shadowParams);
            this.shadowLayout.setOrientation(LinearLayout.VERTICAL);
            this.shadowLayout.setBackgroundDrawable(shadowBackground);
            rootFrame.addView(this.shadowLayout);
        }
        return rootFrame;
    }

    public boolean isLandscape(Context context) {
        // Checks for null before reading the orientation; square or undefined orientations count
        // as portrait.
        Configuration config = ((Activity) context).getResources().getConfiguration();
        return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void onAttachedToWindow() {
        // The flag that shows the dialog over the lock screen is added only when the stored
        // preference is true; it defaults to false when unset.
        if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts a percentage to the 0..1 dim range, so a style value of 60 gives a dimAmount of
        // 0.6; the float divisor avoids integer division.
        float alpha = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100.0F;
        // A fresh LayoutParams is applied, so window attributes not set here take the defaults of
        // a new instance, and FLAG_DIM_BEHIND replaces any flags present before.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = alpha;
        params.windowAnimations = BitmapLoader.getResourceId(context, "IGAWDialogAnimationFromBottom", "style");
        this.getWindow().setAttributes(params);
        // Dark status bar icons (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) need API 23, so the white status
        // bar is set up only from that level.
        if (Build.VERSION.SDK_INT >= 23) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must run before createContentView, which reads the drawables and colors built here; in
        // the other order the backgrounds would be null.
        initBackgrounds();
        this.setContentView(createContentView());
    }

    public static Context getOwnerContext(FaqDialog dialog) {
        return dialog.context;
    }

    public static View.OnClickListener getClickListener(FaqDialog dialog) {
        return dialog.clickListener;
    }

    public void onStop() {
        super.onStop();
        // Runs on every stop. The content is built only in onCreate, so any later reuse of this
        // dialog depends on what releaseViews leaves in place.
        ViewHelper.releaseViews(this.getWindow().getDecorView());
    }
}
