package io.selvedex.sdk.core;

import io.selvedex.sdk.model.EventData2;

import java.util.HashMap;

/** Gives the user properties an event is sent with. */
public interface ClientConfig {
    EventData2 getSnapshot();

    /** No user properties. */
    final class Builder implements ClientConfig {
        @Override
        public EventData2 getSnapshot() {
            return new EventData2(new HashMap<>(), null);
        }
    }
}
