/*
 * Static wrappers for window appearance. They set or clear light system-bar bits through an insets
 * controller, and switch whether the window decor fits the system windows.
 */
package com.drareza.quickcam.activity;

import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowDecorHelper {

    public static void setLightNavigationBars(WindowInsetsController controller) {
        // Passing the flag as both value and mask turns on light navigation bars without touching
        // other appearance bits.
        controller.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        );
    }

    public static void clearLightStatusBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        );
    }

    public static void disableDecorFit(Window window) {
        // With false, content is drawn behind the system bars and the layout must apply insets
        // itself.
        window.setDecorFitsSystemWindows(false);
    }

    public static void enableDecorFit(Window window) {
        window.setDecorFitsSystemWindows(true);
    }
}
