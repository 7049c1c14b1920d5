// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// A plain view that stands where the remote or local video renders; it shows no pixels but tells its listener
// when the first frame arrives.
package com.twilio.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import tvi.webrtc.VideoSink;

public class VideoView extends View implements VideoSink
{
    private boolean mirror;
    private Listener listener;
    private boolean firstFrameRendered;

    public VideoView(Context context)
    {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setMirror(boolean mirror)
    {
        this.mirror = mirror;
    }

    public boolean getMirror()
    {
        return mirror;
    }

    // The first frame of an enabled track reaches the listener once, on the main thread.
    void frameArrived()
    {
        if (!firstFrameRendered)
        {
            firstFrameRendered = true;
            new Handler(Looper.getMainLooper()).post(() ->
            {
                if (listener != null)
                {
                    listener.onFirstFrame(this);
                }
            });
        }
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public interface Listener
    {
        void onVideoDimensionsChanged(VideoView videoView, VideoDimensions videoDimensions);

        void onFirstFrame(VideoView videoView);
    }
}
