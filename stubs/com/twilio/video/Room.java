// Stand-in for Twilio Video's com.twilio.video.Room.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

/**
 * A room that its listener is told it has joined and left, on the main thread (no media flows: the
 * video service is not rebuilt).
 */
public class Room {
    public enum State { CONNECTING, CONNECTED, DISCONNECTED }

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onDisconnected(Room room, TwilioException twilioException);
    }

    private final String name;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.CONNECTING;

    Room(String name, Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    void connect(String accessToken) {
        handler.post(() -> {
            if (accessToken == null || accessToken.isEmpty() || name == null || name.isEmpty()) {
                state = State.DISCONNECTED;
                listener.onConnectFailure(this, new TwilioException("an access token and a room name are needed"));
            } else if (state == State.CONNECTING) {
                state = State.CONNECTED;
                listener.onConnected(this);
            }
        });
    }

    public String getName() {
        return name;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        handler.post(() -> listener.onDisconnected(this, null));
    }
}
