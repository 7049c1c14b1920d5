package com.drareza.quickcam.activity;

import android.view.View;

public final class VideoChatUpdateRunnable implements Runnable {
   public final FirstFrameListener listener;

   public VideoChatUpdateRunnable(FirstFrameListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      // The chat is marked connected before the view visibility is set.
      VideoChatA.markConnected(this.listener.activity);
      // In radio mode the primary video view is GONE; otherwise it is VISIBLE.
      VideoChatA.getPrimaryVideoView(this.listener.activity).setVisibility(VideoChatA.isRadioMode(this.listener.activity) ? View.GONE : View.VISIBLE);
   }
}
