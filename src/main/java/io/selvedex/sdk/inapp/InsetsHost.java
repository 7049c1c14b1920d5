package io.selvedex.sdk.inapp;

/** A view that keeps clear of the system bars and the display cutout by the insets it is given. */
public interface InsetsHost {
    void applyWindowInsetMargins(WindowInsetsWrapper insets);
}
