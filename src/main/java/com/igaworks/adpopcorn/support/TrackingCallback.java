/*
 * Receives the advertising ID requested by a TrackingTask and sends the complete-client-reward
 * request with the task's key and that ID; a null result sends nothing.
 */
package com.igaworks.adpopcorn.support;

import com.igaworks.adpopcorn.cores.common.AdIdProvider;

class TrackingCallback implements AdIdProvider.AdInfoListener {

    final TrackingTask task;

    public TrackingCallback(TrackingTask task) {
        this.task = task;
    }

    @Override
    public void onResult(AdIdProvider.AdInfo result) {
        if (result != null) {
            task.sdk.sendCompleteClientRewardRequest(task.key, result.getId());
        }
    }
}
