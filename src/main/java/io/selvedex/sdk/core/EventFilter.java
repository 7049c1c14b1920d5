package io.selvedex.sdk.core;

/**
 * The filter an {@link UnsentEventFlusher} is built with; which events go out at once is decided
 * by {@link UnsentEventFlusher#isSyncTrigger}.
 */
public final class EventFilter {
}
