// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// A video track keeps the sinks it renders into. No pixels flow: a view only learns that frames arrive.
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
            if (isEnabled() && sink instanceof VideoView)
            {
                ((VideoView) sink).frameArrived();
            }
        }
    }

    public void removeSink(VideoSink sink)
    {
        sinks.remove(sink);
    }
}
