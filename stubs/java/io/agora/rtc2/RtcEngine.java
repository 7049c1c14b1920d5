// Stand-in for the Agora RTC SDK (io.agora.rtc2.RtcEngine), whose native core cannot load here.
// Channels live in an in-process registry: engines that join the same channel name get
// onUserJoined / onUserOffline / onUserMuteVideo for each other, as the real service reports
// them, posted on the main thread. No audio or video is captured or sent.
package io.agora.rtc2;

import android.os.Handler;
import android.os.Looper;

import io.agora.rtc2.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = 2;
    private static final int ERR_NOT_READY = 3;
    private static final int ERR_REFUSED = 5;
    private static final int USER_OFFLINE_QUIT = 0;

    /** Channel name to the engines in it, in join order. */
    private static final Map<String, List<Engine>> sChannels = new HashMap<>();
    /** Engines created and not yet destroyed. */
    private static final List<Engine> sEngines = new ArrayList<>();
    private static Handler sCallbackHandler;
    private static int sNextUid = 1000;

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null || config.mEventHandler == null || config.mAppId == null) {
            throw new IllegalArgumentException("RtcEngineConfig needs context, app id and event handler");
        }
        if (sCallbackHandler == null) {
            sCallbackHandler = new Handler(Looper.getMainLooper());
        }
        Engine engine = new Engine(config.mEventHandler);
        sEngines.add(engine);
        return engine;
    }

    /**
     * Releases the engines. The SDK keeps one engine per process; here each app in the JVM has
     * its own, so only engines that have left their channel are released.
     */
    public static synchronized void destroy() {
        for (int i = sEngines.size() - 1; i >= 0; i--) {
            Engine engine = sEngines.get(i);
            if (engine.channel == null) {
                engine.released = true;
                sEngines.remove(i);
            }
        }
    }

    public abstract int enableVideo();

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options);

    public abstract int leaveChannel();

    public abstract int enableLocalVideo(boolean enabled);

    public abstract int enableLocalAudio(boolean enabled);

    public abstract int muteRemoteAudioStream(int uid, boolean muted);

    public abstract int switchCamera();

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    private static final class Engine extends RtcEngine {
        final IRtcEngineEventHandler handler;
        boolean released;
        String channel;
        int uid;
        boolean videoEnabled;
        boolean previewing;
        boolean localVideoOn = true;
        boolean localAudioOn = true;
        boolean frontCamera = true;
        final Map<Integer, Boolean> mutedRemoteAudio = new HashMap<>();
        VideoCanvas localCanvas;
        final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

        Engine(IRtcEngineEventHandler handler) {
            this.handler = handler;
        }

        private void post(Runnable runnable) {
            sCallbackHandler.post(runnable);
        }

        private boolean videoSent() {
            return videoEnabled && localVideoOn;
        }

        @Override
        public int enableVideo() {
            videoEnabled = true;
            return 0;
        }

        @Override
        public int startPreview() {
            if (released) {
                return -ERR_NOT_READY;
            }
            previewing = true;
            return 0;
        }

        @Override
        public int stopPreview() {
            previewing = false;
            return 0;
        }

        @Override
        public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
            if (released) {
                return -ERR_NOT_READY;
            }
            if (channelId == null || channelId.isEmpty()) {
                return -ERR_INVALID_ARGUMENT;
            }
            if (channel != null) {
                return -ERR_REFUSED;
            }
            final List<Engine> others;
            synchronized (RtcEngine.class) {
                List<Engine> members = sChannels.get(channelId);
                if (members == null) {
                    members = new ArrayList<>();
                    sChannels.put(channelId, members);
                }
                // uid 0 asks the service to pick one.
                this.uid = uid != 0 ? uid : sNextUid++;
                this.channel = channelId;
                others = new ArrayList<>(members);
                members.add(this);
            }
            final String joinedChannel = channelId;
            final int myUid = this.uid;
            post(() -> handler.onJoinChannelSuccess(joinedChannel, myUid, 0));
            for (Engine other : others) {
                final int otherUid = other.uid;
                final boolean otherVideoOff = !other.videoSent();
                post(() -> {
                    handler.onUserJoined(otherUid, 0);
                    if (otherVideoOff) {
                        handler.onUserMuteVideo(otherUid, true);
                    }
                });
                final boolean myVideoOff = !videoSent();
                other.post(() -> {
                    other.handler.onUserJoined(myUid, 0);
                    if (myVideoOff) {
                        other.handler.onUserMuteVideo(myUid, true);
                    }
                });
            }
            return 0;
        }

        @Override
        public int leaveChannel() {
            final List<Engine> others;
            synchronized (RtcEngine.class) {
                if (channel == null) {
                    return 0;
                }
                List<Engine> members = sChannels.get(channel);
                members.remove(this);
                if (members.isEmpty()) {
                    sChannels.remove(channel);
                }
                others = new ArrayList<>(members);
                channel = null;
            }
            final int myUid = uid;
            for (Engine other : others) {
                other.post(() -> other.handler.onUserOffline(myUid, USER_OFFLINE_QUIT));
            }
            remoteCanvases.clear();
            return 0;
        }

        /** Tells the others in the channel when whether this engine sends video changes. */
        private int updateVideoSent(Runnable change) {
            boolean before = videoSent();
            change.run();
            final boolean after = videoSent();
            if (before != after) {
                final int myUid = uid;
                for (Engine other : membersBesideMe()) {
                    other.post(() -> other.handler.onUserMuteVideo(myUid, !after));
                }
            }
            return 0;
        }

        private List<Engine> membersBesideMe() {
            synchronized (RtcEngine.class) {
                List<Engine> result = new ArrayList<>();
                List<Engine> members = channel == null ? null : sChannels.get(channel);
                if (members != null) {
                    for (Engine member : members) {
                        if (member != this) {
                            result.add(member);
                        }
                    }
                }
                return result;
            }
        }

        @Override
        public int enableLocalVideo(boolean enabled) {
            return updateVideoSent(() -> localVideoOn = enabled);
        }

        @Override
        public int enableLocalAudio(boolean enabled) {
            localAudioOn = enabled;
            return 0;
        }

        @Override
        public int muteRemoteAudioStream(int uid, boolean muted) {
            mutedRemoteAudio.put(uid, muted);
            return 0;
        }

        @Override
        public int switchCamera() {
            if (!videoEnabled) {
                return -ERR_NOT_READY;
            }
            frontCamera = !frontCamera;
            return 0;
        }

        @Override
        public int setupLocalVideo(VideoCanvas local) {
            localCanvas = local;
            return 0;
        }

        @Override
        public int setupRemoteVideo(VideoCanvas remote) {
            if (remote == null) {
                return -ERR_INVALID_ARGUMENT;
            }
            remoteCanvases.put(remote.uid, remote);
            return 0;
        }
    }
}
