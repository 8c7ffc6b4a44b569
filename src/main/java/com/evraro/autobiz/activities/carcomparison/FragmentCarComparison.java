/*
 * Lets the user pick two car versions, the first of which can be preset through fragment
 * arguments, and shows them side by side. Each search field's text watcher loads a map from
 * display name to CarModel. Choosing an entry stores that car's version id, fetches its image and
 * clears any earlier result. The compare button checks both ids, then sends one GET request; a
 * worker thread parses the response into general, features, specifications, colors and price
 * lists, and onDataLoaded on the UI thread fills the header, the features adapter and the color
 * lists. The three tabs and the hide/show-common buttons all reuse that single adapter, and
 * currentTab decides which parsed list feeds it.
 */
package com.evraro.autobiz.activities.carcomparison;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.restwebservice.ApiUrls;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.CarModellistener;
import com.evraro.json.Parser;
import com.google.android.material.snackbar.Snackbar;
import com.mitalio.pick.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that is its own click listener for the tabs, the compare button, both car slots and the
 * two filter buttons, and also its own OnVolleyResponse, which receives the parsed general rows
 * back on the UI thread.
 */
public class FragmentCarComparison extends AutoBizFragment implements View.OnClickListener, OnVolleyResponse {


    /**
     * Tag for the Log.v calls in fetchComparisonData, which log the raw comparison response and
     * the parsed features list.
     */
    public static String logTag = FragmentCarComparison.class.getSimpleName();
    /**
     * Slot codes passed to fetchCarImage; they select which ImageView and progress bar receive the
     * fetched image.
     */
    private final static int FIRST_CAR = 1;
    private final static int SECOND_CAR = 2;
    /**
     * Set in onAttach only when the host is an ActivityDashboardDrawer; both options-menu
     * callbacks dereference it to set the toolbar title.
     */
    private ActivityDashboardDrawer mParentActivity;
    private TextView tvSelectCarFirst, tvSelectCarSecond, tvFirstCar, tvSecondCar, tvFeatures, tvSpecs, tvGeneral,
            tvFirstCarSticky, tvSecondCarSticky, tvTapToChangeFirstCar, tvTapToChangeSecondCar, tvFirstSearchedCar, tvSecondSearchedCar;
    private AutoCompleteTextView searchFirstCar, searchSecondCar;
    private LinearLayout llGeneral, llFeatures, llSpecifications, llFirstCar, llSecondCar, llSelection, llHeader;
    private ImageView imageFirstCar, imageSecondCar, ivSearchImageFirst, ivSearchImageSecond;
    private LinearLayout containerCarSearchFirst, containerCarSearchSecond, llFirstCarEntry, llSecondCarEntry;
    private Button btCompare, btHideCommonFeatures, btShowAllFeatures;

    private View vGeneralLine, vFeatureLine, vSpecificationLine;
    private View rootView;
    /**
     * Display names of the chosen cars. They are the keys looked up in carDetails and
     * carDetailsSecond, and they are the labels written into the header rows and the color card.
     */
    private String firstSearchedCar, secondSearchedCar;
    /**
     * Version ids of the chosen cars, kept as strings and read through the getters. They stay null
     * until a car is chosen, and the compare button needs both to be non-empty and different.
     */
    private String firstSearchedCarVersionId, secondSearchCarVersionId;
    private NestedScrollView mainScrollView;
    private RecyclerView rvGeneralList, carColorsList, carColorsListTwo;
    private FragmentCarComparisionGeneralAdapter fragmentCarComparisonGeneralAdapter;
    /**
     * One adapter shared by all three tabs. setFeaturesAdapter creates it when results arrive; the
     * tab, filter and show-all paths only call updateItems on it, and they are reachable only
     * after onDataLoaded has made the tab bar visible.
     */
    private FragmentCarComparisonFeaturesAdapter fragmentCarComparisonFeaturesAdapter;
    /**
     * Holds this fragment, assigned in initViews; the parsing thread posts its result to the UI
     * thread through this reference.
     */
    private OnVolleyResponse onVolleyResponse;
    private RelativeLayout generalLayout, parentViewGroup;
    /**
     * Parsed rows for the General tab. The parsing thread replaces this list on every response,
     * and clearComparison empties it in place.
     */
    private List<Object> generalComparisonDataList = new ArrayList<>();
    private List<Object> featuresComparisonDataList = new ArrayList<>();
    /**
     * Parsed rows for the Specifications tab; they use the same model type as the features rows,
     * so one adapter and one filter shape serve both.
     */
    private List<Object> specificationsComparisonDataList = new ArrayList<>();
    /**
     * One inner list of colors per car: index 0 belongs to the first car and index 1 to the
     * second, which is how showColorComparison assigns them to the two horizontal lists.
     */
    private List<List<Object>> compareCarColorsList = new ArrayList<>();
    /**
     * Per-car details holding the prices; index 0 is the first car and index 1 the second,
     * matching showFirstCarPrice and showSecondCarPrice.
     */
    private List<Object> carDetailsDataList = new ArrayList<>();
    private CompareCarColorsAdapter compareCarColorsAdapterOne, compareCarColorsAdapterTwo;
    private CardView colorComparisonCard;
    /**
     * Latest search results of each field, keyed by the display name the user picks. onCarSelected
     * looks the chosen text up here to get the model and version ids.
     */
    private Map<String, CarModel> carDetails, carDetailsSecond;
    /**
     * Index of the visible tab: 0 General, 1 Features, 2 Specifications. filterCommonFeatures and
     * showCurrentTabData choose their source list with it.
     */
    private int currentTab = 0;
    private InputMethodManager inputMethodManager;
    private LinearLayout carNameHeader;
    /**
     * Cleared when the second car is chosen. The next scroll event that finds carNameHeader off
     * screen sets it back to true instead of showing the sticky header, so that one event leaves
     * llHeader unchanged and later events show it.
     */
    private boolean llHeaderFlag = true;
    private ProgressDialog mWaitDialog;
    /**
     * Spacer at the bottom of the scroll view; it is visible only when the color card is hidden.
     */
    private View scrollViewBottomMargin;


        //Shows the first car passed in the fragment arguments
        private void showFirstCar(String carName, int versionId, String modelId, String imageUrl) {

        // versionId arrives as an int and is stored as a string, so the compare button's equality
        // check compares it as text with the string ids that CarModel supplies for the second car.
        firstSearchedCar = carName;
        setFirstSearchedCarVersionId(String.valueOf(versionId));

        // The image is loaded only when a non-empty URL was passed; otherwise imageFirstCar keeps
        // whatever the layout shows.
        if (imageUrl != null && !imageUrl.equals(""))
            ImageUtils.displayImage(imageUrl, imageFirstCar, (ProgressBar) rootView.findViewById(R.id.progress_first_car));

        // Because arguments are present here, showFirstCarSelected hides the "tap to change" label
        // for this preset car.
        showFirstCarSelected(firstSearchedCar);


    }

    /**
     * Requests every version of the given model, finds the entry whose version id matches and
     * loads its image into the slot chosen by carPosition. The image URL is the host URL, then the
     * literal "0x0", then the original image path, as concatenated below. A null parse result or a
     * missing match leaves the image unchanged, and a network error shows a snackbar on rootView.
     */
    private void fetchCarImage(String carModelId, final String versionId, final int carPosition) {

        String url = RestFulMethods.compareCarVersionsUrl(carModelId);

        VolleyClass volleyClass = new VolleyClass(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v(getString(R.string.fragmentCarComparison), response.toString());

                // The "versions" key tells the parser which array of the response to read into
                // CarComparisonVersionDetailsModelClass entries.
                List<Object> carVersionDetailsModelClassList = Parser.parseCarComparisonVersions(response, CarComparisonVersionDetailsModelClass.class, "versions");

                if (carVersionDetailsModelClassList != null) {

                    for (int i = 0; i < carVersionDetailsModelClassList.size(); i++) {
                        CarComparisonVersionDetailsModelClass ccvdmc = (CarComparisonVersionDetailsModelClass)
                                carVersionDetailsModelClassList.get(i);

                        // Compares the version ids as strings; only an exact textual match selects
                        // the image.
                        if (ccvdmc.getVersionId().equals(versionId)) {

                            switch (carPosition) {
                                case FIRST_CAR:
                                    ImageUtils.displayImage(ccvdmc.getHostUrl() + "0x0" + ccvdmc.getOriginalImgPath(), imageFirstCar, (ProgressBar) rootView.findViewById(R.id.progress_first_car));

                                    break;

                                case SECOND_CAR:
                                    ImageUtils.displayImage(ccvdmc.getHostUrl() + "0x0" + ccvdmc.getOriginalImgPath(), imageSecondCar, (ProgressBar) rootView.findViewById(R.id.progress_second_car));

                                    break;
                            }
                            // The break inside the switch leaves only the switch; this second
                            // break ends the for loop so that only the first matching version is
                            // displayed.
                            break;
                        }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = CommonUtils.getErrorMessage(error);
                Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
        // Enqueuing returns at once, and the listener above runs later when the response arrives.
        volleyClass.addToRequestQueue();

    }

    public void setFirstSearchedCarVersionId(String firstSearchedCarVersionId) {
        this.firstSearchedCarVersionId = firstSearchedCarVersionId;
    }

    public void setSecondSearchCarVersionId(String secondSearchCarVersionId) {
        this.secondSearchCarVersionId = secondSearchCarVersionId;
    }


    /**
     * Marks the host's current screen and toggles its drawer: when the fragment was opened with
     * arguments (a preset first car) the drawer is disabled, otherwise it is enabled. If the host
     * is not an ActivityDashboardDrawer, mParentActivity stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActivityDashboardDrawer) {
            mParentActivity = (ActivityDashboardDrawer) context;
            if (mParentActivity != null) {
                mParentActivity.currentScreen = 15;
            }

            if (getArguments() != null) {

                mParentActivity.setDrawerEnabled(false);
            } else {

                mParentActivity.setDrawerEnabled(true);
            }
        }
    }

    /**
     * Routes every registered click by view id; the three tab cases share a pattern of resetting
     * the filter buttons, recoloring labels and underlines, loading the tab's rows and logging an
     * analytics event.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Showing the hide button and hiding the show-all button on every tab switch means
            // each tab starts unfiltered, matching the full list loaded below.
            case R.id.ll_general:
                currentTab = 0;
                btHideCommonFeatures.setVisibility(View.VISIBLE);
                btShowAllFeatures.setVisibility(View.GONE);
                tvGeneral.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                tvFeatures.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black_));
                tvSpecs.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black_));

                vGeneralLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.enq_status_color_orange));
                vFeatureLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_black_));
                vSpecificationLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_black_));
                // General rebuilds the adapter through setFeaturesAdapter, while Features and
                // Specifications reuse the existing adapter and only swap its items.
                setFeaturesAdapter(generalComparisonDataList);
                AnalyticsFactory.getAnalyticsClient().trackEvent(
                        getActivity(),
                        "Compare Cars",
                        "Click",
                        "Click On General Tab",
                        getString(R.string.fragmentCarComparison));

                break;

            case R.id.ll_features:
                currentTab = 1;
                btHideCommonFeatures.setVisibility(View.VISIBLE);
                btShowAllFeatures.setVisibility(View.GONE);
                tvGeneral.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black_));
                tvFeatures.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                tvSpecs.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black_));

                vFeatureLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.enq_status_color_orange));
                vGeneralLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_black_));
                vSpecificationLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_black_));

                // updateFeatures ignores an empty list, so when there are no feature rows the
                // adapter keeps showing the rows of the previous tab.
                updateFeatures(featuresComparisonDataList);
                AnalyticsFactory.getAnalyticsClient().trackEvent(
                        getActivity(),
                        "Compare Cars",
                        "Click",
                        "Click On Features Tab",
                        getString(R.string.fragmentCarComparison));
                break;

            case R.id.ll_specifications:
                currentTab = 2;
                btHideCommonFeatures.setVisibility(View.VISIBLE);
                btShowAllFeatures.setVisibility(View.GONE);
                tvGeneral.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black_));
                tvFeatures.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black_));
                tvSpecs.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

                vGeneralLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_black_));
                vFeatureLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_black_));
                vSpecificationLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.enq_status_color_orange));
                // Like updateFeatures, showSpecifications leaves the adapter untouched when no
                // specification rows were parsed.
                showSpecifications();


                AnalyticsFactory.getAnalyticsClient().trackEvent(
                        getActivity(),
                        "Compare Cars",
                        "Click",
                        "Click On Specifications Tab",
                        getString(R.string.fragmentCarComparison));
                break;

            // Validation order: first the connectivity check from the base fragment, which ends
            // the click when it returns false; then both ids must be non-null and non-empty; then
            // they must differ as strings. For example, choosing the same version "1234" in both
            // fields gives the "Please Select Different Cars" toast and sends no request.
            case R.id.bt_compare:
                if (!checkInternetConnection())
                    return;
                if (getFirstSearchedCarVersionId() == null || getSecondSearchCarVersionId() == null ||
                        getFirstSearchedCarVersionId().equals("") || getSecondSearchCarVersionId().equals("")) {
                    Toast.makeText(getActivity(), "Please Select Cars", Toast.LENGTH_LONG).show();
                } else if (getFirstSearchedCarVersionId().equals(getSecondSearchCarVersionId())) {
                    Toast.makeText(getActivity(), "Please Select Different Cars", Toast.LENGTH_LONG).show();
                } else {
                    // The General tab is highlighted because onDataLoaded fills the adapter with
                    // the general rows.
                    tvGeneral.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    tvFeatures.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black_));
                    tvSpecs.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black_));

                    vGeneralLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.enq_status_color_orange));
                    vFeatureLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_black_));
                    vSpecificationLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_black_));
                    generalLayout.setVisibility(View.GONE); //hide comparison results


                    btCompare.requestFocus(); // move focus off the search fields
                    fetchComparisonData();
                    AnalyticsFactory.getAnalyticsClient().trackEvent(
                            getActivity(),
                            "Compare Cars",
                            "Click",
                            "Click On Compare Button",
                            getString(R.string.fragmentCarComparison));
                }
                break;

            // Clears the first search field and reopens its entry row so another car can be
            // searched; this listener is registered only when no arguments were passed (see
            // initViews).
            case R.id.ll_first_car:
                searchFirstCar.setText("");
                searchFirstCar.requestFocus();
                llFirstCarEntry.setVisibility(View.VISIBLE);
                break;

            // Same as the first slot for the second car; this slot is always registered, because
            // arguments preset only the first car.
            case R.id.ll_second_car:
                searchSecondCar.setText("");
                searchSecondCar.requestFocus();
                llSecondCarEntry.setVisibility(View.VISIBLE);
                break;

            // filterCommonFeatures works on the tab given by currentTab; swapping the buttons lets
            // btShowAllFeatures undo the filter.
            case R.id.btHideCommonFeatures:
                filterCommonFeatures();
                btHideCommonFeatures.setVisibility(View.GONE);
                btShowAllFeatures.setVisibility(View.VISIBLE);
                AnalyticsFactory.getAnalyticsClient().trackEvent(
                        getActivity(),
                        "Compare Cars",
                        "Click",
                        "Click On Hide Common Features",
                        getString(R.string.fragmentCarComparison));
                break;
            // Restores the full, unfiltered list of the current tab, since filterCommonFeatures
            // never changes the stored lists.
            case R.id.btShowAllFeatures:
                btHideCommonFeatures.setVisibility(View.VISIBLE);
                btShowAllFeatures.setVisibility(View.GONE);
                showCurrentTabData();
                AnalyticsFactory.getAnalyticsClient().trackEvent(
                        getActivity(),
                        "Compare Cars",
                        "Click",
                        "Click On Show All Features",
                        getString(R.string.fragmentCarComparison));
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu, where this
        // screen hides toolbar items and sets its title.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Each item is changed only if the inflated menu contains it, so menus without these ids
        // pass through untouched.
        MenuItem item = menu.findItem(R.id.id_toolbar_item_filter);
        if (item != null) {
            if (item.isVisible()) {
                item.setVisible(false);
            }
        }
        if (menu.findItem(R.id.action_notification) != null) {
            menu.findItem(R.id.action_notification).setVisible(false);
        }
        ActionBar actionBar = mParentActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Compare Cars");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: showFirstCar uses imageFirstCar from initSearchViews and, through
        // showFirstCarSelected and clearComparison, views bound in initViews, so the arguments are
        // handled only after both init methods have run.
        rootView = inflater.inflate(R.layout.fragment_car_comparison, container, false);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        initWaitDialog();
        initSearchViews();
        initViews();
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            String carName = arguments.getString("carName");
            // Bundle.getInt returns 0 when the key is absent, so a missing id would be stored as
            // the string "0".
            int versionId = arguments.getInt("versionId");
            String modelId = arguments.getString("modelId");
            String imageUrl = arguments.getString("imageUrl");
            showFirstCar(carName, versionId, modelId, imageUrl);
        }

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Sets the title again each time the menu is prepared, so it stays on "Compare Cars" while
        // this fragment shows the menu.
        ActionBar actionBar = mParentActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Compare Cars");
        }
    }

    /**
     * Shows the chosen first car's name and the compare button and closes the entry row. Any
     * existing comparison is cleared, because it belonged to the previous pair of cars.
     */
    private void showFirstCarSelected(String carName) {

        tvSelectCarFirst.setText(carName);
        btCompare.setVisibility(View.VISIBLE);
        llFirstCarEntry.setVisibility(View.GONE);
        // A car preset through arguments cannot be changed (its slot is not clickable), so the
        // hint is shown only when the user picked the car.
        if (getArguments() != null) {

            tvTapToChangeFirstCar.setVisibility(View.GONE);

        } else {
            tvTapToChangeFirstCar.setVisibility(View.VISIBLE);
        }

        clearComparison();

    }

    private void initViews() {
        // Routes parsed results back to this fragment; fetchComparisonData's worker thread reads
        // this field.
        onVolleyResponse = this;
        llHeader = (LinearLayout) rootView.findViewById(R.id.llheader);
        tvFirstCarSticky = (TextView) rootView.findViewById(R.id.tv_first_car_sticky);
        tvSecondCarSticky = (TextView) rootView.findViewById(R.id.tv_second_car_sticky);
        carNameHeader = (LinearLayout) rootView.findViewById(R.id.car_name_header);
        parentViewGroup = (RelativeLayout) rootView.findViewById(R.id.parent_view_group);


        mainScrollView = (NestedScrollView) rootView.findViewById(R.id.main_scroll_view);

        // After each scroll, getLocalVisibleRect fills rect and returns whether any part of
        // carNameHeader is on screen. The sticky header llHeader is hidden while the in-page
        // header is visible and shown once it scrolls away, unless llHeaderFlag is set to skip one
        // event.
        mainScrollView.setSmoothScrollingEnabled(false);

        mainScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int i, int i2, int i3, int i4) {
                Rect rect = new Rect();
                mainScrollView.getHitRect(rect);
                if (carNameHeader.getLocalVisibleRect(rect)) {
                    llHeader.setVisibility(View.GONE);
                } else if (llHeaderFlag) {
                    llHeader.setVisibility(View.VISIBLE);
                } else {
                    llHeaderFlag = true;
                }
            }
        });
        ivSearchImageFirst = (ImageView) rootView.findViewById(R.id.iv_ic_search1);
        ivSearchImageFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFirstCar.requestFocus();
            }
        });
        ivSearchImageSecond = (ImageView) rootView.findViewById(R.id.iv_i_search2);
        ivSearchImageSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchSecondCar.requestFocus();
            }
        });
        llSelection = (LinearLayout) rootView.findViewById(R.id.ll_selection);
        llGeneral = (LinearLayout) rootView.findViewById(R.id.ll_general);
        llGeneral.setOnClickListener(this);
        llFeatures = (LinearLayout) rootView.findViewById(R.id.ll_features);
        llFeatures.setOnClickListener(this);
        llSpecifications = (LinearLayout) rootView.findViewById(R.id.ll_specifications);
        llSpecifications.setOnClickListener(this);
        btCompare = (Button) rootView.findViewById(R.id.bt_compare);
        btCompare.setOnClickListener(this);
        vGeneralLine = rootView.findViewById(R.id.vGeneralLine);
        vFeatureLine = rootView.findViewById(R.id.vFeatureLine);
        vSpecificationLine = rootView.findViewById(R.id.vSpecificationLine);
        tvGeneral = (TextView) rootView.findViewById(R.id.tv_general);
        tvFeatures = (TextView) rootView.findViewById(R.id.tv_features);
        tvSpecs = (TextView) rootView.findViewById(R.id.tv_specifications);
        tvFirstCar = (TextView) rootView.findViewById(R.id.tv_first_car);
        tvSecondCar = (TextView) rootView.findViewById(R.id.tv_second_car);
        tvTapToChangeFirstCar = (TextView) rootView.findViewById(R.id.tv_tab_change_1);
        tvTapToChangeSecondCar = (TextView) rootView.findViewById(R.id.tv_tab_change_2);
        llFirstCar = (LinearLayout) rootView.findViewById(R.id.ll_first_car);
        // With arguments the first car is fixed, so its slot gets no listener and cannot reopen
        // the search row.
        if (getArguments() != null) {

            llFirstCar.setClickable(false);

        } else {
            llFirstCar.setOnClickListener(this);
        }
        llSecondCar = (LinearLayout) rootView.findViewById(R.id.ll_second_car);
        llSecondCar.setOnClickListener(this);
        btHideCommonFeatures = (Button) rootView.findViewById(R.id.btHideCommonFeatures);
        btHideCommonFeatures.setOnClickListener(this);
        btShowAllFeatures = (Button) rootView.findViewById(R.id.btShowAllFeatures);
        btShowAllFeatures.setOnClickListener(this);
        generalLayout = (RelativeLayout) rootView.findViewById(R.id.layout_general);
        colorComparisonCard = (CardView) rootView.findViewById(R.id.cvComparisonColors);
        rvGeneralList = (RecyclerView) rootView.findViewById(R.id.rv_general_list);
        // Nested scrolling is disabled and auto-measure enabled so each RecyclerView sizes to its
        // full content and scrolls together with mainScrollView instead of on its own.
        rvGeneralList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGeneralList.setLayoutManager(linearLayoutManager);
        // The two horizontal color lists show one car each; showColorComparison gives each one its
        // own adapter.
        carColorsList = rootView.findViewById(R.id.carColorsList);
        carColorsList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManagerLeft = new LinearLayoutManager(getActivity());
        linearLayoutManagerLeft.setAutoMeasureEnabled(true);
        linearLayoutManagerLeft.setOrientation(LinearLayoutManager.HORIZONTAL);
        carColorsList.setLayoutManager(linearLayoutManagerLeft);
        carColorsListTwo = rootView.findViewById(R.id.carColorsListTwo);
        carColorsListTwo.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManagerRight = new LinearLayoutManager(getActivity());
        linearLayoutManagerRight.setAutoMeasureEnabled(true);
        linearLayoutManagerRight.setOrientation(LinearLayoutManager.HORIZONTAL);
        carColorsListTwo.setLayoutManager(linearLayoutManagerRight);
        scrollViewBottomMargin = rootView.findViewById(R.id.scroll_view_bottom_margin);
    }

    /**
     * Binds both car slots and attaches a search watcher to each field. Each watcher writes its
     * results into its own map, carDetails or carDetailsSecond, and each selection listener reads
     * only that map, so the two fields never share results.
     */
    private void initSearchViews() {
        tvSelectCarFirst = (TextView) rootView.findViewById(R.id.tv_car1);
        tvSelectCarSecond = (TextView) rootView.findViewById(R.id.tv_car2);
        imageFirstCar = (ImageView) rootView.findViewById(R.id.iv_first_car);
        imageSecondCar = (ImageView) rootView.findViewById(R.id.iv_second_car);
        tvFirstSearchedCar = (TextView) rootView.findViewById(R.id.tvFirstSearchedCarName);
        tvSecondSearchedCar = (TextView) rootView.findViewById(R.id.tvSecondSearchedCarName);
        //First Car Search.
        llFirstCarEntry = (LinearLayout) rootView.findViewById(R.id.llFirstCarEntry);
        containerCarSearchFirst = (LinearLayout) rootView.findViewById(R.id.container_car_search_first);


        searchFirstCar = (AutoCompleteTextView) rootView.findViewById(R.id.et_select_car_first);
        searchFirstCar.addTextChangedListener(new OnVehicleSearchFieldTextWatcher(
                getActivity(),
                searchFirstCar,
                (ProgressBar) rootView.findViewById(R.id.pbHeaderProgressFirst),
                OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY,
                new CarModellistener() {

                    @Override
                    public void onCarModelsLoaded(Map<String, CarModel> data) {
                        if (data != null) {
                            // Each search field keeps its own map. The latest non-null result
                            // replaces the map of that field, and a null result keeps the
                            // previous map.
                            if (carDetails != null && carDetails.size() > 0)
                                carDetails.clear();
                            carDetails = data;
                        }
                    }
                },
                8
        ).setItemSelectedListener(new OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener() {
            @Override
            public void onCarSelected(String item) {
                firstSearchedCar = item;
                // The picked text is the key into the latest results. If no model matches, the
                // label still changes but the version id and image keep their earlier values.
                CarModel carModel = carDetails.get(firstSearchedCar);
                if (carModel != null) {
                    setFirstSearchedCarVersionId(carModel.getVersionId());
                    fetchCarImage(carModel.getModelId(), carModel.getVersionId(), FIRST_CAR);
                }

                showFirstCarSelected(firstSearchedCar);
            }
        }));
        //Second car

        llSecondCarEntry = (LinearLayout) rootView.findViewById(R.id.llSecondCarEntry);
        containerCarSearchSecond = (LinearLayout) rootView.findViewById(R.id.container_car_search_second);

        searchSecondCar = (AutoCompleteTextView) rootView.findViewById(R.id.et_selct_car_second);
        searchSecondCar.addTextChangedListener(new OnVehicleSearchFieldTextWatcher(
                getActivity(),
                searchSecondCar,
                (ProgressBar) rootView.findViewById(R.id.pbHeaderPogressSecond),
                OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY,
                new CarModellistener() {
                    @Override
                    public void onCarModelsLoaded(Map<String, CarModel> data) {
                        if (data != null) {
                            if (carDetailsSecond != null && carDetailsSecond.size() > 0)
                                carDetailsSecond.clear();
                            carDetailsSecond = data;
                        }
                    }
                },
                8
        ).setItemSelectedListener(new OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener() {
            @Override
            public void onCarSelected(String item) {
                secondSearchedCar = item;
                // Makes the scroll listener skip showing the sticky header once after the second
                // car is picked.
                llHeaderFlag = false;
                // Same lookup as the first field, but against carDetailsSecond, which holds only
                // this field's search results.
                CarModel carModel = carDetailsSecond.get(secondSearchedCar);
                if (carModel != null) {
                    setSecondSearchCarVersionId(carModel.getVersionId());
                    fetchCarImage(carModel.getModelId(), carModel.getVersionId(), SECOND_CAR);
                }

                // This inline version of showFirstCarSelected always shows the hint, because the
                // second slot can always be tapped again.
                tvTapToChangeSecondCar.setVisibility(View.VISIBLE);
                tvSelectCarSecond.setText(secondSearchedCar);
                btCompare.setVisibility(View.VISIBLE);
                llSecondCarEntry.setVisibility(View.GONE);
                // A newly picked second car makes any shown comparison stale, so its results are
                // hidden and the parsed lists emptied.
                clearComparison();
            }
        }));
    }

    /**
     * Builds a fresh adapter over the given rows each time. This is where the adapter used by the
     * other tab paths first comes into being.
     */
    private void setFeaturesAdapter(List<Object> items) {

        fragmentCarComparisonFeaturesAdapter = new FragmentCarComparisonFeaturesAdapter(getActivity(), items);
        rvGeneralList.setAdapter(fragmentCarComparisonFeaturesAdapter);
        btHideCommonFeatures.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps rows only when there is something to show; an empty or null list leaves the current
     * rows in place.
     */
    private void updateFeatures(List<Object> items) {
        if (items != null && items.size() > 0)
            fragmentCarComparisonFeaturesAdapter.updateItems(items);
    }

    /**
     * Shows the blocking wait dialog, then requests the comparison of both chosen versions. On
     * success, a worker thread runs the five parses of the same response, so the UI thread is not
     * blocked, and then posts onDataLoaded with the general rows. On error the dialog is dismissed
     * and a snackbar shows the message.
     */
    private void fetchComparisonData() {

        mWaitDialog.show();
        String requestUrl = com.evraro.autobiz.restwebservice.RestFulMethods.compareCarDetailsUrl(getFirstSearchedCarVersionId(), getSecondSearchCarVersionId());

        VolleyClass comparsionRequest = new VolleyClass(Request.Method.GET, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.v(logTag, response.toString());
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                    // The fields are assigned before the UI-thread post, so onDataLoaded and the
                    // price and color helpers it calls read the lists from this response.
                    generalComparisonDataList = Parser.parseGeneralComparisonList(response, GeneralComparisonModelClass.class, ((Parser.overviewKey)));

                    // Features and specifications are read by the same parser method with
                    // different keys, which is why both tabs share FeaturesComparisonModelClass.
                    featuresComparisonDataList = Parser.parseFeaturesComparisonList(response, FeaturesComparisonModelClass.class, "features");

                    specificationsComparisonDataList = Parser.parseFeaturesComparisonList(response, FeaturesComparisonModelClass.class, "specs");

                    compareCarColorsList = Parser.parseCarColorsMatrix(response, CompareCarColorsModelClass.class, "colors");

                    carDetailsDataList = Parser.parseCarDetailsList(response, CompareCarDetailsModelClass.class, "carDetails");

                    // getActivity returns null once the fragment is detached; the parsed lists are
                    // then kept in the fields but nothing is posted or displayed.
                    Activity activity = getActivity();
                    if (activity == null)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onVolleyResponse.onDataLoaded(generalComparisonDataList);
                        }
                    });

                    Log.v(logTag, featuresComparisonDataList.toString());

                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mWaitDialog.isShowing())
                    mWaitDialog.dismiss();

                String errorMessage = CommonUtils.getErrorMessage(error);
                Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        }) {
            // Fixed key/value pairs added to every comparison request through the getHeaders() override.
            @Override
            public Map<String, String> getHeaders() {

                // A new map is built on every call, holding the three fixed entries below.
                Map<String, String> params = new HashMap<>();

                params.put("cwk", ApiUrls.pendingBaseOverride);
                params.put("sourceID", "151");
                params.put("appVersion", "82");
                return params;
            }
        };

        comparsionRequest.addToRequestQueue();
    }

    /**
     * Builds a filtered copy of the current tab's rows without changing the stored lists, so
     * show-all can restore them. A row is dropped only when it has at least two values and the
     * first equals the second. For example, values ["Yes","Yes"] are dropped, while ["Yes","No"]
     * and a single-value row ["5"] are kept. Any other currentTab value returns without touching
     * the adapter.
     */
    private void filterCommonFeatures() {
        List<Object> items = new ArrayList<>();


        switch (currentTab) {
            case 0:
                for (int i = 0; i < generalComparisonDataList.size(); i++) {
                    GeneralComparisonModelClass gcmc = (GeneralComparisonModelClass) generalComparisonDataList.get(i);

                    if ((gcmc.getValues().length >= 2) && (gcmc.getValues()[0].equals(gcmc.getValues()[1])))
                        continue;
                    items.add(gcmc);
                }

                break;
            case 1:

                for (int i = 0; i < featuresComparisonDataList.size(); i++) {
                    // Each category is copied into a new model with its name and sort order, so
                    // filtering never changes the items of the parsed category.
                    FeaturesComparisonModelClass fcmc = new FeaturesComparisonModelClass();
                    FeaturesComparisonModelClass temp = (FeaturesComparisonModelClass) featuresComparisonDataList.get(i);

                    fcmc.setName(temp.getName());
                    fcmc.setSortOrder(temp.getSortOrder());

                    FeaturesComparisonModelClass.Items[] itemses = temp.getItems();
                    List<Object> subItems = new ArrayList<>();
                    for (int j = 0; j < itemses.length; j++) {
                        subItems.add(itemses[j]);
                    }

                    List<Object> commonSubItems = new ArrayList<>();
                    for (int j = 0; j < subItems.size(); j++) {
                        FeaturesComparisonModelClass.Items categoryItem = (FeaturesComparisonModelClass.Items) subItems.get(j);


                        if ((categoryItem.getValues().length >= 2) && (categoryItem.getValues()[0].equals(categoryItem.getValues()[1])))
                            continue;
                        commonSubItems.add(subItems.get(j));
                    }

                    // A category whose items are all equal keeps its place in the list with an
                    // empty item array.
                    FeaturesComparisonModelClass.Items[] temp1 = new FeaturesComparisonModelClass.Items[commonSubItems.size()];
                    temp1 = commonSubItems.toArray(temp1);
                    fcmc.setItems(temp1);
                    items.add(fcmc);

                }
                break;

            // Same per-category filtering as the Features case, applied to the specification rows.
            case 2:
                for (int i = 0; i < specificationsComparisonDataList.size(); i++) {
                    FeaturesComparisonModelClass fcmc = new FeaturesComparisonModelClass();
                    FeaturesComparisonModelClass temp = (FeaturesComparisonModelClass) specificationsComparisonDataList.get(i);

                    fcmc.setName(temp.getName());
                    fcmc.setSortOrder(temp.getSortOrder());

                    FeaturesComparisonModelClass.Items[] itemses = temp.getItems();
                    List<Object> subItems = new ArrayList<>();
                    for (int j = 0; j < itemses.length; j++) {
                        subItems.add(itemses[j]);
                    }

                    List<Object> commonSubItems = new ArrayList<>();
                    for (int j = 0; j < subItems.size(); j++) {
                        FeaturesComparisonModelClass.Items categoryItem = (FeaturesComparisonModelClass.Items) subItems.get(j);


                        if ((categoryItem.getValues().length >= 2) && (categoryItem.getValues()[0].equals(categoryItem.getValues()[1])))
                            continue;
                        commonSubItems.add(subItems.get(j));
                    }

                    FeaturesComparisonModelClass.Items[] temp1 = new FeaturesComparisonModelClass.Items[commonSubItems.size()];
                    temp1 = commonSubItems.toArray(temp1);
                    fcmc.setItems(temp1);
                    items.add(fcmc);

                }
                break;

            default:
                return;
        }


        // Only the adapter's items change; the tab's source list keeps all rows.
        fragmentCarComparisonFeaturesAdapter.updateItems(items);
    }

    private void showFirstCarPrice() {
        // Index 0 is the first car. The name and price are separated by a blank line, e.g. "Car
        // A\n\nPrice: " followed by the value from getPrice. The caller checks that the list is
        // non-empty.
        CompareCarDetailsModelClass ccdmc = (CompareCarDetailsModelClass) carDetailsDataList.get(0);
        tvSelectCarFirst.setText(firstSearchedCar + "\n\n" + "Price: " + ccdmc.getPrice());
    }

    private void showSecondCarPrice() {

        // Index 1 is the second car; onDataLoaded calls this only when the list has exactly two
        // entries.
        CompareCarDetailsModelClass ccdmc = (CompareCarDetailsModelClass) carDetailsDataList.get(1);
        tvSelectCarSecond.setText(secondSearchedCar + "\n\n" + "Price: " + ccdmc.getPrice());
    }

    /**
     * Hides the results, the tab bar, the color card and both filter buttons, and empties every
     * parsed list in place. It runs whenever either car changes and when a response brings no
     * general rows.
     */
    private void clearComparison() {
        btHideCommonFeatures.setVisibility(View.GONE);
        btShowAllFeatures.setVisibility(View.GONE);
        generalLayout.setVisibility(View.GONE);
        llSelection.setVisibility(View.GONE);
        colorComparisonCard.setVisibility(View.GONE);
        generalComparisonDataList.clear();
        featuresComparisonDataList.clear();
        specificationsComparisonDataList.clear();
        compareCarColorsList.clear();
        carDetailsDataList.clear();
    }

    /**
     * Reloads the full stored list of the visible tab into the shared adapter; any other
     * currentTab value changes nothing.
     */
    private void showCurrentTabData() {
        switch (currentTab) {
            case 0:
                fragmentCarComparisonFeaturesAdapter.updateItems(generalComparisonDataList);
                break;
            case 1:
                fragmentCarComparisonFeaturesAdapter.updateItems(featuresComparisonDataList);
                break;
            case 2:
                fragmentCarComparisonFeaturesAdapter.updateItems(specificationsComparisonDataList);
                break;
        }
    }

    private void showColorComparison() {
        // Needs at least two color lists, index 0 for the first car and index 1 for the second.
        // Otherwise it shows a toast, hides the card and shows the bottom spacer in place of the
        // card.
        if (compareCarColorsList != null && compareCarColorsList.size() >= 2) {
            colorComparisonCard.setVisibility(View.VISIBLE);
            tvFirstSearchedCar.setText(firstSearchedCar);
            compareCarColorsAdapterOne = new CompareCarColorsAdapter(getActivity(), compareCarColorsList.get(0));
            carColorsList.setAdapter(compareCarColorsAdapterOne);
            tvSecondSearchedCar.setText(secondSearchedCar);
            compareCarColorsAdapterTwo = new CompareCarColorsAdapter(getActivity(), compareCarColorsList.get(1));
            carColorsListTwo.setAdapter(compareCarColorsAdapterTwo);
            scrollViewBottomMargin.setVisibility(View.GONE);
        } else {
            Toast.makeText(getActivity(), "Car Colors Not Found", Toast.LENGTH_LONG).show();
            colorComparisonCard.setVisibility(View.GONE);
            scrollViewBottomMargin.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Guards against a null or empty list so the adapter keeps its rows when no specifications
     * were parsed.
     */
    private void showSpecifications() {
        if (specificationsComparisonDataList != null && specificationsComparisonDataList.size() > 0)
            fragmentCarComparisonFeaturesAdapter.updateItems(specificationsComparisonDataList);
    }

    private void initWaitDialog() {
        // Not cancelable, so it stays up until onDataLoaded or the request's error listener
        // dismisses it.
        mWaitDialog = new ProgressDialog(getActivity());
        mWaitDialog.setTitle("");
        mWaitDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        mWaitDialog.setCancelable(false);
    }

    /**
     * Runs on the UI thread with the general rows parsed by fetchComparisonData. It dismisses the
     * wait dialog, hides the compare button until a car changes, adds prices to the car labels and
     * then either shows the results or clears them.
     */
    @Override
    public void onDataLoaded(List<Object> data) {
        if (mWaitDialog.isShowing())
            mWaitDialog.dismiss();
        btCompare.setVisibility(View.GONE);
        int[] location = new int[2];
        carNameHeader.getLocationInWindow(location);
        int headerScrollY = carNameHeader.getScrollY();
        float headerScaleY = carNameHeader.getScaleY();

        // Two detail entries put prices on both labels and one entry puts a price only on the
        // first; with none, both labels keep just the car names.
        if (carDetailsDataList != null && carDetailsDataList.size() == 2) {
            showFirstCarPrice();
            showSecondCarPrice();
        } else if (carDetailsDataList != null && carDetailsDataList.size() == 1) {
            showFirstCarPrice();
        }


        // Non-empty general rows open the tab bar and results, write both names into the in-page
        // and sticky headers, start on the General rows and fill the color card. Empty rows clear
        // everything and show "No Data Found".
        if (data.size() > 0) {
            llSelection.setVisibility(View.VISIBLE);
            generalLayout.setVisibility(View.VISIBLE);
            tvFirstCar.setText(firstSearchedCar);
            tvFirstCarSticky.setText(firstSearchedCar);
            tvSecondCar.setText(secondSearchedCar);
            tvSecondCarSticky.setText(secondSearchedCar);
            setFeaturesAdapter(data);
            showColorComparison();
        } else {
            clearComparison();
            Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Read by the compare validation and by fetchComparisonData when it builds the request URL.
     */
    public String getFirstSearchedCarVersionId() {
        return firstSearchedCarVersionId;
    }

    public String getSecondSearchCarVersionId() {
        return secondSearchCarVersionId;
    }
}
