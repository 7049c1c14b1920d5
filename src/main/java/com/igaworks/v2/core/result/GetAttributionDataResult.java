package com.igaworks.v2.core.result;

import org.json.JSONObject;

/**
 * The answer to an attribution request: the HTTP status and the body, which is
 * {"result": "has_attribution" | "no_attribution", "data": {...}}, or the unknown-error value.
 */
public final class GetAttributionDataResult {
    public enum Result {
        HAS_ATTRIBUTION("has_attribution"),
        NO_ATTRIBUTION("no_attribution"),
        UNKNOWN_ERROR("unknown_error");

        private final String value;

        Result(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public final int statusCode;
    public final String response;

    public GetAttributionDataResult(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    private JSONObject body() {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getAttributionResult() {
        return body().optString("result", Result.UNKNOWN_ERROR.getValue());
    }

    public Result getResult() {
        String result = getAttributionResult();
        for (Result value : Result.values()) {
            if (value.getValue().equals(result)) {
                return value;
            }
        }
        return Result.UNKNOWN_ERROR;
    }

    public JSONObject getAttributionData() {
        JSONObject data = body().optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}
