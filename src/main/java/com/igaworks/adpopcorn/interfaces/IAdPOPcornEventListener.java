package com.igaworks.adpopcorn.interfaces;

/** Offerwall events: the privacy agreement answer and the page closing. */
public interface IAdPOPcornEventListener {
    void OnAgreePrivacy();

    void OnDisagreePrivacy();

    void OnClosedOfferWallPage();
}
