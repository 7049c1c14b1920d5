package io.selvedex.sdk.session;

import android.content.Context;

import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.core.AppComponents;
import io.selvedex.sdk.core.ProviderInitializer;
import io.selvedex.sdk.core.SdkComponent;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.model.EventRequest;
import io.selvedex.sdk.model.Identity;
import io.selvedex.sdk.tracking.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a user-data request (type 1 delete, 2 restart, 3 restart at first start) for the app key,
 * with the device's identities and the common values.
 */
public final class ApiRequestBuilder {
    public final DataRegistry preferences;
    public final Context context;
    public final DeviceInfo deviceInfo;
    public final ProviderInitializer tracker;
    public final String userId;
    public final int eventType;

    public ApiRequestBuilder(SdkComponent component, String userId, int eventType) {
        AppComponents components = (AppComponents) component;
        this.preferences = components.dataStore;
        this.context = components.context;
        this.deviceInfo = components.deviceInfoProvider;
        this.tracker = components.identifierProvider;
        this.userId = userId;
        this.eventType = eventType;
    }

    public EventRequest build() {
        Identity identity = new Identity(
                preferences.getString(ConfigKey.STRING_ADID, null),
                preferences.getString(ConfigKey.STRING_GAID, null),
                preferences.getString(ConfigKey.STRING_UUID, null),
                preferences.getString(ConfigKey.STRING_IDFA, null),
                preferences.getString(ConfigKey.STRING_IDFV, null),
                preferences.getString(ConfigKey.STRING_IGAW_ID, null),
                preferences.getString(ConfigKey.STRING_DFN_ID, null),
                preferences.getBoolean(ConfigKey.BOOLEAN_AD_ID_OPT_OUT, false),
                preferences.getString(ConfigKey.STRING_REGISTRATION_ID, null),
                preferences.getBoolean(ConfigKey.BOOLEAN_IS_PUSH_ENABLE, false),
                false);
        JSONObject request = new JSONObject();
        try {
            request.put("common", new SessionInfoBuilder(preferences, context, deviceInfo).buildInfo().getJson());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return new EventRequest(identity, userId, eventType, request, preferences.getString(ConfigKey.STRING_APPKEY, null));
    }
}
