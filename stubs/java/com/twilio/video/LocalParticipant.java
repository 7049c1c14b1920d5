// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class LocalParticipant
{
    final Room room;
    final String identity;
    final String sid;
    final List<LocalAudioTrack> audioTracks = new ArrayList<>();
    final List<LocalVideoTrack> videoTracks = new ArrayList<>();

    LocalParticipant(Room room, String identity, String sid, List<LocalAudioTrack> audioTracks, List<LocalVideoTrack> videoTracks)
    {
        this.room = room;
        this.identity = identity;
        this.sid = sid;
        for (LocalAudioTrack track : audioTracks)
        {
            track.participant = this;
            this.audioTracks.add(track);
        }
        for (LocalVideoTrack track : videoTracks)
        {
            track.participant = this;
            this.videoTracks.add(track);
        }
    }

    public String getIdentity()
    {
        return identity;
    }

    /** Publishes the track to the room; a track that is already published is not published twice. */
    public boolean publishTrack(LocalVideoTrack localVideoTrack)
    {
        if (localVideoTrack == null || videoTracks.contains(localVideoTrack) || room.getState() != Room.State.CONNECTED)
        {
            return false;
        }
        localVideoTrack.participant = this;
        videoTracks.add(localVideoTrack);
        room.trackPublished(localVideoTrack);
        return true;
    }
}
