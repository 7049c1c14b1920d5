/*
 * Holds the campaign, revision, step and cycle-time values attached to an in-app message and
 * converts them both ways: fromJSON reads underscore-named keys inside a "growth_scenario" object,
 * and getJson writes the same values back under colon-separated keys. A revision number of -1
 * stands for "absent" and is left out of the output.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.config.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class DfnGrowthEventParam implements IDataModel {

    public final String campaignId;
    public final int campaignRevisionNo;
    public final String stepId;
    public final String cycleTime;

    public DfnGrowthEventParam(String campaignId,
                               int campaignRevisionNo,
                               String stepId,
                               String cycleTime) {
        this.campaignId = campaignId;
        this.campaignRevisionNo = campaignRevisionNo;
        this.stepId = stepId;
        this.cycleTime = cycleTime;
    }

    @Override
    public SafeJsonObject getJson() throws JSONException {
        SafeJsonObject jsonObject = new SafeJsonObject();
        jsonObject.put("abx:gf:campaign_id", campaignId);
        jsonObject.put("abx:gf:cycle_time", cycleTime);
        jsonObject.put("abx:gf:step_id", stepId);
        // -1 is the default fromJSON uses when the revision key is missing, so a parsed object
        // without a revision serializes without that key.
        if (campaignRevisionNo != -1) {
            jsonObject.put("abx:gf:campaign_revision_no", campaignRevisionNo);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        try {
            return getJson().toString();
        } catch (JSONException e) {
            // getJson declares JSONException, so toString returns an empty string instead of
            // throwing.
            return "";
        }
    }

    public static DfnGrowthEventParam fromJSON(String jsonString) {
        try {
            JSONObject parent = new JSONObject(jsonString);
            // getJSONObject throws when "growth_scenario" is missing or is not an object, and the
            // catch below turns that into a null result.
            JSONObject jsonObject = parent.getJSONObject("growth_scenario");

            String abx_gf_campaign_id = jsonObject.optString("abx_gf_campaign_id");
            int abx_gf_campaign_revision_no = jsonObject.optInt("abx_gf_campaign_revision_no", -1);

            // optString returns an empty string for a missing key, so an absent or empty step id
            // or cycle time becomes null, while the campaign id keeps the empty string.
            String abx_gf_step_id = jsonObject.optString("abx_gf_step_id").equals("") ? null : jsonObject.optString("abx_gf_step_id");
            String abx_gf_cycle_time = jsonObject.optString("abx_gf_cycle_time").equals("") ? null : jsonObject.optString("abx_gf_cycle_time");

            return new DfnGrowthEventParam(
                    abx_gf_campaign_id,
                    abx_gf_campaign_revision_no,
                    abx_gf_step_id,
                    abx_gf_cycle_time
            );
        } catch (Exception e) {
            return null;
        }
    }
}
