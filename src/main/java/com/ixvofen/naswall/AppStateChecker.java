package com.ixvofen.naswall;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;

/**
 * Finds, off the main thread, whether the app runs in the foreground and whether the user limits
 * ad tracking; the wall's requests send both.
 */
final class AppStateChecker {

  interface AppStateCallback {
    void onResult(boolean isForeground);

    void onFailure();
  }

  private static boolean limitAdTrackingEnabled;

  static boolean isLimitAdTrackingEnabled() {
    return limitAdTrackingEnabled;
  }

  static void check(final Context context, final AppStateCallback callback) {
    final Handler mainHandler = new Handler(context.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          limitAdTrackingEnabled = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).isLimitAdTrackingEnabled();
        } catch (Exception e) {
          // Without Google Play services there is no advertising id, so tracking is not limited by the user.
          limitAdTrackingEnabled = false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.onFailure();
            }
          });
          return;
        }
        boolean isForeground = false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
          if (process.processName.equals(context.getPackageName())) {
            isForeground = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
          }
        }
        final boolean result = isForeground;
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            callback.onResult(result);
          }
        });
      }
    }).start();
  }
}
