/*
 * Passes window insets applied to a view on to an InsetsHost, wrapped in WindowInsetsWrapper, and
 * returns the same insets unchanged. When the insets are null, the host is called with null and
 * null is returned.
 */
package io.selvedex.sdk.inapp;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsMarginListener implements View.OnApplyWindowInsetsListener {
    public final InsetsHost owner;

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        final WindowInsetsWrapper wrapper = insets == null ? null : new WindowInsetsWrapper(insets);

        owner.applyWindowInsetMargins(wrapper);

        return wrapper == null ? null : (WindowInsets) wrapper.insets;
    }

    public InsetsMarginListener(final InsetsHost owner) { this.owner = owner; }
}
