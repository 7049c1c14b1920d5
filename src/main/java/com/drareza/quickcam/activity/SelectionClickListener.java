/*
 * Dialog button handler whose mode picks the action. Mode 0 applies an area selection from a grid
 * view on the join screen. Any other mode dismisses the dialog and requests the permissions in the
 * payload array, using request code 0.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;

import com.drareza.quickcam.view.GridDataView;

public final class SelectionClickListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final PermissionA activity;
   /**
    * Must be a GridDataView for mode 0 and a String[] otherwise, or the cast in onClick throws.
    */
   public final Object payload;

   public SelectionClickListener(PermissionA activity, Object data, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.payload = data;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int mode = this.mode;
      Object payload = this.payload;
      PermissionA activity = this.activity;
      switch (mode) {
         case 0:
            JoinA.applyAreaSelection((JoinA) activity, (GridDataView) payload, dialog);
            return;
         default:
            dialog.dismiss();
            activity.requestAppPermissions(0, (String[]) payload);
      }
   }
}
