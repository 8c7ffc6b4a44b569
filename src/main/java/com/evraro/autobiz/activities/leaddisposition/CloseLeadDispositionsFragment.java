/*
 * Shows the close dispositions available for one inquiry and hands a finished close back to the
 * fragment that opened this one. onCreateView inflates the layout and calls initViews, which reads
 * the inquiry type, inquiry id and EnquiryListObject from the arguments. It then asks the
 * presenter for dispositions keyed by inquiry type, and the presenter answers through
 * showDispositions, which builds a CloseLeadDispositionAdapter. setPresenter must be called before
 * the view is created, because onCreateView uses the presenter right away. When request code 997
 * comes back with RESULT_OK, the returned inquiry id goes to the target fragment and this fragment
 * pops itself off the back stack.
 */
package com.evraro.autobiz.activities.leaddisposition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.adapter.CloseLeadDispositionAdapter;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.model.States;
import com.evraro.autobiz.utils.CloseLeadDispositionsData;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the view half of LeadDispositionContract; of its callbacks, only showDispositions,
 * progress and messages do any work.
 */
public class CloseLeadDispositionsFragment extends Fragment implements LeadDispositionContract.View {


  private RecyclerView mRecyclerView;
  private ActivityDashboardDrawer mParentActivity;
  private ProgressDialog mWaitDialog;
  private ArrayList<CloseLeadDispositionsData> data;
  private String inquiryId;
  private EnquiryListObject enquiryListObject;
  private View mRootView;
  /**
   * Query passed to the presenter; initViews builds it and it holds only the inquiry type id,
   * after the 5-to-3 mapping.
   */
  private HashMap<String, String> mLeadDispositionData;
  private LeadDispositionContract.Presenter mPresenter;

  /**
   * Holds the mapped type, so the adapter also receives 3 when the arguments said 5.
   */
  private String inquiryTypeId;

  /**
   * Builds the dialog at most once and then reapplies its text and non-cancelable flag, so
   * showProgress can call it lazily.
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
   * Requires arguments with a non-null InquiryTypeId, since getArguments() and equalsIgnoreCase
   * are dereferenced directly.
   */
  void initViews(View view) {
      mRecyclerView = view.findViewById(R.id.recyclerList);
      mRecyclerView.setHasFixedSize(true);
      LinearLayoutManager llm = new LinearLayoutManager(getActivity());
      mRecyclerView.setLayoutManager(llm);

      Bundle mArguments = getArguments();
      inquiryTypeId = mArguments.getString("InquiryTypeId");
      inquiryId = mArguments.getString("EnqId");
      enquiryListObject = (EnquiryListObject) mArguments.getSerializable("EnquiryListObject");
      // Inquiry type 5 uses the dispositions of type 3
      if (inquiryTypeId.equalsIgnoreCase("5")){
          inquiryTypeId = "3";
      }

      mLeadDispositionData = new HashMap<>();
      mLeadDispositionData.put(FirebaseHelper.inquiryTypeIdKey,inquiryTypeId);
  }

  @Override
  public void setPresenter(LeadDispositionContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public void showDispositions(ArrayList<CloseLeadDispositionsData> list) {
    // The host is cast to ActivityDashboardDrawer, and the adapter receives this fragment together
    // with the mapped inquiryTypeId.
    CloseLeadDispositionAdapter adapter = new CloseLeadDispositionAdapter(
      (((ActivityDashboardDrawer) getActivity())), list, inquiryTypeId, inquiryId,enquiryListObject,this);
    mRecyclerView.setAdapter(adapter);
  }

  @Override
  public void showSubdispositions(ArrayList<CloseLeadDispositionsData> subdispositions) {

  }

  @Override
  public void onSaveResult(boolean isSuccess) {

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
    if (mWaitDialog != null) {
      // Dismissing keeps the instance, so the next showProgress shows the same dialog again.
      mWaitDialog.dismiss();
    }
  }

  @Override
  public void showMessage(String message) {
    // A message that arrives before onCreateView has set mRootView is dropped rather than shown.
    if (mRootView != null) {
      Snackbar.make(mRootView, message, Snackbar.LENGTH_SHORT).show();
    }
  }

  @Override
  public void showStates(ArrayList<States> states) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Activity activity = this.getActivity();
    // Only request code 997 with RESULT_OK and a non-null result is forwarded; the target receives
    // its own target request code, not 997.
    if (resultCode == activity.RESULT_OK && requestCode == 997
        && data != null) {
      // A missing target fragment or fragment manager raises NullPointerException, which is
      // caught, so the result is discarded and the fragment stays.
      try {
        String str = data.getStringExtra("InqId");
        Intent intent = new Intent();
        intent.putExtra("InqId", str);
        this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), activity.RESULT_OK, intent);
        this.getFragmentManager().popBackStack();
      } catch (NullPointerException e) {
      }
    }

  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast requires the host to be ActivityDashboardDrawer; any other host throws
    // ClassCastException here.
    mParentActivity = ((ActivityDashboardDrawer) activity);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The title is set here and again in onPrepareOptionsMenu, so it is reapplied each time the
    // menu is prepared.
    mParentActivity.getSupportActionBar().setTitle("Close Inquiry");
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.close_lead_disposition, container, false);
    // initViews has to run before loadDispositions because it builds mLeadDispositionData.
    initViews(view);
    mRootView = view;
    // Turning on the options menu is what triggers the menu callbacks that set the toolbar title.
    setHasOptionsMenu(true);
    mPresenter.loadDispositions(mLeadDispositionData);
    return view;
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    mParentActivity.getSupportActionBar().setTitle("Close Inquiry");
  }
}
