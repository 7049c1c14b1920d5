/*
 * Receives the advertising ID for a TrackingWithValueTask and passes the task's key and value,
 * with that ID, to sendCompleteClientRewardRequestForUnity; nothing is sent when the result is
 * null.
 */
package com.igaworks.adpopcorn.support;

import com.igaworks.adpopcorn.cores.common.AdIdProvider;

class TrackingWithValueCallback implements AdIdProvider.AdInfoListener {

    final TrackingWithValueTask task;

    public TrackingWithValueCallback(TrackingWithValueTask task) {
        this.task = task;
    }

    @Override
    public void onResult(AdIdProvider.AdInfo result) {
        if (result != null) {
            task.sdk.sendCompleteClientRewardRequestForUnity(task.key, task.value,
                    result.getId());
        }
    }
}
