/*
 * Adapts the audio switch library's two-argument Kotlin callback so that a changed list of audio
 * devices reaches the video chat screen's device selection.
 */
package com.drareza.quickcam.activity;

import com.twilio.audioswitch.AudioDevice;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class AudioDeviceListener implements Function2 {

	public final VideoChatA videoChat;
	public AudioDeviceListener(VideoChatA videoChat) {
		this.videoChat = videoChat;
	}

	@Override
	public final Object invoke(Object devices, Object selected) {
		// Only the device list is passed on, cast to a list of AudioDevice.
		VideoChatA.selectAudioDevice(videoChat, (List<AudioDevice>) devices);
		return null;
	}
}
