// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// A video track keeps the sinks it would render into; no frames flow.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

import tvi.webrtc.VideoSink;

public abstract class VideoTrack
{
    private final String name;
    final List<VideoSink> sinks = new ArrayList<>();

    VideoTrack(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public abstract boolean isEnabled();

    public void addSink(VideoSink sink)
    {
        if (!sinks.contains(sink))
        {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink)
    {
        sinks.remove(sink);
    }
}
