package io.selvedex.sdk.core;

import io.selvedex.sdk.model.UserPropertySnapshot;

import java.util.HashMap;

/** Gives the user properties an event is sent with. */
public interface ClientConfig {
    UserPropertySnapshot getSnapshot();

    /** No user properties. */
    final class Builder implements ClientConfig {
        @Override
        public UserPropertySnapshot getSnapshot() {
            return new UserPropertySnapshot(new HashMap<>(), null);
        }
    }
}
