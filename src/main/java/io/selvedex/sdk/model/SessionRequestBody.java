package io.selvedex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The request for the device's DFN id: the app's common values, the device and the time. */
public final class SessionRequestBody implements Request {
    public final CommonRequestPayload appInfo;
    public final DeviceInfo deviceInfo;
    public final String datetime;

    public SessionRequestBody(CommonRequestPayload appInfo, DeviceInfo deviceInfo, String datetime) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.datetime = datetime;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appInfo", appInfo.getJson());
        json.put("deviceInfo", deviceInfo.getJson());
        json.put("datetime", datetime);
        return json;
    }

    @Override
    public String getUrlString() {
        return String.format(io.selvedex.sdk.network.ApiEndpoints.INIT_REFERER_URL, appInfo.appKey);
    }
}
