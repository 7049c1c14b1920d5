/*
 * Pairs a PushBridge with a PushStore. It writes the small and large icon names and an ARGB colour
 * into the bridge's data registry as config updates, and reads the large icon name back from the
 * controller's registry. It also sets a notification channel's light colour through the system
 * NotificationManager.
 */
package io.selvedex.sdk.push;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SdkController;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;

/**
 * 푸시 속성 보관소
 * - Controller, NotificationDispatcher(PushStore의 구현체)를 묶어 관리한다.
 */
public final class NotificationHolder {
    public final PushBridge controller;
    public final PushStore store;

    /**
     * Takes the concrete NotificationDispatcher but exposes it only through the PushStore
     * interface.
     */
    public NotificationHolder(PushBridge controller, NotificationDispatcher store) {
        this.controller = controller;
        this.store = store;
    }

    public void setPushProperties(String smallIconName, String largeIconName, int argb) {
        PushBridge bridge = controller;
        try {
            // The writes run one after another, so if one throws, the later ones are skipped and
            // only a debug line is logged.
            bridge.getDataRegistry().putUnit(new ConfigUpdate(ConfigKey.STRING_PUSH_DB_SMALL_ICON_NAME, smallIconName, 5,
                    "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            bridge.getDataRegistry().putUnit(new ConfigUpdate(ConfigKey.STRING_PUSH_DB_LARGE_ICON_NAME, largeIconName, 5,
                    "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            // -1 means "no colour", so nothing is written; opaque white, 0xFFFFFFFF, is also -1 as
            // an int and can't be stored this way.
            if (argb != -1) {
                // The int is widened to Long, so a colour with the alpha high bit set, such as
                // 0xFF000000, is stored as a negative long.
                bridge.getDataRegistry().putUnit(new ConfigUpdate(ConfigKey.LONG_PUSH_DB_ARGB, Long.valueOf(argb), 5,
                        "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            }
        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set push properties", true);
        }
    }

    public String getLargeIconName() {
        PushBridge bridge = controller;
        SdkController sdkController = bridge.controller;
        // Result is "" when the bridge has no SdkController or the lookup throws, and null when
        // the registry holds no value.
        String largeIconName = "";
        if (sdkController != null) {
            try {
                DataRegistry dataRegistry = bridge.controller.dataRegistry;
                largeIconName = dataRegistry.getString(ConfigKey.STRING_PUSH_DB_LARGE_ICON_NAME, (String) null);
            } catch (Exception e) {
                AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
            }
            if (largeIconName == null) {
                AbxLog.d("ERROR :: can't get large_icon_value", true);
            }
        }
        return largeIconName;
    }

    /** Sets the light colour of the notification channel, making the channel when it is new. */
    public void setChannelColor(String channelId, String channelName, int color) {
        android.app.NotificationManager manager = (android.app.NotificationManager)
                controller.context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // getNotificationChannel returns null for an unknown id, so a new channel with default
        // importance is built.
        android.app.NotificationChannel channel = manager.getNotificationChannel(channelId);
        if (channel == null) {
            channel = new android.app.NotificationChannel(channelId, channelName, android.app.NotificationManager.IMPORTANCE_DEFAULT);
        }
        channel.enableLights(true);
        channel.setLightColor(color);
        // Submits the channel with lights on and the given colour, whether it is new or was
        // already registered.
        manager.createNotificationChannel(channel);
    }
}
