/*
 * Reads disposition, subdisposition and state master data from the Firebase Realtime Database and
 * queues disposition changes for a lead. fetchWithArg picks a one-shot read under MasterData by
 * networkId. Each read answers the NetworkCallback at most once, with the same networkId and
 * either a list built from the snapshot or the raw snapshot; cancellations go to onError.
 * fetchForTarget instead deletes the inquiry under Leads and pushes a job onto FireBaseQueue. Each
 * read and write calls setDatabasePath on the FirebaseHelper instance immediately before
 * getDatabaseReference.
 */
package com.evraro.autobiz.activities.leaddisposition;

import android.text.TextUtils;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.FireBaseQueue;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.model.States;
import com.evraro.autobiz.utils.CityModel;
import com.evraro.autobiz.utils.CloseLeadDispositionsData;
import com.evraro.autobiz.utils.CommonUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LeadDispositionFirebase implements AutobizNetwork<HashMap<String, String>> {

  /**
   * volatile, so a thread that reads a non-null field also sees the fully built instance.
   */
  private static volatile LeadDispositionFirebase _instance;

  private LeadDispositionFirebase() {

  }

  public static LeadDispositionFirebase getInstance() {
    if (_instance == null) {
      synchronized (LeadDispositionFirebase.class) {
        _instance = new LeadDispositionFirebase();
      }
    }

    return _instance;
  }

  @Override public void fetch(final int networkId, final NetworkCallback callback) {

  }

  @Override public void fetchWithArg(final int networkId, final NetworkCallback callback,
      Object arg) {
    // A non-HashMap argument throws ClassCastException here; the String type of its values is not
    // checked.
    HashMap<String, String> data = (HashMap<String, String>) arg;
    // Ids 0 and 1 filter by a value from the map, 4, 5 and 7 return raw snapshots, and 6 returns
    // parsed states; any other id does nothing and never calls the callback.
    switch (networkId){
      case 0:
        // String.valueOf turns a missing key into the string "null" rather than passing null.
        fetchSubdispositionsByDisposition(networkId, String.valueOf(data.get(FirebaseHelper.leadDispositionIdKey)), callback);
        break;
      case 1:
        fetchDispositionsByInquiryType(networkId, String.valueOf(data.get(FirebaseHelper.inquiryTypeIdKey)),callback);
        break;
      case 4:
        fetchLeadDispositions(networkId,callback);
        break;
      case 5:
        fetchLeadSubdispositions(networkId,callback);
        break;
      case 6:
        fetchStatesWithCities(networkId,callback);
        break;
      case 7:
        fetchStates(networkId,callback);
    }
  }

  /**
   * Returns the whole LeadDisposition node unparsed, with networkId 4 when reached through
   * fetchWithArg.
   */
  private void fetchLeadDispositions(int networkId, final NetworkCallback callback) {
    FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
    firebaseHelper.setDatabasePath("MasterData");
    firebaseHelper.getDatabaseReference().child("LeadDisposition")
        .addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        callback.onSuccess(dataSnapshot,networkId);
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        callback.onError(databaseError);
      }
    });
  }

  /**
   * Returns the States node as a raw snapshot, without the parsing that fetchStatesWithCities
   * does.
   */
  private void fetchStates(int networkId, final NetworkCallback callback) {
    FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
    firebaseHelper.setDatabasePath("MasterData");
    firebaseHelper.getDatabaseReference().child("States").addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        callback.onSuccess(dataSnapshot,networkId);
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        callback.onError(databaseError);
      }
    });
  }

  /**
   * Returns the whole LeadSubdisposition node unparsed.
   */
  private void fetchLeadSubdispositions(int networkId, final NetworkCallback callback) {
    FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
    firebaseHelper.setDatabasePath("MasterData");
    firebaseHelper.getDatabaseReference().child("LeadSubdisposition").addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        callback.onSuccess(dataSnapshot,networkId);
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        callback.onError(databaseError);
      }
    });
  }

  /**
   * Builds one States entry per child of States, together with its nested Cities, in the order
   * getChildren yields them.
   */
  private void fetchStatesWithCities(final int networkId, final NetworkCallback callback) {
    FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
    firebaseHelper.setDatabasePath("MasterData");
    Query query = firebaseHelper.getDatabaseReference().child("States");
    final ArrayList<States> statesArrayList = new ArrayList<>();
    query.addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {

        // With a null callback nothing is parsed or reported.
        if(callback != null) {
          for (DataSnapshot grandChildSnapshot : dataSnapshot.getChildren()) {
            States stateModel = new States();
            // stateName goes into the name and the numeric stateId into the state code, as
            // Parser.parseStates does. A non-integer stateId throws a ClassCastException.
            stateModel.setName((String) grandChildSnapshot.child("stateName").getValue());
            stateModel.setStateCode(String.valueOf((Long)grandChildSnapshot.child("stateId").getValue()));

            ArrayList<CityModel> cityArrayList = new ArrayList<>();
            for (DataSnapshot citySnapshot : grandChildSnapshot.child("Cities").getChildren()) {
              CityModel cityModel = new CityModel();
              // The same mapping applies to cities: cityName becomes the label and the numeric
              // cityId the code.
              cityModel.setLabel((String) citySnapshot.child("cityName").getValue());
              cityModel.setCode(String.valueOf((Long)citySnapshot.child("cityId").getValue()));
              cityArrayList.add(cityModel);
            }
            stateModel.setCities(cityArrayList);
            statesArrayList.add(stateModel);
          }
          callback.onSuccess(statesArrayList,networkId);
        }

      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        callback.onError(databaseError);
      }
    });
  }

  public void fetchDispositionsByInquiryType(int networkId, final String inquiryTypeId, final
  NetworkCallback callback) {
    FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
    firebaseHelper.setDatabasePath("MasterData");
    // orderByChild("Name") makes getChildren yield dispositions sorted by name, so the list
    // reaches the caller in that order.
    Query query = firebaseHelper.getDatabaseReference().child("LeadDisposition").orderByChild("Name");
    final ArrayList<CloseLeadDispositionsData> leadDispositions = new ArrayList<>();
    query.addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {

        // With a null inquiry type or callback, nothing is reported at all.
        if(inquiryTypeId!=null && callback!=null) {
          for (DataSnapshot grandChildSnapshot : dataSnapshot.getChildren()) {
            // The stored value is compared with equals against the string id, so "3" matches only
            // children whose TC_LeadInquiryTypeId is the string "3".
            if (grandChildSnapshot.child("TC_LeadInquiryTypeId").getValue().equals(inquiryTypeId)) {
              CloseLeadDispositionsData data;
              // Application id "2" reads IsVisibleBW and "1" reads IsVisibleCW, and the flag must
              // equal "1"; under any other application id every row is skipped.
              if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")
                  && grandChildSnapshot.child("IsVisibleBW").getValue().equals("1")) {
                data = new CloseLeadDispositionsData();
              }else if(ApplicationTradingCars.getInstance().getApplicationId().equals("1")
            && grandChildSnapshot.child("IsVisibleCW").getValue().equals("1")){
                data = new CloseLeadDispositionsData();
              }else {
                continue;
              }
              // The id comes from the field named by leadDispositionIdKey, the same key
              // fetchSubdispositionsByDisposition filters on.
              data.setId((String) grandChildSnapshot.child(FirebaseHelper.leadDispositionIdKey).getValue());
              data.setName((String) grandChildSnapshot.child("Name").getValue());
              leadDispositions.add(data);
            }

          }
          // The list is reported even when empty, so the caller gets an empty list rather than no
          // answer.
          callback.onSuccess(leadDispositions,networkId);
        }
      }
      @Override
      public void onCancelled(DatabaseError databaseError) {
        callback.onError(databaseError);
      }
    });
  }


  /**
   * The location argument only comes back as the second argument of onSuccess; success is reported
   * right after queuing, without waiting for any result.
   */
  @Override public void fetchForTarget(HashMap<String, String> data, int location,
      NetworkCallback callback) {
    String branchId = ApplicationTradingCars.getInstance().getDealerId();
    String userId = ApplicationTradingCars.getInstance().getLoginUserId();

    // When the dealer id or login user id is empty, nothing is written or queued and the callback
    // is not invoked.
    if (!TextUtils.isEmpty(branchId) && !TextUtils.isEmpty(userId)) {
      FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
      firebaseHelper.setDatabasePath("Leads");
      // setValue(null) deletes the node at Leads, then branch, user, lead id, InquiryData and
      // inquiry id.
      firebaseHelper.getDatabaseReference().child(branchId)
          .child(userId)
          .child(data.get("LeadId"))
          .child("InquiryData")
          .child(data.get("TC_InquiryId"))
          .setValue(null);

      Map<String, Object> jobs = new HashMap<>();
      jobs.put("_state", "start_disposition_change");

      // postObject renames the submitted keys, for example TC_DispositionId becomes dispostion and
      // TC_SubDispositionId becomes subDisposition, and adds userId, branchId and the current date
      // and time.
      HashMap<String, Object> postObject = new HashMap<>();
      postObject.put("inqId", data.get("TC_InquiryId"));
      // When no city was submitted, CityId is absent, so cityId is stored as null.
      postObject.put("cityId", data.get("CityId"));
      postObject.put("dispostion", data.get("TC_DispositionId"));
      postObject.put("dispositionReason", data.get("DispositionReason"));
      postObject.put("inqType", data.get("TC_InquiryTypeId"));
      postObject.put("leadId", data.get("LeadId"));
      postObject.put("lostVersionId", data.get("LostVersionId"));
      postObject.put("subDisposition", data.get("TC_SubDispositionId"));
      postObject.put("userId", userId);
      postObject.put("branchId", branchId);
      postObject.put("ActionTakenOnDate", CommonUtils.getCurrentDateAndTime());

      jobs.put("postObject", postObject);

      FireBaseQueue.getInstance().addToQueue(jobs);

      callback.onSuccess(true, location);
    }
  }

  /**
   * Collects the subdispositions whose parent id equals leadDispositionId, sorted by
   * SubDispositionName through the query.
   */
  public void fetchSubdispositionsByDisposition(int networkId, final String leadDispositionId, final
  NetworkCallback callback) {
    FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
    firebaseHelper.setDatabasePath("MasterData");
    Query query = firebaseHelper.getDatabaseReference().child("LeadSubdisposition").orderByChild
        ("SubDispositionName");
    final ArrayList<CloseLeadDispositionsData> subdispositions = new ArrayList<>();
    query.addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {

          // The list is reported even when nothing matches, which is the case showSubdispositions
          // fills with the parent disposition.
          for (DataSnapshot grandChildSnapshot : dataSnapshot.getChildren()) {
            if (grandChildSnapshot.child(FirebaseHelper.leadDispositionIdKey).getValue().equals(leadDispositionId)) {
              CloseLeadDispositionsData data;
              if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")
                  && grandChildSnapshot.child("IsVisibleBW").getValue().equals("1")) {
                data = new CloseLeadDispositionsData();
              }else if(ApplicationTradingCars.getInstance().getApplicationId().equals("1")
                  && grandChildSnapshot.child("IsVisibleCW").getValue().equals("1")){
                data = new CloseLeadDispositionsData();
              }else {
                continue;
              }
              // The id comes from TC_LeadSubDispositionId; submitDisposition later sends it back
              // as TC_SubDispositionId.
              data.setId((String) grandChildSnapshot.child("TC_LeadSubDispositionId").getValue());
              data.setName((String) grandChildSnapshot.child("SubDispositionName").getValue());
              subdispositions.add(data);
            }

          }
        callback.onSuccess(subdispositions,networkId);
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        callback.onError(databaseError);
      }
    });
  }

}
