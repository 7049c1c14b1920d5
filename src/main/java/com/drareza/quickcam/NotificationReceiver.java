/*
 * Receives broadcasts from notification actions and routes them by intent action. Accepting a call
 * opens MainA. Cancelling a call sends a cancel request, logging in first if the socket is closed.
 * Any other action reopens the app through IntroA and rebroadcasts the extras within the process.
 */
package com.drareza.quickcam;

import com.drareza.quickcam.network.websocket.WebSocketManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.NotificationManagerCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drareza.quickcam.activity.IntroA;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;

public class NotificationReceiver extends BroadcastReceiver {
    public static final int CALL_NOTIFICATION_ID = 104;
    public static final String RECEIVE_CALL = "com.drareza.quickcam" + ".ACTION_RECEIVE_CALL";
    public static final String CANCEL_CALL = "com.drareza.quickcam" + ".ACTION_CANCEL_CALL";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // 104 is CALL_NOTIFICATION_ID; this cancel runs for every broadcast, even when the intent
        // is null.
        NotificationManagerCompat.from(context).cancel(104);
        if (intent != null) {
            String action = intent.getAction();
            if ("com.drareza.quickcam.ACTION_RECEIVE_CALL".equals(action)) {
                // The incoming intent is reused, so its extras travel to MainA along with the
                // added EXTRA.ACTION value.
                intent.setClass(context, MainA.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("EXTRA.ACTION", "ACTION.VIDEO.CHAT");
                context.startActivity(intent);
            } else if ("com.drareza.quickcam.ACTION_CANCEL_CALL".equals(action)) {
                // Both keys default to 0 when the extras are missing.
                int tgKey = intent.getIntExtra("lb_key", 0);
                int toAccountIdx = intent.getIntExtra("user_key", 0);
                // With the socket open the cancel goes out at once. Otherwise the stored account
                // is logged in first, with the keys handed to TaskStopCallback, and with no stored
                // account TaskService is simply stopped.
                if (!WebSocketManager.getInstance().isOpen()) {
                    String toAccount = SharedPref.getInstance().getString(context, "userLoginAccount", null);
                    if (!TextUtils.isEmpty(toAccount)) {
                        ApiManager.getInstance().login(context, toAccount, new TaskStopCallback(context, tgKey, toAccountIdx));
                    } else {
                        context.stopService(new Intent(context, TaskService.class));
                    }
                } else {
                    ApiManager.getInstance().cancelLiveChatRequest(tgKey, toAccountIdx);
                }
            } else {
                Intent intentIntro = new Intent(context, IntroA.class);
                intentIntro.setAction("android.intent.action.MAIN");
                intentIntro.addCategory("android.intent.category.LAUNCHER");
                // A receiver context needs a new task to start an activity.
                intentIntro.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentIntro.putExtras(intent);
                context.startActivity(intentIntro);
                // The same extras also go out as an ACTION.RECEIVE.FCM local broadcast, which only
                // receivers registered in this process can see.
                Intent intent2 = new Intent("ACTION.RECEIVE.FCM");
                intent2.putExtras(intent);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
            }
        }
    }
}
