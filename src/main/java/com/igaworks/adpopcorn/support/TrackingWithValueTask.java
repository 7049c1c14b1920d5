/*
 * Runnable that requests the advertising ID with the SDK's context and, through a
 * TrackingWithValueCallback, sends the stored key and value once the ID arrives.
 */
package com.igaworks.adpopcorn.support;

import com.igaworks.adpopcorn.cores.common.AdIdProvider;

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
        AdIdProvider.getInstance(sdk.getContext()).requestAdInfo(sdk.getContext(), new TrackingWithValueCallback(this));
    }
}
