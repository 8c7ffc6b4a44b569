/*
 * Signs in as the new-car dealer's owner, opens the divert screen from the navigation drawer and
 * moves a lead from the first assignee to another one through the assignee dialog. Two helpers
 * pace the flow: idle advances the main looper's clock by a fixed span, and waitFor polls a
 * condition while draining the looper, so each step sees the back end's answers before the next
 * tap. The lead list found first is reused after the divert, when the spinner is switched to the
 * second user and Apply is tapped.
 */
package com.evraro.autobiz.divertleads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.start.StartApp;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * The dealer principal of a new-car dealer opens "Divert Assigned Leads" from the drawer, picks a lead of a sales
 * executive and assigns it to himself: the stand-in then lists that lead under him.
 */
@Config(application = ApplicationTradingCars.class)
@RunWith(RobolectricTestRunner.class)
public class FragmentDivertLeadsTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    @Test
    public void divertsAPickedLeadToTheChosenUser() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "ncdowner", "ncdowner123"));
        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // Advancing the clock lets the drawer finish opening before its rows are searched.
        idle(300);
        ExpandableListView drawerList = activity.findViewById(R.id.id_drawer_list);
        // The drawer row is found by its view tag, which must equal the item's title text exactly.
        View divert = drawerList.findViewWithTag("Divert Assigned Leads");
        int position = drawerList.getPositionForView(divert);
        // performItemClick, given the row's position and id, drives the same listener that a tap
        // would.
        drawerList.performItemClick(divert, position, drawerList.getItemIdAtPosition(position));
        idle(1000);

        // the assignees load first, then the leads of the first one (Nina Newcar holds lead 703)
        RecyclerView leads = waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.rvAssignList);
            // Returns the list only when one item is both in the adapter and laid out as a child.
            // Otherwise it returns null, which keeps waitFor polling, because the assignees load
            // before the leads do.
            return list != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1 ? list : null;
        });
        Spinner users = activity.findViewById(R.id.userSpinner);
        assertEquals("Nina Newcar", users.getSelectedItem().toString());
        View row = leads.getChildAt(0);
        assertEquals("Vik Newcar", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        // scrolled to, the whole row shows on screen (the list was once a few px tall); a long press picks it
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        idle(100);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the row is visible, and the visible
        // height equals the row's height only when nothing is clipped.
        assertTrue(row.getGlobalVisibleRect(shown));
        assertEquals(row.getHeight(), shown.height());
        row.performLongClick();

        StartApp.tap(activity.findViewById(R.id.fab_assign_lead));
        // The dialog is looked up by its tag straight after the tap, so the cast fails if it was
        // not shown by then.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogSelectAssignee");
        RecyclerView assignees = dialog.getDialog().findViewById(R.id.recyclerListUsers);
        idle(100);
        TextView neil = null;
        // Only rows already laid out in the dialog's list are scanned, and if the name appears
        // more than once, the last match is kept.
        for (int i = 0; i < assignees.getChildCount(); i++) {
            TextView name = assignees.getChildAt(i).findViewById(R.id.txtUser);
            if (name.getText().toString().equals("Neil Newcar")) neil = name;
        }
        assertNotNull(neil);
        StartApp.tap(neil);

        // Nina's list empties; switched to Neil, the list shows the lead
        waitFor(() -> leads.getAdapter().getItemCount() == 0 ? leads : null);
        // Position 1 is the spinner's second user; the list reloads for it only after Apply is
        // tapped.
        users.setSelection(1);
        StartApp.tap(activity.findViewById(R.id.btApply));
        waitFor(() -> leads.getAdapter().getItemCount() == 1 && leads.getChildCount() == 1 ? leads : null);
        assertEquals("Vik Newcar", ((TextView) leads.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs every task that falls due
     * within that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Makes at most 200 checks with 50 ms sleeps, about ten seconds, and throws an AssertionError
     * instead of returning null. The looper is drained before each check so that posted callbacks
     * have run.
     */
    private static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = check.get();
            if (found != null) return found;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
