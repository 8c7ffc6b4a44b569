/*
 * Keeps an in-memory copy of the signed-in user's leads from the Firebase Realtime Database and
 * answers list, filter and search requests from it through NetworkCallback. fetchWithArg either
 * answers from memory or calls hitFirebase, which attaches a child listener that fills the all,
 * booked and hot maps and their counts, plus a value listener whose onDataChange turns the maps
 * into newest-first lists, saves the counts to prefs and answers the waiting request and any
 * queued ones. answer routes each request to searchLeads, a filter pass (filterLead then
 * deliverFilteredBucket) or the plain path (deliverBucket); when they answer, the callback gets a
 * result that begins with true and ends with the tab buckets. The listeners stay attached, so
 * later database changes rebuild the lists and, with no request waiting, may broadcast a refresh
 * intent. All state lives in the one instance from getInstance, and callback, requestType and
 * isSyncGoingOn tie a download to the request that started it.
 */
package com.evraro.autobiz.activities.leads;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.activities.enquiry.FragmentEnquirySingleTab;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.enquirydetails.FinanceInquiriesDetails;
import com.evraro.autobiz.fragments.MyLeadsContainerFragment;
import com.evraro.autobiz.model.BucketListModelClass;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.EnquiryDetailsObject;
import com.evraro.autobiz.utils.SharedPrefs;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds every lead list, count and pending request in one shared instance, so each caller that
 * fetches leads reads and changes the same state.
 */
public class LeadsFirebase implements AutobizNetwork{
    /**
     * Rebuilt by sortAndStoreLeads from the three maps in reversed insertion order; deliverBucket
     * can replace allLeads with its follow-up-sorted copy.
     */
    private ArrayList<EnquiryListObject> allLeads = new ArrayList<>();
    private ArrayList<EnquiryListObject> bookedLeads = new ArrayList<>();
    private ArrayList<EnquiryListObject> hotLeads = new ArrayList<>();
    /**
     * Created lazily by getInstance.
     */
    public static volatile LeadsFirebase instance;
    /**
     * Tab titles and counts, rebuilt by fillBuckets on each deliver and sent unchanged by
     * searchLeads.
     */
    public ArrayList<BucketListModelClass> buckets = new ArrayList<>();
    /**
     * Keyed by lead id, or by FirebaseTempKey while that key has non-digit characters; insertion
     * order becomes display order once sortAndStoreLeads reverses it, so the latest insertion
     * shows first.
     */
    LinkedHashMap<String, EnquiryListObject> allLeadsMap = new LinkedHashMap<>();
    LinkedHashMap<String, EnquiryListObject> bookedLeadsMap = new LinkedHashMap<>();
    LinkedHashMap<String, EnquiryListObject> hotLeadsMap = new LinkedHashMap<>();
    /**
     * Matches of the last filter pass, appended by filterLead and emptied by resetFilters.
     */
    private ArrayList<EnquiryListObject> allLeadsFilter = new ArrayList<EnquiryListObject>();
    private ArrayList<EnquiryListObject> bookedLeadsFilter = new ArrayList<EnquiryListObject>();
    private int allLeadCountFilter = 0, newLeadCountFilter = 0, callTodayLeadCountFilter = 0, personalVisitLeadCountFilter = 0, pendingLeadCountFilter = 0, bookedLeadCountFilter = 0;
    /**
     * Bucket chosen by the last deliver or searchLeads: 1 all, 2 to 5 the follow-up groups, 6
     * booked, 123 hot.
     */
    private int mBucketType;
    /**
     * The caller's own list taken from the request map and refilled in place, so the caller sees
     * the answer in its list.
     */
    private ArrayList<Object> mEnquiryList = new ArrayList<>();
    /**
     * Follow-up groups keyed 2 to 5, replaced on each sortByFollowUp call; fillBuckets and deliver
     * read them, so a sort must come first.
     */
    private HashMap<Integer, ArrayList<EnquiryListObject>> followUpBuckets = new HashMap<>();
    /**
     * Raised and lowered by the child listener as leads arrive, change or go, and written to prefs
     * by saveCounts.
     */
    private int allLeadCount = 0, bookedLeadCount = 0,hotLeadCount = 0;
    /**
     * Set when a fetch starts and cleared by an answer or a cancelled download; while it is set
     * and a request waits, list fetches are queued instead of starting another download.
     */
    private boolean isSyncGoingOn = false;
    /**
     * Requests queued during a download, keyed by their bucket type, so one waiting request per
     * bucket.
     */
    private HashMap<Integer, ListenerModelClass> listenersMap = new HashMap<>();
    /**
     * The request that started the current download; cleared once onDataChange answers it, which
     * sends later data changes down the broadcast branch.
     */
    NetworkCallback callback;
    /**
     * Kind of the last child event: 1 added, 3 changed, 2 removed with a digit-only key, -1 any
     * other removal; starts at FirebaseHelper.counter as read when the instance is built.
     */
    private int callState = FirebaseHelper.counter;
    /**
     * Children added since the last onDataChange, which resets it to zero.
     */
    private int noOfChildAdded = 0;
    /**
     * Kept so the next hitFirebase can detach both listeners from the same query.
     */
    private Query mQuery;
    private ChildEventListener leadsChildListener;
    private ValueEventListener leadsValueListener;
    /**
     * Type of the request waiting on a download (0 download only, 1 or 2 a list), or -1 when none
     * waits.
     */
    int requestType = -1;

    /**
     * Returns the shared instance, building it on a call that finds none.
     */
    public static LeadsFirebase getInstance() {
        if (instance == null) {
            synchronized (LeadsFirebase.class) {
                instance = new LeadsFirebase();
            }
        }
        return instance;
    }

    /**
     * Answers each queued request as answer does, and drops it from the map once delivered.
     */
    private void dispatchListeners() {
        // Iterates a copy of the keys so removing entries inside the loop does not disturb the
        // iteration over the map.
        for(Object listenerType : new ArrayList<>(listenersMap.keySet())){
            ListenerModelClass listenerModelClass = listenersMap.get(listenerType);
            answer(listenerModelClass.getData(),listenerModelClass.getCallback());
            listenersMap.remove(listenerType);
        }
    }

    /**
     * Answers one request with its own list's search or filter, chosen as LeadsSql chooses its
     * filter: a request carrying fbBucketType is the single list's, a My Leads tab's carries
     * mBucketType only. The call-end lookup (isFromCall) and the search boxes' suggestions (ID 2)
     * look among every lead.
     */
    private void answer(Object data, NetworkCallback callback) {
        // The request map must be non-null, since every branch below reads from it.
        HashMap<String, Object> dataMap = (HashMap<String, Object>) data;
        boolean singleList = dataMap.get("fbBucketType") != null;
        if (Boolean.TRUE.equals(dataMap.get("isFromCall")) || Integer.valueOf(2).equals(dataMap.get("ID")))
            deliverBucket(data, callback);
        else if (Boolean.TRUE.equals(dataMap.get("isSearched")))
            searchLeads(data, callback);
        else if (singleList ? FragmentEnquirySingleTab.isFilterApplied : MyLeadsContainerFragment.filterApplied || MyLeadsContainerFragment.hotLeadsMode)
            filterAndDeliver(data, callback, singleList ? FragmentEnquirySingleTab.enquiryFilter : MyLeadsContainerFragment.enquiryFilter);
        else
            deliverBucket(data, callback);
    }

    /**
     * The matches are gathered afresh for each answer.
     */
    private void filterAndDeliver(Object data, NetworkCallback callback, EnquiryFilterMap filter){
        resetFilters();
        // Filters the full list, not the booked or hot one; booked matches are picked out inside
        // filterLead by looking them up in bookedLeadsMap.
        for (int i = 0; i < allLeads.size(); i++) {
            filterLead(allLeads.get(i), filter);
        }
        deliverFilteredBucket(data,callback);
    }

    /**
     * Adds finance details only when the snapshot has a FINANCE_LEAD child; a lead without that
     * child is left untouched.
     */
    private void attachFinanceDetails(EnquiryListObject enquiryListObject, DataSnapshot dataSnapshot){
        Object financeObject = dataSnapshot.child(EnquiryDetailsObject.FINANCE_LEAD).getValue();
        if(financeObject !=null){
            // The child must be a map of fields, since it is cast straight to HashMap.
            HashMap<String, Object> mFinanceMap = (HashMap<String, Object>)financeObject;
            if(mFinanceMap!=null){
                FinanceInquiriesDetails financeLeadObject = new FinanceInquiriesDetails();
                // The eligible amount entry must be present, since toString is called on it.
                financeLeadObject.setEligibleAmountText(mFinanceMap.get(EnquiryDetailsObject.ELIGIBLE_AMOUNT_TEXT).toString());
                financeLeadObject.setLoanApproval((ArrayList) mFinanceMap.get(EnquiryDetailsObject.LOAN_APPROVAL));
                enquiryListObject.setFinanceLeadDetails(financeLeadObject);
            }
        }
    }

    /**
     * Newest-first works because LinkedHashMap keeps insertion order and a changed lead is removed
     * and put again, moving it to the end. Example: inserts A, B, C, then a change to A, give map
     * order B, C, A, shown after reversal as A, C, B.
     */
    private void sortAndStoreLeads(){
    // Clearing empties the old list objects in place, so a list handed out earlier as allLeads,
    // such as the sorted copy from deliverBucket, is emptied too before the fields get new lists.
    allLeads.clear();
    bookedLeads.clear();
 allLeads = new ArrayList<>(allLeadsMap.values());
    Collections.reverse(allLeads);
    bookedLeads = new ArrayList<>(bookedLeadsMap.values());
    Collections.reverse(bookedLeads);
    hotLeads = new ArrayList<>(hotLeadsMap.values());
    Collections.reverse(hotLeads);
    // Counts go to prefs after each download or change, so prefs follow the listener counts.
    saveCounts();
}

    /**
     * Starts a fresh download: empties the all-leads state, detaches any earlier listener pair,
     * then attaches a child listener and a value listener on the user's node under Leads, dealer
     * id and user id. The child listener only fills maps and counts; the value listener fires
     * after the child events of the same change and does the answering, so answers see the maps
     * complete for that change. data is the request map to answer, or null from syncLeads.
     */
    private void hitFirebase(final Object data){
        Log.e("LeadsFirebase","Inside hitFirebase");
        clearAllLeads();
        String dealerId = ApplicationTradingCars.getInstance().getDealerId();
        String userId = ApplicationTradingCars.getInstance().getLoginUserId();
        // Without a dealer or user id no listener is attached and no answer is sent.
        if (TextUtils.isEmpty(dealerId) || TextUtils.isEmpty(userId))
            return;
        // one pair of listeners at a time: a second pair would count each new lead twice
        if (mQuery != null) {
            mQuery.removeEventListener(leadsChildListener);
            mQuery.removeEventListener(leadsValueListener);
        }
        FirebaseHelper.getInstance().setDatabasePath("Leads");
        mQuery = FirebaseHelper.getInstance().getDatabaseReference()
                .child(dealerId).child(userId);
         // Fires once for each existing child when attached, then again for each child added
         // later.
         mQuery.addChildEventListener(leadsChildListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                EnquiryListObject enquiryListObject = dataSnapshot.getValue(EnquiryListObject.class);
                // A child without a non-blank lead id is ignored and not counted in
                // noOfChildAdded.
                if (enquiryListObject.getTC_LeadId() == null || enquiryListObject.getTC_LeadId().trim().length() <= 0)
                    return;
                noOfChildAdded++;
                callState = 1;
                Log.e("Leads","childAdded  "+ enquiryListObject.getCustomerName()+"  Mobile: "+enquiryListObject.getFirebaseTempKey()+"  lead id "+enquiryListObject.getTC_LeadId()+"  BucketTypeId "+enquiryListObject.getBucketTypeId());
                // Missing bucket type and next action default to "0", so the equals checks in
                // filterLead and sortByFollowUp find a value.
                if (enquiryListObject.getBucketTypeId() == null){
                    enquiryListObject.setBucketTypeId("0");
                }
                if( enquiryListObject.getTC_NextActionId()==null){
                    enquiryListObject.setTC_NextActionId("0");
                }
                // A lead without FirebaseTempKey is not put in allLeadsMap, though it can still
                // enter the booked and hot maps below.
                if (enquiryListObject.getFirebaseTempKey()!=null) {
                    // A temp key with non-digit characters stores the lead under that key; if the
                    // key is already held, the entry is re-keyed to the lead id without raising
                    // the count, as it is the same lead. Example: a child with temp key k1 arrives
                    // while k1 is held, so k1 is removed, the lead is put under its lead id and
                    // allLeadCount stays.
                    if (!TextUtils.isDigitsOnly(enquiryListObject.getFirebaseTempKey())) {
                        if( allLeadsMap.containsKey(enquiryListObject.getFirebaseTempKey())){
                            allLeadsMap.remove(enquiryListObject.getFirebaseTempKey());
                            allLeadsMap.put(enquiryListObject.getTC_LeadId(),enquiryListObject);
                        }else{
                            // put returns null only for a key not yet held, so the count rises
                            // once per distinct key.
                            if (allLeadsMap.put(enquiryListObject.getFirebaseTempKey(), enquiryListObject)==null) {
                                allLeadCount++;
                                Log.e("Leads","Increasing count");
                            }
                        }
                    } else {
                        // A digit-only temp key stores the lead under its lead id.
                        if (allLeadsMap.put(enquiryListObject.getTC_LeadId(), enquiryListObject)==null) {
                            allLeadCount++;
                            Log.e("Leads","Increasing count");
                        }
                    }
                }
                attachFinanceDetails(enquiryListObject,dataSnapshot);
                if(enquiryListObject.getTC_LeadDispositionId()!=null && enquiryListObject.getTC_LeadDispositionId().length()>0){
                    // A present disposition id must be numeric, since Integer.valueOf parses it; 4
                    // puts the lead in the booked map.
                    if (Integer.valueOf(enquiryListObject.getTC_LeadDispositionId()) == 4){
                        bookedLeadsMap.put(enquiryListObject.getTC_LeadId(), enquiryListObject);
                        bookedLeadCount++;
                    }
                }
                // Inquiry status "1" puts the lead in the hot map, the same id filterLead maps to
                // Hot.
                if(enquiryListObject.getTC_InquiryStatusId()!=null && enquiryListObject.getTC_InquiryStatusId().equals("1")){
                    hotLeadsMap.put(enquiryListObject.getTC_LeadId(),enquiryListObject);
                    hotLeadCount++;
                }
            }


            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                EnquiryListObject enquiryListObject = dataSnapshot.getValue(EnquiryListObject.class);
                // Same lead-id guard as onChildAdded, placed before callState is touched.
                if (enquiryListObject.getTC_LeadId() == null || enquiryListObject.getTC_LeadId().trim().length() <= 0)
                    return;
                callState = 3;
                Log.e("onChildChanged","Received");
                attachFinanceDetails(enquiryListObject,dataSnapshot);
                // Only a lead already keyed by its lead id is replaced; one still under its temp
                // key stays as it was. Removing before putting moves it to the end of the
                // insertion order, so it shows first after sortAndStoreLeads.
                if(enquiryListObject!=null && allLeadsMap.containsKey(enquiryListObject.getTC_LeadId()) && enquiryListObject.getTC_LeadId()!=null){
                    Log.e("OnChildChanged","inside if");
                    EnquiryListObject enquiryListObj = allLeadsMap.remove(enquiryListObject.getTC_LeadId());
                    if(enquiryListObj!=null){
                        allLeadsMap.put(enquiryListObject.getTC_LeadId(),enquiryListObject);
                    }
                }
                // Booked membership follows the new disposition: 4 joins the map and counts once,
                // any other value leaves it and lowers the count; an empty disposition leaves
                // membership unchanged.
                if(enquiryListObject.getTC_LeadDispositionId()!=null && enquiryListObject.getTC_LeadDispositionId().length()>0){
                    if(Integer.valueOf(enquiryListObject.getTC_LeadDispositionId()) == 4){
                        if (bookedLeadsMap.put(enquiryListObject.getTC_LeadId(),enquiryListObject)==null)
                            bookedLeadCount++;
                    }else {
                        if (bookedLeadsMap.remove(enquiryListObject.getTC_LeadId())!=null)
                            bookedLeadCount--;
                    }
                }
                // The inquiry status must be non-null here, since equals is called on it directly.
                if(enquiryListObject.getTC_InquiryStatusId().equals("1")){
                    if (hotLeadsMap.put(enquiryListObject.getTC_LeadId(),enquiryListObject)==null)
                        hotLeadCount++;
                }else {
                    if (hotLeadsMap.remove(enquiryListObject.getTC_LeadId())!=null)
                        hotLeadCount--;
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                callState = -1;
                Log.e("onChildRemoved", "Received");
                // Only children whose key is all digits are taken out of the maps; for other keys
                // callState stays -1 and nothing is removed.
                if (TextUtils.isDigitsOnly(dataSnapshot.getKey())) {
                    callState = 2;
                    EnquiryListObject enquiryListObject = dataSnapshot.getValue(EnquiryListObject.class);
                    if(allLeadsMap.remove(enquiryListObject.getTC_LeadId()) != null){
                        allLeadCount--;
                    }
                    // Membership is tested with EnquiryListObject's equals, while removal is by
                    // lead id and lowers the count only when an entry was actually removed.
                    if(hotLeadsMap.containsValue(enquiryListObject)){
                        if (hotLeadsMap.remove(enquiryListObject.getTC_LeadId())!=null)
                            hotLeadCount--;
                    }
                    if(bookedLeadsMap.containsValue(enquiryListObject)){
                        if (bookedLeadsMap.remove(enquiryListObject.getTC_LeadId())!=null)
                            bookedLeadCount--;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Databaseerror", "databaseError");
            }
        });
        // Fires after the initial child events and again after each later change, each time with
        // the whole user node.
        mQuery.addValueEventListener(leadsValueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The last-sync time is stamped only while the device is online.
                if (CommonUtils.isNetworkConnected(ApplicationTradingCars.getInstance()))
                    SharedPrefs.putLongPref(ApplicationTradingCars.getInstance(), SharedPrefs.authenticationDetailsKey, SharedPrefs.dateTimeKey, System.currentTimeMillis());
                Log.e("Leads","All Data Downloaded");
                sortAndStoreLeads();
                // A waiting request is answered once here; nulling callback afterwards sends later
                // changes to the broadcast branch.
                if(callback!=null){
                    switch (requestType){
                        // Type 0 only needs to know the download finished, so it gets a null
                        // result.
                        case 0:
                            callback.onSuccess(null,requestType);
                            break;
                        case 1:
                        case 2:
                            // The starting request is answered first, then the ones fetchWithArg
                            // queued while the download ran.
                            answer(data, callback);
                            dispatchListeners();
                            break;
                            default:
                    }
                    callback = null;
                    requestType = -1;
                }else {
                    // translate the last child event into a refresh id for the broadcast
                    int counterTemp = FirebaseHelper.counter;
                    switch (callState) {
                        case 1:
                            // Only a lone added child refreshes; a burst of several adds, such as
                            // a full download from syncLeads, keeps counterTemp at
                            // FirebaseHelper.counter.
                            if(noOfChildAdded == 1)
                                counterTemp = 1;
                            break;
                        case 3:
                            counterTemp = 3;
                            break;
                        case -1:
                            counterTemp = -1;
                            break;
                        case 2:
                            counterTemp = 2;
                            break;
                        default:
                            counterTemp = FirebaseHelper.counter;
                    }
                    // Broadcasts only when the mapped value is greater than
                    // FirebaseHelper.counter; the default case equals it, so no broadcast follows
                    // from it.
                    if (counterTemp > FirebaseHelper.counter) {
                        Intent intent = new Intent();
                        intent.putExtra("Call_Id", counterTemp);
                        intent.setAction("Refresh_Lead_List");
                        ApplicationTradingCars.getInstance().sendBroadcast(intent);
                    }
                }
                // Reset after every value event, so the next change counts only its own adds.
                noOfChildAdded = 0;
                isSyncGoingOn = false;
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                isSyncGoingOn = false;
                // after the first data change, and in a plain sync, no request waits for an answer
                if (callback != null)
                    callback.onError("Error Occured");
            }
        });
    }

    /**
     * Appends the lead to allLeadsFilter, and to bookedLeadsFilter when booked, and bumps its
     * count only if it meets every non-null filter entry. With no filter map the lead is left
     * out. The first pass checks status and car name and raises flags; the second pass checks
     * the bucket or the date range.
     */
    private void filterLead(EnquiryListObject enquiryListObject, EnquiryFilterMap tempEnquiryFilter)
    {
        if(tempEnquiryFilter==null || tempEnquiryFilter.getMap() == null)
            return;
        // flags for the filters that need a date comparison
        int isDateReltedFilterNecessary = 0, isBucketTypeFilterNecesary = 0, isTodateFilterNecessary = 0;
        boolean isFilterSatisfied = true;
        for (Map.Entry<String, Object> entry : tempEnquiryFilter.getMap().entrySet()) {
           if(entry.getValue()!=null){

               String key =  entry.getKey();
               // 65535 is the largest char value and stands for no match; keys outside the five
               // fall to the default case and add no condition.
               char c = 65535;
               switch (key) {
                   case "LeadStatus":
                       c = 0;
                       break;
                   case "CarName":
                       c = 1;
                       break;
                   case "FromDate":
                       c = 2;
                       break;
                   case "ToDate":
                       c = 3;
                       break;
                   case "BucketType":
                       c = 4;
                       break;
               }
               switch (c) {
                   case 0:
                       // Status names map to inquiry status ids: Hot 1, Warm 2, Normal 3, anything
                       // else 0; the lead's status id must be non-null for the comparison.
                       String leadType = (String) entry.getValue();
                       String tempString ="";
                       switch (leadType){
                           case "Hot":
                               tempString = "1";
                               break;

                           case "Warm":
                               tempString = "2";
                               break;

                           case "Normal":
                               tempString = "3";
                               break;

                           default:
                               tempString = "0";
                               break;

                       }
                        if(!enquiryListObject.getTC_InquiryStatusId().equals(tempString))
                            isFilterSatisfied = false;
                        break;
                   case 1:
                       String labelText = (String) entry.getValue();
                       // Car name must equal the lead's InterestedIn exactly; a lead with none
                       // fails.
                       if(!(enquiryListObject.getInterestedIn()!= null && enquiryListObject.getInterestedIn().equals(labelText)))
                        isFilterSatisfied = false;
                        break;
                   case 2:
                       // Dates are only flagged here; the range check runs after the loop, once
                       // every entry has been read.
                       isDateReltedFilterNecessary = 1;
                       break;
                   case 3:
                       isTodateFilterNecessary = 1;
                       break;
                   case 4:
                       String bucketType = (String) entry.getValue();
                       // Only bucket types 2, 3, 4 and 5 add a condition; others, such as 1 or 6,
                       // leave the lead to the remaining entries.
                       if (!bucketType.equals("3") && !bucketType.equals("4") && !bucketType.equals("2") && !bucketType.equals("5")) {
                                break;
                       }
                       isBucketTypeFilterNecesary = 1;

                       break;
                   default:
                       break;
               }
               // Stops at the first failed entry, since the lead is already out.
               if(!isFilterSatisfied)
                   break;
            }
        }


        if(isFilterSatisfied)
        {
            SimpleDateFormat simpleDateFormatTillTheDateOnly = new SimpleDateFormat("dd/MM/yyyy",
                    Locale.ENGLISH);
            SimpleDateFormat simpleDateFormatTillHHmmss = new SimpleDateFormat(
                    "MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
            // With a bucket condition, From and To are not used as a range; only the start day
            // serves, for buckets 3 and 4.
            if(isBucketTypeFilterNecesary==1){
                Date date = null, dateFollowUp = null, currentDate = null;
                try {
                    // Format then parse cuts a timestamp down to midnight of its day, so 07:45:10
                    // PM becomes 00:00:00 of the same day. A creation date that is missing or fails
                    // to parse leaves the follow-up and current dates null too, since all three
                    // share one try.
                    date = simpleDateFormatTillTheDateOnly.parse(
                            simpleDateFormatTillTheDateOnly.format(simpleDateFormatTillHHmmss.parse(enquiryListObject.getLeadCreationDate())));
                    dateFollowUp = simpleDateFormatTillTheDateOnly.parse(
                            simpleDateFormatTillTheDateOnly.format(simpleDateFormatTillHHmmss.parse(enquiryListObject.getNextFollowUpDate())));
                    currentDate = simpleDateFormatTillTheDateOnly.parse(
                            simpleDateFormatTillTheDateOnly.format(System.currentTimeMillis()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                String startDate = (String) tempEnquiryFilter.get("FromDate");
                String endDate = (String) tempEnquiryFilter.get("ToDate");

                // Unless both From and To are set, today is used for both.
                if (startDate == null || endDate == null) {
                    Calendar cal1 = Calendar.getInstance();
                    cal1.add(Calendar.DATE, 0);
                    SimpleDateFormat simpleformat = new SimpleDateFormat(
                            "dd/MM/yyyy", Locale.ENGLISH);
                    Date d = cal1.getTime();
                    startDate = simpleformat.format(d);
                    endDate = simpleformat.format(d);
                }
                Date startStringDate = null, endStringDate = null;
                try {
                    startStringDate = simpleDateFormatTillTheDateOnly.parse(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    endStringDate = simpleDateFormatTillTheDateOnly.parse(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                int BucketTypeString = Integer.parseInt((String) tempEnquiryFilter.get("BucketType"));

            switch (BucketTypeString) {
                case 3:
                    // Bucket 3: follow-up on the chosen day, with call type and next action both
                    // present and not "1"; a follow-up on any other day fails.
                    if (!startStringDate.equals(dateFollowUp) || enquiryListObject.getCallType()==null || enquiryListObject.getCallType().equals("1") || enquiryListObject.getTC_NextActionId()==null ||  enquiryListObject.getTC_NextActionId().equals("1")) {
                        isFilterSatisfied = false;
                    }
                    break;
                case 2:
                    // Bucket 2: call type "1", whatever the dates.
                    if (enquiryListObject.getCallType()== null || !enquiryListObject.getCallType().equals("1")){
                        isFilterSatisfied = false;
                    }
                    break;
                case 4:
                    // Bucket 4: follow-up on the chosen day and next action "1".
                    if (!startStringDate.equals(dateFollowUp) || enquiryListObject.getTC_NextActionId()==null
                            || !enquiryListObject.getTC_NextActionId().equals("1")) {
                        isFilterSatisfied = false;
                    }
                    break;
                case 5:
                    // Bucket 5: follow-up day before today and a call type other than "1"; missing
                    // dates fail it. Example: a follow-up yesterday evening becomes yesterday's
                    // midnight, which is before today's midnight, so it passes.
                    if (currentDate == null || dateFollowUp ==null || !dateFollowUp.before(currentDate) || enquiryListObject.getCallType()==null || enquiryListObject.getCallType().equals("1")){
                        isFilterSatisfied = false;
                    }
                    break;

                default:
                    isFilterSatisfied = false;
                    break;
            }


        }else{
                String startDate, endDate;
            if (isDateReltedFilterNecessary == 1) {
                startDate = (String) tempEnquiryFilter.get("FromDate");
            } else{
                // Without a From date the range opens at the fixed early start in the code, so
                // only the To date bounds it.
                startDate = "01/01/1970";
            }

                Calendar calendarfordate = Calendar.getInstance();

                Date dateforfind = calendarfordate.getTime();
                if (isTodateFilterNecessary == 1) {
                    endDate = (String) tempEnquiryFilter.get("ToDate");
                } else{
                    // Without a To date the range ends today.
                    endDate = simpleDateFormatTillTheDateOnly.format(dateforfind);
                }

                // The range applies only when From or To is given; otherwise no date condition is
                // added.
                if (isDateReltedFilterNecessary == 1 || isTodateFilterNecessary == 1) {
                    try {
                        String nextFollowUpDate;
                        if (enquiryListObject.getNextFollowUpDate()!=null) {
                            nextFollowUpDate = enquiryListObject.getNextFollowUpDate();
                        }else {
                                // A lead without a follow-up date is left out of the matches,
                                // since the method returns before the append.
                                return;
                        }

                        Date requiredDateTill = simpleDateFormatTillTheDateOnly.parse(endDate);
                        Date requiredDateFrom = simpleDateFormatTillTheDateOnly.parse(startDate);
                        Date leadDateComp = simpleDateFormatTillHHmmss
                                .parse(nextFollowUpDate);
                        // Zeroing hours, minutes and seconds puts the follow-up at midnight, so
                        // with both bounds at midnight the check is by whole days, inclusive at
                        // both ends. Example: a follow-up at 07:45:10 PM on the To day becomes
                        // that day's 00:00:00 and equals the upper bound, so it passes.
                        leadDateComp.setSeconds(0);
                        leadDateComp.setMinutes(0);
                        leadDateComp.setHours(0);
                        long timeMillisDateRequirerTill = requiredDateTill.getTime();
                        long timeMillisDateRequirerFrom = requiredDateFrom.getTime();
                        long timeMillisDatefollowUp = leadDateComp.getTime();
                        if (timeMillisDatefollowUp >= timeMillisDateRequirerFrom
                                && timeMillisDatefollowUp <= timeMillisDateRequirerTill) {

                        } else {
                            isFilterSatisfied = false;
                        }
                    } catch (ParseException e) {
                        // A parse failure leaves isFilterSatisfied as it was, so the lead is kept.
                        e.printStackTrace();
                    }
                }
            }
        }
            if(isFilterSatisfied) {
                allLeadsFilter.add(enquiryListObject);
                allLeadCountFilter++;
                // Booked matches are those whose lead id is a key of bookedLeadsMap.
                if (bookedLeadsMap.containsKey(enquiryListObject.getTC_LeadId()))
                    bookedLeadsFilter.add(enquiryListObject);
            }

    }

    /**
     * Runs before each filtering pass, since filterLead only appends.
     */
    public void resetFilters() {
        allLeadsFilter.clear();
        bookedLeadsFilter.clear();
        allLeadCountFilter = 0;
        newLeadCountFilter = 0;
        pendingLeadCountFilter = 0;
        bookedLeadCountFilter = 0;
        callTodayLeadCountFilter = 0;
        personalVisitLeadCountFilter = 0;
    }
    /**
     * Splits leads into groups by call type, next action and follow-up day, stores the callToday,
     * pending, personalVisit and overDue groups in followUpBuckets, and returns all five groups
     * joined with upComing last. Within a group the input order is kept.
     */
    public ArrayList<EnquiryListObject> sortByFollowUp(ArrayList<EnquiryListObject> arrLead)
    {
        ArrayList<EnquiryListObject> callToday = new ArrayList<>();
        ArrayList<EnquiryListObject> pending = new ArrayList<>();
        ArrayList<EnquiryListObject> personalVisit = new ArrayList<>();
        ArrayList<EnquiryListObject> overDue = new ArrayList<>();
        ArrayList<EnquiryListObject> upComing = new ArrayList<>();
        long timeMillisCurrentDate = System.currentTimeMillis();
        Date currentDate = new Date();
        // A date-only pattern parses just the leading date of a full timestamp string, so each
        // follow-up becomes midnight of its day.
        SimpleDateFormat simpleDateFormatTillDateOnly = new SimpleDateFormat("MM/dd/yyyy",
                Locale.ENGLISH);
        // Today at midnight, the day both today checks compare against.
        Date currentDateWithoutTimers = null;
        try {
            currentDateWithoutTimers = simpleDateFormatTillDateOnly
                    .parse(simpleDateFormatTillDateOnly.format(currentDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for(int i=0;i<arrLead.size();i++)
        {
            EnquiryListObject enquiryListObject = arrLead.get(i);
            Date followUpDate = null;
            long followUpDateTimeInMillis = 0;
            try
            {
                followUpDate = simpleDateFormatTillDateOnly.parse(enquiryListObject.getNextFollowUpDate());
                followUpDateTimeInMillis = followUpDate.getTime();
                Date leadCreateDate = simpleDateFormatTillDateOnly.parse(enquiryListObject.getLeadCreationDate());
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // Call type "1" wins over every date check. Leads with no parsable follow-up, or a
            // null call type or next action while call type is not "1", join no group and are
            // dropped from the returned list.
            if(enquiryListObject!=null && enquiryListObject.getCallType()!=null && enquiryListObject.getCallType().equals("1"))
            {

                callToday.add(enquiryListObject);

            }else if(followUpDate!=null && enquiryListObject.getCallType()!=null && enquiryListObject.getTC_NextActionId()!=null)
            {
                // Follow-up today: pending when next action is not "1", personal visit when it is;
                // call type is already known not to be "1".
                if(followUpDate.equals(currentDateWithoutTimers)
                        && ! (enquiryListObject.getCallType().equals("1"))
                        && !enquiryListObject.getTC_NextActionId().equals("1")
                ) {

                    pending.add(enquiryListObject);

                }else if(enquiryListObject.getNextFollowUpDate()!=null && enquiryListObject.getTC_NextActionId()!=null) {
                    if (followUpDate.equals(currentDateWithoutTimers)
                            && enquiryListObject.getTC_NextActionId().equals("1")
                    ) {

                        personalVisit.add(enquiryListObject);

                    } else if (timeMillisCurrentDate > followUpDateTimeInMillis) {

                        // Any other follow-up at midnight before now is a past day, since today's
                        // were taken above, so it is overdue; later days are upcoming. Example:
                        // call type "2", next action "3" and a follow-up the day before go to
                        // overDue.
                        overDue.add(enquiryListObject);

                    } else {

                        upComing.add(enquiryListObject);
                    }
                }
            }
        }
        // The groups meet filterLead's bucket rules: 2 new, 3 calls today, 4 visits today, 5 overdue.
        followUpBuckets.put(2, callToday);
        followUpBuckets.put(3, pending);
        followUpBuckets.put(4, personalVisit);
        followUpBuckets.put(5, overDue);
        // Joined in group order, which becomes the display order of the all bucket.
        ArrayList<EnquiryListObject> arrayListTemp= new ArrayList<>();
        arrayListTemp.addAll(callToday);
        arrayListTemp.addAll(pending);
        arrayListTemp.addAll(personalVisit);
        arrayListTemp.addAll(overDue);
        arrayListTemp.addAll(upComing);
        return arrayListTemp;
    }
    /**
     * Fills buckets with the My Leads tabs' titles and their counts: 1 all, 2 to 5 the follow-up
     * groups (as the last sort left them), 6 booked.
     */
    private void fillBuckets(ArrayList<EnquiryListObject> all, ArrayList<EnquiryListObject> booked) {
        int[] titles = {R.string.all_leads, R.string.new_leads, R.string.call_today_leads, R.string.personal_visit_leads, R.string.pending_leads, R.string.booked_leads};
        buckets = new ArrayList<>();
        for (int type = 1; type <= 6; type++) {
            // Counts 2 to 5 need followUpBuckets filled, so this runs only after a sort. Example:
            // 10 leads, 3 booked and group 3 holding 4 give tabs 1, 3 and 6 the counts 10, 4 and
            // 3.
            int count = type == 1 ? all.size() : type == 6 ? booked.size() : followUpBuckets.get(type).size();
            // Each title is a format string filled with its count.
            buckets.add(new BucketListModelClass(ApplicationTradingCars.getInstance().getString(titles[type - 1], String.valueOf(count)), type));
        }
    }

    /**
     * Answers with every lead: 123 is hot, 1 is all sorted by follow-up, 2 to 5 are its follow-up
     * groups, 6 is booked. allLeads itself is replaced with the sorted order when 1 is asked.
     */
    private void deliverBucket(Object data, NetworkCallback callback){
        // The sort also fills followUpBuckets; it keeps input order within its groups, so sorting again gives the same.
        ArrayList<EnquiryListObject> sorted = sortByFollowUp(allLeads);
        deliver(data, callback, sorted, bookedLeads, hotLeads);
        if (mBucketType == 1)
            allLeads = sorted;
    }

    /**
     * Answers with the matches that filterAndDeliver gathered: 1 is all of them, 2 to 5 their
     * follow-up groups, 6 the booked ones.
     */
    private void deliverFilteredBucket(Object data, NetworkCallback callback){
        // The sort fills followUpBuckets with the matches' groups.
        sortByFollowUp(allLeadsFilter);
        deliver(data, callback, allLeadsFilter, bookedLeadsFilter, null);
    }

    /**
     * The result is [true, list, buckets], the tab counts taken from all, booked and the follow-up
     * groups of the last sort. "fbBucketType" takes precedence over "mBucketType", and the bucket
     * defaults to 1. 1 is all, 2 to 5 the follow-up groups, 6 booked, 123 hot; other values, and
     * 123 without a hot list, send [true, buckets]. mEnquiryList is the caller's own list object
     * from the map, so this clears and refills it in place.
     */
    private void deliver(Object data, NetworkCallback callback, ArrayList<EnquiryListObject> all,
                         ArrayList<EnquiryListObject> booked, ArrayList<EnquiryListObject> hot){
        ArrayList<Object> result = new ArrayList<>();
        result.add(true);
        HashMap<String, Object> dataMap = (HashMap<String, Object>) data;
        if (dataMap.get("fbBucketType") != null) {
            // Bucket ids must arrive as Integer objects, since they are cast directly.
            mBucketType = (Integer) dataMap.get("fbBucketType");
        } else if (dataMap.get("mBucketType") != null) {
            mBucketType = (Integer) dataMap.get("mBucketType");
        } else {
            mBucketType = 1;
        }
        mEnquiryList = (ArrayList<Object>) dataMap.get("mEnquiryList");
        if (mEnquiryList == null)
            mEnquiryList = new ArrayList<>();
        mEnquiryList.clear();
        // A bucket id outside 1, 6, 123 and the follow-up keys gives a null list, so only the
        // buckets go back.
        ArrayList<EnquiryListObject> list = mBucketType == 1 ? all : mBucketType == 6 ? booked
                : mBucketType == 123 ? hot : followUpBuckets.get(mBucketType);
        if (list != null) {
            result.add(list);
            mEnquiryList.addAll(list);
        }
        fillBuckets(all, booked);
        result.add(buckets);
        callback.onSuccess(result, requestType);
        isSyncGoingOn = false;
    }

    /**
     * Resets counts and empties allLeadsMap, so each child that a new download adds again raises
     * allLeadCount.
     */
    private void clearAllLeads(){
        allLeads.clear();
        allLeadCount = 0;
        bookedLeadCount = 0;
        hotLeadCount = 0;
        // bookedLeadsMap and hotLeadsMap are kept, while their counts restart from zero.
        allLeadsMap.clear();
    }

    /**
     * Same steps as clearAllLeads, open to callers outside the class.
     */
    public void resetLeads()
    {
        allLeads.clear();
        allLeadCount = 0;
        bookedLeadCount = 0;
        hotLeadCount = 0;
        allLeadsMap.clear();
    }

    /**
     * Answers a search box: takes the field and text from the request's filter map, picks hot,
     * booked or all leads by leadTypeRequiredKey and sends true, the matches and the buckets with
     * type 1. With no filter map no answer is sent.
     */
    private void searchLeads(Object data, NetworkCallback callback){
        HashMap<String, Object> dataMap = (HashMap<String, Object>) data;
        EnquiryFilterMap enquiryFilterMap = (EnquiryFilterMap) dataMap.get(FragmentEnquirySingleTab.searchFilterKey);
        int leadType;
        if(dataMap.get(FirebaseHelper.leadTypeRequiredKey)!=null)
            leadType = (int) dataMap.get(FirebaseHelper.leadTypeRequiredKey);
        else
            leadType = 3;
        if(enquiryFilterMap != null) {
            String key = "", value = "";
            // If the map holds more than one search field, the last one iterated wins.
            for (Map.Entry<String, Object> entry : enquiryFilterMap.getMap().entrySet()) {
                if (entry.getKey() != null) {
                    switch (entry.getKey()) {
                        case "CustomerName":
                            key = "CustomerName";
                            value = (String) entry.getValue();
                            break;
                        case "CustomerMobile":
                            key = "CustomerMobile";
                            value = (String) entry.getValue();
                            break;
                        case "CustomerEmail":
                            key = "CustomerEmail";
                            value = (String) entry.getValue();
                            break;
                    }
                }
            }
            ArrayList<EnquiryListObject> temp = new ArrayList<>();
            ArrayList<EnquiryListObject> mLeads;
            switch (leadType) {
                case 1:
                    mLeads = hotLeads;
                    break;
                case 2:
                    mLeads = bookedLeads;
                    break;
                default:
                    mLeads = allLeads;
            }
            for (int i = 0; i < mLeads.size(); i++) {
                // Matching is a case-sensitive substring test; name and mobile must be non-null,
                // while a missing email just fails. With no recognised field, key stays empty and
                // nothing matches.
                switch (key) {
                    case "CustomerName":
                        if (mLeads.get(i).getCustomerName().contains(value))
                            temp.add(mLeads.get(i));
                        break;
                    case "CustomerEmail":
                        if (mLeads.get(i).getEmail() != null && mLeads.get(i).getEmail().contains(value))
                            temp.add(mLeads.get(i));
                        break;
                    case "CustomerMobile":
                        if (mLeads.get(i).getMobile().contains(value))
                            temp.add(mLeads.get(i));
                        break;
                }
            }
            ArrayList<Object> result = new ArrayList<>();
            result.add(true);
            if (dataMap.get("fbBucketType") == null) {
                mBucketType = 1;
            } else {
                mBucketType = (Integer) dataMap.get("fbBucketType");
            }
            mEnquiryList = (ArrayList<Object>) dataMap.get("mEnquiryList");
            if (mEnquiryList == null)
                mEnquiryList = new ArrayList<>();
            mEnquiryList.clear();
            result.add(temp);
            // The buckets are those of the last deliver, not recounted for the matches.
            result.add(buckets);
            mEnquiryList.addAll(temp);
            callback.onSuccess(result,1);
            isSyncGoingOn = false;
        }
    }

    /**
     * Downloads the leads again into memory and prefs, with no request waiting for them.
     */
    public void syncLeads() {
        hitFirebase(null);
    }

    @Override
    public void fetch(int type, NetworkCallback callback) {

    }

    @Override
    public void fetchWithArg(int type, final NetworkCallback callback, Object data) {
        Log.e("LeadsFirebase","Inside get");
        HashMap<String, Object> dataMap = (HashMap<String, Object>) data;
        // A list fetch made while the leads are loading waits for that load, which answers it
        // from memory in dispatchListeners; a second download would drop the first one's answer.
        if (type == 1 && isSyncGoingOn && this.callback != null) {
            ListenerModelClass listener = new ListenerModelClass();
            listener.callback = callback;
            listener.data = data;
            // One waiting request per bucket type: a later request for the same bucket replaces
            // the earlier one, which then gets no answer.
            listenersMap.put((Integer) dataMap.get(dataMap.get("fbBucketType") != null ? "fbBucketType" : "mBucketType"), listener);
            return;
        }
        // Flag and callback are set before the switch so the download's onDataChange can find the
        // request.
        isSyncGoingOn = true;
        this.callback = callback;
        requestType = type;
        // dataMap must be non-null here.
        // Types 1 and 2 are served from memory once leads are loaded. With allLeadCount at 0 they
        // fall through to case 0 and download again. Type 0 always downloads.
        switch (type) {
            case 1:
            case 2:
                    if(allLeadCount>0) {
                        answer(data,this.callback);
                        dispatchListeners();
                        // Served from memory, so the request is cleared at once; the listeners
                        // from the last download stay attached and keep handling changes.
                        this.callback = null;
                        requestType = -1;
                        break;
                    }
            case 0:
                hitFirebase(data);
                break;

        }

    }

    @Override
    public void fetchForTarget(Object data, int type, NetworkCallback callback) {

    }

    /**
     * Stores the all, booked and hot counts as strings under the authentication details group of
     * SharedPrefs.
     */
    public void saveCounts() {
        SharedPrefs.putStringPref(ApplicationTradingCars.getInstance(),
                SharedPrefs.authenticationDetailsKey, SharedPrefs.activeLeadsKey, "" + allLeadCount);
        SharedPrefs.putStringPref(ApplicationTradingCars.getInstance(),
                SharedPrefs.authenticationDetailsKey, SharedPrefs.bookedLeadsKey, ""
                        + bookedLeadCount);
        SharedPrefs.putStringPref(ApplicationTradingCars.getInstance(),
                SharedPrefs.authenticationDetailsKey, SharedPrefs.hotLeadsKey, ""
                        + hotLeadCount);
    }

    /**
     * Compares only the time of day of the follow-up; the date is dropped by the format round
     * trip, so 09:00 AM on a later day sorts before 05:00 PM on an earlier one. descending
     * defaults to false, which puts later times first. An unparsable or missing date compares as
     * equal.
     */
    public class MyObject implements Comparator<EnquiryListObject>

    {
        /**
         * Inner class, so it needs a LeadsFirebase instance to be built; set to true to put
         * earlier times first.
         */
        boolean descending;
        @Override
        public int compare(EnquiryListObject one, EnquiryListObject another) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            SimpleDateFormat simpleDateFormat1= new SimpleDateFormat("hh:mm:ss a", Locale.US);
            Date date1 = null;
            try {
                date1 =  simpleDateFormat1.parse(simpleDateFormat1.format(sdf1.parse(one.getNextFollowUpDate())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            SimpleDateFormat simpleDateFormat2= new SimpleDateFormat("hh:mm:ss a", Locale.US);
            Date date2 = null;
            try {
                date2 =  simpleDateFormat2.parse(simpleDateFormat2.format(sdf2.parse(another.getNextFollowUpDate())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(date2 !=null && date1 !=null) {
                return descending ? date1.compareTo(date2) : date2.compareTo(date1);
            }
            return 0;
        }
    }
}
