// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

public class OpusCodec extends AudioCodec
{
    public OpusCodec()
    {
        super("opus");
    }
}
