package com.igaworks.adpopcorn.cores.model;

/** One pending client reward; the app gives it and then calls didGiveRewardItem. */
public interface APClientRewardItem {
    String getCampaignKey();

    String getCampaignTitle();

    String getCV();

    String getItemKey();

    String getItemName();

    String getRTID();

    long getRewardQuantity();

    void didGiveRewardItem();
}
