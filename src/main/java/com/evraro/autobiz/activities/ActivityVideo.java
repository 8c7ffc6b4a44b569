package com.evraro.autobiz.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evraro.autobiz.utils.AutobizActivity;
import com.twilio.video.AudioCodec;
import com.twilio.video.ConnectOptions;
import com.twilio.video.EncodingParameters;
import com.twilio.video.G722Codec;
import com.twilio.video.H264Codec;
import com.twilio.video.IsacCodec;
import com.twilio.video.OpusCodec;
import com.twilio.video.PcmaCodec;
import com.twilio.video.PcmuCodec;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.VideoCodec;
import com.twilio.video.Video;
import com.twilio.video.Vp8Codec;
import com.twilio.video.Vp9Codec;

import java.util.Collections;

/**
 * The video consultation room that JS opens with the extras RoomId, UserIdentity and the meeting
 * text. It joins the room with the codecs and bitrates that SettingsActivity keeps in the default
 * SharedPreferences, and leaves it on hang-up or when the screen closes.
 */
public class ActivityVideo extends AutobizActivity {
    private Room room;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String roomName = getIntent().getStringExtra("RoomId");
        String identity = getIntent().getStringExtra("UserIdentity");
        String meeting = getIntent().getStringExtra(AppConstants.videoRoomMeetingExtra);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (meeting != null) {
            TextView meetingView = new TextView(this);
            meetingView.setText(meeting);
            layout.addView(meetingView);
        }
        statusView = new TextView(this);
        statusView.setText("Connecting to " + roomName + "...");
        layout.addView(statusView);
        Button hangUp = new Button(this);
        hangUp.setText("Hang up");
        hangUp.setOnClickListener(v -> {
            if (room != null) {
                room.disconnect();
            }
            finish();
        });
        layout.addView(hangUp);
        setContentView(layout);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Same keys and defaults as SettingsActivity.
        AudioCodec audioCodec = audioCodec(preferences.getString("audio_codec", "opus"));
        VideoCodec videoCodec = videoCodec(preferences.getString("video_codec", "VP8"));
        EncodingParameters encodingParameters = new EncodingParameters(
                Integer.parseInt(preferences.getString("sender_max_audio_bitrate", "0")),
                Integer.parseInt(preferences.getString("sender_max_video_bitrate", "0")));
        // No code here reads a reply of the token service (RestFulMethods.videoCallTokenUrl is only
        // a URL): the identity stands where the room's access token goes.
        ConnectOptions connectOptions = new ConnectOptions.Builder(identity)
                .roomName(roomName)
                .preferAudioCodecs(Collections.singletonList(audioCodec))
                .preferVideoCodecs(Collections.singletonList(videoCodec))
                .encodingParameters(encodingParameters)
                .build();
        room = Video.connect(this, connectOptions, new Room.Listener() {
            @Override
            public void onConnected(Room room) {
                statusView.setText("Connected to " + room.getName());
            }

            @Override
            public void onConnectFailure(Room room, TwilioException twilioException) {
                statusView.setText("Failed to connect: " + twilioException.getMessage());
            }

            @Override
            public void onDisconnected(Room room, TwilioException twilioException) {
                statusView.setText("Disconnected from " + room.getName());
            }
        });
    }

    private static AudioCodec audioCodec(String name) {
        switch (name) {
            case IsacCodec.NAME:
                return new IsacCodec();
            case PcmaCodec.NAME:
                return new PcmaCodec();
            case PcmuCodec.NAME:
                return new PcmuCodec();
            case G722Codec.NAME:
                return new G722Codec();
            default:
                return new OpusCodec();
        }
    }

    private static VideoCodec videoCodec(String name) {
        switch (name) {
            case H264Codec.NAME:
                return new H264Codec();
            case Vp9Codec.NAME:
                return new Vp9Codec();
            default:
                return new Vp8Codec();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, "Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (room != null) {
            room.disconnect();
        }
        super.onDestroy();
    }
}
