package platform;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.AudioTrack;
import android.view.View;

/**
 * Thin wrappers around framework calls that exist only on newer API levels, so callers can keep
 * version checks outside.
 */
public final class AndroidApis {

  public static NotificationChannel getPushChannel(NotificationManager service) {
    // Returns null when no channel with this id has been created.
    return service.getNotificationChannel("com.igaworks.v2.core.pushservice");
  }

  public static AudioTrack.Builder setLowLatencyMode(AudioTrack.Builder builder) {
    return builder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
  }

  public static void setNextClusterForward(int nextClusterForward, View view) {
    view.setNextClusterForwardId(nextClusterForward);
  }

  /**
   * A null callback means the caller is not told whether the dismissal succeeded.
   */
  public static void dismissKeyguard(KeyguardManager keyguardManager, Activity activity) {
    keyguardManager.requestDismissKeyguard(activity, null);
  }

  public static void setColorMode(Configuration config, int colorMode) {
    config.colorMode = colorMode;
  }

  public static void setPreferredColorSpace(BitmapFactory.Options opt, ColorSpace colorSpace) {
    opt.inPreferredColorSpace = colorSpace;
  }
}
