/*
 * Binds one stock listing row: a swipeable photo strip, a price scaled to Crore, Lakh or Thousand,
 * distance, year, the age of the current status, and counts, and turns taps and toolbar menu
 * choices into calls on an ItemClickListener. A holder is built once per row view, and its setters
 * are then called on each bind. setStatusInfo sets statusId, the featured flag and the upload flag
 * together, then rebuilds the toolbar menu from them. setStockDetails reads price, distance and
 * year by position from a comma-separated string, in the order buildStockDescription writes them.
 * Tapping the upload text first asks the server through Volley whether the stock is eligible, then
 * notifies the listener or shows the server's message.
 */
package com.evraro.autobiz.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.autobiz.utils.LeftInwardBentRectangleDrawable;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.localdatautils.LocalDataConstants;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentStockViewHolder extends RecyclerView.ViewHolder implements Toolbar.OnMenuItemClickListener, View.OnClickListener {
    private final String TAG = CurrentStockViewHolder.class.getSimpleName();

    private boolean isFeatured, isBooked;
    /**
     * Set by setUploadable. It shows the featured menu action, and in checkUploadEligibility it
     * lets an ineligible stock still reach onUploadConfirmed instead of showing the server
     * message.
     */
    private boolean canMakeFeatured;
    private TextView mPicCountTv, mStockPrice, mStockDriveDist, mStockFuel, mStockMkYr;
    private TextView mToolbarTitle, mToolbarSubtitle, mCarTypeTv;
    private TextView mStockUpload, mStockViewer, mStockLead, mStockProgress;
    private ImageView mLogoEvraRo;
    private ImageView mLogoBooked;
    private Toolbar mToolbar;
    private ViewPager mPager;
    private ListItemSlidePhotosPagerAdapter mPagerAdapter;


    private ItemClickListener mItemClickListener;
    private Typeface tf_regular, tf_semi_bold;
    private View mRootView;

    /**
     * statusId is a string code: the menu sends "1" for available, "2" for not available and "3"
     * for sold, and setupToolbarMenu treats "2", "3" and "4" alike.
     */
    private String stockId, statusId;
    /**
     * Only stored here and handed on to onStockDetailsRequested.
     */
    private int status;
    private String stockName;
    private String profileId;

    /**
     * Order matters: typefaces are loaded before bindViews applies them, and bindViews assigns
     * mToolbar before initToolbar inflates its menu. The ctx argument is not read; every context
     * comes from rootView.
     */
    public CurrentStockViewHolder(Context ctx, View rootView, final ItemClickListener itemClickListener) {
        super(rootView);
        this.mRootView = rootView;

        this.mItemClickListener = itemClickListener;

        loadTypefaces();
        bindViews();
        initToolbar();
    }

    /**
     * Labels for the badge over the photos; setCarType shows getType's text, or hides the badge
     * when given null.
     */
    public enum CarType {
        SLOW_MOVING("Slow moving"),
        FAST_MOVING("Fast moving");

        private String type;

        CarType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }


    /**
     * Adjusts the visibility of the menu items that initToolbar inflated once, so on a reused
     * holder each state it touches is recomputed from the current fields.
     */
    private void setupToolbarMenu() {
        Menu menu = mToolbar.getMenu();

        MenuItem menuItem = menu.findItem(R.id.action_whatsapp);

        if (null != menuItem) {
            // The share action stays visible only if PackageManager resolves the package named
            // here; otherwise it is hidden.
            boolean isWhatsAppInstalled = isPackageInstalled("com.whatsapp");
            if (!isWhatsAppInstalled) {
                menuItem.setVisible(false);
            }
        }

        menuItem = menu.findItem(R.id.action_featured);
        if (null != menuItem) {
            if (canMakeFeatured) {
                menuItem.setVisible(true);
                // The title switches between remove and mark only for status "1"; for other codes
                // the action is visible with whatever title it last had.
                if ("1".equals(statusId)) {
                    menuItem.setTitle(isFeatured ? mRootView.getContext().getString(R.string.text_remove_feature) : mRootView.getContext().getString(R.string.text_mark_feature));
                }
            } else {
                menuItem.setVisible(false);
            }
        }

        // For a dealer that is not migrated, status codes "2", "3" or "4" show only the available
        // action and hide the upload text, and any other non-null code shows not available and
        // sold plus the upload text. A null statusId leaves these as they were. For a migrated
        // dealer only the upload text changes.
        if(!ApplicationTradingCars.getInstance().isDealerMigrated()) {
            if (statusId != null) {
                if (statusId.equals("2") || statusId.equals("3") || statusId.equals("4")) {
                    menu.findItem(R.id.action_available).setVisible(true);
                    menu.findItem(R.id.action_not_available).setVisible(false);
                    menu.findItem(R.id.action_sold).setVisible(false);
                    mStockUpload.setVisibility(View.GONE);
                } else {
                    menu.findItem(R.id.action_available).setVisible(false);
                    menu.findItem(R.id.action_not_available).setVisible(true);
                    menu.findItem(R.id.action_sold).setVisible(true);
                    mStockUpload.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Hiding Upload to evraro FLAG
            mStockUpload.setVisibility(View.GONE);
        }

        // Hiding Warranty
        menuItem = menu.findItem(R.id.action_warranty);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

    }

    /**
     * Looks up every child once so binds don't search the tree, and needs tf_regular and
     * tf_semi_bold already loaded. onRequestShowStockDetailsListener is a field initialised before
     * the constructor body runs, so it is non-null here.
     */
    private void bindViews() {
        mPager = (ViewPager) mRootView.findViewById(R.id.stock_pager);

        mPicCountTv = (TextView) mRootView.findViewById(R.id.tv_stock_pic_count);
        mCarTypeTv = (TextView) mRootView.findViewById(R.id.tv_stock_car_type);

        mToolbar = (Toolbar) mRootView.findViewById(R.id.stock_toolbar);

        mToolbarTitle = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        mToolbarSubtitle = (TextView) mRootView.findViewById(R.id.tv_toolbar_subtitle);

        mStockPrice = (TextView) mRootView.findViewById(R.id.tv_stock_price);
        mStockDriveDist = (TextView) mRootView.findViewById(R.id.tv_stock_drive_dist);
        mStockFuel = (TextView) mRootView.findViewById(R.id.tv_stock_fuel);
        mStockMkYr = (TextView) mRootView.findViewById(R.id.tv_stock_make_yr);
        mStockUpload = (TextView) mRootView.findViewById(R.id.tv_stock_upload);
        mStockViewer = (TextView) mRootView.findViewById(R.id.tv_stock_viewer);
        mStockLead = (TextView) mRootView.findViewById(R.id.tv_stock_lead);
        mStockProgress = (TextView) mRootView.findViewById(R.id.tv_stock_progress);

        mLogoEvraRo = (ImageView) mRootView.findViewById(R.id.iv_logo_evraro);
        mLogoBooked = (ImageView) mRootView.findViewById(R.id.iv_logo_booked);

        mStockUpload.setOnClickListener(this);

        // View.setBackground exists only from API 16, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= 16) {
            mCarTypeTv.setBackground(new LeftInwardBentRectangleDrawable(R.color.material_blue_grey_900));
        }

        // The row, the toolbar and, through setPhotos, every photo page all open the stock
        // details.
        mRootView.setOnClickListener(onRequestShowStockDetailsListener);
        mToolbar.setOnClickListener(onRequestShowStockDetailsListener);

        mToolbarTitle.setTypeface(tf_semi_bold);
        mStockPrice.setTypeface(tf_semi_bold);

        mPicCountTv.setTypeface(tf_regular);
        mCarTypeTv.setTypeface(tf_regular);
        mStockMkYr.setTypeface(tf_regular);
        mStockDriveDist.setTypeface(tf_regular);
        mToolbarSubtitle.setTypeface(tf_regular);
        mStockFuel.setTypeface(tf_regular);
        mStockUpload.setTypeface(tf_regular);
        mStockViewer.setTypeface(tf_regular);
        mStockLead.setTypeface(tf_regular);
        mStockProgress.setTypeface(tf_regular);
    }

    private void loadTypefaces() {
        tf_semi_bold = Resources.loadTypefaceFromAsset(mRootView.getContext(), "fonts/OpenSans-Semibold.ttf");
        tf_regular = Resources.loadTypefaceFromAsset(mRootView.getContext(), "fonts/OpenSans-Regular.ttf");

    }

    private void initToolbar() {
        mToolbar.inflateMenu(R.menu.menu_current_stock_item_toolbar);
        mToolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Scales a numeric price into Indian units with two decimals rounded up: 25000000 shows "Price
     * : Rs. 2.5 Crore", 1234567 shows "12.35 Lakh", and 45500 shows "45.5 Thousand". 500 shows
     * "500.0", because the float is concatenated directly. If strPrice is not a number, priceStr,
     * the raw segment, is shown instead.
     */
    private void formatPrice(String strPrice, String priceStr) {
        float price = 0;
        try {
            price = Float.parseFloat(strPrice);
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            decimalFormat.setRoundingMode(RoundingMode.CEILING);
            if (price >= 1E07F) {
                mStockPrice.setText("Price : Rs. " + decimalFormat.format(price / 1E07F) + " Crore");
            } else if (price < 1E07F && price >= 100000.0F) {
                mStockPrice.setText("Price : Rs. " + decimalFormat.format(price / 100000.0F) + " Lakh");
            } else {
                if (price < 100000.0F && price >= 1000.0F) {
                    mStockPrice.setText("Price : Rs. " + decimalFormat.format(price / 1000.0F) + " Thousand");
                } else {
                    mStockPrice.setText("Price : Rs. " + price);
                }
            }
        } catch (NumberFormatException ne) {
            Log.d(TAG, ne.getClass().getSimpleName() + "in stock price formatting");
            mStockPrice.setText(priceStr);
        }
    }

    /**
     * Returns true only when getPackageInfo finds the package; NameNotFoundException or a null
     * context gives false.
     */
    private boolean isPackageInstalled(String packagename) {
        boolean installed = false;

        if (null != mRootView.getContext()) {
            PackageManager pm = mRootView.getContext().getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }

        return installed;
    }

    /**
     * Queries the eligibility endpoint for this stock. The JSON reply must hold eligibleToUpload
     * and errorMessage, or a JSONException is only printed. Eligible stock goes straight to
     * onUploadConfirmed. Ineligible stock shows errorMessage in a dialog, unless canMakeFeatured
     * is set, meaning the row was bound as uploadable, in which case onUploadConfirmed is still
     * called.
     */
    private void checkUploadEligibility(final String stockId) {
        sendRequest(Request.Method.GET, RestFulMethods.stockEligibilityUrl(stockId), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObj = new JSONObject(response);

                            boolean eligible = responseObj.getBoolean("eligibleToUpload");
                            String message = responseObj.getString("errorMessage");

                            if (eligible) {
                                if (mItemClickListener == null)
                                    return;

                                mItemClickListener.onUploadConfirmed(stockId);
                            } else {
                                if (!canMakeFeatured) {

                                    AlertDialog alertDialog = new AlertDialog.Builder(mRootView.getContext()).create();
                                    alertDialog.setMessage(message);
                                    alertDialog.show();

                                    return;
                                }

                                if (mItemClickListener == null)
                                    return;

                                mItemClickListener.onUploadConfirmed(stockId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
    }

    /**
     * Writes the largest nonzero unit between now and strDate into the subtitle, using 30-day
     * months and 12-month years: 45 days back gives "1 months ago", and 400 days gives 13 months,
     * so "1 years ago". A date at or after now leaves the subtitle unchanged, and an unparseable
     * string is shown as it is.
     */
    private void showTimeAgo(String strDate) {
        // This formatter object is held in LocalDataConstants, so the time zone set here stays on
        // it for its other users.
        DateFormat formatter = LocalDataConstants.dateTimeFormat;
        formatter.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            date = formatter.parse(strDate.trim());
            long current = Calendar.getInstance(Locale.ENGLISH).getTime().getTime();
            long diff = current - date.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long minutes = TimeUnit.SECONDS.toMinutes(seconds);
            long hours = TimeUnit.MINUTES.toHours(minutes);
            long days = TimeUnit.HOURS.toDays(hours);
            long months = days / 30;
            long years = months / 12;
            if (years > 0) {
                mToolbarSubtitle.setText(years + " years ago");
            } else if (months > 0) {
                mToolbarSubtitle.setText(months + " months ago");
            } else if (days > 0) {
                mToolbarSubtitle.setText(days + " days ago");
            } else if (hours > 0) {
                mToolbarSubtitle.setText(hours + " hours ago");
            } else if (minutes > 0) {
                mToolbarSubtitle.setText(minutes + " minutes ago");
            } else if (seconds > 0) {
                mToolbarSubtitle.setText(seconds + " seconds ago");
            } else {
                return;
            }

        } catch (ParseException e) {
            Log.d(TAG, e.getClass().getSimpleName() + "in stock date formatting");
            mToolbarSubtitle.setText(strDate);
        }
    }

    /**
     * Joins price, distance, make year and colour with ", " in the order setStockDetails reads
     * them back. A make year containing a dash only has its dashes turned into spaces. Otherwise
     * it is parsed with the shared date-time format and shown as month and year, such as "Mar
     * 2016". A parse failure returns an empty string rather than a partial description.
     */
    public String buildStockDescription(Context context, GetStocksRowObject stockObject) {
        String stockDesc = "";

        try {
            //appending price string
            stockDesc = context.getString(R.string.text_rupee) + stockObject.getPrice() + ", ";
            //appending kms string
            stockDesc += context.getString(R.string.text_kms) + ":  " + stockObject.getKms() + ", ";

            //append make year string
            String mkYrStr = stockObject.getMakeYear();
            if (stockObject.getMakeYear().contains("-"))
                mkYrStr = stockObject.getMakeYear().replace("-", " ");
            else {
                SimpleDateFormat formatter = LocalDataConstants.dateTimeFormat;

                formatter.setTimeZone(TimeZone.getDefault());
                Date date = formatter.parse(stockObject.getMakeYear());
                //formatting the Date as month and year
                SimpleDateFormat displayFormatter = new SimpleDateFormat("MMM yyyy", Locale.US);
                mkYrStr = displayFormatter.format(date);
            }
            stockDesc += mkYrStr + ", ";
            stockDesc += stockObject.getColor();

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        return stockDesc;
    }

    /**
     * Each request goes through a new VolleyClass that queues itself. Results arrive only through
     * the two listeners, and the two trailing arguments are passed as null.
     */
    void sendRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        VolleyClass volleyClass = new VolleyClass(method, url, listener, errorListener, null, null);
        volleyClass.addToRequestQueue();
    }

    public void setCarType(CarType carType) {
        if (carType != null) {
            mCarTypeTv.setText(carType.getType());
            mCarTypeTv.setVisibility(View.VISIBLE);
        } else {
            mCarTypeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Only "true" in any letter case, after trimming, sets the flag. A null string throws on trim,
     * which is caught and clears the flag.
     */
    public void setFeatured(String featuredStr) {
        try {
            isFeatured = Boolean.parseBoolean(featuredStr.trim());
        } catch (Exception e) {
            isFeatured = false;
        }
    }

    /**
     * Splits on commas and reads by position: segment 0 is the price, 1 the distance and 2 the
     * make year. Empty input leaves every view untouched, including the subtitle.
     */
    public void setStockDetails(String stockDetails, String currentStatusDate) {
        if (TextUtils.isEmpty(stockDetails)) {
            return;
        }

        String[] splittedText = stockDetails.split(",");

        String PATTERN = "-?\\d+";
        Pattern pattern = Pattern.compile(PATTERN);

        // Each digit run in the price segment is passed to formatPrice, so the text left showing
        // comes from the last run. A segment holding one number, such as 1234567, gives a single
        // call.
        Matcher matcher = pattern.matcher(splittedText[0]);
        while (matcher.find()) {
            formatPrice(matcher.group(), splittedText[0]);
        }

        // The distance segment is shown exactly as split, keeping its label and leading space.
        mStockDriveDist.setText(splittedText[1]);

        // For a year segment like " Mar 2016" the only digit run is 2016, which gives "Year:
        // 2016"; with several runs the last one wins.
        matcher = pattern.matcher(splittedText[2]);
        while (matcher.find()) {
            mStockMkYr.setText("Year: " + matcher.group());
        }

        showTimeAgo(currentStatusDate);
    }

    /**
     * Sets the three fields the menu depends on before setupToolbarMenu reads them. Calling the
     * individual setters alone does not refresh the menu.
     */
    public void setStatusInfo(String statusId, String isFeatured, boolean isUploadable) {
        setStatusId(statusId);
        setFeatured(isFeatured);
        setUploadable(isUploadable);

        setupToolbarMenu();
    }

    /**
     * Builds a new pager adapter on each bind so a reused row never keeps the previous stock's
     * photos. The badge shows the list size, so an empty list shows 0.
     */
    public void setPhotos(List<String> mPhotosUrlList) {
        mPagerAdapter = new ListItemSlidePhotosPagerAdapter(mRootView.getContext(), mPhotosUrlList, onRequestShowStockDetailsListener);
        mPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();

        setPicCount(String.valueOf(mPhotosUrlList.size()));

    }

    public void setToolbarTitle(String strMakeModelVer) {
        mToolbarTitle.setText(strMakeModelVer);
    }

    public void setBooked(boolean isBooked) {
        this.isBooked = isBooked;
        mLogoBooked.setVisibility(isBooked ? View.VISIBLE : View.GONE);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFuelType(String fuelType) {
        if (fuelType == null)
            if (fuelType == null) {
                mStockFuel.setVisibility(View.GONE);

                View sep = mRootView.findViewById(R.id.separator_fuel_type);
                if (sep != null)
                    sep.setVisibility(View.GONE);
            }
    }

    /**
     * Uploadable stock shows "Remove from EvraRo" and the logo, and may be featured. Other stock
     * shows "Upload to EvraRo", hides the logo, and may not be featured.
     */
    public void setUploadable(boolean isUploadable) {
        if (!isUploadable) {
            canMakeFeatured = false;

            mStockUpload.setText("Upload to EvraRo");
            mLogoEvraRo.setVisibility(View.GONE);
        } else {
            canMakeFeatured = true;

            mStockUpload.setText("Remove from EvraRo");
            mLogoEvraRo.setVisibility(View.VISIBLE);
        }
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    /**
     * A null count is shown as 0.
     */
    public void setLeadCount(String leadCount) {
        mStockLead.setText("No. of inquiries: " + (leadCount != null ? leadCount : "0"));
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setProgressVisibility(String progressStatus) {
        if (progressStatus == null) {
            mStockProgress.setVisibility(View.GONE);
        }
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setViewerCount(String getViewers) {
        mStockViewer.setText(getViewers);
    }

    public void setPicCount(String totalPhotos) {
        if (totalPhotos != null) {
            mPicCountTv.setText(totalPhotos);
            mPicCountTv.setVisibility(View.VISIBLE);
        } else
            mPicCountTv.setVisibility(View.GONE);
    }

    /**
     * Reports the price and distance as currently displayed, so the price arrives already
     * formatted by formatPrice rather than as the raw value.
     */
    private View.OnClickListener onRequestShowStockDetailsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mItemClickListener != null) {
                mItemClickListener.onStockDetailsRequested(stockId, status, statusId, mStockPrice.getText().toString(), mStockDriveDist.getText().toString());
            }
        }
    };

    /**
     * Only the upload text is registered with this listener, in bindViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stock_upload:
                checkUploadEligibility(stockId);
                break;
        }
    }

    /**
     * Each call site in this holder checks for a null listener first, so a holder without one
     * ignores taps.
     */
    public interface ItemClickListener {
        void onStockDetailsRequested(String stockId, int status, String currentStatus, String price, String odo);

        void onDeleteStock(String stockId);

        void onMarkFeatured(String stockId);

        void onStatusChanged(String stockId, String newStatus);

        void onWarrantyClick();

        void onWhatsappShare(String profileId, String stockName, String stockPrice, String stockId, String stockStatusId);

        void onUploadConfirmed(String stockId);
    }

    /**
     * Maps toolbar menu choices to callbacks. Every handled item returns true whether or not a
     * listener exists, and unknown items are logged and return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                if (mItemClickListener != null) {
                    mItemClickListener.onDeleteStock(stockId);
                }
                return true;
            case R.id.action_available:
                if (mItemClickListener != null) {
                    mItemClickListener.onStatusChanged(stockId, "1");
                }
                return true;
            case R.id.action_not_available:
                if (mItemClickListener != null) {
                    mItemClickListener.onStatusChanged(stockId, "2");
                }
                return true;
            case R.id.action_sold:
                if (mItemClickListener != null) {
                    mItemClickListener.onStatusChanged(stockId, "3");
                }
                return true;
            case R.id.action_featured:
                if (mItemClickListener != null) {
                    mItemClickListener.onMarkFeatured(stockId);
                }
                return true;
            case R.id.action_whatsapp:
                if (mItemClickListener != null) {
                    // Shares the price text as displayed, not the raw number.
                    mItemClickListener.onWhatsappShare(profileId, stockName, mStockPrice.getText().toString(), stockId, statusId);
                }
                return true;
            case R.id.action_warranty:
                if (mItemClickListener != null) {
                    mItemClickListener.onWarrantyClick();
                }
                return true;
            default:
                Log.d(TAG, "Unhandled click listener on stock-submenu-item : " + menuItem.getTitle());
                return false;
        }
    }
}
