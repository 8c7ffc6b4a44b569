/*
 * Reads lead-source and company master data from the Firebase Realtime Database and saves new
 * leads there, reporting results through NetworkCallback. fetch routes id 0 to lead sources and id
 * 1 to companies, and fetchForTarget with id 2 saves a lead. The same id comes back in onSuccess,
 * so one presenter can tell the replies apart. Both reads are single-value listeners under
 * MasterData. A save writes a lead record under Leads/dealer/user and also queues the full enquiry
 * map on FireBaseQueue. Each method sets the shared FirebaseHelper path before it takes its
 * database reference.
 */
package com.evraro.autobiz.activities.addlead;

import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FireBaseQueue;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.activities.enquiry.LeadSource;
import com.evraro.autobiz.activities.enquiry.LeadSourceGlobalClass;
import com.evraro.autobiz.activities.enquiry.SubSource;
import com.evraro.autobiz.enquirydetails.BuyerEnquiryMap;
import com.evraro.autobiz.model.Company;
import com.evraro.autobiz.utils.CommonUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddLeadFirebase implements AutobizNetwork<BuyerEnquiryMap> {

    private static volatile AddLeadFirebase _instance;

    /**
     * The private constructor leaves getInstance as the only way to obtain an object.
     */
    private AddLeadFirebase() {
    }

    /**
     * Returns the shared instance, creating it on the first call while the field is still null.
     */
    public static AddLeadFirebase getInstance() {
        if (_instance == null) {
            synchronized (AddLeadFirebase.class) {
                _instance = new AddLeadFirebase();
            }
        }
        return _instance;
    }

    @Override
    public void fetch(final int id, final NetworkCallback callback) {
        // Ids other than 0 and 1 do nothing and never reach the callback.
        switch (id) {
            case 0: // lead sources
                loadLeadSources(id,callback);
                break;
            case 1: // companies
                loadCompanies(id, callback);
                break;
        }

    }

    /**
     * Reads MasterData/CorporateList once. Each child supplies a company whose name comes from
     * Text and whose id comes from Value, a string parsed to int. A non-numeric Value throws
     * NumberFormatException from parseInt.
     */
    private void loadCompanies(final int id, final NetworkCallback callback) {
        FirebaseHelper firebaseDatabase = FirebaseHelper.getInstance();
        firebaseDatabase.setDatabasePath("MasterData");
        Query companiesQuery =  firebaseDatabase.getDatabaseReference().child("CorporateList");
        final List<Company> companies = new ArrayList<>();

        companiesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // With no callback the snapshot is ignored.
                if(callback != null) {
                    for (DataSnapshot companySnapshot : dataSnapshot.getChildren()) {
                        String cmpName = (String) companySnapshot.child("Text").getValue();
                        String id = (String) companySnapshot.child("Value").getValue();

                        // Entries without a Value are skipped rather than added with a missing id.
                        if(id==null) continue;
                        Company company = new Company();
                        company.setCorporateId(Integer.parseInt(id));
                        company.setCorporateName(cmpName);
                        companies.add(company);
                    }
                    // This id is the request id parameter again, since the loop's String id is out
                    // of scope, so the presenter receives 1. The list may be empty.
                    callback.onSuccess(companies, id);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onError(databaseError);
            }
        });
    }

    @Override
    public void fetchWithArg(int id, NetworkCallback callback, Object arg1) {

    }

    /**
     * Only callbackId 2 triggers a save; any other id is ignored silently.
     */
    @Override
    public void fetchForTarget(BuyerEnquiryMap model, int callbackId, NetworkCallback listener) {
        // 2 saves a lead
        if (callbackId == 2) {
               saveLead(model,callbackId,listener);
        }
    }

    /**
     * Builds a flat lead record from the enquiry map. It holds the customer name, the model names
     * as both Car and InterestedIn, the mobile, email and source, and fixed values for the bucket
     * type, disposition, next action and call type. The current time, in the 12-hour US format
     * "MM/dd/yyyy hh:mm:ss a", is used as both creation and next-follow-up date.
     */
    private void saveLead(BuyerEnquiryMap map, int callbackId, NetworkCallback listener) {
        String dealerId = ApplicationTradingCars.getInstance().getDealerId();
        String userId = ApplicationTradingCars.getInstance().getLoginUserId();

        FirebaseHelper firebaseHelper;
        Map<String, Object> leadAddedParams = new HashMap<>();
        leadAddedParams.put("CustomerName",map.getValue("CustomerName"));
        leadAddedParams.put("Car", map.getValue("ModelNames"));
        leadAddedParams.put("InterestedIn",map.getValue("ModelNames"));
        leadAddedParams.put("Mobile",map.getValue("CustomerMobile"));
        leadAddedParams.put("Email",map.getValue("CustomerEmail"));
        leadAddedParams.put("BucketTypeId", "3");
        leadAddedParams.put("TC_LeadDispositionId", "0");
        leadAddedParams.put("TC_NextActionId", "0");
        leadAddedParams.put("CallType", "0");

        String currentTimeStamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date(System.currentTimeMillis()));
        leadAddedParams.put("NextFollowUpDate", currentTimeStamp);
        leadAddedParams.put("LeadCreationDate", currentTimeStamp);
        leadAddedParams.put("InquirySource",map.getValue("Source"));
        firebaseHelper = FirebaseHelper.getInstance();
        firebaseHelper.setDatabasePath("Leads");
        DatabaseReference leadsRef = FirebaseHelper.getInstance().getDatabaseReference();
        // push() generates a unique child key under Leads/dealerId/userId without writing
        // anything; that key becomes TC_LeadId and FirebaseTempKey here and in the queued map,
        // linking the two records.
        String leadPushKey = leadsRef.child(dealerId).child(userId).push().getKey();
        leadAddedParams.put("TC_LeadId", leadPushKey);
        leadAddedParams.put("FirebaseTempKey", leadPushKey);

        Map<String, Object> leadChildUpdates = new HashMap<>();
        // A slash-separated key makes updateChildren write the record at that exact path below
        // leadsRef.
        leadChildUpdates.put("/" + dealerId + "/" + userId + "/" + leadPushKey, leadAddedParams);

        // The completion result is only logged; the listener does not wait for it.
        leadsRef.updateChildren(leadChildUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.e("Add Lead",task.isSuccessful()? "true":"false");
            }
        });

        // The enquiry's own map gains the user, branch, inquiry date, an auto-verified flag and
        // the same push key. It is then queued with the state new_car_inquiry_process.
        HashMap<String, Object> map1 = map.getMap();
        map1.put("userId", userId);
        map1.put("branchId", dealerId);
        map1.put("InqDate", CommonUtils.getCurrentDateAndTime());
        map1.put("IsAutoVerified", true);
        map1.put("FirebaseTempKey", leadPushKey);
        Map<String, Object> queueParams = new HashMap<>();
        queueParams.put("_state", "new_car_inquiry_process");
        queueParams.put("postObject", map1);
        FireBaseQueue.getInstance().addToQueue(queueParams);
        // Success is reported right after queuing, before the database write completes, and with
        // null data, so the view's showLead receives null.
        listener.onSuccess(null, callbackId);
    }

    /**
     * Reads MasterData/InquirySource once. Groups under BWInquirySource become secondary sources,
     * and groups under CWInquirySource become primary sources. Each group gives its name and id
     * from GroupSourceName and GroupSourceId, and its SourceList entries become sub-sources with
     * an id and a value.
     */
    private void loadLeadSources(final int id,final NetworkCallback callback) {
        FirebaseHelper firebaseDatabase = FirebaseHelper.getInstance();
        firebaseDatabase.setDatabasePath("MasterData");
        firebaseDatabase.getDatabaseReference().child("InquirySource").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (callback != null) {
                    ArrayList<LeadSource> secondarySources = new ArrayList<>();
                    DataSnapshot sources = dataSnapshot.child("BWInquirySource");

                    LeadSourceGlobalClass globalSources = new LeadSourceGlobalClass();
                    for (DataSnapshot source : sources.getChildren()) {
                        LeadSource leadSource = new LeadSource();
                        ArrayList<SubSource> subSources = new ArrayList<>();
                        String name = (String) source.child("GroupSourceName").getValue();
                        // The database returns whole numbers as Long, hence the cast to long and
                        // then the narrowing to int. A missing GroupSourceId gives null, and
                        // unboxing it throws NullPointerException.
                        long id = (long) source.child("GroupSourceId").getValue();
                        leadSource.setEnabled(true);
                        leadSource.setId((int) id);
                        leadSource.setName(name);
                        DataSnapshot childSubSources = source.child("SourceList");
                        // A missing SourceList yields a snapshot with no children, so the group
                        // gets an empty sub-source list.
                        if (childSubSources != null) {

                            for (DataSnapshot subsource : childSubSources.getChildren()) {
                                long subsource_Id = (long) subsource.child("id").getValue();
                                String subsource_name = (String) subsource.child("value").getValue();
                                SubSource subSource = new SubSource();
                                subSource.setName(subsource_name);
                                subSource.setId((int) subsource_Id);
                                subSources.add(subSource);
                            }
                            leadSource.setSubSources(subSources);
                        }
                        secondarySources.add(leadSource);
                    }
                   globalSources.setSecondarySources(secondarySources);

                    // The same parsing is repeated for the second group of sources.
                    sources = dataSnapshot.child("CWInquirySource");
                    ArrayList<LeadSource> primarySources = new ArrayList<>();
                    for (DataSnapshot source : sources.getChildren()) {
                        LeadSource leadSource = new LeadSource();
                        ArrayList<SubSource> subSources = new ArrayList<>();
                        String name = (String) source.child("GroupSourceName").getValue();
                        long id = (long) source.child("GroupSourceId").getValue();
                        leadSource.setEnabled(true);
                        leadSource.setId((int) id);
                        leadSource.setName(name);
                        DataSnapshot childSubSources = source.child("SourceList");
                        if (childSubSources != null) {

                            for (DataSnapshot subsource : childSubSources.getChildren()) {
                                long subsource_Id = (long) subsource.child("id").getValue();
                                String subsource_name = (String) subsource.child("value").getValue();
                                SubSource subSource = new SubSource();
                                subSource.setName(subsource_name);
                                subSource.setId((int) subsource_Id);
                                subSources.add(subSource);
                            }
                            leadSource.setSubSources(subSources);
                        }

                        primarySources.add(leadSource);
                    }
                    globalSources.setPrimarySources(primarySources);
                    // The loop's long id is out of scope here, so this is the request id parameter
                    // and the presenter receives 0.
                    callback.onSuccess(globalSources, id);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onError(databaseError);
            }
        });


    }
}
