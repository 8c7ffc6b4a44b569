/*
 * Records an in-app call against a lead in two steps. It writes an activity-feed entry under
 * branch, user and lead in the Leads path. It then queues a disposition-change task for the same
 * lead. Both records use disposition "149", with duration and sub-disposition taken from the
 * caller's map. Success goes to the callback as soon as the write is started, without waiting for
 * it to finish, and getInstance hands out one shared instance.
 */
package com.evraro.autobiz.activities.CallDisposition;

import android.text.TextUtils;
import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FireBaseQueue;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.utils.CommonUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

public class CallDispositionFirebase implements AutobizNetwork<CallDispositionMap> {
    private static volatile CallDispositionFirebase _instance;

    private CallDispositionFirebase() {

    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static CallDispositionFirebase getInstance() {
        if (_instance == null) {
            synchronized (CallDispositionFirebase.class) {
                _instance = new CallDispositionFirebase();
            }
        }
        return _instance;
    }

    @Override
    public void fetch(int requestCode, final NetworkCallback callback) {

    }

    @Override
    public void fetchWithArg(int requestCode, NetworkCallback callback, Object target) {

    }

    @Override
    public void fetchForTarget(CallDispositionMap t, int requestCode, final NetworkCallback callback) {
        // LeadId is cast to String, so the map must hold a String or nothing under that key;
        // branch and user id come from the application object.
        String leadId = (String) t.get("LeadId");
        String branchId = ApplicationTradingCars.getInstance().getBranchId();
        String key = ApplicationTradingCars.getInstance().getLoginUserId();
        // When the lead id is missing or either id is empty, nothing is written, nothing is queued
        // and the callback is never called.
        if (leadId != null && !TextUtils.isEmpty(branchId)
                && !TextUtils.isEmpty(key)) {
            try {

                String time = CommonUtils.currentTimestamp();
                Map<String, Object> contact = new HashMap<>();
                contact.put("LeadId", leadId);
                contact.put("Action", "Called from App");
                contact.put("ActionComments", "");
                contact.put("ActionTakenOn", time);
                contact.put("Disposition", "Called from App");
                contact.put("DispositionId", "149");
                Object callDuration = t.get("Duration");
                // A missing duration is stored as the string "0" in the feed entry, while the
                // queued task below gets the raw value, which may be null.
                contact.put("Duration", callDuration == null ? "0" : callDuration);
                contact.put("IsComment", false);
                contact.put("LeadSubDisposition", t.get("LeadSubDisposition"));
                contact.put("LeadSubDispositionId", t.get("LeadSubDispositionId"));
                contact.put("UserName", ApplicationTradingCars.getInstance().getUserName());

                contact.put("FollowUpDate", "");

                // The path is set on the shared helper before the reference is taken from it.
                FirebaseHelper.getInstance().setDatabasePath("Leads");
                DatabaseReference databaseReference = FirebaseHelper.getInstance().getDatabaseReference();
                // push() only generates a new unique child key without writing anything; that key
                // then names the entry in the multi-path update below.
                String key2 = databaseReference.child(branchId)
                        .child(key)
                        .child(leadId)
                        .child("ActivityFeed")
                        .push().getKey();
                Map<String, Object> childUpdates = new HashMap<>();
                // Example: branch "5", user "7" and lead "42" give /5/7/42/ActivityFeed/<pushed
                // key>, relative to the Leads reference.
                childUpdates.put("/" + branchId + "/" + key + "/" + leadId + "/ActivityFeed/" + key2, contact);
                databaseReference.updateChildren(childUpdates)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // The write outcome is only logged; a failed write never reaches
                                // the callback.
                                Log.e("Call Disposition", task.isSuccessful() ? "true" : "false");
                            }
                        });

                // Success is reported with an empty string and request code 1.
                callback.onSuccess("", 1);
                HashMap<String, Object> data = new HashMap<>();

                // Queue a disposition change task
                HashMap<String, Object> postObject = new HashMap<>();
                // "_state" sits on the outer map while the payload nests under "postObject".
                data.put("_state", "start_disposition_change");
                postObject.put("key", ApplicationTradingCars.getInstance().getKey());
                postObject.put("ActionTakenOnDate", CommonUtils.getCurrentDateAndTime());
                postObject.put("dispostion", "149");
                postObject.put("userId", key);
                postObject.put("dispositionReason", "");
                postObject.put("branchId", branchId);
                postObject.put("inqType", "3");
                postObject.put("leadId", String.valueOf(leadId));
                postObject.put("SyncFirebase", false);
                postObject.put("callDuration", t.get("Duration"));
                postObject.put("subDispositionId", t.get("LeadSubDispositionId"));
                data.put("postObject", postObject);
                FireBaseQueue.getInstance().addToQueue(data);

            } catch (Exception ex) {
                // An exception raised before onSuccess means the caller gets no callback at all.
                ex.printStackTrace();
            }
        }
    }
}
