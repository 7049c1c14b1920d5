/*
 * Builds the common request payload that pairs an identity block and a device-info block with app
 * metadata and the current UTC time. buildInfo first calls refresh on the tracker, then reads
 * nearly every value from the preference store, with missing entries falling back to null, 0 or
 * false. It also checks at that moment whether the system lets the app show notifications; that
 * result goes into the identity block and is passed to each observer registered in ObserverHub. A
 * QA GAID found in the app's manifest metadata overrides the stored GAID.
 */
package io.selvedex.sdk.session;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import io.selvedex.sdk.core.ObserverHub;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.model.CommonRequestPayload;
import io.selvedex.sdk.model.DeviceInfo;
import io.selvedex.sdk.model.Identity;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;

public final class SessionInfoBuilder {
    public final DataRegistry prefStore;
    public final Context context;
    public final io.selvedex.sdk.tracking.DeviceInfo sessionTracker;

    public SessionInfoBuilder(DataRegistry dataRegistry, Context context, io.selvedex.sdk.tracking.DeviceInfo sessionTracker) {
        this.prefStore = dataRegistry;
        this.context = context;
        this.sessionTracker = sessionTracker;
    }

    /**
     * Returns true below API 24 without asking the system. From API 26 on, notifications must be
     * enabled and the app must have at least one channel, so enabled with zero channels gives
     * false. Any exception, such as a null manager, is logged and gives false.
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean z = false;
        try {
            if (Build.VERSION.SDK_INT < 24) {
                return true;
            }
            // "notification" is the string value of Context.NOTIFICATION_SERVICE.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            if (notificationManager.areNotificationsEnabled()) {
                if (Build.VERSION.SDK_INT < 26) {
                    return true;
                }
                return notificationManager.getNotificationChannels().size() != 0;
            }
            return false;
        } catch (Exception e) {
            AbxLog.e(e, true);
            return z;
        }
    }

    public final CommonRequestPayload buildInfo() {
        // Called before any stored value is read, so the reads below happen after the tracker's
        // refresh.
        this.sessionTracker.refresh();
        boolean isPushEnabled = isNotificationEnabled(this.context);
        String adid = this.prefStore.getString(ConfigKey.STRING_ADID, null);
        // A QA GAID set in the manifest metadata takes the place of the stored one
        String qaGaid;
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled;
            // a missing metaData bundle or package makes this throw, which is logged and leaves
            // qaGaid null.
            qaGaid = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128).metaData
                    .getString("SelvedexQaGaid");
        } catch (Exception e) {
            AbxLog.e(e, true);
            qaGaid = null;
        }
        String gaid;
        if (qaGaid != null) {
            // The metadata is read a second time here; if this read fails, gaid becomes null
            // instead of falling back to the stored GAID.
            try {
                gaid = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128).metaData
                        .getString("SelvedexQaGaid");
            } catch (Exception e) {
                AbxLog.e(e, true);
                gaid = null;
            }
        } else {
            gaid = this.prefStore.getString(ConfigKey.STRING_GAID, null);
        }
        String uuid = this.prefStore.getString(ConfigKey.STRING_UUID, null);
        String idfa = this.prefStore.getString(ConfigKey.STRING_IDFA, null);
        String idfv = this.prefStore.getString(ConfigKey.STRING_IDFV, null);
        String igaw = this.prefStore.getString(ConfigKey.STRING_IGAW_ID, null);
        String dfn = this.prefStore.getString(ConfigKey.STRING_DFN_ID, null);
        boolean ppi = this.prefStore.getBoolean(ConfigKey.BOOLEAN_AD_ID_OPT_OUT, false);
        String fcm = this.prefStore.getString(ConfigKey.STRING_REGISTRATION_ID, null);
        boolean cpn = this.prefStore.getBoolean(ConfigKey.BOOLEAN_IS_PUSH_ENABLE, false);
        // cpn is the stored push preference, while isPushEnabled is the system's current
        // notification state, so Identity receives both.
        Identity identity = new Identity(adid, gaid, uuid, idfa, idfv, igaw, dfn, ppi, fcm, cpn, isPushEnabled);

        ObserverHub registry = ObserverHub.Holder.INSTANCE;
        // Each registered observer is updated with the current notification state every time a
        // payload is built, even when it has not changed.
        for (IObserver observer : (ArrayList<IObserver>) registry.observers) {
            observer.update(isPushEnabled);
        }

        String os = this.prefStore.getString(ConfigKey.STRING_OS, null);
        String model = this.prefStore.getString(ConfigKey.STRING_MODEL, null);
        String vendor = this.prefStore.getString(ConfigKey.STRING_VENDOR, null);
        String screen = this.prefStore.getString(ConfigKey.STRING_RESOLUTION, null);
        String platform = this.prefStore.getString(ConfigKey.STRING_PLATFORM, null);
        String carrier = this.prefStore.getString(ConfigKey.STRING_CARRIER, null);
        // A missing offset reads as 0, which cannot be told apart from a real zero offset.
        int timezone = this.prefStore.getInt(ConfigKey.INT_TIME_ZONE_OFFSET, 0);
        int deviceTime = this.prefStore.getInt(ConfigKey.INT_DEVICE_TIME_TYPE, 0);
        Boolean isWifiOnly = this.prefStore.getBoolean(ConfigKey.BOOLEAN_IS_WIFI_ONLY, false);
        // The value comes from the BOOLEAN_IS_PORTRAIT key and is passed to DeviceInfo unchanged.
        boolean isLandscapeOpen = this.prefStore.getBoolean(ConfigKey.BOOLEAN_IS_PORTRAIT, false);
        String network = this.prefStore.getString(ConfigKey.STRING_NETWORK, null);
        String language = this.prefStore.getString(ConfigKey.STRING_LANGUAGE, null);
        String country = this.prefStore.getString(ConfigKey.STRING_COUNTRY, null);
        int batt_l = this.prefStore.getInt(ConfigKey.INT_BATT_L, 0);
        boolean batt_c = this.prefStore.getBoolean(ConfigKey.BOOLEAN_BATT_C, false);

        DeviceInfo deviceInfo = new DeviceInfo(os, model, vendor, screen, platform, carrier, timezone, deviceTime, isWifiOnly, isLandscapeOpen, network, language, country, batt_l, batt_c);

        // The timestamp is taken after the identity and device reads, so it marks when the payload
        // was finished.
        String utcTime = CommonUtils.getCurrentUTCInDBFormat();
        String pkg = this.prefStore.getString(ConfigKey.STRING_PACKAGE_NAME, null);
        String appKey = this.prefStore.getString(ConfigKey.STRING_APPKEY, null);
        String apiVer = this.prefStore.getString(ConfigKey.STRING_API_VERSION, null);
        String sdkVer = this.prefStore.getString(ConfigKey.STRING_SDK_VERSION, null);
        String installer = this.prefStore.getString(ConfigKey.STRING_INSTALLER, null);
        String appVersion = this.prefStore.getString(ConfigKey.STRING_APP_VERSION, null);
        String buildId = this.prefStore.getString(ConfigKey.STRING_BUILD_ID, null);
        // Fields the store lacks, such as app key or SDK version, go into the payload as null
        // instead of causing an error.
        return new CommonRequestPayload(utcTime, identity, deviceInfo, pkg, appKey, apiVer, sdkVer, installer, appVersion, buildId);
    }
}
