/*
 * Syncs the dashboard layout with the bottom navigation bar and tells the React Native side which
 * tab is active. With the bar on, it shows the bar, gives the main frame the leftover height, and
 * maps currentScreen to a tab index. With it off, it hides the bar and lets the frame fill the
 * parent.
 */
package com.evraro.autobiz.utils;

import android.view.View;
import android.widget.LinearLayout;

import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.fragments.ReactNative.ReactFragment;

import io.invertase.firebase.Utils;

public class Common {
    /**
     * Tab positions sent to React Native, from 0 to 3.
     */
    private static Integer dashboardNavIndex = 0;
    private static Integer tasklistNavIndex = 1;
    private static Integer reportsNavIndex = 2;
    private static Integer notificationNavIndex = 3;

    public static void updateNavigation(ActivityDashboardDrawer activity, boolean isBottomBar) {
        // Stays -1 when the bar is hidden or the screen has no tab; -1 is still sent below.
        Integer navTab = -1;
        if (isBottomBar) {
            if(activity.bottomNavLayout.getVisibility() != View.VISIBLE) {
                activity.bottomNavLayout.setVisibility(View.VISIBLE);
                // Height 0 with weight 1 makes the frame take the space left after the bar.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                activity.mainFrameLayout.setLayoutParams(param);
            }

            // screen ids: 0 dashboard, 3 task list, 11 reports, 10 notifications
            if(activity.currentScreen == 0) {
                navTab = dashboardNavIndex;
            } else if (activity.currentScreen == 3) {
                navTab = tasklistNavIndex;
            } else if (activity.currentScreen == 11) {
                navTab = reportsNavIndex;
            } else if (activity.currentScreen == 10) {
                navTab = notificationNavIndex;
            }
        } else {
            // INVISIBLE hides the bar without removing it from the layout.
            activity.bottomNavLayout.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            activity.mainFrameLayout.setLayoutParams(param);
        }

        // For example, currentScreen 11 sends 2 as the "change_navigation" payload.
        Utils.sendEvent(ReactFragment.getReactInstanceManager().getCurrentReactContext(), "change_navigation", navTab);
    }
}
