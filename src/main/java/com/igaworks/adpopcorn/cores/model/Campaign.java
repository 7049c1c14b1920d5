package com.igaworks.adpopcorn.cores.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One campaign of a list. The parsers fill CPM, news and webtoon campaigns through setAdTitle and
 * setReward and the others through setTitle and setRewardQuantity: each pair keeps one value.
 */
public class Campaign {
    private String auth;
    private String campaignKey;
    private String landscapeImageUrl;
    private String portraitImageUrl;
    private String redirectUrl;
    private boolean useRedirectUrl;
    private String adIconUrl;
    private String adKey;
    private int badgeType;
    private int badgeTypeCode;
    private boolean choiceOffer;
    private List<String> clickTrackingUrls;
    private String clickUrl;
    private String conditionText;
    private String cta;
    private boolean deeplink;
    private String desc;
    private String description;
    private List<String> detailRewardConditionMessages;
    private String feedDesc;
    private String feedDescription;
    private String feedDetailImgUrl;
    private String feedMainImgUrl;
    private String feedMustReadDesc;
    private String feedMustReadDescription;
    private String feedParticipationImgUrl;
    private String feedParticipationStep;
    private String feedTitle;
    private String iconUrl;
    private String id;
    private String imageUrl;
    private List<String> impressionUrls;
    private int integrationType;
    private String landingUrl;
    private boolean landingWebBrowser;
    private String mainImgUrl;
    private String name;
    private boolean newsCampaign;
    private boolean overseaOffer;
    private String packageName;
    private int partiType;
    private int partiTypeCode;
    private List<String> participationStepMessages;
    private String rewardCondition;
    private int rewardConditionSec;
    private long rewardQuantity;
    private String rewardText;
    private String rewardUnit;
    private String scheduleTime;
    private int scheduleTypeCode;
    private boolean scheduled;
    private List<String> series;
    private boolean specialOffer;
    private String specialOfferImgUrl;
    private int subTabNo;
    private String title;
    private boolean useWebViewCache;
    private int webViewScrollThreshold;
    private boolean checkRequested;
    private boolean impressionSent;
    private boolean completed;
    private boolean participated;

    public String getAuth() {
        return auth;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }

    public String getPortraitImageUrl() {
        return portraitImageUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public boolean isUseRedirectUrl() {
        return useRedirectUrl;
    }

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public void setAdTitle(String adTitle) {
        this.title = adTitle;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public void setBadgeTypeCode(int badgeTypeCode) {
        this.badgeTypeCode = badgeTypeCode;
    }

    public void setChoiceOffer(boolean choiceOffer) {
        this.choiceOffer = choiceOffer;
    }

    public void setClickTrackingUrls(List<String> clickTrackingUrls) {
        this.clickTrackingUrls = clickTrackingUrls;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public void setDeeplink(boolean deeplink) {
        this.deeplink = deeplink;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailRewardConditionMessages(List<String> detailRewardConditionMessages) {
        this.detailRewardConditionMessages = detailRewardConditionMessages;
    }

    public void setFeedDesc(String feedDesc) {
        this.feedDesc = feedDesc;
    }

    public void setFeedDescription(String feedDescription) {
        this.feedDescription = feedDescription;
    }

    public void setFeedDetailImgUrl(String feedDetailImgUrl) {
        this.feedDetailImgUrl = feedDetailImgUrl;
    }

    public void setFeedMainImgUrl(String feedMainImgUrl) {
        this.feedMainImgUrl = feedMainImgUrl;
    }

    public void setFeedMustReadDesc(String feedMustReadDesc) {
        this.feedMustReadDesc = feedMustReadDesc;
    }

    public void setFeedMustReadDescription(String feedMustReadDescription) {
        this.feedMustReadDescription = feedMustReadDescription;
    }

    public void setFeedParticipationImgUrl(String feedParticipationImgUrl) {
        this.feedParticipationImgUrl = feedParticipationImgUrl;
    }

    public void setFeedParticipationStep(String feedParticipationStep) {
        this.feedParticipationStep = feedParticipationStep;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public void setIconImgUrl(String iconImgUrl) {
        this.iconUrl = iconImgUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public void setIntegrationType(int integrationType) {
        this.integrationType = integrationType;
    }

    public void setKey(String key) {
        this.campaignKey = key;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setLandingWebBrowser(boolean landingWebBrowser) {
        this.landingWebBrowser = landingWebBrowser;
    }

    public void setLandscapeImageUrl(String landscapeImageUrl) {
        this.landscapeImageUrl = landscapeImageUrl;
    }

    public void setMainImgUrl(String mainImgUrl) {
        this.mainImgUrl = mainImgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsCampaign(boolean newsCampaign) {
        this.newsCampaign = newsCampaign;
    }

    public void setOverseaOffer(boolean overseaOffer) {
        this.overseaOffer = overseaOffer;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPartiType(int partiType) {
        this.partiType = partiType;
    }

    public void setPartiTypeCode(int partiTypeCode) {
        this.partiTypeCode = partiTypeCode;
    }

    public void setParticipationStepMessages(List<String> participationStepMessages) {
        this.participationStepMessages = participationStepMessages;
    }

    public void setPortraitImageUrl(String portraitImageUrl) {
        this.portraitImageUrl = portraitImageUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setReward(int reward) {
        this.rewardQuantity = reward;
    }

    public void setRewardCondition(String rewardCondition) {
        this.rewardCondition = rewardCondition;
    }

    public void setRewardConditionSec(int rewardConditionSec) {
        this.rewardConditionSec = rewardConditionSec;
    }

    public void setRewardQuantity(long rewardQuantity) {
        this.rewardQuantity = rewardQuantity;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public void setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setScheduleTypeCode(int scheduleTypeCode) {
        this.scheduleTypeCode = scheduleTypeCode;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public void setSeries(List<String> series) {
        this.series = series;
    }

    public void setSpecialOffer(boolean specialOffer) {
        this.specialOffer = specialOffer;
    }

    public void setSpecialOfferImgUrl(String specialOfferImgUrl) {
        this.specialOfferImgUrl = specialOfferImgUrl;
    }

    public void setSubTabNo(int subTabNo) {
        this.subTabNo = subTabNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseRedirectUrl(boolean useRedirectUrl) {
        this.useRedirectUrl = useRedirectUrl;
    }

    public void setUseWebViewCache(boolean useWebViewCache) {
        this.useWebViewCache = useWebViewCache;
    }

    public void setWebViewScrollThreshold(int webViewScrollThreshold) {
        this.webViewScrollThreshold = webViewScrollThreshold;
    }

    public String getAdTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRewardCondition() {
        return rewardCondition;
    }

    public long getRewardQuantity() {
        return rewardQuantity;
    }

    public String getRewardText() {
        return rewardText;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public String getTitle() {
        return title;
    }

    public int getReward() {
        return (int) rewardQuantity;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public boolean isUseWebViewCache() {
        return useWebViewCache;
    }

    public boolean isCheckRequested() {
        return checkRequested;
    }

    public void setCheckRequested(boolean checkRequested) {
        this.checkRequested = checkRequested;
    }

    public boolean isImpressionSent() {
        return impressionSent;
    }

    public void setImpressionSent(boolean impressionSent) {
        this.impressionSent = impressionSent;
    }

    public int getPartiType() {
        return partiType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getSeries() {
        return series;
    }

    public int getWebViewScrollThreshold() {
        return webViewScrollThreshold;
    }

    public int getRewardConditionSec() {
        return rewardConditionSec;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIntegrationType() {
        return integrationType;
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public boolean isSpecialOffer() {
        return specialOffer;
    }

    public String getId() {
        return id;
    }

    public int getSubTabNo() {
        return subTabNo;
    }

    public boolean isLandingWebBrowser() {
        return landingWebBrowser;
    }

    /**
     * Set once the campaign's completion request has been sent, so a repeated join callback does
     * not send it again.
     */
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isChoiceOffer() {
        return choiceOffer;
    }

    /**
     * Marks an app-execute offer (types 7 and 23) that this device has already joined, so the
     * list can show it as joined.
     */
    public boolean isParticipated() {
        return participated;
    }

    public void setParticipated(boolean participated) {
        this.participated = participated;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    /** The feed image (FeedMainImgURL, else the special-offer image). */
    public String getMainImgUrl() {
        return mainImgUrl;
    }

    public String getFeedDetailImgUrl() {
        return feedDetailImgUrl;
    }

    public String getFeedDesc() {
        return feedDesc;
    }

    public String getFeedMustReadDesc() {
        return feedMustReadDesc;
    }

    public String getName() {
        return name;
    }

    public int getBadgeType() {
        return badgeType;
    }

    public int getScheduleTypeCode() {
        return scheduleTypeCode;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }
}
