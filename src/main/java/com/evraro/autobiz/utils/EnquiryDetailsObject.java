/*
 * Holds string keys for enquiry, lead, test drive, finance and activity data as public static
 * fields. The field names are for Java code; the values are the exact, case-sensitive keys, and in
 * several places the two differ, such as FEED_BACK_CREATION_DATE holding "CreatedOn". None of the
 * fields is final, so each value is read at the moment it is used and any class can reassign it.
 */
package com.evraro.autobiz.utils;

public class EnquiryDetailsObject {
    /**
     * The first group, down to MAX_PRE_APPROVED_AMOUNT_TEXT, holds version, action, follow-up,
     * lead, disposition and finance keys.
     */
    public static  String VERSION_NAME = "VersionName";
    public static  String TD_CAR_DETAILS = "TDCarDetails";
    public static  String USER_NAME = "UserName";
    public static  String ACTION_COMMENTS = "ActionComments";
    public static  String ACTION_TAKEN_ON = "ActionTakenOn";
    public static  String ACTION = "Action";
    public static  String IS_COMMENT = "IsComment";
    public static  String FOLLOW_UP_DATE = "FollowUpDate";
    public static  String LEAD_ID = "LeadId";
    public static  String LEAD_SUB_DISPOSITION = "LeadSubDisposition";
    public static  String LEAD_SUB_DISPOSITION_ID = "LeadSubDispositionId";
    public static String DURATION = "Duration";
    public static String DISPOSITION_ID = "DispositionId";
    public static String ELIGIBLE_AMOUNT_TEXT = "EligibleAmountText";
    public static String LOAN_APPROVAL = "LoanApproval";
    public static String FINANCE_INQUIRIES = "FinanceInquiries";
    public static String FINANCE_LEAD = "FinanceLead";
    public static String MAX_PRE_APPROVED_AMOUNT_TEXT = "MaxPreApprovedAmountText";


    /**
     * The second group holds the keys of one inquiry record. The string values keep their own
     * spelling and prefixes, such as "NS_".
     */
    public static  String ID = "Id";
    /**
     * This field and "car" below have lower-case names, but their values are still capitalised.
     */
    public static  String type = "Type";
    public static  String NS_CUSTOMER_ID = "NS_CustomerId";
    public static  String NS_TEST_DRIVE_CAR_ID = "NS_TDCarId";
    public static  String NS_TEST_DRIVE_CONSULTANT_ID = "NS_TDConsultantId";
    public static  String car = "Car";
    public static  String NS_TEST_DRIVE_DATE = "NS_TDDate";
    /**
     * The value drops "Name". The model, city, version and source keys below drop "TD" from their
     * values even though their field names keep TEST_DRIVE.
     */
    public static  String NS_TEST_DRIVE_STATUS_NAME = "NS_TDStatus";
    public static  String NS_TEST_DRIVE_CALENDAR_ID = "NS_TDCalendarId";
    public static  String NS_TEST_DRIVE_MODEL_ID = "NS_ModelId";
    public static  String NS_TEST_DRIVE_CITY_ID = "NS_CityId";
    public static  String NS_TEST_DRIVE_VERSION_ID = "NS_VersionId";
    public static  String NS_TEST_DRIVE_SOURCE_ID = "NS_SourceId";
    /**
     * This key has no NS_ prefix and a different spelling from NS_TEST_DRIVE_DATE, so the two name
     * different keys.
     */
    public static  String TEST_DRIVE_DATE = "TestdriveDate";
    public static  String NS_MAKE_ID = "NS_MakeId";
    public static  String FEED_BACK_CREATION_DATE = "CreatedOn";
    public static  String SOURCE = "Source";
    public static  String EX_SHOWROOM_PRICE = "ExShowroomPrice";
    public static  String INSURANCE = "Insurance";
    public static  String ON_ROAD_PRICE = "OnRoadPrice";
    public static  String NS_SHOW_ROOM_CLOSE = "NS_ShowClose";
    public static  String MOST_INTERESTED_IN = "MostInterested";
    public static  String INQUIRIES_LEAD_ID = "InquiriesLeadId";
    public static  String LEAD_INQUIRY_TYPE_ID = "LeadInquiryTypeId";
    public static  String MAKE_NAME = "MakeName";
    public static  String MDOEL_NAME = "ModelName";
    public static  String AD_ID = "AdId";
    public static  String AD_URL = "AdUrl";
    public static  String DBFRS = "DBFRS";
    public static  String CHANNEL = "Channel";
    public static  String BANK = "Bank";
    public static  String STATUS = "Status";
    public static  String RANDOM_NUMBER = "RandomNumber";

    /**
     * Keys of an activity feed entry that the others above do not hold, and the bundle key of the
     * lead id handed to the test drive details.
     */
    public static  String ACTIVITY_ACTION_TYPE_DESCRIPTION = "Disposition";
    public static  String UPLOADED_IMAGES = "UploadedImages";
    public static  String ACTIVITY_DETAILS = "ActivityDetails";
    public static  String KEY_TC_LEAD_ID = "TC_LeadId";

}
