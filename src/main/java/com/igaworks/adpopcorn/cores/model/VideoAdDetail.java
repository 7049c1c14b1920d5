package com.igaworks.adpopcorn.cores.model;

public class VideoAdDetail {
    private int adType;
    private String auth;
    private double averageRating;
    private String campaignCondition;
    private String campaignDescription;
    private String campaignKey;
    private String campaignName;
    private String clickAction;
    private String iconImageUrl;
    private String landscapeImageUrl;
    private String moreClickReportUrl;
    private String numberOfDownloads;
    private int partiTypeCode;
    private String redirectUrl;
    private String rewardName;
    private int skipAllowSeconds;
    private String videoImpressionUrl;
    private String videoUrl;
    private boolean autoRedirect;

    public int getAdType() {
        return adType;
    }

    public String getAuth() {
        return auth;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public String getCampaignCondition() {
        return campaignCondition;
    }

    public String getCampaignDescription() {
        return campaignDescription;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getClickAction() {
        return clickAction;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }

    public String getMoreClickReportUrl() {
        return moreClickReportUrl;
    }

    public String getNumberOfDownloads() {
        return numberOfDownloads;
    }

    public int getPartiTypeCode() {
        return partiTypeCode;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getSkipAllowSeconds() {
        return skipAllowSeconds;
    }

    public String getVideoImpressionUrl() {
        return videoImpressionUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isAutoRedirect() {
        return autoRedirect;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setMoreClickReportUrl(String moreClickReportUrl) {
        this.moreClickReportUrl = moreClickReportUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setVideoImpressionUrl(String videoImpressionUrl) {
        this.videoImpressionUrl = videoImpressionUrl;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAverageRating(double averageRating) {
        this.averageRating = averageRating;
    }

    public void setCampaignCondition(String campaignCondition) {
        this.campaignCondition = campaignCondition;
    }

    public void setCampaignDescription(String campaignDescription) {
        this.campaignDescription = campaignDescription;
    }

    public void setCampaignKey(String campaignKey) {
        this.campaignKey = campaignKey;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setLandscapeImageUrl(String landscapeImageUrl) {
        this.landscapeImageUrl = landscapeImageUrl;
    }

    public void setNumberOfDownloads(String numberOfDownloads) {
        this.numberOfDownloads = numberOfDownloads;
    }

    public void setPartiTypeCode(int partiTypeCode) {
        this.partiTypeCode = partiTypeCode;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setSkipAllowSeconds(int skipAllowSeconds) {
        this.skipAllowSeconds = skipAllowSeconds;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }
}
