// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// The subscriber's view of another participant's microphone track; playback is switched here.
package com.twilio.video;

public class RemoteAudioTrack extends AudioTrack
{
    final LocalAudioTrack source;
    private boolean playbackEnabled = true;

    RemoteAudioTrack(LocalAudioTrack source)
    {
        super(source.getName());
        this.source = source;
    }

    @Override
    public boolean isEnabled()
    {
        return source.isEnabled();
    }

    public void enablePlayback(boolean enable)
    {
        playbackEnabled = enable;
    }

    public boolean isPlaybackEnabled()
    {
        return playbackEnabled;
    }
}
