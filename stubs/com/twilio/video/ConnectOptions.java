// Stand-in for Twilio Video's com.twilio.video.ConnectOptions: what a room is joined with.
package com.twilio.video;

import java.util.Collections;
import java.util.List;

public class ConnectOptions {
    private final Builder builder;

    private ConnectOptions(Builder builder) {
        this.builder = builder;
    }

    public String getAccessToken() {
        return builder.accessToken;
    }

    public String getRoomName() {
        return builder.roomName;
    }

    public List<AudioCodec> getPreferredAudioCodecs() {
        return builder.audioCodecs;
    }

    public List<VideoCodec> getPreferredVideoCodecs() {
        return builder.videoCodecs;
    }

    public EncodingParameters getEncodingParameters() {
        return builder.encodingParameters;
    }

    public static class Builder {
        private final String accessToken;
        private String roomName;
        private List<AudioCodec> audioCodecs = Collections.emptyList();
        private List<VideoCodec> videoCodecs = Collections.emptyList();
        private EncodingParameters encodingParameters;

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder preferAudioCodecs(List<AudioCodec> preferredAudioCodecs) {
            audioCodecs = preferredAudioCodecs;
            return this;
        }

        public Builder preferVideoCodecs(List<VideoCodec> preferredVideoCodecs) {
            videoCodecs = preferredVideoCodecs;
            return this;
        }

        public Builder encodingParameters(EncodingParameters encodingParameters) {
            this.encodingParameters = encodingParameters;
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
