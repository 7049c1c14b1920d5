// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

public abstract class VideoCodec
{
    public final String name;

    protected VideoCodec(String name)
    {
        this.name = name;
    }
}
