package com.igaworks.adpopcorn.cores.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/** Screen size and dp conversion, taken from the activity the SDK shows its screens in. */
public class DisplayUtils {
    private static int screenWidth;
    private static int screenHeight;

    public static void setActivity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /** Screen width over the 720 px wide design the older offerwall's sizes are given in. */
    public static double getWidthScale() {
        return screenWidth / 720.0;
    }

    /** Screen height over the 1280 px tall design the older offerwall's sizes are given in. */
    public static double getHeightScale() {
        return screenHeight / 1280.0;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /** Forgets the screen size, so the next setActivity measures it again. */
    public static void reset() {
        screenWidth = 0;
        screenHeight = 0;
    }

    /** In landscape the offerwall lays out in its root view's width rather than the screen's. */
    public static void applyLandscapeWidth(Activity activity, int width) {
        setActivity(activity);
        if (width > 0) {
            screenWidth = width;
        }
    }
}
