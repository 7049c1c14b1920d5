// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// The microphone track: enabling or disabling it reaches every other participant of the room it is published in.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack extends AudioTrack
{
    final AudioOptions options;
    boolean enabled;
    LocalParticipant participant;

    private LocalAudioTrack(boolean enabled, AudioOptions options, String name)
    {
        super(name);
        this.enabled = enabled;
        this.options = options;
    }

    public static LocalAudioTrack create(Context context, boolean enabled, AudioOptions audioOptions, String name)
    {
        return new LocalAudioTrack(enabled, audioOptions, name);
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
    }
}
