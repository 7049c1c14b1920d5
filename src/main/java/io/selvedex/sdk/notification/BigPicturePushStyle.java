package io.selvedex.sdk.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import io.selvedex.sdk.platform.AndroidHelper;
import io.selvedex.sdk.push.NotificationHolder;

/** A push shown with its picture expanded. */
public final class BigPicturePushStyle extends PushNotificationBuilder {
    public BigPicturePushStyle(Context context, Intent intent, NotificationHolder pushData, Bitmap picture) {
        super(context, intent, pushData);
        bigPicture = picture;
        if (builder != null) {
            Notification.BigPictureStyle style = new Notification.BigPictureStyle().bigPicture(picture);
            if (bigContentTitle != null) {
                style.setBigContentTitle(AndroidHelper.fromHtml(bigContentTitle));
            }
            String summary = summaryText != null ? summaryText : bigText;
            if (summary != null) {
                style.setSummaryText(AndroidHelper.fromHtml(summary));
            }
            builder.setStyle(style);
        }
    }
}
