/*
 * Hosts six lead-list tabs in a view pager, each a FragmentEnquiryList with its own bucket type,
 * and keeps their titles, filter and name search in step. Arguments read in onAttach set the
 * starting tab, the shared static filter and hot-leads mode. onCreateView then builds the pager
 * and tabs, and onCreateOptionsMenu adds the filter item and the search box. Child lists report
 * bucket names through onBucketListAvailable, which retitles the tabs on the UI thread. Results
 * from the filter screen and the add-lead screens, and a "Refresh_Lead_List" broadcast, all come
 * back here to refresh the pages; the static flags keep their values until onDestroy clears them.
 */
package com.evraro.autobiz.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityFilter;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.CustomViewPager;
import com.evraro.autobiz.activities.LeadsSearch.SearchContract;
import com.evraro.autobiz.activities.LeadsSearch.SearchPresenter;
import com.evraro.autobiz.activities.addlead.AddLeadFragment;
import com.evraro.autobiz.activities.addlead.AddLeadPresenter;
import com.evraro.autobiz.activities.enquiry.FragmentAddLead;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryList;
import com.evraro.autobiz.activities.enquiry.NameSuggestionAdapter;
import com.evraro.autobiz.activities.leads.LeadsContract;
import com.evraro.autobiz.activities.leads.LeadsFirebase;
import com.evraro.autobiz.activities.leads.LeadsPresenter;
import com.evraro.autobiz.adapter.ViewPagerAdapter;
import com.evraro.autobiz.enquirydetails.EnquiryFilterMap;
import com.evraro.autobiz.model.BucketListModelClass;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.enums.MyTaskTabEnum;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MyLeadsContainerFragment extends AutoBizFragment implements View.OnClickListener, FragmentEnquiryList.OnBucketListAvail {
    public static String TAG = MyLeadsContainerFragment.class.getName();
    /**
     * Shared by every instance and by other classes through the static field; it is set in
     * onAttach and from the filter screen's result, and nulled in onDestroy.
     */
    public static EnquiryFilterMap enquiryFilter;
    /**
     * These positions must match the order in which setupViewPager adds the pages: New, Call
     * Today, Personal Visit, Pending, Booked, All.
     */
    private final int NEW_LEADS_INDEX = 0, CALL_TODAY_INDEX = 1, PERSONAL_VISIT_INDEX = 2, PENDING_LEADS_INDEX = 3, BOOKED_LEADS_INDEX = 4, ALL_LEADS_INDEX = 5;
    /**
     * True when at least one filter key has a non-null value; while it is true, callReceiver skips
     * its refreshes and the menu shows the checked filter icon.
     */
    public static boolean filterApplied = false;
    /**
     * Set in onAttach when the passed filter has a non-empty LeadStatus, and only cleared in
     * onDestroy; it hides the add button and the search menu, and titles the bar "Hot Leads".
     */
    public static boolean hotLeadsMode = false;
    public CustomViewPager viewPager;
    public ViewPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    SearchContract.Presenter searchPresenter;
    LeadsContract.Presenter leadsPresenter;
    String searchQuery;
    private ActivityDashboardDrawer mActivity;
    private View mRootView;
    /**
     * Filter taken from the "leadFilter" argument, if any.
     */
    private EnquiryFilterMap mFilter = null;
    /**
     * Starting tab index from the "setToBookingItem" argument; Bundle.getInt returns 0 when the
     * key is absent, which opens the New tab.
     */
    private int setTOBookingItem;
    private Menu menu;
    private SearchView searchView;
    /**
     * Column names for the suggestion cursor, "_id" and "data"; onSuggestionClick reads column 1.
     */
    private String[] Columns;
    private MatrixCursor cursor;
    private NameSuggestionAdapter nameSuggestionAdapter;
    private FloatingActionButton fab;
    /**
     * Names already placed in the cursor for the current query, so a name returned twice gets one
     * row.
     */
    private List<String> searchResult = new ArrayList<>();
    private Bundle bundle;

    public static MyLeadsContainerFragment newInstance() {
        return new MyLeadsContainerFragment();
    }

    /**
     * Page order here fixes the meaning of the index constants and of the tab positions that
     * updateTabTitles and onTabSelected map through MyTaskTabEnum.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentManager frgManager = getChildFragmentManager();
        pagerAdapter = new ViewPagerAdapter(frgManager);
        Resources resources = getResources();
        // Each title resource is formatted with "0" as its argument; real names arrive later
        // through onBucketListAvailable.
        String tabALl = String.format(resources.getString(R.string.all_leads), "0");
        String tabNew = String.format(resources.getString(R.string.new_leads), "0");
        String tabBooked = String.format(resources.getString(R.string.booked_leads), "0");
        String tabCallTd = String.format(resources.getString(R.string.call_today_leads), "0");
        String tabVisit = String.format(resources.getString(R.string.personal_visit_leads), "0");
        String tabPending = String.format(resources.getString(R.string.pending_leads), "0");

        FragmentEnquiryList fragmentEnquiryList = new FragmentEnquiryList();
        // The second argument registers this fragment to receive the page's bucket list; bucket
        // type 2 goes with the New tab, and the later pages use 3, 4, 5, 6 and 1.
        fragmentEnquiryList.setBucketType(2, this);
        pagerAdapter.addFragment(fragmentEnquiryList, tabNew);

        fragmentEnquiryList = new FragmentEnquiryList();
        fragmentEnquiryList.setBucketType(3, this);
        pagerAdapter.addFragment(fragmentEnquiryList, tabCallTd);

        fragmentEnquiryList = new FragmentEnquiryList();
        fragmentEnquiryList.setBucketType(4, this);
        pagerAdapter.addFragment(fragmentEnquiryList, tabVisit);

        fragmentEnquiryList = new FragmentEnquiryList();
        fragmentEnquiryList.setBucketType(5, this);
        pagerAdapter.addFragment(fragmentEnquiryList, tabPending);

        fragmentEnquiryList = new FragmentEnquiryList();
        fragmentEnquiryList.setBucketType(6, this);
        pagerAdapter.addFragment(fragmentEnquiryList, tabBooked);

        fragmentEnquiryList = new FragmentEnquiryList();
        fragmentEnquiryList.setBucketType(1, this);
        pagerAdapter.addFragment(fragmentEnquiryList, tabALl);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        // For example, a "setToBookingItem" of 4 opens on the Booked page.
        viewPager.setCurrentItem(setTOBookingItem);
        pagerAdapter.refresh();
    }

    /**
     * Tab position i selects a MyTaskTabEnum constant in declaration order, and each case picks an
     * element of the sorted bucket list. The list must hold at least six elements, or get throws
     * IndexOutOfBoundsException. A tab whose bucket name is null keeps both its old title and its
     * old pager title.
     */
    private void updateTabTitles(ArrayList<BucketListModelClass> bucketList) {
        int tabCount = tabLayout.getTabCount();
        Resources resource = getResources();
        Log.d(TAG, "Tab count is :" + tabCount);
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tabName = tabLayout.getTabAt(i);
            BucketListModelClass model;
            switch (MyTaskTabEnum.values()[i]) {
                case ALL_LEADS_INDEX:
                    model = bucketList.get(0);
                    break;
                case NEW_LEADS_INDEX:
                    model = bucketList.get(1);
                    break;
                case CALL_TODAY_INDEX:
                    model = bucketList.get(2);
                    break;
                case PERSONAL_VISIT_INDEX:
                    model = bucketList.get(3);
                    break;
                case PENDING_LEADS_INDEX:
                    model = bucketList.get(4);
                    break;
                case BOOKED_LEADS_INDEX:
                    model = bucketList.get(5);
                    break;
                default:
                    model = bucketList.get(0);
            }
            String newTabName = model.getBucketName();
            if (newTabName != null) {
                tabName.setText(newTabName);
                // Stored in the adapter as well, so the title survives the adapter being set again
                // in refreshTabs.
                pagerAdapter.setPageTitle(i, newTabName);
            }
        }
    }

    @Override
    public void onBucketListAvailable(final ArrayList<BucketListModelClass> bucketList) {
        // The posted work needs the activity to reach the UI thread; when the activity is null,
        // the update is dropped.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sorts the caller's list in place, ascending by lead type id, so that the
                    // fixed indexes used in updateTabTitles line up with the buckets. For example,
                    // ids 3, 1, 2 become 1, 2, 3.
                    Collections.sort(bucketList, new Comparator<BucketListModelClass>() {
                        @Override
                        public int compare(BucketListModelClass o1, BucketListModelClass o2) {
                            return o1.getTcBucketLeadTypeId() - o2.getTcBucketLeadTypeId();
                        }
                    });
                    // The fragment may be detached by the time the runnable runs, and getResources
                    // in updateTabTitles needs it attached.
                    if (isAdded()) {
                        updateTabTitles(bucketList);
                    }
                }
            });
        }
    }


    /**
     * Setting the same adapter again makes the pager rebuild its pages and go back to the first
     * page, so the current position is saved first and restored afterwards.
     */
    public void refreshTabs() {
        if (!AppFlowController.isSqlMode()) LeadsFirebase.getInstance().resetFilters();
        int temp = viewPager.getCurrentItem();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(temp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 is the filter screen request from onOptionsItemSelected. 551 is the request code
        // given to the add-lead fragments in onClick. 3 is a tab's lead details screen, handed on
        // to the tab shown.
        if (resultCode == Activity.RESULT_OK) {
            // The filter counts as applied only if some key has a non-null value. For example,
            // three keys all null give 3 == 3 and no filter, while one set value gives 2 != 3 and
            // a filter. An empty map gives 0 == 0, so no filter.
            if (requestCode == 110) {
                Log.d(TAG, "Enq Filter Activity Result ");
                enquiryFilter = (EnquiryFilterMap) data.getSerializableExtra("EnqFilterKeynew");
                ArrayList<Object> valuesList = new ArrayList<Object>(enquiryFilter.getMap().values());
                int occurrences = Collections.frequency(valuesList, null);
                if (enquiryFilter.getMap().keySet().size() == occurrences) {
                    filterApplied = false;
                } else {
                    filterApplied = true;
                }
                refreshTabs();
                // The activity's filter icon follows the recomputed flag.
                mActivity.setFilterIconChecked(filterApplied);
            } else if (requestCode == 551 && AppFlowController.isSqlMode()) {
                pagerAdapter.refresh();
                viewPager.setCurrentItem(NEW_LEADS_INDEX);

            } else if (requestCode == 3) {
                pagerAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not an
        // ActivityDashboardDrawer.
        mActivity = (ActivityDashboardDrawer) activity;
        bundle = getArguments();
        if (bundle != null) {
            setTOBookingItem = bundle.getInt("setToBookingItem");
            if (bundle.getSerializable("leadFilter") != null) {
                mFilter = (EnquiryFilterMap) bundle.getSerializable("leadFilter");
                enquiryFilter = mFilter;
                // A LeadStatus whose string form is non-empty turns on hot-leads mode; an empty
                // string leaves the mode as it was.
                if (enquiryFilter.get("LeadStatus") != null && enquiryFilter.get("LeadStatus").toString().length() > 0) {
                    hotLeadsMode = true;
                }
            } else {
                // Both branches that lack a passed filter start from a new empty map, so later
                // code can call getMap on it.
                enquiryFilter = new EnquiryFilterMap();
            }
        } else {
            enquiryFilter = new EnquiryFilterMap();
        }

    }

    @Override
    public void onClick(View v) {
        // Both branches target this fragment with request code 551, so onActivityResult receives
        // the new-lead result. Both also add the screen over the activity's main frame instead of
        // replacing it, and put it on the back stack so Back returns here.
        if (v.getId() == R.id.fab_add1) {


            boolean isNcdUser = User.isNcd();
            // NCD users get the presenter-backed add-lead screen; all others get FragmentAddLead.
            if (isNcdUser) {
                AddLeadFragment _addLeadFragment = new AddLeadFragment();
                _addLeadFragment.setTargetFragment(this, 551);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDrawerEnable", false);
                _addLeadFragment.setArguments(bundle);
                // The presenter is created with the new fragment before the transaction commits.
                AddLeadPresenter addLeadPresenter = new AddLeadPresenter(_addLeadFragment);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.main_content_frame, _addLeadFragment, AutoBizFragment.TAG);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "fab click",
                        "Add Lead", AutoBizFragment.TAG);

            } else {
                FragmentAddLead _addLeadFragment = new FragmentAddLead();
                _addLeadFragment.setTargetFragment(this, 551);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDrawerEnable", false);
                _addLeadFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.main_content_frame, _addLeadFragment, FragmentAddLead.logTag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "fab click",
                        "Add Lead", getString(R.string.fragmentaddlead));

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Kept so that the menu can be reached after it has been built.
        this.menu = menu;
        mActivity.setDrawerEnabled(true);
        if (menu.findItem(R.id.action_notification) != null)
            menu.findItem(R.id.action_notification).setVisible(false);

        // If the filter item already exists, the menu was built before and is only made visible
        // again. Otherwise, the drawer menu and the search box are built, but only outside
        // hot-leads mode.
        if (menu.findItem(R.id.id_toolbar_item_filter) != null) {
            if (!menu.findItem(R.id.id_toolbar_item_filter).isVisible()) {
                menu.findItem(R.id.id_toolbar_item_filter).setVisible(true);
            }

        } else if (!hotLeadsMode) {
            inflater.inflate(R.menu.drawer_menu, menu);
            Log.e("Menu", "Menu Inflated");
            SearchManager searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
            // The search view is built with the action bar's themed context, so it matches the
            // toolbar styling.
            searchView = new SearchView(this.mActivity.getSupportActionBar().getThemedContext());
            MenuItemCompat.setActionView(searchMenuItem, searchView);
            // Starts with the adapter created in onCreateView; each query of three or more
            // characters swaps in a new one.
            searchView.setSuggestionsAdapter(nameSuggestionAdapter);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    searchQuery = newText;
                    // Queries are trimmed before their length is checked. For example, "ab " has a
                    // trimmed length of 2 and clears the suggestions, while "abc" loads leads. The
                    // leads come back to LeadsListener.showLeads, which passes them with
                    // searchQuery to the search presenter, and SearchListener.showResults fills
                    // the new cursor.
                    if (newText.trim().length() >= 3) {
                        cursor = null;
                        cursor = new MatrixCursor(Columns);
                        searchResult.clear();
                        nameSuggestionAdapter = new NameSuggestionAdapter(mActivity, cursor);
                        searchView.setSuggestionsAdapter(nameSuggestionAdapter);
                        // Request keys: ID 2, bucket type 1 (the All tab's type) and an empty list
                        // to fill.
                        HashMap<String, Object> mapLeads = new HashMap<>();
                        mapLeads.put("ID", 2);
                        mapLeads.put("mBucketType", 1);
                        mapLeads.put("mEnquiryList", new ArrayList<>());
                        leadsPresenter.loadLeadDetails(mapLeads);
                    }
                    if (newText.trim().length() < 3) {
                        searchResult.clear();
                        cursor.close();
                        nameSuggestionAdapter.notifyDataSetChanged();
                    }
                    // Returning false leaves the SearchView's default handling in place.
                    return false;
                }

            });
            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    Bundle bundle = new Bundle();
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToPosition(position);
                    }
                    FragmentEnquiryList fragment = new FragmentEnquiryList();
                    fragment.setBucketType(1, MyLeadsContainerFragment.this);
                    // Column 1 is the "data" column, which holds the suggested name; the new list,
                    // of bucket type 1, receives it as "SearchedData".
                    bundle.putString("SearchedData", cursor.getString(1));
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.main_content_frame, fragment, FragmentEnquiryList.TAG);
                    transaction.addToBackStack(getString(R.string.myLeadsContainerFragment));
                    transaction.commit();
                    // Returning true marks the click as handled, so the SearchView does not run
                    // its own suggestion action.
                    return true;
                }
            });
            /*Size the suggestion dropdown to the search view's width*/
            final AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            final View anchorView = searchView.findViewById(searchText.getDropDownAnchor());
            if (anchorView != null) {
                // Runs after every layout of the anchor, so the drop-down width follows the search
                // view as it resizes.
                anchorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        int[] location = new int[2];
                        anchorView.getLocationOnScreen(location);
                        int leftOffset = location[0];
                        int horizontalOffset = searchText.getDropDownHorizontalOffset();

                        Rect rect = new Rect();
                        mActivity.getWindowManager().getDefaultDisplay().getRectSize(rect);

                        int width = searchView.getWidth();
                        // The drop-down is 40 pixels narrower than the search view and is shifted
                        // 8 pixels in.
                        searchText.setDropDownWidth(width - 40);
                        searchText.setDropDownHorizontalOffset(8);
                    }
                });
            }

        }
        // Shows the checked icon when the menu is built after a filter is applied.
        if (filterApplied)
            menu.findItem(R.id.id_toolbar_item_filter).setIcon(R.drawable.filter_checked);
        if (hotLeadsMode) {
            if (mActivity != null) {
                if (mActivity.getSupportActionBar() != null) {
                    mActivity.getSupportActionBar().setTitle("Hot Leads");
                }
            }

        } else {
            if (mActivity != null) {
                if (mActivity.getSupportActionBar() != null) {
                    mActivity.getSupportActionBar().setTitle("Active Leads");
                }
            }

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_leads_container, container, false);
        viewPager = mRootView.findViewById(R.id.id_view_pager);
        tabLayout = mRootView.findViewById(R.id.id_tab_bar);
        fab = mRootView.findViewById(R.id.fab_add1);
        // UCD and UCD-NCD users never see the add button.
        if (User.isUcd() || User.isUcdNcd())
            fab.setVisibility(View.GONE);
        if (hotLeadsMode) {
            fab.setVisibility(View.GONE);
        } else {
            // The click listener is set only outside hot-leads mode, where the button can be
            // visible.
            fab.setOnClickListener(this);
        }

        // The pager must have its adapter before setupWithViewPager, which creates the tabs from
        // the adapter's page titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Each constructor creates its presenter, and the presenter handed to setPresenter is
        // stored in searchPresenter or leadsPresenter for the search flow.
        SearchListener searchListener = new SearchListener();
        LeadsListener leadsListener = new LeadsListener();
        Thread nameSuggestion = new Thread(new Runnable() {
            @Override
            public void run() {
                tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // The super call keeps the pager on the selected tab; the switch below
                        // only logs analytics by tab.
                        super.onTabSelected(tab);
                        int pos = tab.getPosition();
                        switch (MyTaskTabEnum.values()[pos]) {
                            case ALL_LEADS_INDEX:
                                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "Click On Tab",
                                        "All Leads", getString(R.string.myLeadsContainerFragment));
                                break;
                            case NEW_LEADS_INDEX:
                                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "Click On Tab",
                                        "New Leads", getString(R.string.myLeadsContainerFragment));
                                break;
                            case CALL_TODAY_INDEX:
                                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "Click On Tab",
                                        "Call Today", getString(R.string.myLeadsContainerFragment));
                                break;
                            case PERSONAL_VISIT_INDEX:
                                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "Click On Tab",
                                        "Personal Visit", getString(R.string.myLeadsContainerFragment));
                                break;
                            case PENDING_LEADS_INDEX:
                                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "Click On Tab",
                                        "Pending Leads", getString(R.string.myLeadsContainerFragment));
                                break;
                            case BOOKED_LEADS_INDEX:
                                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "Click On Tab",
                                        "Booked", getString(R.string.myLeadsContainerFragment));
                                break;
                            default:
                                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks", "Click On Tab",
                                        "Default", getString(R.string.myLeadsContainerFragment));
                                break;
                        }

                        Log.v("Tab", "Selected Tab");
                    }
                });
            }
        });
        // Calling run() executes the Runnable on the current thread before onCreateView goes on.
        nameSuggestion.run();
        // The cursor and adapter must exist before onCreateOptionsMenu hands the adapter to the
        // search view.
        Columns = new String[]{"_id", "data"};
        cursor = new MatrixCursor(Columns);
        nameSuggestionAdapter = new NameSuggestionAdapter(mActivity, cursor);
        // Requests the options menu, which makes onCreateOptionsMenu run.
        setHasOptionsMenu(true);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Resets the static state so that the next instance starts with no filter and not in
        // hot-leads mode.
        filterApplied = false;
        enquiryFilter = null;
        hotLeadsMode = false;
        if (!AppFlowController.isSqlMode()) LeadsFirebase.getInstance().resetFilters();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_toolbar_item_filter:
                Intent intent = new Intent(mActivity, ActivityFilter.class);
                // The current filter map, or null, travels under the filter activity's simple
                // class name, and the result returns to onActivityResult as request 110.
                intent.putExtra(ActivityFilter.class.getSimpleName(), (enquiryFilter == null ? null : enquiryFilter.getMap()));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 110);
        }
        // Returning false lets other handlers also process the item.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Refresh_Lead_List");
        // The receiver is registered on each resume and unregistered in onStop.
        getActivity().registerReceiver(callReceiver, filter);

    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), getString(R.string.myLeadsContainerFragment));
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(),
                getString(R.string.myLeadsContainerFragment));

    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(callReceiver);
    }

    BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Lists are only refreshed while no filter is applied
            if (!filterApplied) {
                // A missing "Call_Id" reads as 0 and, like any other unlisted id, changes nothing.
                int callId = intent.getIntExtra("Call_Id", 0);
                switch (callId) {
                    case 1: {
                        pagerAdapter.refresh();
                        // Id 1 reloads the pages and jumps to the New tab; ids 2 and 3 reload in
                        // place.
                        viewPager.setCurrentItem(NEW_LEADS_INDEX);
                        break;
                    }
                    case 2:
                    case 3: {
                        pagerAdapter.refresh();
                        break;
                    }
                }
            }
        }
    };

    private class SearchListener implements SearchContract.View {
        public SearchListener() {
            new SearchPresenter(this);
        }

        @Override
        public void setPresenter(SearchContract.Presenter presenter) {
            searchPresenter = presenter;
        }

        @Override
        public void showResults(Object results) {
            // Each name not already in searchResult becomes a row of its list position and the
            // name. For example, results alpha, beta, alpha add (0, alpha) and (1, beta), and the
            // third entry is skipped.
            List<String> list = (ArrayList<String>) results;
            String nameList[] = new String[2];
            for (int i = 0; i < list.size(); i++) {
                nameList[0] = String.valueOf(i);
                nameList[1] = list.get(i);
                if (!searchResult.contains(list.get(i))) {
                    searchResult.add(list.get(i));
                    cursor.addRow(nameList);
                }
            }
            // Notifies the adapter once all rows are added.
            nameSuggestionAdapter.notifyDataSetChanged();
        }
    }

    private class LeadsListener implements LeadsContract.View {
        public LeadsListener() {
            new LeadsPresenter(this);
        }

        @Override
        public void setPresenter(LeadsContract.Presenter presenter) {
            leadsPresenter = presenter;
        }

        @Override
        public void showLeads(ArrayList<Object> leads, int type) {
            // The type argument is ignored; the loaded leads and the latest query text go on to
            // the search presenter.
            searchPresenter.search(leads, searchQuery);
        }

        @Override
        public void showError(String message) {

        }
    }

}
