/*
 * Static Android platform helpers for HTML rendering, app-label lookup, choosing a payload object
 * from push JSON, exact alarms, notification channel creation, and PendingIntent flags. The
 * methods share no state. The alarm and PendingIntent helpers each read the app's targetSdkVersion
 * from PackageManager, falling back to 0 when the lookup fails.
 */
package io.selvedex.sdk.platform;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;


import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;


import org.json.JSONException;
import org.json.JSONObject;

 public final class AndroidHelper {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // On API 24 and above the legacy-mode call is used; older releases fall back to the
        // single-argument Html.fromHtml, which is why deprecation warnings are suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY);
        } else {
            return android.text.Html.fromHtml(html);
        }
    }

    /**
     * Returns the app's label. It returns an empty string for a null context or a package the
     * PackageManager cannot find, and the package name when the returned info is null.
     */
    public static String getAppName(Context context) {

        if (CommonUtils.isNull(context)){
            AbxLog.e("context is null", false);
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            AbxLog.e(e, false);
            return "";
        }

        if(applicationInfo == null){
            AbxLog.e("applicationInfo is null", false);
            return context.getPackageName();
        }

        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Lookup order is the full app key, then its first two characters, then an alert entry in the
     * second argument. Example: key abcdef finds a payload stored under ab when abcdef is absent.
     * A non-object alert, a JSON error or an empty parent each yield a fresh empty object.
     */
    public static JSONObject findPayloadObject(String appKey, JSONObject parentPayload, JSONObject notificationDataFromAlert) {

        JSONObject defaultValue = new JSONObject();
        if(CommonUtils.isNullOrEmpty(parentPayload)){
            return defaultValue;
        }

        try{
            if(parentPayload.has(appKey)){
                return parentPayload.getJSONObject(appKey);
            } else if(parentPayload.has(appKey.substring(0, 2))){
                return parentPayload.getJSONObject(appKey.substring(0, 2));
            } else if (notificationDataFromAlert.has("alert")){
                Object o = notificationDataFromAlert.get("alert");
                if(o != null && !(o instanceof JSONObject)) return defaultValue;
                return notificationDataFromAlert.getJSONObject("alert");
            } else {
                return defaultValue;
            }

        }catch (JSONException e){
            AbxLog.e("ERROR::Can't create JSON Object from received data", false);
        }

        return defaultValue;
    }

    /**
     * Uses setExactAndAllowWhileIdle on API 23+, which lets the alarm fire during Doze, and plain
     * setExact below that. triggerAtMs is wall-clock time for RTC_WAKEUP.
     */
    public static void scheduleExactAlarm(Context context, long triggerAtMs, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PackageManager pm = context.getPackageManager();
        int targetVersion = 0;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            if (appInfo != null) {
                targetVersion = appInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AbxLog.e(e, true);
        }

        int sdkVersion = Build.VERSION.SDK_INT;

        if (targetVersion >= Build.VERSION_CODES.S && sdkVersion >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMs, pendingIntent);
        } else if (sdkVersion >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMs, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMs, pendingIntent);
        }
    }

    /**
     * The channel id is fixed, so once the channel exists later calls return early. New name,
     * importance or vibration values are then not applied, since Android keeps the channel's
     * existing settings.
     */
    public static void createNotificationChannel(Context context,
                                                 String channelName,
                                                 String channelDescription,
                                                 int channelImportance,
                                                 boolean enableVibration) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AbxLog.d("createNotificationChannel: not supported ", false);
            return;
        }

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //check notification exist
        NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("com.igaworks.v2.core.pushservice");
        if(notificationChannel != null){
            //already created
            AbxLog.d("notification channel is exist", false);
            return;
        }

        NotificationChannel channel = new NotificationChannel("com.igaworks.v2.core.pushservice", channelName, channelImportance);

        if (!CommonUtils.isNullOrEmpty(channelDescription)) {
            channel.setDescription(channelDescription);
        }

        // The default notification sound, with notification usage attributes, is attached to every
        // channel this creates.
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());

        channel.enableVibration(enableVibration);
        channel.setImportance(channelImportance);

        mNotificationManager.createNotificationChannel(channel);
        AbxLog.d("Creating channel is finished!", true);
    }

    /**
     * False for a null payload, a missing key, JSON null, or a string that
     * CommonUtils.isNullOrEmpty rejects. Any other value counts as present, including 0, false or
     * an empty object.
     */
    public static boolean hasNonEmptyValue(String s, JSONObject abxPayload){
        if (abxPayload == null) return false;
        if (abxPayload.has(s) == false) return false;
        try {
            Object value = abxPayload.get(s);
            if (JSONObject.NULL == abxPayload.get(s)) return false;
            if (value == null) return false;
            if (value instanceof String && CommonUtils.isNullOrEmpty(abxPayload.getString(s))) return false;
        } catch (JSONException e) {
            AbxLog.e(e, true);
            return false;
        }
        return true;
    }

    /**
     * FLAG_UPDATE_CURRENT is always set. FLAG_IMMUTABLE is added on API 23+ when the app targets
     * API 31 or later, where Android requires an explicit mutability flag.
     */
    public static int getPendingIntentFlags(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            PackageManager pm = context.getPackageManager();
            int targetVersion = 0;
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                if (appInfo != null) {
                    targetVersion = appInfo.targetSdkVersion;
                }
            } catch (PackageManager.NameNotFoundException e) {
                AbxLog.e(e, true);
            }
            if (targetVersion >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
        }
        return flags;
    }
}
