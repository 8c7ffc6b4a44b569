// Stand-in for Twilio Video's com.twilio.video.IsacCodec.
package com.twilio.video;

public class IsacCodec extends AudioCodec {
    public static final String NAME = "isac";

    public IsacCodec() {
        super(NAME);
    }
}
