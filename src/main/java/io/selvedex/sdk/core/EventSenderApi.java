package io.selvedex.sdk.core;

import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.model.EventQueue;

/** Sends stored events to the server. */
public interface EventSenderApi {
    /** Told when events could not be sent. */
    interface Listener {
        void onFailure(Response response, EventQueue eventQueue);
    }
}
