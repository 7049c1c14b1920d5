// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

public class RemoteAudioTrackPublication
{
    private final String sid;
    final RemoteAudioTrack track;
    boolean subscribed;

    RemoteAudioTrackPublication(String sid, RemoteAudioTrack track)
    {
        this.sid = sid;
        this.track = track;
    }

    public String getTrackSid()
    {
        return sid;
    }

    public String getTrackName()
    {
        return track.getName();
    }

    public boolean isTrackEnabled()
    {
        return track.isEnabled();
    }

    public boolean isTrackSubscribed()
    {
        return subscribed;
    }
}
