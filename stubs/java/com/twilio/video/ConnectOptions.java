// Stand-in for Twilio Video (com.twilio:video-android, not served by the registry): only the members the app calls.
package com.twilio.video;

import java.util.Collections;
import java.util.List;

public class ConnectOptions
{
    final String accessToken;
    final String roomName;
    final List<LocalAudioTrack> audioTracks;
    final List<LocalVideoTrack> videoTracks;
    final List<AudioCodec> preferredAudioCodecs;
    final List<VideoCodec> preferredVideoCodecs;
    final EncodingParameters encodingParameters;
    final boolean automaticSubscription;

    private ConnectOptions(Builder builder)
    {
        accessToken = builder.accessToken;
        roomName = builder.roomName;
        audioTracks = builder.audioTracks;
        videoTracks = builder.videoTracks;
        preferredAudioCodecs = builder.preferredAudioCodecs;
        preferredVideoCodecs = builder.preferredVideoCodecs;
        encodingParameters = builder.encodingParameters;
        automaticSubscription = builder.automaticSubscription;
    }

    public static class Builder
    {
        private final String accessToken;
        private String roomName;
        private List<LocalAudioTrack> audioTracks = Collections.emptyList();
        private List<LocalVideoTrack> videoTracks = Collections.emptyList();
        private List<AudioCodec> preferredAudioCodecs = Collections.emptyList();
        private List<VideoCodec> preferredVideoCodecs = Collections.emptyList();
        private EncodingParameters encodingParameters;
        private boolean automaticSubscription = true;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        public Builder roomName(String roomName)
        {
            this.roomName = roomName;
            return this;
        }

        public Builder audioTracks(List<LocalAudioTrack> audioTracks)
        {
            this.audioTracks = audioTracks;
            return this;
        }

        public Builder videoTracks(List<LocalVideoTrack> videoTracks)
        {
            this.videoTracks = videoTracks;
            return this;
        }

        public Builder preferAudioCodecs(List<AudioCodec> codecs)
        {
            preferredAudioCodecs = codecs;
            return this;
        }

        public Builder preferVideoCodecs(List<VideoCodec> codecs)
        {
            preferredVideoCodecs = codecs;
            return this;
        }

        public Builder encodingParameters(EncodingParameters encodingParameters)
        {
            this.encodingParameters = encodingParameters;
            return this;
        }

        public Builder enableAutomaticSubscription(boolean enable)
        {
            automaticSubscription = enable;
            return this;
        }

        public ConnectOptions build()
        {
            return new ConnectOptions(this);
        }
    }
}
