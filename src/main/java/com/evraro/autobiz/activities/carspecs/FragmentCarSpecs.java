/*
 * Loads the cars for the makes held by the application and shows them in a cover-flow carousel,
 * then opens FragmentCarSpecDetails for a chosen car. onCreateView builds the wait dialog before
 * fetchCarMakes shows it. fetchCarMakes starts the FetchCarMakes task, which sends the joined make
 * keys to the web service, parses the reply into PriceQuoteItems and refills the list behind the
 * carousel. Scrolling stores the fields of the item the carousel settles on. Tapping an item sends
 * that item's fields, while the button sends the stored ones; both use a Bundle with the same
 * keys.
 */
package com.evraro.autobiz.activities.carspecs;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.pricequote.PQMakeModelListAdapter;
import com.evraro.autobiz.activities.pricequote.PriceQuoteItems;
import com.evraro.autobiz.activities.pricequote.PriceQuoteMap;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.webservice.WebService;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("FieldCanBeLocal")
public class FragmentCarSpecs extends AutoBizFragment {

    public static final String TAG = FragmentCarSpecs.class.getSimpleName();
    private final String title = "Car Specifications";
    /**
     * Set in onAttach. The cast throws ClassCastException if the host is any other activity type,
     * and the title, the drawer and fragment navigation all go through this reference.
     */
    private ActivityDashboardDrawer mParentActivity;
    /**
     * Values of the make-id map, joined with comma and space. The label shows this text only after
     * a fetch succeeds.
     */
    private String makeList = "";
    /**
     * Keys of the make-id map, joined with a bare comma. This is the string sent to the web
     * service.
     */
    private String finalString = "";
    private View mRootView;
    private ProgressDialog mWaitDialog;
    private FeatureCoverFlow mCoverFlow;
    private PQMakeModelListAdapter mModelAdapter;
    private TextView txtMakeName;
    /**
     * Fields of the item the carousel last settled on, which the View Specs button reads. They
     * stay empty strings until the first onScrolledToPosition call, so a press before then sends
     * empty values.
     */
    private String modelIdSelected = "";
    private String imageHostURLSelected = "";
    private String imageOriginalPathSelected = "";
    private String makeSelected = "";
    private String modelName = "";
    private Typeface tf_regular;
    /**
     * The list handed to the carousel adapter in initViews. It is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<Object> mItemList = new ArrayList<>();
    private PriceQuoteMap carSpecsMap = new PriceQuoteMap();

    public FragmentCarSpecs() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mParentActivity = (ActivityDashboardDrawer) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The toolbar menu can hold items used by other screens. Each is hidden only when findItem
        // finds it, because findItem returns null otherwise.
        MenuItem item = menu.findItem(R.id.id_toolbar_item_filter);
        if (item != null) {
            item = menu.findItem(R.id.id_toolbar_item_filter);
            item.setVisible(false);
        }

        item = menu.findItem(R.id.action_filter);
        if (item != null) {
            item.setVisible(false);
        }

        if (menu.findItem(R.id.action_notification) != null) {
            menu.findItem(R.id.action_notification).setVisible(false);
        }

        mParentActivity.getSupportActionBar().setTitle("Car Specifications");
        mParentActivity.currentScreen = 14;
        mParentActivity.setDrawerEnabled(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_car_specifications, container, false);
        // Order matters: fetchCarMakes calls show() on the wait dialog, so the dialog must exist
        // first. The task's result arrives in onPostExecute after this method returns, and by then
        // initViews has set the carousel, the adapter and the label.
        initFont();
        initWaitDialog();
        fetchCarMakes();
        initViews();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), "FragmentCarSpecs");
    }

    /**
     * Builds both strings in one pass over the make-id map, in its iteration order. With entries
     * k1→v1 and k2→v2, finalString becomes "k1,k2" and makeList becomes "v1, v2". An empty map
     * leaves finalString empty, so no request is made and a toast appears instead.
     */
    private void fetchCarMakes() {
        List<String> itemList = new ArrayList<String>();
        makeList = "";
        for (Map.Entry<String, String> entry : ApplicationTradingCars.getInstance().getMakeIds().entrySet()) {
            String key = entry.getKey();
            itemList.add(key);
            makeList += ", " + (String) ApplicationTradingCars.getInstance().getMakeIds().get(key);
        }
        // Drops the leading comma and space, so ", X, Y" becomes "X, Y".
        if (makeList.length() > 0)
            makeList = makeList.substring(2);
        finalString = TextUtils.join(",", itemList);
        if (finalString.length() > 0) {
            // FetchCarMakes dismisses this dialog either when it finds no connection or when the
            // result arrives.
            mWaitDialog.show();
            carSpecsMap.put("makeId", finalString);
            carSpecsMap.put("key", ApplicationTradingCars.getInstance().getKey());
            new FetchCarMakes().execute();
        } else {
            Toast.makeText(getActivity(), "Cars not available", Toast.LENGTH_SHORT).show();
        }
    }

    private void initFont() {
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
    }

    private void initViews() {
        mCoverFlow = (FeatureCoverFlow) mRootView.findViewById(R.id.slider_cs);

        Button btnViewSpecs = (Button) mRootView.findViewById(R.id.bt_view_specs);
        btnViewSpecs.setTypeface(tf_regular);
        txtMakeName = (TextView) mRootView.findViewById(R.id.tv_make_model_name_cs);
        txtMakeName.setTypeface(tf_regular);

        mModelAdapter = new PQMakeModelListAdapter(getActivity(), mItemList);
        // Carousel display settings: the reflection gets zero opacity and items get no rotation.
        mCoverFlow.setReflectionHeight(0.1f);
        mCoverFlow.setReflectionOpacity(0);
        mCoverFlow.setCameraDistance(0);
        mCoverFlow.setRadius(5);
        mCoverFlow.setMaxRotationAngle(0);

        if (mCoverFlow != null && mModelAdapter != null) {
            mCoverFlow.setAdapter(mModelAdapter);
        }


        mCoverFlow.setOnScrollPositionListener(new FeatureCoverFlow.OnScrollPositionListener() {
            @Override
            public void onScrolling() {

            }

            @Override
            public void onScrolledToPosition(final int position) {
                // Records the settled item for the View Specs button. The adapter's items are the
                // PriceQuoteItems parsed in doInBackground.
                PriceQuoteItems item = (PriceQuoteItems) mModelAdapter.getItem(position);
                modelIdSelected = item.getValue();
                imageHostURLSelected = item.getHostUrl();
                imageOriginalPathSelected = item.getOriginalImgPath();
                makeSelected = item.getMake();
                modelName = item.getText();

            }
        });

        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // When checkInternetConnection returns false, nothing opens.
                if (!checkInternetConnection())
                    return;

                // Sends the tapped item's own fields, not the stored selection, under the same
                // keys the button uses.
                PriceQuoteItems item = (PriceQuoteItems) mModelAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("ModelId", item.getValue());
                bundle.putString("ImsgeHostURL", item.getHostUrl());
                bundle.putString("originalPathSelected", item.getOriginalImgPath());
                bundle.putString("makeNames", item.getMake());
                bundle.putString("modelName", item.getText());

                FragmentCarSpecDetails frag = new FragmentCarSpecDetails();

                mParentActivity.addFragmentWithArgs("FragmentCarSpecDetails", true, bundle, frag);
                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "car specs", "Click", "View Car Specs", TAG);
            }
        });
        btnViewSpecs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!checkInternetConnection())
                    return;

                // Uses the fields recorded by onScrolledToPosition, which may still be empty
                // strings.
                Bundle bundle = new Bundle();
                bundle.putString("ModelId", modelIdSelected);
                bundle.putString("ImsgeHostURL", imageHostURLSelected);
                bundle.putString("originalPathSelected", imageOriginalPathSelected);
                bundle.putString("makeNames", makeSelected);
                bundle.putString("modelName", modelName);

                FragmentCarSpecDetails frag = new FragmentCarSpecDetails();
                mParentActivity.addFragmentWithArgs("FragmentCarSpecDetails", true, bundle, frag);

                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "car specs", "Click", "View Car Specs", TAG);
            }
        });
    }

    /**
     * Fetches the cars off the main thread. onPreExecute and onPostExecute run on the main thread,
     * which is why they are the methods that touch the dialog and views.
     */
    private class FetchCarMakes extends AsyncTask<String, Void, ArrayList<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, cancel(true) here keeps doInBackground and onPostExecute from running.
            // The dialog that fetchCarMakes already showed must therefore be dismissed here.
            if (!checkInternetConnection()) {
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                cancel(true);
                return;
            }
            mWaitDialog.show();
        }

        @Override
        protected ArrayList<Object> doInBackground(String... params) {
            // Sends the app key and finalString. A missing service or a null reply yields null,
            // which onPostExecute treats as no change.
            IWebService webService = WebService.getInstance(getActivity());
            String resultString = null;
            if (webService != null) {
                resultString = webService.updateRecordByKey(ApplicationTradingCars.getInstance().getKey(), finalString);
            }

            if (resultString != null) {
                ArrayList<Object> priceQuoteItemsArray = Parser
                        .parseTableObjects(resultString, PriceQuoteItems.class);
                return priceQuoteItemsArray;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> objects) {
            super.onPostExecute(objects);

            // A null result leaves the previous list and label as they were, but the dialog below
            // is still dismissed.
            if (objects != null) {
                // Replaces the previous batch.
                mItemList.clear();
                // Refilling in place keeps the same list object that initViews gave the adapter.
                // Setting the adapter again lets the carousel pick up the new items.
                mItemList.addAll(objects);
                if (mCoverFlow != null && mModelAdapter != null) {
                    mCoverFlow.setAdapter(mModelAdapter);
                }
                txtMakeName.setText(makeList);
            }
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
        }
    }

    /**
     * Not cancelable, so the user cannot dismiss it. It closes only when FetchCarMakes dismisses
     * it.
     */
    private void initWaitDialog() {
        mWaitDialog = new ProgressDialog(getActivity());
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
    }
}
