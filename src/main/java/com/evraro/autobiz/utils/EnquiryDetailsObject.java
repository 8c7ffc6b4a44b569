package com.evraro.autobiz.utils;

/**
 * String keys for enquiry detail fields. The values are case-sensitive.
 */
public class EnquiryDetailsObject {
    /**
     * These fields are static but not final, so they are not compile-time constants. They cannot
     * be used as switch case labels, and a reassignment at run time is seen by every later reader.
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
     * The second group uses camelCase field names, but the string values keep their own spelling
     * and prefixes, such as "NS_".
     */
    public static  String id = "Id";
    public static  String type = "Type";
    public static  String nsCustomerId = "NS_CustomerId";
    public static  String nsTdCarId = "NS_TDCarId";
    public static  String nsTdConsultantId = "NS_TDConsultantId";
    public static  String car = "Car";
    public static  String nsTdDate = "NS_TDDate";
    public static  String nsTdStatus = "NS_TDStatus";
    public static  String nsTdCalendarId = "NS_TDCalendarId";
    public static  String nsModelId = "NS_ModelId";
    public static  String nsCityId = "NS_CityId";
    public static  String nsVersionId = "NS_VersionId";
    public static  String nsSourceId = "NS_SourceId";
    public static  String testdriveDate = "TestdriveDate";
    public static  String nsMakeId = "NS_MakeId";
    public static  String createdOn = "CreatedOn";
    public static  String source = "Source";
    public static  String exShowroomPrice = "ExShowroomPrice";
    public static  String insurance = "Insurance";
    public static  String onRoadPrice = "OnRoadPrice";
    public static  String nsShowClose = "NS_ShowClose";
    public static  String mostInterested = "MostInterested";
    public static  String inquiriesLeadId = "InquiriesLeadId";
    public static  String leadInquiryTypeId = "LeadInquiryTypeId";
    public static  String makeName = "MakeName";
    public static  String modelName = "ModelName";

}
