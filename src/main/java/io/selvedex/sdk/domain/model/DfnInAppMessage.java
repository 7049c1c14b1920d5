/*
 * Models one in-app message campaign and builds a list of them from a server JSON response.
 * fromJSON walks data.in_app_messages and turns each entry's triggers, colors, start and end
 * times, ext_attr and ext_config into constructor arguments. A failure anywhere stops the walk and
 * returns the messages parsed so far. One constructor takes raw strings for the extra attributes
 * and growth parameters and parses them itself, and the other takes already parsed objects. Both
 * put a default in place of a missing color, white for the background.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.guard.DeepLinkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DfnInAppMessage {

    /**
     * These are instance constants: whiteColor is the background default the constructors fall
     * back to, and both values appear in toString.
     */
    public final String blackColor = "#000000";
    public final String whiteColor = "#FFFFFF";

    @Nullable
    public final String campaignId;
    @Nullable
    public final String type;
    @Nullable
    public final String position;
    @Nullable
    public final String bgColor;
    @Nullable
    public final String overlayColor;
    /**
     * Epoch milliseconds; fromJSON leaves startDateTime at 0 when the start date cannot be parsed.
     */
    public final long startDateTime;
    public final long endDateTime;
    @Nullable
    public final String identifierType;
    @Nullable
    public final String html;
    @Nullable
    public final JSONObject extAttr;
    @Nullable
    public final DfnGrowthEventParam growthEventParam;
    /**
     * fromJSON builds this from the entry's triggers array, and it is an empty list rather than
     * null when that array is absent.
     */
    public final List<DfnIAMTrigger> triggers;

    public DfnInAppMessage(@Nullable String campaignId,
                           @Nullable String type,
                           @Nullable String position,
                           String identifierType,
                           String html,
                           String bgColor,
                           String overlayColor,
                           long startDateTime,
                           long endDateTime,
                           String extAttrString,
                           String growthEventParam,
                           List<DfnIAMTrigger> triggers) {
        this.campaignId = campaignId;
        this.type = type;
        this.position = position;
        this.identifierType = identifierType;
        this.html = html;
        // Only the literal text "null" is replaced here, which is what optString yields for a JSON
        // null; a Java null passes through unchanged, unlike in the other constructor.
        this.bgColor = "null".equals(bgColor) ? whiteColor:bgColor;
        this.overlayColor = "null".equals(overlayColor) ? "#EEEEEEEE":overlayColor;

        // 파싱 실패 시 Crash 나지 않도록 방어
        JSONObject extAttr_;
        DfnGrowthEventParam growthEventParam_;
        // Both parses share one try, so if extAttrString is not valid JSON the growth parameters
        // are dropped too and extAttr becomes an empty object rather than null.
        try {
            if (extAttrString != null) {
                extAttr_ = new JSONObject(extAttrString);
            } else {
                extAttr_ = null;
            }
            if (growthEventParam != null) {
                // DfnGrowthEventParam.fromJSON catches its own errors and returns null, so only
                // the JSONObject parse above can reach the catch.
                growthEventParam_ = DfnGrowthEventParam.fromJSON(growthEventParam);
            } else {
                growthEventParam_ = null;
            }
        } catch (Exception e) {
            extAttr_ = new JSONObject();
            growthEventParam_ = null;
        }

        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.extAttr = extAttr_;
        this.growthEventParam = growthEventParam_;
        this.triggers = triggers;
    }

    public DfnInAppMessage(@Nullable String campaignId,
                           @Nullable String type,
                           @Nullable String position,
                           String identifierType,
                           String html,
                           @Nullable String bgColor,
                           @Nullable String overlayColor,
                           long startDateTime,
                           long endDateTime,
                           @Nullable JSONObject extAttr,
                           @Nullable DfnGrowthEventParam growthEventParam,
                           List<DfnIAMTrigger> triggers) {
        this.campaignId = campaignId;
        this.type = type;
        this.position = position;
        this.identifierType = identifierType;
        this.html = html;
        // Here a Java null and the text "null" both fall back to the defaults; fromJSON passes
        // null for both colors when an entry has no contents.bg_style.
        this.bgColor = bgColor == null || bgColor.equals("null") ? whiteColor : bgColor;
        this.overlayColor = overlayColor == null || overlayColor.equals("null") ? "#EEEEEEEE" : overlayColor;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.extAttr = extAttr;
        this.growthEventParam = growthEventParam;
        this.triggers = triggers;
    }

    public String getCampaignId() {
        return campaignId;
    }

    @Nullable
    public String getHtml() {
        return html;
    }

    @Nullable
    public String getIdentifierType() {
        return identifierType;
    }

    @Nullable
    public String getPosition() {
        return position;
    }

    @Nullable
    public String getType() {
        return type;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getOverlayColor() {
        return overlayColor;
    }

    @Override
    public String toString() {
        return "{" +
                "campaignId='" + campaignId + '\'' +
                ", type='" + type + '\'' +
                ", position='" + position + '\'' +
                ", identifierType='" + identifierType + '\'' +
                ", html='" + html + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", overlayColor='" + overlayColor + '\'' +
                ", blackColor='" + blackColor + '\'' +
                ", whiteColor='" + whiteColor + '\'' +
                ", startDateTime=" + startDateTime +
                ", endDateTime=" + endDateTime +
                ", extAttr=" + extAttr +
                ", growthEventParam=" + growthEventParam +
                ", triggers=" + triggers +
                '}';
    }

    public static List<DfnInAppMessage> fromJSON(String jsonString) {
        List<DfnInAppMessage> dfnInAppMessages = new ArrayList<>();
        try {
            JSONObject parent = new JSONObject(jsonString);
            JSONObject jsonObject = parent.getJSONObject("data");
            JSONArray arr = jsonObject.getJSONArray("in_app_messages");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // contents and bg_style are optional; without bg_style both colors stay null and
                // the constructor supplies the defaults.
                JSONObject contents = obj.optJSONObject("contents");
                JSONObject bgStyle = contents == null ? null : contents.optJSONObject("bg_style");

                JSONObject extConfig = obj.optJSONObject("ext_config");

                JSONArray triggersArr = obj.optJSONArray("triggers");
                ArrayList<DfnIAMTrigger> triggers = new ArrayList<>();
                // The null check in the loop condition makes a missing triggers array give an
                // empty list; getJSONObject still throws if an element is not an object, and that
                // ends the whole parse.
                for (int j = 0; triggersArr != null && j < triggersArr.length(); j++) {
                    JSONObject item = triggersArr.getJSONObject(j);

                    DfnIAMTrigger trigger = new DfnIAMTrigger(
                            item.optString("type"),
                            item.optString("evt"),
                            item.optInt("priority")
                    );
                    triggers.add(trigger);
                }

                // optString gives an empty string, not null, for a missing key, so these fields
                // are never null when built here.
                String campaignId = obj.optString("campaign_id");
                String type = obj.optString("type");
                String position = obj.optString("position");
                String identifierType = obj.optString("identifier_type");
                String html = obj.optString("html");
                // These defaults apply only when bg_style exists but lacks the key.
                String bgColor = bgStyle == null ? null : bgStyle.optString("bg_color", "#FFFFFF");
                String overlayColor = bgStyle == null ? null : bgStyle.optString("overlay_color", "#EEEEEEEE");

                long startDateTime = 0;
                // Start times are read as UTC, first with a fractional-second part and then
                // without it. If neither pattern matches, a warning is logged and startDateTime
                // stays 0. parse reads only a leading match, so text after the seconds is ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // fallback format without milliseconds
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date d = null;
                try {
                    d = sdf.parse(obj.optString("start_datetime"));
                } catch (java.text.ParseException e) {
                    try {
                        d = sdf2.parse(obj.optString("start_datetime"));
                    } catch (java.text.ParseException e2) {
                        AbxLog.w("getStartDateTimeLong: parse Error", true);
                    }
                }
                if (d != null) {
                    startDateTime = d.getTime();
                }

                // The end time goes through DeepLinkUtils.parseDateToMillis instead of the pattern
                // pair used for the start time.
                long endDateTime = DeepLinkUtils.parseDateToMillis(obj.optString("end_datetime"));

                JSONObject extAttr = obj.optJSONObject("ext_attr");

                // ext_config is turned back into a string because DfnGrowthEventParam.fromJSON
                // takes a string and looks for growth_scenario inside it; the result is null if
                // that key is missing.
                DfnGrowthEventParam growthEventParam = extConfig == null ? null : DfnGrowthEventParam.fromJSON(extConfig.toString());

                DfnInAppMessage message = new DfnInAppMessage(
                        campaignId,
                        type,
                        position,
                        identifierType,
                        html,
                        bgColor,
                        overlayColor,
                        startDateTime,
                        endDateTime,
                        extAttr,
                        growthEventParam,
                        triggers
                );
                dfnInAppMessages.add(message);
            }
        } catch (Exception e) {
            // Any exception, including a missing data or in_app_messages key, is logged here, and
            // the list built so far is returned, so callers get an empty or partial list, never
            // null.
            AbxLog.e(e, true);
        }
        return dfnInAppMessages;
    }
}
