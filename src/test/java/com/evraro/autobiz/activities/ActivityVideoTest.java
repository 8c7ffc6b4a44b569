package com.evraro.autobiz.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evraro.autobiz.start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityVideoTest {

    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The room JS names is joined and shown with the meeting text; hang-up leaves it and closes the screen. */
    @Test
    public void joinsTheRoomAndHangsUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideo.class)
                .putExtra(AppConstants.videoRoomMeetingExtra, "Test drive follow-up with Asha")
                .putExtra("RoomId", "room-7")
                .putExtra("UserIdentity", "9001");
        ActivityVideo activity = Robolectric.buildActivity(ActivityVideo.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<TextView> views = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), views);
        List<String> texts = new ArrayList<>();
        Button hangUp = null;
        for (TextView view : views) {
            texts.add(view.getText().toString());
            if (view instanceof Button) hangUp = (Button) view;
        }
        assertTrue(texts.toString(), texts.contains("Test drive follow-up with Asha"));
        assertTrue(texts.toString(), texts.contains("Connected to room-7"));

        for (TextView view : views) {
            Rect shown = new Rect();
            assertTrue(view.getText().toString(), view.getGlobalVisibleRect(shown) && shown.height() > 0);
        }
        StartApp.tap(hangUp);
        assertTrue(activity.isFinishing());
    }
}
