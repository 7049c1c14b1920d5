package io.selvedex.sdk.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.platform.AndroidHelper;
import io.selvedex.sdk.push.NotificationHolder;

/** A push shown with its long text expanded. */
public final class BigTextPushStyle extends PushNotificationBuilder {
    public BigTextPushStyle(Context context, Intent intent, NotificationHolder pushData) {
        super(context, intent, pushData);
        if (builder != null) {
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            if (bigContentTitle != null) {
                style.setBigContentTitle(AndroidHelper.fromHtml(bigContentTitle));
            }
            style.bigText(AndroidHelper.fromHtml(bigText != null ? bigText : String.valueOf(contentText)));
            if (summaryText != null) {
                style.setSummaryText(AndroidHelper.fromHtml(summaryText));
            }
            builder.setStyle(style);
        }
    }
}
