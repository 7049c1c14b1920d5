package com.igaworks.adpopcorn.cores.model;

import java.util.ArrayList;
import java.util.List;

public class CampaignInfo {
    private String conditionText;
    private String cta;
    private String description;
    private String id;
    private String imageUrl;
    private String newsConditionText;
    private String newsCta;
    private String newsDescription;
    private String newsId;
    private String newsImageUrl;
    private int newsReward;
    private String newsTitle;
    private int reward;
    private String title;
    private boolean newsCampaign;
    private String auth;
    private ArrayList<String> clickTrackingUrls;
    private String clickUrl;
    private String commonIconUrl;
    private String commonImageUrl;
    private boolean deeplink;
    private boolean defaultPartiType;
    private int height;
    private String iconUrl;
    private ArrayList<String> impressionUrls;
    private int integrationTypeCode;
    private String key;
    private String name;
    private String newsClickUrl;
    private int newsIntegrationTypeCode;
    private String newsKey;
    private boolean newsLandingWebBrowser;
    private boolean nonDefaultPartiType;
    private int partiTypeCode;
    private String privacyIconImage;
    private String privacyIconUrl;
    private int rewardConditionSec;
    private String rewardCurrency;
    private boolean useWebViewCache;
    private int webViewScrollThreshold;
    private int width;
    private boolean newsCompleted;

    public String getConditionText() {
        return conditionText;
    }

    public String getCta() {
        return cta;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNewsConditionText() {
        return newsConditionText;
    }

    public String getNewsCta() {
        return newsCta;
    }

    public String getNewsDescription() {
        return newsDescription;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getNewsImageUrl() {
        return newsImageUrl;
    }

    public int getNewsReward() {
        return newsReward;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public int getReward() {
        return reward;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNewsCampaign() {
        return newsCampaign;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setClickTrackingUrls(ArrayList<String> clickTrackingUrls) {
        this.clickTrackingUrls = clickTrackingUrls;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setCommonIconUrl(String commonIconUrl) {
        this.commonIconUrl = commonIconUrl;
    }

    public void setCommonImageUrl(String commonImageUrl) {
        this.commonImageUrl = commonImageUrl;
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

    public void setDefaultPartiType(boolean defaultPartiType) {
        this.defaultPartiType = defaultPartiType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeight(int height) {
        this.height = height;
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

    public void setImpressionUrls(ArrayList<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public void setIntegrationTypeCode(int integrationTypeCode) {
        this.integrationTypeCode = integrationTypeCode;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsCampaign(boolean newsCampaign) {
        this.newsCampaign = newsCampaign;
    }

    public void setNewsClickUrl(String newsClickUrl) {
        this.newsClickUrl = newsClickUrl;
    }

    public void setNewsConditionText(String newsConditionText) {
        this.newsConditionText = newsConditionText;
    }

    public void setNewsCta(String newsCta) {
        this.newsCta = newsCta;
    }

    public void setNewsDescription(String newsDescription) {
        this.newsDescription = newsDescription;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNewsImageUrl(String newsImageUrl) {
        this.newsImageUrl = newsImageUrl;
    }

    public void setNewsIntegrationTypeCode(int newsIntegrationTypeCode) {
        this.newsIntegrationTypeCode = newsIntegrationTypeCode;
    }

    public void setNewsKey(String newsKey) {
        this.newsKey = newsKey;
    }

    public void setNewsLandingWebBrowser(boolean newsLandingWebBrowser) {
        this.newsLandingWebBrowser = newsLandingWebBrowser;
    }

    public void setNewsReward(int newsReward) {
        this.newsReward = newsReward;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setNonDefaultPartiType(boolean nonDefaultPartiType) {
        this.nonDefaultPartiType = nonDefaultPartiType;
    }

    public void setPartiTypeCode(int partiTypeCode) {
        this.partiTypeCode = partiTypeCode;
    }

    public void setPrivacyIconImage(String privacyIconImage) {
        this.privacyIconImage = privacyIconImage;
    }

    public void setPrivacyIconUrl(String privacyIconUrl) {
        this.privacyIconUrl = privacyIconUrl;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setRewardConditionSec(int rewardConditionSec) {
        this.rewardConditionSec = rewardConditionSec;
    }

    public void setRewardCurrency(String rewardCurrency) {
        this.rewardCurrency = rewardCurrency;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseWebViewCache(boolean useWebViewCache) {
        this.useWebViewCache = useWebViewCache;
    }

    public void setWebViewScrollThreshold(int webViewScrollThreshold) {
        this.webViewScrollThreshold = webViewScrollThreshold;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getPartiTypeCode() {
        return partiTypeCode;
    }

    public String getNewsClickUrl() {
        return newsClickUrl;
    }

    public int getWebViewScrollThreshold() {
        return webViewScrollThreshold;
    }

    public int getRewardConditionSec() {
        return rewardConditionSec;
    }

    public boolean isUseWebViewCache() {
        return useWebViewCache;
    }

    public boolean isNewsCompleted() {
        return newsCompleted;
    }

    public void setNewsCompleted(boolean newsCompleted) {
        this.newsCompleted = newsCompleted;
    }

    // Read by the native ads (nativead.*).
    private boolean completed;
    private boolean impressed;

    public String getAuth() {
        return auth;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getIntegrationTypeCode() {
        return integrationTypeCode;
    }

    public int getNewsIntegrationTypeCode() {
        return newsIntegrationTypeCode;
    }

    public String getNewsKey() {
        return newsKey;
    }

    public boolean isNewsLandingWebBrowser() {
        return newsLandingWebBrowser;
    }

    public boolean isNonDefaultPartiType() {
        return nonDefaultPartiType;
    }

    public String getRewardCurrency() {
        return rewardCurrency;
    }

    public String getPrivacyIconImage() {
        return privacyIconImage;
    }

    public String getPrivacyIconUrl() {
        return privacyIconUrl;
    }

    public ArrayList<String> getImpressionUrls() {
        return impressionUrls;
    }

    public ArrayList<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    /** Set once the user joined this campaign from a native ad. */
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public void setImpressed(boolean impressed) {
        this.impressed = impressed;
    }
}
