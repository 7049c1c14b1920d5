package windowattrs;

import android.view.WindowManager;

/**
 * API 28 window attributes: the window extends into the display cutout on the short edges.
 */
public final class WindowAttributesApi28 {
    public static void applyAttributes(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
