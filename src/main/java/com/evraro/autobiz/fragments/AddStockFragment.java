/*
 * Extends the shared stock form to create a new stock entry. Before the base class builds its
 * views, it sets every condition rating to 4.0 and fixes a four-colour body palette. It also
 * merges three string-array resources into the feature list, reads customer benefit names from the
 * local make/model/version cache, and adds a make/model/version check on top of base validation.
 * initViews only starts an Uploader when validateInputs passes, so a form that fails validation
 * never reaches upload.
 */
package com.evraro.autobiz.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.stockdetails.CarDetailsMap;
import com.evraro.autobiz.stockdetails.GetStockDetailsObject;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.localdatautils.LocalDBCache;

import java.util.LinkedHashMap;

/**
 * Shows the Form to Add A Stock
 */
public class AddStockFragment extends BaseStockFragment {

    private ActivityDashboardDrawer mParentDashboardActivity;

    /**
     * Set in onAttach from the hosting activity; the menu callbacks skip the title update while it
     * is still null.
     */
    ActivityDashboardDrawer dashboardDrawer;

    @Override
    protected void initViews(View rootView) {
        // Only a form that passes both the base checks and the make/model/version check is turned
        // into a CarDetailsMap and sent; when the make/model/version check fails, validateInputs
        // has already shown its toast.
        if (validateInputs()) {
            CarDetailsMap carDetailsMap = buildCarDetailsMap();
            showProgress(getString(R.string.msg_dialog_please_wait_add_stock));
            // false goes to the Uploader constructor, and the current uploadedToCw flag is copied
            // onto it before execute starts the upload with the built map.
            uploader = new Uploader(false);
            uploader.setUploadToCw(uploadedToCw);
            uploader.execute(carDetailsMap);
        }
    }

    @Override
    protected void setupCarConditionsView(ViewGroup carConditionsContainer, View carConditionsContainerLoading, GetStockDetailsObject stockDetails) {
        String[] array = getConditionNames();
        // Keys advance as 1, 3, 5 and so on, so with the eleven names below the ratings map gets
        // keys 1 through 21, each set to 4.0, before the base class draws the rating widgets.
        int step = 1;
        for (int i = 0; i < array.length; i++) {
            conditionRatings.put(step, 4.0f);
            step = step + 2;
        }
        super.setupCarConditionsView(carConditionsContainer, carConditionsContainerLoading, stockDetails);
    }

    @Override
    protected void setupBodyColorView(ViewGroup colorsContainer, View colorsContainerLoading, int[] colors, String[] bodyColors) {
        // The incoming palette arguments are replaced, so whatever the caller passes, the base
        // view gets these four colours, paired by index with the four names.
        colors = new int[]{Color.RED, Color.BLUE, Color.GRAY, Color.BLACK};
        bodyColors = new String[]{"Red", "Blue", "Gray", "Black"};

        // Looks up the current bodyColor among the four names; any result below zero is stored as
        // exactly -1.
        bodyColorIndex = Resources.indexOfString(getActivity(), bodyColors, bodyColor);
        if (bodyColorIndex < 0) {
            bodyColorIndex = -1;
        }
        super.setupBodyColorView(colorsContainer, colorsContainerLoading, colors, bodyColors);
    }

    @Override
    protected String[] getConditionNames() {
        return new String[]{"AirConditioning", "BatteryCondition", "BrakesCondition",
                "CarElectricals", "CarEngine", "SeatCondition", "Suspensions",
                "TyresCondition", "InteriorCondition", "ExteriorCondition", "OverAllCondition"};
    }

    @Override
    protected String[] getFeatureNames() {
        String[] safeFeat = getResources().getStringArray(R.array.safetyAndSecurityFeatures);
        String[] comfFeat = getResources().getStringArray(R.array.comfortFeatures);
        String[] otherFeat = getResources().getStringArray(R.array.otherFeatures);
        // Joins the three resource arrays in the order safety, comfort, other. With lengths 3, 2
        // and 4 the result has 9 slots: safety at 0-2, comfort at 3-4, other at 5-8. j carries the
        // write position across all three loops.
        String[] features = new String[safeFeat.length + comfFeat.length + otherFeat.length];
        int j = 0;
        for (int i = 0; i < safeFeat.length; i++, j++) {
            features[j] = safeFeat[i];
        }
        for (int i = 0; i < comfFeat.length; i++, j++) {
            features[j] = comfFeat[i];
        }
        for (int i = 0; i < otherFeat.length; i++, j++) {
            features[j] = otherFeat[i];
        }
        return features;
    }

    @Override
    protected String[] getCustomerBenefitNames() {
        String[] customerBenefit = null;

        LinkedHashMap customerBenefitMap = LocalDBCache.getMakeModelVersionCache().loadOptions(getActivity());
        //No customer benefits are cached: return null
        if (customerBenefitMap != null) {
            // The names come out in the LinkedHashMap's insertion order, which becomes the order
            // of the returned array.
            customerBenefit = (String[]) customerBenefitMap.keySet().toArray(new String[customerBenefitMap.size()]);
        }

        return customerBenefit;
    }

    /**
     * Checks if make, model and version : is not empty
     *
     * @return true, if the make, model and version is not empty
     * and other fields pass the base validation
     */
    @Override
    protected boolean validateInputs() {
        // ret stays false when base validation fails; in that case no make/model/version toast is
        // shown here.
        boolean ret = false;
        String errorMsg = "";

        //Only check make, model and version once the base validation passes
        if (super.validateInputs()) {
            //Check if make, model, version is empty or not
            if (carModel != null && !Resources.isBlankValue(carModel.getAutoSuggest()) && !Resources.isBlankValue(carModel.getVersionId())) {
                ret = true;
            } else {
                errorMsg = getString(R.string.text_add_car_please_select_make_model_version);
            }

            if (!ret) {
                showToast(errorMsg);
            } else {
                // Once the make/model/version check passes, the result is whatever a second run of
                // the base validation returns.
                ret = super.validateInputs();
            }
        }
        return ret;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an ActivityDashboardDrawer.
        dashboardDrawer = (ActivityDashboardDrawer) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (dashboardDrawer != null)
            dashboardDrawer.getSupportActionBar().setTitle("Add Stock");
        // Each menu item is looked up and null-checked because the inflated menu may not contain
        // it; when present it is hidden on this screen.
        MenuItem item = ((MenuItem) menu.findItem(R.id.id_toolbar_item_filter));
        if (item != null)
            item.setVisible(false);
        if (menu.findItem(R.id.action_notification) != null)
            menu.findItem(R.id.action_notification).setVisible(false);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Repeats the title and the hiding from onCreateOptionsMenu each time the menu is
        // prepared, so the state holds after the menu is invalidated.
        if (dashboardDrawer != null)
            dashboardDrawer.getSupportActionBar().setTitle("Add Stock");
        MenuItem item = ((MenuItem) menu.findItem(R.id.id_toolbar_item_filter));
        if (item != null)
            item.setVisible(false);
        if (menu.findItem(R.id.action_notification) != null)
            menu.findItem(R.id.action_notification).setVisible(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both analytics calls report the screen under the name BaseStockFragment, not this
        // subclass.
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), "BaseStockFragment");
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), "BaseStockFragment");
    }
}
