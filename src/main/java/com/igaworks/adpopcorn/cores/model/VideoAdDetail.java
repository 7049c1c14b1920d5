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
}
