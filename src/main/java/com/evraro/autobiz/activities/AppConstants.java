package com.evraro.autobiz.activities;

public class AppConstants {

    public static int baseCode = 12345;
    /**
     * The report codes are the distinct values 1 to 5; keep any new code distinct from these.
     */
    public static int leadReportCode = 1;
    public static int clickReportCode = 2;
    public static int stockReportCode = 3;
    public static int stockPerformanceCode = 4;
    public static int lostLeadsCode = 5;
    public static int videoCallReportCode = 6;

    public static String reportsTitle = "Reports";
    public static String clickLabel = "Click";
    public static String leadReportName = "Lead Report";
    public static String leadSummaryReportName = "Lead Summary Report";
    public static String stockReportName = "Stock Report";
    public static String stockPerformanceName = "Stock Performance";
    public static String lostLeadsName = "Lost Leads";

    public static String employeePerformanceName = "Employee Performance";

    public static int searchDelayMs = 500;

    /**
     * Keys for intent extras; the sending and receiving screens must use the same string.
     */
    public static String videoCallFlagExtra = "isFromVideoCall";
    public static String videoRoomMeetingExtra = "videoRoomMeeting";
}
