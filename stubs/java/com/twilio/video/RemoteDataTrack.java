// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// The app publishes no data tracks, so none are ever created here; the type appears in listener signatures.
package com.twilio.video;

public class RemoteDataTrack
{
    private final String name;
    private final boolean enabled;

    RemoteDataTrack(String name, boolean enabled)
    {
        this.name = name;
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getName()
    {
        return name;
    }
}
