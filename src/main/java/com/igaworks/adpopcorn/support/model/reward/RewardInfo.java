package com.igaworks.adpopcorn.support.model.reward;

import android.content.Context;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.support.AdPopcornSdk;

/** One pending client reward from the server; its RTID is the key the reward is completed with. */
public class RewardInfo implements APClientRewardItem {
    private final Context context;
    private final String campaignKey;
    private final String campaignName;
    private final String itemName;
    private final String rtid;
    private final String cv;
    private final long quantity;

    public RewardInfo(Context context, String campaignKey, String campaignName, String itemName, String rtid, String cv, long quantity) {
        this.context = context;
        this.campaignKey = campaignKey;
        this.campaignName = campaignName;
        this.itemName = itemName;
        this.rtid = rtid;
        this.cv = cv;
        this.quantity = quantity;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getCampaignTitle() {
        return campaignName;
    }

    public String getCV() {
        return cv;
    }

    public String getItemKey() {
        return rtid;
    }

    public String getItemName() {
        return itemName;
    }

    public String getRTID() {
        return rtid;
    }

    public long getRewardQuantity() {
        return quantity;
    }

    public void didGiveRewardItem() {
        AdPopcornSdk.getInstance(context).didGiveRewardItem(rtid);
    }
}
