/*
 * Shows a paged list of lead notifications that the user can open or call, inside the dashboard
 * drawer activity. onCreateView builds the list once and calls loadLeads, which fetches a JSON
 * array, filters it and appends it to both the adapter and notificationLeads; the scroll listener
 * calls loadLeads again while isMore holds. Opening a notification sends a DELETE through
 * markNotificationRead and at the same time adds the enquiry details fragment on top. The
 * remaining count starts from the activity at attach time, drops by one per successful delete, and
 * is handed back to the activity in onDestroy if any notification was opened.
 */
package com.evraro.autobiz.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.android.commons.utils.GsonHelper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.datafactory.AnalyticsFactory;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LeadNotificationFragment extends AutoBizFragment implements OnAssignedLeadNotifiactionItemActionListener {

    public static final String logTag = LeadNotificationFragment.class.getSimpleName();
    /**
     * Page size used both to decide whether more pages may exist and as the look-ahead distance
     * for triggering the next load.
     */
    private static final int pageStep = 10;
    /**
     * Mirrors the adapter's contents in the same order, so a position from the adapter indexes
     * this list too.
     */
    private List<AssignedLead> notificationLeads = new ArrayList<>();
    private ProgressDialog mDialog;
    private AssignedLeadsRecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Remaining count as a decimal string, taken from the activity in onAttach; may be null if the
     * activity is not the dashboard drawer.
     */
    private String notification_count;
    /**
     * Starts true with previousTotal 0, so the first scroll waits until the first page has grown
     * the list.
     */
    private boolean loading = true;
    private int previousTotal = 0;
    private NotificationSelectListener notificationSelectListener;
    private boolean onNotificationReadFlag = false;
    LinearLayoutManager layoutManager;
    /**
     * Static, so it is shared by all instances and reset to 0 in onCreateView.
     */
    public static int currentPage = 0;
    private boolean isMore = false;
    public ActivityDashboardDrawer dashboardDrawer;

    /**
     * The request is asynchronous, so the progress dialog stays shown until the reply arrives.
     * The lead is the one at the position captured at click time.
     */
    private void markNotificationRead(final int position) {
        showProgress();
        // The position may be stale if the list shrank since the click; in that case nothing is
        // sent and the dialog is hidden again.
        if (notificationLeads.size() > position) {
            final AssignedLead lead = notificationLeads.get(position);
            sendRequest(Request.Method.DELETE, RestFulMethods.deleteWebNotifyUrl(lead.getNotificationId(), "1"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideProgress();
                    // The backing list and the adapter both drop the same index so they stay
                    // aligned. The count is a decimal string, so "5" becomes "4".
                    // Found by identity: AssignedLead.equals compares LeadId only, and one lead
                    // can have several notifications.
                    int index = -1;
                    for (int i = 0; i < notificationLeads.size(); i++) {
                        if (notificationLeads.get(i) == lead) {
                            index = i;
                            break;
                        }
                    }
                    if (index < 0) {
                        return;
                    }
                    notificationLeads.remove(index);
                    notification_count = String.valueOf(Integer.parseInt(notification_count) - 1);
                    mRecyclerAdapter.removeItem(index);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    // On failure the notification stays in the list and the count is unchanged.
                    String errMsg = CommonUtils.getErrorMessage(error);
                    Snackbar.make(mRecyclerView, errMsg, Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            hideProgress();
        }
    }

    /**
     * Adds the details screen over main_content_frame and puts it on the back stack, so this
     * fragment remains underneath and back returns to it.
     */
    private void openEnquiryDetails(EnquiryListObject enquiry) {
        Fragment fragment = new FragmentEnquiryDetails();
        fragment.setTargetFragment(LeadNotificationFragment.this, 3);
        Bundle args = new Bundle();
        args.putSerializable("enqId", enquiry);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().add(R.id.main_content_frame, fragment
                , "FragmentEnquiryDetails").addToBackStack(null).commit();
    }

    /**
     * The reply is expected to be a JSON array whose elements are each parsed by Gson into an
     * AssignedLead.
     */
    private void loadLeads() {
        showProgress();
        sendRequest(
                Request.Method.GET, RestFulMethods.unreadWebNotifyCountUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        List<AssignedLead> returnedList = null;
                        try {
                            final JSONArray array = new JSONArray(response);
                            // An empty array leaves returnedList null, so the method returns with
                            // the list and isMore untouched.
                            if (array.length() != 0) {
                                returnedList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    returnedList.add(GsonHelper.fromJson(array.getString(i), AssignedLead.class));
                                }
                            }
                            if (returnedList == null) {
                                return;
                            }
                            // The first parsed element is always dropped before filtering.
                            returnedList.remove(0);
                            for (int i = 0; i < returnedList.size(); i++) {
                                AssignedLead assignedLead = returnedList.get(i);
                                try {
                                    // Records with RecordType 3 or 4 are removed; i-- keeps the
                                    // loop from skipping the element that shifts into the removed
                                    // slot. A RecordType that is not a number is logged and kept.
                                    if (assignedLead.RecordType != null && (Integer
                                            .parseInt(assignedLead.RecordType) == 3 ||
                                            Integer.parseInt(assignedLead.RecordType) == 4)) {
                                        returnedList.remove(assignedLead);
                                        i--;
                                    }
                                } catch (Exception e) {
                                    Log.e("Exception", "Exception while parsing integer");
                                }
                            }
                            mRecyclerAdapter.appendLeads(returnedList);
                            notificationLeads.addAll(returnedList);
                            // For example, with a count of "25": after 10 leads isMore is true;
                            // after 25 it is false, and with fewer than 10 it is false whatever
                            // the count.
                            if (notification_count != null) {
                                isMore = notificationLeads.size() >= pageStep && notificationLeads.size() < Integer.parseInt(notification_count);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        // The error is shown only while the fragment is visible, since the
                        // snackbar is anchored on its list view.
                        if(isVisible()) {
                            String errMessage = CommonUtils.getErrorMessage(error);
                            Snackbar.make(mRecyclerView, errMessage, Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }

    private void setupScrollListener(){
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are considered, and only while the last load reported more
                // pages.
                if (dy > 0 && isMore) {
                    int visibleItemCount = recyclerView.getChildCount();
                    int totalItemCount = notificationLeads.size();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // The loading latch clears only once the list has grown past the size seen
                        // at the previous load, so one page triggers at most one further request.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Loads when the items not on screen are within pageStep of the first visible
                    // one; for example 10 items, 6 visible, first visible 0 gives 4 <= 10, so the
                    // next page is requested.
                    if (!loading && (totalItemCount - visibleItemCount)
                            <= (pastVisibleItems + pageStep) && isMore) {
                        currentPage++;
                        loadLeads();
                        loading = true;
                    }
                }
            }
        });
    }

    private void initProgressDialog() {
        // A modal spinner that neither back nor outside touches can dismiss; it is only closed
        // through hideProgress.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Loading...");
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onNotificationAction(final int position, int notificationId, String customerMobile) {
        try {
            AutobizCustomerContacter.callCustomer(getActivity(), customerMobile);
        } catch (Exception ex) {
            showToast("Please try later!!");
        }
    }

    @Override
    public void onNotificationDetailsAction(int profileId, final int leadId, boolean isNewNotification, final int position,
                                         String customerName, String mobile, String email, String inquirySourceId) {
        // Builds the enquiry from the clicked item, turning the numeric lead and profile ids into
        // strings.
        final EnquiryListObject enquiryObj = new EnquiryListObject();
        enquiryObj.setTC_LeadId(""+leadId);
        enquiryObj.setCustomerName(customerName);
        enquiryObj.setMobile(mobile);
        enquiryObj.setEmail(email);
        enquiryObj.setCustomerId(""+profileId);
        enquiryObj.setTC_InquirySourceId(inquirySourceId);

        // The read request is asynchronous, while the Runnable below runs synchronously on this
        // thread, so the details screen opens without waiting for the delete to finish.
        markNotificationRead(position);
        Runnable updateThread = new Runnable() {
            @Override
            public void run() {
                openEnquiryDetails(enquiryObj);
            }
        };
        updateThread.run();
        // Tells onDestroy to report the count back to the activity.
        onNotificationReadFlag = true;
    }

    void sendRequest(int reqMethod, String url,
                     Response.Listener<String> sListener,
                     Response.ErrorListener eListener) {
        VolleyClass versionRequest = new VolleyClass(reqMethod, url, sListener, eListener, null, null);
        int socketTimeout = 0;//0 means no retry
        // Each request gets one attempt with a 5000 ms timeout and no retries.
        RetryPolicy policy = new DefaultRetryPolicy(5000, socketTimeout, 1f);//5 second timeout
        versionRequest.setRetryPolicy(policy);
        versionRequest.addToRequestQueue();
    }

    protected void showProgress() {
        // Both helpers check the dialog's state so repeated show or hide calls from overlapping
        // requests are harmless.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    protected void hideProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Only the dashboard drawer supplies the listener and the starting count; cast to
        // NotificationSelectListener, the activity must implement that interface.
        if (context instanceof AppCompatActivity && context instanceof ActivityDashboardDrawer) {
            dashboardDrawer = (ActivityDashboardDrawer) context;
            notificationSelectListener = (NotificationSelectListener) context;
            notification_count = dashboardDrawer.assignedLeadsCount;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the drawer's notification badge and the notification and filter items while this
        // screen is shown, and titles the bar.
        final MenuItem toolbarNotification = menu.findItem(R.id.action_notification);
        if (toolbarNotification != null && toolbarNotification.isVisible())
            if (dashboardDrawer != null)
                dashboardDrawer.hideNotificationBadge();
        MenuItem toolBarFilterItem = menu.findItem(R.id.id_toolbar_item_filter);
        if (toolBarFilterItem != null) {

            toolBarFilterItem = menu.findItem(R.id.id_toolbar_item_filter);
            toolBarFilterItem.setVisible(false);
        }
        if (dashboardDrawer != null) {
            dashboardDrawer.getSupportActionBar().setTitle("Notifications");
        }
        if (menu.findItem(R.id.action_notification) != null)
            menu.findItem(R.id.action_notification).setVisible(false);

        // Marks the drawer's current screen and keeps the drawer usable here.
        this.dashboardDrawer.currentScreen = 10;
        this.dashboardDrawer.setDrawerEnabled(true);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the first load are created only once per instance; later calls return the
        // same list view, so already loaded leads are not fetched again.
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) inflater
                    .inflate(R.layout.recycler, container, false);
            mRecyclerAdapter = new AssignedLeadsRecyclerAdapter(null, this, dashboardDrawer);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            layoutManager = new LinearLayoutManager(dashboardDrawer);
            mRecyclerView.setLayoutManager(layoutManager);
            initProgressDialog();
            currentPage = 0;
            loadLeads();
            setupScrollListener();
        }
        return mRecyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the count only if a notification was opened on this screen; the value reflects
        // deletes that completed before destruction.
        if(onNotificationReadFlag){
            notificationSelectListener.onNotificationCountUpdated(notification_count);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Clicks on the notification item are consumed here, since this screen already shows
        // notifications.
        if (id == R.id.action_notification) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a screen view to analytics and the tag manager each time the fragment starts, not
        // only on creation.
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(),getString(R.string.leadnotificationfragment));
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), getString(R.string.leadnotificationfragment));
    }

    /**
     * Implemented by the hosting activity to receive the remaining count as a decimal string.
     */
    public interface NotificationSelectListener{
        void onNotificationCountUpdated(String newCountString);
    }
}
