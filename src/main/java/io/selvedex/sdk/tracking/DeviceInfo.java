package io.selvedex.sdk.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.controller.Controller;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.model.ResultCallback;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the device and app values that go with every request (os, model, screen, network,
 * battery...) into the data registry, where SessionInfoBuilder picks them up.
 */
public final class DeviceInfo {
    public static final String SDK_VERSION = "2.5.0.7";

    public final DataRegistry registry;
    public final Context context;
    public final Controller controller;

    public DeviceInfo(DataRegistry registry, Context context, Controller controller) {
        this.registry = registry;
        this.context = context;
        this.controller = controller;
    }

    private void put(ConfigKey key, Object value) {
        registry.putUnit(new ConfigUpdate<>(key, value, 5, DeviceInfo.class.getName(), true));
    }

    /** The values that do not change while the app runs. */
    public void collect() {
        put(ConfigKey.STRING_OS, "Android " + Build.VERSION.RELEASE);
        put(ConfigKey.STRING_MODEL, Build.MODEL);
        put(ConfigKey.STRING_VENDOR, Build.MANUFACTURER);
        put(ConfigKey.STRING_PLATFORM, "and");
        put(ConfigKey.STRING_PACKAGE_NAME, context.getPackageName());
        put(ConfigKey.STRING_SDK_VERSION, SDK_VERSION);
        put(ConfigKey.STRING_API_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            put(ConfigKey.STRING_APP_VERSION, info.versionName);
            put(ConfigKey.STRING_BUILD_ID, String.valueOf(info.getLongVersionCode()));
            put(ConfigKey.STRING_INSTALLER, context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        put(ConfigKey.STRING_RESOLUTION, metrics.widthPixels + "x" + metrics.heightPixels);
    }

    /** The values that can change: locale, time zone, orientation, network, carrier and battery. */
    public void refresh() {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        put(ConfigKey.STRING_LANGUAGE, locale.getLanguage());
        put(ConfigKey.STRING_COUNTRY, locale.getCountry());
        put(ConfigKey.INT_TIME_ZONE_OFFSET, TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
        put(ConfigKey.INT_DEVICE_TIME_TYPE, DateFormat.is24HourFormat(context) ? 24 : 12);
        put(ConfigKey.BOOLEAN_IS_PORTRAIT,
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        String network = "unknown";
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            if (capabilities != null) {
                network = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi" : "mobile";
            }
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
        put(ConfigKey.STRING_NETWORK, network);

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        put(ConfigKey.STRING_CARRIER, telephony == null ? null : telephony.getNetworkOperatorName());
        put(ConfigKey.BOOLEAN_IS_WIFI_ONLY, telephony == null || telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);

        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            put(ConfigKey.INT_BATT_L, scale > 0 && level >= 0 ? level * 100 / scale : 0);
            put(ConfigKey.BOOLEAN_BATT_C, status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        }
    }

    /** Reads the changing values, then tells the callback. */
    public void load(ResultCallback<String> callback) {
        try {
            refresh();
            callback.onResult(ResultCallback.InitStatusCode.SUCCESS, "Device info loaded");
        } catch (Exception e) {
            AbxLog.e(e, true);
            callback.onResult(ResultCallback.InitStatusCode.FAILURE, "Device info failed: " + e);
        }
    }
}
