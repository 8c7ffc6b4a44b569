/*
 * Dialog that shows the points earned for two activities and the redemption history for a date
 * range the user picks. onCreateView inflates the layout and then runs loadFonts, initViews,
 * initDatePickers and updateFollowUpText in that order, since each step uses fields set by the one
 * before. onResume widens the window and fetches with the current range. The Apply button fetches
 * again when the end is not before the start. The fetch sends a GET through sendVolleyRequest, and
 * its callbacks either fill the two point counters and the history list or clear them on error.
 */
package com.evraro.autobiz.activities.rewards;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.json.Parser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Dialog showing the Premier Circle points earned and the redemption history.
 */
public class PremierCircleDialogFragment extends DialogFragment implements View.OnClickListener{

    public static String TAG="PremierCirclePopup";

    private TextView txtFrom, txtTo, txtBookPoints, txtTdCount;
    private DatePickerDialog fromDatePicker, toDatePicker;
    private Calendar fromCal, toCal;
    private String toDateFormatted = "";
    private String fromDateFormatted = "";
    /**
     * Millisecond copies of the picked dates, used only by the order check in onClick. The request
     * itself reads fromCal and toCal.
     */
    private long from, to;
    private Typeface tf_regular, tf_semi_bold;

    private View rootView;
    private ActivityDashboardDrawer mParentActivity;
    private RecyclerView mRecyclerView;

    /**
     * Reads fromCal and toCal directly, so it sends whatever the pickers last set, whether or not
     * an Apply order check ran.
     */
    private void fetchTransactionHistory() {
        // Fetch Transaction History to display Points earned
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // Both ends are sent as a two-digit month, two-digit day and four-digit year joined by
        // slashes, and the time of day is dropped.
        String fromTime = sdf.format(fromCal.getTime());
        String toTime = sdf.format(toCal.getTime());

                    String historyUrl = RestFulMethods.oldRewardsTransactionUrl(fromTime, toTime);
                    sendVolleyRequest(Request.Method.GET, historyUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // A null or empty response leaves every view as it was.
                            if(response!=null && response.length()>0) {

                                // Keys missing from the parsed map show as 0. "Car Booking" fills
                                // tvPointCount2 and "TD Completion" fills tvPointCount.
                                HashMap<String, Integer> list = Parser.parseRewardPointsEarned(response);

                                if (list.get("Car Booking") != null)
                                    txtBookPoints.setText(String.valueOf(list.get("Car Booking")));
                                else txtBookPoints.setText("0");

                                if (list.get("TD Completion") != null)
                                    txtTdCount.setText(String.valueOf(list.get("TD Completion")));
                                else txtTdCount.setText("0");

                                ArrayList<PremierCircleEntities.OldTransactionHistory> redmeeptionHistory = Parser.parseRedemptionHistory(response);
                                // A non-empty history shows the section title. Otherwise the title
                                // is hidden, a new adapter still replaces the old rows, and a
                                // toast reports that no data was found.
                                if(redmeeptionHistory!=null && redmeeptionHistory.size()>0){
                                    rootView.findViewById(R.id.txtredempHistoryTitle).setVisibility(View.VISIBLE);
                                    AdapterRedempHistory adapter=new AdapterRedempHistory(mParentActivity,redmeeptionHistory);
                                    mRecyclerView.setAdapter(adapter);
                                }
                                else
                                {
                                    rootView.findViewById(R.id.txtredempHistoryTitle).setVisibility(View.GONE);
                                    AdapterRedempHistory adapter = new AdapterRedempHistory(mParentActivity, redmeeptionHistory);
                                    mRecyclerView.setAdapter(adapter);
                                    Toast.makeText(mParentActivity, "No data found", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        // On error the values from the previous fetch are cleared and a toast is
                        // shown.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            txtBookPoints.setText("");
                            txtTdCount.setText("");
                            rootView.findViewById(R.id.txtredempHistoryTitle).setVisibility(View.GONE);
                            mRecyclerView.setAdapter(null);
                            Toast.makeText(mParentActivity, "Could not load data", Toast.LENGTH_SHORT).show();
                        }
                    });
    }

    /**
     * Both pickers share one fixed minimum and one fixed maximum, and the default end equals the
     * maximum. Calendar MONTH is zero-based, so 0 is January and 3 is April. Only date fields are
     * set, so each calendar keeps the time of day at which getInstance created it.
     */
    private void initDatePickers(){
        final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy");

        Calendar minAllowedCal = Calendar.getInstance();
        minAllowedCal.set(Calendar.DATE, 1);
        minAllowedCal.set(Calendar.YEAR, 2015);
        minAllowedCal.set(Calendar.MONTH, 0);   // January

        Calendar maxAllowedCal = Calendar.getInstance();
        maxAllowedCal.set(Calendar.DATE, 30);
        maxAllowedCal.set(Calendar.YEAR, 2017);
        maxAllowedCal.set(Calendar.MONTH, 3);


        fromCal = Calendar.getInstance();
        fromCal.set(Calendar.DATE, 31);
        fromCal.set(Calendar.YEAR, 2017);
        fromCal.set(Calendar.MONTH, 2);

        // Picking a start date updates fromCal, its millisecond copy and its label together. The
        // picker opens on the current fromCal date.
        fromDatePicker = new DatePickerDialog(mParentActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromCal.set(Calendar.DATE, dayOfMonth);
                fromCal.set(Calendar.YEAR, year);
                fromCal.set(Calendar.MONTH, monthOfYear);

                from = fromCal.getTimeInMillis();
                fromDateFormatted = dateFormat.format(fromCal.getTime());

                txtFrom.setText(fromDateFormatted);
            }
        }, fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DAY_OF_MONTH));

        fromDatePicker.getDatePicker().setMinDate(minAllowedCal.getTimeInMillis());
        fromDatePicker.getDatePicker().setMaxDate(maxAllowedCal.getTimeInMillis());

        toCal = Calendar.getInstance();
        toCal.set(Calendar.DATE, 30);
        toCal.set(Calendar.YEAR, 2017);
        toCal.set(Calendar.MONTH, 3);

        toDatePicker = new DatePickerDialog(mParentActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toCal.set(Calendar.DATE, dayOfMonth);
                toCal.set(Calendar.YEAR, year);
                toCal.set(Calendar.MONTH, monthOfYear);

                to = toCal.getTimeInMillis();
                toDateFormatted = dateFormat.format(toCal.getTime());

                txtTo.setText(toDateFormatted);
            }
        }, toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DAY_OF_MONTH));
        // Each picker is bounded on its own, so start and end can be picked in either order. The
        // Apply branch of onClick checks their order instead.
        toDatePicker.getDatePicker().setMaxDate(maxAllowedCal.getTimeInMillis());
        toDatePicker.getDatePicker().setMinDate(minAllowedCal.getTimeInMillis());

        // Show the default range.
        toDateFormatted = dateFormat.format(toCal.getTime());
        txtTo.setText(toDateFormatted);
        to = toCal.getTimeInMillis();

        fromDateFormatted = dateFormat.format(fromCal.getTime());
        txtFrom.setText(fromDateFormatted);
        from = fromCal.getTimeInMillis();
    }


    private void loadFonts(){
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        tf_semi_bold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Semibold.ttf");
    }

    /**
     * Must run after loadFonts, whose typefaces it applies. It must also run before
     * initDatePickers, which writes to the txtFrom and txtTo fields set here.
     */
    private void initViews(){
        txtFrom = (TextView) rootView.findViewById(R.id.txtFrom);
        txtTo = (TextView) rootView.findViewById(R.id.txtTo);
        txtTdCount = (TextView) rootView.findViewById(R.id.tvPointCount);
        txtBookPoints = (TextView) rootView.findViewById(R.id.tvPointCount2);
        mRecyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerRedempHistory);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mParentActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txtTransPopTitle);
        txtTitle.setTypeface(tf_semi_bold);

        TextView txtShowTransTitle = (TextView) rootView.findViewById(R.id.txtshowTranstitle);
        txtShowTransTitle.setTypeface(tf_regular);

        TextView txtPointsTitle = (TextView) rootView.findViewById(R.id.txtptsEarnedTitle);
        txtPointsTitle.setTypeface(tf_regular);
        TextView txtFirstLogin=(TextView)rootView.findViewById(R.id.tvFirstLogin);
        txtFirstLogin.setTypeface(tf_regular);
        TextView txtFollowUp=(TextView)rootView.findViewById(R.id.tvFollowUp);
        txtFollowUp.setTypeface(tf_regular);
        TextView txtPts=(TextView)rootView.findViewById(R.id.tvPts);
        txtPts.setTypeface(tf_regular);
        TextView txtPts2 =(TextView)rootView.findViewById(R.id.tvPts2);
        txtPts2.setTypeface(tf_regular);
        TextView txtPointsCount=(TextView)rootView.findViewById(R.id.tvPointCount);
        txtPointsCount.setTypeface(tf_regular);
        TextView txtPointsCount2=(TextView)rootView.findViewById(R.id.tvPointCount2);
        txtPointsCount2.setTypeface(tf_regular);
        // These locals shadow the txtFrom and txtTo fields but find the same views, so the fonts
        // and listeners set here land on the labels the pickers update.
        TextView txtFrom=(TextView)rootView.findViewById(R.id.txtFrom);
        txtFrom.setTypeface(tf_regular);
        TextView txtTo=(TextView)rootView.findViewById(R.id.txtTo);
        txtTo.setTypeface(tf_regular);

        // Listeners
        txtFrom.setOnClickListener(this);
        txtTo.setOnClickListener(this);
        rootView.findViewById(R.id.imgFrom).setOnClickListener(this);
        rootView.findViewById(R.id.imgTo).setOnClickListener(this);
        rootView.findViewById(R.id.date_apply).setOnClickListener(this);
    }

    /**
     * Sends a request through Volley.
     */
    void sendVolleyRequest(int methodType, String Url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        VolleyClass stringRequest = new VolleyClass(methodType, Url, listener, errorListener, null, null);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5 * 1000, 2, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        stringRequest.addToRequestQueue();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used as the context for the pickers, toasts and adapters. The cast fails for a host that
        // is not ActivityDashboardDrawer.
        mParentActivity = (ActivityDashboardDrawer) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgFrom:
            case R.id.txtFrom:
                fromDatePicker.show();
                break;
            case R.id.imgTo:
            case R.id.txtTo:
                toDatePicker.show();
                break;
            case R.id.date_apply:
                // An end equal to the start passes. Only an end strictly earlier shows the
                // datecheck toast and skips the request.
                if (to < from) {
                    Toast.makeText(mParentActivity, R.string.datecheck, Toast.LENGTH_SHORT).show();
                } else {
                    fetchTransactionHistory();
                }
                break;

        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.premier_circle_popup, container, false);
        // Removes the dialog's title bar. requestFeature must run before the window's content is
        // set, which is why this call is here and not in onResume.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        loadFonts();
        initViews();
        initDatePickers();
        updateFollowUpText();
        return rootView;

    }

    private void updateFollowUpText() {
        // Application id "2" fills the book_car format string with "Bike", and any other id fills
        // it with "Car".
        if (ApplicationTradingCars.getInstance().getApplicationId().equals("2")) {
            TextView tvFollowUp = (TextView) rootView.findViewById(R.id.tvFollowUp);
            String str = String.format(getResources().getString(R.string.book_car), "Bike");
            tvFollowUp.setText(str);
        } else {
            TextView tvFollowUp = (TextView) rootView.findViewById(R.id.tvFollowUp);
            String str = String.format(getResources().getString(R.string.book_car), "Car");
            tvFollowUp.setText(str);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);


        // The dialog takes 99.5% of the display width, truncated toward zero: a 1080-pixel display
        // gives 1074.6, which is set as 1074.
        int width = (int) (size.x * 0.995);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // Fetches on every resume, not only the first, so returning to the dialog reloads the
        // range the pickers currently hold.
        fetchTransactionHistory();
    }
}
