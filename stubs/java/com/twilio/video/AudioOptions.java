// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

public class AudioOptions
{
    public final boolean audioJitterBufferFastAccelerate;
    public final boolean autoGainControl;
    public final boolean echoCancellation;
    public final boolean noiseSuppression;

    private AudioOptions(Builder builder)
    {
        audioJitterBufferFastAccelerate = builder.audioJitterBufferFastAccelerate;
        autoGainControl = builder.autoGainControl;
        echoCancellation = builder.echoCancellation;
        noiseSuppression = builder.noiseSuppression;
    }

    public static class Builder
    {
        private boolean audioJitterBufferFastAccelerate;
        private boolean autoGainControl;
        private boolean echoCancellation;
        private boolean noiseSuppression;

        public Builder audioJitterBufferFastAccelerate(boolean enable)
        {
            audioJitterBufferFastAccelerate = enable;
            return this;
        }

        public Builder autoGainControl(boolean enable)
        {
            autoGainControl = enable;
            return this;
        }

        public Builder echoCancellation(boolean enable)
        {
            echoCancellation = enable;
            return this;
        }

        public Builder noiseSuppression(boolean enable)
        {
            noiseSuppression = enable;
            return this;
        }

        public AudioOptions build()
        {
            return new AudioOptions(this);
        }
    }
}
