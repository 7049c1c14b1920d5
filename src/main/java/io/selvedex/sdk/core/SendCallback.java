package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.model.EventQueue;

/** The upload listener of {@link UnsentEventStore}: events that failed to go out are stored again. */
public final class SendCallback extends CompletionHolder {
    public final UnsentEventStore store;

    public SendCallback(UnsentEventStore store, Completion<Result<Response>> completion) {
        super(completion);
        this.store = store;
    }

    @Override
    public void onFailure(Response response, EventQueue eventQueue) {
        if (eventQueue != null) {
            store.saveUnsentPackage(eventQueue);
        }
        if (completion == null) {
            AbxLog.e("completion is null", true);
            return;
        }
        completion.handle(Error.of("Sending events failed: " + response.code));
    }
}
