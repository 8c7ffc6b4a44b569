/*
 * Loads closed leads from the server and lists them in a RecyclerView with swipe-to-refresh.
 * onCreateView binds the views, installs an adapter over an empty list and calls loadLeads, which
 * runs ClosedLeadsFetcher only when checkInternetConnection passes and otherwise just stops the
 * refresh spinner. The fetcher requests the list in the background, parses it with Parser, and on
 * the main thread hides its progress indicators and hands the result to showLeads, which shows
 * either the list or the empty view.
 */
package com.evraro.autobiz.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.enquiry.ClosedLeadsObject;
import com.evraro.autobiz.adapter.ClosedLeadAdapter;
import com.evraro.autobiz.restwebservice.ApiUrls;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.json.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClosedLeadsFragment extends AutoBizFragment {

  /**
   * Starts empty so the first adapter has a list before any data arrives.
   */
  private List<ClosedLeadsObject> mList = new ArrayList<>();
  private ClosedLeadAdapter mAdapter;
  private RecyclerView mRecyclerView;
  private LinearLayoutManager llm;
  private TextView tvEmptyview;
  private SwipeRefreshLayout mRefreshLayout;
  private ProgressBar progressbar;
  private View mRootView;

  /**
   * Each non-empty result gets a new adapter; a null or empty one hides the list and leaves mList
   * as it was.
   */
  private void showLeads(List<ClosedLeadsObject> list) {
    if (list != null && list.size() > 0) {
      mList = list;
      mRecyclerView.setVisibility(View.VISIBLE);
      tvEmptyview.setVisibility(View.GONE);
      mAdapter = new ClosedLeadAdapter(getActivity(), mList);
      mRecyclerView.setAdapter(mAdapter);
    } else {
      mRecyclerView.setVisibility(View.GONE);
      tvEmptyview.setVisibility(View.VISIBLE);
    }
  }

  private void loadLeads() {
    if (checkInternetConnection()) {
      new ClosedLeadsFetcher().execute();
    } else {
      if (mRefreshLayout.isRefreshing()) {
        mRefreshLayout.setRefreshing(false);
      }
    }
  }


  public class ClosedLeadsFetcher extends AsyncTask<String, Void, List<ClosedLeadsObject>> {

    private ProgressDialog mProgressDialog;

    @Override
    protected List<ClosedLeadsObject> doInBackground(String... urls) {
      // The urls argument is not read; an IOException leaves result null, so the empty list is
      // returned and the empty view shows.
      List<ClosedLeadsObject> list = new ArrayList<>();
      String result = null;
      List<NameValuePair> client = new ArrayList<>();
      // The request carries the key from the application instance under ApiUrls.keyParam.
      client.add(new BasicNameValuePair(ApiUrls.keyParam,
          String.valueOf(ApplicationTradingCars.getInstance().getKey())));
      try {
        result = RestFulMethods.executeFormRequest(RestFulMethods.closedLeadDetailsUrl(), 1, client);
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (result != null && !result.isEmpty()) {
        list = Parser.parseClosedLeads(result);
      }
      return list;
    }


    @Override
    protected void onPostExecute(List<ClosedLeadsObject> list) {
      super.onPostExecute(list);
      if (mProgressDialog != null && mProgressDialog.isShowing()) {
        mProgressDialog.dismiss();
      }
      if (mRefreshLayout.isRefreshing())
        mRefreshLayout.setRefreshing(false);
      // An empty result, or a failed request, shows the empty message.
      showLeads(list);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, so showLeads
      // does not run.
      if (!checkInternetConnection()) {
        cancel(true);
        return;
      }
      // A progress dialog appears only for loads not started by a swipe, so just one indicator
      // shows at a time.
      if (!mRefreshLayout.isRefreshing())
        mProgressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
    }
  }

  private void setupRecyclerView() {
    mAdapter = new ClosedLeadAdapter(getActivity(), mList);
    llm = new LinearLayoutManager(getActivity());
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(llm);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setAdapter(mAdapter);
  }

  private void bindViews() {
    tvEmptyview = (TextView) mRootView.findViewById(R.id.emptyview);
    mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerList);
    mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadLeads();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_closed_leads, container, false);
    // Views must be bound before setupRecyclerView and loadLeads use them.
    bindViews();
    setupRecyclerView();
    loadLeads();
    return mRootView;
  }

}
