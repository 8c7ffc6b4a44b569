/*
 * Lists the test-drive vehicles fetched from the server and lets the user add one. onCreateView
 * builds the list, queues a GET for the car list using the application key, and then shows a
 * non-cancelable progress dialog. The response parses into mList and installs a new AdapterVDList;
 * an error shows a Snackbar. Both paths close the dialog. The add button opens
 * AddTdVehicleFragment with this fragment as target and request code 1, and onActivityResult
 * reloads the list for that code. The options menu hides the filter and notification items and
 * updates the parent activity's title and drawer state.
 */
package com.evraro.autobiz.activities.testdrive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.fragments.AddTdVehicleFragment;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.json.Parser;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentVehicleDetails extends AutoBizFragment {
    /**
     * Starts empty in onCreateView and is replaced by the parser's result on each successful
     * response.
     */
    private ArrayList<VehicleDetailsObject> mList;
    protected ProgressDialog progressDialog;


    private RecyclerView rv_VehicleDetails;
    private AdapterVDList mAdapter;
    private LinearLayoutManager llm;

    private View mRootView;
    /**
     * Set by setParentActivity or by onAttach; onCreateOptionsMenu, the add button and the layout
     * manager all use it.
     */
    private ActivityDashboardDrawer mParentActivity;

    FloatingActionButton addButton;

    private void loadVehicleDetails(){

        // GET with no post params; each call sends a fresh request and, on success, builds a fresh
        // adapter.
        sendRequest(Request.Method.GET,
                RestFulMethods.testDriveCarListUrl(ApplicationTradingCars.getInstance().getKey()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Checked because a reload from onActivityResult does not show the dialog
                        // again.
                        if(progressDialog.isShowing())
                        progressDialog.dismiss();

                        mList = Parser.parseVehicleDetails(response);

                        // A new adapter replaces the old one on each load instead of updating it
                        // in place.
                        mAdapter = new AdapterVDList(mList,getActivity(),mParentActivity,FragmentVehicleDetails.this);
                        mAdapter.notifyDataSetChanged();

                        rv_VehicleDetails.setAdapter(mAdapter);



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if(progressDialog.isShowing())
                            progressDialog.dismiss();

                        // CommonUtils turns the Volley error into the text shown on the root view.
                        String errorMsg = CommonUtils.getErrorMessage(error);
                        Snackbar.make(mRootView, errorMsg, Snackbar.LENGTH_LONG).show();
                    }
                },
                null
        );

    }

    private void initProgressDialog()
    {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        // Not cancelable, so only the response or error callback, or view teardown, can close it.
        progressDialog.setCancelable(false);
    }




    void sendRequest(int method, String url,
                     Response.Listener<String> listener,
                     Response.ErrorListener errorListener,
                     HashMap<String, String> postParams) {

        // The final argument is passed as null; results reach the caller only through the two
        // listeners.
        VolleyClass request = new VolleyClass(method, url, listener, errorListener, postParams, null);

        request.addToRequestQueue();
    }

    public void setParentActivity(ActivityDashboardDrawer parentAcitvity) {
        mParentActivity = parentAcitvity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches setTargetFragment in the add button handler; resultCode isn't checked, so
        // any return with that code reloads.
        if (requestCode == 1) {
            loadVehicleDetails();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an ActivityDashboardDrawer sets mParentActivity here; otherwise it keeps whatever
        // setParentActivity gave it.
        if (activity instanceof AppCompatActivity) {

            if(activity instanceof ActivityDashboardDrawer) {
                mParentActivity = (ActivityDashboardDrawer) activity;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem filterMenuItem = menu.findItem(R.id.id_toolbar_item_filter);
        // Hides the filter item only when it exists and is visible.
        if (filterMenuItem != null && filterMenuItem.isVisible())
            filterMenuItem.setVisible(false);

        if(menu.findItem(R.id.action_notification) != null)
            menu.findItem(R.id.action_notification).setVisible(false);

        // Dereferences mParentActivity, so the parent must be set before the menu is built.
        mParentActivity.getSupportActionBar().setTitle("Add Test Drive Vehicle");

        mParentActivity.currentScreen = 12;
        mParentActivity.setDrawerEnabled(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_vehicle_details, container, false);

        rv_VehicleDetails = (RecyclerView) mRootView.findViewById(R.id.recyclerVD);


        addButton = (FloatingActionButton) mRootView.findViewById(R.id.fab_add1);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment add = new AddTdVehicleFragment();
                Bundle addbundle = new Bundle();
                // Tells the add screen, through the key fromWhere, that it was opened with the
                // value addVehicle.
                addbundle.putString("fromWhere", "addVehicle");
                // Ties the add screen's result back to this fragment's onActivityResult with
                // request code 1.
                add.setTargetFragment(FragmentVehicleDetails.this, 1);
                mParentActivity.addFragmentWithArgs("AddTdVehicleFragment", true, addbundle, add);
            }
        });


        mList = new ArrayList<>();

        llm = new LinearLayoutManager(mParentActivity);
        rv_VehicleDetails.setLayoutManager(llm);
        // The request is queued before the dialog exists; its callbacks dereference
        // progressDialog, so they rely on running after onCreateView returns.
        loadVehicleDetails();

        // VERTICAL is already LinearLayoutManager's default, so setting it after attaching changes
        // nothing.
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        initProgressDialog();
        if(!progressDialog.isShowing())
            progressDialog.show();



        return mRootView;

    }

    @Override
    public void onDestroyView() {
        // Dismissed here so the dialog does not outlive the view if no callback has closed it yet.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both trackers record the screen under the literal name AutoBizFragment; GTM also gets
        // the current user name.
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), "AutoBizFragment");
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), "AutoBizFragment");
    }


}
