package com.igaworks.adpopcorn.nativead;

/**
 * Callbacks for the CPM native ad: one load outcome, then impression and click events.
 */
public interface ApNativeRewardCPMEventListener {
    void onNativeAdLoadSuccess();

    /**
     * Receives the code and message pair; the code matches one of the ApNativeRewardCPMError
     * constants.
     */
    void onNativeAdLoadFailed(ApNativeRewardCPMError error);

    /**
     * Impression 이 발생하였을때 호출되는 콜백 입니다.
     */
    void onImpression();

    /**
     * 광고를 클릭하였을때 호출되는 콜백 입니다.
     */
    void onClicked();
}
