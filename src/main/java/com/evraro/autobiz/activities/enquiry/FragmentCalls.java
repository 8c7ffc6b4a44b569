/*
 * Shows the device's call history in a list backed by a cursor loader. onCreateView inflates the
 * layout and turns on the options menu. onActivityCreated then makes sure the call-history cache
 * exists, starts loader 0 and finds the list. onLoadFinished puts each new cursor into the
 * adapter. When the screen started for request code 1 returns, the customer details it sends back
 * are written to the cache. The loader is then restarted and, when online, an upload is requested.
 * Loader 0 lives on the host activity's loader manager, and onDestroyView removes it.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.localdatautils.CallHistoryLoader;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.localdatautils.SyncCallHistoryHandler;

public class FragmentCalls extends AutoBizFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = FragmentCalls.class.getSimpleName();
    private ListView listView;
    private CallHistoryCursorAdapter customAdapter;
    private View rootView;
    private ActivityDashboardDrawer mParentActivity;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id is not checked, so every id passed in gets a call-history loader bound to the
        // host activity.
        return new CallHistoryLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The new cursor replaces the adapter's old one, and setting the adapter again rebinds the
        // list to the new rows.
        customAdapter.swapCursor(data);
        listView.setAdapter(customAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void reloadCallHistory() {
        // Restarting drops loader 0 and runs a fresh query, so rows just changed in the cache
        // appear. The id must match the one used in initLoader and destroyLoader.
        getActivity().getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Result is not needed here; the call makes sure the cache exists
        LocalDBCache.getCallHistoryCacheManager();
        // The loader is registered on the activity's manager, not the fragment's, so it outlives
        // this view unless onDestroyView destroys it.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
        // The adapter starts with no cursor and gets its rows from onLoadFinished.
        customAdapter = new CallHistoryCursorAdapter(getActivity(), null, this);
        listView = (ListView) rootView.findViewById(R.id.call_history_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.d("ActivityCallHistory", "Item click");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with result data is handled; any result code passes as long as data
        // is present.
        if (requestCode == 1 && data != null) {
            String number = data.getStringExtra("Number");
            String name = data.getStringExtra("Name");
            String leadId = data.getStringExtra("LeadId");

            // The cache is updated before the reload so the restarted loader reads the new name
            // and lead id.
            LocalDBCache.getCallHistoryCacheManager().updateCustomerDetails(number, getActivity(), name, leadId);
            reloadCallHistory();
            // The upload is requested only when checkInternetConnection reports a connection;
            // otherwise the change stays in the local cache.
            if (checkInternetConnection()) {
                SyncCallHistoryHandler.getInstance(getActivity()).requestUploadCallHistory();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be an ActivityDashboardDrawer, so any host that gets past
        // it also passes the checks below.
        mParentActivity = (ActivityDashboardDrawer) activity;
        if ((activity instanceof AppCompatActivity) && (activity instanceof ActivityDashboardDrawer) && (mParentActivity != null)) {
            mParentActivity.getSupportActionBar().setTitle("Calls");
            mParentActivity.currentScreen = 8;
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the filter and notification items that the activity's menu may contain. The null
        // checks cover menus without them.
        MenuItem filterMenuItem = menu.findItem(R.id.id_toolbar_item_filter);
        if (filterMenuItem != null) {
            if (filterMenuItem.isVisible()) {
                filterMenuItem.setVisible(false);
            }
        }
        if (menu.findItem(R.id.action_notification) != null)
            menu.findItem(R.id.action_notification).setVisible(false);
        if (mParentActivity != null) {
            mParentActivity.getSupportActionBar().setTitle("Calls");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_call_history, container, false);
        // This makes the menu callbacks below run for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The title is set again each time the menu is prepared, so it shows "Calls" while this
        // fragment is visible.
        if (mParentActivity != null) {
            mParentActivity.getSupportActionBar().setTitle("Calls");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reports a screen view to analytics and to GTM, which also receives the
        // current user name.
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), getString(R.string.fragmentcalls));
        GtmUtils.pushGtmOpenScreen(
                getActivity(),
                ApplicationTradingCars.getInstance().getUserName(),
                getString(R.string.fragmentcalls));
    }

}
