/*
 * Clears all stored action history through the data store and drops the outcome, since its
 * completion callback does nothing.
 */
package io.selvedex.sdk.r;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.data.RegistryRepository;
import io.selvedex.sdk.data.DataStore;

public final class ClearRegistryTask {

    public final DataStore store;
    public final Completion<Result<Empty>> completion;

    public ClearRegistryTask(DataStore store) {
        this.store = store;
        this.completion = result -> {};
    }

    public final void execute() {
        // store must actually be a RegistryRepository, or this cast throws ClassCastException.
        RegistryRepository repository = (RegistryRepository) store;
        repository.clearAllActionHistoryAsync(completion);
    }
}
