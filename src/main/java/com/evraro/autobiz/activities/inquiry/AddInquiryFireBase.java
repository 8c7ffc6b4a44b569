/*
 * Records a new car inquiry for a lead and queues it for the server. fetchForTarget expects a map
 * holding a BuyerEnquiryMap and a lead id. When no network connection is detected, it also writes
 * a summary record under Leads/branch/user/lead/InquiryData. It then always queues the enriched
 * inquiry data and reports success at once. The shared instance is created lazily on the first
 * getInstance call.
 */
package com.evraro.autobiz.activities.inquiry;

import android.text.TextUtils;
import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FireBaseQueue;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.BuyerEnquiryMap;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.EnquiryDetailsObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddInquiryFireBase implements AutobizNetwork<Map> {

    private static AddInquiryFireBase mInstance = null;
    private AddInquiryFireBase() {
    }
    public static AddInquiryFireBase getInstance() {
        if (mInstance == null) {
            mInstance = new AddInquiryFireBase();
        }
        return mInstance;
    }

    @Override
    public void fetch(int id, NetworkCallback listener) {

    }

    @Override
    public void fetchWithArg(int id, NetworkCallback listener, Object arg1) {

    }

    @Override
    public void fetchForTarget(Map map, int id, final NetworkCallback listener) {
        BuyerEnquiryMap inquiryMap = (BuyerEnquiryMap) map.get(FirebaseHelper.inquiryMapKey);
        String profileId = (String)map.get("leadId");
        // The inquiry data map is read before the connectivity check because it is queued in both
        // cases.
        final HashMap<String, Object> inquiryData = inquiryMap.getMap();

        String branchId = ApplicationTradingCars.getInstance().getDealerId();
        String userId = ApplicationTradingCars.getInstance().getLoginUserId();
        // The Firebase summary record is written only while the device reports no network
        // connection and both the dealer and user ids are set.
        if (!CommonUtils.isNetworkConnected(ApplicationTradingCars.getInstance())) {
            if (!TextUtils.isEmpty(branchId) && !TextUtils.isEmpty(userId)) {
                HashMap<String, Object> record = new HashMap<>();

                record.put("Car", inquiryData.get("ModelNames"));
                long time = Calendar.getInstance(Locale.US).getTimeInMillis();
                Date date = new Date(time);
                SimpleDateFormat jsSdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                record.put("CreatedOn", jsSdf.format(date));
                record.put("NS_ShowClose", "");
                record.put(EnquiryDetailsObject.LEAD_ID, profileId);

                record.put(EnquiryDetailsObject.STATUS, "New");
                // Math.random() is in [0, 1), so this yields 1 to 50; for example 0.999 gives
                // 50.95, which is truncated to 50.
                record.put(EnquiryDetailsObject.RANDOM_NUMBER, (int) (Math.random() * 50 + 1));


                FirebaseHelper.getInstance().setDatabasePath("Leads");
                DatabaseReference firebaseDatabase = FirebaseHelper.getInstance().getDatabaseReference();
                // push().getKey() generates a unique key locally; the slash path built from it
                // lets updateChildren add only that entry.
                String key = firebaseDatabase.child(branchId).child(userId).child(profileId).child("InquiryData")
                        .push().getKey();

                Map<String, Object> updateValue = new HashMap<>();
                updateValue.put("/" + branchId + "/" + userId + "/" + profileId + "/InquiryData/" + key, record);

                firebaseDatabase
                        .updateChildren(updateValue)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                Log.e("AddInquiryFirebase", task.isSuccessful() ? "Task Successful" : "Task Failed");
                            }
                        });
            }
        }

        HashMap<String, Object> mapAdd = new HashMap<>();
        mapAdd.put("_state", "new_car_inquiry_process");
        // These fields go into the map obtained from the inquiry's getMap, which is then queued
        // under the new_car_inquiry_process state whether or not the device is online.
        inquiryData.put("userId",userId);
        inquiryData.put("branchId",branchId);
        inquiryData.put("InqDate", CommonUtils.getCurrentDateAndTime());
        inquiryData.put("IsAutoVerified","true");

        mapAdd.put("postObject", inquiryData);
        FireBaseQueue.getInstance().addToQueue(mapAdd);
        // Success is reported with a null result right after queuing, without waiting for the
        // Firebase write or the server.
        listener.onSuccess(null,id);
    }
}
