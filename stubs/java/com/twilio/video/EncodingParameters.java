// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

public class EncodingParameters
{
    public final int maxAudioBitrate;
    public final int maxVideoBitrate;

    public EncodingParameters(int maxAudioBitrate, int maxVideoBitrate)
    {
        this.maxAudioBitrate = maxAudioBitrate;
        this.maxVideoBitrate = maxVideoBitrate;
    }
}
