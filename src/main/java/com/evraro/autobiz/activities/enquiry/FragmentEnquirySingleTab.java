/*
 * Shows a paged, searchable list of leads for one bucket inside the dashboard activity, and opens
 * the detail, add-lead and filter screens from it. onCreateView builds the views and starts the
 * first fetch. fetchEnquiries packs paging, bucket and search state into a map for the leads
 * presenter, whose answer comes back through LeadsListener.showLeads and is drawn by
 * onEnquiriesLoaded. Typing three or more characters asks the same presenter for leads (ID 2) and
 * passes them to the search presenter, which fills a MatrixCursor of name suggestions; picking a
 * suggestion builds a search filter and fetches again. The static flags isSearched,
 * isFilterApplied and isHotLeads are shared at class level and reset in onDestroy.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityFilter;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.FirebaseHelper;
import com.evraro.autobiz.activities.LeadsSearch.SearchContract;
import com.evraro.autobiz.activities.LeadsSearch.SearchPresenter;
import com.evraro.autobiz.activities.addlead.AddLeadFragment;
import com.evraro.autobiz.activities.addlead.AddLeadPresenter;
import com.evraro.autobiz.activities.leads.LeadsContract;
import com.evraro.autobiz.activities.leads.LeadsFirebase;
import com.evraro.autobiz.activities.leads.LeadsPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.EnquiryFragmentBackPress;
import com.evraro.interfaces.OnDialogResult;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FragmentEnquirySingleTab extends AutoBizFragment implements View.OnClickListener,
        OnDialogResult,
        AdapterEnquiryList.OnRecyclerViewItemClick, OnShowcaseEventListener, EnquiryFragmentBackPress, AdapterEnquiryList.OnFollowupClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Uses FragmentEnquiryList's simple name, so log lines and the GTM screen push from this class
     * carry that name.
     */
    public static final String logTag = FragmentEnquiryList.class.getSimpleName();
    /**
     * Map key under which mSearchFilter is sent to the leads presenter in fetchEnquiries.
     */
    public static String searchFilterKey = "mSearchFilter";
    /**
     * Target request code for the details screen while a search is active; onActivityResult always
     * refetches the list for it, whereas code 3 refreshes only when a lead was closed.
     */
    private static final int ENQUIRY_DETAILS_SEARCH_REQUEST_CODE = 4;
    private static final float ALPHA_DIM_VALUE = 0.1f;

    /**
     * Static, so every instance shares it. It is replaced from the arguments' "leadFilter", from
     * the filter screen's result, or by an empty map when a search starts, and its map is handed
     * to ActivityFilter.
     */
    public static EnquiryFilterMap enquiryFilter;
    /**
     * True once a suggestion is picked; it is sent with each fetch and decides which request code
     * the details screen gets.
     */
    public static boolean isSearched = false;
    public static boolean isFilterApplied = false;
    public static boolean isHotLeads = false;
    /**
     * Set in onAttach to the activity this instance is attached to.
     */
    private ActivityDashboardDrawer mParentActivity;

    /**
     * Page size: it is both the step for the index range and the row count below which
     * onEnquiriesLoaded decides no further page exists.
     */
    private final int pageStep = 20;
    /**
     * Read from the "mBucketType" argument or parsed from the filter result's BucketType;
     * fetchEnquiries uses it as the SQL bucket only when setTOBookingItem is 9.
     */
    public int bucketType = 0;
    private final String STATE_TASK_LIST_FILTER = FragmentEnquiryList.class.getName() + "enq_list_filter";
    /**
     * startIndex and endIndex hold the inclusive range of the page being asked for, e.g. 1 to 20,
     * then 21 to 40 after one load-more.
     */
    private int startIndex = 1;
    private int endIndex;
    private RelativeLayout rlNoLeads;
    private Bundle bundle;
    /**
     * The rows on screen are the ones in this list. It is handed to the presenter by reference
     * under "mEnquiryList" in the fetch map, and onEnquiriesLoaded never adds rows to it itself,
     * only notifies the adapter and checks whether it is empty.
     */
    private ArrayList<Object> mEnquiryList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LinearLayoutManager llm;
    private AdapterEnquiryList mAdapter;
    private ProgressDialog mWaitDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout linlaHeaderProgress;
    private EnquiryFilterMap mSearchFilter;
    private int previousTotal = 0;
    private boolean loading = true;
    private Spinner spinnerNextAction;
    private Spinner spinnerFeedback;
    private Button btnAddFollowUp;
    private String[] Columns;
    /**
     * Suggestion rows with columns _id and data. It is replaced on each query change of three or
     * more characters, and closed when a suggestion is picked or the query drops below three
     * characters.
     */
    private MatrixCursor cursor;
    private NameSuggestionAdapter nameSuggestionAdapter;
    /**
     * Latest search box text; LeadsListener passes it to the search presenter together with the
     * leads fetched for suggestions.
     */
    private String queryText;
    private String leadSelected = "";
    private int searchWordCounts = 0;
    /**
     * Text of the picked suggestion; onCreateOptionsMenu puts it back into the new SearchView and
     * expands it when non-empty.
     */
    private String searchString = "";
    private String searchData;
    /**
     * Names already added to the cursor for the current query, so a repeated name in later results
     * is not added twice.
     */
    private List<String> searchResult = new ArrayList<>();
    /**
     * Set by onEnquiriesLoaded: true only when the last page succeeded and returned a full page;
     * the scroll listener loads more only while it is true.
     */
    private boolean isMore;
    /**
     * Set by the scroll listener when it starts a load-more and cleared in onEnquiriesLoaded, so
     * one fetch is in flight from scrolling at a time.
     */
    private boolean isScrollLock = false;
    private ViewGroup fabContainer;
    private ImageButton fab;
    private SearchView searchView;
    /**
     * List mode taken from the arguments or set by a filter result: 0 for the default list, 4 for
     * booked leads, 5, and 9 for a filter with a bucket. It chooses the buckets in fetchEnquiries
     * and in the suggestion request, the title, and whether the FAB and filter item show.
     */
    private int setTOBookingItem = 0;
    private long screenStartTime = 0;
    private long screenEndTime = 0;
    /**
     * True only until the first result with ID 1 arrives, so just the first load after
     * onCreateView is timed.
     */
    private boolean isOpeningScreen = false;
    private ArrayList<String> list;

    private View rootView;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Assigned when SearchListener.setPresenter is called; used by showLeads case 2 to run the
     * name search.
     */
    SearchContract.Presenter searchPresenter;

    private boolean isPending;
    /**
     * Assigned when LeadsListener.setPresenter is called; fetchEnquiries and the query listener
     * call it, so it has to be set before the first fetch in onCreateView.
     */
    LeadsContract.Presenter leadsPresenter;

    public interface OnBucketListAvail {

    }

    ShowcaseView coachMarkView;
    private LeadsContract.Presenter mPresenter;
    /**
     * Loaded from SharedPrefs in onCreateView and set when the coach mark is hidden, so the hint
     * appears once for a user.
     */
    private boolean isCoachMarksShown = false;

    public FragmentEnquirySingleTab() {
    }


    /**
     * Builds the request map for one page and hands it to the leads presenter; the answer arrives
     * in LeadsListener.showLeads with the same ID 1. isLoadMore tells the presenter whether this
     * is a follow-on page, and isShowProgressBar only controls the header spinner.
     */
    private void fetchEnquiries(boolean isLoadMore, boolean isShowProgressBar) {

        if (isShowProgressBar) {
            linlaHeaderProgress.setVisibility(View.VISIBLE);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("isLoadMore", isLoadMore);
        map.put("isSearched", isSearched);
        map.put(searchFilterKey, mSearchFilter);
        // Default SQL bucket; cases 0 and 5 keep it at 1, case 4 sets 6 and case 9 copies
        // bucketType.
        int bucketNumber = 1;


        // setTOBookingItem 4 is the booked leads list
        switch (setTOBookingItem) {
            // Mode 5 asks Firebase for bucket 123 with lead type 1 while SQL reads bucket 1.
            case 5:
                map.put(FirebaseHelper.leadTypeRequiredKey, 1);
                map.put("fbBucketType", 123);
                bucketNumber = 1;
                map.put("sqlBucketType", bucketNumber);
                break;
            // Booked leads: both stores read bucket 6 with lead type 2.
            case 4:
                bucketNumber = 6;
                map.put("fbBucketType", bucketNumber);
                map.put(FirebaseHelper.leadTypeRequiredKey, 2);
                map.put("sqlBucketType", bucketNumber);
                break;  // Booked leads
            // Filtered leads: Firebase still reads bucket 1, but SQL reads the filter's bucket,
            // e.g. a filter BucketType of "3" gives sqlBucketType 3.
            case 9:
                map.put("fbBucketType", 1);
                map.put(FirebaseHelper.leadTypeRequiredKey, 3);
                bucketNumber = bucketType;
                map.put("sqlBucketType", bucketNumber);
                break;   //Filtered leads
            case 0:
                map.put("fbBucketType", 1);
                map.put(FirebaseHelper.leadTypeRequiredKey, 3);
                map.put("sqlBucketType", bucketNumber);
                break;
            // Any other mode adds no bucket or lead type keys, leaving the presenter to handle
            // their absence.
            default:
                break;
        }

        // Outside SQL mode each fetch starts from an empty list so results replace the old rows;
        // in SQL mode existing rows are kept so a load-more page can follow them.
        if (!AppFlowController.isSqlMode()) {
            mEnquiryList.clear();
        }

        map.put("mEnquiryList" , mEnquiryList);
        map.put("startIndex" , startIndex);
        map.put("endIndex", endIndex);
        // ID 1 makes showLeads route the answer to onEnquiriesLoaded instead of the search path
        // used for ID 2.
        map.put("ID" , 1);
        leadsPresenter.loadLeadDetails(map);
    }


    /**
     * Closes the suggestion cursor first so the search dropdown empties, then adds the details
     * fragment over main_content_frame on the back stack, so Back returns to this list with its
     * state. The target request code (4 while searching, else 3) decides how onActivityResult
     * reacts when the details screen reports back.
     */
    private void openEnquiryDetails( EnquiryListObject enquiryListObject) {
        if (cursor != null) {
            cursor.close();
            nameSuggestionAdapter.notifyDataSetChanged();
        }
        Fragment mFragmentEnquiryDetails = new FragmentEnquiryDetails();
        if (isSearched) {
            mFragmentEnquiryDetails.setTargetFragment(this, ENQUIRY_DETAILS_SEARCH_REQUEST_CODE);
        } else {
            mFragmentEnquiryDetails.setTargetFragment(this, 3);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("enqId", enquiryListObject);
        mFragmentEnquiryDetails.setArguments(bundle);
        // The transaction is skipped while the host activity is finishing; commitAllowingStateLoss
        // lets it go through even after state was saved.
        if (mParentActivity != null && !mParentActivity.isFinishing()) {
            mParentActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, mFragmentEnquiryDetails, "FragmentEnquiryDetails").addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Expects index 0 to be a Boolean success flag and index 1 the page's rows. A null list shows
     * an error toast and skips the paging update. Example: a successful page of 20 rows sets
     * isMore true, so scrolling to the end fetches again; a page of 13 rows or a failed one sets
     * it false.
     */
    private void onEnquiriesLoaded(ArrayList<Object> list) {

        if (list == null) {
            linlaHeaderProgress.setVisibility(View.GONE);
            Toast.makeText(mParentActivity, "Some Error Occured", Toast.LENGTH_LONG).show();
            return;
        } else {
            linlaHeaderProgress.setVisibility(View.GONE);
            if (list != null && list.size() > 0) {
                Boolean isSucess = (Boolean) list.get(0);
                ArrayList<EnquiryListObject> tempList = (ArrayList<EnquiryListObject>) list.get(1);
                // Clears the application's async task call handler once a result arrives.
                ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().clear();
                try {
                    Toast toast;

                    if (list != null) {
                        if (tempList.size() < pageStep || !isSucess) {
                            isMore = false;
                        } else {
                            isMore = true;
                        }

                        mAdapter.notifyDataSetChanged();
                        // The no-leads layout follows the accumulated mEnquiryList rather than the
                        // page just returned, so an empty last page does not hide rows already
                        // shown.
                        if (mEnquiryList.isEmpty()) {
                            rlNoLeads.setVisibility(View.VISIBLE);
                        } else {
                            rlNoLeads.setVisibility(View.GONE);
                        }

                        // A failed fetch shows the no-connection toast even when cached rows are
                        // displayed.
                        if (!isSucess) {
                            toast = Toast.makeText(mParentActivity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {

                        toast = Toast.makeText(mParentActivity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Throwable t) {
                }

                // Any exception inside the try block is swallowed, so the dialog dismissal,
                // empty-view update and scroll unlock here still run.
                if (mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                updateEmptyView();
                isScrollLock = false;
            }
        }

        // The 300 ms delay lets the RecyclerView lay out its rows; showCoachMark reads child 0 and
        // does nothing without it. It runs only if the hint was never dismissed and the list has
        // rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCoachMarksShown) {
                    if (mEnquiryList.size() > 0) {
                        showCoachMark();
                    }
                }
            }
        }, 300);
    }

    /**
     * Updates UI element in case Enquiry list is empty
     */
    private void updateEmptyView() {
        // Uses the layout manager's item count, which mirrors the adapter, to swap between the
        // list and the empty view.
        if (llm.getItemCount() == 0) {
            rootView.findViewById(R.id.lvViewEnquiry).setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.lvViewEnquiry).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the page range to 0..20, empties the list and builds a filter with one customer
     * field: text with "@" is an email, all digits a mobile number, anything else a name. Example:
     * "9876" sets CustomerMobile, with BucketType "1", FromIndex "1" and ToIndex "20". A null or
     * empty query leaves mSearchFilter unchanged.
     */
    private void applySearchFilter(String queryText) {
        startIndex = 0;
        endIndex = pageStep;
        mEnquiryList.clear();
        if (queryText != null && queryText.length() > 0) {
            boolean isValidEmail = queryText.contains("@");
            mSearchFilter = new EnquiryFilterMap();
            if (isValidEmail) {
                mSearchFilter.set("CustomerEmail", queryText);
            } else if (TextUtils.isDigitsOnly(queryText)) {
                mSearchFilter.set("CustomerMobile", queryText);
            } else {
                mSearchFilter.set("CustomerName", queryText);
            }
            mSearchFilter.set("BucketType", String.valueOf(1));
            mSearchFilter.set("FromIndex", String.valueOf(startIndex + 1));
            mSearchFilter.set("ToIndex", String.valueOf(endIndex));

        }
    }

    @Override
    public void onClick(View v) {


    }

    private void initFabViews() {
        fabContainer = rootView.findViewById(R.id.fab_container);
        fab = rootView.findViewById(R.id.fab);
    }

    /**
     * Creates a fresh list and gives that same instance to the adapter, so later clears and fills
     * of mEnquiryList show up after notifyDataSetChanged.
     */
    private void initRecyclerView() {
        linlaHeaderProgress = rootView.findViewById(R.id.linlaHeaderProgress);
        mEnquiryList = new ArrayList<>();
        mRecyclerView = rootView.findViewById(R.id.lvViewEnquiry);
        mRecyclerView.setHasFixedSize(true);
        llm = new LinearLayoutManager(mParentActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mAdapter = new AdapterEnquiryList(mParentActivity, mEnquiryList, this, this,this);
        initFabViews();
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

    }

    /**
     * Needs rootView inflated and mParentActivity set by onAttach. With arguments it resets
     * paging, reads the list mode and bucket, and takes "leadFilter"; a non-empty LeadStatus in
     * that filter marks the screen as hot leads, which hides the FAB and filter item and changes
     * the title.
     */
    private void initViews() {
        enquiryFilter = new EnquiryFilterMap();

        rlNoLeads = rootView.findViewById(R.id.rl_no_leads);
        list = new ArrayList<>();
        Log.d(logTag, "After layout inflate");
        initRecyclerView();
        setHasOptionsMenu(true);
        bundle = getArguments();
        // Both branches push the current filter state to the toolbar icon; the applied case also
        // resets paging and empties the list.
        if (isFilterApplied) {
            startIndex = 1;
            endIndex = pageStep;
            mEnquiryList.clear();
            mParentActivity.setFilterIconChecked(isFilterApplied);
        } else {
            mParentActivity.setFilterIconChecked(isFilterApplied);
        }
        if (bundle != null) {
            mEnquiryList.clear();
            mSearchFilter = null;
            endIndex = 0;
            previousTotal = 0;
            loading = true;
            setTOBookingItem = bundle.getInt("setToBookingItem");
            bucketType = bundle.getInt("mBucketType");

            if (bundle.getSerializable("leadFilter") != null) {
                enquiryFilter = (EnquiryFilterMap) bundle.getSerializable("leadFilter");
                if (enquiryFilter.get("LeadStatus") != null && enquiryFilter.get("LeadStatus").toString().length() > 0) {
                    isHotLeads = true;
                }
            }
        }
        // CursorAdapter-based suggestion adapters need an _id column; "data" holds the suggested
        // name that onSuggestionClick reads as column 1.
        Columns = new String[]{"_id", "data"};
        cursor = new MatrixCursor(Columns);
        nameSuggestionAdapter = new NameSuggestionAdapter(mParentActivity, cursor);

        // The page range ends as 1..20 whatever the arguments were, so the first fetch always asks
        // for the first page.
        startIndex = 1;
        endIndex = pageStep;

        // Pull-to-refresh exists only in SQL mode, where it clears any search and reloads;
        // otherwise the gesture is turned off entirely.
        if (AppFlowController.isSqlMode()) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    resetSearch();
                }
            });
        } else {
            mSwipeRefreshLayout.setOnRefreshListener(null);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
        }

        // Hot and booked lists get no add-lead button.
        if (isHotLeads || setTOBookingItem == 4) {
            rootView.findViewById(R.id.fab_add1).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.fab_add1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In SQL mode the add screen opens only with a connection. NCD users get
                    // AddLeadFragment with its presenter, others FragmentAddLead; both use request
                    // code 551, so onActivityResult clears the search and reloads after a lead is
                    // added.
                    if (!AppFlowController.isSqlMode() || checkInternetConnection()) {//enter only when not in SQL mode or when connected.
                        if (User.isNcd()) {
                            AddLeadFragment addLeadFragment = new AddLeadFragment();
                            addLeadFragment.setTargetFragment(FragmentEnquirySingleTab.this, 551);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isDrawerEnable", false);
                            addLeadFragment.setArguments(bundle);
                            AddLeadPresenter addLeadPresenter = new AddLeadPresenter(addLeadFragment);
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.main_content_frame, addLeadFragment, TAG);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();
                            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "fab click", "Add Lead", TAG);
                        } else {
                            Fragment addLead = new FragmentAddLead();
                            addLead.setTargetFragment(FragmentEnquirySingleTab.this, 551);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isDrawerEnable", false);
                            addLead.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.main_content_frame, addLead, FragmentAddLead.logTag);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();
                            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "fab click", "Add Lead", FragmentAddLead.logTag);
                        }
                    }
                }

            });
        }


        // The instances are not kept: their constructors create the presenters, and the fields
        // leadsPresenter and searchPresenter are filled only through the setPresenter callbacks.
        new SearchListener();
        new LeadsListener();

    }


    /**
     * The dialog cannot be cancelled by the user; it is closed only in the load result paths.
     */
    private void initWaitDialog() {
        mWaitDialog = new ProgressDialog(mParentActivity);
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
    }

    /**
     * Refreshes the empty view, then adds a scroll listener that requests the next page when the
     * last visible row is within one of the end. Example: 20 items with row 19 visible gives 20 -
     * 19 = 1, so with isMore set and no lock the range moves to 21..40 and a load-more starts.
     */
    private void attachScrollListener() {
        updateEmptyView();

        // loads the next page when the last item is reached
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mEnquiryList.size();
                firstVisibleItem = llm.findFirstVisibleItemPosition();
                int itemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = llm.findLastVisibleItemPosition();

                // NO_POSITION is returned while nothing is laid out, which would otherwise make
                // the distance check meaningless.
                if (lastVisibleItem != RecyclerView.NO_POSITION) {
                    if ((itemCount - lastVisibleItem) <= 1) {
                        if (!isScrollLock && isMore) {
                            isScrollLock = true;

                            startIndex = endIndex + 1;
                            endIndex += pageStep;
                            fetchEnquiries(true, true);
                            loading = true;
                        }
                    }
                }


            }
        });
    }

    /**
     * Clears the search text and flag, collapses the SearchView and strips only the customer
     * search keys from enquiryFilter, keeping other filter keys, then refetches without the header
     * spinner. searchView is created in onCreateOptionsMenu, so this runs only after the menu is
     * built.
     */
    private void resetSearch() {
        isSearched = false;
        searchString = "";
        searchView.onActionViewCollapsed();
        mSearchFilter = null;
        enquiryFilter.remove("CustomerEmail");
        enquiryFilter.remove("CustomerName");
        enquiryFilter.remove("CustomerMobile");
        searchWordCounts = 0;
        endIndex = 0;
        previousTotal = 0;
        loading = true;
        mEnquiryList.clear();
        fetchEnquiries(false, false);
    }


    /**
     * Handles the contact action chosen in the dialog
     *
     * @param resultCode The id of the button that was pressed
     * @param stringResult The result of the Dialog
     **/
    @Override
    public void onDialogTextResult(int resultCode, String stringResult) {
        // resultCode is the id of the tapped dialog row and stringResult the contact value passed
        // to the contacter. For calls, the calledFromApp flag is saved before dialling.
        if (resultCode == R.id.tvCall) {
            SharedPrefs.putBooleanPref(mParentActivity, SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppKey, true);
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Inquiry List", "Call", "Tried to Call", FragmentAddLead.logTag);

            AutobizCustomerContacter.callCustomer(mParentActivity, stringResult);
        } else if (resultCode == R.id.tvSms) {
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Inquiry List", "SMS", "Tried to send SMS", FragmentAddLead.logTag);

            AutobizCustomerContacter.sendSms(mParentActivity, stringResult, getString(R.string.sms_template_body));
        } else if (resultCode == R.id.tvEmail) {
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Inquiry List", "Email", "Tried to send Email", FragmentAddLead.logTag);

            // The email body is the start text, " ,", two platform line separators and the end
            // text.
            AutobizCustomerContacter.sendEmail(mParentActivity, stringResult, getString(R.string.email_template_subject),
                    getString(R.string.email_template_body_start) + " ," + System.getProperty("line.separator") + System.getProperty("line.separator") + getString(R.string.email_template_body_end));
        }


    }

    @Override
    public void onDialogCodeResult(int resultCode, int resultCodeAlertDialog) {


    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {
    }

    /**
     * In SQL mode, taps do nothing without a connection; checkInternetConnection comes from the
     * parent fragment class.
     */
    @Override
    public void onItemClick(EnquiryListObject enquiryListObject, View clickedView) {
        if (!checkInternetConnection() && AppFlowController.isSqlMode()) {
            return;
        }
        openEnquiryDetails(enquiryListObject);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides a visible coach mark so it does not stay over the activity after the list view is
        // gone.
        if (coachMarkView != null) {
            if (coachMarkView.isShowing()) {

                coachMarkView.hide();
            }
        }
    }

    /**
     * Persists the shown flag, which onCreateView reads, so later instances never show the hint
     * again.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
        isCoachMarksShown = true;
        SharedPrefs.putBooleanPref(mParentActivity, SharedPrefs.authenticationDetailsKey, SharedPrefs.coachMarksShownLeadListKey, true);
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }

    /**
     * Tapping the follow-up icon counts as using the hint, so any visible coach mark is hidden.
     */
    @Override
    public void onFollowupClick() {
        if (coachMarkView != null) {
            if (coachMarkView.isShowing()) {
                coachMarkView.hide();
            }
        }
    }

    /**
     * Outside SQL mode the Firebase lead cache is reset first; the list is then emptied and
     * fetched again with the spinner, keeping the current paging range.
     */
    public void refreshEnquiries() {
        if (!AppFlowController.isSqlMode()) {
            LeadsFirebase.getInstance().resetLeads();
        }
        mEnquiryList.clear();
        fetchEnquiries(false, true);
    }

    /**
     * Receives the search presenter's results. Each new name becomes a cursor row and is recorded
     * in searchResult; a null result shows a toast instead.
     */
    private class SearchListener implements SearchContract.View {

        private SearchListener() {
             new SearchPresenter(this);
        }
        @Override
        public void setPresenter(SearchContract.Presenter presenter) {
            searchPresenter = presenter;
        }

        @Override
        public void showResults(Object data) {
            ArrayList<String> results = (ArrayList<String>) data;
            isPending = false;
            if (results != null) {
                for (int i = 0; i < results.size(); i++) {

                    // The _id is the position within this batch, so ids can repeat across batches
                    // while names do not.
                    String[] temp = {String.valueOf(i), results.get(i)};
                    if (!searchResult.contains(results.get(i))) {
                        searchResult.add(results.get(i));
                        cursor.addRow(temp);
                    }
                }
                nameSuggestionAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mParentActivity, "No Data Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives the leads presenter's answers and routes them by the ID the request carried: 1 for
     * the list, 2 for the suggestion source.
     */
    private class LeadsListener implements LeadsContract.View{
        private LeadsListener() {
            new LeadsPresenter(this);
        }

        @Override
        public void setPresenter(LeadsContract.Presenter presenter) {
            leadsPresenter = presenter;
        }

        @Override
        public void showError(String errorMessage) {

        }

        @Override
        public void showLeads(ArrayList<Object> list, int id) {
            switch (id){
                case 1 :
                    // Stops the pull-to-refresh spinner on every list answer; onEnquiriesLoaded
                    // runs only for a non-empty result.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (list != null && list.size() > 0) {
                        onEnquiriesLoaded(list);
                        linlaHeaderProgress.setVisibility(View.GONE);
                    } else if (mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                    // Reports the first load time in whole seconds, e.g. 2500 ms gives 2.
                    if (isOpeningScreen) {
                        isOpeningScreen = false;
                        screenEndTime = Calendar.getInstance().getTimeInMillis();
                        long dsec = (screenEndTime - screenStartTime) / 1000;
                        Log.e("time differnce list", String.valueOf(dsec + " "));
                        AnalyticsFactory.getAnalyticsClient().trackTimedEvent(getActivity(), " Screen load timings", "Lead List", "Average load time", dsec, "FragmentEnquirySingleTab");
                    }
                    break;
                // The leads fetched for suggestions go to the search presenter together with the
                // current query; its matches reach SearchListener.showResults.
                case 2 :
                    searchPresenter.search(list , queryText);
            }
        }
    }


    /**
     * From three trimmed characters on, any filter is dropped, a fresh cursor and adapter replace
     * the old suggestions, and all leads of the current bucket are requested with ID 2 (123 for
     * mode 5, 6 for booked, 1 for modes 0 and 9). Shorter text clears the suggestions. Returning
     * false leaves default handling to the SearchView.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {

            queryText = s;
            if (s.trim().length() >= 3 ) {
                enquiryFilter = null;
                enquiryFilter = new EnquiryFilterMap();
                isFilterApplied = false;
                mParentActivity.setFilterIconChecked(isFilterApplied);
                cursor = null;
                cursor = new MatrixCursor(Columns);
                searchResult.clear();
                nameSuggestionAdapter = new NameSuggestionAdapter(mParentActivity, cursor);
                searchView.setSuggestionsAdapter(nameSuggestionAdapter);
                isSearched = false;
                HashMap<String, Object> params = new HashMap<>();
                params.put("ID", 2);
                switch (setTOBookingItem) {
                    case 5:
                        params.put("mBucketType", 123);
                        break;
                    case 4:
                        params.put("mBucketType", 6);  // Booked leads
                        break;
                    case 0:
                    case 9:
                        params.put("mBucketType", 1);
                        break;
                }

                leadsPresenter.loadLeadDetails(params);
            }

            if (s.trim().length() < 3) {
                searchResult.clear();
                cursor.close();
                nameSuggestionAdapter.notifyDataSetChanged();
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {

            return false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK answers are handled: 4 and 3 from the details screen, 110 from the filter
        // activity and 551 from the add-lead screens.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ENQUIRY_DETAILS_SEARCH_REQUEST_CODE:
                    mEnquiryList.clear();
                    fetchEnquiries(false, true);
                    break;
                case 3:
                    boolean isLeadClosed = data.getExtras().getBoolean("LeadClosed", false);
                    if (data != null) {
                        int tab = data.getIntExtra("isSetTab", 5);
                    }

                    if (isLeadClosed && AppFlowController.isSqlMode()) {
                        refreshEnquiries();
                    }
                    break;
                case 110:



                    Log.d(logTag, "Enq Filter Activity Result ");
                    enquiryFilter = (EnquiryFilterMap) data.getSerializableExtra("EnqFilterKeynew");


                    // The filter counts as empty when every value is null. Example: three keys all
                    // null gives three nulls equal to the key count, so the default list comes
                    // back with bucket 0; otherwise the filter is applied and a BucketType such as
                    // "2" switches to mode 9 with bucket 2.
                    List<Object> array = new ArrayList<Object>(enquiryFilter.getMap().values());
                    int iHowManyNulls = Collections.frequency(array, null);
                    if (enquiryFilter.getMap().keySet().size() == iHowManyNulls) {
                        isFilterApplied = false;
                        setTOBookingItem = 0;
                        bucketType = 0;
                    } else {
                        isFilterApplied = true;
                        if((String) enquiryFilter.get("BucketType") != null) {
                            setTOBookingItem = 9;
                            bucketType = Integer.parseInt((String) enquiryFilter.get("BucketType"));

                        }
                    }

                    // Reloads with the new filter state, then updates the toolbar icon to match.
                    refreshEnquiries();
                    mParentActivity.setFilterIconChecked(isFilterApplied);
                    break;
                case 551:
                    searchString = "";
                    resetSearch();
                    break;

            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be ActivityDashboardDrawer, whose menu, drawer and
        // filter-icon methods this fragment calls.
        mParentActivity = (ActivityDashboardDrawer) activity;

    }


    /**
     * Sets the title by list mode, marks the host's current screen as 3 and inflates the drawer
     * menu. A new SearchView is built on each call and gets the saved searchString, expanded when
     * it is non-empty, plus the suggestion adapter and listeners.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (mParentActivity != null && mParentActivity.getSupportActionBar() != null) {
            if (isHotLeads) {
                mParentActivity.getSupportActionBar().setTitle("Hot Leads");
            } else if (setTOBookingItem == 4) {
                mParentActivity.getSupportActionBar().setTitle("Booked Leads");
            } else {
                mParentActivity.getSupportActionBar().setTitle("Active Leads");
            }

            mParentActivity.currentScreen = 3;
            mParentActivity.setDrawerEnabled(true);
            menuInflater.inflate(R.menu.drawer_menu, menu);
            if (menu.findItem(R.id.action_notification) != null) {
                menu.findItem(R.id.action_notification).setVisible(false);
            }

            MenuItem item = menu.findItem(R.id.id_toolbar_item_filter);
            // The filter action shows only for the normal list, not for hot or booked leads.
            if (item != null && !isHotLeads && setTOBookingItem != 4) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }

            MenuItem menuItem = menu.findItem(R.id.menu_search);
            searchView = new SearchView(mParentActivity.getSupportActionBar().getThemedContext());
            if (menuItem != null) {
                MenuItemCompat.setActionView(menuItem, searchView);
            }
            if (searchString.length() > 0) {
                searchView.setIconified(false);
            } else {
                searchView.setIconified(true);
            }

            searchView.setQuery(searchString, false);
            searchView.setSuggestionsAdapter(nameSuggestionAdapter);
            searchView.setOnQueryTextListener(queryTextListener);
            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int i) {
                    return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {

                    enquiryFilter = null;
                    enquiryFilter = new EnquiryFilterMap();
                    isFilterApplied = false;
                    mParentActivity.setFilterIconChecked(isFilterApplied);

                    isSearched = true;
                    cursor.moveToPosition(position);
                    searchString = cursor.getString(1);

                    searchView.setOnQueryTextListener(null);
                    searchView.setQuery(searchString, true);
                    searchView.setOnQueryTextListener(queryTextListener);
                    applySearchFilter(searchString);
                    cursor.close();
                    fetchEnquiries(false, true);
                    AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "Search", "Clicked on search", getString(R.string.fragmentenquirysingletab));

                    return true;
                }
            });
            // Closing the search clears the saved text and reloads the unsearched list.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchString = "";
                    resetSearch();
                    return false;
                }
            });

        }
        super.onCreateOptionsMenu(menu, menuInflater);

    }


    /**
     * Records the start time, creates the wait dialog, inflates the layout and wires views and
     * presenters before the first fetch, since fetchEnquiries needs the spinner, list and
     * leadsPresenter. isOpeningScreen makes the first answer log the load time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");

        screenStartTime = Calendar.getInstance().getTimeInMillis();

        initWaitDialog();

        rootView = inflater.inflate(R.layout.activity_view_enquiries, container, false);
        initViews();
        isOpeningScreen = true;
        fetchEnquiries(false, true);

        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), getString(R.string.fragmentenquirysingletab));
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), logTag);
        isCoachMarksShown = SharedPrefs.getBooleanPref(mParentActivity, SharedPrefs.authenticationDetailsKey, SharedPrefs.coachMarksShownLeadListKey, false);
        return rootView;
    }

    @Override
    public void onDestroy() {

        // Unregisters the receiver added in onResume; an exception, such as when it was never
        // registered, is only logged.
        try {
            getActivity().unregisterReceiver(updateUiReceiver);
        } catch (Exception e) {
            Log.e("Catch", "Some issue while unregistering receiver");
        }
        if (!AppFlowController.isSqlMode()) {
            LeadsFirebase.getInstance().resetLeads();
        }

        // Static flags are reset so the next instance starts without hot-leads, search or filter
        // state.
        isHotLeads = false;
        isSearched = false;
        isFilterApplied = false;
        if (mAdapter != null) {
            mAdapter.stopPhoneListener();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    private long startTime;

    /**
     * Listens for "Refresh_Lead_List" broadcasts. Call_Id 1, 2 and 3 mean a lead was added,
     * removed or changed; they reset the Firebase cache outside SQL mode and refetch with the
     * spinner. Any other value, including a missing extra, is ignored.
     */
    BroadcastReceiver updateUiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("updateUiReceiver", "broadcast Received");
            Log.e("updateUiReceiver", "inside isFilterSet");
            String callerId = "";
            switch (intent.getIntExtra("Call_Id", 0)) {
                case 1:
                    callerId = "CHILD_ADDED";
                    if (!AppFlowController.isSqlMode()) {
                        LeadsFirebase.getInstance().resetLeads();
                    }
                    break;
                case 2:
                    callerId = "CHILD_REMOVED";
                    if (!AppFlowController.isSqlMode()) {
                        LeadsFirebase.getInstance().resetLeads();
                    }
                    break;
                case 3:
                    callerId = "CHILD_CHANGED";
                    if (!AppFlowController.isSqlMode()) {
                        LeadsFirebase.getInstance().resetLeads();
                    }
                    break;
                default:
                    return;
            }
            Log.e("updateUiReceiver", callerId);
            fetchEnquiries(false, true);

        }
    };

    /**
     * Registers the receiver each time the fragment resumes; in SQL mode the scroll listener for
     * paging is also attached here.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Refresh_Lead_List");
        getActivity().registerReceiver(updateUiReceiver, intentFilter);


        startTime = System.currentTimeMillis();
        if (AppFlowController.isSqlMode()) {
            attachScrollListener();
        }

    }

    /**
     * Points the coach mark at the follow-up icon of the first laid-out row and places its button
     * at the bottom end. The margin is 12 dp in pixels, e.g. density 2.0 gives 24 px. Nothing is
     * shown when no row is laid out.
     */
    public void showCoachMark() {
        if (mRecyclerView != null) {
            View firstItemView = mRecyclerView.getChildAt(0);
            if (firstItemView != null) {
                ImageView view = ((ImageView) firstItemView.findViewById(R.id.iv_follow_up));
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lps.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                int margin = ((Number) (getResources().getDisplayMetrics().density * 12)).intValue();
                lps.setMargins(margin, margin, margin, margin);
                ViewTarget viewTarget = new ViewTarget(view);
                coachMarkView = new ShowcaseView.Builder(mParentActivity)
                        .withMaterialShowcase()
                        .setTarget(viewTarget) // setting showcase(homing) on the particular view by giving the view reference here.
                        .hideOnTouchOutside()
                        .setContentTitle("Tap here to add a quick follow up")
                        .setStyle(R.style.LeadListCustomTheme)
                        .setShowcaseEventListener(this)
                        .build();

                coachMarkView.setButtonPosition(lps);
            }
        }
    }
    /**
     * Once a spinner's choice is something other than "Select", its shown text (child 0) gets the
     * spinner colour.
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
     * The filter item opens ActivityFilter with the current filter map, or null, under
     * ActivityFilter's simple name and request code 110. The method returns false in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.id_toolbar_item_filter) {
            if (!AppFlowController.isSqlMode() || checkInternetConnection()) {
                Intent intent = new Intent(mParentActivity, ActivityFilter.class);
                intent.putExtra(ActivityFilter.class.getSimpleName(), enquiryFilter == null ? null : enquiryFilter.getMap());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 110);
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

}
