/*
 * Shows the makes stored in the application singleton as a cover-flow carousel of models, and
 * opens a price-quote detail screen for one of them. onCreateView loads the font and builds a
 * progress dialog, starts a background fetch for all make ids, and then builds the carousel. The
 * fetch refills the list that the adapter shares and then hides the dialog. Scrolling stores the
 * centred item's fields, and the button sends those; tapping an item sends that item's own fields
 * instead. Both routes check the connection first, pass the same five bundle keys and log the same
 * analytics event.
 */
package com.evraro.autobiz.activities.pricequote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.pricequote.PriceQuoteDetails;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.webservice.WebService;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;
import java.util.Map;

public class FragmentPriceQuote extends AutoBizFragment implements View.OnClickListener {

    public static final String TAG = FragmentPriceQuote.class.getSimpleName();
    private Typeface tf_regular;
    ProgressDialog progressDialog;
    private FeatureCoverFlow mCoverFlow;

    ActivityDashboardDrawer dashboardActivity;
    private PQMakeModelListAdapter mModelAdapter;
    private View mRootView;
    Button viewPriceQuoteButton;
    TextView makeModelNameView;

    PriceQuoteMap priceQuoteMap = new PriceQuoteMap();
    /**
     * This is the same list object the adapter reads, and the fetch refills it in place, so it
     * must never be replaced by a new list.
     */
    private ArrayList<Object> mItemList = new ArrayList<>();
    /**
     * modelId and the other selection strings start empty, so pressing the button before any
     * scroll sends empty strings; makeIds holds the comma-joined ids that the background task
     * reads.
     */
    String modelId = "", makeIds;
    String imageHostUrl = "", originalImagePath = "", makeModelNames = "", makeName = "", modelName = "";

    private void loadTypeface() {
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
    }

    /**
     * loadTypeface must run first, because tf_regular is applied to the button and label here.
     */
    private void initViews() {
        mCoverFlow = (FeatureCoverFlow) mRootView.findViewById(R.id.slider);
        viewPriceQuoteButton = (Button) mRootView.findViewById(R.id.bt_view_price_quote);
        viewPriceQuoteButton.setOnClickListener(this);
        viewPriceQuoteButton.setTypeface(tf_regular);
        makeModelNameView = (TextView)mRootView.findViewById(R.id.tv_make_model_name);
        makeModelNameView.setTypeface(tf_regular);
        // The adapter wraps mItemList itself, so items the fetch adds later appear through it.
        mModelAdapter = new PQMakeModelListAdapter(getActivity(), mItemList);

        mCoverFlow.setReflectionHeight(0.1f);
        mCoverFlow.setReflectionOpacity(0);
        mCoverFlow.setCameraDistance(0.0f);
        mCoverFlow.setRadius(5f);
        mCoverFlow.setMaxRotationAngle(0);

        if (mCoverFlow != null && mModelAdapter != null) {
            mCoverFlow.setAdapter(mModelAdapter);
        }

        mCoverFlow.setOnScrollPositionListener(new FeatureCoverFlow.OnScrollPositionListener() {
            @Override
            public void onScrolling() {

            }

            @Override
            public void onScrolledToPosition(int position) {

                // Stores the centred item for the button handler; the cast needs every list entry
                // to be a PriceQuoteItems.
                PriceQuoteItems mPriceQuoteItems = (PriceQuoteItems) mModelAdapter.getItem(position);
                modelId = mPriceQuoteItems.getValue();
                imageHostUrl = mPriceQuoteItems.getHostUrl();
                originalImagePath = mPriceQuoteItems.getOriginalImgPath();
                makeName = mPriceQuoteItems.getMake();
                modelName = mPriceQuoteItems.getText();
            }
        });


        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped item directly, whatever the last scroll position was.
                if(!checkInternetConnection()) return;
                PriceQuoteItems mPriceQuoteItems = (PriceQuoteItems) mModelAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("ModelId", mPriceQuoteItems.getValue());
                bundle.putString("ImsgeHostURL", mPriceQuoteItems.getHostUrl());
                bundle.putString("originalPathSelected", mPriceQuoteItems.getOriginalImgPath());
                bundle.putString("makeNames", mPriceQuoteItems.getMake());
                bundle.putString("modelName", mPriceQuoteItems.getText());
                dashboardActivity.addFragmentWithArgs(PriceQuoteDetails.TAG, true, bundle, new PriceQuoteDetails());
                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "price Quote", "Click","View Price Quote", getString(R.string.fragmentPriceQuote));
            }
        });
    }



    /**
     * The user cannot cancel the dialog; it closes only in onPostExecute or when onPreExecute
     * cancels the task.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());//this is dashboardActivity
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }



    /**
     * Reads make ids and names from the singleton's map, joins the ids with plain commas for the
     * request and the names with comma-space for the label, then starts the fetch. For example,
     * ids 3 and 7 give makeIds "3,7". With no makes it shows a toast and sends nothing.
     */
    public void loadPriceQuotes() {

        ArrayList<String> mMakeIds =new ArrayList<>();
        makeModelNames = "";
        for (Map.Entry<String, String> map : ApplicationTradingCars.getInstance().getMakeIds().entrySet()) {
            String makeId = map.getKey();
            mMakeIds.add(makeId);
            // makeModelNames is reset above, so each call builds the names afresh.
            makeModelNames= makeModelNames+", "+ApplicationTradingCars.getInstance().getMakeIds().get(makeId);
        }
        // The leading comma and space are dropped. Makes "A" and "B" give ", A, B" and then
        // "A, B".
        if(makeModelNames.length()>0) {
            makeModelNames = makeModelNames.substring(2);
        }
        makeIds = TextUtils.join(",",mMakeIds);
        if (makeIds.length() > 0) {
            // The dialog is shown before execute, so the task's onPreExecute can find it showing
            // and close it.
            progressDialog.show();
                priceQuoteMap.put("makeId", makeIds);
                priceQuoteMap.put("key", ApplicationTradingCars.getInstance().getKey());
                // The task reads the makeIds field, so it must be assigned before this call.
                new FetchPriceQuote().execute();
           } else {
            Toast.makeText(getActivity(), "Cars not available", Toast.LENGTH_SHORT).show();
       }
        }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not an ActivityDashboardDrawer;
        // navigation and the action bar depend on this reference.
        this.dashboardActivity = (ActivityDashboardDrawer) activity;
    }


    @Override
    public void onClick(View v) {

        // Sends whatever onScrolledToPosition last stored.
        if (v.getId() == R.id.bt_view_price_quote) {
            if(!checkInternetConnection()) return;
            Bundle bundle = new Bundle();
            bundle.putString("ModelId", modelId);
            bundle.putString("ImsgeHostURL", imageHostUrl);
            bundle.putString("originalPathSelected",originalImagePath);
            bundle.putString("makeNames",makeName);
            bundle.putString("modelName",modelName);
            dashboardActivity.addFragmentWithArgs(PriceQuoteDetails.TAG, true, bundle, new PriceQuoteDetails());
            AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "price Quote", "Click","View Price Quote", getString(R.string.fragmentPriceQuote));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);

        }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Hides the filter and notification items when the host menu has them, then sets this
        // screen's title and turns the drawer on.
        MenuItem s = menu.findItem(R.id.id_toolbar_item_filter);
        if (s != null) {
            menu.findItem(R.id.id_toolbar_item_filter);
            s.setVisible(false);
        }

        MenuItem item = menu.findItem(R.id.action_filter);
        if (item != null) {
            item.setVisible(false);
        }

        if (menu.findItem(R.id.action_notification) != null) {
            menu.findItem(R.id.action_notification).setVisible(false);
        }

        dashboardActivity.getSupportActionBar().setTitle("Price Quote");
        dashboardActivity.setDrawerEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the font must load before initViews uses it, and the dialog must
        // exist before loadPriceQuotes shows it. The fetch starts before the carousel exists, but
        // AsyncTask delivers its result on the main thread after this method returns. By then
        // mCoverFlow and the adapter are set.
        mRootView = inflater.inflate(R.layout.fragment_price_quote, container, false);
        loadTypeface();
        initProgressDialog();
        loadPriceQuotes();
        initViews();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs the screen view to both analytics channels each time the fragment starts.
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), getString(R.string.fragmentpricequote));
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), getString(R.string.fragmentpricequote));
    }

    /**
     * Makes the network call off the main thread and returns the parsed items. It returns null
     * when there is no web service or no response.
     */
    private class FetchPriceQuote extends AsyncTask<String, Void, ArrayList<Object>> {

        @Override
        protected ArrayList<Object> doInBackground(String... strings) {

            IWebService webService = WebService.getInstance(getActivity());
            String response = null;
            if (webService != null) {
                response = webService.updateRecordByKey(ApplicationTradingCars.getInstance().getKey(), makeIds);
            }
            ArrayList<Object> responseObject;
            if (response != null) {
                responseObject = Parser.parseTableObjects(response, PriceQuoteItems.class);
                return responseObject;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> mPriceQuoteResponse) {
            super.onPostExecute(mPriceQuoteResponse);
            // On null the previous items stay as they were, and only the dialog is closed.
            if (mPriceQuoteResponse != null) {
                mItemList.clear();
                mItemList.addAll(mPriceQuoteResponse);
                // The adapter holds this same list, so it already serves the new items; setting it
                // on the cover flow again is the only refresh done here.
                if (mCoverFlow != null && mModelAdapter != null) {
                    mCoverFlow.setAdapter(mModelAdapter);
                }
                // The label of make names changes only after a successful fetch.
                makeModelNameView.setText(makeModelNames);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!checkInternetConnection()) {
                cancel(true);
                // onPostExecute is not called for a cancelled task
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }
    }
}
