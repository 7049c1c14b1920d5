/*
 * Turns JSON server responses into campaign model lists: offer-wall campaigns in
 * parseOfferCampaigns, and CPM and news campaigns in parseCampaigns. Both parsers read Result and
 * IsTest from the root and set the static isTestMode flag. They then walk their arrays, copy each
 * present, non-null key into a setter, and fill in defaults where the response leaves a value out.
 * parseOfferCampaigns also drops entries based on which packages are installed, asking
 * isPackageInstalled with the Context it was given. Both parsers throw JSONException only for
 * malformed root JSON; any later failure, or an empty result, gives null rather than an empty
 * list. toRewardModels converts a CampaignInfo list such as parseCampaigns returns into reward
 * models, choosing news or regular fields for each entry.
 */
package com.igaworks.adpopcorn.campaign.parser;

import android.content.Context;

import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.CampaignInfo;
import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignParser {
    /**
     * Builds one Campaign per entry of the Campaigns array, hides entries whose package targeting
     * fails on this device, and caps the result by limit, where zero or below means no cap. The
     * root constructor sits above the try, so malformed root JSON throws to the caller. Every
     * failure after that reaches the catch at the end and returns null for the whole response.
     * Examples are a non-object entry, a non-array Campaigns value or a malformed RewardDetail.
     */
    public static List<Campaign> parseOfferCampaigns(Context context, String json, int limit) throws JSONException {
        JSONObject root = new JSONObject(json);
        try {
            boolean result = false;
            // A missing Result key counts as false, so a response without it yields null.
            if(root.has("Result")) {
                result = root.getBoolean("Result");
            }

            // IsTest is applied before the Result check, so the static test-mode flag changes even
            // for a response that returns null.
            if(root.has("IsTest")) {
                AdPopcornSdk.isTestMode = root.getBoolean("IsTest");
            }

            if(result == false) {
                return null;
            }

            List<Campaign> campaigns = new ArrayList<>();
            // The key must exist, be non-null and hold a non-empty array; getJSONArray throws for
            // a non-array value, which ends in the outer catch.
            if(root.has("Campaigns") && !root.isNull("Campaigns") && root.getJSONArray("Campaigns").length() > 0) {
                JSONArray campaignArray = new JSONArray(root.getString("Campaigns"));
                int count = 0;
                // Keeps the last code read, also for entries that carry none
                int partiTypeCode = 0;
                // Each pass builds a new Campaign, so a key missing from an entry is simply never
                // set on it; RewardConditionSec is the only field given a fallback here.
                for(int index = 0; index < campaignArray.length(); ++index) {
                    Campaign campaign = new Campaign();
                    JSONObject item = campaignArray.getJSONObject(index);
                    if(item.has("Auth") && !item.isNull("Auth")) {
                        campaign.setAuth(item.getString("Auth"));
                    }

                    if(item.has("Desc") && !item.isNull("Desc")) {
                        campaign.setDescription(item.getString("Desc"));
                    }

                    if(item.has("IconImgURL") && !item.isNull("IconImgURL")) {
                        campaign.setIconImgUrl(item.getString("IconImgURL"));
                    }

                    if(item.has("IsChoiceOffer") && !item.isNull("IsChoiceOffer")) {
                        campaign.setChoiceOffer(item.getBoolean("IsChoiceOffer"));
                    }

                    if(item.has("Key") && !item.isNull("Key")) {
                        campaign.setKey(item.getString("Key"));
                    }

                    if(item.has("PackageName") && !item.isNull("PackageName")) {
                        campaign.setPackageName(item.getString("PackageName"));
                    }

                    if(item.has("PartiTypeCode") && !item.isNull("PartiTypeCode")) {
                        // The code is kept in the shared partiTypeCode as well as on the campaign,
                        // because the fallback condition messages below branch on it. Example:
                        // entry 0 has code 35 and entry 1 has none, so entry 1 also gets the two
                        // built-in step messages while its own code stays unset.
                        partiTypeCode = item.getInt("PartiTypeCode");
                        campaign.setPartiTypeCode(partiTypeCode);
                    }

                    if(item.has("BadgeTypeCode") && !item.isNull("BadgeTypeCode")) {
                        campaign.setBadgeTypeCode(item.getInt("BadgeTypeCode"));
                    }

                    if(item.has("IsOverseaOffer") && !item.isNull("IsOverseaOffer")) {
                        campaign.setOverseaOffer(item.getBoolean("IsOverseaOffer"));
                    }

                    // Shown only when one of the target packages is installed; a missing or broken list targets everyone
                    boolean targeted = true;
                    // The whole target check has its own try, so a bad TargetPackageName affects
                    // only this entry and never the rest of the response.
                    try {
                        if(item.has("TargetPackageName") && !item.isNull("TargetPackageName")) {
                            String targetJson = item.getString("TargetPackageName");
                            // An empty string skips parsing and leaves the campaign targeted.
                            if(targetJson != null && targetJson.length() > 0) {
                                JSONArray targetArray = new JSONArray(targetJson);
                                int targetCount = targetArray.length();
                                String[] targetPackages = new String[targetCount];
                                for(int i = 0; i < targetArray.length(); ++i) {
                                    targetPackages[i] = targetArray.getString(i);
                                }

                                // An empty array such as [] leaves targeted true. A non-empty list
                                // starts from false and needs one installed package to turn it
                                // back to true.
                                if(targetCount > 0) {
                                    targeted = false;
                                    for(int i = 0; i < targetCount; ++i) {
                                        try {
                                            // Names are trimmed in place before lookup. A trim
                                            // that throws stops the scan with targeted left at the
                                            // previous lookup's result, or false if no lookup ran
                                            // yet.
                                            targetPackages[i] = targetPackages[i].trim();
                                        }
                                        catch(Exception e) {
                                            break;
                                        }

                                        // Blank names are skipped. Each lookup overwrites
                                        // targeted, but the loop stops at the first true, so the
                                        // final value is true only if some listed package is
                                        // installed. Example: ["a.b", " c.d "] with only c.d
                                        // installed gives false for a.b, then true for the trimmed
                                        // c.d, and the loop stops.
                                        if(targetPackages[i] != null && targetPackages[i].length() > 0) {
                                            targeted = isPackageInstalled(context, targetPackages[i]);
                                            if(targeted) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch(Exception e) {
                        // Reached, for example, when TargetPackageName is not valid JSON array
                        // text.
                        targeted = true;
                    }

                    // Hidden when one of the detarget packages is installed
                    if(targeted && item.has("DetargetPackageName") && !item.isNull("DetargetPackageName")) {
                        // Only runs for campaigns that passed targeting, so already-hidden entries
                        // cost no package lookups here.
                        try {
                            String detargetJson = item.getString("DetargetPackageName");
                            if(detargetJson != null && detargetJson.length() > 0) {
                                JSONArray detargetArray = new JSONArray(detargetJson);
                                int detargetCount = detargetArray.length();
                                String[] detargetPackages = new String[detargetCount];
                                for(int i = 0; i < detargetArray.length(); ++i) {
                                    detargetPackages[i] = detargetArray.getString(i);
                                }

                                // Unlike the target list, an empty or all-blank detarget list
                                // changes nothing; only an installed package flips targeted to
                                // false, and the first one found ends the scan.
                                for(int i = 0; i < detargetCount; ++i) {
                                    try {
                                        // A throwing trim ends the scan early, so the campaign
                                        // stays shown unless an earlier name matched.
                                        detargetPackages[i] = detargetPackages[i].trim();
                                    }
                                    catch(Exception e) {
                                        break;
                                    }

                                    if(detargetPackages[i] != null && detargetPackages[i].length() > 0
                                            && isPackageInstalled(context, detargetPackages[i])) {
                                        targeted = false;
                                        break;
                                    }
                                }
                            }
                        }
                        catch(Exception e) {
                            // a broken detarget list leaves the campaign shown
                        }
                    }

                    if(item.has("Reward") && !item.isNull("Reward")) {
                        campaign.setRewardText(item.getString("Reward"));
                    }

                    if(item.has("Title") && !item.isNull("Title")) {
                        // Title also seeds the feed title. FeedTitle is read further down and
                        // overwrites it when present, so that order gives FeedTitle precedence.
                        campaign.setTitle(item.getString("Title"));
                        campaign.setFeedTitle(item.getString("Title"));
                    }

                    if(item.has("IsSpecialOffer") && !item.isNull("IsSpecialOffer")) {
                        campaign.setSpecialOffer(item.getBoolean("IsSpecialOffer"));
                    }

                    if(item.has("SpecialOfferImgURL") && !item.isNull("SpecialOfferImgURL")) {
                        // The special-offer image also seeds the feed main image; a later
                        // FeedMainImgURL replaces it, so moving these blocks would change which
                        // value wins.
                        campaign.setSpecialOfferImgUrl(item.getString("SpecialOfferImgURL"));
                        campaign.setFeedMainImgUrl(item.getString("SpecialOfferImgURL"));
                    }

                    if(item.has("RewardCondition") && !item.isNull("RewardCondition")) {
                        campaign.setRewardCondition(item.getString("RewardCondition"));
                    }

                    if(item.has("UseRedirectURL") && !item.isNull("UseRedirectURL")) {
                        campaign.setUseRedirectUrl(item.getBoolean("UseRedirectURL"));
                    }

                    if(item.has("RedirectURL") && !item.isNull("RedirectURL")) {
                        campaign.setRedirectUrl(item.getString("RedirectURL"));
                    }

                    if(item.has("RewardDetail") && !item.isNull("RewardDetail")) {
                        // RewardDetail must hold a JSON object string. A malformed one is not
                        // caught here, so it sends the call to the outer catch and the whole
                        // response yields null.
                        JSONObject rewardDetail = new JSONObject(item.getString("RewardDetail"));
                        if(rewardDetail.has("Quantity") && !rewardDetail.isNull("Quantity")) {
                            campaign.setRewardQuantity(rewardDetail.getLong("Quantity"));
                        }

                        if(rewardDetail.has("Unit") && !rewardDetail.isNull("Unit")) {
                            campaign.setRewardUnit(rewardDetail.getString("Unit"));
                        }
                    }

                    if(item.has("FeedTitle") && !item.isNull("FeedTitle")) {
                        campaign.setFeedTitle(item.getString("FeedTitle"));
                    }

                    if(item.has("FeedDesc") && !item.isNull("FeedDesc")) {
                        campaign.setFeedDescription(item.getString("FeedDesc"));
                    }

                    if(item.has("FeedMainImgURL") && !item.isNull("FeedMainImgURL")) {
                        campaign.setFeedMainImgUrl(item.getString("FeedMainImgURL"));
                    }

                    if(item.has("FeedDetailImgURL") && !item.isNull("FeedDetailImgURL")) {
                        campaign.setFeedDetailImgUrl(item.getString("FeedDetailImgURL"));
                    }

                    if(item.has("FeedParticipationStep") && !item.isNull("FeedParticipationStep")) {
                        campaign.setFeedParticipationStep(item.getString("FeedParticipationStep"));
                    }

                    if(item.has("FeedParticipationImgURL") && !item.isNull("FeedParticipationImgURL")) {
                        campaign.setFeedParticipationImgUrl(item.getString("FeedParticipationImgURL"));
                    }

                    if(item.has("FeedMustReadDesc") && !item.isNull("FeedMustReadDesc")) {
                        campaign.setFeedMustReadDescription(item.getString("FeedMustReadDesc"));
                    }

                    if(item.has("SubTabNo") && !item.isNull("SubTabNo")) {
                        campaign.setSubTabNo(item.getInt("SubTabNo"));
                    }

                    if(item.has("RewardConditionSec") && !item.isNull("RewardConditionSec")) {
                        campaign.setRewardConditionSec(item.getInt("RewardConditionSec"));
                    }
                    else {
                        // Entries without RewardConditionSec get 20.
                        campaign.setRewardConditionSec(20);
                    }

                    if(item.has("UseWebViewCache") && !item.isNull("UseWebViewCache")) {
                        campaign.setUseWebViewCache(item.getBoolean("UseWebViewCache"));
                    }

                    if(item.has("WebViewScrollThreshold") && !item.isNull("WebViewScrollThreshold")) {
                        campaign.setWebViewScrollThreshold(item.getInt("WebViewScrollThreshold"));
                    }

                    // Errors while building condition messages are swallowed, so they only leave
                    // this campaign without a message list.
                    try {
                        List<String> conditionMessages = null;
                        if(item.has("DetailRewardConditionMessageList") && !item.isNull("DetailRewardConditionMessageList")) {
                            String messagesJson = item.getString("DetailRewardConditionMessageList");
                            // An empty list string leaves conditionMessages null, so the setter
                            // below is skipped and no built-in fallback is used either.
                            if(messagesJson != null && messagesJson.length() > 0) {
                                JSONArray messageArray = new JSONArray(messagesJson);
                                conditionMessages = new ArrayList<>();
                                for(int i = 0; i < messageArray.length(); ++i) {
                                    conditionMessages.add(messageArray.getString(i));
                                }
                            }
                        }
                        else {
                            // No list sent: fall back to the built-in messages
                            conditionMessages = new ArrayList<>();
                            DialogStrings strings = DialogStrings.getInstance();
                            String message;
                            // Code 35 gets two built-in messages, first and second step. Any other
                            // value gets only the default message, and that includes 0 when no
                            // earlier entry has set a code. The check reads the shared
                            // partiTypeCode, not this entry's own field.
                            if(partiTypeCode == 35) {
                                conditionMessages.add(strings.stepMessageFirst);
                                message = strings.stepMessageSecond;
                            }
                            else {
                                message = strings.stepMessageDefault;
                            }

                            conditionMessages.add(message);
                        }

                        if(conditionMessages != null) {
                            campaign.setDetailRewardConditionMessages(conditionMessages);
                        }
                    }
                    catch(Exception e) {
                    }

                    // Same pattern as above: any failure leaves the participation step messages
                    // unset, and there is no fallback list.
                    try {
                        if(item.has("ParticipationStepMessageList") && !item.isNull("ParticipationStepMessageList")) {
                            String stepsJson = item.getString("ParticipationStepMessageList");
                            if(stepsJson != null && stepsJson.length() > 0) {
                                JSONArray stepArray = new JSONArray(stepsJson);
                                ArrayList<String> stepMessages = new ArrayList<>();
                                for(int i = 0; i < stepArray.length(); ++i) {
                                    stepMessages.add(stepArray.getString(i));
                                }

                                campaign.setParticipationStepMessages(stepMessages);
                            }
                        }
                    }
                    catch(Exception e) {
                    }

                    campaign.setNewsCampaign(false);
                    // The limit counts every entry read, shown or not
                    if(limit > 0 ? limit > count && targeted : targeted) {
                        campaigns.add(campaign);
                    }

                    ++count;
                }
            }

            // Null rather than an empty list, so callers must check for null before using the
            // result.
            if(campaigns.size() > 0) {
                return campaigns;
            }

            return null;
        }
        catch(Exception e) {
            // Prints the trace and returns null, so a caller cannot tell a parse failure from a
            // response that kept no campaigns.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads CPMCampaigns and then NewsCampaigns into one CampaignInfo list, with CPM entries
     * first. There is no package filtering; only limit drops entries. Malformed root JSON throws;
     * later failures and empty results give null, as in parseOfferCampaigns.
     */
    public static List<CampaignInfo> parseCampaigns(String json, int limit) throws JSONException {
        JSONObject root = new JSONObject(json);
        try {
            boolean result = false;
            if(root.has("Result")) {
                result = root.getBoolean("Result");
            }

            if(root.has("IsTest")) {
                // As above, the test-mode flag is updated before Result can end the call.
                AdPopcornSdk.isTestMode = root.getBoolean("IsTest");
            }

            if(result == false) {
                return null;
            }

            List<CampaignInfo> campaigns = new ArrayList<>();
            // Shared by CPM and news campaigns for the limit
            int count = 0;
            // A non-array CPMCampaigns value makes getJSONArray throw into the outer catch, which
            // also discards any news entries.
            if(root.has("CPMCampaigns") && !root.isNull("CPMCampaigns") && root.getJSONArray("CPMCampaigns").length() > 0) {
                JSONArray cpmArray = new JSONArray(root.getString("CPMCampaigns"));
                for(int index = 0; index < cpmArray.length(); ++index) {
                    CampaignInfo info = new CampaignInfo();
                    JSONObject item = cpmArray.getJSONObject(index);
                    int partiTypeCode;
                    if(item.has("PartiTypeCode") && !item.isNull("PartiTypeCode")) {
                        partiTypeCode = item.getInt("PartiTypeCode");
                        info.setPartiTypeCode(partiTypeCode);
                    }
                    else {
                        // With no code sent, 43 is used only for the flags below; setPartiTypeCode
                        // is not called, so the model's own code stays unset.
                        partiTypeCode = 43;
                    }

                    if(item.has("Auth") && !item.isNull("Auth")) {
                        info.setAuth(item.getString("Auth"));
                    }

                    // The id may arrive as a string or a number. getString is tried first, then
                    // getInt turned into text, and "0" when neither works. An absent or null Id
                    // leaves setId uncalled.
                    if(item.has("Id") && !item.isNull("Id")) {
                        String id;
                        try {
                            id = item.getString("Id");
                        }
                        catch(Exception e) {
                            try {
                                id = item.getInt("Id") + "";
                            }
                            catch(Exception e2) {
                                id = "0";
                            }
                        }

                        // An id of "0" is replaced by the zero-padded position
                        if(id != null && id.contentEquals("0")) {
                            // Example: a "0" id at index 4 becomes "0000005", the one-based
                            // position padded to seven digits.
                            id = String.format("%07d", index + 1);
                        }

                        info.setId(id);
                    }

                    if(item.has("Key") && !item.isNull("Key")) {
                        info.setKey(item.getString("Key"));
                    }

                    if(item.has("Name") && !item.isNull("Name")) {
                        info.setName(item.getString("Name"));
                    }

                    if(item.has("ImpressionURLs") && !item.isNull("ImpressionURLs")) {
                        // The URL list is parsed from the value's string form. An empty array
                        // leaves the setter uncalled, while malformed text throws into the outer
                        // catch.
                        JSONArray impressionArray = new JSONArray(item.getString("ImpressionURLs"));
                        if(impressionArray.length() > 0) {
                            ArrayList<String> impressionUrls = new ArrayList<>();
                            for(int i = 0; i < impressionArray.length(); ++i) {
                                impressionUrls.add(impressionArray.getString(i));
                            }

                            info.setImpressionUrls(impressionUrls);
                        }
                    }

                    if(item.has("ClickTrackingURLs") && !item.isNull("ClickTrackingURLs")) {
                        // Same rules as the impression URLs: empty means unset, malformed means
                        // the whole call yields null.
                        JSONArray clickTrackingArray = new JSONArray(item.getString("ClickTrackingURLs"));
                        if(clickTrackingArray.length() > 0) {
                            ArrayList<String> clickTrackingUrls = new ArrayList<>();
                            for(int i = 0; i < clickTrackingArray.length(); ++i) {
                                clickTrackingUrls.add(clickTrackingArray.getString(i));
                            }

                            info.setClickTrackingUrls(clickTrackingUrls);
                        }
                    }

                    if(item.has("Reward") && !item.isNull("Reward")) {
                        info.setReward(item.getInt("Reward"));
                    }

                    if(item.has("Title") && !item.isNull("Title")) {
                        info.setTitle(item.getString("Title"));
                    }

                    if(item.has("Description") && !item.isNull("Description")) {
                        info.setDescription(item.getString("Description"));
                    }

                    if(item.has("ClickUrl") && !item.isNull("ClickUrl")) {
                        info.setClickUrl(item.getString("ClickUrl"));
                    }

                    if(item.has("CTA") && !item.isNull("CTA")) {
                        info.setCta(item.getString("CTA"));
                    }

                    if(item.has("IconUrl") && !item.isNull("IconUrl")) {
                        // IconUrl fills both the CPM icon and the common icon. News entries fill
                        // only the common one, so the common fields can be read for either kind.
                        info.setIconUrl(item.getString("IconUrl"));
                        info.setCommonIconUrl(item.getString("IconUrl"));
                    }

                    if(item.has("ImageUrl") && !item.isNull("ImageUrl")) {
                        info.setImageUrl(item.getString("ImageUrl"));
                        // Likewise, ImageUrl fills both the CPM image and the common image.
                        info.setCommonImageUrl(item.getString("ImageUrl"));
                    }

                    if(item.has("Width") && !item.isNull("Width")) {
                        info.setWidth(item.getInt("Width"));
                    }

                    if(item.has("Height") && !item.isNull("Height")) {
                        info.setHeight(item.getInt("Height"));
                    }

                    if(item.has("IsDeeplink") && !item.isNull("IsDeeplink")) {
                        info.setDeeplink(item.getBoolean("IsDeeplink"));
                    }

                    if(item.has("IntegrationTypeCode") && !item.isNull("IntegrationTypeCode")) {
                        info.setIntegrationTypeCode(item.getInt("IntegrationTypeCode"));
                    }

                    if(item.has("ConditionText") && !item.isNull("ConditionText")) {
                        info.setConditionText(item.getString("ConditionText"));
                    }

                    if(item.has("RewardCurrency") && !item.isNull("RewardCurrency")) {
                        info.setRewardCurrency(item.getString("RewardCurrency"));
                    }

                    if(item.has("PrivacyIconImage") && !item.isNull("PrivacyIconImage")) {
                        info.setPrivacyIconImage(item.getString("PrivacyIconImage"));
                    }

                    if(item.has("PrivacyIconURL") && !item.isNull("PrivacyIconURL")) {
                        info.setPrivacyIconUrl(item.getString("PrivacyIconURL"));
                    }

                    // The two flags are always opposite for CPM entries: 43, sent or defaulted,
                    // sets the default flag, and any other code sets the non-default flag. News
                    // entries below clear both.
                    if(partiTypeCode == 43) {
                        info.setDefaultPartiType(true);
                        info.setNonDefaultPartiType(false);
                    }
                    else {
                        info.setDefaultPartiType(false);
                        info.setNonDefaultPartiType(true);
                    }

                    info.setNewsCampaign(false);
                    // count is not reset before the news loop, so the cap covers both arrays
                    // together. Example: limit 3, two CPM and four news entries keeps both CPM
                    // entries and only the first news entry.
                    if(limit <= 0 || limit > count) {
                        campaigns.add(info);
                    }

                    ++count;
                }
            }

            if(root.has("NewsCampaigns") && !root.isNull("NewsCampaigns") && root.getJSONArray("NewsCampaigns").length() > 0) {
                // News entries fill news-specific setters and leave the CPM fields unset;
                // toRewardModels relies on the news flag to choose which group to read.
                JSONArray newsArray = new JSONArray(root.getString("NewsCampaigns"));
                for(int index = 0; index < newsArray.length(); ++index) {
                    CampaignInfo info = new CampaignInfo();
                    JSONObject item = newsArray.getJSONObject(index);
                    if(item.has("PartiTypeCode") && !item.isNull("PartiTypeCode")) {
                        info.setPartiTypeCode(item.getInt("PartiTypeCode"));
                    }

                    if(item.has("Id") && !item.isNull("Id")) {
                        // Unlike CPM ids, a news id has no numeric fallback and no zero
                        // replacement.
                        info.setNewsId(item.getString("Id"));
                    }

                    if(item.has("Key") && !item.isNull("Key")) {
                        info.setNewsKey(item.getString("Key"));
                    }

                    if(item.has("Reward") && !item.isNull("Reward")) {
                        info.setNewsReward(item.getInt("Reward"));
                    }

                    if(item.has("Title") && !item.isNull("Title")) {
                        info.setNewsTitle(item.getString("Title"));
                    }

                    if(item.has("Description") && !item.isNull("Description")) {
                        info.setNewsDescription(item.getString("Description"));
                    }

                    if(item.has("ClickUrl") && !item.isNull("ClickUrl")) {
                        String clickUrl = item.getString("ClickUrl");
                        // News links are opened over https
                        if(clickUrl == null || !clickUrl.contains("https://")) {
                            clickUrl = clickUrl.replaceFirst("^http://", "https://");
                        }

                        info.setNewsClickUrl(clickUrl);
                    }

                    if(item.has("CTA") && !item.isNull("CTA")) {
                        info.setNewsCta(item.getString("CTA"));
                    }

                    if(item.has("ImageUrl") && !item.isNull("ImageUrl")) {
                        info.setNewsImageUrl(item.getString("ImageUrl"));
                        info.setCommonImageUrl(item.getString("ImageUrl"));
                    }

                    if(item.has("IconUrl") && !item.isNull("IconUrl")) {
                        info.setCommonIconUrl(item.getString("IconUrl"));
                    }

                    if(item.has("IntegrationTypeCode") && !item.isNull("IntegrationTypeCode")) {
                        info.setNewsIntegrationTypeCode(item.getInt("IntegrationTypeCode"));
                    }

                    if(item.has("ConditionText") && !item.isNull("ConditionText")) {
                        info.setNewsConditionText(item.getString("ConditionText"));
                    }

                    if(item.has("RewardConditionSec") && !item.isNull("RewardConditionSec")) {
                        info.setRewardConditionSec(item.getInt("RewardConditionSec"));
                    }
                    else {
                        // News entries without RewardConditionSec get 31, not the 20 used for
                        // offer campaigns.
                        info.setRewardConditionSec(31);
                    }

                    if(item.has("UseWebViewCache") && !item.isNull("UseWebViewCache")) {
                        info.setUseWebViewCache(item.getBoolean("UseWebViewCache"));
                    }

                    if(item.has("WebViewScrollThreshold") && !item.isNull("WebViewScrollThreshold")) {
                        info.setWebViewScrollThreshold(item.getInt("WebViewScrollThreshold"));
                    }

                    if(item.has("NewslandingWebBrowser") && !item.isNull("NewslandingWebBrowser")) {
                        info.setNewsLandingWebBrowser(item.getBoolean("NewslandingWebBrowser"));
                    }

                    if(item.has("RewardCurrency") && !item.isNull("RewardCurrency")) {
                        info.setRewardCurrency(item.getString("RewardCurrency"));
                    }

                    // Both parti-type flags false marks a news entry, since every CPM entry has
                    // exactly one of them true.
                    info.setNewsCampaign(true);
                    info.setDefaultPartiType(false);
                    info.setNonDefaultPartiType(false);
                    if(limit <= 0 || limit > count) {
                        campaigns.add(info);
                    }

                    ++count;
                }
            }

            // As in the offer parser, an empty result is null, never an empty list.
            if(campaigns.size() > 0) {
                return campaigns;
            }

            return null;
        }
        catch(Exception e) {
            // Any failure inside the body, including one in the news loop after CPM entries were
            // read, discards everything and yields null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces one reward model per input entry, in the same order. An empty input gives an empty
     * list, while a null input makes the loop throw and returns null. Any exception while copying
     * also gives null, not a partial list.
     */
    public static List<ApCustomRewardCPMModel> toRewardModels(List<CampaignInfo> campaigns) {
        try {
            ArrayList<ApCustomRewardCPMModel> models = new ArrayList<>();
            for(CampaignInfo info : campaigns) {
                ApCustomRewardCPMModel model = new ApCustomRewardCPMModel();
                int reward;
                // The news flag set by parseCampaigns decides which getters are read; a news
                // entry's regular fields were never set, and the reverse holds for CPM entries.
                if(info.isNewsCampaign()) {
                    model.setId(info.getNewsId());
                    model.setTitle(info.getNewsTitle());
                    model.setDescription(info.getNewsDescription());
                    model.setImageURL(info.getNewsImageUrl());
                    model.setCondition(info.getNewsConditionText());
                    model.setCta(info.getNewsCta());
                    reward = info.getNewsReward();
                }
                else {
                    model.setId(info.getId());
                    model.setTitle(info.getTitle());
                    model.setDescription(info.getDescription());
                    model.setImageURL(info.getImageUrl());
                    model.setCondition(info.getConditionText());
                    model.setCta(info.getCta());
                    // The reward is taken from the chosen group and stored once below, so both
                    // kinds end up in the same model field.
                    reward = info.getReward();
                }

                model.setReward(reward);
                models.add(model);
            }

            return models;
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gets its answer from whether getApplicationInfo throws: it throws NameNotFoundException for
     * a package not installed on the device, and any other exception also gives false. Flags of 0
     * ask for no extra metadata.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        }
        catch(Exception e) {
            return false;
        }
    }
}
