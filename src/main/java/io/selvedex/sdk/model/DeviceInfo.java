/*
 * Captures one snapshot of device state (hardware, locale, network, time zone and battery) as
 * immutable fields. It writes them out as a flat JSON object for the common request payload.
 * Several JSON keys differ from the field names, so renaming a field leaves the wire format
 * unchanged, but editing a key string changes it.
 */
package io.selvedex.sdk.model;

import io.selvedex.sdk.domain.model.IDataModel;
import io.selvedex.sdk.config.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo implements IDataModel {

    public final String os;
    public final String model;
    public final String vendor;
    public final String resolution;
    public final String platform;
    public final String carrier;
    public final int timeZoneOffset;
    public final int deviceTimeType;
    /**
     * A boxed Boolean, so it may hold null, unlike the primitive flags portrait and charging,
     * which always hold a value.
     */
    public final Boolean isWifiOnly;
    public final boolean portrait;
    public final String network;
    public final String language;
    public final String country;
    public final int batteryLevel;
    public final boolean charging;

    public DeviceInfo(String os, String model, String vendor, String resolution, String platform,
                      String carrier, int timeZoneOffset, int deviceTimeType, Boolean isWifiOnly,
                      boolean portrait, String network, String language, String country,
                      int batteryLevel, boolean charging) {
        this.os = os;
        this.model = model;
        this.vendor = vendor;
        this.resolution = resolution;
        this.platform = platform;
        this.carrier = carrier;
        this.timeZoneOffset = timeZoneOffset;
        this.deviceTimeType = deviceTimeType;
        this.isWifiOnly = isWifiOnly;
        this.portrait = portrait;
        this.network = network;
        this.language = language;
        this.country = country;
        this.batteryLevel = batteryLevel;
        this.charging = charging;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        SafeJsonObject json = new SafeJsonObject();
        json.put("os", os);
        json.put("model", model);
        json.put("vendor", vendor);
        json.put("resolution", resolution);
        // portrait goes out as "is_portrait", and the battery fields below use the short keys
        // "batt_l" and "batt_c".
        json.put("is_portrait", portrait);
        json.put("platform", platform);
        json.put("network", network);
        json.put("carrier", carrier);
        json.put("language", language);
        json.put("country", country);
        // Both are written as plain integers; their units and codes come from whoever builds the
        // DeviceInfo.
        json.put("time_zone_offset", timeZoneOffset);
        json.put("device_time_type", deviceTimeType);
        json.put("is_wifi_only", isWifiOnly);
        json.put("batt_l", batteryLevel);
        json.put("batt_c", charging);
        return json;
    }
}
