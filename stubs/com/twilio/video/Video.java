// Stand-in for Twilio Video's com.twilio.video.Video: joins a room (see Room).
package com.twilio.video;

import android.content.Context;

public abstract class Video {
    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener roomListener) {
        Room room = new Room(connectOptions.getRoomName(), roomListener);
        room.connect(connectOptions.getAccessToken());
        return room;
    }
}
