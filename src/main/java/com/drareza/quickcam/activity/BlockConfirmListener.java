package com.drareza.quickcam.activity;

import android.content.DialogInterface;

/**
 * Positive button of the call screen's block dialog: kind 2 asks the server to block the partner.
 */
public final class BlockConfirmListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final VideoChatA activity;

   public BlockConfirmListener(VideoChatA activity, int k) {
      this.kind = k;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      VideoChatA.requestBlock(this.activity, dialog);
   }
}
