package com.igaworks.adpopcorn.plugin.unity;

/** Client rewards passed on to the Unity script, one call per reward item. */
public interface IAPUnityClientRewardCallbackListener {
    void onGetRewardInfo(boolean didSuccess, String message, String campaignKey, String campaignTitle, long rewardQuantity,
                         String cv, String rtid);

    void onDidGiveRewardItemResult(boolean didSuccess, String rewardKey, int rewardQuantity, String rewardName);
}
