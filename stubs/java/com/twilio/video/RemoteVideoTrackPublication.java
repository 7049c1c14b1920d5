// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

public class RemoteVideoTrackPublication
{
    private final String sid;
    final RemoteVideoTrack track;
    boolean subscribed;

    RemoteVideoTrackPublication(String sid, RemoteVideoTrack track)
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

    public RemoteVideoTrack getRemoteVideoTrack()
    {
        return subscribed ? track : null;
    }
}
