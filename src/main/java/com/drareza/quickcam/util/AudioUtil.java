/*
 * Holds the chosen audio output route and pushes it to the system AudioManager. setOutputSource
 * only records the route, and applyOutputSource performs the switch, so callers set a source and
 * then apply it. AudioRouteReceiver follows this order. The static methods take the instance
 * explicitly instead of acting on this.
 */
package com.drareza.quickcam.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {


    public enum OutputSource {
        WIRED, BLUETOOTH, SPEAKER_PHONE
    }

    /**
     * Null until setOutputSource is first called; passing that null to applyOutputSource throws
     * NullPointerException from the switch.
     */
    private OutputSource mOutputSource;
    private BroadcastReceiver mMusicIntentReceiver = null;
    private AudioManager mAudioManager;
    private boolean mPrevMicMute;
    private int mPrevAudioMode;

    public AudioUtil(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * BLUETOOTH turns SCO on and the speaker off. WIRED and SPEAKER_PHONE both stop SCO and differ
     * only in whether the speaker is turned on.
     */
    public static void applyOutputSource(AudioUtil audioUtil, OutputSource outputSource) {
        switch (outputSource) {
            case BLUETOOTH:
                audioUtil.mAudioManager.setBluetoothScoOn(true);
                audioUtil.mAudioManager.startBluetoothSco();
                audioUtil.mAudioManager.setSpeakerphoneOn(false);
                break;
            case WIRED:
                audioUtil.mAudioManager.stopBluetoothSco();
                audioUtil.mAudioManager.setBluetoothScoOn(false);
                audioUtil.mAudioManager.setSpeakerphoneOn(false);
                break;
            case SPEAKER_PHONE:
            default:
                audioUtil.mAudioManager.stopBluetoothSco();
                audioUtil.mAudioManager.setBluetoothScoOn(false);
                audioUtil.mAudioManager.setSpeakerphoneOn(true);
                break;
        }
        // The wired-headset flag is cleared for every source, including WIRED.
        audioUtil.mAudioManager.setWiredHeadsetOn(false);
    }

    public static void setOutputSource(AudioUtil audioUtil, OutputSource outputSource) {
        audioUtil.mOutputSource = outputSource;
    }

    public static OutputSource getOutputSource(AudioUtil audioUtil) {
        return audioUtil.mOutputSource;
    }
}
