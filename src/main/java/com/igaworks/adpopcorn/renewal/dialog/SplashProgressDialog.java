/*
 * Shows a dimmed splash with a title, a counter and a progress drawable that both count up from 0
 * to a given maximum. onCreate sets the dim level and then builds the views. The same
 * createContentView call starts an 800 ms ValueAnimator whose updates drive the bar and the
 * counter text through the shared progressBar and countView fields. When the animation ends, a
 * Handler dismisses the dialog one second later if it is still showing. onStop hands the window's
 * views to ViewHelper.releaseViews.
 */
package com.igaworks.adpopcorn.renewal.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.common.ViewHelper;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.BitmapLoader;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.text.DecimalFormat;

public class SplashProgressDialog extends Dialog {
    private Context context;
    private ProgressBar progressBar;
    /**
     * This is the final value of the count. It is cast to int for both the bar and the animator,
     * so it must fit in the int range for them to end on the same value.
     */
    private long maxProgress;
    private TextView countView;
    /**
     * The unit is appended directly after the number with no space, as in 1,500 followed by the
     * unit.
     */
    private String unit;
    private DialogStrings commonConfig;
    /**
     * The int argument goes to Dialog as its theme resource.
     */
    public SplashProgressDialog(Context context, long max, String unit, int imageRes) {
        super(context, imageRes);
        this.context = context;
        this.maxProgress = max;
        this.unit = unit;
        commonConfig = DialogStrings.getInstance();
    }

    /**
     * Builds the layout and starts the count animation in the same pass, so the animation begins
     * as soon as onCreate runs.
     */
    private View createContentView() {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout progressLayout = new FrameLayout(context.getApplicationContext());
        // A 360 frame centred in the root holds a 300 column of text. The progress bar is added to
        // the same frame later, so it is drawn over that column.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 360), DisplayUtils.dpToPx(context, 360));
        layoutParams.gravity = Gravity.CENTER;
        progressLayout.setLayoutParams(layoutParams);
        LinearLayout rel = new LinearLayout(context);
        rel.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams aa = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 300), DisplayUtils.dpToPx(context, 300));
        aa.gravity = Gravity.CENTER;
        rel.setLayoutParams(aa);
        rel.setGravity(Gravity.CENTER_HORIZONTAL);
        progressLayout.addView(rel);


        TextView text1 = new TextView(context);
        LinearLayout.LayoutParams text1Layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 120 top margin pushes the title down inside the inner column; the counter sits 6
        // below it.
        text1Layout.topMargin = DisplayUtils.dpToPx(context, 120);
        text1.setLayoutParams(text1Layout);

        TextStyler.applyStyle(
                text1,
                commonConfig.splashTitle,
                16,
                Color.parseColor("#ffffff"),
                null, 0, 0, TextUtils.TruncateAt.END,
                false
        );

        text1.setGravity(Gravity.CENTER);
        text1.setSingleLine();

        rel.addView(text1);

        countView = new TextView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 160), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = DisplayUtils.dpToPx(context, 6);
        countView.setLayoutParams(layoutParams1);
        countView.setGravity(Gravity.CENTER);
        countView.setSingleLine();

        rel.addView(countView);
        rootLayout.addView(progressLayout);

        progressBar = new ProgressBar(context, null, android.R.style.Widget_DeviceDefault_ProgressBar_Horizontal);
        progressBar.setIndeterminate(false);


        int id = StyleManager.getInstance().getInt("SPLASH_DIALOG_PROGRESS_BAR_DRAWABLE_ID");
        // -100: no drawable id in the style, use the bundled one
        if(id == -100) {
            // The bundled drawable is looked up by name at runtime through
            // BitmapLoader.getResourceId.
            id =  BitmapLoader.getResourceId(context, "igaw_ap_circular_progress_bar", "drawable");
            progressBar.setProgressDrawable(context.getResources().getDrawable(id));
        } else {
            progressBar.setProgressDrawable(context.getResources().getDrawable(id));
        }
        // The bar starts empty, with its max set to the same int value the animator ends on.
        progressBar.setMax((int)maxProgress);
        progressBar.setProgress(0);
        progressLayout.addView(progressBar);

        try {
            ValueAnimator valueAnimator = new ValueAnimator();
            // The animator counts from 0 to the max as integers, for example 0 to 5000 over 800
            // ms. Each frame's value is cast back to int below.
            valueAnimator.setObjectValues(0, (int) maxProgress);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // Each frame formats the value with grouping, so 2500 shows as 2,500 plus
                        // the unit, and moves the bar to the same value.
                        DecimalFormat decimalFormat = new DecimalFormat("###,###");
                        String pointNow = decimalFormat.format(animation.getAnimatedValue());
                        progressBar.setProgress((int) animation.getAnimatedValue());
                        TextStyler.applyStyle(
                                countView,
                                pointNow + unit,
                                34,
                                ApRewardStyle.mainOfferwallColor,
                                null, 0, 0, TextUtils.TruncateAt.END,
                                true
                        );

                    } catch (Exception e) {
                        // If formatting or the cast throws, the bar and text jump to the final
                        // value. The text is then ungrouped, for example 5000 plus the unit.
                        progressBar.setProgress((int) maxProgress);
                        TextStyler.applyStyle(
                                countView,
                                maxProgress + unit,
                                34,
                                ApRewardStyle.mainOfferwallColor,
                                null, 0, 0, TextUtils.TruncateAt.END,
                                true
                        );

                    }
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Handler() binds to the looper of the thread that runs onAnimationEnd. The
                    // one-second delay keeps the final count visible before the dialog is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The isShowing check skips dialogs already closed during that
                                // second, and any exception from dismiss is swallowed.
                                if (isShowing()) {
                                    dismiss();
                                }
                            } catch (Exception e) { }
                        }
                    }, 1000);

                }

            });
            // The count always takes 800 ms from 0 to the max, whatever the size, so larger maxima
            // just count faster.
            valueAnimator.setDuration(800);
            valueAnimator.start();
        } catch(Exception e) {

            // If setting up the animator throws, the counter shows the final value at once,
            // ungrouped. The bar stays at 0 and no delayed dismiss is posted.
            if(countView != null) {
                TextStyler.applyStyle(
                        countView,
                        maxProgress + unit,
                        34,
                        ApRewardStyle.mainOfferwallColor,
                        null, 0, 0, TextUtils.TruncateAt.END,
                        true
                );
            }
        }



        return rootLayout;
    }


    @Override
    public void onAttachedToWindow() {
        // FLAG_SHOW_WHEN_LOCKED is added only when the stored preference is true; a missing value
        // counts as false.
        if (PreferenceStore.getInstance().getBoolean2(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style percentage sets the dim level, so 60 gives 0.6. This is applied before
        // setContentView, which also starts the animation.
        float DIALOG_BG_OPACITY = StyleManager.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = DIALOG_BG_OPACITY;
        getWindow().setAttributes(lp);
        setContentView(createContentView());
    }

    @Override
    public void onStop() {
        super.onStop();
        // A dismiss from the delayed Runnable stops the dialog and so leads here, releasing the
        // decor view's tree.
        ViewHelper.releaseViews(getWindow().getDecorView());
    }
}
