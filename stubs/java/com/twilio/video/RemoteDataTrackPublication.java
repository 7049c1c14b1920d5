// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// The app publishes no data tracks, so none are ever created here; the type appears in listener signatures.
package com.twilio.video;

public class RemoteDataTrackPublication
{
    private final String sid;
    private final RemoteDataTrack track;
    boolean subscribed;

    RemoteDataTrackPublication(String sid, RemoteDataTrack track)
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
