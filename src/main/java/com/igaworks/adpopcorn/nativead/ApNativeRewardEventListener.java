package com.igaworks.adpopcorn.nativead;

/**
 * Callbacks for the reward native ad; clicks are split between a whole campaign card and the
 * shortcut button.
 */
public interface ApNativeRewardEventListener {
    void onNativeAdLoadSuccess();

    void onNativeAdLoadFailed(ApNativeRewardError error);

    /**
     * 캠페인 카드 1개 영역을 클릭하엿을때 호출되는 콜백 입니다.
     */
    void onCampaignClicked();

    /**
     * FREE 캠페인 바로가기 버튼을 클릭하엿을때 호출되는 콜백 입니다.
     */
    void onShortcutClicked();
}
