/*
 * Gathers the identity, the device snapshot and the app and SDK metadata that the action-history
 * requests send under their "common" key. getJson nests the JSON of Identity and DeviceInfo inside
 * its own object. identity and deviceInfo must therefore be non-null before serialization, or a
 * NullPointerException is thrown.
 */
package io.selvedex.sdk.model;

import io.selvedex.sdk.domain.model.IDataModel;
import io.selvedex.sdk.config.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonRequestPayload implements IDataModel {

    public final String requestDatetime;
    public final Identity identity;
    public final DeviceInfo deviceInfo;
    public final String packageName;
    public final String appKey;
    public final String apiVersion;
    public final String sdkVersion;
    public final String installer;
    public final String appVersion;
    public final String buildId;

    public CommonRequestPayload(String requestDatetime, Identity identity, DeviceInfo deviceInfo,
                                String packageName, String appKey, String apiVersion, String sdkVersion,
                                String installer, String appVersion, String buildId) {
        this.requestDatetime = requestDatetime;
        this.identity = identity;
        this.deviceInfo = deviceInfo;
        this.packageName = packageName;
        this.appKey = appKey;
        this.apiVersion = apiVersion;
        this.sdkVersion = sdkVersion;
        this.installer = installer;
        this.appVersion = appVersion;
        this.buildId = buildId;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        SafeJsonObject json = new SafeJsonObject();
        json.put("request_datetime", requestDatetime);
        // Identity.getJson builds a new object on each call, so edits made to another copy
        // elsewhere, such as the fields EventRequest strips, do not reach this payload.
        json.put("identity", identity.getJson());
        json.put("device_info", deviceInfo.getJson());
        json.put("package_name", packageName);
        // The key is "appkey" with no underscore, unlike the other multi-word keys, and renaming
        // it changes the wire format.
        json.put("appkey", appKey);
        json.put("api_version", apiVersion);
        json.put("sdk_version", sdkVersion);
        json.put("installer", installer);
        json.put("app_version", appVersion);
        json.put("build_id", buildId);
        return json;
    }
}
