/*
 * Builds the dashboard from a session restored out of shared preferences, with no back end: a
 * stored login reply and app key are written, the application restores its session from them, and
 * the activity is built. The drawer adapter's group names are compared with an exact ordered list.
 * The drawer is then opened, and each group's label and icon must be visible. The fields of the
 * seeded reply decide which groups the adapter offers.
 */
package com.evraro.autobiz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardDrawerTest {

    /**
     * A dealer principal of a new-car dealer with reports visible: the drawer shows Stock (which
     * follows the stock flag, not the add-lead flag that is off for NCD) and the divert entry, each row on screen.
     */
    @Test
    public void drawerGroupsFollowTheUsersRoleAndDealerType() {
        Context context = RuntimeEnvironment.getApplication();
        // DealerTypeId 2, RoleIds 1 and IsReportVisible true are the fields that match the role
        // and dealer type named in the test's comment.
        String reply = "{\"key\":\"k1\",\"status\":\"success\",\"UserId\":\"7\",\"BranchId\":\"5\","
                + "\"ApplicationId\":\"1\",\"DealerTypeId\":\"2\",\"RoleIds\":\"1\",\"IsReportVisible\":\"true\","
                + "\"IsDealerMigrated\":\"false\",\"IsUpdateRequired\":\"false\",\"IsOperatingOffline\":false}";
        SharedPrefs.putStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.loginResponseKey, reply);
        // The stored app key matches the key field of the reply.
        SharedPrefs.putStringPref(context, SharedPrefs.authenticationDetailsKey, SharedPrefs.appKeyKey, "k1");
        // Called before the activity is built, so the drawer is filled from this restored session.
        ApplicationTradingCars.getInstance().restoreSession(context);

        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        ExpandableListView drawerList = activity.findViewById(R.id.id_drawer_list);
        DrawerItemsAdapter adapter = (DrawerItemsAdapter) drawerList.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++)
            groups.add(adapter.getGroupName(i));

        // An exact, ordered comparison: a missing, extra or reordered group fails.
        assertEquals(Arrays.asList("Stock", "Divert Assigned Leads", "Price Quote", "Car Specifications",
                "Compare Cars", "Settings"), groups);
        // opened, the drawer shows each group's row with its name and icon
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (String group : groups) {
            // Each row is found by a tag equal to its group name; if a row is not tagged so, row
            // is null and the test fails.
            View row = drawerList.findViewWithTag(group);
            for (View shownPart : new View[] {row.findViewById(R.id.id_drawer_group_tv), row.findViewById(R.id.id_drawer_group_name_iv)}) {
                Rect shown = new Rect();
                // The group name is the failure message, so a row that is off screen is named.
                assertTrue(group, shownPart.getGlobalVisibleRect(shown) && shown.height() > 0);
            }
        }
    }
}
