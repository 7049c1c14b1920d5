package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;

/** Receives the pending client rewards and the result of reporting one as given. */
public interface IAPClientRewardCallbackListener {
    void onGetRewardInfo(boolean success, String message, APClientRewardItem[] items);

    void onDidGiveRewardItemResult(boolean success, String message, int resultCode, String rewardKey);
}
