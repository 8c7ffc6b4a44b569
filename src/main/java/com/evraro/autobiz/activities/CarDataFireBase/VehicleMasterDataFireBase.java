/*
 * Downloads the vehicle master list for bikes or cars once and keeps it in memory. fetch picks the
 * Bikes or Cars child of MasterData by vehicle type. A child listener collects each record, and a
 * single-value listener on the same query then detaches it and reports the list. Later calls get
 * the cached list directly. While a download runs, a static flag makes further calls return with
 * no callback.
 */
package com.evraro.autobiz.activities.CarDataFireBase;

import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class VehicleMasterDataFireBase implements AutobizNetwork<Object> {

    /**
     * True from the start of a download until either callback of the single-value listener runs.
     */
    private static boolean isDateDownloadStart = false;
    private static VehicleMasterDataFireBase mInstance;
    /**
     * Filled only by onChildAdded; once non-empty it is returned by every fetch without reloading.
     */
    private ArrayList<CarFireBaseModel> dealerVehicleList;

    private VehicleMasterDataFireBase() {
        dealerVehicleList = new ArrayList<>();
    }

    public static VehicleMasterDataFireBase getInstance() {
        if (mInstance == null) {
            mInstance = new VehicleMasterDataFireBase();
            // The guard is cleared only when the instance is created, so a download still in
            // progress keeps blocking further fetches.
            isDateDownloadStart = false;
        }
        return mInstance;
    }

    @Override
    public void fetch(final int requestCode, final NetworkCallback callback) {

        DatabaseReference databaseReference;
        final Query query;
        // A caller arriving during a download gets no callback at all, neither success nor error.
        if (isDateDownloadStart) return;
        // If the remote node has no children the list stays empty, so the next fetch downloads
        // again.
        if (dealerVehicleList.size() <= 0) {
            Log.e("data", "start calling");
            isDateDownloadStart = true;
            // Vehicle type "2" selects Bikes; any other value selects Cars.
            if (ApplicationTradingCars.getInstance().getVehicleType().equals("2")) {
                FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
                firebaseHelper.setDatabasePath("MasterData");
                databaseReference = firebaseHelper.getDatabaseReference();
                query = databaseReference.child("Bikes");
            } else {
                FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
                firebaseHelper.setDatabasePath("MasterData");
                databaseReference = firebaseHelper.getDatabaseReference();
                query = databaseReference.child("Cars");
            }
            if (query != null) {
                final ChildEventListener childEventListener = query.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                        // Each child is converted and appended in arrival order.
                        CarFireBaseModel carFireBaseModel = dataSnapshot.getValue(CarFireBaseModel.class);
                        Log.e("data", carFireBaseModel.getMakeId() + "");
                        dealerVehicleList.add(carFireBaseModel);
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        callback.onError(databaseError);
                    }
                });
                // Firebase raises value events after the child events for the same data, so by the
                // time this fires every existing child has been added.
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.e("data", "end calling");
                        // Removing the child listener stops later remote additions from growing
                        // the cached list, and clearing the flag lets later fetches proceed.
                        query.removeEventListener(childEventListener);
                        isDateDownloadStart = false;
                        // The caller receives the cached list object itself, so changes it makes
                        // show up in later fetches.
                        callback.onSuccess(dealerVehicleList, requestCode);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        query.removeEventListener(childEventListener);
                        isDateDownloadStart = false;
                        callback.onError(databaseError);
                    }
                });
            }
        } else {
            // Cached case: the callback runs synchronously inside fetch.
            callback.onSuccess(dealerVehicleList, requestCode);
        }

    }

    @Override
    public void fetchWithArg(int requestCode, NetworkCallback callback, Object target) {

    }

    @Override
    public void fetchForTarget(Object o, int requestCode, NetworkCallback callback) {

    }
}
