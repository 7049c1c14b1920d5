package com.igaworks.v2.core.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.PushNotificationTask;

import org.json.JSONObject;

/**
 * Receives the SDK's pushes: a server push forwarded by PushBridge.onMessageReceived and a local
 * push whose alarm went off. A push is shown unless push is off, it is do-not-disturb time (a local
 * push may be marked to show anyway) or a server push with the same notification id was shown.
 * A server push is also kept in the action-history inbox.
 */
public final class AbxPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushBridge bridge = AdBrixRm.getBridge();
        if (bridge == null || intent.getExtras() == null) {
            AbxLog.d("AbxPushReceiver: SDK is not started", true);
            return;
        }
        String action = intent.getAction();
        if ("com.google.android.fcm.intent.RECEIVE".equals(action) || "com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            String data = intent.getStringExtra("abx:gf:fcm");
            if (data == null || !bridge.isPushEnabled() || !bridge.checkPushAvailable()) {
                return;
            }
            try {
                if (bridge.checkDuplicateNotification(new JSONObject(data).optInt("notification_id"))) {
                    AbxLog.d("AbxPushReceiver: duplicate notification", true);
                    return;
                }
            } catch (Exception e) {
                AbxLog.e(e, true);
                return;
            }
            bridge.controller.submit2(24, data);
        } else if ("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE".equals(action)) {
            if (!intent.getBooleanExtra("alwaysIsShown", false) && (!bridge.isPushEnabled() || !bridge.checkPushAvailable())) {
                return;
            }
        } else {
            return;
        }
        // The picture of a push is loaded from the network, so the notification is built off the
        // main thread.
        final PendingResult pendingResult = goAsync();
        final PushNotificationTask task = new PushNotificationTask(bridge, context, intent);
        new Thread(() -> {
            try {
                task.run();
            } finally {
                pendingResult.finish();
            }
        }).start();
    }
}
