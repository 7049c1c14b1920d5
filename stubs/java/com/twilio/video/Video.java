// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// Rooms live in this process (see Room): two connections with the same room name see each other.
package com.twilio.video;

import android.content.Context;

public abstract class Video
{
    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener roomListener)
    {
        return new Room(connectOptions, roomListener);
    }
}
