/*
 * Shows a list of best or under performing stock, fetched from a web service one type at a time
 * and cached per type, so switching back to a type already received redraws it without a new
 * request. onCreateView builds the views and an adapter over one shared list, and onResume wires
 * the listeners and loads the selected type. A radio click changes performanceType, then either
 * shows the cached rows or fetches them. Each reply is parsed into the cache for the type it was
 * requested for, and is copied into the shown list only while that type is still selected.
 */
package com.evraro.autobiz.activities.dashboard.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.android.commons.utils.GsonHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.dashboard.StockPerformanceResponse;
import com.evraro.autobiz.activities.dashboard.adapter.StockPerformanceAdapter;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.VolleyClass;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class StockPerformanceFragment extends AutoBizFragment implements View.OnClickListener,Response.Listener<String> ,Response.ErrorListener
{
    private RecyclerView recyclerView;
    private StockPerformanceAdapter performanceAdapter;
    /**
     * Cache of the type 1 rows; it is assigned only from a non-empty reply, so it is either null
     * or non-empty.
     */
    private ArrayList<StockPerformanceResponse> bestPerfromance;
    /**
     * Cache of the type 0 rows, with the same rule: null until a non-empty reply for type 0
     * arrives.
     */
    private ArrayList<StockPerformanceResponse> underPerfromance;
    /**
     * The one list the adapter holds; showPerformance and onResponse clear and refill it in place
     * rather than replacing it, so the adapter keeps seeing the same object.
     */
    private ArrayList<StockPerformanceResponse> list;
    private Response.Listener listener;
    private Response.ErrorListener errorListener;
    private Typeface tf_regular;
    private RadioButton rbUnderPer;
    private RadioButton rbBestPer;
    private View mRootView;
    private static final Object TAG= StockPerformanceFragment.class.getName().toString();
    // 1 = best performing stock, 0 = under performing stock
    private int performanceType=1;



    /**
     * Must run after initViews, because it uses recyclerView.
     */
    private void initAdapter()
    {
        list= new ArrayList<>();
        performanceAdapter = new StockPerformanceAdapter(getActivity(), list);
        RecyclerView.LayoutManager layoutManager= new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(performanceAdapter);

    }


    private void loadFonts()
    {
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
    }

    private void initViews()
    {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.list_stock);
        recyclerView.setHasFixedSize(true);
        rbUnderPer = (RadioButton) mRootView.findViewById(R.id.under_per);
        rbBestPer = (RadioButton) mRootView.findViewById(R.id.best_per);
        // Needs tf_regular, so loadFonts must run before this method.
        rbBestPer.setTypeface(tf_regular);
        rbUnderPer.setTypeface(tf_regular);
        // Checks the best button to match the default performanceType of 1.
        rbBestPer.setChecked(true);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Nothing is shown once the fragment is no longer visible. As on success, the flag in
        // ReportMasterFragment is set back to true.
        if (isVisible()) {
            ReportMasterFragment.isDateRangeValid=true;
            String errorMessage=CommonUtils.getErrorMessage(error);
            Snackbar.make(mRootView, errorMessage, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDateRangeChanged(Date d1, Date d2) {
        Log.v("callback","start date"+d1+" end date"+d2);

    }


    /**
     * Fetches only when the cache for the type is still null; a type whose rows were already
     * received is shown from the cache. A type other than 0 or 1 fails both tests and goes to
     * showPerformance, which treats it as best.
     */
    public void loadPerformance(int type)
    {

        if (((type == 1) && (bestPerfromance == null)) || ((type == 0) && (underPerfromance == null))) {
            String key = ApplicationTradingCars.getInstance().getKey();
            String value = String.valueOf(type);
            String url = RestFulMethods.stockPerformanceUrl(key, value);
            // The error listener field is assigned in onResume, and that runs before any call to
            // this method. The response listener keeps the type the request was sent for.
            final int requestType = type;
            Response.Listener<String> typedListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    StockPerformanceFragment.this.onResponse(response, requestType);
                }
            };
            VolleyClass volleyRequest = new VolleyClass(com.android.volley.Request.Method.GET, url, typedListener, errorListener,null,null);
            volleyRequest.addToRequestQueue();
        }
        else
        {
            showPerformance(type);
        }
    }

    /**
     * Replaces the shown rows with the cache for the type: 0 picks under performing, and any other
     * value picks best. Callers reach it only when that cache is non-null, because addAll throws
     * on a null list.
     */
    public void showPerformance(int type) {
        if(type==0)
        {
            // removeAll(list) empties the list in place, which keeps the adapter's reference
            // valid.
            list.removeAll(list);
            list.addAll(underPerfromance);
        }
        else
        {
            list.removeAll(list);
            list.addAll(bestPerfromance);
        }
        performanceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(String response)
    {
        // Files the reply under whatever type is selected now, not under the type the request was
        // sent for.
        onResponse(response, performanceType);
    }

    private void onResponse(String response, int type)
    {
        // The reply carries no type. It is stored under the type the request was sent for, and
        // is shown only while that type is still selected.
        if (isVisible()) {
            JSONArray ourObject=null;
            ArrayList<StockPerformanceResponse> data = null;
            try {
                ourObject = new JSONArray(response);
                // An empty array leaves the cache null, so the next load for that type asks the
                // server again; the shown list and the flag are left as they were.
                if (ourObject.length() != 0) {
                    data = new ArrayList<>();
                    for (int i = 0; i < ourObject.length(); i++) {
                        // Each element is read back as its JSON text and mapped by Gson to one
                        // row.
                        data.add(GsonHelper.fromJson(ourObject.getString(i), StockPerformanceResponse.class));
                    }
                    if (type == 0) {
                        // A fresh list is built, so the cache never shares storage with the shown
                        // list. For example, a type 0 reply that arrives after the user picked
                        // best is cached but not shown.
                        underPerfromance = new ArrayList<>();
                        underPerfromance.addAll(data);
                        if (type == performanceType) {
                            list.removeAll(list);
                            list.addAll(data);
                        }
                    } else {
                        bestPerfromance = new ArrayList<>();
                        bestPerfromance.addAll(data);
                        if (type == performanceType) {
                            list.removeAll(list);
                            list.addAll(data);
                        }
                    }

                    performanceAdapter.notifyDataSetChanged();
                    ReportMasterFragment.isDateRangeValid=true;
                }
            } catch (JSONException e) {
                // a malformed response is ignored
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // When the connection check fails, performanceType and the shown rows stay unchanged.
        if(!checkInternetConnection())
        {
          return;
        }


        switch (view.getId())
        {
            case R.id.under_per:
                performanceType = 0;
                // A cached, non-empty list is redrawn at once; otherwise loadPerformance fetches
                // it.
                if(underPerfromance!=null && underPerfromance.size()!=0)
                {
                    showPerformance(performanceType);
                }
                else
                {
                    loadPerformance(performanceType);
                }
                break;
            case R.id.best_per:
                performanceType = 1;
                if(bestPerfromance!=null && bestPerfromance.size()!=0)
                {
                    showPerformance(performanceType);
                }
                else
                {
                    loadPerformance(performanceType);
                }
                break;
            default:
                break;
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.fragment_stock_performance, container,false);
        // Order matters: fonts are loaded before initViews applies them, and initViews runs before
        // initAdapter, which needs recyclerView.
        loadFonts();
        initViews();
        initAdapter();
        return mRootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // errorListener must be set before loadPerformance, which passes that field to the
        // request.
        listener = this;
        errorListener = this;
        this.loadPerformance(this.performanceType);
        // Click listeners are attached only after the first load has started.
        this.rbBestPer.setOnClickListener(this);
        this.rbUnderPer.setOnClickListener(this);

    }
}
