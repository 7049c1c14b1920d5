package com.drareza.quickcam.activity;

public final class VideoChatUpdateRunnable implements Runnable {
   public final VideoChatA$2 listener;

   public VideoChatUpdateRunnable(VideoChatA$2 listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      // The chat is marked connected before the view visibility is set.
      VideoChatA.markConnected(this.listener.this$0);
      // In radio mode the primary video view is GONE (8); otherwise it is VISIBLE (0).
      VideoChatA.getPrimaryVideoView(this.listener.this$0).setVisibility(VideoChatA.isRadioMode(this.listener.this$0) ? 8 : 0);
   }
}
