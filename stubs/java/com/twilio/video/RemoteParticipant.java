// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// Another participant of the room as one connection sees it: it mirrors that connection's LocalParticipant.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class RemoteParticipant
{
    final LocalParticipant source;
    final List<RemoteAudioTrackPublication> audioPublications = new ArrayList<>();
    final List<RemoteVideoTrackPublication> videoPublications = new ArrayList<>();
    Listener listener;

    RemoteParticipant(LocalParticipant source)
    {
        this.source = source;
        for (LocalAudioTrack track : source.audioTracks)
        {
            addPublication(track);
        }
        for (LocalVideoTrack track : source.videoTracks)
        {
            addPublication(track);
        }
    }

    Object addPublication(Object track)
    {
        String sid = source.sid + "-" + (audioPublications.size() + videoPublications.size());
        if (track instanceof LocalAudioTrack)
        {
            RemoteAudioTrackPublication publication = new RemoteAudioTrackPublication("MT" + sid, new RemoteAudioTrack((LocalAudioTrack) track));
            audioPublications.add(publication);
            return publication;
        }
        RemoteVideoTrackPublication publication = new RemoteVideoTrackPublication("MT" + sid, new RemoteVideoTrack((LocalVideoTrack) track));
        videoPublications.add(publication);
        return publication;
    }

    Object findPublication(Object track)
    {
        for (RemoteAudioTrackPublication publication : audioPublications)
        {
            if (publication.track.source == track)
            {
                return publication;
            }
        }
        for (RemoteVideoTrackPublication publication : videoPublications)
        {
            if (publication.track.source == track)
            {
                return publication;
            }
        }
        return null;
    }

    public String getIdentity()
    {
        return source.identity;
    }

    public String getSid()
    {
        return source.sid;
    }

    public List<RemoteVideoTrackPublication> getRemoteVideoTracks()
    {
        return new ArrayList<>(videoPublications);
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public interface Listener
    {
        void onAudioTrackPublished(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onAudioTrackUnpublished(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onAudioTrackSubscribed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication, RemoteAudioTrack remoteAudioTrack);

        void onAudioTrackSubscriptionFailed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication, TwilioException twilioException);

        void onAudioTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication, RemoteAudioTrack remoteAudioTrack);

        void onVideoTrackPublished(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onVideoTrackUnpublished(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onVideoTrackSubscribed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication, RemoteVideoTrack remoteVideoTrack);

        void onVideoTrackSubscriptionFailed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication, TwilioException twilioException);

        void onVideoTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication, RemoteVideoTrack remoteVideoTrack);

        void onDataTrackPublished(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication);

        void onDataTrackUnpublished(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication);

        void onDataTrackSubscribed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication, RemoteDataTrack remoteDataTrack);

        void onDataTrackSubscriptionFailed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication, TwilioException twilioException);

        void onDataTrackUnsubscribed(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication, RemoteDataTrack remoteDataTrack);

        void onAudioTrackEnabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onAudioTrackDisabled(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onVideoTrackEnabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onVideoTrackDisabled(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication);

        default void onNetworkQualityLevelChanged(RemoteParticipant remoteParticipant, NetworkQualityLevel networkQualityLevel)
        {
        }

        default void onVideoTrackSwitchedOff(RemoteParticipant remoteParticipant, RemoteVideoTrack remoteVideoTrack)
        {
        }

        default void onVideoTrackSwitchedOn(RemoteParticipant remoteParticipant, RemoteVideoTrack remoteVideoTrack)
        {
        }

        default void onAudioTrackPublishPriorityChanged(RemoteParticipant remoteParticipant, RemoteAudioTrackPublication remoteAudioTrackPublication, TrackPriority trackPriority)
        {
        }

        default void onVideoTrackPublishPriorityChanged(RemoteParticipant remoteParticipant, RemoteVideoTrackPublication remoteVideoTrackPublication, TrackPriority trackPriority)
        {
        }

        default void onDataTrackPublishPriorityChanged(RemoteParticipant remoteParticipant, RemoteDataTrackPublication remoteDataTrackPublication, TrackPriority trackPriority)
        {
        }
    }
}
