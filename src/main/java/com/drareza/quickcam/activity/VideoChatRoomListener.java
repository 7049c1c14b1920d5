/*
 * Drives VideoChatA through the room's lifecycle. On connect it records the local participant and
 * sets up the first remote participant already present. Later arrivals and departures go to
 * setupRemoteParticipant and removeRemoteParticipantVideo. A failed connection turns off audio
 * routing, shows a toast and closes the activity. On disconnect the local participant is cleared,
 * and the audio switch is deactivated unless the activity's onDestroy flag is set.
 */
package com.drareza.quickcam.activity;

import android.widget.Toast;

import com.drareza.quickcam.R;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;

import java.util.Iterator;
import java.util.Objects;

class VideoChatRoomListener implements Room.Listener {
    final VideoChatA activity;

    public VideoChatRoomListener(VideoChatA a) {
        this.activity = a;
    }

    @Override
    public final void onConnectFailure(
            Room room,
            TwilioException e
    ) {
        Objects.toString(room);
        e.getMessage();
        // Audio routing is deactivated before finish(), so the failed attempt does not leave the
        // audio switch active after the activity closes.
        VideoChatA.getAudioSwitch(this.activity).deactivate();
        Toast.makeText(this.activity, R.string.video_connection_failure, Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }

    @Override
    public final void onConnected(Room room) {
        Objects.toString(room);
        VideoChatA.setLocalParticipant(this.activity, room.getLocalParticipant());
        // Only the first participant returned by the iterator is set up, and any others already
        // present are skipped. In an empty room nothing happens here, and the remote side arrives
        // later through onParticipantConnected.
        Iterator iterator = room.getRemoteParticipants().iterator();
        if(iterator.hasNext()) {
            this.activity.setupRemoteParticipant((RemoteParticipant)iterator.next());
        }
    }

    @Override
    public final void onDisconnected(
            Room room,
            TwilioException e
    ) {
        Objects.toString(room);
        Objects.toString(e);
        // The local participant reference is cleared on every disconnect, whatever the cause or
        // the exception passed in.
        VideoChatA.setLocalParticipant(this.activity, null);
        // When the activity reports that onDestroy started the disconnect, this callback leaves
        // the audio switch untouched.
        if(!VideoChatA.isDisconnectedFromOnDestroy(this.activity)) {
            VideoChatA.getAudioSwitch(this.activity).deactivate();
        }
    }

    @Override
    public final void onDominantSpeakerChanged(
            Room room,
            RemoteParticipant remoteParticipant
    ) {
        Room.Listener.super.onDominantSpeakerChanged(room, remoteParticipant);
    }

    @Override
    public final void onParticipantConnected(
            Room room,
            RemoteParticipant remoteParticipant
    ) {
        Objects.toString(room);
        Objects.toString(remoteParticipant);
        this.activity.setupRemoteParticipant(remoteParticipant);
    }

    @Override
    public final void onParticipantDisconnected(
            Room room,
            RemoteParticipant remoteParticipant
    ) {
        Objects.toString(room);
        Objects.toString(remoteParticipant);
        this.activity.removeRemoteParticipantVideo(remoteParticipant);
    }

    @Override
    public final void onParticipantReconnected(
            Room room,
            RemoteParticipant remoteParticipant
    ) {
        // Participant reconnect events go to the interface defaults; the remote video set up
        // earlier is not rebuilt.
        Room.Listener.super.onParticipantReconnected(room, remoteParticipant);
    }

    @Override
    public final void onParticipantReconnecting(
            Room room,
            RemoteParticipant remoteParticipant
    ) {
        Room.Listener.super.onParticipantReconnecting(room, remoteParticipant);
    }

    /**
     * Room reconnection and recording events change no activity state.
     */
    @Override
    public final void onReconnected(Room room) {
        Objects.toString(room);
    }

    @Override
    public final void onReconnecting(
            Room room,
            TwilioException e
    ) {
        Objects.toString(room);
        e.getMessage();
    }

    @Override
    public final void onRecordingStarted(Room room) {
        Objects.toString(room);
    }

    @Override
    public final void onRecordingStopped(Room room) {
        Objects.toString(room);
    }
}
