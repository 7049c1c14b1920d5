/*
 * Handles a dialog button in VideoChatA: kinds 0 and 1 close the dialog and finish the screen,
 * while any other kind opens the payment screen and reports the move over live chat.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.drareza.quickcam.network.ApiManager;

public final class VideoChatDialogClickListener implements DialogInterface.OnClickListener {
   public final int kind; // 0/1=finish, other=move to store
   public final VideoChatA activity;

   public VideoChatDialogClickListener(VideoChatA activity, int k) {
      this.kind = k;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String tag;
      if (this.kind == 0) {
         tag = VideoChatA.EXTRA_DATA;
         dialog.dismiss();
         this.activity.finish();
      } else if (this.kind == 1) {
         tag = VideoChatA.EXTRA_DATA;
         dialog.dismiss();
         this.activity.finish();
      } else {
         tag = VideoChatA.EXTRA_DATA;
         // Request code 77 identifies the payment screen's result when it comes back to
         // VideoChatA, and the live chat command is sent right after the launch.
         this.activity.startActivityForResult(new Intent(this.activity, PaymentA.class), 77);
         ApiManager.getInstance().sendLiveChatMessage("command::user move to store", null);
         dialog.dismiss();
      }
   }
}
