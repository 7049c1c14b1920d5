package com.igaworks.adpopcorn.plugin.unity;

/** Offerwall events passed on to the Unity script. */
public interface IAPUnityOfferwallEventListener {
    void OnAgreePrivacy();

    void OnDisagreePrivacy();

    void OnClosedOfferWallPage();
}
