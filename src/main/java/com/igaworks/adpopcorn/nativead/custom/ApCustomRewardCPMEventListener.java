/*
 * Receives the asynchronous outcomes of a load and of each click, all sent from
 * ApCustomRewardCPM's callbacks.
 */
package com.igaworks.adpopcorn.nativead.custom;

import java.util.List;

public interface ApCustomRewardCPMEventListener
{
    public void onCustomRewardCPMLoadSuccess(List<ApCustomRewardCPMModel> campaigns);

    public void onCustomRewardCPMLoadFailed(ApCustomRewardCPMError error);

    public void onCustomRewardCPMClickSuccess();

    public void onCustomRewardCPMClickFailed(ApCustomRewardCPMError error);
}
