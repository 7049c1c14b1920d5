package io.selvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.controller.SdkApiHandler;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {
    private SelvedexTestSupport support;
    private PushBridge bridge;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        support = new SelvedexTestSupport();
        bridge = support.start(SelvedexTestSupport.APP_KEY, SelvedexTestSupport.SECRET_KEY);
        SelvedexTestSupport.await("active SDK", () -> bridge.controller.context instanceof SdkApiHandler);
        notifications = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
        AdBrixRm.createNotificationChannel(support.app, "Notices", "Messages from QuickCam");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private void receive(int notificationId, JSONObject alert) throws Exception {
        receive(notificationId, alert, null);
    }

    private void receive(int notificationId, JSONObject alert, JSONObject customAlert) throws Exception {
        JSONObject payload = new JSONObject().put("notification_id", notificationId).put("alert", alert)
                .putOpt("custom_alert", customAlert)
                .put("abx:gf:campaign_id", "camp1").put("abx:gf:campaign_revision_no", 1)
                .put("abx:gf:step_id", "step1").put("abx:gf:cycle_time", "20261214");
        AdBrixRm.onMessageReceived(support.app, new RemoteMessage(Collections.singletonMap("abx:gf:fcm", payload.toString())));
    }

    private Notification shown(int id) throws InterruptedException {
        SelvedexTestSupport.await("notification " + id, () -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void aServerPushShowsItsTextOrItsBigText() throws Exception {
        AdBrixRm.setPushEnable(true);
        SelvedexTestSupport.await("push enabled", bridge::isPushEnabled);

        receive(7, new JSONObject().put("title", "Hello").put("body", "A new note"));
        Notification plain = shown(7);
        assertEquals("Hello", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new note", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The text in the device's language is taken over the default alert.
        receive(8, new JSONObject().put("title", "Ranking").put("body", "You moved up"),
                new JSONObject().put("en", new JSONObject().put("title", "Ranking").put("body", "You moved up")
                        .put("big_text_title", "Weekly ranking").put("big_text_body", "You are now 3rd in the ranking.")));
        Notification big = shown(8);
        assertEquals("You are now 3rd in the ranking.", big.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // The same notification id is shown once.
        notifications.cancelAll();
        receive(7, new JSONObject().put("title", "Hello").put("body", "again"));
        Thread.sleep(300);
        assertNull(shadowOf(notifications).getNotification(7));
    }

    @Test
    public void openingAServerPushStartsAPushOpenSession() throws Exception {
        AdBrixRm.setPushEnable(true);
        SelvedexTestSupport.await("push enabled", bridge::isPushEnabled);
        receive(9, new JSONObject().put("title", "Call").put("body", "Mina is calling"));
        android.content.Intent opened = shadowOf(shown(9).contentIntent).getSavedIntent();

        io.selvedex.sdk.lifecycle.SessionManager sessions = ((SdkApiHandler) bridge.controller.context).sessionManager;
        SelvedexTestSupport.await("first session", () -> sessions.sessionState.sessionStarted.get());
        AdBrixRm.onPause(support.activity);
        SelvedexTestSupport.await("end-session timer", () -> sessions.sessionHolder != null);
        io.selvedex.sdk.lifecycle.SessionHolder holder = sessions.sessionHolder;
        holder.run();
        Thread.sleep(20);
        AdBrixRm.onResume(org.robolectric.Robolectric.buildActivity(android.app.Activity.class, opened).setup().get());
        SelvedexTestSupport.await("push-open session", () -> sessions.sessionState.sessionStarted.get());

        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        AdBrixRm.flushAllEvents(result -> done.set(true));
        SelvedexTestSupport.await("upload", done::get);
        com.google.gson.JsonObject open = null;
        for (com.google.gson.JsonObject event : support.server.events(SelvedexTestSupport.APP_KEY)) {
            if ("start_session".equals(event.get("event_name").getAsString())) {
                open = event.getAsJsonObject("param");
            }
        }
        assertEquals("string:push_open", open.get("abx:open_type").getAsString());
        assertEquals("string:camp1", open.get("abx:gf:campaign_id").getAsString());
    }

    @Test
    public void aServerPushIsNotShownWhenPushIsOffOrInDoNotDisturbTime() throws Exception {
        receive(21, new JSONObject().put("title", "Off").put("body", "push is off"));
        Thread.sleep(300);
        assertNull(shadowOf(notifications).getNotification(21));

        AdBrixRm.setPushEnable(true);
        AdBrixRm.setDoNotDisturb(true, "00002359");
        SelvedexTestSupport.await("do not disturb", bridge::isDoNotDisturbActive);
        receive(22, new JSONObject().put("title", "Quiet").put("body", "night"));
        Thread.sleep(300);
        assertNull(shadowOf(notifications).getNotification(22));
    }

    @Test
    public void aLocalBigPicturePushShowsItsPicture() throws Exception {
        AdBrixRm.setPushEnable(true);
        SelvedexTestSupport.await("push enabled", bridge::isPushEnabled);
        AdBrixRm.sendBigPicturePush(support.app, new AdBrixRm.BigPicturePushProperties()
                .setTitle("New live room").setContentText("Tap to join").setSummaryText("Live now")
                .setBigPictureUrl(support.server.url() + "/img/200x100.png").setSecond(5).setEventId(41), false);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) support.app.getSystemService(Context.ALARM_SERVICE));
        alarms.getNextScheduledAlarm().operation.send();
        Notification notification = shown(41);
        assertEquals("Live now", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals(200, ((android.graphics.Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
    }

    @Test
    public void aLocalBigTextPushIsShownWhenItsAlarmGoesOff() throws Exception {
        AdBrixRm.setPushEnable(true);
        SelvedexTestSupport.await("push enabled", bridge::isPushEnabled);
        AdBrixRm.sendBigTextPush(support.app, new AdBrixRm.BigTextPushProperties()
                .setTitle("Come back").setContentText("Your friends are online")
                .setBigContentTitle("3 friends online").setBigText("Mina, Joon and Ara are waiting.")
                .setSecond(60).setEventId(31), false);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) support.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long delay = alarm.triggerAtTime - System.currentTimeMillis();
        assertEquals(60, Math.round(delay / 1000.0));
        assertNull(shadowOf(notifications).getNotification(31));

        alarm.operation.send();
        Notification notification = shown(31);
        assertEquals("Mina, Joon and Ara are waiting.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
