package io.selvedex.sdk.domain.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** What an action-history entry of a push shows: its texts, images, link and buttons. */
public final class ActionContent implements IDataModel {
    public final long notificationId;
    public final String title;
    public final String subTitle;
    public final String body;
    public final String bigTextTitle;
    public final String bigTextBody;
    public final String summaryText;
    public final String largeIcon;
    public final String imageUrl;
    public final JSONObject deepLinkJson;
    public final String deepLinkUrl;
    public final boolean isRead;
    public final String groupCode;
    public final List<String> buttons;

    public ActionContent(long notificationId, String title, String subTitle, String body, String bigTextTitle,
                         String bigTextBody, String summaryText, String largeIcon, String imageUrl,
                         JSONObject deepLinkJson, String deepLinkUrl, boolean isRead, String groupCode,
                         List<String> buttons) {
        this.notificationId = notificationId;
        this.title = title;
        this.subTitle = subTitle;
        this.body = body;
        this.bigTextTitle = bigTextTitle;
        this.bigTextBody = bigTextBody;
        this.summaryText = summaryText;
        this.largeIcon = largeIcon;
        this.imageUrl = imageUrl;
        this.deepLinkJson = deepLinkJson;
        this.deepLinkUrl = deepLinkUrl;
        this.isRead = isRead;
        this.groupCode = groupCode;
        this.buttons = buttons;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("notification_id", notificationId);
        json.put("title", title);
        json.put("sub_title", subTitle);
        json.put("body", body);
        json.put("big_text_title", bigTextTitle);
        json.put("big_text_body", bigTextBody);
        json.put("summary_text", summaryText);
        json.put("large_icon", largeIcon);
        json.put("img", imageUrl);
        json.put("deep_link_json", deepLinkJson);
        json.put("deep_link_url", deepLinkUrl);
        json.put("is_read", isRead);
        json.put("group_code", groupCode);
        json.put("buttons", new JSONArray(buttons));
        return json;
    }
}
