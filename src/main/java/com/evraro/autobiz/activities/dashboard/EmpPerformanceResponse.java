/*
 * Holds one employee's lead counts, name, id and level as a single row for a performance list;
 * each accessor only stores or returns its field, with no checks or conversion.
 */
package com.evraro.autobiz.activities.dashboard;

public class EmpPerformanceResponse {

    /**
     * The five int counts read as 0 until set and keep whatever value is passed in, negatives
     * included; EmpPerformanceAdapter shows any count of 0 or less as "0".
     */
    private int ActiveLeadsCnt;
    private int BookedLeadsCnt;
    private int FollowupsDoneLeadsCnt;
    private int LostLeadsCnt;
    private int PendingLeadsCnt;
    /**
     * The three String fields stay null until their setters run.
     */
    private String EmployeeId;
    private String EmployeeName;
    private String Employeelvl;

    public int getActiveLeadsCnt() {
        return ActiveLeadsCnt;
    }

    public void setActiveLeadsCnt(int activeLeadsCnt) {
        ActiveLeadsCnt = activeLeadsCnt;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public int getBookedLeadsCnt() {
        return BookedLeadsCnt;
    }

    public void setBookedLeadsCnt(int bookedLeadsCnt) {
        BookedLeadsCnt = bookedLeadsCnt;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getEmployeeName() {

        return EmployeeName;
    }

    public void setEmployeelvl(String employeeLevel) {
        Employeelvl = employeeLevel;
    }

    public int getFollowupsDoneLeadsCnt() {
        return FollowupsDoneLeadsCnt;
    }

    public void setFollowupsDoneLeadsCnt(int followupsDoneLeadsCnt) {
        FollowupsDoneLeadsCnt = followupsDoneLeadsCnt;
    }

    public void setLostLeadsCnt(int lostLeadsCnt) {
        LostLeadsCnt = lostLeadsCnt;
    }

    public int getLostLeadsCnt() {
        return LostLeadsCnt;
    }

    public void setPendingLeadsCnt(int pendingLeadsCnt) {
        PendingLeadsCnt = pendingLeadsCnt;
    }

    public int getPendingLeadsCnt() {
        return PendingLeadsCnt;
    }
}
