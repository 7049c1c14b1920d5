package compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.WindowManager;

/**
 * API 28 window layout call kept apart so callers can keep their version checks outside.
 */
@TargetApi(Build.VERSION_CODES.P)
public final class WindowLayoutHelper
{
	/**
	 * Lets the window draw into the display cutout on the short edges.
	 */
	public static void applyCutoutMode(WindowManager.LayoutParams attributes)
	{
		attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	}
}
