// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

public class Vp8Codec extends VideoCodec
{
    public Vp8Codec()
    {
        super("VP8");
    }
}
