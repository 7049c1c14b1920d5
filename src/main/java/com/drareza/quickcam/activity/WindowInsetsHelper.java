/*
 * Hides the navigation bars through a WindowInsetsController supplied by the caller; that
 * controller type exists only on API 30 and above.
 */
package com.drareza.quickcam.activity;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

public final class WindowInsetsHelper {

    public static void hideNavigationBar(WindowInsetsController controller) {
        controller.hide(WindowInsets.Type.navigationBars());
    }
}
