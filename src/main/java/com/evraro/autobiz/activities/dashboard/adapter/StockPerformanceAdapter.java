/*
 * Binds a list of stock performance responses into RecyclerView rows, one row per list element.
 * The constructor keeps the caller's list and loads two Open Sans typefaces before any row exists.
 * onCreateViewHolder inflates a row layout, and the holder looks up its text views and styles the
 * fixed labels. onBindViewHolder then copies one response's fields into the value views and turns
 * the price into grouped digits through formatPrice.
 */
package com.evraro.autobiz.activities.dashboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.dashboard.StockPerformanceResponse;
import com.evraro.autobiz.utils.Resources;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class StockPerformanceAdapter extends RecyclerView.Adapter<StockPerformanceAdapter.StockViewHolder> {
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list itself, not a
     * copy; getItemCount and onBindViewHolder both read whatever that list holds at the time.
     */
    ArrayList<StockPerformanceResponse> responseList = new ArrayList<>();

    private Context mContext;
    private Typeface tf_regular;
    private Typeface tf_bold;

    public StockPerformanceAdapter(Context context, ArrayList<StockPerformanceResponse> responseData) {
        mContext = context;
        responseList = responseData;
        // Fonts must be loaded here, before any holder is built, because the StockViewHolder
        // constructor reads tf_regular from this adapter instance.
        loadFonts();
    }

    private void loadFonts() {
        tf_regular = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");
        tf_bold = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public void onBindViewHolder(StockViewHolder aHolder, int aPos) {
        StockPerformanceResponse stockData = responseList.get(aPos);

        aHolder.vehicalName.setText(stockData.getCarName());
        aHolder.vehicalName.setTypeface(tf_regular);

        aHolder.leadsEvraro.setText(stockData.getLeadsFromEvraro());
        aHolder.leadsEvraro.setTypeface(tf_regular);

        aHolder.followUps.setText(stockData.getFollowUps());
        aHolder.followUps.setTypeface(tf_regular);

        aHolder.viewCount.setText(stockData.getViews());
        aHolder.viewCount.setTypeface(tf_regular);

        aHolder.stockAge.setText(stockData.getStockAgeInDays());
        aHolder.stockAge.setTypeface(tf_regular);

        aHolder.carPhotosCount.setText(stockData.getCarphotos());
        aHolder.carPhotosCount.setTypeface(tf_regular);

        // A null price shows "Price: NA". Any other value must be a plain decimal integer within
        // int range, because Integer.parseInt throws NumberFormatException otherwise. For example,
        // "450000" is parsed to 450000 and then passed to formatPrice.
        if(stockData.getStockPrices()!=null)
        aHolder.stockPrices.setText("Price: " + formatPrice(Integer.parseInt(stockData.getStockPrices())));
        else aHolder.stockPrices.setText("Price: NA");
        // The price is the only field set in bold; every other value view in the row uses the
        // regular face.
        aHolder.stockPrices.setTypeface(tf_bold);
    }

    @Override
    public int getItemCount() {
        // One row per list element; an empty list gives an empty RecyclerView.
        return responseList.size();
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup aParent, int aViewType) {
        // The row is inflated against the parent with attachToRoot false, so its layout params
        // come from the RecyclerView but the RecyclerView itself attaches it.
        View stockPerformanceItemView = LayoutInflater.
                from(aParent.getContext()).
                inflate(R.layout.layout_stock_performance_items, aParent, false);

        StockViewHolder vh = new StockViewHolder(stockPerformanceItemView);
        return vh;
    }

    /**
     * Non-static so it can read the adapter's tf_regular. The first seven views receive new values
     * on every bind. The tv* views are labels whose text comes from the layout, so they are styled
     * once here.
     */
    public class StockViewHolder extends RecyclerView.ViewHolder {

        private TextView vehicalName;
        private TextView leadsEvraro;
        private TextView followUps;
        private TextView viewCount;
        private TextView stockAge;
        private TextView carPhotosCount;
        private TextView stockPrices;

        private TextView tvLeadsEvraro;
        private TextView tvFollowUps;
        private TextView tvViewCount;
        private TextView tvStockAge;
        private TextView tvCarPhotosCount;

        public StockViewHolder(View aItem) {
            super(aItem);
            leadsEvraro = (TextView) aItem.findViewById(R.id.leads);
            followUps = (TextView) aItem.findViewById(R.id.follow_ups);
            viewCount = (TextView) aItem.findViewById(R.id.views);
            stockAge = (TextView) aItem.findViewById(R.id.stock_age);
            vehicalName = (TextView) aItem.findViewById(R.id.vehical_name);
            carPhotosCount = (TextView) aItem.findViewById(R.id.car_photos);
            stockPrices = (TextView) aItem.findViewById(R.id.stock_prices);

            tvLeadsEvraro =(TextView) aItem.findViewById(R.id.tvLeads);
            tvFollowUps =(TextView) aItem.findViewById(R.id.tvFollow_ups);
            tvViewCount =(TextView) aItem.findViewById(R.id.tvViews);
            tvStockAge =(TextView) aItem.findViewById(R.id.tvStock_age);
            tvCarPhotosCount =(TextView) aItem.findViewById(R.id.tvCar_photos);

            // Labels are never rebound, so setting their typeface once when the row is created is
            // enough for every later reuse of this holder.
            tvLeadsEvraro.setTypeface(tf_regular);
            tvFollowUps.setTypeface(tf_regular);
            tvViewCount.setTypeface(tf_regular);
            tvStockAge.setTypeface(tf_regular);
            tvCarPhotosCount.setTypeface(tf_regular);
        }
    }

    /**
     * Formats value as Indian-locale currency, removes a trailing ".00", then removes the literal
     * "Rs." prefix. If the formatter yields "Rs.4,50,000.00", the result is "4,50,000". A symbol
     * other than "Rs." stays in the output.
     */
    public String formatPrice(int value) {
        return NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(value).replaceAll("\\.00$", "").replace("Rs.", "");
    }
}
