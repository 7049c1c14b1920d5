/*
 * Runnable that requests the advertising ID from AdIdProvider with the SDK's context and hands the
 * result to a TrackingCallback, which sends the stored key.
 */
package com.igaworks.adpopcorn.support;

import com.igaworks.adpopcorn.cores.common.AdIdProvider;

class TrackingTask implements Runnable {

    final AdPopcornSdk sdk;

    final String key;

    public TrackingTask(AdPopcornSdk sdk, String key) {
        this.sdk = sdk;
        this.key = key;
    }

    @Override
    public void run() {
        AdIdProvider.getInstance(sdk.getContext()).requestAdInfo(sdk.getContext(), new TrackingCallback(this));
    }
}
