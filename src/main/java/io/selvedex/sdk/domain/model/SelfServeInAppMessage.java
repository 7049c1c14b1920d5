package io.selvedex.sdk.domain.model;

/** An in-app message the app opens itself: its campaign id and the campaign's extra attributes. */
public final class SelfServeInAppMessage {
    public final String campaignId;
    public final String externalAttr;

    public SelfServeInAppMessage(String campaignId, String externalAttr) {
        this.campaignId = campaignId;
        this.externalAttr = externalAttr;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getExternalAttr() {
        return externalAttr;
    }
}
