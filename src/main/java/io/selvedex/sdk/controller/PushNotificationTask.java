/*
 * Builds and shows one notification from a received push intent. The intent action selects one of
 * two payload forms: a server push whose JSON is in the "abx:gf:fcm" extra, or a client push
 * described by its "style" and "bigPictureProperties" extras. Each branch picks
 * PushNotificationBuilder, BigTextPushStyle or BigPicturePushStyle, and each is given the same
 * context, intent and the owner's NotificationHolder. The chosen builder's notification is passed
 * to the system NotificationManager under its eventId. If no builder was chosen, nothing is shown
 * and only a log line is written.
 */
package io.selvedex.sdk.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.imagedecoder.ImageDecoder;
import io.selvedex.sdk.imageloader.BitmapLoader;
import io.selvedex.sdk.notification.BigPicturePushStyle;
import io.selvedex.sdk.notification.BigTextPushStyle;
import io.selvedex.sdk.notification.PushNotificationBuilder;
import io.selvedex.sdk.platform.AndroidHelper;
import io.selvedex.sdk.platform.PushImageUtils;
import io.selvedex.sdk.push.NotificationHolder;
import io.selvedex.sdk.stream.ResourceType;
import io.selvedex.sdk.ui.push.models.BigPictureProperties;
import io.selvedex.sdk.utils.CommonUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushNotificationTask implements Runnable {

    public final PushBridge owner;
    public final Context context;
    public final Intent intent;

    public PushNotificationTask(PushBridge owner, Context context, Intent intent) {
        this.owner = owner;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        final Context appContext = context;
        final Intent pushIntent = intent;
        final NotificationHolder holder = owner.notificationHolder;
        // Stays null on any path that picks no style, including a failed JSON parse, so the final
        // block skips notify().
        PushNotificationBuilder pushStyle = null;

        final String action = pushIntent.getAction();

        // The older C2DM action and the FCM action are handled the same way.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action) || "com.google.android.fcm.intent.RECEIVE".equals(action)) {

            String abxData = pushIntent.getExtras().getString("abx:gf:fcm");
            try {
                // Any exception in this block, from parsing to a missing payload field or image
                // load, is caught below and leaves pushStyle null, so no notification is shown.
                JSONObject abxDataJSON = new JSONObject(abxData);
                JSONObject alert = abxDataJSON.optJSONObject("alert");
                JSONObject customAlert = abxDataJSON.optJSONObject("custom_alert");
                String language = CommonUtils.getLanguage(appContext);
                AbxLog.d("Notification setting default language : " + language, false);
                // The alert that matches the device language, taken from custom_alert and the
                // payload; its fields drive the big-text check below.
                JSONObject matchedAlert = AndroidHelper.findPayloadObject(language, customAlert, abxDataJSON);

                // A loaded image takes priority: the big-picture style is used whatever the text
                // fields hold.
                Bitmap pushImage = PushImageUtils.loadPushImage(appContext, alert, matchedAlert);

                if (pushImage != null) {
                    pushStyle = new BigPicturePushStyle(appContext, pushIntent, holder, pushImage);
                } else {
                    String bigTextStr = "";
                    // All three checks must pass for the body to count; otherwise bigTextStr stays
                    // empty and the plain builder is used.
                    if (matchedAlert.has("big_text_body")
                            && AndroidHelper.hasNonEmptyValue("big_text_body", matchedAlert)
                            && !CommonUtils.isNullOrEmpty(matchedAlert.optString("big_text_body"))) {
                        bigTextStr = matchedAlert.optString("big_text_body");
                    }
                    if (!CommonUtils.isNullOrEmpty(bigTextStr)) {
                        pushStyle = new BigTextPushStyle(appContext, pushIntent, holder);
                    } else {
                        pushStyle = new PushNotificationBuilder(appContext, pushIntent, holder);
                    }
                }
            } catch (Exception e) {
                AbxLog.w("ERROR::Can't create JSON Object from received data", e, false);
            }
        } else if ("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE".equals(action)) {
            // Client pushes name their style in an extra instead of carrying a JSON payload.
            final String pushStyleString = pushIntent.getExtras().getString("style");
            // With no style, pushStyle stays null and nothing is shown.
            if (CommonUtils.isNullOrEmpty(pushStyleString)) {
                AbxLog.d("style is empty", false);
            } else {
                // push image load
                Bitmap bitmap = null;
                // Only the big-picture style loads an image; for any other style bitmap stays null
                // here.
                if ("BIG_PICTURE_STYLE".equals(pushStyleString)) {
                    final String bigPictureStr = pushIntent.getExtras().getString("bigPictureProperties");
                    BigPictureProperties bigPictureProperties = new BigPictureProperties();
                    try {
                        bigPictureProperties = bigPictureProperties.setFromJSONObject(new JSONObject(bigPictureStr));
                        final String bigPictureUrl = bigPictureProperties.getBigPictureUrl();

                        if (!CommonUtils.isNullOrEmpty(bigPictureUrl)) {
                            // A URL takes precedence over a drawable resource id.
                            bitmap = new BitmapLoader(appContext).loadBitmap(bigPictureUrl, 1038, 519, Color.TRANSPARENT);
                        } else {
                            int resourceId = bigPictureProperties.getResourceId();
                            // A resource id of 0 is treated as none, so decoding is skipped.
                            if (resourceId != 0) {
                                ImageDecoder imageDecoder = new ImageDecoder(appContext);
                                try {
                                    bitmap = imageDecoder.decodeBitmap(ResourceType.DRAWABLE.pathPrefix + String.valueOf(resourceId), 256, 256);
                                } catch (IOException e) {
                                    AbxLog.e(e, true);
                                }
                            }
                            // falls back to the URL loader when no drawable could be decoded
                            if (!CommonUtils.notNull(bitmap)) {
                                bitmap = new BitmapLoader(appContext).loadBitmap(bigPictureUrl, 1038, 519, Color.TRANSPARENT);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed bigPictureProperties string leaves bitmap null, which leads
                        // to the big-text style below.
                        AbxLog.e("ERROR :: bigPicturePushProperties parsing is failed", false);
                    }
                }

                // push type select
                if (bitmap == null) {
                    // Without an image, every style, including BIG_PICTURE_STYLE, is shown as big
                    // text; for example, a BIG_PICTURE_STYLE push whose image failed to load still
                    // appears as a big-text notification.
                    pushStyle = new BigTextPushStyle(appContext, pushIntent, holder);
                } else {
                    if ("BIG_TEXT_STYLE".equals(pushStyleString)) {
                        pushStyle = new BigTextPushStyle(appContext, pushIntent, holder);
                    } else if ("BIG_PICTURE_STYLE".equals(pushStyleString)) {
                        pushStyle = new BigPicturePushStyle(appContext, pushIntent, holder, bitmap);
                    } else {
                        AbxLog.d("Doesn't match with local notification style", false);
                    }
                }
            }
        }


        String log = "pushStyle is null";
        if (pushStyle != null) {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The builder's eventId is the notification id, so a later notification with the same
            // id replaces the shown one instead of adding another.
            final int eventId = pushStyle.eventId;
            notificationManager.notify(eventId, pushStyle.buildNotification());
            log = "showNotification id: " + eventId;
        }
        AbxLog.d(log, false);
    }
}
