package io.selvedex.sdk.ui.push.models;

import org.json.JSONObject;

/** The texts of a local push, read back from the JSON the app's push properties were saved as. */
public class PushProperties {
    protected String title;
    protected String contentText;
    protected String bigContentTitle;
    protected String summaryText;
    protected int eventId;

    protected void read(JSONObject json) {
        title = json.optString("title", null);
        contentText = json.optString("contentText", null);
        bigContentTitle = json.optString("bigContentTitle", null);
        summaryText = json.optString("summaryText", null);
        eventId = json.optInt("eventId");
    }

    public String getTitle() {
        return title;
    }

    public String getContentText() {
        return contentText;
    }

    public String getBigContentTitle() {
        return bigContentTitle;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public int getEventId() {
        return eventId;
    }
}
