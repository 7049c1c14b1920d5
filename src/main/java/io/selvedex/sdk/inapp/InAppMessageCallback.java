package io.selvedex.sdk.inapp;

/** The owner of a shown in-app message view. */
public interface InAppMessageCallback {
}
