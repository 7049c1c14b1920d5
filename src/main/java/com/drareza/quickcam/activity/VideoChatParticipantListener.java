/*
 * Receives a remote participant's track events for VideoChatA and turns the few that matter into
 * activity state. Remote video being disabled or enabled toggles the activity's radio mode and
 * reapplies it. A subscribed audio track is stored on the activity, and a video track is attached
 * on subscribe through setRemoteVideoTrack and detached on unsubscribe through removeTrackSink.
 * Priority, switch on/off and network quality events go to the interface's default methods, and
 * the remaining audio, data and video callbacks only read fields of their arguments. The
 * radio-mode flag is read and written through VideoChatA's static accessors, so it is state shared
 * with the rest of the activity.
 */
package com.drareza.quickcam.activity;

import com.twilio.video.NetworkQualityLevel;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.TrackPriority;
import com.twilio.video.TwilioException;

import java.util.Objects;

class VideoChatParticipantListener implements RemoteParticipant.Listener {
    /**
     * The activity whose radio mode, remote audio track and remote video sink these callbacks
     * update; set once in the constructor and never replaced.
     */
    final VideoChatA activity;

    public VideoChatParticipantListener(VideoChatA a) {
        this.activity = a;
    }

    /**
     * When the remote side turns its video off, the chat switches to radio mode. The isRadioMode
     * check makes a repeated disabled event a no-op instead of reapplying the mode each time.
     */
    @Override
    public final void onVideoTrackDisabled(
            RemoteParticipant remoteParticipant,
            RemoteVideoTrackPublication remoteVideoTrackPublication
    ) {
        Objects.toString(remoteParticipant);
        Objects.toString(remoteVideoTrackPublication);

        if(!VideoChatA.isRadioMode(this.activity)) {
            // The flag is set first and the layout is reapplied last, so applyRadioMode runs only
            // after both the flag and the local video state have changed.
            VideoChatA.setRadioMode(this.activity, true);
            VideoChatA.unmuteMyVideo(this.activity);
            this.activity.applyRadioMode();
        }
    }

    /**
     * Mirror of the disabled case: radio mode is left only if it is currently on, so an enabled
     * event in normal mode changes nothing. Unlike the disabled path, the local video is not
     * touched here.
     */
    @Override
    public final void onVideoTrackEnabled(
            RemoteParticipant remoteParticipant,
            RemoteVideoTrackPublication remoteVideoTrackPublication
    ) {
        Objects.toString(remoteParticipant);
        Objects.toString(remoteVideoTrackPublication);
        if(VideoChatA.isRadioMode(this.activity)) {
            VideoChatA.setRadioMode(this.activity, false);
            this.activity.applyRadioMode();
        }
    }

    /**
     * No app-specific handling: network quality changes go unchanged to
     * RemoteParticipant.Listener's default method.
     */
    @Override
    public final void onNetworkQualityLevelChanged(
            RemoteParticipant remoteParticipant,
            NetworkQualityLevel networkQualityLevel
    ) {
        RemoteParticipant.Listener.super.onNetworkQualityLevelChanged(remoteParticipant, networkQualityLevel);
    }

    /**
     * A track switched off is not treated like a disabled track, so radio mode stays as it is; the
     * event goes to the default interface method.
     */
    @Override
    public final void onVideoTrackSwitchedOff(
            RemoteParticipant remoteParticipant,
            RemoteVideoTrack remoteVideoTrack
    ) {
        RemoteParticipant.Listener.super.onVideoTrackSwitchedOff(remoteParticipant, remoteVideoTrack);
    }

    /**
     * Switching a track back on likewise leaves radio mode alone; only onVideoTrackEnabled clears
     * it.
     */
    @Override
    public final void onVideoTrackSwitchedOn(
            RemoteParticipant remoteParticipant,
            RemoteVideoTrack remoteVideoTrack
    ) {
        RemoteParticipant.Listener.super.onVideoTrackSwitchedOn(remoteParticipant, remoteVideoTrack);
    }

    /**
     * Audio enable and disable events neither change radio mode nor touch the stored audio track;
     * only the video enable state drives the mode.
     */
    @Override
    public final void onAudioTrackDisabled(
            RemoteParticipant remoteParticipant,
            RemoteAudioTrackPublication remoteAudioTrackPublication
    ) {
        Objects.toString(remoteParticipant);
        Objects.toString(remoteAudioTrackPublication);
    }

    /**
     * Same as the disabled case: enabling remote audio changes no activity state.
     */
    @Override
    public final void onAudioTrackEnabled(
            RemoteParticipant remoteParticipant,
            RemoteAudioTrackPublication remoteAudioTrackPublication
    ) {
        Objects.toString(remoteParticipant);
        Objects.toString(remoteAudioTrackPublication);
    }

    /**
     * Priority changes for remote audio need no handling here and go to the interface's default
     * method.
     */
    @Override
    public final void onAudioTrackPublishPriorityChanged(
            RemoteParticipant remoteParticipant,
            RemoteAudioTrackPublication remoteAudioTrackPublication,
            TrackPriority trackPriority
    ) {
        RemoteParticipant.Listener.super.onAudioTrackPublishPriorityChanged(remoteParticipant, remoteAudioTrackPublication, trackPriority);
    }

    @Override
    public final void onAudioTrackPublished(
            RemoteParticipant remoteParticipant,
            RemoteAudioTrackPublication remoteAudioTrackPublication
    ) {
        String.format(
                "onAudioTrackPublished: [RemoteParticipant: identity=%s], [RemoteAudioTrackPublication: sid=%s, enabled=%b, subscribed=%b, name=%s]",
                remoteParticipant.getIdentity(),
                remoteAudioTrackPublication.getTrackSid(),
                Boolean.valueOf(remoteAudioTrackPublication.isTrackEnabled()),
                Boolean.valueOf(remoteAudioTrackPublication.isTrackSubscribed()),
                remoteAudioTrackPublication.getTrackName());
    }

    /**
     * Subscription, not publication, is the point where the remote audio becomes usable, so this
     * is where the activity receives it.
     */
    @Override
    public final void onAudioTrackSubscribed(
            RemoteParticipant remoteParticipant,
            RemoteAudioTrackPublication remoteAudioTrackPublication,
            RemoteAudioTrack remoteAudioTrack
    ) {
        // The track is given to the activity through its static setter before anything else is
        // read. This is the only path in this listener that gives VideoChatA the remote audio.
        VideoChatA.setRemoteAudioTrack(this.activity, remoteAudioTrack);
        String.format(
                "onAudioTrackSubscribed: [RemoteParticipant: identity=%s], [RemoteAudioTrack: enabled=%b, playbackEnabled=%b, name=%s]",
                remoteParticipant.getIdentity(),
                Boolean.valueOf(remoteAudioTrack.isEnabled()),
                Boolean.valueOf(remoteAudioTrack.isPlaybackEnabled()),
                remoteAudioTrack.getName()
        );
    }

    /**
     * A failed audio subscription leaves the activity as it was: no track is stored and radio mode
     * is not changed.
     */
    @Override
    public final void onAudioTrackSubscriptionFailed(
            RemoteParticipant remoteParticipant,
            RemoteAudioTrackPublication remoteAudioTrackPublication,
            TwilioException e
    ) {
        String.format(
                "onAudioTrackSubscriptionFailed: [RemoteParticipant: identity=%s], [RemoteAudioTrackPublication: sid=%b, name=%s][TwilioException: code=%d, message=%s]",
                remoteParticipant.getIdentity(),
                remoteAudioTrackPublication.getTrackSid(),
                remoteAudioTrackPublication.getTrackName(),
                e.getCode(),
                e.getMessage()
        );
    }

    /**
     * Unpublishing audio changes no activity state; the activity keeps whatever track was stored
     * at subscription.
     */
    @Override
    public final void onAudioTrackUnpublished(
            RemoteParticipant remoteParticipant,
            RemoteAudioTrackPublication remoteAudioTrackPublication
    ) {
        String.format(
                "onAudioTrackUnpublished: [RemoteParticipant: identity=%s], [RemoteAudioTrackPublication: sid=%s, enabled=%b, subscribed=%b, name=%s]",
                remoteParticipant.getIdentity(), remoteAudioTrackPublication.getTrackSid(),
                Boolean.valueOf(remoteAudioTrackPublication.isTrackEnabled()),
                Boolean.valueOf(remoteAudioTrackPublication.isTrackSubscribed()),
                remoteAudioTrackPublication.getTrackName());
    }

    /**
     * The unsubscription is not passed to the activity, so the audio track stored in
     * onAudioTrackSubscribed is not reset from here.
     */
    @Override
    public final void onAudioTrackUnsubscribed(
            RemoteParticipant remoteParticipant,
            RemoteAudioTrackPublication remoteAudioTrackPublication,
            RemoteAudioTrack remoteAudioTrack
    ) {
        String.format(
                "onAudioTrackUnsubscribed: [RemoteParticipant: identity=%s], [RemoteAudioTrack: enabled=%b, playbackEnabled=%b, name=%s]",
                remoteParticipant.getIdentity(),
                Boolean.valueOf(remoteAudioTrack.isEnabled()),
                Boolean.valueOf(remoteAudioTrack.isPlaybackEnabled()),
                remoteAudioTrack.getName()
        );
    }

    /**
     * Data-track priority changes are left to the interface's default method.
     */
    @Override
    public final void onDataTrackPublishPriorityChanged(
            RemoteParticipant remoteParticipant,
            RemoteDataTrackPublication remoteDataTrackPublication,
            TrackPriority trackPriority
    ) {
        RemoteParticipant.Listener.super.onDataTrackPublishPriorityChanged(remoteParticipant, remoteDataTrackPublication, trackPriority);
    }

    /**
     * Data tracks are not wired into the activity. Their publish, subscribe, failure and unpublish
     * callbacks read only the participant identity and the track's sid, flags and name.
     */
    @Override
    public final void onDataTrackPublished(
            RemoteParticipant remoteParticipant,
            RemoteDataTrackPublication remoteDataTrackPublication
    ) {
        String.format(
                "onDataTrackPublished: [RemoteParticipant: identity=%s], [RemoteDataTrackPublication: sid=%s, enabled=%b, subscribed=%b, name=%s]",
                remoteParticipant.getIdentity(),
                remoteDataTrackPublication.getTrackSid(),
                Boolean.valueOf(remoteDataTrackPublication.isTrackEnabled()),
                Boolean.valueOf(remoteDataTrackPublication.isTrackSubscribed()),
                remoteDataTrackPublication.getTrackName()
        );
    }

    /**
     * No data track reference is handed to VideoChatA, unlike the audio and video subscription
     * callbacks.
     */
    @Override
    public final void onDataTrackSubscribed(
            RemoteParticipant remoteParticipant,
            RemoteDataTrackPublication remoteDataTrackPublication,
            RemoteDataTrack remoteDataTrack
    ) {
        String.format(
                "onDataTrackSubscribed: [RemoteParticipant: identity=%s], [RemoteDataTrack: enabled=%b, name=%s]",
                remoteParticipant.getIdentity(),
                Boolean.valueOf(remoteDataTrack.isEnabled()),
                remoteDataTrack.getName()
        );
    }

    @Override
    public final void onDataTrackSubscriptionFailed(
            RemoteParticipant remoteParticipant,
            RemoteDataTrackPublication remoteDataTrackPublication,
            TwilioException e
    ) {
        String.format("onDataTrackSubscriptionFailed: [RemoteParticipant: identity=%s], [RemoteDataTrackPublication: sid=%b, name=%s][TwilioException: code=%d, message=%s]", remoteParticipant.getIdentity(), remoteDataTrackPublication.getTrackSid(), remoteDataTrackPublication.getTrackName(), e.getCode(), e.getMessage());
    }

    @Override
    public final void onDataTrackUnpublished(
            RemoteParticipant remoteParticipant,
            RemoteDataTrackPublication remoteDataTrackPublication
    ) {
        String.format(
                "onDataTrackUnpublished: [RemoteParticipant: identity=%s], [RemoteDataTrackPublication: sid=%s, enabled=%b, subscribed=%b, name=%s]",
                remoteParticipant.getIdentity(),
                remoteDataTrackPublication.getTrackSid(),
                Boolean.valueOf(remoteDataTrackPublication.isTrackEnabled()),
                Boolean.valueOf(remoteDataTrackPublication.isTrackSubscribed()),
                remoteDataTrackPublication.getTrackName()
        );
    }

    @Override
    public final void onDataTrackUnsubscribed(
            RemoteParticipant remoteParticipant,
            RemoteDataTrackPublication remoteDataTrackPublication,
            RemoteDataTrack remoteDataTrack
    ) {
        String.format(
                "onDataTrackUnsubscribed: [RemoteParticipant: identity=%s], [RemoteDataTrack: enabled=%b, name=%s]",
                remoteParticipant.getIdentity(),
                Boolean.valueOf(remoteDataTrack.isEnabled()),
                remoteDataTrack.getName()
        );
    }

    /**
     * Video priority changes are left to the interface's default method and do not affect
     * rendering or radio mode.
     */
    @Override
    public final void onVideoTrackPublishPriorityChanged(
            RemoteParticipant remoteParticipant,
            RemoteVideoTrackPublication remoteVideoTrackPublication,
            TrackPriority trackPriority
    ) {
        RemoteParticipant.Listener.super.onVideoTrackPublishPriorityChanged(remoteParticipant, remoteVideoTrackPublication, trackPriority);
    }

    /**
     * Publication alone does not start rendering; the video is attached only later, in
     * onVideoTrackSubscribed.
     */
    @Override
    public final void onVideoTrackPublished(
            RemoteParticipant remoteParticipant,
            RemoteVideoTrackPublication remoteVideoTrackPublication
    ) {
        String.format("onVideoTrackPublished: [RemoteParticipant: identity=%s], [RemoteVideoTrackPublication: sid=%s, enabled=%b, subscribed=%b, name=%s]", new Object[]{remoteParticipant.getIdentity(), remoteVideoTrackPublication.getTrackSid(), Boolean.valueOf(remoteVideoTrackPublication.isTrackEnabled()), Boolean.valueOf(remoteVideoTrackPublication.isTrackSubscribed()), remoteVideoTrackPublication.getTrackName()});
    }

    /**
     * A failed video subscription neither switches to radio mode nor notifies the activity; only
     * the enable and disable callbacks change the mode.
     */
    @Override
    public final void onVideoTrackSubscriptionFailed(
            RemoteParticipant remoteParticipant,
            RemoteVideoTrackPublication remoteVideoTrackPublication,
            TwilioException e
    ) {
        String.format("onVideoTrackSubscriptionFailed: [RemoteParticipant: identity=%s], [RemoteVideoTrackPublication: sid=%b, name=%s][TwilioException: code=%d, message=%s]", remoteParticipant.getIdentity(), remoteVideoTrackPublication.getTrackSid(), remoteVideoTrackPublication.getTrackName(), e.getCode(), e.getMessage());
    }

    /**
     * Unpublishing is kept apart from unsubscribing: the sink is removed in
     * onVideoTrackUnsubscribed, not here.
     */
    @Override
    public final void onVideoTrackUnpublished(
            RemoteParticipant remoteParticipant,
            RemoteVideoTrackPublication remoteVideoTrackPublication
    ) {
        String.format("onVideoTrackUnpublished: [RemoteParticipant: identity=%s], [RemoteVideoTrackPublication: sid=%s, enabled=%b, subscribed=%b, name=%s]", new Object[]{remoteParticipant.getIdentity(), remoteVideoTrackPublication.getTrackSid(), Boolean.valueOf(remoteVideoTrackPublication.isTrackEnabled()), Boolean.valueOf(remoteVideoTrackPublication.isTrackSubscribed()), remoteVideoTrackPublication.getTrackName()});
    }

    /**
     * Rendering of the remote video begins at subscription, the point where a usable
     * RemoteVideoTrack is passed in.
     */
    @Override
    public final void onVideoTrackSubscribed(
            RemoteParticipant remoteParticipant,
            RemoteVideoTrackPublication remoteVideoTrackPublication,
            RemoteVideoTrack remoteVideoTrack
    ) {
        String.format("onVideoTrackSubscribed: [RemoteParticipant: identity=%s], [RemoteVideoTrack: enabled=%b, name=%s]", new Object[]{remoteParticipant.getIdentity(), Boolean.valueOf(remoteVideoTrack.isEnabled()), remoteVideoTrack.getName()});
        // The activity receives the track itself, which is the same object later passed to
        // removeTrackSink on unsubscribe.
        this.activity.setRemoteVideoTrack(remoteVideoTrack);
    }

    @Override
    public final void onVideoTrackUnsubscribed(
            RemoteParticipant remoteParticipant,
            RemoteVideoTrackPublication remoteVideoTrackPublication,
            RemoteVideoTrack remoteVideoTrack
    ) {
        String.format("onVideoTrackUnsubscribed: [RemoteParticipant: identity=%s], [RemoteVideoTrack: enabled=%b, name=%s]", new Object[]{remoteParticipant.getIdentity(), Boolean.valueOf(remoteVideoTrack.isEnabled()), remoteVideoTrack.getName()});
        // Counterpart to setRemoteVideoTrack: the track is detached from the activity's sink,
        // while the radio-mode flag is left as it was.
        this.activity.removeTrackSink(remoteVideoTrack);
    }
}
