/*
 * Shows a dealer's stock report as a carousel of four cards plus a total car count, fetched from
 * the stock count web service. onCreateView inflates the layout, loads fonts and the dealer id,
 * and sets up the pager with an adapter over an empty list. onActivityCreated then either requests
 * the report or, when a parsed reply is already held, rebuilds the cards from it. Each reply is
 * parsed into mResponseObj, turned into cards by buildItems, and set on the pager as a new
 * adapter. Arrow buttons step the pager one page at a time and hide at the first and last page,
 * using pager_count.
 */
package com.evraro.autobiz.activities.dashboard.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.CustomViewPager;
import com.evraro.autobiz.activities.dashboard.StockReportItem;
import com.evraro.autobiz.activities.dashboard.StockReportResponse;
import com.evraro.autobiz.activities.dashboard.adapter.StockReportCarouselAdapter;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.json.Parser;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StockReportFragment extends AutoBizFragment {
    private List<StockReportItem> mItemList;
    private StockReportCarouselAdapter mReportAdapter;
    private View mRootView;
    private TextView mItemCount;
    /**
     * The last parsed reply. It is kept while the view is rebuilt on the same instance, so
     * onActivityCreated can skip the request.
     */
    private StockReportResponse mResponseObj;
    /**
     * Stays null when the app reports no dealer id or an empty one.
     */
    private String mDealerID;
    private ViewPager viewPager;
    private RelativeLayout rlMain;
    PagerContainer pagerContainer;
    ImageView leftArrow;
    ImageView rightArrow;
    ProgressBar progressBar;
    private Typeface tf_regular;
    private Typeface tf_bold;
    private CustomViewPager mPager;
    private TextView total_cars;
    /**
     * Index of the last page, that is the card count minus one; it is set only after a card
     * adapter is attached. For example, 4 cards give 3.
     */
    private int pager_count;


    /**
     * Maps the reply into four cards in a fixed order: stock to update, stock age, the third
     * card's listing counts, and stock needing attention. Each count is shown as its decimal text
     * beside a fixed label, and only the third card fills a fourth count and label.
     */
    private List<StockReportItem> buildItems(StockReportResponse response) {
        List<StockReportItem> itemList = new ArrayList<>();
        StockReportItem item = new StockReportItem();
        item.setImageRes(R.drawable.stock_updated);
        item.setHeader("Stock to be updated");
        item.setItemCount1(String.valueOf(response.getCarsWithoutPhotos()));
        item.setItemCount2(String.valueOf(response.getCarsWithoutDescription()));
        item.setItemCount3(String.valueOf(response.getCarWithLessPhotos()));
        item.setItem1("Cars without photos");
        item.setItem2("Cars without description");
        item.setItem3("Cars with less photos");

        StockReportItem item1 = new StockReportItem();
        item1.setImageRes(R.drawable.stock_age);
        item1.setHeader("Stock age");
        item1.setItemCount1(String.valueOf(response.getStocksUpdatedBeforeOneMonth()));
        item1.setItemCount2(String.valueOf(response.getStocksOlderThanSixMonths()));
        item1.setItemCount3(String.valueOf(response.getStocksOlderThanOneYear()));
        item1.setItem1("Updated before 1 month");
        item1.setItem2("Older than 6 months");
        item1.setItem3("Older than 1 year");

        StockReportItem item2 = new StockReportItem();
        item2.setImageRes(R.drawable.evraro_specification);
        item2.setHeader("EvraRo Specific");
        item2.setItemCount1(String.valueOf(response.getFeaturedCar()));
        item2.setItemCount2(String.valueOf(response.getNotUploadedToEvraro()));
        item2.setItemCount3(String.valueOf(response.getCarWarrantyNotRequested()));
        item2.setItemCount4(String.valueOf(response.getCarsNotInspected()));
        item2.setItem1("Featured car");
        item2.setItem2("Not uploaded to Evraro");
        item2.setItem3("Eligible for warranty but not requested");
        item2.setItem4("Eligible for inspection but not inspected");

        StockReportItem item3 = new StockReportItem();
        item3.setImageRes(R.drawable.stock_requiring_attention);
        item3.setHeader("Stock requiring attention");
        item3.setItemCount1(String.valueOf(response.getPoorResponsesOnCar()));
        item3.setItemCount2(String.valueOf(response.getOverPricedCar()));
        item3.setItemCount3(String.valueOf(response.getCarsNotMoving()));
        item3.setItem1("Poor responses on car");
        item3.setItem2("Over priced car");
        item3.setItem3("Cars not moving");

        itemList.add(item);
        itemList.add(item1);
        itemList.add(item2);
        itemList.add(item3);
        return itemList;
    }

    /**
     * Page 0 hides the left arrow, page pager_count hides the right one, and any page between
     * shows both. With four cards pager_count is 3, so selecting page 3 hides the right arrow.
     * Page 0 is tested first, so it wins if pager_count is also 0.
     */
    private void updateArrows(int currentPage) {
        if (currentPage == 0) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (currentPage == pager_count) {
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Page index offset from the current one; from page 2, +1 gives 3.
     */
    private int pageOffset(int positionOffset) {
        return viewPager.getCurrentItem() + positionOffset;
    }
    private void loadFonts()
    {
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        tf_bold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Bold.ttf");
    }

    private void initViews()
    {
        // The adapter starts over an empty list. Cards appear only after loadReport or
        // onActivityCreated installs a new adapter.
        mItemList = new ArrayList<>();
        progressBar=(ProgressBar)mRootView.findViewById(R.id.spinner);
        mItemCount = (TextView) mRootView.findViewById(R.id.car_count);
        mReportAdapter = new StockReportCarouselAdapter(getActivity(), mItemList);
        rlMain = (RelativeLayout) mRootView.findViewById(R.id.rlMain);
        viewPager = (ViewPager) mRootView
                .findViewById(R.id.viewPager_report);
        pagerContainer = (PagerContainer) mRootView
                .findViewById(R.id.pager_container);

        leftArrow = (ImageView) mRootView.findViewById(R.id.ivLeftArrow);
        rightArrow = (ImageView) mRootView.findViewById(R.id.ivRightArrow);
        // Replaces the pager found by id with the one held by the container; the container's pager
        // is the one configured below and used everywhere after.
        viewPager = pagerContainer.getViewPager();
        viewPager.setAdapter(mReportAdapter);
        viewPager.setOffscreenPageLimit(mReportAdapter.getCount());
        viewPager.setPageMargin(80);
        viewPager.setCurrentItem(0);
        // The left arrow starts hidden because the pager opens on page 0.
        leftArrow.setVisibility(ImageView.GONE);
        total_cars = (TextView) mRootView.findViewById(R.id.total_cars);
        // Uses typefaces set by loadFonts, which onCreateView calls first.
        total_cars.setTypeface(tf_regular);
        mItemCount.setTypeface(tf_bold);

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(pageOffset(+1), true);
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(pageOffset(-1), true);
            }
        });
        // Only onPageSelected acts; it keeps the arrows in step with both swipes and arrow taps.
        viewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        updateArrows(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                  int positionOffsetPixels) {
                    }
                });
    }

    private void loadDealerId() {
        String dealerID = ApplicationTradingCars.getInstance().getDealerId();
        // A null or empty id leaves mDealerID as it was.
        if (dealerID != null && dealerID.length() > 0)
            mDealerID = dealerID;
    }

    /**
     * Builds the request with the given method, URL, callbacks and headers and queues it; the
     * result comes back only through the callbacks.
     */
    void sendRequest(int type, String url, Response.Listener listener, Response.ErrorListener errorListener, HashMap<String, String> headers) {
        VolleyClass request = new VolleyClass(type, url, listener, errorListener, headers, null);
        request.addToRequestQueue();
    }

    public void setPager(CustomViewPager mPager)
    {
        this.mPager=mPager;

    }

    @Override
    public void onDateRangeChanged(Date d1, Date d2)
    {
        Log.v("callback","start date"+d1+" end date"+d2);
    }


    /**
     * Shows the spinner and requests the counts for mDealerID. The spinner is hidden on error, and
     * on success only when a parsed reply is available.
     */
    public void loadReport() {
        progressBar.setVisibility(View.VISIBLE);
        sendRequest(Request.Method.GET, RestFulMethods.stockCountUrl(mDealerID), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isVisible()) {
                    // A null or empty body leaves mResponseObj unchanged, so any earlier reply is
                    // shown again.
                    if (response != null && !TextUtils.isEmpty(response))
                        mResponseObj = Parser.parseStockReport(response);
                    if (mResponseObj != null) {
                        mItemCount.setText(String.valueOf(mResponseObj.getTotalCarsInStock()));
                        mItemList = buildItems(mResponseObj);
                        // A new adapter is built on every reply instead of updating the old one;
                        // setting it on the pager replaces the pages.
                        mReportAdapter = new StockReportCarouselAdapter(getActivity(), mItemList);
                        // Only the reassignment from pagerContainer is conditional; the calls
                        // after it run either way.
                        if (viewPager != null && mReportAdapter != null)
                            viewPager = pagerContainer.getViewPager();
                        viewPager.setAdapter(mReportAdapter);
                        viewPager.setOffscreenPageLimit(mReportAdapter.getCount());
                        viewPager.setPageMargin(80);
                        viewPager.setCurrentItem(0);
                        // Derived from the adapter just set: four cards give 3.
                        pager_count=viewPager.getAdapter().getCount()-1;
                        progressBar.setVisibility(View.GONE);
                    }
                    // Set true once a reply is handled while visible, whether or not parsing
                    // produced a result.
                    ReportMasterFragment.isDateFilterOpen=true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skipped when not visible, so no views are touched after the user has left.
                if (isVisible()) {
                    ReportMasterFragment.isDateFilterOpen=true;
                    progressBar.setVisibility(View.GONE);
                    String errorMessage=CommonUtils.getErrorMessage(error);
                    Snackbar.make(mRootView, errorMessage, Snackbar.LENGTH_LONG).show();
                }
            }
        }, null);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // On the first run the report is fetched. When the view is rebuilt on an instance that
        // already holds a reply, the cards are rebuilt from it with no request.
        if (mResponseObj == null) {
                loadReport();
        }
        else
        {
            mItemCount.setText(String.valueOf(mResponseObj.getTotalCarsInStock()));
            mItemList = buildItems(mResponseObj);
            mReportAdapter = new StockReportCarouselAdapter(getActivity(), mItemList);
            if (viewPager != null && mReportAdapter != null)
                viewPager = pagerContainer.getViewPager();
            viewPager.setAdapter(mReportAdapter);
            viewPager.setOffscreenPageLimit(mReportAdapter.getCount());
            viewPager.setPageMargin(80);
            viewPager.setCurrentItem(0);
            pager_count=viewPager.getAdapter().getCount()-1;
        }
    }

    @Override
    public void onCreate(Bundle saveState)
    {
        super.onCreate(saveState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_stock_report, container,
                false);
        loadFonts();
        loadDealerId();
        initViews();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any touch on the main layout turns paging back on in the outer pager, and returning
        // false lets the touch continue to child views. setPager must have supplied mPager before
        // the first touch.
        rlMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPager.setPagingEnabled(true);
                return false;
            }

        });
    }
}
