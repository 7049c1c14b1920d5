package io.selvedex.sdk.model;

import org.json.JSONObject;

/**
 * The server's event sampling: {"mode": 1, "probabilities": {"custom:name": 30, ...}}; with mode 1
 * an event is kept for the given percentage of ad ids.
 */
public final class SamplingConfig {
    public JSONObject probabilities = new JSONObject();
    public int mode;

    public SamplingConfig(JSONObject samplingData) {
        update(samplingData);
    }

    public void update(JSONObject samplingData) {
        JSONObject values = samplingData.optJSONObject("probabilities");
        probabilities = values == null ? new JSONObject() : values;
        mode = samplingData.optInt("mode", 0);
    }
}
