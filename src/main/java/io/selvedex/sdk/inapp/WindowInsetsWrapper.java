/*
 * Holds a platform WindowInsets as a plain Object and exposes its system-window inset sides and,
 * on API 28 and up, its display cutout. Each getter casts the held object, so it must be a
 * WindowInsets. Equality and hashing follow the held object.
 */
package io.selvedex.sdk.inapp;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class WindowInsetsWrapper {
    public final Object insets;

    public WindowInsetsWrapper(Object insets) { this.insets = insets; }

    public final DisplayCutoutCompat getDisplayCutout2() {
        // Below API 28, or when the window has no cutout, the result is null, so callers must
        // handle null.
        if (Build.VERSION.SDK_INT >= 28) {
            final WindowInsets insets = (WindowInsets) this.insets;
            final DisplayCutout cutout = insets.getDisplayCutout();

            if (cutout != null) {
                return new DisplayCutoutCompat(cutout);
            }
        }

        return null;
    }

    /**
     * The four side getters return the system window insets in pixels, read fresh on each call.
     */
    public final int getBottomInset() { return ((WindowInsets) insets).getSystemWindowInsetBottom(); }

    public final int getLeftInset() { return ((WindowInsets) insets).getSystemWindowInsetLeft(); }

    public final int getRightInset() { return ((WindowInsets) insets).getSystemWindowInsetRight(); }

    public final int getTopInset() { return ((WindowInsets) insets).getSystemWindowInsetTop(); }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final WindowInsetsWrapper that = (WindowInsetsWrapper) obj;
        // Two wrappers are equal when both hold null or their held objects are equal, which
        // matches hashCode returning 0 for null.
        return insets == null ? that.insets == null : insets.equals(that.insets);
    }

    @Override
    public final int hashCode() { return insets == null ? 0 : insets.hashCode(); }
}
