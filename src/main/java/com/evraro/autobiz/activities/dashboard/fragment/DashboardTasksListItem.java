/*
 * Holds one day's dashboard counts and a flag for whether that day is today. Every count is fixed
 * at construction, and only the today flag can change later.
 */
package com.evraro.autobiz.activities.dashboard.fragment;

public class DashboardTasksListItem {
    private boolean isToday;
    private int testDriveCount;
    private int freshLeadsCount;
    private int personalVisitCount;
    private int callCount;
    private int pendingLeadsCount;

    /**
     * Defaults to a non-today item whose counts are all zero, so getTotalCount returns 0.
     */
    public DashboardTasksListItem() {
        isToday = false;
        testDriveCount = 0;
        freshLeadsCount = 0;
        personalVisitCount = 0;
        callCount = 0;
        pendingLeadsCount = 0;
    }

    public DashboardTasksListItem(boolean aToday, int aTestDriveCount, int aFreshLeadsCount,
                                  int aPersonalVisitCount, int aCallCount, int aPendingLeadsCount) {
        isToday = aToday;
        testDriveCount = aTestDriveCount;
        freshLeadsCount = aFreshLeadsCount;
        personalVisitCount = aPersonalVisitCount;
        callCount = aCallCount;
        pendingLeadsCount = aPendingLeadsCount;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setToday(boolean aToday) {
        isToday = aToday;
    }

    public int getFreshLeadsCount() {
        return freshLeadsCount;
    }

    public int getPendingLeadsCount() {
        return pendingLeadsCount;
    }

    public int getPersonalVisitCount() {
        return personalVisitCount;
    }

    public int getTestDriveCount() {
        return testDriveCount;
    }

    /**
     * Sums all five counts; for example 1+2+3+4+5 gives 15, which the carousel shows as the day's
     * total.
     */
    public int getTotalCount() {
        return callCount + personalVisitCount + freshLeadsCount + testDriveCount + pendingLeadsCount;
    }

    public boolean isToday() {
        return isToday;
    }
}
