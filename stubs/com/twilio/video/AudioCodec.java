// Stand-in for Twilio Video's com.twilio.video.AudioCodec (the video service is not rebuilt): a codec by name.
package com.twilio.video;

public abstract class AudioCodec {
    private final String name;

    protected AudioCodec(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
