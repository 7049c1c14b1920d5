/*
 * Reacts to a dialog being dismissed by either closing a VideoRequestA screen (kind 0) or
 * reloading a TcTalk list (any other kind), casting the stored target to match.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.drareza.quickcam.tabcontent.TcTalk;

public final class DismissListener implements DialogInterface.OnDismissListener {
   public final int kind; // 0=VideoRequestA finish, other=TcTalk reload
   public final KeyEvent.Callback target;

   public DismissListener(KeyEvent.Callback target, int k) {
      this.kind = k;
      this.target = target;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      if (this.kind == 0) {
         VideoRequestA act = (VideoRequestA) this.target;
         // The dialog is dismissed again inside its own dismiss callback, before the screen
         // finishes.
         dialog.dismiss();
         act.finish();
      } else {
         TcTalk talk = (TcTalk) this.target;
         dialog.dismiss();
         talk.loadData(true);
      }
   }
}
