/*
 * Starts playback as soon as the media player is prepared, then dismisses the progress indicator
 * shown during loading.
 */
package com.drareza.quickcam.activity;

import android.media.MediaPlayer;

import com.drareza.quickcam.util.Utils;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
   @Override
   public final void onPrepared(MediaPlayer player) {
      String imageInfoKey = ImageViewerA.EXTRA_IMAGE_INFO;
      player.start();
      Utils.dismissProgress();
   }
}
