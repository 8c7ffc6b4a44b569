/*
 * Lists the subdispositions under one chosen disposition and submits the user's choice to close an
 * inquiry. onCreateView first builds a fresh wait dialog. It then reads the inquiry, type, parent
 * disposition and parent name from the arguments and asks the presenter for subdispositions. The
 * presenter replies through showSubdispositions, which pairs each entry with a per-row state
 * object and hands both to CloseSubdispositionAdapter. submitDisposition packs a chosen entry,
 * remarks, version and city into a map for the presenter's saveDisposition. onSaveResult then
 * deletes the cached inquiry, reports the inquiry id to the target fragment on the UI thread, and
 * pops the back stack.
 */
package com.evraro.autobiz.activities.leaddisposition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.adapter.CloseSubdispositionAdapter;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.model.States;
import com.evraro.autobiz.utils.CloseLeadDispositionsData;
import com.evraro.autobiz.utils.CloseLeadSubdispositionsChild;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.CarModellistener;
import com.evraro.localdatautils.LocalDBCache;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CloseLeadSubdispositions extends AutoBizFragment
    implements OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener,CarModellistener,LeadDispositionContract.View {

  CloseSubdispositionAdapter adapter;
  ExpandableListView subdispositionList;
  /**
   * Holds one state object per group, matched by index to the list given to the adapter; it is
   * cleared and refilled on every showSubdispositions.
   */
  ArrayList<CloseLeadSubdispositionsChild> subdispositionChildren = new ArrayList<>();
  ActivityDashboardDrawer activity;
  /**
   * Parent disposition id; showSubdispositions parses it as an int, and submitDisposition sends it
   * as TC_DispositionId.
   */
  String leadDispositionId;
  String parentName;
  private EnquiryListObject enquiryListObject;
  /**
   * Both fields hold the same inflated view; mRootView is the one showMessage checks.
   */
  private View rootView, mRootView;
  private String inquiryId;
  /**
   * Query for the presenter with the inquiry type and the parent disposition id; it stays null
   * when the fragment has no arguments.
   */
  private HashMap<String, String> mLeadSubDispositionData;
  String inquiryTypeId;
  private LeadDispositionContract.Presenter mPresenter;
  private ProgressDialog mWaitDialog;
  /**
   * Stays null until onCarModelsLoaded runs; onCarSelected passes whatever it holds at that
   * moment.
   */
  private Map<String, CarModel> CarDetails;

  /**
   * Serves only as a fallback in showProgress, since onCreateView normally builds the dialog first
   * through recreateWaitDialog.
   */
  private void initWaitDialog() {
    if (mWaitDialog == null) {
      mWaitDialog = new ProgressDialog(getContext());
    }
    mWaitDialog.setTitle("");
    mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
    mWaitDialog.setCancelable(false);
  }

  /**
   * Always replaces the dialog with a new one built on the activity current at view creation,
   * instead of reusing an older instance.
   */
  private void recreateWaitDialog() {
    mWaitDialog = new ProgressDialog(getActivity());
    mWaitDialog.setTitle("");
    mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
    mWaitDialog.setCancelable(false);
  }

  void initViews(View view) {
      subdispositionList = view.findViewById(R.id.lvExp);
      subdispositionList.setGroupIndicator(null);
      // Keeps only one group expanded at a time
      subdispositionList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
      // This state lives in the anonymous listener, so it restarts at -1, meaning nothing expanded
      // yet, with each initViews call.
      int lastExpandedGroup = -1;

      @Override
      public void onGroupExpand(int groupPosition) {
        // Example: expanding group 2 after group 0 collapses 0 and records 2; expanding 2 again
        // collapses nothing.
        if (lastExpandedGroup != -1 && groupPosition != lastExpandedGroup) {
          subdispositionList.collapseGroup(lastExpandedGroup);
        }
        lastExpandedGroup = groupPosition;
      }
    });
    // Without arguments every field read here stays null, and the presenter is then handed a null
    // map.
    if (getArguments() != null) {
      Bundle mArguments = getArguments();
      // The inquiry id is read under InqId here, while CloseLeadDispositionsFragment reads it
      // under EnqId.
      inquiryId = getArguments().getString("InqId");
      inquiryTypeId = mArguments.getString("InquiryTypeId");
      leadDispositionId = mArguments.getString("leadDispositionId");
      parentName = mArguments.getString("parentName");
      enquiryListObject = (EnquiryListObject) getArguments().getSerializable("EnquiryListObject");
      mLeadSubDispositionData = new HashMap<>();
      mLeadSubDispositionData.put(FirebaseHelper.inquiryTypeIdKey,inquiryTypeId);
      mLeadSubDispositionData.put(FirebaseHelper.leadDispositionIdKey,leadDispositionId);
    }
  }

  @Override
  public void setPresenter(LeadDispositionContract.Presenter presenter) {
    mPresenter = presenter;
  }

  public void submitDisposition(String remarks, CloseLeadDispositionsData disposition, String versionId,
                                String cityId) {
    // In SQL mode the save is skipped when checkInternetConnection returns false; in any other
    // mode it always goes ahead.
    if (AppFlowController.isSqlMode()
        && !checkInternetConnection()) {
      return;
    }
    // The keys are the ones LeadDispositionFirebase.fetchForTarget reads; the subdisposition id
    // comes from the chosen entry, and the disposition id is this screen's parent.
    HashMap<String, Object> putDisposition = new HashMap<>();
    putDisposition.put("TC_InquiryId", inquiryId);
    putDisposition.put("TC_DispositionId", leadDispositionId);
    putDisposition.put("TC_InquiryTypeId", inquiryTypeId);
    putDisposition.put("TC_SubDispositionId", disposition.getId());
    putDisposition.put("LostVersionId", versionId);
    putDisposition.put("LeadId", enquiryListObject.getTC_LeadId());
    putDisposition.put("PlatformId", "");
    putDisposition.put("DispositionReason", remarks);
    // With a null city the CityId key is left out of the map rather than being mapped to null.
    if(cityId!=null){
      putDisposition.put("CityId", cityId);
    }
    mPresenter.saveDisposition(putDisposition);
  }

  @Override
  public void showDispositions(ArrayList<CloseLeadDispositionsData> list) {
  }

  @Override
  public void onCarModelsLoaded(Map<String, CarModel> carModel) {
    this.CarDetails = carModel;
  }

  @Override
  public void showSubdispositions(ArrayList<CloseLeadDispositionsData> subdispositions) {
    // An empty result is replaced by one entry built from the parent disposition, so there is
    // always at least one group; the entry is added to the list passed in.
    if (subdispositions.size() == 0) {
      CloseLeadDispositionsData dispositionsData = new CloseLeadDispositionsData();
      dispositionsData.setId(leadDispositionId);
      dispositionsData.setName(parentName);

      subdispositions.add(dispositionsData);
    }
    // parseInt throws NumberFormatException when leadDispositionId is null or not numeric.
    int isSpecialDisposition = Integer.parseInt(leadDispositionId);

    subdispositionChildren.clear();
    for (int groupPosition = 0; groupPosition < subdispositions.size(); groupPosition++) {
      CloseLeadSubdispositionsChild closeLeadSubdispositionsChild =
          new CloseLeadSubdispositionsChild();
      // The per-row rules below apply only when the application id equals "1"; under any other id,
      // each row is simply enabled.
      if (!ApplicationTradingCars.getInstance().getApplicationId().equals("2")
          && ApplicationTradingCars.getInstance().getApplicationId().equals("1")) {
        // Parent ids outside this set of twelve keep their rows visible, apart from 64 and 65,
        // which are handled in the inner branch.
        if (isSpecialDisposition != 12 && isSpecialDisposition != 13
            && isSpecialDisposition != 14 && isSpecialDisposition != 15
            && isSpecialDisposition != 6 && isSpecialDisposition != 7
            && isSpecialDisposition != 8 && isSpecialDisposition != 9
            && isSpecialDisposition != 10 && isSpecialDisposition != 66
            && isSpecialDisposition != 71 && isSpecialDisposition != 88) {
          // Example: parent 64 makes every row enabled, hidden, selected and collapsed, while
          // parent 20 only enables rows.
          if (isSpecialDisposition != 64 && isSpecialDisposition != 65) {
            closeLeadSubdispositionsChild.setEnabled(true);
          } else {
            closeLeadSubdispositionsChild.setEnabled(true);
            closeLeadSubdispositionsChild.setVisible(false);
            closeLeadSubdispositionsChild.setSelected(true);
            closeLeadSubdispositionsChild.setExpanded(false);
          }
        } else {
          // For the listed parent ids, rows are hidden and unselected, and only a row whose own id
          // is "86" starts expanded.
          closeLeadSubdispositionsChild.setEnabled(true);
          closeLeadSubdispositionsChild.setVisible(false);
          closeLeadSubdispositionsChild.setSelected(false);
          if (subdispositions.get(groupPosition).getId().equals("86")) {
            closeLeadSubdispositionsChild.setExpanded(true);
          } else {
            closeLeadSubdispositionsChild.setExpanded(false);
          }
        }
      } else {
        closeLeadSubdispositionsChild.setEnabled(true);
      }

      subdispositionChildren.add(closeLeadSubdispositionsChild);
    }
    // The adapter receives this fragment and the parent disposition id along with the entries and
    // their matching states.
    adapter = new CloseSubdispositionAdapter(subdispositions, getActivity(),
        subdispositionChildren, this, leadDispositionId);
    subdispositionList.setAdapter(adapter);
    // A single group, including the fallback entry made from the parent, is expanded at once.
    if (adapter.getGroupCount() == 1) {
      subdispositionList.expandGroup(0);
    }
  }

  @Override
  public void onSaveResult(boolean isSuccess) {
    // A failed save does nothing here.
    if (isSuccess) {
      try {
        // The cached row is removed first by matching TC_LeadId against inquiryId, with single
        // quotes doubled so the value stays inside the SQL literal; for example, O'1 becomes
        // 'O''1'.
        LocalDBCache.getInquiriesCacheManager()
            .deleteInquiry(getActivity(), "TC_LeadId='" + String.valueOf(inquiryId).replace("'", "''") + "'");
        // The dialog and fragment calls are posted to the UI thread; if getActivity() returns
        // null, the outer catch drops the whole step.
        getActivity().runOnUiThread(new Runnable() {
          @Override public void run() {
            try {
              if(mWaitDialog.isShowing()){
                mWaitDialog.dismiss();
              }
              Intent intent = new Intent();
              intent.putExtra("InqId", inquiryId);
              // The target receives RESULT_OK with the inquiry id under InqId, the same key
              // CloseLeadDispositionsFragment forwards for request code 997.
              CloseLeadSubdispositions.this.getTargetFragment().onActivityResult(CloseLeadSubdispositions.this.getTargetRequestCode(), Activity.RESULT_OK, intent);
              CloseLeadSubdispositions.this.getFragmentManager().popBackStack();
            } catch (Exception e) {
              Log.e("Exception closing lead","Exception closing lead");
            }
          }
        });
      } catch (Exception e) {}
    }
  }

  @Override
  public void showProgress() {
    if (mWaitDialog == null) {
      initWaitDialog();
    }
    mWaitDialog.show();
  }

  @Override
  public void hideProgress() {
    try {
      if (mWaitDialog != null) {
        // Dismissing keeps the instance for reuse, and any exception while dismissing is ignored.
        mWaitDialog.dismiss();
      }
    } catch (Exception e){
    }
  }

  @Override
  public void showMessage(String message) {
    if (mRootView != null) {
        Snackbar.make(mRootView, message, Snackbar.LENGTH_SHORT).show();
    }
  }


  @Override
  public void showStates(ArrayList<States> states) {
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // parentName is read from the arguments only in initViews, which runs later in onCreateView,
    // so onPrepareOptionsMenu sets the title again.
    this.activity = ((ActivityDashboardDrawer) activity);
    this.activity.getSupportActionBar().setTitle(parentName);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.close_lead_subdispositions, container, false);
    mRootView = rootView;
    // The dialog is rebuilt before the presenter call, so showProgress uses this one instead of
    // the lazy fallback.
    recreateWaitDialog();
    initViews(rootView);
    // initViews must run first because it fills mLeadSubDispositionData.
    mPresenter.loadSubdispositions(mLeadSubDispositionData);
    setHasOptionsMenu(true);
    return rootView;

  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    activity.getSupportActionBar().setTitle(parentName);
  }

  @Override
  public void onCarSelected(String id) {
    // Forwards the picked car id with the model map from onCarModelsLoaded, which is null if the
    // models have not loaded yet.
    adapter.showSelectedCar(id, this.CarDetails);
  }
}
