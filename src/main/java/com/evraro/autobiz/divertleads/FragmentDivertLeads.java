/*
 * Shows the leads owned by one chosen user within a date range and lets the user select some of
 * them and hand them to another assignee. When the activity is ready, it posts for the assignee
 * list, fills the spinner and a name-to-id map, then fetches the chosen user's leads between the
 * two picked dates into the recycler adapter. Long-pressing rows toggles lead ids in a selection
 * set. A non-empty set shows the assign button, puts the count in the toolbar and disables the
 * drawer, while Back, Apply or a finished reassignment clears it. The assign button opens an
 * assignee dialog whose answer comes back through onActivityResult, and a different target user
 * triggers a POST of the selected ids followed by a reload. One shared wait dialog covers every
 * network call.
 */
package com.evraro.autobiz.divertleads;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.RecyclerViewItemClickListener;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.autobiz.utils.VolleyClassPost;
import com.evraro.datafactory.AnalyticsFactory;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Handles clicks for both date fields, the Apply button and the assign button itself. The
 * spinner-selection callbacks are implemented but empty.
 */
public class FragmentDivertLeads extends AutoBizFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    public static String TAG = FragmentDivertLeads.class.getSimpleName();
    /**
     * Sent as the inquiryType form field when the assignee list is requested.
     */
    private final short NCD_INQUIRY_TYPE_ID = 3;
    /**
     * Request code given to the assignee dialog through setTargetFragment. onActivityResult
     * matches on it to tell that dialog's result apart from others.
     */
    private final int REQ_CODE_FRAGMENT_DIVERT_LEADS = 21;
    private ActivityDashboardDrawer mParentActivity;
    private View rootView;
    private FloatingActionButton assignLeadsBtn;
    private String Title = "Divert Leads";
    private AutoCompleteTextView mSearchLeads;
    private Button btApply;
    private FragmentDivertLeadsAdapter fragmentDivertLeadsAdapter;
    /**
     * Replaced as a whole by each lead-load response and handed to the adapter through setItems.
     */
    private List<LeadsModelClass> mLeads = new ArrayList<>();
    private List<LeadAssigneesModelClass> mLeadAssignees = new ArrayList<>();
    /**
     * Maps the names shown in the spinner to user ids, so a spinner choice can be turned into an
     * id for requests. Entries are only added, so two assignees with the same name leave the later
     * one's id. Names from earlier loads also stay in the map.
     */
    private Map<String, Integer> mAssigneeIndex = new ArrayMap<>();
    /**
     * Ids of the leads currently selected for diversion. As a set, selecting the same id twice
     * keeps one entry, and iteration order is not defined.
     */
    private Set<Integer> mLeadsToBeDiverted = new HashSet<>();
    /**
     * Bounds of the lead query. Both are set by setDefaultDates before any picker or load reads
     * them.
     */
    private Calendar fromCalendar, toCalendar;
    private TextView tvFromDate, tvToDate;
    private TextView tvDateFilter, tvUserFilter;
    private Spinner userSpinner;
    /**
     * Holds one of the DivertLeadsState values. The Back key is consumed only while it is ACTIVE.
     */
    private int divertLeadsState;
    private RecyclerView rvAssignList;
    /**
     * Non-cancelable dialog shared by every request. Each response or error path dismisses it.
     */
    private ProgressDialog mWaitDialog;

    DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Calendar.getInstance keeps the current time of day, and only the year, month and day
            // are replaced with the picked ones.
            Calendar fromC = Calendar.getInstance();
            fromC.set(Calendar.YEAR, year);
            fromC.set(Calendar.MONTH, monthOfYear);
            fromC.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // A rejected date leaves fromCalendar and its label unchanged and only shows the
            // snackbar.
            if (isValidDate(fromC, CalendarPicker.FROM_CALENDAR_SELECTED)) {
                fromCalendar = (Calendar) fromC.clone();
                updateDateText(CalendarPicker.FROM_CALENDAR_SELECTED);
            } else
                Snackbar.make(rootView, getString(R.string.invalid_date), Snackbar.LENGTH_SHORT).show();
        }
    };
    DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Same construction as the from listener. Only the date parts change and the current
            // time of day stays.
            Calendar toC = Calendar.getInstance();
            toC.set(Calendar.YEAR, year);
            toC.set(Calendar.MONTH, monthOfYear);
            toC.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // On rejection, toCalendar keeps its previous value.
            if (isValidDate(toC, CalendarPicker.TO_CALENDAR_SELECTED)) {
                toCalendar = (Calendar) toC.clone();
                updateDateText(CalendarPicker.TO_CALENDAR_SELECTED);
            } else
                Snackbar.make(rootView, getString(R.string.invalid_date), Snackbar.LENGTH_SHORT).show();
        }
    };

    /**
     * Always passes the pair in (from, to) order. The candidate takes the side being edited and is
     * compared with the other side's current value. For example, picking a new end date calls
     * isWithinTolerance(fromCalendar, candidate).
     */
    private boolean isValidDate(Calendar mCalendar, int pickerId) {
        if (pickerId == CalendarPicker.TO_CALENDAR_SELECTED)
            return CommonUtils.isWithinTolerance(fromCalendar, mCalendar);
        else return CommonUtils.isWithinTolerance(mCalendar, toCalendar);
    }

    private void loadLeads(int userId) {
        mWaitDialog.show();

        String fromDate, aToDate;
        // Year, two-digit month and two-digit day separated by slashes. The US locale keeps the
        // digits and month handling independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        fromDate = sdf.format(fromCalendar.getTime());
        aToDate = sdf.format(toCalendar.getTime());

        String url = RestFulMethods.leadAssignmentLoadUrl(userId, fromDate, aToDate);
        VolleyClass mReq = new VolleyClass(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<LeadsModelClass>>() {
                        }.getType();
                        // Gson maps the JSON array to LeadsModelClass items. It yields null for an
                        // empty body, and the next line turns that into an empty list.
                        mLeads = gson.fromJson(String.valueOf(response), listType);
                        if (mLeads == null) mLeads = new ArrayList<>();
                        // The adapter gets the new list before the empty check, so an empty result
                        // also clears the rows shown before.
                        fragmentDivertLeadsAdapter.setItems(mLeads);
                        mWaitDialog.dismiss();
                        if (mLeads.isEmpty()) {
                            Snackbar.make(rootView, getString(R.string.no_leads_exist), Snackbar.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the previously loaded list stays on screen.
                        mWaitDialog.dismiss();
                        String errorMessage = CommonUtils.getErrorMessage(error);
                        Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
                    }
                }, null, null);
        mReq.addToRequestQueue();
    }

    private void updateDateText(int id) {
        // Display format with no leading zero on the day and an abbreviated month, different from
        // the slash format sent to the server.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.US);

        switch (id) {
            case CalendarPicker.FROM_CALENDAR_SELECTED:
                tvFromDate.setText((sdf.format(fromCalendar.getTime())).trim());
                break;
            case CalendarPicker.TO_CALENDAR_SELECTED:
                tvToDate.setText((sdf.format(toCalendar.getTime())).trim());
                break;
        }
    }

    /**
     * Opens a picker seeded with the current value of the chosen bound. An id other than the two
     * CalendarPicker constants leaves the dialog null and shows nothing.
     */
    private void showDatePicker(int pickerId) {
        DatePickerDialog datePickerDialog = null;

        switch (pickerId) {
            case CalendarPicker.FROM_CALENDAR_SELECTED:
                datePickerDialog = new DatePickerDialog(getActivity(), fromDateListener,
                        fromCalendar.get(Calendar.YEAR),
                        fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case CalendarPicker.TO_CALENDAR_SELECTED:
                datePickerDialog = new DatePickerDialog(getActivity(), toDateListener,
                        toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                        toCalendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
        if (datePickerDialog != null)
            datePickerDialog.show();
    }

    private void reassignLeads(int destinationUserId, int currentUserId) {
        mWaitDialog.show();
        String url = RestFulMethods.updateAssignLeadsUrl();

        // Form fields for the reassignment POST: session key, branch, target user, the selected
        // ids and the lead owner shown in the spinner.
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", ApplicationTradingCars.getInstance().getKey());
        params.put("BranchId", ApplicationTradingCars.getInstance().getDealerId());
        params.put("AssignedTo", String.valueOf(destinationUserId));
        // Holds each selected id followed by a comma, for example "12,7," for ids 12 and 7 in
        // whatever order the set yields.
        params.put("InqLeadIds", getSelectedLeadIds());
        params.put("LoggedInUser", "0");
        params.put("currentLeadOwnerId", String.valueOf(currentUserId));

        VolleyClassPost mReq = new VolleyClassPost(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Reloads the current owner's leads, so diverted leads drop out of the
                        // list. clearSelection then hides the assign button, restores the toolbar
                        // and empties the search box.
                        loadLeadsForSelectedUser();
                        clearSelection();
                        mWaitDialog.dismiss();
                        Snackbar.make(rootView, getString(R.string.leads_reassigned_success), Snackbar.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mWaitDialog.dismiss();
                        String errorMessage = CommonUtils.getErrorMessage(error);
                        Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
                    }
                }, params, null);

        mReq.addToRequestQueue();
    }

    /**
     * Builds the id string by appending each id and then a comma. An empty set gives an empty
     * string, and {12, 7} gives "12,7," or "7,12," depending on HashSet order.
     */
    private String getSelectedLeadIds() {
        Iterator<Integer> iterator = mLeadsToBeDiverted.iterator();
        String str = "";
        while (iterator.hasNext()) {
            str += ((Integer) iterator.next()).intValue();
            str += ",";
        }
        return str;
    }

    /**
     * Uses mParentActivity as its context, so it must run after onAttach has set that field.
     */
    private void initWaitDialog() {
        mWaitDialog = new ProgressDialog(mParentActivity);
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
    }

    private void setDefaultDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.US);
        // The default range ends at the current moment.
        toCalendar = Calendar.getInstance();
        tvToDate.setText(sdf.format(toCalendar.getTime()));
        fromCalendar = Calendar.getInstance();
        // Starts one calendar month before the end. Calendar.add clamps the day to the shorter
        // month, so day 31 becomes day 30 when the previous month has 30 days.
        fromCalendar.add(Calendar.MONTH, -1);
        tvFromDate.setText(sdf.format(fromCalendar.getTime()));
    }

    /**
     * Finds the views and routes their clicks to this fragment's onClick. It also builds the
     * adapter over the still-empty mLeads and wires row selection and search filtering.
     */
    private void initViews() {
        tvFromDate = (TextView) rootView.findViewById(R.id.tvFromDate);
        tvFromDate.setOnClickListener(this);
        tvToDate = (TextView) rootView.findViewById(R.id.tvToDate);
        tvToDate.setOnClickListener(this);
        userSpinner = (Spinner) rootView.findViewById(R.id.userSpinner);
        btApply = (Button) rootView.findViewById(R.id.btApply);
        btApply.setOnClickListener(this);
        assignLeadsBtn = (FloatingActionButton) rootView.findViewById(R.id.fab_assign_lead);
        assignLeadsBtn.setOnClickListener(this);

        rvAssignList = (RecyclerView) rootView.findViewById(R.id.rvAssignList);
        rvAssignList.setNestedScrollingEnabled(false);
        fragmentDivertLeadsAdapter = new FragmentDivertLeadsAdapter(getActivity(), mLeads);
        tvDateFilter = (TextView) rootView.findViewById(R.id.by_date_filter);
        tvUserFilter = (TextView) rootView.findViewById(R.id.by_user_filter);
        // Selection rule: only a long press adds a lead, and a plain tap only removes one that is
        // already selected. Row colors are set directly on the row view, so clearing the set
        // elsewhere needs notifyDataSetChanged to repaint the rows.
        fragmentDivertLeadsAdapter.setItemClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, Object mObject) {
                switch (v.getId()) {
                    case R.id.llDivertLeadListItem:
                        int leadId = ((LeadsModelClass) mObject).getInquiriesLeadId();

                        if (mLeadsToBeDiverted.contains(leadId)) {
                            // Set has only remove(Object), so the int is boxed and removed by
                            // value, not by position.
                            mLeadsToBeDiverted.remove(leadId);
                            v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                            updateSelectionState();
                        }
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View v, Object mObject) {
                switch (v.getId()) {
                    case R.id.llDivertLeadListItem:
                        int leadId = ((LeadsModelClass) mObject).getInquiriesLeadId();

                        if (v != null) {
                            if (mLeadsToBeDiverted.contains(leadId)) {
                                v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                                mLeadsToBeDiverted.remove(leadId);
                            } else {
                                v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray));
                                // Gray marks a selected row and white an unselected one, matching
                                // membership in mLeadsToBeDiverted.
                                mLeadsToBeDiverted.add(leadId);
                            }
                            updateSelectionState();
                            return true;
                        }
                        break;
                }
                // Long presses on any other view are not consumed.
                return false;
            }
        });
        rvAssignList.setAdapter(fragmentDivertLeadsAdapter);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLayoutManager.setAutoMeasureEnabled(true);
        rvAssignList.setLayoutManager(mLayoutManager);

        mSearchLeads = (AutoCompleteTextView) rootView.findViewById(R.id.et_search);
        // Every edit to the search box re-filters the adapter's current items.
        mSearchLeads.addTextChangedListener(new SearchLeadsTextWatcher(fragmentDivertLeadsAdapter));
    }

    /**
     * First request of the screen. On success it fills the spinner and then loads leads for the
     * assignee the spinner selects by default. That is the first name, since a fresh adapter
     * starts at position zero.
     */
    private void loadAssignees() {
        mWaitDialog.show();
        String url = RestFulMethods.unassignedInquiriesUrl();

        Map<String, String> params = new HashMap<String, String>();
        params.put("key", ApplicationTradingCars.getInstance().getKey());
        params.put("branchId", ApplicationTradingCars.getInstance().getDealerId());
        params.put("user", ApplicationTradingCars.getInstance().getLoginUserId());
        params.put("inquiryType", String.valueOf(NCD_INQUIRY_TYPE_ID));

        VolleyClassPost mReq = new VolleyClassPost(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<LeadAssigneesModelClass>>() {
                        }.getType();
                        // Gson yields null for an empty body, and the next line replaces that with
                        // an empty list so the loop in populateAssigneeSpinner can run.
                        mLeadAssignees = (List<LeadAssigneesModelClass>) gson.fromJson(String.valueOf(response), listType);
                        if (mLeadAssignees == null) mLeadAssignees = new ArrayList<>();

                        // With no assignees, the spinner gets an empty adapter.
                        // loadLeadsForSelectedUser then finds no selected item and returns after
                        // its own snackbar, so no lead request is sent.
                        if (mLeadAssignees == null || mLeadAssignees.size() == 0) {
                            mWaitDialog.dismiss();
                            Snackbar.make(rootView, getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
                        }
                        populateAssigneeSpinner();
                        loadLeadsForSelectedUser();
                        mWaitDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mWaitDialog.dismiss();
                        String errorMessage = CommonUtils.getErrorMessage(error);
                        Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
                    }
                }, params, null);
        mReq.addToRequestQueue();
    }

    /**
     * Turns the spinner's visible name into a user id through mAssigneeIndex and starts the lead
     * load. getSelectedItem returns null when the spinner has no items, and the resulting
     * NullPointerException is caught to show a message instead of sending a request.
     */
    private void loadLeadsForSelectedUser() {
        String name;
        try {
            name = userSpinner.getSelectedItem().toString();
        } catch (NullPointerException e) {
            Snackbar.make(rootView, getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
            return;
        }
        int userId = mAssigneeIndex.get(name);
        loadLeads(userId);
    }

    /**
     * Restores the fixed title and re-enables the drawer once no lead is selected.
     */
    private void resetToolbar() {
        // Marks the parent activity's current screen with the same value that onCreateOptionsMenu
        // sets.
        mParentActivity.currentScreen = 3;
        ((ActivityDashboardDrawer) getContext()).getSupportActionBar().setTitle(Title);
        ((ActivityDashboardDrawer) getContext()).setDrawerEnabled(true);
    }

    /**
     * Empties the selection and, through updateSelectionState, hides the assign button. Setting
     * the search text to empty fires the watcher, which re-filters with an empty string. Row
     * backgrounds are not repainted here.
     */
    private void clearSelection() {
        mLeadsToBeDiverted.clear();
        updateSelectionState();
        mSearchLeads.setText("");
    }

    private void applyTypeface() {
        Typeface tf = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        tvFromDate.setTypeface(tf);
        tvToDate.setTypeface(tf);
        tvDateFilter.setTypeface(tf);
    }

    /**
     * Adds names in the order the server returned them and records each name's user id in
     * mAssigneeIndex at the same time.
     */
    private void populateAssigneeSpinner() {
        List<String> names = new ArrayList<>();

        for (LeadAssigneesModelClass laMc : mLeadAssignees) {
            names.add(laMc.getName());
            mAssigneeIndex.put(laMc.getName(), laMc.getUserId());
        }

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.source_spinner_dropdown_item, names);
        adapter.setDropDownViewResource(R.layout.source_spinner_dropdown_item);
        userSpinner.setAdapter(adapter);
        userSpinner.setSelected(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the hosting activity for the wait dialog and the toolbar and drawer calls. The
        // cast requires the host to be an ActivityDashboardDrawer.
        mParentActivity = (ActivityDashboardDrawer) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the options-menu callbacks below would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides the notification action when the host's menu contains it.
        if (menu.findItem(R.id.action_notification) != null) {
            MenuItem menuItem = menu.findItem(R.id.action_notification);
            menuItem.setVisible(false);
        }

        mParentActivity.currentScreen = 3;
        mParentActivity.setDrawerEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must come first, because applyTypeface and setDefaultDates write to the text
        // views it finds. The wait dialog exists before onActivityCreated starts the first
        // request.
        rootView = inflater.inflate(R.layout.fragment_divert_leads, container, false);
        initViews();
        applyTypeface();
        setDefaultDates();
        initWaitDialog();
        divertLeadsState = DivertLeadsState.INACTIVE;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog still shown by a pending request before the view goes away.
        if (mWaitDialog != null && mWaitDialog.isShowing())
            mWaitDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView, the spinner and the wait dialog all exist when the
        // responses arrive.
        loadAssignees();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the selection stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_FRAGMENT_DIVERT_LEADS:
                    // userId of destination user
                    int userId = data.getExtras().getInt("userId");

                    String name = userSpinner.getSelectedItem().toString();
                    int currentOwnerId = mAssigneeIndex.get(name);
                    // Choosing the current owner sends nothing. The selection is cleared, and
                    // notifyDataSetChanged repaints rows whose background was set to gray.
                    if (userId == currentOwnerId) {
                        clearSelection();
                        fragmentDivertLeadsAdapter.notifyDataSetChanged();
                        Snackbar.make(rootView, getString(R.string.reassign_error), Snackbar.LENGTH_LONG).show();
                    } else {
                        reassignLeads(userId, currentOwnerId);
                    }
                    break;
                default:
                    Log.d(TAG, "Not a valid request code");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvFromDate:
                showDatePicker(CalendarPicker.FROM_CALENDAR_SELECTED);
                break;
            case R.id.tvToDate:
                showDatePicker(CalendarPicker.TO_CALENDAR_SELECTED);
                break;
            case R.id.btApply:
                // Clears the selection before reloading, because the selected ids belong to the
                // list about to be replaced.
                clearSelection();
                loadLeadsForSelectedUser();
                break;
            case R.id.fab_assign_lead:
                // Opens no dialog when checkInternetConnection reports false.
                if(!checkInternetConnection()){
                    return;
                }
                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Autobiz Navigation", "Divert assigned leads", "Assign to other users", TAG);
                FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
                // The dialog gets the current assignee list, and setTargetFragment routes its
                // result back with REQ_CODE_FRAGMENT_DIVERT_LEADS.
                DialogSelectAssignee mAssigneeSelection = DialogSelectAssignee.newInstance(mLeadAssignees);
                mAssigneeSelection.setTargetFragment(this, REQ_CODE_FRAGMENT_DIVERT_LEADS);
                mAssigneeSelection.show(fm, "DialogSelectAssignee");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Adds no handling of its own and defers to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Sets the fixed title again each time the menu is prepared.
        super.onPrepareOptionsMenu(menu);
        ((ActivityDashboardDrawer) getContext()).getSupportActionBar().setTitle(Title);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Keeps the button, state and toolbar in step with the selection size. For example, three
     * selected leads show the assign button and the title "3 Selected" and disable the drawer.
     * Zero hides the button and restores the title.
     */
    public void updateSelectionState() {
        int size = mLeadsToBeDiverted.size();
        if (size > 0) {
            assignLeadsBtn.setVisibility(View.VISIBLE);
            divertLeadsState = DivertLeadsState.ACTIVE;
            ((ActivityDashboardDrawer) getContext()).getSupportActionBar().setTitle(size + " Selected");
            ((ActivityDashboardDrawer) getContext()).setDrawerEnabled(false);
        } else if (size == 0) {
            assignLeadsBtn.setVisibility(View.GONE);
            divertLeadsState = DivertLeadsState.INACTIVE;
            resetToolbar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Making the root focusable in touch mode lets it receive key events. Back is consumed
        // only while a selection is active, so otherwise the activity handles it as usual.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && divertLeadsState == DivertLeadsState.ACTIVE) {
                    clearSelection();
                    fragmentDivertLeadsAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Ids passed between showDatePicker, isValidDate and updateDateText to say which bound is
     * being edited.
     */
    private static class CalendarPicker {
        private static final int FROM_CALENDAR_SELECTED = 0;
        private static final int TO_CALENDAR_SELECTED = 1;
    }

    /**
     * ACTIVE while at least one lead is selected, INACTIVE otherwise.
     */
    private static class DivertLeadsState {
        private static final int ACTIVE = 0;
        private static final int INACTIVE = 1;
    }

    /**
     * Passes each finished edit of the search text to the adapter's filter. The other two
     * callbacks do nothing.
     */
    private class SearchLeadsTextWatcher implements TextWatcher {

        private FragmentDivertLeadsAdapter mAdapter;

        public SearchLeadsTextWatcher(FragmentDivertLeadsAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Filter.filter runs the filtering off the main thread and publishes the result back
            // to the adapter.
            mAdapter.getFilter().filter(s.toString());
        }
    }
}
