/*
 * Static wrappers around two platform calls: one clears the light navigation-bar appearance, the
 * other sets an editor's initial surrounding text.
 */
package com.drareza.quickcam.activity;

import android.view.WindowInsetsController;
import android.view.inputmethod.EditorInfo;

public final class SystemBarsHelper {

    // === WindowInsetsController ===

    public static void clearLightNavigationBars(WindowInsetsController controller) {
        // A value of 0 under this mask clears only the light-navigation bit and leaves other
        // appearance bits as they are.
        controller.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        );
    }

    // === EditorInfo ===

    public static void setSurroundingText(EditorInfo outAttrs, CharSequence text) {
        // Offset 0 marks the text as starting at the beginning of the editor content.
        outAttrs.setInitialSurroundingSubText(text, 0);
    }
}
