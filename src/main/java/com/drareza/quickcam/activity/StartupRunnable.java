package com.drareza.quickcam.activity;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.util.Utils;

/**
 * Deferred startup step for a PermissionA subclass; mode 0 expects an IntroA and every other mode
 * expects a MainA, so a mismatched pair fails on the cast.
 */
public final class StartupRunnable implements Runnable {
   public final int mode;
   public final PermissionA activity;

   public StartupRunnable(PermissionA activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.mode) {
         case 0:
            IntroA introActivity = (IntroA) this.activity;
            // The socket manager is initialised before the progress indicator and token request,
            // so it is already set up when the device registers.
            WebSocketManager.getInstance().init();
            Utils.showProgress(introActivity);
            // request the push token; the callback registers the device
            Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
            ActivityCallback callback = new ActivityCallback(introActivity);
            tokenTask.addOnCompleteListener(callback);
            break;
         default:
            // relaunch the app from its launch intent on a fresh task
            MainA mainActivity = (MainA) this.activity;
            Intent launchIntent = mainActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(mainActivity.getPackageName());
            // FLAG_ACTIVITY_CLEAR_TASK clears the current task before the launch activity starts.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainActivity.startActivity(launchIntent);
      }

   }
}
