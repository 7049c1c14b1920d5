package com.igaworks.adpopcorn.support;

import com.igaworks.adpopcorn.cores.common.AdIdProvider;
import com.igaworks.adpopcorn.cores.common.AdIdTracker;

class TrackingTask implements Runnable {

    final AdPopcornSdk sdk;

    final String key;

    public TrackingTask(AdPopcornSdk sdk, String key) {
        this.sdk = sdk;
        this.key = key;
    }

    @Override
    public void run() {
        AdIdTracker tracker = AdIdProvider.getTracker(AdPopcornSdk.getContext(sdk));
        tracker.track(AdPopcornSdk.getContext(sdk), new TrackingCallback(this));
    }
}
