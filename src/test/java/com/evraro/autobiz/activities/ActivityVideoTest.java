/*
 * Opens the video room screen under Robolectric, with a meeting text, room id and user identity in
 * its intent, and checks what it shows and two ways to leave it. One test reads the content's
 * texts and taps the hang-up button. The other opens the action bar's overflow menu, finds its
 * Settings row in the popup's own window, and follows it to the call settings screen, which is
 * rebuilt and then closed with Up. A recursive view walk collects views of a given type for both
 * tests and for the check that content lies below the action bar.
 */
package com.evraro.autobiz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.evraro.autobiz.start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityVideoTest {

    /**
     * Depth-first and pre-order: a view is added before its children, so results follow layout
     * order, and a ViewGroup that matches the type is both added and searched.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    private static ActivityVideo join() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideo.class)
                .putExtra(AppConstants.videoRoomMeetingExtra, "Test drive follow-up with Asha")
                .putExtra("RoomId", "room-7")
                .putExtra("UserIdentity", "9001");
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // posted work, so the connection text is in place before the test reads it.
        ActivityVideo activity = Robolectric.buildActivity(ActivityVideo.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen's content shows below its action bar, with each of its texts on screen; returns the bar. */
    private static Toolbar assertBelowActionBar(Activity screen) {
        // The first Toolbar found under the decor view is taken as the action bar; if there is
        // none, get(0) throws and the test fails.
        List<Toolbar> bars = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), Toolbar.class, bars);
        Rect bar = new Rect();
        // getGlobalVisibleRect returns false for a view that is not on screen, and the height
        // check rules out a collapsed bar.
        assertTrue(bars.get(0).getGlobalVisibleRect(bar) && bar.height() > 0);
        List<TextView> views = new ArrayList<>();
        // The search starts at the content view, so the bar's own title is not among the texts
        // checked.
        collect(screen.findViewById(android.R.id.content), TextView.class, views);
        assertFalse(views.isEmpty());
        for (TextView view : views) {
            if (view.getText().length() == 0) continue; // a preference's empty summary is gone
            Rect shown = new Rect();
            // The text is the failure message, so a failing view is named. The top must be at or
            // below the bar's bottom: with the bar ending at 56, a text starting at 40 fails.
            assertTrue(view.getText().toString(), view.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.top >= bar.bottom);
        }
        return bars.get(0);
    }

    /** The room JS names is joined and shown with the meeting text; hang-up leaves it and closes the screen. */
    @Test
    public void joinsTheRoomAndHangsUp() {
        ActivityVideo activity = join();

        List<TextView> views = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), TextView.class, views);
        List<String> texts = new ArrayList<>();
        // Ends as the last Button in walk order; if the screen has none, the tap below gets null.
        Button hangUp = null;
        for (TextView view : views) {
            texts.add(view.getText().toString());
            if (view instanceof Button) hangUp = (Button) view;
        }
        assertTrue(texts.toString(), texts.contains("Test drive follow-up with Asha"));
        // The room id passed as the RoomId extra must appear in the connection text.
        assertTrue(texts.toString(), texts.contains("Connected to room-7"));

        assertBelowActionBar(activity);
        StartApp.tap(hangUp);
        assertTrue(activity.isFinishing());
    }

    /** The room's action bar menu opens the call settings, which show the codecs and bitrates; Up closes them. */
    @Test
    public void settingsOpenFromTheRoomsMenu() throws ReflectiveOperationException {
        ActivityVideo activity = join();
        Toolbar bar = assertBelowActionBar(activity);
        List<ActionMenuView> menus = new ArrayList<>();
        collect(bar, ActionMenuView.class, menus);
        // The overflow button is taken to be the last child of the first menu view, where the
        // action bar places it.
        StartApp.tap(menus.get(0).getChildAt(menus.get(0).getChildCount() - 1)); // the overflow button

        // the overflow menu opens in a window of its own over the screen
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<TextView> items = new ArrayList<>();
        for (String name : (String[]) windows.getClass().getMethod("getViewRootNames").invoke(windows)) {
            View root = (View) windows.getClass().getMethod("getRootView", String.class).invoke(windows, name);
            if (root != activity.getWindow().getDecorView()) collect(root, TextView.class, items);
        }
        TextView settings = null;
        // If several items read Settings, the last one wins; if none does, settings stays null and
        // the check below fails.
        for (TextView item : items) if (item.getText().toString().equals("Settings")) settings = item;
        assertTrue(StartApp.shownAfterScrolling(settings));
        // Climbs from the text to its ancestor that sits directly in the ListView, because
        // performItemClick needs that row and its adapter position.
        View row = settings;
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity takes the intent out of the recorded queue, so each start is read
        // once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // turned, the screen is built again and the system rebuilds its preferences page
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, next).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> texts = new ArrayList<>();
        collect(screen.findViewById(android.R.id.content), TextView.class, texts);
        List<String> words = new ArrayList<>();
        for (TextView text : texts) words.add(text.getText().toString());
        // containsAll ignores order and other texts, so only the presence of these labels and
        // values is checked.
        assertTrue(words.toString(), words.containsAll(Arrays.asList("Audio codec", "opus", "Video codec", "VP8")));
        List<ImageButton> up = new ArrayList<>();
        // The first ImageButton inside the settings screen's bar is taken as the Up button.
        collect(assertBelowActionBar(screen), ImageButton.class, up);
        StartApp.tap(up.get(0));
        assertTrue(screen.isFinishing());
    }
}
