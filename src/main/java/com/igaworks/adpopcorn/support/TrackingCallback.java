package com.igaworks.adpopcorn.support;

import com.igaworks.adpopcorn.cores.common.AdIdTracker;

class TrackingCallback implements AdIdTracker.Callback {

    final TrackingTask task;

    public TrackingCallback(TrackingTask task) {
        this.task = task;
    }

    @Override
    public void onResult(AdIdTracker.Result result) {
        if (result != null) {
            AdPopcornSdk.sendCompleteClientReward(task.sdk, task.key, result.getValue());
        }
    }
}
