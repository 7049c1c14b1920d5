package com.igaworks.adpopcorn.interfaces;

/** Receives the result of tryParticipateCampaign, with the landing URL on success. */
public interface IAdPopcornParticipateEventListener {
    void OnParticipateResult(boolean success, int resultCode, String resultMessage, String landingUrl);
}
