/*
 * Handles push messages and token refreshes. A new token is passed to the push-device registration
 * call on the main thread, but only when user info is stored. Each incoming message's extra JSON
 * carries a msg_type that picks the title, text, notification id, action and data. Every type
 * except msg.mileage_alert and calculate first checks a stored on/off preference, default off, and
 * returns silently if it is off. The admin and calculate branches post their own notification and
 * return; the others share the final call, and any parse error or missing field ends in the single
 * catch.
 */
package com.drareza.quickcam;

import android.os.Handler;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public final void onNewToken(String fcmPushId) {
        // With no stored user info the new token is not registered.
        UserInfo myUserInfo = ((BaseApplication) this.getApplication()).getMyUserInfo();
        if (myUserInfo != null) {
            // Posting to the main looper makes registerPushDevice run on the main thread, not on
            // the thread that delivered onNewToken.
            new Handler(this.getMainLooper()).post(() -> ApiManager.registerPushDevice(this, myUserInfo.userKey, fcmPushId, null));
        }
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> payload = remoteMessage.getData();

        for (String key : payload.keySet()) {
            String value = payload.getOrDefault(key, null);
        }
        try {
            // A missing extra entry makes the JSONObject constructor throw; the catch at the end
            // absorbs it, so no notification is shown.
            JSONObject jsonObject = new JSONObject(payload.getOrDefault("extra", null));
            String msgType = jsonObject.getString("msg_type");
            String title = null;
            String msg = null;
            // notifyId stays 0, and action and data stay null, unless a branch sets them; branches
            // that set only title, msg and notifyId pass null action and data.
            int notifyId = 0;
            String action = null;
            String data = null;
            // Example: msg_type msg.alert with type3_yn on uses json.user_key as the id and the
            // payload's title and msg as the text.
            if (!"msg.alert".equals(msgType)) {
                if (!"msg.user_login".equals(msgType)) {
                    if ("msg.user_friend_add".equals(msgType)) {
                        if (!SharedPref.getInstance().getBoolean(this, "type2_yn", false)) {
                            return;
                        }
                        title = this.getString(R.string.friend_added);
                        msg = payload.getOrDefault("msg", null);
                        // Fixed ids 123 to 127 are used for the non-user types, while per-user
                        // types take the id from a key in the message.
                        notifyId = 123;
                    } else if ("msg.live_chat_request".equals(msgType)) {
                        if (!SharedPref.getInstance().getBoolean(this, "type1_yn", false)) {
                            return;
                        }
                        jsonObject = jsonObject.getJSONObject("json");
                        // Here the payload's msg becomes the title and its title becomes the body;
                        // the sender's user_key is the notification id.
                        title = payload.getOrDefault("msg", null);
                        msg = payload.getOrDefault("title", null);
                        JSONObject fromUser = jsonObject.getJSONObject("from_user");
                        notifyId = fromUser.getInt("user_key");
                        action = "ACTION.VIDEO.CHAT.NOTIFICATION";
                        data = jsonObject.toString();
                    } else if (!("msg.mileage_alert".equals(msgType)) && !("calculate".equals(msgType))) {
                        if ("notice".equals(msgType)) {
                            //notice
                            if (!SharedPref.getInstance().getBoolean(this, "type3_yn", false)) {
                                return;
                            }
                            title = this.getString(R.string.app_name);
                            msg = payload.getOrDefault("title", null);
                            notifyId = 124;
                            action = "ACTION.RECEIVE.NOTICE";
                            data = jsonObject.toString();
                        } else if ("onenone".equals(msgType)) {
                            //onenone
                            if (!SharedPref.getInstance().getBoolean(this, "type3_yn", false)) {
                                return;
                            }
                            title = this.getString(R.string.app_name);
                            msg = payload.getOrDefault("title", null);
                            notifyId = 125;
                            action = "ACTION.RECEIVE.QNA";
                            data = jsonObject.toString();
                        } else if ("admin".equals(msgType)) {
                            //admin
                            if (SharedPref.getInstance().getBoolean(this, "type3_yn", false)) {
                                jsonObject = jsonObject.getJSONObject("json");
                                Utils.showNotification(this, jsonObject.getString("title"),
                                        jsonObject.getString("msg"), jsonObject.getString("image"),
                                        127, "ACTION.RECEIVE.ADMIN", jsonObject.toString());
                            }
                            return;
                        } else {
                            //일반메시지 수신
                            if (!SharedPref.getInstance().getBoolean(this, "type1_yn", false)) {
                                return;
                            }
                            // Any other msg_type is handled as a chat message: the nick from
                            // json.user is the title and tg_key is the id.
                            jsonObject = jsonObject.getJSONObject("json");
                            JSONObject fromUser = jsonObject.getJSONObject("user");
                            title = fromUser.getString("nick");
                            msg = payload.getOrDefault("title", null);
                            notifyId = jsonObject.getInt("tg_key");
                            action = "ACTION.RECEIVE.FCM";
                            data = jsonObject.toString();
                        }
                    } else {
                        jsonObject = jsonObject.getJSONObject("json");
                        String defMsg = payload.getOrDefault("title", null);
                        // A missing msg or url only logs the JSONException and keeps the default,
                        // which is the payload title or the fixed address set above.
                        try {
                            defMsg = jsonObject.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        data = "https://calculate.example";
                        try {
                            data = jsonObject.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.showNotificationWithoutImage(this, this.getString(R.string.app_name), defMsg,
                                126, "ACTION.RECEIVE.CALCULATE",
                                data);
                        return;
                    }
                } else {
                    // For a friend login the text is a formatted resource string containing the
                    // friend's nick, and user_key is the id.
                    if (SharedPref.getInstance().getBoolean(this, "type2_yn", false)) {
                        jsonObject = jsonObject.getJSONObject("json");
                        title = this.getString(R.string.friend_login_title);
                        msg = this.getString(R.string.friend_login_message, jsonObject.getString("nick"));
                        notifyId = jsonObject.getInt("user_key");
                    } else {
                        return;
                    }
                }
            } else {
                if (!SharedPref.getInstance().getBoolean(this, "type3_yn", false)) {
                    return;
                }
                jsonObject = jsonObject.getJSONObject("json");
                title = payload.getOrDefault("title", null);
                msg = payload.getOrDefault("msg", null);
                notifyId = jsonObject.getInt("user_key");
            }
            // Shared exit for every branch that did not return, reached only after that branch's
            // preference check passed.
            Utils.showNotificationWithoutImage(this, title, msg, notifyId, action, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
