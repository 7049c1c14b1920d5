package com.igaworks.adpopcorn.cores.model;

import java.util.ArrayList;
import java.util.List;

public class CampaignListResult {
    private String rewardCurrency;
    private List<Campaign> campaigns;
    private boolean result;
    private int resultCode;
    private int totalPageIdx;
    private long totalRewardQuantity;

    public String getRewardCurrency() {
        return rewardCurrency;
    }

    public void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setRewardCurrency(String rewardCurrency) {
        this.rewardCurrency = rewardCurrency;
    }

    public void setTotalPageIdx(int totalPageIdx) {
        this.totalPageIdx = totalPageIdx;
    }

    public void setTotalRewardQuantity(long totalRewardQuantity) {
        this.totalRewardQuantity = totalRewardQuantity;
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public boolean isResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getTotalPageIdx() {
        return totalPageIdx;
    }
}
