// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

public abstract class AudioTrack
{
    private final String name;

    AudioTrack(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public abstract boolean isEnabled();
}
