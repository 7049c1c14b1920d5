package com.igaworks.adpopcorn.support;

import com.igaworks.adpopcorn.cores.common.AdIdTracker;

class TrackingWithValueCallback implements AdIdTracker.Callback {

    final TrackingWithValueTask task;

    public TrackingWithValueCallback(TrackingWithValueTask task) {
        this.task = task;
    }

    @Override
    public void onResult(AdIdTracker.Result result) {
        if (result != null) {
            AdPopcornSdk.sendCompleteClientRewardForUnity(task.sdk, task.key, task.value,
                    result.getValue());
        }
    }
}
