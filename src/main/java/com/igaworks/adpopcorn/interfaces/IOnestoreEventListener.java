package com.igaworks.adpopcorn.interfaces;

/** Events of the ONE store offerwall. */
public interface IOnestoreEventListener {
    void OnParticipatedSuccess(String productId, String price, String currency);

    void OnClosedOfferWallPage();
}
