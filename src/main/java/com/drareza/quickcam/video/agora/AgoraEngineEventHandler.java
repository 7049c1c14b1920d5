/*
 * Routes Agora RTC engine callbacks to the owning fragment. On join success and on a remote user
 * joining, it stores the uid on the fragment before calling the matching hook. Mute changes are
 * forwarded only for the stored remote uid, while offline events are forwarded for any uid.
 */
package com.drareza.quickcam.video.agora;

import com.drareza.quickcam.video.VideoChattingBaseFragment;

import io.agora.rtc2.IRtcEngineEventHandler;

public final class AgoraEngineEventHandler extends IRtcEngineEventHandler {
    final AgoraFragment<?> fragment;

    /**
     * Storing the argument in an AgoraFragment field requires VideoChattingBaseFragment to be an
     * AgoraFragment subclass.
     */
    public AgoraEngineEventHandler(VideoChattingBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(int err) {
        fragment.onEngineError(err);
    }

    @Override
    public final void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        fragment.setLocalUid(uid);
        fragment.onJoinedChannel();
    }

    @Override
    public final void onUserJoined(int uid, int elapsed) {
        fragment.setRemoteUid(uid);
        fragment.onRemoteUserJoined();
    }

    @Override
    public final void onUserMuteVideo(int uid, boolean muted) {
        if (uid == fragment.getRemoteUid()) {
            fragment.onRemoteVideoMuted(muted);
        }
    }

    @Override
    public final void onUserOffline(int uid, int reason) {
        // The uid is not compared, so any user going offline triggers the remote-offline hook.
        fragment.onRemoteUserOffline();
    }
}
