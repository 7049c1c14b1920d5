package com.igaworks.adpopcorn.plugin.unity;

/** The earnable total reward passed on to the Unity script. */
public interface IAPUnityRewardInfoCallbackListener {
    void OnEarnableTotalRewardInfo(boolean didSuccess, int earnableTotalRewardPoint, String rewardCurrencyName);
}
