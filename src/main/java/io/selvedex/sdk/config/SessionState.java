package io.selvedex.sdk.config;

import java.util.concurrent.atomic.AtomicBoolean;

/** Flags of the app's session shared by the lifecycle components. */
public final class SessionState {
    public final AtomicBoolean foreground = new AtomicBoolean(false);
    public final AtomicBoolean sessionStarted = new AtomicBoolean(false);
    public final AtomicBoolean inProgress = new AtomicBoolean(false);
    public final AtomicBoolean active = new AtomicBoolean(false);
}
