package io.selvedex.sdk.network;

import io.selvedex.sdk.domain.model.Response;

/** The connection used when the real one could not be built: nothing is sent. */
public final class NoOpApiCall extends ApiCall {
    @Override
    public Response send() {
        return null;
    }
}
