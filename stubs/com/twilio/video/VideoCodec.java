// Stand-in for Twilio Video's com.twilio.video.VideoCodec (the video service is not rebuilt): a codec by name.
package com.twilio.video;

public abstract class VideoCodec {
    private final String name;

    protected VideoCodec(String name) {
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
