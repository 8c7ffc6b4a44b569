/*
 * Shows a per-employee performance list for a date range fetched from a server. onCreateView
 * inflates the layout, binds views and reads start and end Dates from the fragment arguments.
 * Those dates, or a later onDateRangeChanged call, are formatted to MM/dd/yyyy strings, kept in
 * fromDate and toDate, and passed to an AsyncEmpPerformance task. The task posts them as form
 * fields and parses the reply in the background, then on the main thread hands the list to
 * showResponses, which switches between the RecyclerView and an empty-state view. Tapping the
 * header opens a hint popup anchored to it.
 */
package com.evraro.autobiz.activities.dashboard.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.dashboard.EmpPerformanceResponse;
import com.evraro.autobiz.activities.dashboard.adapter.EmpPerformanceAdapter;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.HintCustomView;
import com.evraro.autobiz.utils.Resources;
import com.evraro.json.Parser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener, which bindViews registers only on the header TextView.
 */
public class EmpPerformanceFragment extends AutoBizFragment implements View.OnClickListener {

    private View mRootView;
    private EmpPerformanceAdapter mAdapter;
    private TextView tvEmptyView;
    private RecyclerView recyclerList;
    private TextView tv_emp_performance;
    private Typeface tf_semiBold;
    /**
     * Holds the last non-empty result. An empty or failed load leaves the previous list here while
     * the view switches to the empty state.
     */
    private List<EmpPerformanceResponse> mResponse;
    /**
     * Date strings in the server's format, empty until applyDateRange runs. loadEmpPerformance
     * starts no request while either one is empty.
     */
    String fromDate = "";
    String toDate = "";

    /**
     * Does nothing unless both dates are present, so a missing date keeps the previous strings and
     * starts no request. Locale.US keeps the digits and separators fixed whatever the device
     * locale is.
     */
    private void applyDateRange(Date start, Date end) {
        if (start == null || end == null)
            return;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        fromDate = dateFormat.format(start);
        toDate = dateFormat.format(end);
        // This check only decides between loading and a toast. The task repeats its own connection
        // check in onPreExecute.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loadEmpPerformance();
        } else {
            Toast.makeText(getActivity(), "Network Connection Error !!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadEmpPerformance() {
        if (fromDate != null && toDate != null && !fromDate.isEmpty() && !toDate.isEmpty()) {
            // Each call starts a separate task, so whichever finishes last while the fragment is
            // visible sets what is shown.
            new AsyncEmpPerformance(getActivity(), this, fromDate, toDate).execute();
        }
    }

    private void loadDatesFromArguments() {
        // Both entries must be java.util.Date values stored as Serializable under these keys,
        // because the cast fails for any other type.
        Bundle bundle = getArguments();
        Date sdate = (Date) bundle.getSerializable("start_date");
        Date edate = (Date) bundle.getSerializable("end_date");
        applyDateRange(sdate, edate);
    }

    private void setupRecyclerList() {
        // On first creation mResponse is still null, so the adapter starts without data.
        // showResponses later replaces it with a new adapter instead of updating this one.
        mAdapter = new EmpPerformanceAdapter(getActivity(), mResponse);
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item's 15 dp bottom gap is converted to pixels, but the last item's value
                // below is assigned directly in pixels with no conversion.
                float dp = 15;
                outRect.bottom = CommonUtils.dpToPx(getActivity(), (int) dp);

                // the last item gets a fixed larger bottom space
                int position = parent.getChildAdapterPosition(view);
                if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = 75;

                }
            }

        });
        recyclerList.setAdapter(mAdapter);
    }

    private void loadTypeface() {
        tf_semiBold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Semibold.ttf");
    }

    private void bindViews() {
        recyclerList = (RecyclerView) mRootView.findViewById(R.id.recyclerList);
        recyclerList.setHasFixedSize(true);
        tvEmptyView = (TextView) mRootView.findViewById(R.id.emptyview);
        tv_emp_performance = mRootView.findViewById(R.id.emp_performance);
        // tf_semiBold must already be loaded here, which is why onCreateView calls loadTypeface
        // before bindViews.
        tv_emp_performance.setTypeface(tf_semiBold);
        tv_emp_performance.setOnClickListener(this);
    }

    @Override
    public void onDateRangeChanged(Date fromDate, Date toDate) {
        applyDateRange(fromDate, toDate);
    }

    public void showResponses(List<EmpPerformanceResponse> mResponse) {
        // A null list is handled like an empty one and shows only the empty view.
        if (mResponse != null && mResponse.size() > 0) {
            this.mResponse = mResponse;
            recyclerList.setVisibility(View.VISIBLE);
            tvEmptyView.setVisibility(View.GONE);
            mAdapter = new EmpPerformanceAdapter(getActivity(), this.mResponse);
            recyclerList.setAdapter(mAdapter);
        } else {
            recyclerList.setVisibility(View.GONE);
            tvEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.emp_performance:
                new HintCustomView(getActivity())
                        .setLayout(R.layout.layout_tip_image_text, getString(R.string.emp_performance_hint))
                        .setBackgroundColor(getActivity().getResources().getColor(R.color.transparent))
                        .setGravity(1)
                        .setAttachedView(tv_emp_performance)
                        .setShowAnimation(600, 0.0f, 1.0f)
                        .setDismissAnimation(600, 1.0f, 0.0f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setDialogWidth(tv_emp_performance.getWidth() + 20)
                        .setOutsideColor((getActivity().getResources().getColor(R.color.outside_color_trans)))
                        .setOnDismissedListener(new HintCustomView.OnEasyDialogDismissed() {
                            @Override
                            public void onDismissed() {

                            }

                        })
                        .setOnShowListener(new HintCustomView.OnEasyDialogShow() {
                            @Override
                            public void onShow() {
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These calls must stay in this order. The typeface is needed before bindViews applies it,
        // and the views before setupRecyclerList uses recyclerList. The list must be set up before
        // the argument dates start a task whose result reaches showResponses.
        mRootView = inflater.inflate(R.layout.fragment_emp_performance, container, false);
        loadTypeface();
        bindViews();
        setupRecyclerList();
        loadDatesFromArguments();
        return mRootView;
    }

    /**
     * This non-static inner task calls the enclosing fragment's isVisible, getActivity and
     * showResponses directly, so it keeps that fragment reachable while it runs.
     */
    public class AsyncEmpPerformance extends AsyncTask<Void, Void, Void> {
        private final String fromDate;
        private final String toDate;
        private final EmpPerformanceFragment listener;
        /**
         * Must be an Activity, since onPostExecute casts it to check isDestroyed.
         */
        private Context mContext;
        private ProgressDialog mProgressDialog;
        private String responseStr;
        private List<EmpPerformanceResponse> mResponseList;

        public AsyncEmpPerformance(Context mContext, EmpPerformanceFragment listener, String fromDate, String toDate) {
            this.mContext = mContext;
            this.listener = listener;
            this.fromDate = fromDate;
            this.toDate = toDate;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The form fields are the key from the application singleton, the two formatted dates,
            // and two fixed id values sent as strings.
            nameValuePairs.add(new BasicNameValuePair("Key", ApplicationTradingCars.getInstance().getKey()));
            nameValuePairs.add(new BasicNameValuePair("FromDate", String.valueOf(fromDate)));
            nameValuePairs.add(new BasicNameValuePair("ToDate", String.valueOf(toDate)));
            nameValuePairs.add(new BasicNameValuePair("PlatformId", "2"));
            nameValuePairs.add(new BasicNameValuePair("InquiryPtId", "3"));
            try {
                // An IOException is only logged and leaves responseStr null. That path ends the
                // same way as an empty reply, with the empty view and a toast.
                responseStr = RestFulMethods.executeFormRequest(RestFulMethods.employeePerformanceUrl(), 2, nameValuePairs);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Parsing runs here on the worker thread and only for a non-empty body, so
            // mResponseList stays null for a missing or empty reply.
            if (responseStr != null && responseStr.length() > 0) {
                mResponseList = Parser.parseEmployeePerformance(responseStr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // After the activity is destroyed its windows are already gone and dismiss() throws.
            if (mProgressDialog != null && mProgressDialog.isShowing()
                    && !((android.app.Activity) mContext).isDestroyed()) {
                mProgressDialog.dismiss();
            }
            // A result that arrives while the fragment is not visible is dropped, though the
            // progress dialog has already been dismissed above.
            if (!isVisible())
                return;
            // An empty result shows a toast and the empty-view branch of showResponses.
            if (mResponseList != null && mResponseList.size() > 0) {
                EmpPerformanceFragment.this.showResponses(mResponseList);
            } else {
                EmpPerformanceFragment.this.showResponses(mResponseList);
                Toast.makeText(getActivity(), "No data received", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no connection, the request never reaches doInBackground.
            if (!checkInternetConnection()) {
                cancel(true);
                return;
            }
            // The dialog is not shown when cancel(true) ran above; a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute.
            mProgressDialog = ProgressDialog.show(mContext, "", "Please Wait...");
        }
    }

    /**
     * Neither lifecycle override adds behaviour here. Loading starts only from onCreateView and
     * onDateRangeChanged, so returning to the fragment does not refetch.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
