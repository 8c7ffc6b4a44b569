// Stand-in for Twilio Video's com.twilio.video.Vp9Codec.
package com.twilio.video;

public class Vp9Codec extends VideoCodec {
    public static final String NAME = "VP9";

    public Vp9Codec() {
        super(NAME);
    }
}
