/*
 * Saves a lead follow-up to Firebase and queues it for the server. fetchForTarget reads the lead
 * id, disposition, comments, next follow-up date and inquiry status from an EnquiryFollowUpMap,
 * and converts the date. It then appends an activity-feed entry under Leads/branch/user/lead,
 * merges follow-up fields into that lead node, reports success, and queues the map with the branch
 * and user ids for later posting. fetch and fetchWithArg do nothing, and with a private
 * constructor the class is reached only through its lazily created shared instance.
 */
package com.evraro.autobiz.activities.followup;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FireBaseQueue;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.EnquiryFollowUpMap;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.enums.CallActionEnum;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FollowUpFireBase implements AutobizNetwork<EnquiryFollowUpMap> {

    private static volatile FollowUpFireBase _instance;

    private FollowUpFireBase() {
    }

    public static FollowUpFireBase getInstance() {
        if (_instance == null) {
            synchronized (FollowUpFireBase.class) {
                _instance = new FollowUpFireBase();
            }
        }
        return _instance;
    }

    @Override
    public void fetch(int id, NetworkCallback listener) {

    }

    @Override
    public void fetchWithArg(int id, NetworkCallback listener, Object arg1) {

    }

    @Override
    public void fetchForTarget(EnquiryFollowUpMap map, int id, final NetworkCallback listener) {
        // Nothing is written and the listener is not called when the lead id is null or the dealer
        // or login user id is empty.
        String profileId = (String) map.getValue("TC_LeadId");
        String branchId = ApplicationTradingCars.getInstance().getDealerId();
        String userId = ApplicationTradingCars.getInstance().getLoginUserId();
        if (profileId != null && !TextUtils.isEmpty(branchId) && !TextUtils.isEmpty(userId)) {

            HashMap<String, Object> activity = new HashMap<>();
            // TC_CallDispositionId must be a numeric string; it is parsed to an int and turned
            // into an action name by CallActionEnum.
            activity.put("Action", CallActionEnum.getNameFromValue(Integer.valueOf((String) map.getValue("TC_CallDispositionId"))));
            activity.put("ActionComments", map.getValue("Comments"));
            activity.put("ActionTakenOn", CommonUtils.currentTimestamp());
            String date = (String) map.getValue("NextFollowUpDate");

            // Turn the character between date and time into the space the parser expects
            StringBuilder stringBuilder = new StringBuilder(date);
            // The date must be at least 11 characters long; index 10 is the character right after
            // the ten-character dd/MM/yyyy part.
            stringBuilder.setCharAt(10, ' ');
            SimpleDateFormat fromSimpleDate = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
            // The stored value puts the month first and adds seconds, so input shaped as
            // dd/MM/yyyy hh:mm a is written out as MM/dd/yyyy hh:mm:ss a, both with US AM/PM text.
            SimpleDateFormat toSimpleDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            try {
                Date date1 = fromSimpleDate.parse(stringBuilder.toString());
                date1.getTime();
                String followUpDate = toSimpleDate.format(date1);
                activity.put("FollowUpDate", followUpDate);
                activity.put("IsComment", true);
                activity.put("LeadId", profileId);

                FirebaseHelper.getInstance().setDatabasePath("Leads");
                DatabaseReference firebaseDatabase = FirebaseHelper.getInstance().getDatabaseReference();
                // push().getKey() only generates a unique, time-ordered child key on the client;
                // nothing is written until the updateChildren call below.
                String key = firebaseDatabase.child(branchId).child(userId).child(profileId).child("ActivityFeed")
                        .push()
                        .getKey();

                Map<String, Object> updateValue = new HashMap<>();
                // Using a slash path as the key makes updateChildren set just this one new
                // ActivityFeed entry and leave its siblings untouched.
                updateValue.put("/" + branchId + "/" + userId + "/" + profileId + "/ActivityFeed/" + key, activity);

                firebaseDatabase.updateChildren(updateValue)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // Completion is only logged; the listener is told of success
                                // before either write finishes.
                                Log.e("Folloyup firbase", task.isSuccessful() ? "true" : "false");
                            }
                        });
                Map<String, Object> profile = new HashMap<>();
                // The converted date is stored both as the next follow-up date and as the
                // scheduled time.
                profile.put(FirebaseHelper.nextFollowUpDateKey, followUpDate);
                profile.put(FirebaseHelper.scheduledOnKey, followUpDate);
                String nextActionId = (String) map.getValue(FirebaseHelper.nextActionIdKey);
                profile.put(FirebaseHelper.tcNextActionIdKey, nextActionId);
                profile.put("LastCallComment", map.getValue("Comments"));
                profile.put("FirebaseTempKey", map.getValue("FirebaseTempKey"));

                String inquiryStatus = (String) map.getValue(FirebaseHelper.inquiryStatusKey);
                // Any status other than 1, 2 or 3 keeps this literal Hot label instead of a string
                // resource.
                String eagerness = "Hot";
                // Map the inquiry status id to its eagerness label
                switch (inquiryStatus) {
                    case "1":
                        eagerness = ApplicationTradingCars.getInstance().getString(R.string.hot);
                        break;
                    case "2":
                        eagerness = ApplicationTradingCars.getInstance().getString(R.string.warm);
                        break;
                    case "3":
                        eagerness = ApplicationTradingCars.getInstance().getString(R.string.normal);
                        break;
                }
                profile.put(FirebaseHelper.eagernessKey, eagerness);

                profile.put("CallType", "3");
                profile.put(FirebaseHelper.tcInquiryStatusIdKey, inquiryStatus);
                firebaseDatabase
                        .child(branchId)
                        .child(userId)
                        .child(profileId)
                        .updateChildren(profile)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Log.e("Folloyup Lead firbase", task.isSuccessful() ? "true" : "false");
                            }
                        });
                // Success is reported with an empty string and id 1 as soon as both writes are
                // issued.
                listener.onSuccess("", 1);

                HashMap<String, Object> mapAdd = new HashMap<>();
                mapAdd.put("_state", "start_followup");
                map.putValue("BranchId", branchId);
                map.putValue("UserId", userId);
                map.putValue("SyncFirebase", false);
                map.putValue("ActionTakenOnDate", CommonUtils.getCurrentDateAndTime());
                // Branch id, user id, a false SyncFirebase flag and the action time are added
                // through putValue before the backing map is queued under the start_followup
                // state.
                mapAdd.put("postObject", map.getMap());
                FireBaseQueue.getInstance().addToQueue(mapAdd);

            } catch (ParseException e) {
                // Only a date that fails to parse reaches onError; the Firebase writes and the
                // queue entry are then skipped.
                listener.onError(e);
                e.printStackTrace();
            }
        }
    }
}
