// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
// Rooms live in this process, in a static registry keyed by room name: every connection to a name sees the
// others join and leave, publish tracks and enable or disable them. No media flows. Callbacks arrive on the
// looper of the thread that connected, as with the real SDK.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Room
{
    public enum State
    {
        CONNECTING, CONNECTED, RECONNECTING, DISCONNECTED
    }

    public interface Listener
    {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onReconnecting(Room room, TwilioException twilioException);

        void onReconnected(Room room);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);

        default void onParticipantReconnecting(Room room, RemoteParticipant remoteParticipant)
        {
        }

        default void onParticipantReconnected(Room room, RemoteParticipant remoteParticipant)
        {
        }

        default void onDominantSpeakerChanged(Room room, RemoteParticipant remoteParticipant)
        {
        }

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    private static final Map<String, List<Room>> ROOMS = new HashMap<>();
    private static int sNextSid;

    private final String name;
    private final String sid;
    private final Listener listener;
    private final Handler handler;
    private final boolean automaticSubscription;
    private final LocalParticipant localParticipant;
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private State state = State.CONNECTING;

    Room(ConnectOptions options, Listener listener)
    {
        synchronized (ROOMS)
        {
            sid = "RM" + (++sNextSid);
        }
        name = options.roomName;
        this.listener = listener;
        automaticSubscription = options.automaticSubscription;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        localParticipant = new LocalParticipant(this, options.accessToken, "PA" + sid, options.audioTracks, options.videoTracks);
        handler.post(this::join);
    }

    public String getName()
    {
        return name;
    }

    public String getSid()
    {
        return sid;
    }

    public State getState()
    {
        synchronized (ROOMS)
        {
            return state;
        }
    }

    public LocalParticipant getLocalParticipant()
    {
        return getState() == State.CONNECTED ? localParticipant : null;
    }

    public List<RemoteParticipant> getRemoteParticipants()
    {
        synchronized (ROOMS)
        {
            return new ArrayList<>(remoteParticipants);
        }
    }

    public void disconnect()
    {
        synchronized (ROOMS)
        {
            if (state == State.DISCONNECTED)
            {
                return;
            }
            state = State.DISCONNECTED;
            List<Room> rooms = ROOMS.get(name);
            if (rooms != null)
            {
                rooms.remove(this);
                if (rooms.isEmpty())
                {
                    ROOMS.remove(name);
                }
                for (Room other : rooms)
                {
                    RemoteParticipant me = other.find(localParticipant);
                    other.remoteParticipants.remove(me);
                    other.handler.post(() -> other.participantLeft(me));
                }
            }
        }
        handler.post(() -> listener.onDisconnected(this, null));
    }

    private void join()
    {
        List<RemoteParticipant> present;
        synchronized (ROOMS)
        {
            if (state != State.CONNECTING)
            {
                return;
            }
            if (TextUtils.isEmpty(localParticipant.identity) || TextUtils.isEmpty(name))
            {
                state = State.DISCONNECTED;
                present = null;
            }
            else
            {
                List<Room> rooms = ROOMS.computeIfAbsent(name, key -> new ArrayList<>());
                for (Room other : rooms)
                {
                    remoteParticipants.add(new RemoteParticipant(other.localParticipant));
                    RemoteParticipant me = new RemoteParticipant(localParticipant);
                    other.remoteParticipants.add(me);
                    other.handler.post(() -> other.participantJoined(me));
                }
                rooms.add(this);
                state = State.CONNECTED;
                present = new ArrayList<>(remoteParticipants);
            }
        }
        if (present == null)
        {
            listener.onConnectFailure(this, new TwilioException(TwilioException.ACCESS_TOKEN_INVALID_EXCEPTION, "Invalid Access Token"));
            return;
        }
        listener.onConnected(this);
        for (RemoteParticipant participant : present)
        {
            handler.post(() -> subscribe(participant));
        }
    }

    private RemoteParticipant find(LocalParticipant participant)
    {
        for (RemoteParticipant remote : remoteParticipants)
        {
            if (remote.source == participant)
            {
                return remote;
            }
        }
        return null;
    }

    private boolean isPresent(RemoteParticipant participant)
    {
        synchronized (ROOMS)
        {
            return state == State.CONNECTED && remoteParticipants.contains(participant);
        }
    }

    private void participantJoined(RemoteParticipant participant)
    {
        if (isPresent(participant))
        {
            listener.onParticipantConnected(this, participant);
            subscribe(participant);
        }
    }

    private void participantLeft(RemoteParticipant participant)
    {
        if (getState() != State.CONNECTED)
        {
            return;
        }
        RemoteParticipant.Listener participantListener = participant.listener;
        if (participantListener != null)
        {
            for (RemoteAudioTrackPublication publication : participant.audioPublications)
            {
                if (publication.subscribed)
                {
                    publication.subscribed = false;
                    participantListener.onAudioTrackUnsubscribed(participant, publication, publication.track);
                }
            }
            for (RemoteVideoTrackPublication publication : participant.videoPublications)
            {
                if (publication.subscribed)
                {
                    publication.subscribed = false;
                    participantListener.onVideoTrackUnsubscribed(participant, publication, publication.track);
                }
            }
        }
        listener.onParticipantDisconnected(this, participant);
    }

    // With automatic subscription, every published track of the participant is subscribed and announced.
    private void subscribe(RemoteParticipant participant)
    {
        if (!automaticSubscription || !isPresent(participant))
        {
            return;
        }
        for (RemoteAudioTrackPublication publication : participant.audioPublications)
        {
            if (!publication.subscribed)
            {
                publication.subscribed = true;
                if (participant.listener != null)
                {
                    participant.listener.onAudioTrackSubscribed(participant, publication, publication.track);
                }
            }
        }
        for (RemoteVideoTrackPublication publication : participant.videoPublications)
        {
            if (!publication.subscribed)
            {
                publication.subscribed = true;
                if (participant.listener != null)
                {
                    participant.listener.onVideoTrackSubscribed(participant, publication, publication.track);
                }
            }
        }
    }

    void trackPublished(LocalVideoTrack track)
    {
        synchronized (ROOMS)
        {
            for (Room other : ROOMS.get(name))
            {
                RemoteParticipant me = other.find(localParticipant);
                if (me != null)
                {
                    RemoteVideoTrackPublication publication = (RemoteVideoTrackPublication) me.addPublication(track);
                    other.handler.post(() ->
                    {
                        if (other.isPresent(me) && me.listener != null)
                        {
                            me.listener.onVideoTrackPublished(me, publication);
                        }
                        other.subscribe(me);
                    });
                }
            }
        }
    }

    void trackEnabledChanged(Object track, boolean enabled)
    {
        synchronized (ROOMS)
        {
            if (state != State.CONNECTED)
            {
                return;
            }
            for (Room other : ROOMS.get(name))
            {
                RemoteParticipant me = other.find(localParticipant);
                Object publication = me == null ? null : me.findPublication(track);
                if (publication != null)
                {
                    other.handler.post(() ->
                    {
                        RemoteParticipant.Listener participantListener = me.listener;
                        if (!other.isPresent(me) || participantListener == null)
                        {
                            return;
                        }
                        if (publication instanceof RemoteAudioTrackPublication)
                        {
                            RemoteAudioTrackPublication audio = (RemoteAudioTrackPublication) publication;
                            if (enabled)
                            {
                                participantListener.onAudioTrackEnabled(me, audio);
                            }
                            else
                            {
                                participantListener.onAudioTrackDisabled(me, audio);
                            }
                        }
                        else
                        {
                            RemoteVideoTrackPublication video = (RemoteVideoTrackPublication) publication;
                            if (enabled)
                            {
                                participantListener.onVideoTrackEnabled(me, video);
                            }
                            else
                            {
                                participantListener.onVideoTrackDisabled(me, video);
                            }
                        }
                    });
                }
            }
        }
    }
}
