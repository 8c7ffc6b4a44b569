/*
 * Shows one car model's image and name, a version picker, a three-tab pager of overview, features
 * and specs, and a horizontal strip of color options. onCreateView reads the arguments, binds the
 * views, shows a blocking dialog and starts FetchVersionId, whose result parseVersions turns into
 * the spinner's items. A version (picked in the spinner, or fixed by the arguments in inquiry
 * mode) drives loadSpecs, which issues a Volley GET and rebuilds the pager and color adapters from
 * the parsed response. Pages report their content height back through notifyHeightChanged, and the
 * pager is sized to the stored height of whichever page is shown. Each network callback checks
 * isVisible before touching views, and otherwise only closes the shared progress dialog.
 */
package com.evraro.autobiz.activities.carspecs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.carcomparison.CompareCarColorsAdapter;
import com.evraro.autobiz.activities.carcomparison.FragmentCarComparison;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.json.Parser;
import com.evraro.webservice.WebService;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.mitalio.pick.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCarSpecDetails extends AutoBizFragment implements OnLayoutChanged {

    static String TAG = FragmentCarSpecDetails.class.getName();

    /**
     * ui elements
     */
    Spinner versionSpinner;
    TextView modelNameView, versionNameView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageView modelImage;
    RecyclerView colorsList;
    Button compareButton;

    /**
     * adapters
     */
    CarSpecsPagerAdapter pagerAdapter;
    ArrayAdapter<String> versionAdapter;
    CompareCarColorsAdapter colorsAdapter;
    /**
     * typefaces
     */
    private Typeface tf_regular, tf_bold;
    private View mRootView;

    /**
     * arguments
     */
    String modelId = "", imageHost = "", originalPath = "", makeNames = "", modelName = "", versionId, versionName;

    ProgressDialog progressDialog;

    /**
     * Replaced on every successful loadSpecs response and handed to the pager and color adapters;
     * they stay null until the first response arrives.
     */
    List<Object> specsList, colorList, overviewList;
    ArrayList<FeaturesData> features = new ArrayList<>();

    ActivityDashboardDrawer dashboard;

    /**
     * Parallel lists filled by parseVersions: the label at index i in versionNames belongs to the
     * id at index i in versionIds, and the spinner's adapter is backed by versionNames itself.
     */
    List<String> versionIds = new ArrayList<>(), versionNames = new ArrayList<>();

    /**
     * Last content height each page reported, in pixels; 0 means that page has not reported yet,
     * and onPageSelected then keeps the pager's current height.
     */
    int overviewHeight = 0, featuresHeight = 0, specsHeight = 0;

    /**
     * Set from the "isFromEnquiry" argument; when true the spinner is hidden and versionId and
     * versionName come from the arguments instead of the spinner.
     */
    private boolean isFromInquiry = false;

    /**
     * @return selected version id in the version spinner
     */
    private Integer getSelectedVersionId() {

        String version_id;
        int selectedVersionId = 0;

        // In normal mode, the spinner's selected label is mapped back to its id by position: with
        // names ["A","B"] and ids ["11","12"], selecting "B" finds index 1 and returns 12. The
        // labels come from versionNames, so the label is present in that list. With no selection
        // the method returns 0.
        if (!isFromInquiry) {
            if (versionSpinner.getSelectedItem() != null) {
                String selectedVersionName = versionSpinner.getSelectedItem().toString();
                if (selectedVersionName != null) {
                    int selectedVersionIndex = versionNames.indexOf(selectedVersionName);
                    version_id = versionIds.get(selectedVersionIndex);
                    selectedVersionId = Integer.parseInt(version_id);
                }
            }
        } else {
            // Integer.parseInt throws NumberFormatException if the argument id is not a plain
            // integer string.
            version_id = versionId;
            selectedVersionId = Integer.parseInt(version_id);
        }
        return selectedVersionId;
    }

    /**
     * @return selected version name from spinner
     */
    private String getSelectedVersionName() {
        // Returns an empty string when nothing is selected, so the compare button's car name then
        // ends in a trailing space.
        String versionName = "";
        if (versionSpinner.getSelectedItem() != null) {
            versionName = versionSpinner.getSelectedItem().toString();
        }
        return versionName;
    }

    private void loadTypefaces() {
        // Must run before bindViews, which applies tf_bold to the model name.
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        tf_bold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Bold.ttf");
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));     // Setting Message
        // Not cancelable, so only the request callbacks and the offline check close it.
        progressDialog.setCancelable(false);
    }

    /**
     * Relies on readArguments having run first, since it reads isFromInquiry, versionName,
     * imageHost, originalPath and the name fields.
     */
    public void bindViews(View v) {
        versionSpinner = (Spinner) v.findViewById(R.id.spinnerVersion);
        modelNameView = (TextView) v.findViewById(R.id.txtModelName);
        versionNameView = (TextView) v.findViewById(R.id.tv_version_name);

        tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.pager);

        colorsList = (RecyclerView) v.findViewById(R.id.carColorsList);
        LinearLayoutManager llmColors = new LinearLayoutManager(getActivity());
        llmColors.setAutoMeasureEnabled(true);
        // Horizontal so the color swatches form a single scrollable row.
        llmColors.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorsList.setLayoutManager(llmColors);

        modelImage = (ImageView) v.findViewById(R.id.imgModel);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);

        // In normal mode a tap anywhere on the version row opens the spinner's dropdown.
        if (!isFromInquiry) {
            View layoutVersion = v.findViewById(R.id.ll_spinner_new);
            layoutVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    versionSpinner.performClick();
                }
            });

        } else {
            v.findViewById(R.id.ivSpinnerVersion).setVisibility(View.GONE); //removing spinner icon
            versionSpinner.setVisibility(View.GONE);
            versionNameView.setVisibility(View.VISIBLE);
            versionNameView.setText(versionName);
            // In inquiry mode the version is already known, so specs are requested at once without
            // waiting for the version list. FetchVersionId later calls loadSpecs again.
            loadSpecs();
        }


        // The same URL is rebuilt in the compare button handler and passed to the comparison
        // screen.
        ImageUtils.displayImage(imageHost + "0x0" + originalPath, modelImage, progressBar);

        modelNameView.setText(makeNames + " " + modelName);
        modelNameView.setTypeface(tf_bold);

        /*
         * change view pager height when page is changed so that height's wrap content
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // called when a page is selected
            @Override
            public void onPageSelected(int position) {
                // Sizes the pager to the page just shown, so it wraps that page rather than the
                // tallest one. A page that has not reported a height leaves the previous height in
                // place. Each tab also logs its own analytics event.
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                switch (position) {
                    case 0:
                        if (overviewHeight != 0)
                            params.height = overviewHeight;

                        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "car specs", "Click", "Overview", getString(R.string.fragmentSpecDetails));
                        break;

                    case 1:
                        if (featuresHeight != 0)
                            params.height = featuresHeight;

                        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "car specs", "Click", "Features", getString(R.string.fragmentSpecDetails));
                        break;

                    case 2:
                        if (specsHeight != 0)
                            params.height = specsHeight;

                        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "car specs", "Click", "Specs", getString(R.string.fragmentSpecDetails));
                        break;
                }
                viewPager.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        versionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection shows the dialog and reloads specs and colors for the newly
                // selected version.
                progressDialog.show();
                loadSpecs();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        compareButton = (Button) v.findViewById(R.id.btnCompareCars);
        compareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at once when offline, so no fragment is added.
                if (!checkInternetConnection())
                    return;

                int selectedVersionId = getSelectedVersionId();
                String imageUrl = imageHost + "0x0" + originalPath;
                // For example, make "X", model "Y" and selected version "Z" give "X Y Z".
                String carName = makeNames + " " + modelName + " " + getSelectedVersionName();

                Bundle args = new Bundle();
                args.putString("carName", carName);
                args.putInt("versionId", selectedVersionId);
                args.putString("modelId", modelId);
                args.putString("imageUrl", imageUrl);
                FragmentCarComparison frag = new FragmentCarComparison();
                // The comparison screen is added through the host activity with the bundle above
                // as its arguments.
                dashboard.addFragmentWithArgs(FragmentCarComparison.logTag, true, args, frag);

                AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Car Specs", "Click", "Compare another car button", getString(R.string.fragmentSpecDetails));
            }
        });
    }



    /**
     * send a volley request to given url
     */
    void sendRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final VolleyClass vc = new VolleyClass(Request.Method.GET, url, listener, errorListener, null, null);
        // Volley's DefaultRetryPolicy with 5000 ms, 2 retries and multiplier 1.0 grows the timeout
        // by itself on each retry: 5000, then 10000, then 20000 ms.
        vc.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0F));
        vc.addToRequestQueue();
    }

    /**
     * stores the content height of each page and applies it to the view pager
     * when that page is the one currently shown
     *
     * @param pageNo page position
     * @param height new content height of the page
     */
    @Override
    public void notifyHeightChanged(int pageNo, int height) {
        // Updates only when the height actually changed, which avoids re-laying out the pager on
        // repeated identical reports. The pager is resized only if that page is on screen;
        // otherwise the value waits for onPageSelected. For example, page 1 reporting 800 while
        // page 0 is shown stores featuresHeight = 800 and leaves the pager as it is. Page numbers
        // other than 0, 1 and 2 are ignored.
        switch (pageNo) {
            case 0:
                if (overviewHeight != height) {
                    overviewHeight = height;

                    if (viewPager.getCurrentItem() == 0) {
                        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                        params.height = overviewHeight;
                        viewPager.setLayoutParams(params);
                    }
                }
                break;
            case 1:
                if (featuresHeight != height) {
                    featuresHeight = height;
                    if (viewPager.getCurrentItem() == 1) {
                        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                        params.height = featuresHeight;
                        viewPager.setLayoutParams(params);
                    }
                }
                break;
            case 2:
                if (specsHeight != height) {
                    specsHeight = height;
                    if (viewPager.getCurrentItem() == 2) {
                        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                        params.height = specsHeight;
                        viewPager.setLayoutParams(params);
                    }
                }
                break;
        }
    }


    /**
     * send request to get versionIds for given modelId
     */
    public void fetchVersionId() {
        // The task's result goes to parseVersions and may then start loadSpecs.
        new FetchVersionId().execute();
    }

    /**
     * loads the specs, features and colors of the selected version
     */
    public void loadSpecs() {
        // The id comes from getSelectedVersionId, which is 0 in normal mode if nothing is selected
        // yet.
        sendRequest(RestFulMethods.versionDetailsUrl(String.valueOf(getSelectedVersionId())),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Responses can arrive after the fragment is hidden or removed; views and
                        // the child fragment manager are only used while visible. The dialog is
                        // still closed, unless the activity (and so its window) is already gone.
                        if (!isVisible()) {
                            if (progressDialog.isShowing() && !dashboard.isDestroyed())
                                progressDialog.dismiss();
                            return;
                        }
                        Log.e(TAG, "response:  "+ response);
                        // All four parsers read the same raw response string.
                        features = Parser.parseFeatureOverview(response);
                        overviewList = Parser.parseSpecificationList(response);
                        specsList = Parser.parseFeatureList(response);
                        colorList = Parser.parseColorOptions(response);

                        // A new adapter is built on every load so the pages reflect the new
                        // version. Passing this fragment as OnLayoutChanged lets the pages report
                        // their heights back.
                        pagerAdapter = new CarSpecsPagerAdapter(getChildFragmentManager(), features, overviewList, specsList, FragmentCarSpecDetails.this);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);

                        // Resets the pager to the overview page's stored height. Before the
                        // overview page has ever reported, that height is 0, and it changes once
                        // notifyHeightChanged(0, ...) arrives with a different value.
                        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                        params.height = overviewHeight;
                        viewPager.setLayoutParams(params);

                        colorsAdapter = new CompareCarColorsAdapter(getActivity(), colorList);
                        colorsList.setAdapter(colorsAdapter);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A Snackbar needs a view to attach to, so the callback also returns early
                        // when the root view is gone.
                        if (!isVisible() || mRootView == null) {
                            if (progressDialog.isShowing() && !dashboard.isDestroyed())
                                progressDialog.dismiss();
                            return;
                        }

                        progressDialog.dismiss();
                        // CommonUtils maps the Volley error to the user-facing text; parseVersions
                        // reuses it by wrapping its exception in a VolleyError.
                        String errorMessage = CommonUtils.getErrorMessage(error);
                        Snackbar.make(mRootView, errorMessage, Snackbar.LENGTH_LONG).show();
                    }
                });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ActivityDashboardDrawer or this cast throws ClassCastException.
        // dashboard is later used for navigation, the action bar title and the isDestroyed checks
        // before closing the dialog.
        dashboard = (ActivityDashboardDrawer) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_car_spec_details, container, false);

        // The order matters: bindViews may call loadSpecs and reads typefaces and arguments, so
        // the dialog, typefaces and arguments must be ready before it runs.
        initProgressDialog();
        loadTypefaces();
        readArguments();
        bindViews(mRootView);

        progressDialog.show();
        fetchVersionId();
        // Required for onPrepareOptionsMenu to be called, which sets the title and locks the
        // drawer.
        setHasOptionsMenu(true);

        return mRootView;
    }

    void readArguments() {
        // Assumes arguments were supplied; each key must match the caller's key exactly, and a
        // missing string key yields null.
        modelId = getArguments().getString("ModelId");
        imageHost = getArguments().getString("ImsgeHostURL");
        originalPath = getArguments().getString("originalPathSelected");
        makeNames = getArguments().getString("makeNames");
        modelName = getArguments().getString("modelName");
        // versionId and versionName are read only in inquiry mode; otherwise they stay null and
        // the spinner supplies the version.
        isFromInquiry = getArguments().getBoolean("isFromEnquiry");
        if (isFromInquiry) {
            versionId = getArguments().getString("versionId");
            versionName = getArguments().getString("versionName");
        }
    }

    /**
     * Fetches the model's version list off the main thread and returns the raw response string to
     * onPostExecute.
     */
    private class FetchVersionId extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling before the background work starts means onPostExecute is never called, so
            // no versions or specs are loaded.
            if (!checkInternetConnection()) {
                progressDialog.dismiss();
                cancel(true);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The blocking call runs on a background thread, with the application key and this
            // fragment's model id.
            String versions = WebService.getInstance(getActivity()).getModelVersions(ApplicationTradingCars.getInstance().getKey(), modelId);
            return versions;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The fragment may have left the screen while the request ran, so views are not
            // touched then; only the dialog is closed.
            if (!isVisible()) {
                if (progressDialog.isShowing() && !dashboard.isDestroyed())
                    progressDialog.dismiss();
                return;
            }
            String response = (String) o;
            parseVersions(response);
            // In normal mode, specs load only if parseVersions managed to set an adapter; a parse
            // failure there leaves the screen showing just the error Snackbar. Inquiry mode always
            // loads, since its version comes from the arguments.
            if (isFromInquiry || versionSpinner.getAdapter() != null) {
                loadSpecs();
            }
        }
    }

    public void parseVersions(String response) {
        try {
            // Expects an object whose "Table" array holds entries with "Text" as the visible label
            // and "Value" as the version id. Each entry is appended to both lists at the same
            // index.
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array = jsonObject.getJSONArray("Table");
            String versionName, versionId;
            for (int i = 0; i < array.length(); i++) {
                versionName = array.getJSONObject(i).getString("Text");
                versionId = array.getJSONObject(i).getString("Value");
                versionIds.add(versionId);
                versionNames.add(versionName);
            }
            // The adapter is backed by versionNames, which getSelectedVersionId searches to find
            // the matching id.
            versionAdapter = new ArrayAdapter<>(getActivity(), R.layout.source_spinner_dropdown_item, versionNames);
            versionAdapter.setDropDownViewResource(R.layout.source_spinner_dropdown_item);
            versionSpinner.setAdapter(versionAdapter);
            versionSpinner.setSelected(true);
        } catch (Throwable e) {
            Log.e(TAG, "versions parse failed", e);
            if (!isFromInquiry) {
                progressDialog.dismiss();
                Snackbar.make(mRootView, CommonUtils.getErrorMessage(new VolleyError(e)), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs on each menu preparation, re-applying this screen's title and keeping the
        // navigation drawer disabled while it is shown.
        dashboard.getSupportActionBar().setTitle(getString(R.string.car_specification));
        dashboard.setDrawerEnabled(false);
    }
}
