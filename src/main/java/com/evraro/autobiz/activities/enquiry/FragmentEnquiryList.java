/*
 * Shows a paged list of leads for one bucket inside the My Leads container, or, when its arguments
 * carry "SearchedData", a global search list with a name-suggestion search box. onCreateView sets
 * up the views and calls loadEnquiries. That method packs the paging and filter state into a map
 * for a LeadsPresenter, and results come back through showLeads. Request 1 results go to
 * showEnquiryResults, which refreshes the adapter over the shared mEnquiryList. Request 2 results
 * go to the search presenter, and SearchListener turns them into suggestion rows. In SQL mode,
 * scrolling moves startIndex and endIndex forward one page at a time, and isScrollLock blocks
 * further loads until the next page arrives. Tapping a row opens a details screen whose result
 * comes back by request code.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.LeadsSearch.SearchContract;
import com.evraro.autobiz.activities.LeadsSearch.SearchPresenter;
import com.evraro.autobiz.activities.leads.LeadsContract;
import com.evraro.autobiz.activities.leads.LeadsPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.fragments.MyLeadsContainerFragment;
import com.evraro.autobiz.model.BucketListModelClass;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.EnquiryFragmentBackPress;
import com.evraro.interfaces.OnDialogResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentEnquiryList extends AutoBizFragment implements View.OnClickListener,
        OnDialogResult, AdapterEnquiryList.OnRecyclerViewItemClick, EnquiryFragmentBackPress,
        AdapterView.OnItemSelectedListener, LeadsContract.View {

    public final static String TAG = FragmentEnquiryList.class.getSimpleName();
    private final static float ALPHA_DIM_VALUE = 0.1F;
    private final static int CALL_LOG_REQUEST_CODE = 15;
    /**
     * Request code used when details are opened from a searched list; onActivityResult answers it
     * by clearing and reloading this list.
     */
    private final static int ENQUIRY_DETAILS_SEARCH_REQUEST_CODE = 4;
    /**
     * Page size. With the first page at 1..20, the next scroll asks for 21..40. A page shorter
     * than this also tells showEnquiryResults that no more pages exist.
     */
    private final int pageStep = 20;
    /**
     * Argument key; if the arguments hold a value under it, setupViews drops the list, the filter
     * and the paging counters.
     */
    private final String STATE_TASK_LIST_FILTER = FragmentEnquiryList.class.getName() + "enq_list_filter";
    /**
     * Overwritten on every scroll event from the current list and layout manager positions.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Assigned only when SearchListener.setPresenter is called; showLeads needs it for request 2
     * results.
     */
    SearchContract.Presenter searchPresenter;
    /**
     * The same list object is held by the adapter and sent to the presenter in every load map. It
     * may be cleared but must not be reassigned after initRecyclerView, or the adapter would show
     * a stale list.
     */
    private ArrayList<Object> mEnquiryList = new ArrayList<>();
    /**
     * Built by applySearchFilter from the typed text, sent with each load and set to null by
     * refreshList.
     */
    private EnquiryFilterMap mSearchFilter;
    /**
     * Set through setBucketType; it picks the cache key in getBucketKey and is sent with every
     * load.
     */
    private int mBucketType;
    private AdapterEnquiryList mAdapter;
    private Bundle bundle;
    /**
     * Inclusive, 1-based bounds of the page to fetch; the scroll listener moves both forward by
     * pageStep.
     */
    private int startIndex = 1, endIndex, previousTotal = 0;
    /**
     * isMore decides whether reaching the list's end loads another page; it is recomputed from
     * each page in showEnquiryResults.
     */
    private boolean loading = true, isMore, isPending;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager llm;
    private ImageButton fab;
    private ViewGroup fabContainer;
    private View rootView;
    private ArrayList<BucketListModelClass> bucketList = new ArrayList<>();
    private Spinner spinnerNextAction, spinnerFeedback;
    /**
     * Suggestion rows with the columns "_id" and "data"; it is replaced on each query of three or
     * more characters.
     */
    private MatrixCursor cursor;
    private ArrayList<String> list;
    private NameSuggestionAdapter nameSuggestionAdapter;
    private SearchView searchView;
    private Button btnAddFollowUp;
    private String[] Columns;
    private String leadSelected = "";
    private RelativeLayout rlNoLeads;
    private boolean isSearched = false, isGlobalSearchInstance;
    private String searchData;
    private int searchWordCounts = 0;
    private String searchString = "";
    private long startTime;
    /**
     * Set in onAttach to the activity this instance is attached to.
     */
    private ActivityDashboardDrawer mParentActivity;
    /**
     * Container that owns this tab. It receives bucket lists, takes details results for tab
     * instances and has its pager refreshed by refreshList and onActivityResult.
     */
    private MyLeadsContainerFragment OnBucketListAvailListner;

    /**
     * Strings already added to the suggestion cursor for the current query, used to skip
     * duplicates; it is emptied when the query changes.
     */
    private List<String> searchResult = new ArrayList<>();
    private LinearLayout linlaHeaderProgress;
    /**
     * Set when a page load starts from scrolling and cleared in showEnquiryResults, so one scroll
     * burst requests one page.
     */
    private boolean isScrollLock = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressDialog mWaitDialog;
    /**
     * Assigned only in setPresenter; the search box's text listener calls it and so relies on it
     * being set first.
     */
    private LeadsContract.Presenter mPresenter;

    /**
     * Opens the details screen for one row. The request code is 4 for a searched list (so the list
     * reloads) and 3 otherwise (so the container switches tab).
     */
    private void openEnquiryDetails(final EnquiryListObject enquiryObj) {
        // Clear Customer cursor and nofity adapter if any
        if (cursor != null) {
            cursor.close();
            nameSuggestionAdapter.notifyDataSetChanged();
        }

        Fragment targetFragment = new FragmentEnquiryDetails();
        int requestCode = isSearched ? ENQUIRY_DETAILS_SEARCH_REQUEST_CODE : 3;
        // A tab belongs to the container's own fragment manager, so the container, which is in
        // the activity's like the details screen, takes the result on the tab's behalf.
        targetFragment.setTargetFragment(isGlobalSearchInstance ? this : OnBucketListAvailListner, requestCode);

        // This local bundle shadows the field of the same name; the enquiry travels under "enqId".
        Bundle bundle = new Bundle();
        bundle.putSerializable("enqId", enquiryObj);

        targetFragment.setArguments(bundle);

        // The details screen is added on top, not swapped in, so this list stays in place and the
        // back button returns to it.
        mParentActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_content_frame, targetFragment, "FragmentEnquiryDetails").addToBackStack(null)
                .commit();
    }


    /**
     * Shows the header progress and asks a new LeadsPresenter for a page. ID 1 marks a list load,
     * so showLeads sends the answer to showEnquiryResults. The current indices, the filter and the
     * live list go with the request.
     */
    private void loadEnquiries(boolean isLoadMore) {
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        HashMap<String, Object> arg = new HashMap<>();
        arg.put("isLoadMore", isLoadMore);
        arg.put("isSearched", isSearched);
        arg.put("mSearchFilter", mSearchFilter);
        arg.put("mBucketType", mBucketType);
        arg.put("mEnquiryList", mEnquiryList);
        arg.put("startIndex", startIndex);
        arg.put("endIndex", endIndex);
        arg.put("ID", 1);

        LeadsPresenter leadsPresenter = new LeadsPresenter(this);
        leadsPresenter.loadLeadDetails(arg);
    }

    /**
     * An answer to request 2 goes to the name search with the box's current text. Otherwise an
     * empty or null result only dismisses the wait dialog, and the header progress stays visible
     * in that case.
     */
    @Override
    public void showLeads(ArrayList<Object> list , int id)
    {
        if (id == 2) {
            searchPresenter.search(list, searchView.getQuery().toString());
        } else if (list != null && list.size() > 0) {
            showEnquiryResults(list);
            linlaHeaderProgress.setVisibility(View.GONE);
        } else {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
        }
    }

    /**
     * Reports a presenter error as a long toast on the host activity.
     */
    @Override
    public void showError(String error) {
        Toast.makeText(mParentActivity, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setPresenter(LeadsContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * Receives name-search results and turns them into suggestion rows. The SearchPresenter built
     * in the constructor is not kept here; it is reached only once setPresenter stores it.
     */
    private class SearchListener implements SearchContract.View {
        SearchListener() {
            new SearchPresenter(this);
        }

        @Override
        public void setPresenter(SearchContract.Presenter presenter) {
            searchPresenter = presenter;
        }

        @Override
        public void showResults(Object object) {
            ArrayList<String> result = (ArrayList<String>) object;
            isPending = false;
            if (result == null) {
                Toast.makeText(mParentActivity, "No Data Found", Toast.LENGTH_SHORT).show();
            } else {
                String[] temp = new String[2];
                for (int i = 0; i < result.size(); i++) {
                    temp[0] = String.valueOf(i);
                    temp[1] = result.get(i);
                    if (!searchResult.contains(result.get(i))) {
                        searchResult.add(result.get(i));
                        cursor.addRow(temp);
                    }
                }
                nameSuggestionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads a three-part result: index 0 is a Boolean response flag, index 1 the page of enquiries
     * and index 2 the bucket list. Tab instances forward a non-empty bucket list to their
     * container; global search instances do not.
     */
    private void showEnquiryResults(ArrayList<Object> arrayList) {
        bucketList = (ArrayList<BucketListModelClass>) arrayList.get(2);
        if (!isGlobalSearchInstance && bucketList != null && bucketList.size() > 0 && OnBucketListAvailListner != null) {
            OnBucketListAvailListner.onBucketListAvailable(bucketList);
        }
        if (arrayList == null) {
            // Stop the progress
            linlaHeaderProgress.setVisibility(View.GONE);
            Toast.makeText(mParentActivity, "Some Error Occured", Toast.LENGTH_LONG).show();
        } else {
            linlaHeaderProgress.setVisibility(View.GONE);
            if (arrayList.size() > 0) {
                boolean isResponse = (Boolean) arrayList.get(0);
                ArrayList<EnquiryListObject> enquiries = (ArrayList<EnquiryListObject>) arrayList.get(1);
                // Clears the application's async task call handler once a result has arrived.
                ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().clear();
                try {
                    Toast toast;
                    if (arrayList != null) {
                        // For example, 20 enquiries with a true flag sets isMore, while 12
                        // enquiries, or a false flag, stops further paging.
                        isMore = enquiries.size() >= pageStep && isResponse;
                        mAdapter.notifyDataSetChanged();
                        // The no-leads panel follows the whole shared list, not this page, so an
                        // empty later page does not show it.
                        if (mEnquiryList.isEmpty()) {
                            rlNoLeads.setVisibility(View.VISIBLE);
                        } else {
                            rlNoLeads.setVisibility(View.GONE);
                        }
                        // A false response flag means the data did not come from the server, so a
                        // no-connection toast is shown while the list still refreshes.
                        if (!isResponse) {
                            toast = Toast.makeText(mParentActivity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        toast = Toast.makeText(mParentActivity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "Failed to show enquiry results", e);
                }
                if (mWaitDialog.isShowing())
                    mWaitDialog.dismiss();
                // Unlocking scrolling here lets the scroll listener request the next page.
                toggleEmptyView();
                isScrollLock = false;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mParentActivity = (ActivityDashboardDrawer) activity;
    }

    /**
     * Shows either the RecyclerView or the empty view, based on the adapter's item count taken
     * through the layout manager.
     */
    private void toggleEmptyView() {
        View gone, visible;

        if (llm.getItemCount() == 0) {
            gone = rootView.findViewById(R.id.lvViewEnquiry);
            visible = rootView.findViewById(R.id.empty_view);
        } else {
            gone = rootView.findViewById(R.id.empty_view);
            visible = rootView.findViewById(R.id.lvViewEnquiry);
        }
        gone.setVisibility(View.GONE);
        visible.setVisibility(View.VISIBLE);
    }


    private void findFabViews() {
        fabContainer = (ViewGroup) rootView.findViewById(R.id.fab_container);
        fab = (ImageButton) rootView.findViewById(R.id.fab);
        // The single list's add-lead button: My Leads adds leads with its container's own button.
        rootView.findViewById(R.id.fab_add1).setVisibility(View.GONE);
    }

    /**
     * Maps bucket types 1 to 6 to their cache keys, for example 3 to "EnqListKeyCall"; any other
     * type gives null.
     */
    private String getBucketKey() {
        if (1 == mBucketType) {
            return "EnqListKeyAll";
        } else if (2 == mBucketType) {
            return "EnqListKeyNew";
        } else if (3 == mBucketType) {
            return "EnqListKeyCall";
        } else if (4 == mBucketType) {
            return "EnqListKeyPersonal";
        } else if (5 == mBucketType)
            return "EnqListKeyAllPending";
        else if (6 == mBucketType)
            return "EnqListKeyBooked";
        else
            return null;
    }

    /**
     * Resets paging to the first page, empties both lists and, for non-empty text, builds a filter
     * on one customer field. "@" is checked first, so "12@3" filters by email, "9876" by mobile
     * and "Ravi" by name. Null or empty text leaves the previous filter in place.
     */
    private void applySearchFilter(String data) {
        startIndex = 0;
        endIndex = pageStep;
        mEnquiryList.clear();
        bucketList.clear();
        if (data != null && data.length() > 0) {
            boolean isEmail = data.contains("@");
            mSearchFilter = new EnquiryFilterMap();
            if (isEmail) {
                mSearchFilter.set("CustomerEmail", data);
            } else if (TextUtils.isDigitsOnly(data)) {
                mSearchFilter.set("CustomerMobile", data);
            } else {
                mSearchFilter.set("CustomerName", data);
            }
            mSearchFilter.set("BucketType", String.valueOf(mBucketType));
            // FromIndex is startIndex + 1, so the filter asks for rows 1 to 20.
            mSearchFilter.set("FromIndex", String.valueOf(startIndex + 1));
            mSearchFilter.set("ToIndex", String.valueOf(endIndex));
        }
    }

    private void initRecyclerView() {
        linlaHeaderProgress = (LinearLayout) rootView.findViewById(R.id.linlaHeaderProgress);

        // A new list is made before the adapter so that the adapter and later loads share this one
        // object.
        mEnquiryList = new ArrayList<>();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.lvViewEnquiry);
        mRecyclerView.setHasFixedSize(true);
        llm = new LinearLayoutManager(mParentActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        // The full constructor: a row's follow-up icons call their listener, which has nothing to hide here.
        mAdapter = new AdapterEnquiryList(mParentActivity, mEnquiryList, this, null, () -> {});
        findFabViews();
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * Wires the views, then sets the mode from the arguments. A STATE_TASK_LIST_FILTER value
     * resets state, and "SearchedData" makes this a global search instance with a prefilled filter
     * and suggestion cursor.
     */
    private void setupViews() {
        rlNoLeads = (RelativeLayout) rootView.findViewById(R.id.rl_no_leads);
        list = new ArrayList();

        Log.d(TAG, "After layout inflate");
        initRecyclerView();
        setHasOptionsMenu(true);
        bundle = getArguments();
        // When the container has a filter applied, paging restarts and the lists are cleared; both
        // branches sync the toolbar filter icon with that flag.
        if (MyLeadsContainerFragment.filterApplied) {
            startIndex = 1;
            this.endIndex = pageStep;
            mEnquiryList.clear();
            bucketList.clear();
            mParentActivity.setFilterIconChecked(MyLeadsContainerFragment.filterApplied);
        } else {
            mParentActivity.setFilterIconChecked(MyLeadsContainerFragment.filterApplied);
        }
        if (null != bundle && bundle.getSerializable(STATE_TASK_LIST_FILTER) != null) {
            mEnquiryList.clear();
            bucketList.clear();
            mSearchFilter = null;
            endIndex = 0;
            loading = true;
            previousTotal = 0;
        } else if (null != bundle && bundle.getString("SearchedData") != null) {
            searchString = bundle.getString("SearchedData");
            isGlobalSearchInstance = true;
            isSearched = true;
            searchWordCounts = bundle.getString("SearchedData").length();
            applySearchFilter(bundle.getString("SearchedData"));
            // The suggestion cursor and adapter are created here so onCreateOptionsMenu can attach
            // them to the search box.
            Columns = new String[]{"_id", "data"};
            cursor = new MatrixCursor(Columns);
            nameSuggestionAdapter = new NameSuggestionAdapter(mParentActivity, cursor);
        }

        // The first load always asks for rows 1 to 20, which overrides the startIndex of 0 set by
        // applySearchFilter.
        this.startIndex = 1;
        this.endIndex = pageStep;
        Log.e("fetch initViews", mBucketType + " ");
        // Pull-to-refresh is only for tab instances in SQL mode; otherwise the gesture is switched
        // off.
        if (!isGlobalSearchInstance && AppFlowController.isSqlMode()) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshList();
                }
            });

        } else {
            mSwipeRefreshLayout.setOnRefreshListener(null);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
        }

        // Constructing the listener creates its SearchPresenter, which must exist before request 2
        // results arrive.
        new SearchListener();

    }

    /**
     * Only RESULT_OK is handled. Code 3 refreshes the container's pager and switches to the tab
     * named by "isSetTab", falling back to 5 when the extra or the intent is missing. Code 4
     * clears and reloads this list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            int isFragmentNumber;
            if (requestCode == 3) {
                if (data != null)
                    isFragmentNumber = data.getIntExtra("isSetTab", 5);
                else
                    isFragmentNumber = 5;
                OnBucketListAvailListner.pagerAdapter.notifyDataSetChanged();
                OnBucketListAvailListner.viewPager.setCurrentItem(isFragmentNumber);

            } else if (requestCode == ENQUIRY_DETAILS_SEARCH_REQUEST_CODE) {
                mEnquiryList.clear();
                loadEnquiries(false);
            }
        }
    }

    @Override
    public void onDialogCodeResult(int requestCode, int resultCode) {
        //Override method not required

    }


    /**
     * The request code is the id of the tapped action and the string is the contact value. Calling
     * also records in preferences that the call started from the app. The email body is the start
     * text, " ,", two line separators and the end text.
     */
    @Override
    public void onDialogTextResult(int requestCode, String string) {
        if (requestCode == R.id.tvCall) {
            SharedPrefs.putBooleanPref(mParentActivity, SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppKey, true);
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Inquiry List", "Call", "Tried to Call", FragmentAddLead.logTag);
            AutobizCustomerContacter.callCustomer(mParentActivity, string);

        } else if (requestCode == R.id.tvSms) {
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Inquiry List", "SMS", "Tried to send SMS", FragmentAddLead.logTag);
            AutobizCustomerContacter.sendSms(mParentActivity, string, getString(R.string.sms_template_body));

        } else if (requestCode == R.id.tvEmail) {
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Inquiry List", "Email", "Tried to send Email", FragmentAddLead.logTag);
            AutobizCustomerContacter.sendEmail(mParentActivity, string, getString(R.string.email_template_subject), getString(R.string.email_template_body_start) + " ," + System.getProperty("line.separator") + System.getProperty("line.separator") + getString(R.string.email_template_body_end));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Only global search instances add a menu. The filter item is hidden and a SearchView is set
     * as the search item's action view, prefilled with the searched text without submitting it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (isGlobalSearchInstance) {
            menuInflater.inflate(R.menu.drawer_menu, menu);
            final MenuItem filterItem = menu.findItem(R.id.id_toolbar_item_filter);
            if (filterItem != null) {
                filterItem.setVisible(false);
            }
            MenuItem item = menu.findItem(R.id.menu_search);
            searchView = new SearchView(mParentActivity.getSupportActionBar().getThemedContext());
            if (item != null) {
                MenuItemCompat.setActionView(item, searchView);
            }
            searchView.setIconified(false);
            searchView.setQuery(searchString, false);
            // Clearing focus after prefilling means the box does not take focus when the screen
            // opens.
            searchView.clearFocus();
            searchView.setSuggestionsAdapter(nameSuggestionAdapter);
            SearchView.OnQueryTextListener mQueryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // From 3 trimmed characters on, each keystroke starts a fresh cursor and
                    // adapter so that old suggestions vanish, and requests all-bucket leads
                    // (request 2), which showLeads hands to the name search. Below 3 characters,
                    // for example "ab ", the current cursor is closed and the list of seen results
                    // is emptied.
                    if (newText.trim().length() >= 3) {
                        cursor = null;
                        cursor = new MatrixCursor(Columns);
                        searchResult.clear();
                        nameSuggestionAdapter = new NameSuggestionAdapter(mParentActivity, cursor);
                        searchView.setSuggestionsAdapter(nameSuggestionAdapter);
                        // The map holds only the request id, bucket 1 and a fresh list, so
                        // fetching suggestions leaves the shared mEnquiryList untouched.
                        HashMap<String, Object> mapLeads = new HashMap<>();
                        mapLeads.put("ID", 2);
                        mapLeads.put("mBucketType", 1);
                        mapLeads.put("mEnquiryList", new ArrayList<>());
                        mPresenter.loadLeadDetails(mapLeads);
                    }
                    if (newText.trim().length() < 3) {
                        searchResult.clear();
                        cursor.close();
                        nameSuggestionAdapter.notifyDataSetChanged();
                    }

                    // Returning false leaves the SearchView's own handling of the text in place.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            };
            searchView.setOnQueryTextListener(mQueryListener);
            SearchView.OnSuggestionListener mOnSuggestionListener = new SearchView.OnSuggestionListener() {

                @Override
                public boolean onSuggestionClick(int arg0) {
                    // Column 1 is "data", the suggested string. It becomes the query and filter,
                    // and the list reloads from the first page. Returning true marks the click as
                    // handled.
                    cursor.moveToPosition(arg0);
                    searchString = cursor.getString(1);
                    searchView.setQuery(searchString, false);
                    //Called when search suggestion is selected.
                    applySearchFilter(searchString);
                    loadEnquiries(false);
                    return true;
                }

                @Override
                public boolean onSuggestionSelect(int arg0) {
                    return false;
                }
            };
            searchView.setOnSuggestionListener(mOnSuggestionListener);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }


    /**
     * mParentActivity from onAttach must be set before the dialog is built, and setupViews must
     * run before loadEnquiries, which uses the progress header and the filter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Setup progress Dialog
        initWaitDialog();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_view_enquiries, container, false);
        setupViews();
        loadEnquiries(false);
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), "FragmentEnquiryList");
        return rootView;
    }


    /**
     * Once a value other than "Select" is chosen, the spinner's shown text takes the spinner
     * color.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.equals(spinnerFeedback)) {
            if (!parent.getItemAtPosition(position).equals("Select")) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.spinner_bg_color));
            }
        } else if (parent.equals(spinnerNextAction)) {
            if (!parent.getItemAtPosition(position).equals("Select")) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.spinner_bg_color));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * A global search instance disables the navigation drawer while its menu is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (isGlobalSearchInstance)
            mParentActivity.setDrawerEnabled(false);
    }

    /**
     * Records when the screen became visible and, in SQL mode, attaches the paging scroll
     * listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        if (AppFlowController.isSqlMode())
            setupScrollListener();
    }

    /**
     * Opens details when online, or at any time outside SQL mode; in SQL mode while offline the
     * tap does nothing.
     */
    @Override
    public void onItemClick(final EnquiryListObject enquiryObj, View v) {
        if (checkInternetConnection() || !AppFlowController.isSqlMode()) {
            openEnquiryDetails(enquiryObj);
        }
    }

    /**
     * The dialog cannot be cancelled by the user; showLeads and showEnquiryResults dismiss it when
     * it is showing.
     */
    private void initWaitDialog() {
        mWaitDialog = new ProgressDialog(mParentActivity);
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
    }

    /**
     * Sets the empty view first, then loads the next page when the last row comes into view.
     */
    private void setupScrollListener() {
        toggleEmptyView();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);
                visibleItemCount = mRecyclerView.getChildCount();
                totalItemCount = mEnquiryList.size();
                firstVisibleItem = llm.findFirstVisibleItemPosition();

                // Load the next page once the last item is reached
                if (mRecyclerView.getAdapter().getItemCount() - llm.findLastVisibleItemPosition() <= 1 && !isScrollLock) {
                    if (isMore) {
                        isScrollLock = true;
                        // For example, 1..20 becomes 21..40, and the lock holds until
                        // showEnquiryResults clears it.
                        startIndex = endIndex + 1;
                        endIndex = endIndex + pageStep;

                        loadEnquiries(true);
                        Log.e("fetch onScrolled", mBucketType + " ");
                        loading = true;
                    }
                }
            }

        });
    }

    /**
     * Drops the search state and the customer name, email and mobile keys from the container's
     * shared filter. It then resets the counters, removes this bucket's cache entry and refreshes
     * the container's pager; no load is started here.
     */
    private void refreshList() {
        mSwipeRefreshLayout.setRefreshing(true);
        isSearched = false;
        mSearchFilter = null;
        if (null != MyLeadsContainerFragment.enquiryFilter) {
            MyLeadsContainerFragment.enquiryFilter.remove("CustomerEmail");
            MyLeadsContainerFragment.enquiryFilter.remove("CustomerName");
            MyLeadsContainerFragment.enquiryFilter.remove("CustomerMobile");
        }
        searchWordCounts = 0;
        endIndex = 0;
        loading = true;
        previousTotal = 0;
        ApplicationTradingCars.getInstance().putCache(getBucketKey(), null);
        OnBucketListAvailListner.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Must be called before the view is created, because the first load in onCreateView sends
     * mBucketType and later steps use the container.
     */
    public void setBucketType(int bucketType, MyLeadsContainerFragment OnBucketListAvailListner) {
        this.mBucketType = bucketType;
        this.OnBucketListAvailListner = OnBucketListAvailListner;
    }

    /**
     * Callback shape for receiving bucket lists; showEnquiryResults calls the container's method
     * of the same name directly.
     */
    public interface OnBucketListAvail {
        void onBucketListAvailable(ArrayList<BucketListModelClass> bucketList);
    }

}
