/*
 * Holds one shared Realtime Database reference and the key names used for lead and inquiry data.
 * getInstance creates the helper once and enables offline persistence at that moment.
 * setDatabasePath must be called before getDatabaseReference, which returns null until then. All
 * callers share the reference, so each path change also affects the next caller.
 */
package com.evraro.autobiz.activities;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseHelper {

    private static String TAG = FirebaseHelper.class.getSimpleName();
    public static int counter = 0;
    private static FirebaseHelper mFirebaseHelper;
    private DatabaseReference mDatabase;

    public static String idKey  = "Id";
    public static String currentLeadIdKey  = "current_lead_id";
    public static String inquiryDetailsChangedKey = "inquiry_details_changed";
    public static String inquiryDataKey = "Inquiry_Data_Key";
    public static String followupDataKey = "Followup_Data_Key";
    public static String newFollowupAddedKey = "New_Followup_Added";
    public static String nextFollowUpDateKey = "NextFollowUpDate";
    public static String leadDispositionIdKey = "TC_LeadDispositionId";
    public static String tcNextActionIdKey = "TC_NextActionId";
    public static String scheduledOnKey = "ScheduledOn";
    public static String eagernessKey = "Eagerness";
    public static String inquiryStatusKey = "InquiryStatus";
    public static String tcInquiryStatusIdKey = "TC_InquiryStatusId";
    public static String leadTypeRequiredKey = "LeadTypeRequired";
    public static String queryTextKey = "queryText";
    public static String inquiryTypeIdKey = "inquiryTypeId";
    /**
     * Holds the same key as tcNextActionIdKey.
     */
    public static String nextActionIdKey = "TC_NextActionId";
    public static String leadListKey = "leadList";
    public static String inquiryMapKey = "inquiryMap";

    private FirebaseHelper() { }

    public static FirebaseHelper getInstance() {
        if (mFirebaseHelper == null) {
            mFirebaseHelper = new FirebaseHelper();
            // Persistence must be enabled before the database is used in any other way, so it is
            // set only when the helper is first created; a later call would throw.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }
        return mFirebaseHelper;
    }

    public DatabaseReference getDatabaseReference() {
        return mDatabase;
    }

    public void setDatabasePath(String path) {
        // An empty path gives the database root.
        if (path.equals("")) {
            mDatabase = FirebaseDatabase.getInstance().getReference();
        } else {
            mDatabase = FirebaseDatabase.getInstance().getReference(path);
        }
    }
}
