/*
 * Restarts the media player each time playback completes, so the clip keeps looping.
 */
package com.drareza.quickcam.activity;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
   @Override
   public final void onCompletion(MediaPlayer player) {
      String imageInfoKey = ImageViewerA.EXTRA_IMAGE_INFO;
      player.start();
   }
}
