// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// The camera track: enabling or disabling it reaches every other participant of the room it is published in.
package com.twilio.video;

import android.content.Context;

import tvi.webrtc.VideoCapturer;

public class LocalVideoTrack extends VideoTrack
{
    final VideoCapturer capturer;
    final VideoFormat format;
    boolean enabled;
    LocalParticipant participant;

    private LocalVideoTrack(boolean enabled, VideoCapturer capturer, VideoFormat format, String name)
    {
        super(name);
        this.enabled = enabled;
        this.capturer = capturer;
        this.format = format;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer videoCapturer, String name)
    {
        return create(context, enabled, videoCapturer, new VideoFormat(new VideoDimensions(640, 480), 30), name);
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer videoCapturer, VideoFormat videoFormat, String name)
    {
        return new LocalVideoTrack(enabled, videoCapturer, videoFormat, name);
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    public void enable(boolean enable)
    {
        if (enabled != enable)
        {
            enabled = enable;
            if (participant != null)
            {
                participant.room.trackEnabledChanged(this, enable);
            }
        }
    }

    public void release()
    {
        sinks.clear();
    }
}
