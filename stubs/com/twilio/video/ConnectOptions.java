// Stand-in for Twilio Video's com.twilio.video.ConnectOptions.
package com.twilio.video;

import java.util.List;

/**
 * The room and the access token. Codec and bitrate preferences are taken but unused: no media flows.
 */
public class ConnectOptions {
    /**
     * Shared, not copied: later Builder.roomName calls alter it, unlike Twilio.
     */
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

    public static class Builder {
        private final String accessToken;
        private String roomName;

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder preferAudioCodecs(List<AudioCodec> preferredAudioCodecs) {
            return this;
        }

        public Builder preferVideoCodecs(List<VideoCodec> preferredVideoCodecs) {
            return this;
        }

        public Builder encodingParameters(EncodingParameters encodingParameters) {
            return this;
        }

        /**
         * No token check; Twilio's build rejects null or empty tokens.
         */
        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
