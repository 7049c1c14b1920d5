package com.igaworks.adpopcorn.interfaces;

/** Receives how many campaigns and how much reward the offerwall can still give. */
public interface IAPRewardInfoCallbackListener {
    void OnEarnableTotalRewardInfo(boolean success, int totalCount, String totalReward);
}
