/*
 * Runs when an intro-screen dialog is dismissed. Depending on the flag fixed at construction, it
 * either opens the stored URL in an external viewer and finishes the intro activity, or continues
 * the normal startup sequence.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class IntroDismissListener implements DialogInterface.OnDismissListener {
   public final IntroA activity;
   public final boolean openExternal;
   public final String url;

   public IntroDismissListener(IntroA activity, boolean openExternal, String url) {
      this.activity = activity;
      this.openExternal = openExternal;
      this.url = url;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      IntroA activity = this.activity;
      dialog.dismiss();
      if (this.openExternal) {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(this.url));
         activity.startActivity(intent);
         // Finishing after launching the viewer takes the intro screen off the back stack instead
         // of leaving it waiting.
         activity.finish();
      } else {
         activity.continueStartup();
      }
   }
}
