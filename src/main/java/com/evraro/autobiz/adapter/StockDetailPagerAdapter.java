/*
 * Builds three scrolling text pages for a ViewPager from one stock-details object. instantiateItem
 * picks the fields by page position, and line appends each present field as "label: value". The
 * text goes into a padded TextView inside a new ScrollView, which is added to the container and
 * returned as the page key. destroyItem removes that same view. A page is rebuilt from the details
 * each time the pager instantiates it, so nothing is cached between visits.
 */
package com.evraro.autobiz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.evraro.autobiz.stockdetails.GetStockDetailsObject;

/**
 * The stock details' tabs: overview, features and condition, each a list of "label: value" lines
 * of the stock's filled fields.
 */
public class StockDetailPagerAdapter extends PagerAdapter {
    /**
     * getCount and getPageTitle both read this array, so its length fixes the page count at three,
     * and its order must match the position branches in instantiateItem.
     */
    private static final String[] TITLES = {"Overview", "Features", "Condition"};
    private final Context mContext;
    private final GetStockDetailsObject mStockDetails;

    public StockDetailPagerAdapter(Context context, FragmentManager fragmentManager, GetStockDetailsObject stockDetails) {
        mContext = context;
        mStockDetails = stockDetails;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 0 fills the overview and 1 the features; any other position gets the condition
        // fields.
        GetStockDetailsObject d = mStockDetails;
        StringBuilder text = new StringBuilder();
        if (position == 0) {
            line(text, "Kms", d.getKms());
            line(text, "Model year", d.getModelYear());
            line(text, "Owner", d.getOwner());
            line(text, "Exterior colour", d.getExteriorColor());
            line(text, "Interior colour", d.getInteriorColor());
            line(text, "Registration", d.getRegistration());
            line(text, "Reg. no", d.getRegNo());
            line(text, "Insurance", d.getInsurance());
            line(text, "Insurance expiry", d.getInsuranceExpiry());
            line(text, "Lifetime tax", d.getLifetimeTax());
            line(text, "Fuel economy", d.getFuelEconomy());
            line(text, "Additional fuel", d.getAdditionalFuel());
            line(text, "Comments", d.getComments());
        } else if (position == 1) {
            line(text, "Comfort", d.getFeaturesComfort());
            line(text, "Safety and security", d.getFeaturesSafetySecurity());
            line(text, "Others", d.getFeaturesOthers());
            line(text, "Warranties", d.getWarranties());
            line(text, "Modifications", d.getModifications());
            line(text, "Value additions", d.getCarValueAdditions());
        } else {
            line(text, "Overall", d.getOverAllCondition());
            line(text, "Engine", d.getCarEngine());
            line(text, "Electricals", d.getCarElectricals());
            line(text, "AC", d.getAC_Condition());
            line(text, "Battery", d.getBatteryCondition());
            line(text, "Brakes", d.getBrakesCondition());
            line(text, "Suspensions", d.getSunspensions());
            line(text, "Tyres", d.getTyresCondition());
            line(text, "Exterior", d.getExteriorCondition());
            line(text, "Interior", d.getInteriorCondition());
            line(text, "Seats", d.getSeatCondition());
            line(text, "Accidental", d.getAccidental());
            line(text, "Flood affected", d.getFloodAffected());
        }
        // A page whose fields are all missing still gets a TextView, just an empty one.
        TextView textView = new TextView(mContext);
        // Padding is given in raw pixels, not dp, so it takes less room on denser screens.
        textView.setPadding(24, 16, 24, 16);
        textView.setText(text);
        // The ScrollView lets a long list of lines scroll inside the page; it is both the page
        // view and the key that isViewFromObject compares.
        ScrollView page = new ScrollView(mContext);
        page.addView(textView);
        container.addView(page);
        return page;
    }

    /** Skips a value the stock lacks: empty, or the text "null" the details use for it. */
    private static void line(StringBuilder text, String label, String value) {
        // For label "Kms" and value "45000", this appends "Kms: 45000" and a newline; null, "" and
        // the exact lowercase "null" append nothing.
        if (!TextUtils.isEmpty(value) && !value.equals("null")) {
            text.append(label).append(": ").append(value).append('\n');
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ScrollView returned by instantiateItem for this position.
        container.removeView((View) object);
    }
}
