/*
 * Handles a dialog button press for one of three screens chosen by kind: finishing LoginA, passing
 * the dialog to ProfileA's age handler, or confirming leave in VideoChatA. The screen is typed as
 * PermissionA, so each branch downcasts it.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
   public final int kind; // 0=LoginA finish, 1=ProfileA, other=VideoChatA
   public final PermissionA permissionActivity;

   public PermissionDialogClickListener(PermissionA activity, int k) {
      this.kind = k;
      this.permissionActivity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if (this.kind == 0) {
         LoginA act0 = (LoginA) this.permissionActivity;
         dialog.dismiss();
         act0.finish();
      } else if (this.kind == 1) {
         ((ProfileA) this.permissionActivity).onAgeSelected(dialog);
      } else {
         VideoChatA.onLeaveConfirmed((VideoChatA) this.permissionActivity, dialog);
      }
   }
}
