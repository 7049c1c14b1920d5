package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.model.CommonRequestPayload;
import io.selvedex.sdk.model.EventLog;

import java.util.Map;

/** An event as the app's event listener sees it: the event and the common values sent with it. */
public final class EventData {
    public final EventLog eventLog;
    public final CommonRequestPayload common;

    public EventData(EventLog eventLog, CommonRequestPayload common) {
        this.eventLog = eventLog;
        this.common = common;
    }

    public String getEventDatetime() {
        return eventLog.eventDatetime;
    }

    public String getEventName() {
        return eventLog.eventName;
    }

    public String getLogId() {
        return eventLog.logId;
    }

    public Map<String, Object> getParam() {
        return eventLog.param;
    }

    public String getPackageName() {
        return common.packageName;
    }

    public String getAppkey() {
        return common.appKey;
    }

    public String getApiVersion() {
        return common.apiVersion;
    }

    public String getSdkVersion() {
        return common.sdkVersion;
    }

    public String getInstaller() {
        return common.installer;
    }

    public String getAppVersion() {
        return common.appVersion;
    }

    public String getBuildId() {
        return common.buildId;
    }

    public String getGaid() {
        return common.identity.gaid;
    }

    public String getIdfa() {
        return common.identity.idfa;
    }

    public String getIdfv() {
        return common.identity.idfv;
    }

    public boolean isAdIdOptOut() {
        return common.identity.adIdOptOut;
    }

    public String getOs() {
        return common.deviceInfo.os;
    }

    public String getModel() {
        return common.deviceInfo.model;
    }

    public String getVendor() {
        return common.deviceInfo.vendor;
    }

    public String getResolution() {
        return common.deviceInfo.resolution;
    }

    public String getPlatform() {
        return common.deviceInfo.platform;
    }

    public String getCarrier() {
        return common.deviceInfo.carrier;
    }

    public boolean isPortrait() {
        return common.deviceInfo.portrait;
    }

    public String getNetwork() {
        return common.deviceInfo.network;
    }

    public String getLanguage() {
        return common.deviceInfo.language;
    }

    public String getCountry() {
        return common.deviceInfo.country;
    }
}
