/*
 * Plays an incoming-call style alert that follows the phone's ringer mode: nothing in silent mode,
 * a vibration pattern in vibrate mode, and a looping ringtone from the app's assets in normal
 * mode. startAlert and stopAlert share the player and vibrator fields, so stopAlert undoes
 * whichever alert was started and can be called when none is running.
 */
package com.drareza.quickcam.util;

import android.app.Service;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;


import java.io.IOException;

public class MediaManager {
    private final String RINGTONE_FILE_NAME = "telephone_ring_04.mp3";
    /**
     * Alternates off and on durations in milliseconds, starting with a 1500 ms wait before the
     * first 1500 ms buzz.
     */
    private final long[] VIBRATE_PATTERN = {1500, 1500, 1500, 1500};
    private MediaPlayer mPlayer;
    private boolean mIsPlaying;
    private Vibrator mVibrator;
    private MediaPlayer.OnCompletionListener mCompletionListener;

    public MediaManager() {

    }

    public void startAlert(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(
            Service.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        switch(ringerMode){
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                mVibrator = (Vibrator)context.getSystemService(Service.VIBRATOR_SERVICE);

                // SDK_INT above 25 means API 26 or later, where VibrationEffect exists. There,
                // repeat -1 plays the pattern once, while the older call's repeat index 0 loops it
                // until cancel is called.
                if (Build.VERSION.SDK_INT > 25) {
                    mVibrator.vibrate(android.os.VibrationEffect.createWaveform(VIBRATE_PATTERN, -1));
                } else {
                    mVibrator.vibrate(VIBRATE_PATTERN, 0);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                try{
                    // Stopping first releases any earlier player and vibration, so calling
                    // startAlert twice does not stack two ringtones.
                    stopAlert();
                    // openFd needs the asset stored uncompressed; the start offset and length
                    // locate the file inside the package.
                    AssetFileDescriptor descriptor = context.getAssets().openFd(RINGTONE_FILE_NAME);
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                    // The ring stream ties playback volume to the ringtone volume, and the stream
                    // type has to be set before prepare.
                    mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    mPlayer.setLooping(true);
                    mPlayer.prepare();
                    mPlayer.start();

                    mIsPlaying = true;
                } catch(IOException e){
                    Log.getStackTraceString(e);
                    e.printStackTrace();
                }
                break;
        }
    }

    public void stopAlert() {
        // Setting the fields to null after release lets stopAlert run repeatedly without touching
        // a released player.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;

            mIsPlaying = false;
        }

        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }
}
