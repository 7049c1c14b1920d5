// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// The subscriber's view of another participant's camera track; its state follows that track.
package com.twilio.video;

public class RemoteVideoTrack extends VideoTrack
{
    final LocalVideoTrack source;

    RemoteVideoTrack(LocalVideoTrack source)
    {
        super(source.getName());
        this.source = source;
    }

    @Override
    public boolean isEnabled()
    {
        return source.isEnabled();
    }
}
