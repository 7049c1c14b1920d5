/*
 * Abstract fragment base that owns one RtcEngine and the local and remote uids. joinAgoraChannel
 * creates the engine only when none exists, and leaveAgoraChannel destroys it. In between,
 * AgoraEngineEventHandler fills in the uids and calls the abstract hooks. Subclasses supply three
 * SurfaceViews, and swapVideoViews binds the two streams to them. The audio, camera and
 * local-video methods return without effect while the engine is null, so they must follow a
 * successful join.
 */
package com.drareza.quickcam.video.agora;

import android.view.SurfaceView;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.BaseFragment;
import com.drareza.quickcam.video.VideoChattingBaseFragment;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.video.VideoCanvas;

public abstract class AgoraFragment<T extends ViewDataBinding> extends BaseFragment<T> {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Null before the first join, after leaveAgoraChannel and after a failed creation.
     */
    private RtcEngine agoraEngine;
    /**
     * Stays 0 until the engine reports a join and is used when binding the local canvas.
     */
    private int localUid;
    private int remoteUid;

    public abstract SurfaceView getLocalView();

    public abstract SurfaceView getPreviewView();

    public abstract SurfaceView getRemoteView();

    public abstract void onEngineError(int errorCode);

    public abstract void onJoinedChannel();

    public abstract void onRemoteUserJoined();

    public abstract void onRemoteUserOffline();

    public abstract void onRemoteVideoMuted(boolean muted);

    /**
     * A second call reuses the existing engine and only starts preview and joins again.
     */
    public final void joinAgoraChannel(int uid, String token, String channelName) {
        if (this.agoraEngine == null) {
            try {
                RtcEngineConfig rtcEngineConfig = new RtcEngineConfig();
                rtcEngineConfig.mContext = requireContext();
                rtcEngineConfig.mAppId = "YOUR_AGORA_APP_ID";
                // The cast fails unless this fragment is a VideoChattingBaseFragment; the catch
                // below then leaves the engine null.
                rtcEngineConfig.mEventHandler = new AgoraEngineEventHandler((VideoChattingBaseFragment) this);
                this.agoraEngine = RtcEngine.create(rtcEngineConfig);
                RtcEngine rtcEngine = this.agoraEngine;
                rtcEngine.enableVideo();
            } catch (Exception e) {
                e.printStackTrace();
                this.agoraEngine = null;
                return;
            }
        }
        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        channelMediaOptions.channelProfile = 4;
        channelMediaOptions.clientRoleType = 1;
        RtcEngine rtcEngine2 = this.agoraEngine;
        // Preview is started before joining, so local video appears without waiting for the join
        // callback.
        rtcEngine2.startPreview();
        rtcEngine2.joinChannel(token, channelName, uid, channelMediaOptions);
    }

    public final void leaveAgoraChannel() {
        RtcEngine rtcEngine = this.agoraEngine;
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        // The static destroy runs even when no engine was created.
        RtcEngine.destroy();
        // Clearing the field makes the next join build a fresh engine.
        this.agoraEngine = null;
    }

    public final void setLocalVideoEnabled(boolean flag) {
        RtcEngine rtcEngine = this.agoraEngine;
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.enableLocalVideo(flag);
    }

    public final void setLocalUid(int uid) {
        this.localUid = uid;
    }

    public final int getRemoteUid() {
        return this.remoteUid;
    }

    public final void muteLocalAudio(boolean flag) {
        RtcEngine rtcEngine = this.agoraEngine;
        if (rtcEngine == null) {
            return;
        }
        boolean mute = true;
        // The flag both stops local capture and mutes the remote stream. For example, true gives
        // enableLocalAudio(false) and muteRemoteAudioStream(remoteUid, true), and false reverses
        // both.
        rtcEngine.enableLocalAudio(!flag);
        int uid = this.remoteUid;
        if (!flag) {
            mute = false;
        }
        rtcEngine.muteRemoteAudioStream(uid, mute);
    }

    public final void setRemoteUid(int uid) {
        this.remoteUid = uid;
    }

    public final void switchCamera() {
        RtcEngine rtcEngine = this.agoraEngine;
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.switchCamera();
    }

    // Rebinds the local and remote video streams to the views of the chosen layout.
    public final void swapVideoViews(boolean flag) {
        RtcEngine rtcEngine = this.agoraEngine;
        if (rtcEngine == null) {
            return;
        }
        // Preview is stopped while the canvases are replaced and restarted afterwards.
        rtcEngine.stopPreview();
        // With flag true, the local stream goes to the preview view and the remote stream to the
        // local view. With false, the local stream goes to the remote view and the remote stream
        // to the preview view. The variable names follow neither case exactly.
        View previewView = flag ? getPreviewView() : getRemoteView();
        View localView = flag ? getLocalView() : getPreviewView();
        rtcEngine.setupLocalVideo(new VideoCanvas(previewView, 1, this.localUid));
        rtcEngine.setupRemoteVideo(new VideoCanvas(localView, 1, this.remoteUid));
        rtcEngine.startPreview();
        // The invalidation is posted so that both views redraw after the new canvases are
        // attached.
        previewView.post(new ItemEndAction(previewView, 0));
        localView.post(new ItemEndAction(localView, 0));
    }
}
