package io.selvedex.sdk.core;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.data.DataRegistry;

import java.util.UUID;

/**
 * Sets the device's identifiers: a uuid made once and kept, the Google advertising id when Play
 * services give one (and ad-id tracking is allowed), and the adid sent with events, which is the
 * advertising id or "uuid:" and the uuid.
 */
public final class ProviderInitializer {
    public final Context context;
    public final DataRegistry registry;

    public ProviderInitializer(Context context, DataRegistry registry) {
        this.context = context;
        this.registry = registry;
    }

    public void init() {
        String uuid = registry.getString(ConfigKey.STRING_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            registry.putUnit(new ConfigUpdate<>(ConfigKey.STRING_UUID, uuid, 5, ProviderInitializer.class.getName(), true));
        }

        String gaid = null;
        boolean optOut = false;
        if (registry.getBoolean(ConfigKey.BOOLEAN_ENABLE_ADID_TRACKING, true)) {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                gaid = info.getId();
                optOut = info.isLimitAdTrackingEnabled();
            } catch (Exception e) {
                AbxLog.w("Advertising id is not available: " + e, true);
            }
        }
        registry.putUnit(new ConfigUpdate<>(ConfigKey.STRING_GAID, gaid, 5, ProviderInitializer.class.getName(), true));
        registry.putUnit(new ConfigUpdate<>(ConfigKey.BOOLEAN_AD_ID_OPT_OUT, optOut, 5, ProviderInitializer.class.getName(), true));
        String adid = gaid == null ? "uuid:" + uuid : gaid;
        registry.putUnit(new ConfigUpdate<>(ConfigKey.STRING_ADID, adid, 5, ProviderInitializer.class.getName(), true));
    }
}
