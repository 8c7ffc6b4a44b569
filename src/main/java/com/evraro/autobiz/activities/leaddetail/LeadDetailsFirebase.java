/*
 * Keeps an in-memory copy of one lead's inquiries and activity feed from the Firebase Realtime
 * Database under Leads/group/user/lead, and hands it to the screen in two ways. fetchWithArg with
 * code 1 loads InquiryData, whose one-shot value callback then loads ActivityFeed; the feed's
 * one-shot callback delivers the combined snapshot once to the NetworkCallback and drops the
 * callback. Child listeners fill childInquiry and childActFeed, and persistent value listeners
 * turn later changes into broadcasts limited to the app's package, with two flags skipping the
 * first persistent event that repeats the initial load. Code 4 detaches the listeners and clears
 * the lists; code 3 deletes a lead node.
 */
package com.evraro.autobiz.activities.leaddetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.EnquiryDetailsObject;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a singleton class which is used for retrieving data from firebase for InquiryData and ActivityFeed.
 * The data then in intent package is forwarded to its respective observers.
 */
public class LeadDetailsFirebase implements AutobizNetwork {

    /**
     * Created lazily by getInstance; volatile, so a reference written inside the synchronized
     * block is visible to other threads.
     */
    private static volatile LeadDetailsFirebase _instance;
    /**
     * Callback for the initial load only. loadActivityFeed clears it after one delivery and
     * detachListeners clears it too, so both one-shot callbacks check it before acting.
     */
    private NetworkCallback listener;

    /**
     * Lead key placed under group and user in every path built here; set by fetchWithArg with code
     * 1.
     */
    private String leadId = "";
    /**
     * INQUIRIES_LEAD_ID of the last inquiry child added, changed or removed, taken through
     * String.valueOf, so a missing value becomes the text "null"; sent as inquiryLeadId in every
     * snapshot map.
     */
    private String inquiryLeadId;
    /**
     * Kept so detachListeners can remove the shared listeners from the same query they were added
     * to.
     */
    private Query queryActivityFeed;
    /**
     * Holds whichever of the InquiryData or FinanceInquiryDetails queries was built last;
     * detachListeners removes listeners from that one.
     */
    private Query queryInquiryData;
    private Query queryFinanceData;

    /**
     * Slots 0 to 2 are null, slot 3 is childInquiry itself and slot 4 a reversed copy of
     * childActFeed. The same instance is cleared and refilled on every build and is what onSuccess
     * receives, so a later rebuild or detachListeners empties the list the callback was given.
     */
    private ArrayList<ArrayList<Map<String, Object>>> inquiryDetailsObject = new ArrayList<>();
    /**
     * One map per InquiryData child in arrival order. Adds and removals match entries by whole-map
     * equality, and onChildChanged moves a replaced entry to the end.
     */
    private ArrayList<Map<String, Object>> childInquiry = new ArrayList<>();
    /**
     * One map per ActivityFeed child, appended as children are added; it is reversed before
     * sending, so the last child added comes first.
     */
    private ArrayList<Map<String, Object>> childActFeed = new ArrayList<>();
    /**
     * Set by the feed's one-shot callback so that activityFeedListener skips its first event,
     * which carries data the callback already delivered; that listener then resets it.
     */
    private boolean isIgonreActFeedEventInListner = false;
    /**
     * Set by the InquiryData one-shot callback whether or not a callback is waiting, and consumed
     * by the next inquiryDataListener event.
     */
    private boolean isIgonreInqDetEventInListner = false;
    /**
     * LEAD_ID of the last inquiry or feed child handled by the add and change handlers; sent only
     * as the currentLeadIdKey extra of inquiry broadcasts.
     */
    private String currentLeadId = "";

    /**
     * Creates the instance inside a class lock when the field is still null, and returns the
     * stored one afterwards.
     */
    public static LeadDetailsFirebase getInstance() {
        if (_instance == null) {
            synchronized (LeadDetailsFirebase.class) {
                _instance = new LeadDetailsFirebase();
            }
        }
        return _instance;
    }

    /**
     * Left empty; loading starts only through fetchWithArg.
     */
    @Override
    public void fetch(int code, NetworkCallback listener) {

    }

    /**
     * Code 1 expects object to be the lead key as a String, otherwise the cast throws. Any other
     * code is ignored.
     */
    @Override
    public void fetchWithArg(int code, NetworkCallback listener, Object object) {
        if (code == 1) {
            leadId = (String) object;
            // Stored before loadInquiryData runs, because its one-shot callback continues to the
            // feed load only while listener is non-null.
            this.listener = listener;
            loadInquiryData();
        }
    }

    /**
     * Code 3 deletes a lead node and code 4 detaches everything; any other code does nothing.
     */
    @Override
    public void fetchForTarget(Object object, int code, NetworkCallback networkCallback) {
        switch (code) {
            case 3:
                // For code 3, object must be an EnquiryListObject; its TC_LeadId names the node
                // deleted.
                EnquiryListObject enquiryListObject = (EnquiryListObject) object;
                FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
                // Builds Leads/group/user/TC_LeadId, so removeValue deletes the whole lead,
                // including its InquiryData and ActivityFeed children.
                firebaseHelper.setDatabasePath("Leads");
                firebaseHelper.getDatabaseReference().child(ApplicationTradingCars.getInstance().getGroupName())
                        .child(ApplicationTradingCars.getInstance().getLoginUserId())
                        .child(enquiryListObject.getTC_LeadId()).removeValue();
                break;
            case 4:
                detachListeners();
                break;

        }
    }

    /**
     * Clears the callback first, so a one-shot callback still pending ends without delivering a
     * result or starting the feed load. It then empties the three lists and removes the persistent
     * and child listeners. The one-shot listeners are not removed and depend on the null callback.
     * The ignore flags, leadId and currentLeadId keep their values.
     */
    public void detachListeners() {
        listener = null;
        inquiryDetailsObject.clear();
        childInquiry.clear();
        childActFeed.clear();
        // Null until the matching load has run, for example when detaching before fetchWithArg or
        // before the InquiryData one-shot callback has started the feed load.
        if (queryActivityFeed != null) {
            queryActivityFeed.removeEventListener(activityFeedListener);
            queryActivityFeed.removeEventListener(activityFeedChildListener);
        }
        if (queryInquiryData != null) {
            queryInquiryData.removeEventListener(inquiryChildListener);
            queryInquiryData.removeEventListener(inquiryDataListener);
        }
    }

    /** Copies the enquiry's car, type and version name, which the enquiry card and its new-car actions read. */
    private static void putCarDetails(DataSnapshot dataSnapshot, Map<String, Object> map) {
        for (String key : new String[]{EnquiryDetailsObject.car, EnquiryDetailsObject.type, EnquiryDetailsObject.VERSION_NAME}) {
            map.put(key, dataSnapshot.child(key).getValue());
        }
    }

    /**
     * Builds Leads/group/user/lead/InquiryData and attaches three listeners in order: the child
     * listener, a one-shot value listener and the persistent inquiryDataListener. Firebase fires a
     * location's child events before its value events, so both value callbacks already see
     * childInquiry filled. Nothing is attached when the group or user id is empty or the lead key
     * is null.
     */
    private void loadInquiryData() {
        String groupName = ApplicationTradingCars.getInstance().getGroupName();
        String userName = ApplicationTradingCars.getInstance().getLoginUserId();
        if (leadId != null && !TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(userName)) {
            FirebaseHelper.getInstance().setDatabasePath("Leads");
            queryInquiryData = FirebaseHelper.getInstance().getDatabaseReference().child(groupName).child(userName)
                    .child(leadId).child("InquiryData");
            queryInquiryData.addChildEventListener(inquiryChildListener);
            // Marks the first persistent value event to be skipped and chains to loadActivityFeed,
            // which delivers the initial result. It is registered before inquiryDataListener, and
            // the skip works only if this callback runs before that listener's first event.
            queryInquiryData.addListenerForSingleValueEvent(
                    new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.e("LeadDetailsFirebase", "In Inquiry addListenerForSingleValueEvent");
                            // Set even when no callback is waiting, for example after
                            // detachListeners, so the next inquiryDataListener event is still
                            // skipped once.
                            isIgonreInqDetEventInListner = true;
                            if (listener != null) {
                                loadActivityFeed();
                            }


                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
            // Persistent: from its second event onward, it broadcasts a rebuilt snapshot for every
            // change under InquiryData.
            queryInquiryData.addValueEventListener(inquiryDataListener);
        }
    }

    /**
     * Sets up the same three listeners one level lower, at InquiryData/FinanceInquiryDetails. It
     * reuses the shared inquiry listeners, so those children enter childInquiry in the same way.
     */
    private void loadFinanceInquiry() {
        String groupName = ApplicationTradingCars.getInstance().getGroupName();
        String userName = ApplicationTradingCars.getInstance().getLoginUserId();
        if (leadId != null && !TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(userName)) {
            FirebaseHelper.getInstance().setDatabasePath("Leads");

            // Overwrites queryInquiryData, so a later detachListeners removes the shared listeners
            // from this query only.
            queryInquiryData = FirebaseHelper.getInstance().getDatabaseReference()
                    .child(groupName).child(userName).child(leadId).child("InquiryData")
                    .child("FinanceInquiryDetails");
            queryInquiryData.addChildEventListener(inquiryChildListener);
            queryInquiryData.addListenerForSingleValueEvent(
                    new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.e("LeadDetailsFirebase", "In Inquiry addListenerForSingleValueEvent");
                            isIgonreInqDetEventInListner = true;
                            if (listener != null) {
                                loadActivityFeed();
                                loadFinanceInquiry();
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
            queryInquiryData.addValueEventListener(inquiryDataListener);
        }
    }

    /**
     * Rebuilds inquiryDetailsObject in the same layout as the feed's one-shot callback and
     * broadcasts it, unless this is the event flagged to be skipped. The snapshot argument is not
     * read; the content comes from childInquiry and childActFeed as the child listeners left them.
     */
    ValueEventListener inquiryDataListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (!isIgonreInqDetEventInListner) {
                Log.e("LeadDetailsFirebase", "In Inquiry addValueEventListener");
                inquiryDetailsObject.clear();
                // The three null placeholders keep childInquiry at index 3 and the reversed feed
                // at index 4.
                inquiryDetailsObject.add(null);
                inquiryDetailsObject.add(null);
                inquiryDetailsObject.add(null);
                inquiryDetailsObject.add(childInquiry);
                ArrayList<Map<String, Object>> reverseArrayList = new ArrayList<>();
                reverseArrayList.clear();
                // Walks childActFeed from last to first: [a, b, c] gives [c, b, a]. An empty feed
                // starts at i = -1 and yields an empty list.
                for (int i = childActFeed.size() - 1; i > -1; i--) {
                    reverseArrayList.add(childActFeed.get(i));
                }
                inquiryDetailsObject.add(reverseArrayList);

                HashMap<String, Object> map = new HashMap<>();
                // Same two keys as the map passed to onSuccess, so the broadcast and the callback
                // carry one shape.
                map.put("arrays", inquiryDetailsObject);
                map.put("inquiryLeadId", inquiryLeadId);
                Intent intentInbox = new Intent();
                intentInbox.setAction(FirebaseHelper.inquiryDetailsChangedKey);
                // setPackage limits delivery of the broadcast to receivers inside this app.
                intentInbox.setPackage(ApplicationTradingCars.getInstance().getPackageName());
                Bundle sendMessage = new Bundle();
                // The map travels inside a nested Bundle stored under inquiryDataKey rather than
                // as a direct Intent extra; currentLeadId goes as a separate extra.
                sendMessage.putSerializable(FirebaseHelper.inquiryDataKey, map);
                intentInbox.putExtra(FirebaseHelper.inquiryDataKey, sendMessage);
                intentInbox.putExtra(FirebaseHelper.currentLeadIdKey, currentLeadId);
                ApplicationTradingCars.getInstance().sendBroadcast(intentInbox);
            } else {
                // Resets after swallowing the one event that repeats the initial load, so every
                // later change is broadcast.
                isIgonreInqDetEventInListner = false;
            }

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Turns each InquiryData child snapshot into a flat map of the EnquiryDetailsObject fields and
     * keeps childInquiry in step. Added children are appended unless an equal map already exists,
     * changed ones replace the entry with the same ID, and removed ones are dropped by equality.
     * It never broadcasts; inquiryDataListener sends the result after these events.
     */
    ChildEventListener inquiryChildListener = new ChildEventListener() {

        @Override
        public void onChildMoved(DataSnapshot arg0, String arg1) {

            // Only logs; the order of childInquiry does not change.
            Log.e("LeadDetailsFiewbase", "ChildMoved");
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String arg1) {
            Log.e("LeadDetailsFiewbase", "ChildChnaged");
            // Each field comes from child(...).getValue(), which is null for an absent child; the
            // fields wrapped in String.valueOf store the text "null" instead.
            Map<String, Object> map = new HashMap<>();
            Object objAdId = dataSnapshot.child(EnquiryDetailsObject.AD_ID).getValue();
            map.put(EnquiryDetailsObject.AD_ID, objAdId);
            Object objAdUrl = dataSnapshot.child(EnquiryDetailsObject.AD_URL).getValue();
            map.put(EnquiryDetailsObject.AD_URL, objAdUrl);
            Object objnsCustomerId = dataSnapshot.child(EnquiryDetailsObject.NS_CUSTOMER_ID).getValue();
            map.put(EnquiryDetailsObject.NS_CUSTOMER_ID, objnsCustomerId);
            Object objnsTestDriveCarId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_CAR_ID)
                    .getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CAR_ID, objnsTestDriveCarId);
            Object objnsTestDriveConsultantId = dataSnapshot.child(
                    EnquiryDetailsObject.NS_TEST_DRIVE_CONSULTANT_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CONSULTANT_ID, objnsTestDriveConsultantId);
            Object objnsTestDriveDate = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_DATE).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_DATE, objnsTestDriveDate);
            Object objnsTestDriveStatusName = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_STATUS_NAME)
                    .getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_STATUS_NAME, objnsTestDriveStatusName);
            Object objnsTestdriveCalendarId = dataSnapshot.child(
                    EnquiryDetailsObject.NS_TEST_DRIVE_CALENDAR_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CALENDAR_ID, objnsTestdriveCalendarId);
            Object objnsTestDriveModelId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_MODEL_ID)
                    .getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_MODEL_ID, String.valueOf(objnsTestDriveModelId));
            Object objnsTestDriveCityId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_CITY_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CITY_ID, objnsTestDriveCityId);
            Object objnsTestDriveVersionId = dataSnapshot.child(
                    EnquiryDetailsObject.NS_TEST_DRIVE_VERSION_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_VERSION_ID, String.valueOf(objnsTestDriveVersionId));
            Object objnsTestDriveSourceId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_SOURCE_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_SOURCE_ID, objnsTestDriveSourceId);
            Object objTestdriveDate = dataSnapshot.child(EnquiryDetailsObject.TEST_DRIVE_DATE).getValue();
            map.put(EnquiryDetailsObject.TEST_DRIVE_DATE, objTestdriveDate);
            Object objNsMakeId = dataSnapshot.child(EnquiryDetailsObject.NS_MAKE_ID).getValue();
            map.put(EnquiryDetailsObject.NS_MAKE_ID, objNsMakeId);
            Object objFeedBackCreatedOn = dataSnapshot.child(
                    EnquiryDetailsObject.FEED_BACK_CREATION_DATE).getValue();
            map.put(EnquiryDetailsObject.FEED_BACK_CREATION_DATE, objFeedBackCreatedOn);
            Object objSource = dataSnapshot.child(EnquiryDetailsObject.SOURCE).getValue();
            map.put(EnquiryDetailsObject.SOURCE, objSource);
            Object objExShowroomPrice = dataSnapshot.child(EnquiryDetailsObject.EX_SHOWROOM_PRICE).getValue();
            map.put(EnquiryDetailsObject.EX_SHOWROOM_PRICE, objExShowroomPrice);
            Object objInsurance = dataSnapshot.child(EnquiryDetailsObject.INSURANCE).getValue();
            map.put(EnquiryDetailsObject.INSURANCE, objInsurance);
            Object objOnRoadPrice = dataSnapshot.child(EnquiryDetailsObject.ON_ROAD_PRICE).getValue();
            map.put(EnquiryDetailsObject.ON_ROAD_PRICE, objOnRoadPrice);
            Object objNsShowRoomClose = dataSnapshot.child(EnquiryDetailsObject.NS_SHOW_ROOM_CLOSE).getValue();
            map.put(EnquiryDetailsObject.NS_SHOW_ROOM_CLOSE, objNsShowRoomClose);
            Object objMostInterested = dataSnapshot.child(EnquiryDetailsObject.MOST_INTERESTED_IN).getValue();
            map.put(EnquiryDetailsObject.MOST_INTERESTED_IN, objMostInterested);
            Object objInquiryLeadId = dataSnapshot.child(EnquiryDetailsObject.INQUIRIES_LEAD_ID).getValue();
            map.put(EnquiryDetailsObject.INQUIRIES_LEAD_ID, objInquiryLeadId);
            // Updated on every changed child, so inquiryLeadId follows the latest event rather
            // than a fixed inquiry.
            inquiryLeadId = String.valueOf(objInquiryLeadId);
            Object objLeadInquiryTypeId = dataSnapshot.child(EnquiryDetailsObject.LEAD_INQUIRY_TYPE_ID).getValue();
            map.put(EnquiryDetailsObject.LEAD_INQUIRY_TYPE_ID, String.valueOf(objLeadInquiryTypeId));
            Object objMakeName = dataSnapshot.child(EnquiryDetailsObject.MAKE_NAME).getValue();
            map.put(EnquiryDetailsObject.MAKE_NAME, objMakeName);
            Object objModelName = dataSnapshot.child(EnquiryDetailsObject.MDOEL_NAME).getValue();
            map.put(EnquiryDetailsObject.MDOEL_NAME, String.valueOf(objModelName));
            putCarDetails(dataSnapshot, map);
            Object objDbfrs = dataSnapshot.child(EnquiryDetailsObject.DBFRS).getValue();
            map.put(EnquiryDetailsObject.DBFRS, objDbfrs);
            Object objChannel = dataSnapshot.child(EnquiryDetailsObject.CHANNEL).getValue();
            map.put(EnquiryDetailsObject.CHANNEL, objChannel);
            Object objId = dataSnapshot.child(EnquiryDetailsObject.ID).getValue();
            map.put(EnquiryDetailsObject.ID, objId);
            Object objBank = dataSnapshot.child(EnquiryDetailsObject.BANK).getValue();
            map.put(EnquiryDetailsObject.BANK, objBank);
            // currentLeadId likewise follows the latest event, and the map carries the same value.
            currentLeadId = String.valueOf(dataSnapshot.child(EnquiryDetailsObject.LEAD_ID).getValue());
            map.put(EnquiryDetailsObject.LEAD_ID, currentLeadId);
            // With [A, B] and A changed, i=0 removes A and appends A', giving [B, A']; at i=1 A'
            // matches again and is removed and re-appended, leaving [B, A']. The size never
            // changes, so the loop ends. A changed child whose ID is null or not in the list is
            // not added.
            for (int i = 0; i < childInquiry.size(); i++) {
                if (objId != null && objId.equals(childInquiry.get(i).get(EnquiryDetailsObject.ID))) {
                    childInquiry.remove(i);
                    childInquiry.add(map);
                }
            }

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            Log.e("LeadDetailsFiewbase", "ChildRemoved");
            // Rebuilt with the same keys and conversions as onChildAdded, because the removal
            // below matches a whole map by equals.
            Map<String, Object> map = new HashMap<>();
            Object objAdId = dataSnapshot.child(EnquiryDetailsObject.AD_ID).getValue();
            map.put(EnquiryDetailsObject.AD_ID, objAdId);
            Object objAdUrl = dataSnapshot.child(EnquiryDetailsObject.AD_URL).getValue();
            map.put(EnquiryDetailsObject.AD_URL, objAdUrl);
            Object objnsCustomerId = dataSnapshot.child(EnquiryDetailsObject.NS_CUSTOMER_ID).getValue();
            map.put(EnquiryDetailsObject.NS_CUSTOMER_ID, objnsCustomerId);
            Object objnsTestDriveCarId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_CAR_ID)
                    .getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CAR_ID, objnsTestDriveCarId);
            Object objnsTestDriveConsultantId = dataSnapshot.child(
                    EnquiryDetailsObject.NS_TEST_DRIVE_CONSULTANT_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CONSULTANT_ID, objnsTestDriveConsultantId);
            Object objnsTestDriveDate = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_DATE).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_DATE, objnsTestDriveDate);
            Object objnsTestDriveStatusName = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_STATUS_NAME)
                    .getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_STATUS_NAME, objnsTestDriveStatusName);
            Object objnsTestdriveCalendarId = dataSnapshot.child(
                    EnquiryDetailsObject.NS_TEST_DRIVE_CALENDAR_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CALENDAR_ID, objnsTestdriveCalendarId);
            Object objnsTestDriveModelId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_MODEL_ID)
                    .getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_MODEL_ID, String.valueOf(objnsTestDriveModelId));
            Object objnsTestDriveCityId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_CITY_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CITY_ID, objnsTestDriveCityId);
            Object objnsTestDriveVersionId = dataSnapshot.child(
                    EnquiryDetailsObject.NS_TEST_DRIVE_VERSION_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_VERSION_ID, String.valueOf(objnsTestDriveVersionId));
            Object objnsTestDriveSourceId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_SOURCE_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_SOURCE_ID, objnsTestDriveSourceId);
            Object objTestdriveDate = dataSnapshot.child(EnquiryDetailsObject.TEST_DRIVE_DATE).getValue();
            map.put(EnquiryDetailsObject.TEST_DRIVE_DATE, objTestdriveDate);
            Object objNsMakeId = dataSnapshot.child(EnquiryDetailsObject.NS_MAKE_ID).getValue();
            map.put(EnquiryDetailsObject.NS_MAKE_ID, objNsMakeId);
            Object objFeedBackCreatedOn = dataSnapshot.child(
                    EnquiryDetailsObject.FEED_BACK_CREATION_DATE).getValue();
            map.put(EnquiryDetailsObject.FEED_BACK_CREATION_DATE, objFeedBackCreatedOn);
            Object objSource = dataSnapshot.child(EnquiryDetailsObject.SOURCE).getValue();
            map.put(EnquiryDetailsObject.SOURCE, objSource);
            Object objExShowroomPrice = dataSnapshot.child(EnquiryDetailsObject.EX_SHOWROOM_PRICE).getValue();
            map.put(EnquiryDetailsObject.EX_SHOWROOM_PRICE, objExShowroomPrice);
            Object objInsurance = dataSnapshot.child(EnquiryDetailsObject.INSURANCE).getValue();
            map.put(EnquiryDetailsObject.INSURANCE, objInsurance);
            Object objOnRoadPrice = dataSnapshot.child(EnquiryDetailsObject.ON_ROAD_PRICE).getValue();
            map.put(EnquiryDetailsObject.ON_ROAD_PRICE, objOnRoadPrice);
            Object objNsShowRoomClose = dataSnapshot.child(EnquiryDetailsObject.NS_SHOW_ROOM_CLOSE).getValue();
            map.put(EnquiryDetailsObject.NS_SHOW_ROOM_CLOSE, objNsShowRoomClose);
            Object objMostInterested = dataSnapshot.child(EnquiryDetailsObject.MOST_INTERESTED_IN).getValue();
            map.put(EnquiryDetailsObject.MOST_INTERESTED_IN, objMostInterested);
            Object objInquiryLeadId = dataSnapshot.child(EnquiryDetailsObject.INQUIRIES_LEAD_ID).getValue();
            map.put(EnquiryDetailsObject.INQUIRIES_LEAD_ID, objInquiryLeadId);
            // Set even on removal, so inquiryLeadId can name an inquiry that is no longer in
            // childInquiry.
            inquiryLeadId = String.valueOf(objInquiryLeadId);
            Object objLeadInquiryTypeId = dataSnapshot.child(EnquiryDetailsObject.LEAD_INQUIRY_TYPE_ID).getValue();
            map.put(EnquiryDetailsObject.LEAD_INQUIRY_TYPE_ID, String.valueOf(objLeadInquiryTypeId));
            Object objMakeName = dataSnapshot.child(EnquiryDetailsObject.MAKE_NAME).getValue();
            map.put(EnquiryDetailsObject.MAKE_NAME, objMakeName);
            Object objModelName = dataSnapshot.child(EnquiryDetailsObject.MDOEL_NAME).getValue();
            map.put(EnquiryDetailsObject.MDOEL_NAME, String.valueOf(objModelName));
            putCarDetails(dataSnapshot, map);
            Object objDbfrs = dataSnapshot.child(EnquiryDetailsObject.DBFRS).getValue();
            map.put(EnquiryDetailsObject.DBFRS, objDbfrs);
            Object objChannel = dataSnapshot.child(EnquiryDetailsObject.CHANNEL).getValue();
            map.put(EnquiryDetailsObject.CHANNEL, objChannel);
            Object objId = dataSnapshot.child(EnquiryDetailsObject.ID).getValue();
            map.put(EnquiryDetailsObject.ID, objId);
            Object objBank = dataSnapshot.child(EnquiryDetailsObject.BANK).getValue();
            map.put(EnquiryDetailsObject.BANK, objBank);
            // Unlike the add and change handlers, this does not update currentLeadId.
            map.put(EnquiryDetailsObject.LEAD_ID, String.valueOf(dataSnapshot.child(EnquiryDetailsObject.LEAD_ID).getValue()));
            // Map overload of remove: drops the first entry whose keys and values all equal this
            // map, such as one stored by onChildAdded or onChildChanged for the same data. If any
            // field differs, nothing is removed.
            childInquiry.remove(map);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }

        // Fires once for each existing child when the listener is attached, then once for each new
        // child.
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            Log.e("LeadDetailsFirebase", "In InquiryData on ChildAdded  " + dataSnapshot.child(
                    EnquiryDetailsObject.ID).getValue());
            Map<String, Object> map = new HashMap<>();
            Object objAdId = dataSnapshot.child(EnquiryDetailsObject.AD_ID).getValue();
            map.put(EnquiryDetailsObject.AD_ID, objAdId);
            Object objAdUrl = dataSnapshot.child(EnquiryDetailsObject.AD_URL).getValue();
            map.put(EnquiryDetailsObject.AD_URL, objAdUrl);
            Object objnsCustomerId = dataSnapshot.child(EnquiryDetailsObject.NS_CUSTOMER_ID).getValue();
            map.put(EnquiryDetailsObject.NS_CUSTOMER_ID, objnsCustomerId);
            Object objnsTestDriveCarId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_CAR_ID)
                    .getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CAR_ID, objnsTestDriveCarId);
            Object objnsTestDriveConsultantId = dataSnapshot.child(
                    EnquiryDetailsObject.NS_TEST_DRIVE_CONSULTANT_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CONSULTANT_ID, objnsTestDriveConsultantId);
            Object objnsTestDriveDate = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_DATE).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_DATE, objnsTestDriveDate);
            Object objnsTestDriveStatusName = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_STATUS_NAME)
                    .getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_STATUS_NAME, objnsTestDriveStatusName);
            Object objnsTestdriveCalendarId = dataSnapshot.child(
                    EnquiryDetailsObject.NS_TEST_DRIVE_CALENDAR_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CALENDAR_ID, objnsTestdriveCalendarId);
            Object objnsTestDriveModelId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_MODEL_ID)
                    .getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_MODEL_ID, String.valueOf(objnsTestDriveModelId));
            Object objnsTestDriveCityId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_CITY_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_CITY_ID, objnsTestDriveCityId);
            Object objnsTestDriveVersionId = dataSnapshot.child(
                    EnquiryDetailsObject.NS_TEST_DRIVE_VERSION_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_VERSION_ID, String.valueOf(objnsTestDriveVersionId));
            Object objnsTestDriveSourceId = dataSnapshot.child(EnquiryDetailsObject.NS_TEST_DRIVE_SOURCE_ID).getValue();
            map.put(EnquiryDetailsObject.NS_TEST_DRIVE_SOURCE_ID, objnsTestDriveSourceId);
            Object objTestdriveDate = dataSnapshot.child(EnquiryDetailsObject.TEST_DRIVE_DATE).getValue();
            map.put(EnquiryDetailsObject.TEST_DRIVE_DATE, objTestdriveDate);
            Object objNsMakeId = dataSnapshot.child(EnquiryDetailsObject.NS_MAKE_ID).getValue();
            map.put(EnquiryDetailsObject.NS_MAKE_ID, objNsMakeId);
            Object objFeedBackCreatedOn = dataSnapshot.child(
                    EnquiryDetailsObject.FEED_BACK_CREATION_DATE).getValue();
            map.put(EnquiryDetailsObject.FEED_BACK_CREATION_DATE, objFeedBackCreatedOn);
            Object objSource = dataSnapshot.child(EnquiryDetailsObject.SOURCE).getValue();
            map.put(EnquiryDetailsObject.SOURCE, objSource);
            Object objExShowroomPrice = dataSnapshot.child(EnquiryDetailsObject.EX_SHOWROOM_PRICE).getValue();
            map.put(EnquiryDetailsObject.EX_SHOWROOM_PRICE, objExShowroomPrice);
            Object objInsurance = dataSnapshot.child(EnquiryDetailsObject.INSURANCE).getValue();
            map.put(EnquiryDetailsObject.INSURANCE, objInsurance);
            Object objOnRoadPrice = dataSnapshot.child(EnquiryDetailsObject.ON_ROAD_PRICE).getValue();
            map.put(EnquiryDetailsObject.ON_ROAD_PRICE, objOnRoadPrice);
            Object objNsShowRoomClose = dataSnapshot.child(EnquiryDetailsObject.NS_SHOW_ROOM_CLOSE).getValue();
            map.put(EnquiryDetailsObject.NS_SHOW_ROOM_CLOSE, objNsShowRoomClose);
            Object objMostInterested = dataSnapshot.child(EnquiryDetailsObject.MOST_INTERESTED_IN).getValue();
            map.put(EnquiryDetailsObject.MOST_INTERESTED_IN, objMostInterested);
            Object objInquiryLeadId = dataSnapshot.child(EnquiryDetailsObject.INQUIRIES_LEAD_ID).getValue();
            map.put(EnquiryDetailsObject.INQUIRIES_LEAD_ID, objInquiryLeadId);
            inquiryLeadId = String.valueOf(objInquiryLeadId);
            Object objLeadInquiryTypeId = dataSnapshot.child(EnquiryDetailsObject.LEAD_INQUIRY_TYPE_ID).getValue();
            map.put(EnquiryDetailsObject.LEAD_INQUIRY_TYPE_ID, String.valueOf(objLeadInquiryTypeId));
            Object objMakeName = dataSnapshot.child(EnquiryDetailsObject.MAKE_NAME).getValue();
            map.put(EnquiryDetailsObject.MAKE_NAME, objMakeName);
            Object objModelName = dataSnapshot.child(EnquiryDetailsObject.MDOEL_NAME).getValue();
            map.put(EnquiryDetailsObject.MDOEL_NAME, String.valueOf(objModelName));
            putCarDetails(dataSnapshot, map);
            Object objDbfrs = dataSnapshot.child(EnquiryDetailsObject.DBFRS).getValue();
            map.put(EnquiryDetailsObject.DBFRS, objDbfrs);
            Object objChannel = dataSnapshot.child(EnquiryDetailsObject.CHANNEL).getValue();
            map.put(EnquiryDetailsObject.CHANNEL, objChannel);
            Object objId = dataSnapshot.child(EnquiryDetailsObject.ID).getValue();
            map.put(EnquiryDetailsObject.ID, objId);
            Object objBank = dataSnapshot.child(EnquiryDetailsObject.BANK).getValue();
            map.put(EnquiryDetailsObject.BANK, objBank);
            currentLeadId = String.valueOf(dataSnapshot.child(EnquiryDetailsObject.LEAD_ID).getValue());
            map.put(EnquiryDetailsObject.LEAD_ID, currentLeadId);
            // Whole-map equality: a child whose fields all match an existing entry, such as the
            // same data delivered to a second attached listener, is not added twice. Two children
            // that differ in any field are both kept.
            if (!childInquiry.contains(map)) {
                childInquiry.add(map);
            }
        }
    };

    /**
     * Attaches to Leads/group/user/lead/ActivityFeed in the same order as loadInquiryData: child
     * listener, one-shot value listener, then persistent value listener. It runs from the
     * InquiryData one-shot callback, so childInquiry is already filled. Its one-shot callback is
     * where the initial combined result reaches the NetworkCallback.
     */
    private void loadActivityFeed() {
        Log.e("LeadDetailsFirebase", "In getActivityFeedData");
        String groupName = ApplicationTradingCars.getInstance().getGroupName();
        String userName = ApplicationTradingCars.getInstance().getLoginUserId();
        if (leadId != null && !TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(userName)) {
            FirebaseHelper.getInstance().setDatabasePath("Leads");
            queryActivityFeed = FirebaseHelper.getInstance().getDatabaseReference().child(groupName).child(userName)
                    .child(leadId).child("ActivityFeed");
            queryActivityFeed.addChildEventListener(activityFeedChildListener);
            queryActivityFeed.addListenerForSingleValueEvent(
                    new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.e("LeadDetailsFirebase", "in addListenerForSingleValueEvent");
                            if (listener != null) {
                                // The flag is set only when a callback is delivered; without a
                                // callback, activityFeedListener's first event broadcasts instead.
                                isIgonreActFeedEventInListner = true;
                                // The layout matches inquiryDataListener: three null slots, then
                                // childInquiry, then the reversed feed. inquiryDetailsObject is
                                // cleared first so it holds only these slots.
                                inquiryDetailsObject.clear();
                                inquiryDetailsObject.add(null);
                                inquiryDetailsObject.add(null);
                                inquiryDetailsObject.add(null);
                                inquiryDetailsObject.add(childInquiry);
                                ArrayList<Map<String, Object>> reverseArrayList = new ArrayList<>();
                                reverseArrayList.clear();
                                for (int i = childActFeed.size() - 1; i > -1; i--) {
                                    reverseArrayList.add(childActFeed.get(i));
                                }
                                inquiryDetailsObject.add(reverseArrayList);

                                HashMap<String, Object> map = new HashMap<>();
                                map.put("arrays", inquiryDetailsObject);
                                map.put("inquiryLeadId", inquiryLeadId);
                                // Result code 1 matches the fetchWithArg code. The callback is
                                // then cleared, so later changes arrive only as broadcasts.
                                listener.onSuccess(map, 1);
                                listener = null;
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
            queryActivityFeed.addValueEventListener(activityFeedListener);
        }
    }

    /**
     * Sends only the reversed activity feed under followupDataKey. The inquiry list goes out
     * separately through inquiryDataListener under the same action.
     */
    ValueEventListener activityFeedListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // As in inquiryDataListener, the snapshot is not read; the childActFeed built by
            // activityFeedChildListener is reversed, so [a, b, c] is sent as [c, b, a].
            if (!isIgonreActFeedEventInListner) {
                Log.e("LeadDetailsFirebase", "in addValueEventListener");
                Intent intentInbox = new Intent();
                intentInbox.setAction(FirebaseHelper.inquiryDetailsChangedKey);
                intentInbox.setPackage(ApplicationTradingCars.getInstance().getPackageName());
                Bundle sendMessage = new Bundle();
                ArrayList<Map<String, Object>> reverseArrayList = new ArrayList<>();
                reverseArrayList.clear();
                for (int i = childActFeed.size() - 1; i > -1; i--) {
                    reverseArrayList.add(childActFeed.get(i));
                }
                // The list is stored directly in the nested Bundle, with no arrays or
                // inquiryLeadId map and no currentLeadId extra.
                sendMessage.putSerializable(FirebaseHelper.followupDataKey, reverseArrayList);
                intentInbox.putExtra(FirebaseHelper.followupDataKey, sendMessage);
                ApplicationTradingCars.getInstance().sendBroadcast(intentInbox);
            } else {
                // Resets after skipping the event that repeats the initial delivery, so later feed
                // changes are broadcast.
                isIgonreActFeedEventInListner = false;
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Only additions change state: each new ActivityFeed child becomes a map appended to
     * childActFeed with no duplicate check. Changed, moved and removed children are only logged,
     * so the list keeps their earlier values.
     */
    ChildEventListener activityFeedChildListener = new ChildEventListener() {

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            Log.e("LeadDetailsFirebase", "In ActivityFeed onChildMoved");
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            Log.e("LeadDetailsFirebase", "In ActivityFeed onChildChanged");
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            Log.e("LeadDetailsFirebase", "In ActivityFeed on ChildAdded    " + dataSnapshot.child(
                    EnquiryDetailsObject.ACTIVITY_ACTION_TYPE_DESCRIPTION).getValue());
            Map<String, Object> map = new HashMap<>();
            // Copies a fixed set of feed fields; an absent child gives null for that key.
            Object objActivity = dataSnapshot.child(EnquiryDetailsObject.ACTION).getValue();
            map.put(EnquiryDetailsObject.ACTION, objActivity);
            Object objActivityActionTypeDescription = dataSnapshot.child(
                    EnquiryDetailsObject.ACTIVITY_ACTION_TYPE_DESCRIPTION).getValue();
            map.put(EnquiryDetailsObject.ACTIVITY_ACTION_TYPE_DESCRIPTION, objActivityActionTypeDescription);
            Object objActionTypeId = dataSnapshot.child(EnquiryDetailsObject.DISPOSITION_ID).getValue();
            map.put(EnquiryDetailsObject.DISPOSITION_ID, objActionTypeId);
            Object objDispositionDescription = dataSnapshot.child(EnquiryDetailsObject.LEAD_SUB_DISPOSITION)
                    .getValue();
            map.put(EnquiryDetailsObject.LEAD_SUB_DISPOSITION, objDispositionDescription);
            Object objStatus = dataSnapshot.child(EnquiryDetailsObject.STATUS).getValue();
            map.put(EnquiryDetailsObject.STATUS, objStatus);
            Object objFeedback = dataSnapshot.child(EnquiryDetailsObject.ACTION_COMMENTS).getValue();
            map.put(EnquiryDetailsObject.ACTION_COMMENTS, objFeedback);
            Object objUserName = dataSnapshot.child(EnquiryDetailsObject.USER_NAME).getValue();
            map.put(EnquiryDetailsObject.USER_NAME, objUserName);
            Object objCreatedOn = dataSnapshot.child(EnquiryDetailsObject.ACTION_TAKEN_ON).getValue();
            map.put(EnquiryDetailsObject.ACTION_TAKEN_ON, objCreatedOn);
            Object objUploadedImages = dataSnapshot.child(EnquiryDetailsObject.UPLOADED_IMAGES).getValue();
            map.put(EnquiryDetailsObject.UPLOADED_IMAGES, objUploadedImages);
            Object objActivityDetails = dataSnapshot.child(EnquiryDetailsObject.ACTIVITY_DETAILS).getValue();
            map.put(EnquiryDetailsObject.ACTIVITY_DETAILS, objActivityDetails);
            // Overwrites any value set by inquiry events, so currentLeadId reflects whichever
            // child listener ran last.
            currentLeadId = String.valueOf(dataSnapshot.child(EnquiryDetailsObject.LEAD_ID).getValue());
            map.put(EnquiryDetailsObject.LEAD_ID, currentLeadId);
            childActFeed.add(map);
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            Log.e("LeadDetailsFirebase", "In ActivityFeed onChildRemoved");
        }
    };

}
