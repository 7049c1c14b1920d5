package com.igaworks.adpopcorn.support;

import com.igaworks.adpopcorn.cores.common.AdIdProvider;
import com.igaworks.adpopcorn.cores.common.AdIdTracker;

class TrackingWithValueTask implements Runnable {

    final AdPopcornSdk sdk;

    final String key;

    final String value;

    public TrackingWithValueTask(AdPopcornSdk sdk, String key, String value) {
        this.sdk = sdk;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        AdIdTracker tracker = AdIdProvider.getTracker(AdPopcornSdk.getContext(sdk));
        tracker.track(AdPopcornSdk.getContext(sdk), new TrackingWithValueCallback(this));
    }
}
