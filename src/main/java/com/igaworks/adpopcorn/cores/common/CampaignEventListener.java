package com.igaworks.adpopcorn.cores.common;

/** Told by the campaign web view dialog when its campaign's condition was met and the dialog closes. */
public abstract class CampaignEventListener {
    public void onCompleted() {
    }
}
