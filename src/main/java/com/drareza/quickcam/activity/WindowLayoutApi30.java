package com.drareza.quickcam.activity;

import android.view.Window;

/**
 * API 30 window layout: the content is laid out behind the system bars.
 */
public final class WindowLayoutApi30 {
    public static void layoutFullscreen(Window window) {
        window.setDecorFitsSystemWindows(false);
    }
}
