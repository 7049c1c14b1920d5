package compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.WindowManager;

import windowattrs.WindowAttributesApi28;

/**
 * API 28 window layout call kept apart so callers can keep their version checks outside; the
 * attribute itself is set by {@link WindowAttributesApi28}.
 */
@TargetApi(Build.VERSION_CODES.P)
public final class WindowLayoutHelper
{
	/**
	 * Lets the window draw into the display cutout on the short edges.
	 */
	public static void applyCutoutMode(WindowManager.LayoutParams attributes)
	{
		WindowAttributesApi28.applyAttributes(attributes);
	}
}
