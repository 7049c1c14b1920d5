package com.igaworks.adpopcorn.interfaces;

/** Events of the campaign page opened by openCampaignPage. */
public interface IAPOpenCampaignPageEventListener {
    void OnOpenSuccess();

    void OnOpenFailure();

    void OnClosed();
}
