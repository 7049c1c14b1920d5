package com.drareza.quickcam.activity;

public final class VideoChatUpdateRunnable implements Runnable {
   public final FirstFrameListener listener;

   public VideoChatUpdateRunnable(FirstFrameListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      // The chat is marked connected before the view visibility is set.
      VideoChatA.markConnected(this.listener.activity);
      // In radio mode the primary video view is GONE (8); otherwise it is VISIBLE (0).
      VideoChatA.getPrimaryVideoView(this.listener.activity).setVisibility(VideoChatA.isRadioMode(this.listener.activity) ? 8 : 0);
   }
}
