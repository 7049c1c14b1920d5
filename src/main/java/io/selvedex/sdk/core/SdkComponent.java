package io.selvedex.sdk.core;

/** The SDK's set of components; {@link AppComponents} is the one in use. */
public interface SdkComponent {
}
