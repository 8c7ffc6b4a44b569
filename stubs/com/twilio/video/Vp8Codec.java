// Stand-in for Twilio Video's com.twilio.video.Vp8Codec.
package com.twilio.video;

public class Vp8Codec extends VideoCodec {
    public static final String NAME = "VP8";

    public Vp8Codec() {
        super(NAME);
    }
}
