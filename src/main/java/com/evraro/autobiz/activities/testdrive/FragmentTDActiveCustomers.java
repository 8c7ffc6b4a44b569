/*
 * Shows a searchable list of active customers to choose from for a test-drive slot. Slot times,
 * date range, test-drive date and consultant name come from the fragment arguments, and every
 * adapter built in showCustomers receives them. The presenter delivers results through
 * showCustomers: setupViews starts one search with an empty query, and each edit to the search
 * field starts another. When a child screen returns with request code 904, the result is passed on
 * to this fragment's target fragment as RESULT_OK and this fragment leaves the back stack.
 */
package com.evraro.autobiz.activities.testdrive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.activeCustomers.ActiveCustomerContract;
import com.evraro.autobiz.activities.activeCustomers.ActiveCustomerPresenter;
import com.evraro.autobiz.adapter.TDActiveCustomerAdapter;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.localdatautils.LocalDBCache;

import java.util.ArrayList;

public class FragmentTDActiveCustomers extends Fragment implements ActiveCustomerContract.View {
    RecyclerView recyclerView;
    TDActiveCustomerAdapter adapter;
    String slotStartTime;
    String slotEndTime;
    String tdDate;
    String fromDate;
    String toDate;
    AutoCompleteTextView searchField;
    String consultantName;
    ActivityDashboardDrawer drawer;

    private ActiveCustomerContract.Presenter mPresenter;
    public static String FRAGMENT_NAME = FragmentTDActiveCustomers.class.getName();

    void setupViews(View view) {
        // getArguments() must be non-null here; any key missing from the bundle leaves its field
        // null.
        Bundle argument = getArguments();
        slotStartTime = argument.getString("tdSlotStartTime");
        slotEndTime = argument.getString("tdSlotEndTime");
        tdDate = argument.getString("tdDate");
        fromDate = argument.getString("fromDate");
        toDate = argument.getString("toDate");
        consultantName = argument.getString("consultantName");
        searchField = view.findViewById(R.id.search_field);

        recyclerView = view.findViewById(R.id.recyclerList);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager;

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        LocalDBCache.getActiveCustomerCacheManager();
        // This runs inside onCreateView, so mPresenter must already be assigned through
        // setPresenter. The first argument is 1 for this initial empty search and 2 for the
        // searches from text edits below.
        mPresenter.search(1, "");
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The search icon is hidden while the field holds non-blank text and shown again
                // once it is empty or only spaces.
                if (searchField.getText().toString().trim().length() > 0) {
                    getView().findViewById(R.id.iv_ic_search).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.iv_ic_search).setVisibility(View.VISIBLE);
                }

                // Every keystroke starts a new search with the untrimmed text.
                mPresenter.search(2, s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v;

        v = inflater.inflate(R.layout.td_active_customers, container, false);
        // mPresenter is assigned only through setPresenter, not from this local variable.
        ActiveCustomerPresenter presenter = new ActiveCustomerPresenter(this);
        setupViews(v);

        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 904:
                // Report the result back to the target fragment
                Intent intent = new Intent();

                // -1 is the value of Activity.RESULT_OK. The intent is empty, so the target
                // fragment learns only that the step finished. A target fragment must have been
                // set for this call to succeed.
                getTargetFragment().onActivityResult(getTargetRequestCode(), -1, intent);

                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), "FragmentTDActiveCustomers");
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), "FragmentTDActiveCustomers");
    }

    @Override
    public void setPresenter(ActiveCustomerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showCustomers(ArrayList<Object> arrayList, int page) {
        // A new adapter is built for each result set and replaces the previous one; the host
        // activity is cast to ActivityDashboardDrawer.
        adapter = new TDActiveCustomerAdapter(((ActivityDashboardDrawer) getActivity()), consultantName, arrayList, fromDate, toDate, slotStartTime, slotEndTime, tdDate, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be an ActivityDashboardDrawer, or this cast throws ClassCastException.
        drawer = (ActivityDashboardDrawer) context;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The navigation drawer stays disabled while this list is shown.
        drawer.setDrawerEnabled(false);
        ActionBar actionBar = drawer.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Select Customers");
        }

        super.onCreateOptionsMenu(menu, inflater);
    }
}
